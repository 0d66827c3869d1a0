/*
 * On picking a province in the three-in-one screen, stores it as selectedProvince and posts a
 * city-list request for its code through the shared ConnectionUtil instance with type 3. A bundle
 * carrying the same code as "procode" is then set on that instance.
 */
package com.zentetec.more.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;

import com.zentetec.more.basil.Conts;
import com.zentetec.more.bean.City;
import com.zentetec.more.utils.ConnectionUtil;

import java.util.HashMap;
import java.util.Map;

final class ThreeinoneCitySelectListener implements OnItemSelectedListener{

	private ThreeinoneActivity threeinoneActivity;
	
	ThreeinoneCitySelectListener(ThreeinoneActivity threeinoneActivity){
		
		this.threeinoneActivity = threeinoneActivity;
		
	}
	
	@Override
	public final void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// The position indexes provinceList directly, so the spinner and that list must be in the
		// same order.
		threeinoneActivity.selectedProvince = (City) threeinoneActivity.provinceList.get(position);
		Map<String, String> params = new HashMap<String, String>();
		params.put("cityId", threeinoneActivity.selectedProvince.getCode());
		ConnectionUtil.getInstance(threeinoneActivity).connPost(Conts.getCityAction(), params, 3);
		Bundle bundle = new Bundle();
		bundle.putString("procode", threeinoneActivity.selectedProvince.getCode());
		ConnectionUtil.getInstance(threeinoneActivity).setBundle(bundle);
	}

	@Override
	public final void onNothingSelected(AdapterView<?> parent) {
		
	}

}

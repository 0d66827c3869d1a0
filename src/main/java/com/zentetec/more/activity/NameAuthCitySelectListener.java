/*
 * When a city is picked in the name-authorization spinner, it is stored as the activity's
 * selectedCity. A background BaseThread request for its sub-cities is then started, keyed by the
 * city code under "cityId".
 */
package com.zentetec.more.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;

import com.zentetec.more.basil.BaseThread;
import com.zentetec.more.basil.Conts;
import com.zentetec.more.bean.City;

import java.util.HashMap;
import java.util.Map;

final class NameAuthCitySelectListener implements OnItemSelectedListener{

	private NameAuthorizationActivity nameAuthActivity;
	
	NameAuthCitySelectListener(NameAuthorizationActivity nameAuthActivity){
		
		this.nameAuthActivity = nameAuthActivity;
		
	}
	
	@Override
	public final void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// The position indexes cityList directly, so the spinner's items must be in the same order
		// as that list.
		nameAuthActivity.selectedCity = (City) nameAuthActivity.cityList.get(position);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("cityId", nameAuthActivity.selectedCity.getCode());
		// 加载城市数据
		BaseThread bt = new BaseThread(Conts.getServiceUrl() + Conts.getCityAction(), params, 3);
		Bundle bundle = new Bundle();
		bundle.putString("procode", nameAuthActivity.selectedCity.getCode());
		// The bundle has to be attached before start(), because the thread may begin running as
		// soon as start() is called.
		bt.setBundle(bundle);
		bt.start();
	}

	@Override
	public final void onNothingSelected(AdapterView<?> parent) {
		
	}

}

package com.zentetec.more.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;

import com.zentetec.more.bean.City;

final class ThreeinoneSubCitySelectListener implements OnItemSelectedListener{

	private ThreeinoneActivity threeinoneActivity;
	
	ThreeinoneSubCitySelectListener(ThreeinoneActivity threeinoneActivity){
		
		this.threeinoneActivity = threeinoneActivity;
		
	}
	
	@Override
	public final void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// Cities come from the chosen province's list, so nothing happens until a province is
		// selected.
		if(threeinoneActivity.selectedProvince != null ){
			threeinoneActivity.selectedCity = (City) threeinoneActivity.selectedProvince.getCityList().get(position);
		}
	}

	@Override
	public final void onNothingSelected(AdapterView<?> parent) {
		// With no selection the first city is used, and an empty list throws here.
		if(threeinoneActivity.selectedProvince != null ){
			threeinoneActivity.selectedCity = (City) threeinoneActivity.selectedProvince.getCityList().get(0);
		}
	}

}

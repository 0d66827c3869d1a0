package com.zentetec.more.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;

import com.zentetec.more.bean.City;

final class NameAuthSubCitySelectListener implements OnItemSelectedListener{

	private NameAuthorizationActivity nameAuthActivity;
	
	NameAuthSubCitySelectListener(NameAuthorizationActivity nameAuthActivity){
		
		this.nameAuthActivity = nameAuthActivity;
		
	}
	
	@Override
	public final void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// Sub-cities are read from the chosen province's list, so nothing happens until a province
		// is selected.
		if(nameAuthActivity.selectedCity != null ){
			nameAuthActivity.setSelectedSubCity((City) nameAuthActivity.selectedCity.getCityList().get(position));
		}
	}

	@Override
	public final void onNothingSelected(AdapterView<?> parent) {
		// With no selection the first sub-city is used, and an empty list throws here.
		if(nameAuthActivity.selectedCity != null ){
			nameAuthActivity.setSelectedSubCity((City) nameAuthActivity.selectedCity.getCityList().get(0));
		}
	}

}

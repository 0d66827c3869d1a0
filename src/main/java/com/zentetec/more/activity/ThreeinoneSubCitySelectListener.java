/*
 * Sets the three-in-one screen's selectedCity from the second spinner by indexing into the city
 * list of the currently selected province.
 */
package com.zentetec.more.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;

import com.zentetec.more.bean.City;

import java.util.List;

final class ThreeinoneSubCitySelectListener implements OnItemSelectedListener{

	private ThreeinoneActivity threeinoneActivity;
	
	ThreeinoneSubCitySelectListener(ThreeinoneActivity threeinoneActivity){
		
		this.threeinoneActivity = threeinoneActivity;
		
	}
	
	@Override
	public final void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// With no province chosen yet, the pick is ignored and selectedCity keeps its old value.
		if(threeinoneActivity.selectedProvince != null ){
			// The position must fit the province's city list, so the spinner has to be filled from
			// that same list.
			threeinoneActivity.selectedCity = (City) threeinoneActivity.selectedProvince.getCityList().get(position);
		}
	}

	@Override
	public final void onNothingSelected(AdapterView<?> parent) {
		// With no selection the first city is used, or none while the list is empty or not loaded.
		if(threeinoneActivity.selectedProvince != null ){
			List cities = threeinoneActivity.selectedProvince.getCityList();
			threeinoneActivity.selectedCity = cities == null || cities.isEmpty() ? null : (City) cities.get(0);
		}
	}

}

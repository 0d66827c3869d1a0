/*
 * Passes the sub-city chosen in the second name-authorization spinner to the activity through
 * setSelectedSubCity. The sub-city is taken from the list held by the city that is already chosen.
 */
package com.zentetec.more.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;

import com.zentetec.more.bean.City;

import java.util.List;

final class NameAuthSubCitySelectListener implements OnItemSelectedListener{

	private NameAuthorizationActivity nameAuthActivity;
	
	NameAuthSubCitySelectListener(NameAuthorizationActivity nameAuthActivity){
		
		this.nameAuthActivity = nameAuthActivity;
		
	}
	
	@Override
	public final void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// Until a city is chosen there is no list to index, so the pick is ignored.
		if(nameAuthActivity.selectedCity != null ){
			// The position must fit the chosen city's sub-city list, so this spinner has to be
			// filled from that same list.
			nameAuthActivity.setSelectedSubCity((City) nameAuthActivity.selectedCity.getCityList().get(position));
		}
	}

	@Override
	public final void onNothingSelected(AdapterView<?> parent) {
		// With no selection the first sub-city is used, or none while the list is empty or not
		// loaded.
		if(nameAuthActivity.selectedCity != null ){
			List cities = nameAuthActivity.selectedCity.getCityList();
			nameAuthActivity.setSelectedSubCity(cities == null || cities.isEmpty() ? null : (City) cities.get(0));
		}
	}

}

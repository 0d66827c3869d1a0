/*
 * Keeps one row of the bind activity's loan list marked as chosen. A tap sets that row's
 * "selecter" value to "SELECTER", sets the previously chosen row to "NOSELECTER", and then
 * refreshes the adapter with the list. The activity's selectedIndex remembers the chosen row
 * between taps, and -1 means none has been chosen yet.
 */
package com.zentetec.more.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import java.util.Map;

final class BindItemClickListener implements OnItemClickListener {

	private BindActivity bindActivity;
	
	BindItemClickListener(BindActivity bindActivity){
		this.bindActivity = bindActivity;
	}
	
	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if(bindActivity.selectedIndex == -1){
			Map<String,Object> loan = (Map<String,Object>) bindActivity.loanList.get(position);
			loan.put("selecter", "SELECTER");
			bindActivity.loanList.set(position, loan);
			bindActivity.bindAdapter.setListDate(bindActivity.user, bindActivity.loanList);
			bindActivity.bindAdapter.notifyDataSetChanged();
		}else{
			// Tapping the row that is already chosen does no harm: the same map is cleared and
			// then marked again.
			Map<String,Object> disloan = (Map<String,Object>) bindActivity.loanList.get(bindActivity.selectedIndex);
			disloan.put("selecter", "NOSELECTER");
			Map<String,Object> loan = (Map<String,Object>) bindActivity.loanList.get(position);
			loan.put("selecter", "SELECTER");
			bindActivity.loanList.set(bindActivity.selectedIndex, disloan);
			bindActivity.loanList.set(position, loan);
			bindActivity.bindAdapter.setListDate(bindActivity.user, bindActivity.loanList);
			bindActivity.bindAdapter.notifyDataSetChanged();
		}
		bindActivity.selectedIndex = position;
	}

}

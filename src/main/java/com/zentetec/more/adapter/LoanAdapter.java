/*
 * Lists loan entries, each a map whose values fill the three text views of an item_loan_list row.
 * The list is fixed at construction, and its size sets the row count. A recycled row takes back
 * its cached views from the holder stored as its tag.
 */
package com.zentetec.more.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zentetec.more.R;

import java.util.List;
import java.util.Map;

public class LoanAdapter extends BaseAdapter {
	private List loans;
	private LayoutInflater inflater;
	
	public LoanAdapter(List loans,Activity context){
		this.loans=loans;
		inflater=LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		return loans.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LoanViewHolder holder=null;
		if(convertView==null){
			holder=new LoanViewHolder();
			convertView=inflater.inflate(R.layout.item_loan_list, null);
			holder.nameText=(TextView)convertView.findViewById(R.id.name);
			holder.mddNameText=(TextView)convertView.findViewById(R.id.mdd_name);
			holder.amountText=(TextView)convertView.findViewById(R.id.amount);
			convertView.setTag(holder);
		}
		else{
			holder=(LoanViewHolder)convertView.getTag();
		}
		// Each value is cast to CharSequence, so the maps must hold text such as String under
		// "InName", "InMoneymoremore" and "Amount"; a number stored there would throw
		// ClassCastException.
		holder.nameText.setText((CharSequence)((Map)loans.get(position)).get("InName"));
		holder.mddNameText.setText((CharSequence)((Map)loans.get(position)).get("InMoneymoremore"));
		holder.amountText.setText((CharSequence)((Map)loans.get(position)).get("Amount"));
		return convertView;
	}
}

/*
 * Feeds a list of Bank objects to an Android list view, with one item_bank row per bank. getView
 * casts the entry at each position to Bank, and setList swaps the list that later calls read.
 */
package com.zentetec.more.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zentetec.more.R;
import com.zentetec.more.bean.Bank;

import java.util.List;

public class BankAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List   banks;
	
	public BankAdapter(List banks,Context context) {
		this.banks=banks;
		inflater=LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the view asks for zero rows.
		return banks==null?0:banks.size();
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
		BankViewHolder holder=null;
		if(convertView==null){
			holder=new BankViewHolder();
			convertView=inflater.inflate(R.layout.item_bank, null);
			holder.imageView=(ImageView)convertView.findViewById(R.id.bank_image);
			holder.nameText=(TextView)convertView.findViewById(R.id.bank_name);
			convertView.setTag(holder);
		}
		else{
			holder=(BankViewHolder)convertView.getTag();
		}
		
		holder.imageView.setImageResource(((Bank)banks.get(position)).getImageId());
		// A bank shows its name only when its image is the launcher icon. Every other row hides
		// the name, so a recycled row cannot keep an earlier bank's text.
		if(R.drawable.ic_launcher==((Bank)banks.get(position)).getImageId()){
			holder.nameText.setVisibility(View.VISIBLE);
			holder.nameText.setText(((Bank)banks.get(position)).getName());
		}
		else{
			holder.nameText.setVisibility(View.GONE);
		}
		return convertView;
	}

	public List getList() {
		return banks;
	}

	public void setList(List banks) {
		this.banks = banks;
	}

}

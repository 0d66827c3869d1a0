/*
 * Shows bound accounts, one item_bind row per map in bindList, next to the single User's real name
 * and ID card number. Each row's account text is built in one StringBuilder that all rows share.
 * The map's "selecter" entry picks the checked or unchecked icon. setListDate replaces both the
 * user and the list and empties the builder.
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
import com.zentetec.more.bean.User;
import com.zentetec.more.utils.StringUtil;

import java.util.List;
import java.util.Map;

public class BindAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List bindList;
	private User   user;
	private StringBuilder accountBuilder;
	
	public BindAdapter(List bindList,Context context,User user){
		this.bindList=bindList;
		this.user=user;
		accountBuilder=new StringBuilder();
		inflater=LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		return bindList.size();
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
		BindViewHolder holder=null;
		if(convertView==null){
			holder=new BindViewHolder();
			convertView=inflater.inflate(R.layout.item_bind, null);
			holder.selecterImage=(ImageView)convertView.findViewById(R.id.selecter);
			holder.accountText=(TextView)convertView.findViewById(R.id.mdd_account);
			holder.nameText=(TextView)convertView.findViewById(R.id.user_name);
			holder.idcardText=(TextView)convertView.findViewById(R.id.user_idcard);
	
			convertView.setTag(holder);
		}
		else{
			holder=(BindViewHolder)convertView.getTag();
		}
		// The builder is shared by all rows, so it is emptied first; otherwise each row would
		// append to the text of the row before it.
		accountBuilder.delete(0, accountBuilder.length());
		// account1 and account2 are joined with "|" only when both are non-empty. For example, "A"
		// and "B" give "A|B", an empty account1 with "B" gives "B", and two empty values give an
		// empty string.
		if(!StringUtil.isEmpty((String)((Map)bindList.get(position)).get("account1"))){
			accountBuilder.append((String)((Map)bindList.get(position)).get("account1"));
			if(!StringUtil.isEmpty((String)((Map)bindList.get(position)).get("account2")))
				accountBuilder.append("|");
		}
		if(!StringUtil.isEmpty((String)((Map)bindList.get(position)).get("account2"))){
			accountBuilder.append((String)((Map)bindList.get(position)).get("account2"));
		}
		holder.accountText.setText(accountBuilder.toString());
		holder.nameText.setText(user.getRealname());
		holder.idcardText.setText(user.getIdcard());
		
		// A row is marked selected only when its "selecter" value equals the string "SELECTER"; a
		// missing or different value shows the unselected icon.
		if("SELECTER".equals(((Map)bindList.get(position)).get("selecter")))
			holder.selecterImage.setImageResource(R.drawable.selecter);
		else
			holder.selecterImage.setImageResource(R.drawable.no_selecter);
		return convertView;
	}

    public void setListDate(User user,List bindList){
    	if(accountBuilder==null)
    	  accountBuilder=new StringBuilder();
    	else
    	  accountBuilder.delete(0, accountBuilder.length());
		this.bindList=bindList;
		this.user=user;
	}
}

/*
 * Lists City names, one item_city_list row each, for a list that setList can replace. A null list
 * gives zero rows. Each row reuses the holder stored as its view's tag when Android hands back a
 * recycled view.
 */
package com.zentetec.more.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zentetec.more.R;
import com.zentetec.more.bean.City;

import java.util.List;

public class CityAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List   cities;
	
    public CityAdapter(Context context,List cities){
    	this.cities=cities;
    	inflater=LayoutInflater.from(context);
    }
	@Override
	public int getCount() {
		return cities==null?0:cities.size();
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
		CityViewHolder holder=null;
		if(convertView==null){
			holder=new CityViewHolder();
			convertView=inflater.inflate(R.layout.item_city_list, null);
			holder.nameText=(TextView)convertView.findViewById(R.id.city_name);
			convertView.setTag(holder);
		}
		else{
			holder=(CityViewHolder)convertView.getTag();
		}
		holder.nameText.setText(((City)cities.get(position)).getName());
		return convertView;
	}
	
   public void setList(List cities){
	   // Only the reference changes; rows show the new cities once the list view asks for them
	   // again, such as after notifyDataSetChanged.
	   this.cities=cities;
   }
}

/*
 * Lists a user's bank cards, one item_usercar_list row per Card, each labelled with its bank name
 * and card tail number and marked when chosen. getView builds each label in one StringBuilder that
 * all rows share. getCardList and setCardList expose and replace the list the rows are read from.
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
import com.zentetec.more.bean.Card;

import java.util.List;

/**
 * 银行卡列表数据显示适配器
 */
public class CardAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List cards;
	private StringBuilder textBuilder;
	
	public CardAdapter(List cards,Context context){
		this.cards=cards;
		inflater=LayoutInflater.from(context);
		textBuilder=new StringBuilder();
	}
	@Override
	public int getCount() {
		return cards.size();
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
		CardViewHolder holder=null;
		if(convertView==null){
			holder=new CardViewHolder();
			convertView=inflater.inflate(R.layout.item_usercar_list, null);
			holder.nameText=(TextView)convertView.findViewById(R.id.bank_name);
			holder.selectedImage=(ImageView)convertView.findViewById(R.id.choose);
			convertView.setTag(holder);
		}
		else{
			holder=(CardViewHolder)convertView.getTag();
		}
		// Clearing the shared builder first keeps the previous row's label out of this one. A bank
		// named X with tail 1234 then reads "X(尾号1234)".
		textBuilder.delete(0, textBuilder.length());
		holder.nameText.setText(textBuilder
				.append(((Card)cards.get(position)).getBankName())
				.append("(尾号")
				.append(((Card)cards.get(position)).getTailNo())
				.append(")")
				.toString());
		
		// The check mark is shown for chosen cards and hidden otherwise, so a recycled row drops a
		// stale mark.
		if(((Card)cards.get(position)).isChoose())
			holder.selectedImage.setVisibility(View.VISIBLE);
		else
			holder.selectedImage.setVisibility(View.GONE);
		return convertView;
	}
	
	/**
	 * 获取添加银行卡信息
	 * @return 返回银行信息列表对象
	 */
	public List getCardList(){
		return cards;
	}
	
	/**
	 * 设置查询到的银行卡列表对象
	 */
	public void setCardList(List cards){
		this.cards=cards;
	}
}

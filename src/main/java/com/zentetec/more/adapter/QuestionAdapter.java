/*
 * Shows an array of question strings, one item_questlayout row per element, with the array length
 * as the row count. getQuestions and setQuestions read and replace the array. Rows reflect a
 * replacement once the list view asks for them again.
 */
package com.zentetec.more.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zentetec.more.R;

public class QuestionAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private String[] questions;
	
	public QuestionAdapter(String[] questions,Context context){
		this.questions=questions;
		inflater=LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		return questions.length;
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
		QuestionViewHolder holder=null;
		if(convertView==null){
			holder=new QuestionViewHolder();
			convertView=inflater.inflate(R.layout.item_questlayout, null);
			holder.textView=(TextView)convertView.findViewById(R.id.text);
			convertView.setTag(holder);
		}
		else{
			holder=(QuestionViewHolder)convertView.getTag();
		}
		
		// The row text is the element at this position; getItem returns the position itself, not
		// this string.
		holder.textView.setText(questions[position]);
		return convertView;
	}
	
	public String[] getQuestions(){
		return questions;
	}
	
	public void setQuestions(String[] questions){
		this.questions=questions;
	}
}

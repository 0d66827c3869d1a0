/*
 * A plain ListView whose only change is the height spec used in measurement; the width is measured
 * as the parent requests.
 */
package com.zentetec.more.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class MddListView extends ListView {

	public MddListView(Context context) {
		super(context);
	}

	public MddListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public MddListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	/**
	 * 高度按内容展开，显示全部条目
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The shift keeps the size within the 30 bits a MeasureSpec has for size.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
	
}

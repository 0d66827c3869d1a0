/*
 * Lists the cards from the "cardList" parcelable extra in a ListView through CardAdapter. Row
 * clicks and the two title views are handed to separate listener objects built with this activity.
 * Back handling only sets result code 100, and the BaseActivity callbacks are empty.
 */
package com.zentetec.more.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import com.zentetec.more.R;
import com.zentetec.more.adapter.CardAdapter;
import com.zentetec.more.basil.BaseActivity;
import com.zentetec.more.bean.Card;

import java.util.List;

public class UserCardActivity extends BaseActivity {
	/**
	 * 标题
	 */
	private View[] titleViews;
	private ListView cardListView;
	List cardList;
	private CardAdapter cardAdapter;
	Card selectedCard;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_usercard);
		cardList = getIntent().getParcelableArrayListExtra("cardList");
		titleViews = initTitle(findViewById(R.id.card_title), "示例支付银行选择", null);
		cardListView = (ListView) findViewById(R.id.card_list);
		// Builds and attaches a new adapter. The else branch instead refreshes an existing adapter
		// with the current list.
		if (cardAdapter == null) {
			cardAdapter = new CardAdapter(cardList, this);
			cardListView.setAdapter(cardAdapter);
		} else {
			cardAdapter.setCardList(cardList);
			cardAdapter.notifyDataSetChanged();
		}
		cardListView.setOnItemClickListener(new UserCardItemClickListener(this));
		titleViews[0].setOnClickListener(new UserCardCancelListener(this));
		titleViews[2].setOnClickListener(new UserCardConfirmListener(this));
	}

	/*
	 * 监听back键,所做的处理
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Sets result 100 for the back key and returns false, so the event is not marked handled
		// here. All other keys go to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(100);
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	public void onFresh(Object... object) {
	}

	@Override
	public void onFresh(int type, int code, String json, Bundle data,
			Object... object) {
	}

	@Override
	public void backKeyDown() {
	}
}

/*
 * Tapping a card row both selects and confirms it. The card at that position becomes selectedCard
 * and is returned under "card" with result code 100, then the screen closes.
 */
package com.zentetec.more.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.zentetec.more.bean.Card;

final class UserCardItemClickListener implements OnItemClickListener{

	private UserCardActivity userCardActivity;
	
	UserCardItemClickListener(UserCardActivity userCardActivity){
		this.userCardActivity = userCardActivity;
	}
	
	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		userCardActivity.selectedCard = (Card) userCardActivity.cardList.get(position);
		Intent intent = new Intent(userCardActivity, RechargeActivity.class);
		intent.putExtra("card", userCardActivity.selectedCard);
		userCardActivity.setResult(100, intent);
		userCardActivity.finish();
	}

}

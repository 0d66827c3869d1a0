/*
 * Confirm button of the card list: it hands back the activity's current selectedCard under the
 * "card" extra with result code 100, then closes the screen. Cancel uses the same code but sends
 * no Intent.
 */
package com.zentetec.more.activity;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

final class UserCardConfirmListener implements OnClickListener{

	private UserCardActivity userCardActivity;
	UserCardConfirmListener(UserCardActivity userCardActivity){
		this.userCardActivity = userCardActivity;
	}
	
	@Override
	public final void onClick(View v) {
		Intent intent = new Intent(userCardActivity, RechargeActivity.class);
		intent.putExtra("card", userCardActivity.selectedCard);
		userCardActivity.setResult(100, intent);
		userCardActivity.finish();
	}

}

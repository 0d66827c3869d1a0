/*
 * Cancel button of the card list: it ends the card screen with result code 100 and no data Intent.
 */
package com.zentetec.more.activity;

import android.view.View;
import android.view.View.OnClickListener;

final class UserCardCancelListener implements OnClickListener{

	private UserCardActivity userCardActivity;
	UserCardCancelListener(UserCardActivity userCardActivity){
		this.userCardActivity = userCardActivity;
	}
	
	@Override
	public final void onClick(View v) {
		userCardActivity.setResult(100);
		userCardActivity.finish();
	}

}

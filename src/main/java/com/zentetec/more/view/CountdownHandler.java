/*
 * Turns each countdown tick into the button's label and an OnTimeListener callback. It runs on the
 * thread that created it, and the remaining seconds arrive as the message's what value.
 */
package com.zentetec.more.view;

import android.os.Handler;
import android.os.Message;

final class CountdownHandler extends Handler {
	
	private TimeButton timeButton;
	
	CountdownHandler(TimeButton timeButton){
		this.timeButton=timeButton;
	}
	
	@Override
	public final void handleMessage(Message msg) {
		
		int time = msg.what;
		timeButton.setText(time + "秒后重发");
		if (time == 0) {

			if (timeButton.onTimeListener!= null)
				timeButton.onTimeListener.onStopTime(timeButton);
			// Status 1 ends the inner loop of CountdownThread, which runs only while status is 2,
			// and lets startTime accept a new duration.
			timeButton.status = 1;
		} else if (time == timeButton.time) {
			if (timeButton.onTimeListener!= null)
				timeButton.onTimeListener.onStartTime(timeButton);
		} else {
			if (timeButton.onTimeListener!= null)
				timeButton.onTimeListener.onTime(time, timeButton);
		}
	}
}

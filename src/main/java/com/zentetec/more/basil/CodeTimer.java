/*
 * Counts down a verification-code wait, sending the remaining count to the given handler on each
 * tick as a message whose what is TIME_CODE.
 */
package com.zentetec.more.basil;

import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;

/**
 * 验证码倒计时
 */
public class CodeTimer extends CountDownTimer {
	private Message message;
	private Handler   handler;
	public static final int TIME_CODE=2015;
	private int timer;

	public CodeTimer(long millisInFuture, long countDownInterval,
			Handler handler, BaseActivity activity) {
		super(millisInFuture, countDownInterval);
		this.handler = handler;
	}

	@Override
	public void onFinish() {
	}

	@Override
	public void onTick(long millisUntilFinished) {
		message = new Message();
		message.what = TIME_CODE;
		// obj takes the count before the decrement. Starting from 60, the ticks send 60, 59 … 1;
		// once the count is 0, nothing is sent and onFinish runs. Without setTimer, the count
		// starts at 0 and no message is sent.
		message.obj = timer--;
		if(timer>=0)
		   handler.sendMessage(message);
		else
			onFinish();
	}

	public int getTimer() {
		return timer;
	}

	public void setTimer(int timer) {
		this.timer = timer;
	}
}

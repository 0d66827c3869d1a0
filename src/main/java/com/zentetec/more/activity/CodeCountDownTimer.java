/*
 * Counts down the resend delay for one of RegisterActivity's two code buttons. On every tick it
 * writes the remaining seconds into that button's label. When it finishes, it restores the label
 * and sets the activity's matching state field back to -1. RegisterHandler starts it once a send
 * has been accepted.
 */
package com.zentetec.more.activity;

import android.os.CountDownTimer;

/**
 * RegisterActivity的验证码倒计时：类型1为短信按钮，类型2为邮箱按钮；倒计时结束后按钮可再次发送
 */
final class CodeCountDownTimer extends CountDownTimer {
	private RegisterActivity activity;
	private int type;

	CodeCountDownTimer(RegisterActivity activity, long millisInFuture, long countDownInterval, int type) {
		super(millisInFuture, countDownInterval);
		this.activity = activity;
		this.type = type;
	}

	@Override
	public void onTick(long millisUntilFinished) {
		// Seconds are truncated, so 59,999 ms left shows as 59.
		String text = (millisUntilFinished / 1000) + "秒后重新发送";
		if (type == 1) {
			activity.sendMsgCodeButton.setText(text);
		} else {
			activity.sendEmailCodeButton.setText(text);
		}
	}

	@Override
	public void onFinish() {
		if (type == 1) {
			// -1 is also the value RegisterHandler writes when a send fails, so both paths leave
			// the button in the same state.
			activity.msgCodeState = -1;
			activity.sendMsgCodeButton.setText("发送短信验证码");
		} else {
			activity.emailCodeState = -1;
			activity.sendEmailCodeButton.setText("发送邮箱验证码");
		}
	}
}

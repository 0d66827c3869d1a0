/*
 * Applies the replies of RegisterActivity's background requests to its screen. In each Message,
 * what names the request, arg1 tells whether a reply arrived, and obj carries the reply. It writes
 * straight into the activity's fields, including the image, buttons, state flags, timers and
 * dialog. It must therefore run on the thread that owns those views: the no-argument Handler
 * constructor binds it to the looper of the thread that creates it.
 */
package com.zentetec.more.activity;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.zentetec.more.utils.JsonUtil;

import java.util.Map;

/**
 * RegisterActivity的请求结果处理：what为请求类型（100图形验证码，200短信验证码，201邮箱验证码，202开户提交），
 * arg1为321（有回复）或-1（请求失败），obj为回复内容
 */
final class RegisterHandler extends Handler {
	private RegisterActivity activity;

	RegisterHandler(RegisterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 100:
			// The image flag is cleared whatever the outcome, so another picture request can go
			// out after a success or a failure.
			activity.codeImageState = -1;
			if (msg.arg1 == 321 && msg.obj instanceof Bitmap) {
				activity.codeImage.setImageBitmap((Bitmap) msg.obj);
			} else {
				activity.showToastString(activity, "图形验证码获取失败，请点击重试", Toast.LENGTH_SHORT);
			}
			break;
		case 200:
		case 201:
			// When no reply arrived, parsing is skipped and the failure branch shows the generic
			// message.
			Map map = msg.arg1 == 321 ? JsonUtil.parseSendMessage(String.valueOf(msg.obj)) : null;
			// Integer.valueOf(321).equals(...) is false for a missing status or one of another
			// type, such as the string "321", so only a numeric 321 starts the countdown.
			if (map != null && Integer.valueOf(321).equals(map.get("status"))) {
				(msg.what == 200 ? activity.msgTimer : activity.emailTimer).start();
			} else {
				if (msg.what == 200) {
					activity.msgCodeState = -1;
					activity.sendMsgCodeButton.setText("发送短信验证码");
				} else {
					activity.emailCodeState = -1;
					activity.sendEmailCodeButton.setText("发送邮箱验证码");
				}
				// On a refused or failed send, the button is reopened at once instead of waiting
				// for a countdown.
				activity.showToastString(activity, map == null ? "请求数据异常" : String.valueOf(map.get("message")), Toast.LENGTH_SHORT);
			}
			break;
		case 202:
			// The dialog and the submitting flag are released before the reply is checked, so
			// resubmitting is possible on every path, including failures.
			activity.progressDialog.dismiss();
			activity.submitting = -1;
			if (msg.arg1 != 321) {
				activity.showToastString(activity, "请求数据异常", Toast.LENGTH_LONG);
				break;
			}
			Map result = JsonUtil.getInstance().parseUserRegister(String.valueOf(msg.obj));
			// The unboxing cast throws if the parsed map has no Integer under "code".
			int code = (Integer) result.get("code");
			String message = String.valueOf(result.get("message"));
			// Only code 88 closes the screen, handing the code and message back through back().
			// Any other code is shown as a toast and the form stays open.
			if (code == 88) {
				activity.back(activity.resultCode, code, message, null);
			} else {
				activity.showToastString(activity, message, Toast.LENGTH_LONG);
			}
			break;
		}
	}
}

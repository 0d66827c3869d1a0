/*
 * Reformats a bank card field while the user types, regrouping the characters into blocks of four
 * after every change. Any type other than 1 leaves the text untouched.
 */
package com.zentetec.more.basil;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 输入框格式化：类型1为银行卡号，每4位以空格分隔显示（取值时需去掉空格）
 */
public class EditTextWatcher implements TextWatcher {
	private int type;
	private boolean formatting;

	public EditTextWatcher(int type) {
		this.type = type;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// s.replace below fires afterTextChanged again on this same watcher, and the formatting
		// flag makes that nested call return at once instead of recursing.
		if (type != 1 || formatting)
			return;
		// Spaces are stripped first, so the grouping is always rebuilt from scratch: "123456789"
		// becomes "1234 5678 9".
		String plain = s.toString().replace(" ", "");
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < plain.length(); i++) {
			if (i > 0 && i % 4 == 0)
				builder.append(' ');
			builder.append(plain.charAt(i));
		}
		// Text that is already grouped correctly is left alone, which avoids an edit and the
		// callback round it would trigger.
		if (!builder.toString().equals(s.toString())) {
			formatting = true;
			s.replace(0, s.length(), builder);
			formatting = false;
		}
	}
}

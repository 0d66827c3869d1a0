package com.zentetec.more.adapter;

import android.widget.TextView;

/**
 * Caches the three text views of one item_loan_list row.
 */
final class LoanViewHolder {
	TextView nameText;
	TextView mddNameText;
	TextView amountText;
}

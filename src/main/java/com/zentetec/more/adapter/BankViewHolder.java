/*
 * Holds the icon and name views of one bank list row for reuse when the row is recycled.
 */
package com.zentetec.more.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Keeps the two views of one item_bank row so a reused row skips findViewById.
 */
final class BankViewHolder {
	ImageView imageView;
	TextView  nameText;
}

/*
 * Holds the name and selection-mark views of one card list row for reuse.
 */
package com.zentetec.more.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Keeps the two views of one item_usercar_list row so a reused row skips findViewById.
 */
final class CardViewHolder {
	TextView  nameText;
	ImageView selectedImage;
}

package com.zentetec.more.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Caches one item_bind row's selector icon and its three text views.
 */
final class BindViewHolder {
	ImageView selecterImage;
	TextView  accountText;
	TextView  nameText;
	TextView  idcardText;
}

/*
 * Holds the name view of one city list row for reuse.
 */
package com.zentetec.more.adapter;

import android.widget.TextView;

/**
 * Keeps the name view of one item_city_list row so a reused row skips findViewById.
 */
final class CityViewHolder {
	TextView nameText;
}

/*
 * Holds the single text view of one question list row for reuse.
 */
package com.zentetec.more.adapter;

import android.widget.TextView;

/**
 * Keeps the text view of one item_questlayout row so a reused row skips findViewById.
 */
final class QuestionViewHolder {
	TextView textView;
}

/*
 * A two-state toggle view. It keeps its state in status and swaps its background between an open
 * and a close frame animation, then plays the new one. A click flips the state and notifies the
 * listener before the animation starts. open and close set the state from code without calling the
 * listener.
 */
package com.zentetec.more.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.zentetec.more.R;

public class SlideButton extends View implements View.OnClickListener {

	public final static String TAG = "SlideButton";

	private AnimationDrawable animation;
	/**
	 * True means open.
	 */
	private boolean status;

	public SlideButton(Context context) {
		// This constructor skips init, so the view has no click handling, no background, and
		// status false.
		super(context, null);
	}

	public SlideButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs);
	}

	public SlideButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(attrs);
	}

	private void init(AttributeSet attrs) {
		TypedArray ty = getContext().obtainStyledAttributes(attrs, R.styleable.SlideButton);
		status = ty.getBoolean(R.styleable.SlideButton_status, false);
		// The open animation is set whatever the status attribute says, but it is not started.
		setBackgroundResource(R.anim.anim_mddslide_open);
		ty.recycle();
		this.setOnClickListener(this);

	}

	private SlideButton.OnSlideClickListener slideClickListener;

	public boolean getStatus() {
		return status;
	}

	public void open() {
		status = true;
		setBackgroundResource(R.anim.anim_mddslide_open);
		// The background is read again because setBackgroundResource installs a new drawable each
		// time.
		animation = (AnimationDrawable) this.getBackground();
		animation.start();
	}

	public void close() {
		status = false;
		setBackgroundResource(R.anim.anim_mddslide_close);
		animation = (AnimationDrawable) this.getBackground();
		animation.start();
	}

	@Override
	public void onClick(View view) {
		if (!status) {
			setBackgroundResource(R.anim.anim_mddslide_open);
			status = true;
			// status is updated first, so getStatus inside the callback returns the new state.
			if (slideClickListener != null)
				slideClickListener.onOpen(view);
			animation = (AnimationDrawable) this.getBackground();
			animation.start();
		} else {
			setBackgroundResource(R.anim.anim_mddslide_close);
			status = false;
			if (slideClickListener != null)
				slideClickListener.onClose(view);
			animation = (AnimationDrawable) this.getBackground();
			animation.start();
		}
	}

	public SlideButton.OnSlideClickListener getOnSlideClickListener() {
		return slideClickListener;
	}

	public void setOnSlideClickListener(SlideButton.OnSlideClickListener slideClickListener) {
		this.slideClickListener = slideClickListener;
	}

	public interface OnSlideClickListener {

		public void onOpen(View view);

		public void onClose(View view);
	}

}

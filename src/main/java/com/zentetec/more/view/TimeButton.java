/*
 * A button that counts down seconds on a background thread. CountdownThread sleeps one second,
 * posts the current time to CountdownHandler, then decrements it; the handler updates the label
 * and listener on its own thread. The status, time and running fields are shared across threads
 * and marked volatile. startTime resumes a live thread or starts a new one.
 */
package com.zentetec.more.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.zentetec.more.R;

/**
 * 倒计时按钮
 */
public class TimeButton extends Button implements View.OnClickListener{

	/**
	 * 2 means counting; 1 means finished, and it is set by the handler when the count reaches 0.
	 */
	volatile int status;
	volatile int time;
	OnTimeListener onTimeListener;
	
	private CountdownThread countdownThread;
	/**
	 * The outer loop condition of the thread; dissTime clears it.
	 */
	volatile boolean running=true;
	Handler handler = new CountdownHandler(this);
	
	public TimeButton(Context context) {
		// Skips init, so no thread is created and time and status stay 0.
		super(context);
	}
	public TimeButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs);
	}

	public TimeButton(Context context, AttributeSet attrs, int defStyle) {

		super(context, attrs, defStyle);
		init(attrs);
	}
	
	
	
	
	protected void init(AttributeSet attrs){
		
		TypedArray ty=getContext().obtainStyledAttributes(attrs, R.styleable.TimeButton);
		
		int indexs=ty.getIndexCount();
			for(int i=0;i<indexs;i++){
				int attr=ty.getIndex(i);
				if (attr == R.styleable.TimeButton_timestatus) {
					// The loop visits only attributes set in XML, so a missing attribute leaves
					// its field at 0 rather than the default given here.
					this.status=ty.getInt(attr, 2);
				}else if (attr == R.styleable.TimeButton_time) {
					this.time=ty.getInt(attr, 30);
				}
			}
			ty.recycle();
			
			countdownThread=new CountdownThread();
			
			// With status 2 in XML, the countdown starts as soon as the button is inflated.
			if (status==2) {
				countdownThread.start();
			}
			if (this.getText().toString()==null||"".equals(this.getText().toString())) {
				this.setText("发送短信验证码");
			}
	}

	@Override
	public void onClick(View view) {
		
	}
	
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	
	public int getTime() {
		return time;
	}
	public void setTime(int time) {
		this.time = time;
	}
	public OnTimeListener getOnTimeListener() {
		return onTimeListener;
	}
	public void setOnTimeListener(OnTimeListener onTimeListener) {
		this.onTimeListener = onTimeListener;
	}
	
	public void dissTime(){
		this.running=false;
	}
	
	/**
	 * The screen holding the button is closed: the thread ends once a countdown in progress has run
	 * down, and a later startTime starts a new one.
	 */
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		dissTime();
	}
	
	public void startTime(int time){
		
		// If the thread is alive and finished (status 1), the new time restarts it. While still
		// counting (status 2), the argument is ignored: for example, startTime(60) at 12 seconds
		// left keeps counting from 12.
		if (null!=(countdownThread)&&countdownThread.isAlive()) {
			running=true;
			if (status==1) {
				this.time=time;
				status=2;
			}
		}else {
			this.time=time;//设置时间
			countdownThread=new CountdownThread();
			status=2;//开始计时
			running=true;
			countdownThread.start();
		}
		
	}

	
	private final class CountdownThread extends Thread {

		@Override
		public final void run() {
			while(running){
				// For example, with time 3 it posts 3, 2, 1 and 0, one each second, then stops
				// once time reaches -1 or the handler sets status to 1.
				while (status==2 && time >= 0) {
					try {
						Thread.sleep(1000L);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					handler.sendEmptyMessage(time);
					time--;
				}
			}
			
		}

	}
	
	public interface OnTimeListener{

		/** 开始倒计时*/
		int onStartTime(View button);
		
		/** 时间倒计时*/
		int onTime(int time, View button);
		
		/** 倒计时结束*/
		int onStopTime(View button);
	}
}

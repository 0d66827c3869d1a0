/*
 * Fetches a bitmap on a worker thread and hands it to ConnectionUtil's handler, which notifies the
 * activity on the handler's thread. The bitmap is null on any failure.
 */
package com.zentetec.more.utils;

import android.graphics.Bitmap;
import android.os.Message;

final class ImageFetchTask implements Runnable {
	private ConnectionUtil connectionUtil;
	private String url;

	public ImageFetchTask(ConnectionUtil connectionUtil, String url) {
		this.connectionUtil = connectionUtil;
		this.url = url;
	}

	@Override
	public final void run() {
		Bitmap bitmap = HttpClientUtil.getInstance().getServiceImage(url);
		Message msg = new Message();
		msg.obj = bitmap;
		connectionUtil.handler.sendMessage(msg);
	}
}

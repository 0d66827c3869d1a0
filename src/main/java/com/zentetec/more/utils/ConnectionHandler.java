/*
 * Reports an image fetch to ConnectionUtil's current activity on the thread that created this
 * handler: a null bitmap gives -1, otherwise 321 with the bundle and bitmap.
 */
package com.zentetec.more.utils;

import android.os.Handler;
import android.os.Message;

final class ConnectionHandler extends Handler {
	private ConnectionUtil connectionUtil;

	ConnectionHandler(ConnectionUtil connectionUtil) {
		this.connectionUtil = connectionUtil;
	}

	@Override
	public final void handleMessage(Message msg) {
		if (msg.obj == null) {
			ConnectionUtil.activity.freshActivity(-1, ConnectionUtil.type, -1);
		} else {
			ConnectionUtil.activity.freshActivity(321, ConnectionUtil.type, null, connectionUtil.bundle, msg.obj);
		}
	}
}

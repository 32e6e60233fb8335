// Stand-in for the Baidu map SDK, which no registry serves: the map engine and its key server.
package com.baidu.mapapi;

import android.content.Context;

public class BMapManager {
	public BMapManager(Context context) {
	}

	/** The engine starts; the key server refuses every key (permission state 300). */
	public boolean init(String strKey, MKGeneralListener listener) {
		listener.onGetPermissionState(300);
		return true;
	}

	public boolean start() {
		return true;
	}

	public boolean stop() {
		return true;
	}

	public void destroy() {
	}
}

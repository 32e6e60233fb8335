// Stand-in for the Baidu map SDK, which no registry serves: the GPS device. It finds no position itself; the host hands its fixes to the app's listener.
package com.baidu.location;

import android.content.Context;

public class LocationClient {
	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
	}

	public void setLocOption(LocationClientOption option) {
	}

	public void start() {
	}

	public void stop() {
	}
}

/*
 * Answers whether the device currently has an active network that is connected, through one shared
 * instance.
 */
package origami.nudecrud.app;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Dice se il device ha una connessione di rete attiva.
 */
public class AppStatus {

	private static final AppStatus instance = new AppStatus();

	public static AppStatus getInstance(Context context) {
		return instance;
	}

	public boolean isOnline(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// A null NetworkInfo means there is no active network, so the method returns false instead
		// of failing.
		return info != null && info.isConnected();
	}
}

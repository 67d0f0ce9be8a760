/*
 * Picks the status string by checking the active network first for presence and connection, and
 * only then for type.
 */
package egg.android.wiseries.wipos;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Estado de la conexion de datos: "0" sin conexion, "1" Wi-Fi, "2" datos moviles.
 */
public class NetworkUtil {

	public static String getConnectivityStatusString(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		if (activeNetwork == null || !activeNetwork.isConnected()) {
			return "0";
		}
		if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
			return "1";
		}
		if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE) {
			return "2";
		}
		// Any other connected type, such as Ethernet or Bluetooth, also gives "0", the same as
		// having no connection.
		return "0";
	}
}

/*
 * Starts a position search with no screen of its own. onCreate picks the GPS provider when it is
 * enabled, otherwise the network one. It then registers location updates for a broadcast
 * PendingIntent and finishes at once. On Android M and later without fine-location permission, it
 * only asks for that permission and finishes.
 */
package egg.android.wiseries.wipos;

import android.Manifest;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;

/**
 * Arranca una busqueda de posicion: registra las actualizaciones de localizacion (GPS si esta
 * activo, si no la red) para el PendingIntent que recibe LocationUpdatesBroadcastReceiver, y se
 * cierra.
 */
public class WiPoSSearch extends Activity {
	/**
	 * Request code passed to requestPermissions. This class has no onRequestPermissionsResult, and
	 * finish() follows right after the request, so updates are registered only on a later launch
	 * once permission is granted.
	 */
	private static final int MY_PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Globals g = Globals.getInstance();
		Intent ir = new Intent("egg.android.wiseries.wipos.GPS_LOCATION_CHANGED");
		// Request code 0 with FLAG_UPDATE_CURRENT yields the same PendingIntent on every launch.
		// That is what lets removeUpdates below cancel the registration made by an earlier launch.
		PendingIntent lpi = PendingIntent.getBroadcast(getBaseContext(), 0, ir,
				PendingIntent.FLAG_UPDATE_CURRENT);
		LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
				&& ActivityCompat.checkSelfPermission(this,
						Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(this,
					new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
					MY_PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION);
		} else {
			String provider = LocationManager.NETWORK_PROVIDER;
			if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
				provider = LocationManager.GPS_PROVIDER;
			}
			// Removing before requesting keeps repeated launches from stacking registrations. The
			// minimum interval and distance come from the Globals singleton.
			locationManager.removeUpdates(lpi);
			locationManager.requestLocationUpdates(provider, g.getInterval(),
					g.getDistance(), lpi);
		}
		finish();
	}
}

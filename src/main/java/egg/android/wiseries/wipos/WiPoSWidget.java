/*
 * Sets up the home-screen widget each time this receiver gets a broadcast. It resets the shared
 * Globals flags and attaches activity launchers to four widget views. It then shows toasts for the
 * connectivity state and registers network location updates that come back as broadcasts of a
 * custom action. The field contexto is only assigned in onReceive, so onRequestPermissionsResult
 * depends on onReceive having run first on the same instance.
 */
package egg.android.wiseries.wipos;

import android.Manifest;
import android.app.Activity;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.widget.RemoteViews;
import android.widget.Toast;

public class WiPoSWidget extends BroadcastReceiver {  	
    /**
     * This is the only request code that onRequestPermissionsResult handles.
     */
    private static final int MY_PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION = 2;
    private  Context contexto;

	public void onReceive(Context context, Intent intent) {
          RemoteViews views = new RemoteViews(context.getPackageName(),R.layout.widget_main);
          
          // PendingIntent que recibe las actualizaciones de localización del LocationManager
          Intent ir = new Intent("egg.android.wiseries.wipos.GPS_LOCATION_CHANGED");
          // Request code 0, the same action and FLAG_UPDATE_CURRENT return an equal PendingIntent
          // on every broadcast. That lets removeUpdates below find the registration made by an
          // earlier call.
          PendingIntent lpi = PendingIntent.getBroadcast(context, 0, ir, PendingIntent.FLAG_UPDATE_CURRENT );
          LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
          Globals g = Globals.getInstance();
		  // This must come before the first use of contexto, on the toast below.
		  this.contexto = context;
		  
          // Every broadcast overwrites these values on the Globals singleton, so anything other
          // code left there is reset here.
          g.setDistance(0);
          g.setInterval(0);
          g.setCambio(false);
          g.setAutoMan(false);
          g.setProveedor("WiPoS");
          g.setFileSaved(false);
          g.setLoad(false);
          g.setPhoto(false);
          g.setInit(true);
          g.setActualizado(false);
          // All four launchers share request code 0 but target different activity classes, so
          // Android keeps them as separate PendingIntents.
          PendingIntent PI_Config = PendingIntent.getActivity( context, 0, new Intent( context, TabMain.class ), 0 );
		  PendingIntent PI_Search = PendingIntent.getActivity(context, 0, new Intent(context, WiPoSSearch.class), 0);
		  PendingIntent PI_Help = PendingIntent.getActivity(context, 0, new Intent(context, Help.class), 0);
		  PendingIntent PI_WayPoint = PendingIntent.getActivity(context, 0, new Intent(context, WiPoSWayPoint.class), 0);

  		// Asigno actividades al Widget
          views.setOnClickPendingIntent( R.id.Tools, PI_Config );
		  views.setOnClickPendingIntent( R.id.WayPoint, PI_WayPoint );
		  views.setOnClickPendingIntent( R.id.WiPoS_Logo, PI_Search );
		  views.setOnClickPendingIntent(R.id.WiPoS_Type, PI_Help);

          ComponentName WiPoS = new ComponentName( context, WiPoSWidget.class );
          AppWidgetManager appWidgetManager = AppWidgetManager.getInstance( context );
		  
		   // Only "0", "1" and "2" are handled below; any other status shows no connectivity toast
		   // and leaves the default texts.
		   String st = NetworkUtil.getConnectivityStatusString(context);
		   Toast.makeText(context, contexto.getText(R.string.WiPos_Version), Toast.LENGTH_SHORT).show();

			views.setTextViewText(R.id.Street,contexto.getText(R.string.Tst_Wipos_Activated));
			views.setTextViewText(R.id.City,"<< "+contexto.getText(R.string.Tst_Wipos_ToSearch));
			views.setTextViewText(R.id.WiPoS_Type,"WiPoS FREE");
			views.setTextColor(R.id.Coord,context.getResources().getColor(R.color.negro));
			// This first push shows the default texts at once; the final update at the end adds
			// any changes made by the branches below.
			appWidgetManager.updateAppWidget( WiPoS, views );

	        if(st.equals("0")){
			// For status "0" these texts replace the ones set just above and blank the
			// coordinates.
			views.setTextViewText(R.id.Street,contexto.getText(R.string.Tst_Wipos_NoData));
			views.setTextViewText(R.id.City,contexto.getText(R.string.Tst_Wipos_ShowCoord));
			views.setTextViewText(R.id.Coord,"");
			   Toast.makeText(context, contexto.getText(R.string.Tst_Wipos_GSM), Toast.LENGTH_SHORT).show();
	        }
			else{
				if(st.equals("1")){
					Toast.makeText(context, contexto.getText(R.string.Tst_Wipos_WIFI), Toast.LENGTH_SHORT).show();
				}
				else{
					if(st.equals("2")){
						Toast.makeText(context, contexto.getText(R.string.Tst_Wipos_GPRS), Toast.LENGTH_SHORT).show();
					}}}
			
		    // Below Android M, location permission is granted at install, so the else branch
		    // registers without a runtime check.
		    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				if (ActivityCompat.checkSelfPermission(context,
						Manifest.permission.ACCESS_FINE_LOCATION)
						!= PackageManager.PERMISSION_GRANTED) {
					// A receiver can't ask: WiPoSSearch makes the request (same request code).
					context.startActivity(new Intent(context, WiPoSSearch.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
				}
				else{
					// Removing first keeps a single registration for lpi across repeated
					// broadcasts. Zero time and zero distance ask for every update the provider
					// delivers.
					locationManager.removeUpdates(lpi);
					// Updates come from the network provider and reach the app as broadcasts of
					// the lpi action.
					locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, lpi);
				}
			}
			else{
				locationManager.removeUpdates(lpi);
				locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, lpi);
			}

          // Sends the views again so the no-data texts from the "0" branch reach the widget.
          appWidgetManager.updateAppWidget( WiPoS, views );
	}
	/**
	 * An empty grantResults array is treated as a denial, the same as an explicit refusal.
	 */
	public void onRequestPermissionsResult(int requestCode,String permissions[], int[]  grantResults) {
		switch (requestCode) {
			case MY_PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION: {
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					Toast.makeText(contexto, contexto.getText(R.string.Tst_LOC_Granted), Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(contexto, contexto.getText(R.string.Tst_LOC_Denied), Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
	}

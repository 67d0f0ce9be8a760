/*
 * Toggles the app between automatic and manual positioning on each tap, keeping the mode in the
 * shared Globals singleton. Switching to manual unregisters the location broadcasts tied to a
 * PendingIntent and shows a toast. Switching to automatic shows a toast and opens the WiPoSSearch
 * screen. Either way, a freshly built RemoteViews is pushed to the home-screen widget so its mode
 * label follows the new state.
 */
package egg.android.wiseries.wipos;

import android.Manifest;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

// BOTON ON/OFF
class AutoManListener implements View.OnClickListener {
    final TabMain.PlaceholderFragment fragment;

    AutoManListener(TabMain.PlaceholderFragment fragment) {
        this.fragment = fragment;
    }

    public void onClick(View v) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            // On Android 6.0 and later the location permission is checked at runtime;
            // requestPermissions is asynchronous, so the rest of onClick runs before the user
            // answers.
            if (ActivityCompat.checkSelfPermission(fragment.getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(fragment.getActivity(), new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, TabMain.MY_PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION);

            }
        }

        Globals g = Globals.getInstance();
        // removeUpdates matches by an equal PendingIntent, so the action and request code 0 must
        // match those used when the updates were registered.
        PendingIntent lpi = PendingIntent.getBroadcast(this.fragment.getActivity().getBaseContext(), 0, new Intent("egg.android.wiseries.wipos.GPS_LOCATION_CHANGED"), PendingIntent.FLAG_UPDATE_CURRENT);
        LocationManager locationManager = (LocationManager) this.fragment.getActivity().getBaseContext().getSystemService(Context.LOCATION_SERVICE);
        RemoteViews widgetView = new RemoteViews(this.fragment.getActivity().getBaseContext().getPackageName(), R.layout.widget_main);

        // The current flag decides the branch and is flipped at once, so two taps return to the
        // starting mode.
        if (g.getAutoMan()) {
            g.setAutoMan(false);
            locationManager.removeUpdates(lpi);
            Toast.makeText(this.fragment.getActivity().getBaseContext(), this.fragment.getActivity().getApplicationContext().getResources().getString(R.string.Tst_ManualMODE), Toast.LENGTH_SHORT).show();
            // Only the manual branch sets the label text; the automatic branch changes just the
            // text color.
            widgetView.setTextViewText(R.id.WiPoS_Type, "WiPoS Manual");
            widgetView.setTextColor(R.id.WiPoS_Type, this.fragment.getActivity().getBaseContext().getResources().getColor(R.color.negro));
        } else {
            g.setAutoMan(true);
            Toast.makeText(this.fragment.getActivity().getBaseContext(), this.fragment.getActivity().getApplicationContext().getResources().getString(R.string.Tst_AutoMODE), Toast.LENGTH_SHORT).show();
            widgetView.setTextColor(R.id.WiPoS_Type, this.fragment.getActivity().getBaseContext().getResources().getColor(R.color.blanco));

            Intent PI_Search = new Intent(this.fragment.getActivity().getBaseContext(), WiPoSSearch.class);
            this.fragment.startActivity(PI_Search);
        }
        ComponentName WiPoS = new ComponentName(this.fragment.getActivity().getBaseContext(), WiPoSWidget.class);
        AppWidgetManager manager = AppWidgetManager.getInstance(this.fragment.getActivity().getBaseContext());
        // updateAppWidget with a ComponentName applies these views to every instance of the
        // WiPoSWidget provider.
        manager.updateAppWidget(WiPoS, widgetView);
    }
}

/*
 * Full-screen map activity centred on the point stored as FirstLat/FirstLon in the
 * "WiPoSPreferences" shared preferences, which the SD-card listing writes after a file parses.
 * onCreate adds or recovers a SupportMapFragment filling the content view. onPostCreate then reads
 * its map, enables the my-location layer and zooms to that point. The options menu cycles the map
 * type, recentres, or shows a tilted view; all three rely on map and COORD having been set in
 * onPostCreate.
 */
package egg.android.wiseries.wipos;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

import java.util.Calendar;
import java.util.GregorianCalendar;

// Mapa donde la localización puede ser cargada y ver sus datos
public class WiPoSMap extends FragmentActivity {

    /**
     * Assigned in onPostCreate; every menu action dereferences it.
     */
    private GoogleMap map;
    private SupportMapFragment mfragment;
    private ProgressDialog pDialog;

    /**
     * Target for recentring and the 3D view, fixed once onPostCreate has read the preferences.
     */
    private LatLng COORD = null;
    private LatLng INIT = null;
    private LatLng PUNT = null;

    double latitudeLocation;
    double longitudeLocation;

    double lat_ant = 0;
    double lon_ant = 0;
    double Dist_dbl = 0;
    double lat_ant_Track = 0;
    double lon_ant_Track = 0;
    double Dist_Track = 0;
    int lat_int = 0;
    int lon_int = 0;
    String lat_s;
    String lon_s;
    String lat_s2;
    String lon_s2;
    int largo = 0;
    /**
     * Index of the current map type, 0 to 3, advanced only by alternarVista; 0 matches the NORMAL
     * type set in onPostCreate.
     */
    int vista = 0;
    int i = 0;
    int km = 0;
    int lonlargo = 0;
    int idx = 0;
    int largoTrack=0;
    String lon = "";
    String Dist_Load = "";
    String Dist_s_Track = "";

    Globals g = Globals.getInstance();

    boolean Licensed = false;
    String vars1 = "";
    String vars2 = "";
    String vars3 = "";
    String vars4 = "";
    double vari1 = 0;
    double vari2 = 0;
    double vari3 = 0;
    double vari4 = 0;
    int vari = 0;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The map fragment is added in code and fills the content view. onPostCreate reads the map
        // from it once creation has finished. A recreated activity gets its fragment back.
        mfragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(android.R.id.content);
        if (mfragment == null) {
            mfragment = new SupportMapFragment();
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, mfragment).commit();
        }

    }


   
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        
        map = mfragment.getMap();
        
        map.setMyLocationEnabled(true);

        Globals g = Globals.getInstance();

        Calendar calendario = new GregorianCalendar();
        String sYDate =  calendario.getTime().toString();
        sYDate = sYDate.substring(sYDate.length()-4, sYDate.length());

        SharedPreferences  prefs  = getSharedPreferences("WiPoSPreferences", MODE_PRIVATE);

            // Both keys default to 0 when absent, so with nothing loaded the camera goes to
            // latitude 0, longitude 0.
            float Latitude = prefs.getFloat("FirstLat",0);
            float Longitude = prefs.getFloat("FirstLon",0);
            COORD = new LatLng(Latitude, Longitude);

            map.setMapType(GoogleMap.MAP_TYPE_NORMAL);

            // The jump sets zoom 14 at once; the following animation runs for 2000 ms toward that
            // same zoom with no callback.
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(COORD,14));
            map.animateCamera(CameraUpdateFactory.zoomTo(14), 2000, null);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater infl = getMenuInflater();
        infl.inflate(R.menu.mapmenu, menu);
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        CameraUpdate camUpd1 = null;

        switch (item.getItemId()) {
            case R.id.menu_vista:
                alternarVista();
                break;

            case R.id.menu_mover:
                // Recentres at the current zoom and tilt, without animation.
                camUpd1 = CameraUpdateFactory.newLatLng(COORD);
                map.moveCamera(camUpd1);
                break;

            case R.id.menu_3d:
                // Zoom 15, facing north (bearing 0) and tilted 70 degrees, animated from the
                // current position.
                CameraPosition camPos = new CameraPosition.Builder().target(COORD).zoom(15).bearing(0).tilt(70).build();
                CameraUpdate camUpd3 = CameraUpdateFactory.newCameraPosition(camPos);
                map.animateCamera(camUpd3);
                break;
        }
        return super.onOptionsItemSelected(item);
    }


    private void alternarVista() {
        // Cycles NORMAL, HYBRID, SATELLITE, TERRAIN; for example from 3, (3 + 1) % 4 = 0 returns
        // to NORMAL.
        vista = (vista + 1) % 4;

        switch (vista) {
            case 0:
                map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                break;

            case 1:
                map.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                break;

            case 2:
                map.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                break;

            case 3:
                map.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
                break;
        }
    }

}

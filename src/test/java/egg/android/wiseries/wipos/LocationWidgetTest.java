/*
 * Tests the location path under Robolectric, from the request to what the user sees. A search, a
 * widget update or auto mode registers pending intents with the shadowed LocationManager. fix()
 * then feeds a position through that LocationManager, and broadcast() sends extras straight to the
 * app's location-changed action. The tests read back the stored preferences, the widget's views,
 * the tools tab and the waypoint files. DeviceGeocoder's static addresses and failure fields
 * decide what the geocoder answers, and several tests change them partway through.
 */
package egg.android.wiseries.wipos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class LocationWidgetTest {
    /**
     * The application that every broadcast, preference read and shadow lookup in these tests goes
     * through.
     */
    private Application app;
    /**
     * The system LocationManager, so its shadow can feed fixes and report the registered update
     * requests.
     */
    private LocationManager locations;

    @Before
    public void setUp() throws Exception {
        // App.newProcess runs before App.device, so each test starts as a freshly started process
        // would.
        App.newProcess();
        app = App.device();
        locations = (LocationManager) app.getSystemService(Application.LOCATION_SERVICE);
    }

    /**
     * Stamps the current time on located()'s position and hands it to the shadow, which delivers
     * it to the update requests now registered. It then idles, so the app has handled the fix
     * before the caller asserts.
     */
    private Location fix(String provider) {
        Location location = located(provider);
        location.setTime(System.currentTimeMillis());
        shadowOf(locations).simulateLocation(location);
        App.idle();
        return location;
    }

    /**
     * Sets the app's own action on the extras and sends them directly, so the receiver gets a
     * location, status or provider change without any registered request. The locations sent this
     * way carry no time.
     */
    private void broadcast(Intent extras) {
        app.sendBroadcast(extras.setAction("egg.android.wiseries.wipos.GPS_LOCATION_CHANGED"));
        App.idle();
    }

    /**
     * The explicit component means only WiPoSWidget gets the update, as the system's own update
     * broadcast would reach it.
     */
    private void updateWidget() {
        app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                .setComponent(new ComponentName(app, WiPoSWidget.class)));
        App.idle();
    }

    /**
     * Reads the text of one view in a widget or screen; it fails with a ClassCastException if that
     * id is not a TextView.
     */
    private static String shown(View widget, int id) {
        return ((TextView) widget.findViewById(id)).getText().toString();
    }

    /**
     * While the search runs, the menu's search shows its text both as a toast and in the first
     * info line. WiPoSSearch finishes as soon as it has registered one GPS request. The GPS fix
     * then fills the preferences, the two info lines and the file name field.
     */
    @Test
    public void searchFromTheMenuShowsTheNextFixInTheToolsTab() {
        TabMain activity = App.startTabMain();
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_search));
        App.idle();
        assertEquals(App.text(R.string.Tst_Search), App.toast());
        assertEquals(App.text(R.string.Tst_Search), shown(activity.getWindow().getDecorView(), R.id.WiPoS_Info_1));

        Intent search = shadowOf(activity).getNextStartedActivity();
        assertEquals(WiPoSSearch.class.getName(), search.getComponent().getClassName());
        ActivityController<WiPoSSearch> started = Robolectric.buildActivity(WiPoSSearch.class, search).setup();
        assertTrue(started.get().isFinishing());
        assertEquals(1, shadowOf(locations).getLocationUpdatePendingIntents(LocationManager.GPS_PROVIDER).size());

        fix(LocationManager.GPS_PROVIDER);
        SharedPreferences prefs = app.getSharedPreferences("WiPoSPreferences", 0);
        // WaypointS holds the street with the city in brackets.
        assertEquals("Carrer de Mallorca 401 (Barcelona)", prefs.getString("WaypointS", ""));
        // CoordPoint joins latitude and longitude with a '+', and keeps every digit of located()'s
        // values.
        assertEquals("41.40362949999999+2.1743558", prefs.getString("CoordPoint", ""));
        assertEquals("GPS", prefs.getString("Tech", ""));
        View screen = activity.getWindow().getDecorView();
        assertEquals("Carrer de Mallorca 401 (Barcelona)", shown(screen, R.id.WiPoS_Info_1));
        // The second line shows 2.1743558 as 2.17435, so its digits are cut, not rounded, and
        // altitude 45.3 shows as 45. Only the start is compared, because the line goes on after
        // the altitude.
        assertTrue(shown(screen, R.id.WiPoS_Info_2), shown(screen, R.id.WiPoS_Info_2).startsWith("Lt= 41.4036 Lg= 2.17435 E: +/-12.0 Alt: 45 m"));
        // The suggested file name is the city, an underscore and the street.
        assertEquals("Barcelona_Carrer de Mallorca 401", ((EditText) screen.findViewById(R.id.id_file)).getText().toString());
    }

    /**
     * The update resets a distance of 50 to 0 and registers one network request. The update also
     * wires four buttons, each opening one activity. The first network fix shows bare coordinates
     * and then leaves no request registered. Later broadcasts show the address, the out-of-service
     * marker and the provider-off texts.
     */
    @Test
    public void theWidgetStartsThenShowsEachFixAndProviderChange() {
        AppWidgetManager widgets = App.widget(3);
        Globals.getInstance().setDistance(50);
        updateWidget();
        View widget = shadowOf(widgets).getViewFor(3);
        assertEquals(0, Globals.getInstance().getDistance());
        assertEquals(App.text(R.string.Tst_Wipos_Activated), shown(widget, R.id.Street));
        assertEquals("WiPoS FREE", shown(widget, R.id.WiPoS_Type));
        assertEquals(App.text(R.string.Tst_Wipos_GPRS), App.toast());
        assertEquals(1, shadowOf(locations).getLocationUpdatePendingIntents(LocationManager.NETWORK_PROVIDER).size());
        // buttons and opens are paired by index, so the click on buttons[i] must start opens[i].
        int[] buttons = {R.id.Tools, R.id.WayPoint, R.id.WiPoS_Logo, R.id.WiPoS_Type};
        Class<?>[] opens = {TabMain.class, WiPoSWayPoint.class, WiPoSSearch.class, Help.class};
        for (int i = 0; i < buttons.length; i++) {
            widget.findViewById(buttons[i]).performClick();
            App.idle();
            // Each click's activity is taken from the queue here, so the next loop pass sees only
            // its own.
            assertEquals(opens[i].getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        }

        fix(LocationManager.NETWORK_PROVIDER);
        widget = shadowOf(widgets).getViewFor(3);
        assertEquals(App.text(R.string.Tst_Wipos_Activated), shown(widget, R.id.Street));
        // On the widget's first fix the street line still says activated, and the city line holds
        // the bare coordinates between >> and <<.
        assertEquals(">> 41.4036 , 2.17435 <<", shown(widget, R.id.City));
        assertEquals("GPRS", shown(widget, R.id.WiPoS_Type));

        // After that first fix no update request of any provider remains.
        assertTrue(shadowOf(locations).getLocationUpdatePendingIntents().isEmpty());

        broadcast(new Intent().putExtra(LocationManager.KEY_LOCATION_CHANGED, located(LocationManager.NETWORK_PROVIDER)));
        widget = shadowOf(widgets).getViewFor(3);
        assertEquals("Carrer de Mallorca 401", shown(widget, R.id.Street));
        assertEquals("Barcelona", shown(widget, R.id.City));
        assertEquals("Lt= 41.4036 Lg= 2.17435\nE: +/-12.0 m // A: 45 m", shown(widget, R.id.Coord));

        // OUT_OF_SERVICE changes only the type line, to the marker checked here.
        broadcast(new Intent().putExtra(LocationManager.KEY_STATUS_CHANGED, LocationProvider.OUT_OF_SERVICE));
        assertEquals("> > >", shown(shadowOf(widgets).getViewFor(3), R.id.WiPoS_Type));

        broadcast(new Intent().putExtra(LocationManager.KEY_PROVIDER_ENABLED, false));
        widget = shadowOf(widgets).getViewFor(3);
        // With the provider turned off, the street line says no provider is available and the city
        // line points to the GPS setting.
        assertEquals(App.text(R.string.Tst_Wipos_NoDisp), shown(widget, R.id.Street));
        assertEquals(App.text(R.string.Tst_LocationGPS), shown(widget, R.id.City));
    }

    /**
     * An empty address list, and then a geocoder that throws, still leave the coordinates, the
     * time and CoordPoint up to date. Only the street falls back to the no-data text.
     */
    @Test
    public void aFixWithoutAnAddressIsShownAllTheSameWithItsTime() {
        AppWidgetManager widgets = App.widget(3);
        updateWidget();
        // An empty list means the geocoder finds no address for any position from here on.
        DeviceGeocoder.addresses = new ArrayList<Address>();
        fix(LocationManager.NETWORK_PROVIDER); // the widget's first fix
        View widget = shadowOf(widgets).getViewFor(3);
        assertEquals(App.text(R.string.Tst_Wipos_Activated), shown(widget, R.id.Street));
        // TIME takes any non-word character before AM or PM, so both a plain and a narrow no-break
        // space match.
        assertTrue(shown(widget, R.id.Hora), shown(widget, R.id.Hora).matches(TIME));

        SharedPreferences prefs = app.getSharedPreferences("WiPoSPreferences", 0);
        broadcast(new Intent().putExtra(LocationManager.KEY_LOCATION_CHANGED, located(LocationManager.GPS_PROVIDER)));
        widget = shadowOf(widgets).getViewFor(3);
        assertEquals(App.text(R.string.Tst_Wipos_NoData), shown(widget, R.id.Street));
        assertEquals("Lt= 41.4036 Lg= 2.17435\nE: +/-12.0 m // A: 45 m", shown(widget, R.id.Coord));
        assertTrue(shown(widget, R.id.Hora), shown(widget, R.id.Hora).matches(TIME));
        assertEquals("41.40362949999999+2.1743558", prefs.getString("CoordPoint", ""));

        // From here the geocoder throws instead of answering.
        DeviceGeocoder.failure = new IOException("no answer");
        Location moved = located(LocationManager.GPS_PROVIDER);
        moved.setLatitude(41.3851);
        broadcast(new Intent().putExtra(LocationManager.KEY_LOCATION_CHANGED, moved));
        // Worked case: latitude 41.3851 with the unchanged longitude gives "41.3851+2.1743558", so
        // the fix is stored even though the lookup failed.
        assertEquals("41.3851+2.1743558", prefs.getString("CoordPoint", ""));
        assertEquals(App.text(R.string.Tst_Wipos_NoData), shown(shadowOf(widgets).getViewFor(3), R.id.Street));
    }

    /** The widget's clock: a time alone, as en-US writes it. */
    private static final String TIME = "\\d{1,2}:\\d{2}:\\d{2}\\W[AP]M";

    /**
     * With fine location denied, the widget update starts WiPoSSearch to ask for it and registers
     * no request. FLAG_ACTIVITY_NEW_TASK is needed because Android requires it to start an
     * activity from a context that is not an activity.
     */
    @Test
    public void theWidgetHasWiPoSSearchAskForLocationNotYetAllowed() {
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        updateWidget();
        Intent search = shadowOf(app).getNextStartedActivity();
        assertEquals(WiPoSSearch.class.getName(), search.getComponent().getClassName());
        assertTrue((search.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        WiPoSSearch asking = Robolectric.buildActivity(WiPoSSearch.class, search).setup().get();
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(asking).getLastRequestedPermission().requestedPermissions[0]);
        assertTrue(shadowOf(locations).getLocationUpdatePendingIntents().isEmpty());
    }

    /**
     * With GPS off, auto mode registers on the network provider, and after a fix the request stays
     * in place. Once GPS is on, the next network fix drops the network request and registers one
     * GPS request instead.
     */
    @Test
    public void autoModeKeepsUpdatingAndMovesToGpsOnceItIsOn() {
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        TabMain activity = App.startTabMain();
        App.click(activity.findViewById(R.id.check_Auto_Man));
        Robolectric.buildActivity(WiPoSSearch.class, shadowOf(activity).getNextStartedActivity()).setup();
        assertEquals(1, shadowOf(locations).getLocationUpdatePendingIntents(LocationManager.NETWORK_PROVIDER).size());

        fix(LocationManager.NETWORK_PROVIDER);
        assertEquals(1, shadowOf(locations).getLocationUpdatePendingIntents(LocationManager.NETWORK_PROVIDER).size());

        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        fix(LocationManager.NETWORK_PROVIDER);
        assertTrue(shadowOf(locations).getLocationUpdatePendingIntents(LocationManager.NETWORK_PROVIDER).isEmpty());
        assertEquals(1, shadowOf(locations).getLocationUpdatePendingIntents(LocationManager.GPS_PROVIDER).size());
    }

    /**
     * WiPoSWayPoint saves at once from the stored preferences and finishes. A slash in the street
     * becomes a '-' in the file name. With no address, the two files are named by the time. The
     * final count is 2 address-named files + 2 for the slashed street + 2 time-named = 6.
     */
    @Test
    public void theWaypointSavesThePositionUnderItsAddressOrTheTime() throws Exception {
        fixStored();
        App.newProcess(); // the phone ended the app's process since: Globals start empty
        ActivityController<WiPoSWayPoint> waypoint = Robolectric.buildActivity(WiPoSWayPoint.class).setup();
        assertTrue(waypoint.get().isFinishing());
        File txt = new File(App.folder(), "Barcelona_Carrer de Mallorca 401.txt");
        String text = new String(Files.readAllBytes(txt.toPath()), StandardCharsets.UTF_8);
        // The text file holds the street with the city and a maps link built from CoordPoint.
        assertTrue(text, text.contains("Carrer de Mallorca 401 (Barcelona)") && text.contains("maps?q=41.40362949999999+2.1743558"));
        String kml = new String(Files.readAllBytes(new File(App.folder(), "Barcelona_Carrer de Mallorca 401.kml").toPath()), StandardCharsets.UTF_8);
        // KML writes longitude, latitude, altitude in that order, with the altitude of 45.3 in
        // full, and names the provider and file.
        assertTrue(kml, kml.contains("<coordinates>2.1743558,41.40362949999999,45.3</coordinates>")
                && kml.contains("(GPS: Barcelona_Carrer de Mallorca 401.kml)"));

        DeviceGeocoder.addresses.get(0).setAddressLine(0, "Carrer de Mallorca 401/403");
        Robolectric.buildActivity(WiPoSWayPoint.class).setup();
        assertTrue(new File(App.folder(), "Barcelona_Carrer de Mallorca 401-403.txt").exists());

        DeviceGeocoder.addresses = new ArrayList<Address>(); // no address found: the time names it
        Robolectric.buildActivity(WiPoSWayPoint.class).setup();
        // The time-named files are deleted so that the next count of 2 is only the files from the
        // save with no network.
        assertEquals(2, timeNamed().length);
        for (File named : timeNamed()) {
            named.delete();
        }
        shadowOf((ConnectivityManager) app.getSystemService(Application.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Robolectric.buildActivity(WiPoSWayPoint.class).setup();
        assertEquals(2, timeNamed().length);
        assertEquals(6, App.folder().list().length);
    }

    /** The waypoint's files named by the time, "WiTracK" plus yyMMdd_HHmmss. */
    private static File[] timeNamed() {
        // Only the .kml and .txt files whose names have six digits, an underscore and six more
        // digits count.
        return App.folder().listFiles((dir, name) -> name.matches("WiTracK\\d{6}_\\d{6}\\.(kml|txt)"));
    }

    /** A fix received by the app, as after a search. */
    private void fixStored() {
        // The broadcast goes straight to the receiver, and the assert makes sure CoordPoint was
        // stored before any waypoint is opened.
        broadcast(new Intent().putExtra(LocationManager.KEY_LOCATION_CHANGED, located(LocationManager.GPS_PROVIDER)));
        assertFalse(app.getSharedPreferences("WiPoSPreferences", 0).getString("CoordPoint", "").isEmpty());
    }

    /**
     * The one position these tests use: accuracy 12 shows as +/-12.0 and altitude 45.3 as 45 m. No
     * time is set here; fix() adds one.
     */
    static Location located(String provider) {
        Location location = new Location(provider);
        location.setLatitude(41.40362949999999);
        location.setLongitude(2.1743558);
        location.setAccuracy(12f);
        location.setAltitude(45.3);
        return location;
    }
}

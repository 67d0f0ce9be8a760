/*
 * Robolectric tests of the Favorites tab, the main menu and the map screens. Positions are saved
 * as text files in the app's folder on external storage. A file may come from the Tools tab, from
 * the waypoint screen after a location broadcast, or be written raw by a test. The Favorites list
 * shows these files, and a tap loads one into the Tools tab, restoring preferences and Globals.
 * Other tests cover refused and broken files, the long-press menu that maps, shares and publishes,
 * and the screens the menu opens.
 */
package egg.android.wiseries.wipos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.MenuItem;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.internal.view.menu.ContextMenuBuilder;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class FavoritesScreensTest {
    private Application app;
    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        App.newProcess();
        app = App.device();
        prefs = app.getSharedPreferences("WiPoSPreferences", 0);
        // Each test starts with the stored location reading that ToolsTabTest checks against.
        ToolsTabTest.seedFix(app);
    }

    private static void write(String name, String text) throws Exception {
        // Creates the folder if needed and writes the text as UTF-8, replacing any file with the
        // same name.
        App.folder().mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(App.folder(), name))) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
    }

    private static ListView favorites(TabMain activity) {
        // Page 0 of the pager is the Favorites tab.
        activity.mViewPager.setCurrentItem(0);
        App.idle();
        return (ListView) activity.findViewById(R.id.LstContenido);
    }

    private static String shown(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void theListShowsTheSavedPositions() throws Exception {
        write("notes.md", "not a position");
        write("Home.txt", "A-GPS WiPoS (WiPoS) ");
        ListView list = favorites(App.startTabMain());
        // The Markdown file is not listed but the .txt file is, and each list item is the bare
        // file name.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Home.txt", list.getAdapter().getItem(0));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the legacy BitmapFactory.decodeFile makes up a bitmap for any path
    public void aTapLoadsTheSavedPositionWithItsPhotoIntoTheTools() {
        TabMain first = App.startTabMain();
        // Answers the camera intent with an 8x6 bitmap, then saves under the name Home. This
        // writes both the position file and its photo.
        first.findViewById(R.id.Btn_Camera).performClick();
        ShadowActivity.IntentForResult capture = shadowOf(first).getNextStartedActivityForResult();
        shadowOf(first).receiveResult(capture.intent, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888)));
        ((EditText) first.findViewById(R.id.id_file)).setText("Home");
        App.click(first.findViewById(R.id.Btn_Save));
        // Clearing the preferences means every value checked below can only come from the loaded
        // file.
        prefs.edit().clear().commit();

        TabMain activity = App.startTabMain();
        favorites(activity).performItemClick(null, 0, 0);
        App.idle();
        // A tap switches the pager to page 1, the Tools tab.
        assertEquals(1, activity.mViewPager.getCurrentItem());
        assertEquals("Home", shown(activity, R.id.id_file));
        assertEquals(ToolsTabTest.STREET, shown(activity, R.id.WiPoS_Info_1));
        assertEquals(ToolsTabTest.COORDS, shown(activity, R.id.WiPoS_Info_2));
        Bitmap loaded = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.PhotoPreView)).getDrawable()).getBitmap();
        assertEquals("8x6", loaded.getWidth() + "x" + loaded.getHeight());
        assertEquals(ToolsTabTest.POINT, prefs.getString("CoordPoint", ""));
        // Coordinates come back as floats, so they are compared with small tolerances. The error
        // value is read back from the E: field of the file.
        assertEquals(41.4036f, prefs.getFloat("FirstLat", 0), 0.0001f);
        assertEquals(2.1743558f, prefs.getFloat("FirstLon", 0), 0.000001f);
        assertEquals("12.0", prefs.getString("Error", ""));
    }

    @Test
    public void aWaypointFileLoadsBack() throws Exception {
        // A GPS location broadcast followed by the waypoint screen writes a file whose name joins
        // the locality and the street with an underscore.
        app.sendBroadcast(new Intent("egg.android.wiseries.wipos.GPS_LOCATION_CHANGED")
                .putExtra(LocationManager.KEY_LOCATION_CHANGED, LocationWidgetTest.located(LocationManager.GPS_PROVIDER)));
        App.idle();
        Robolectric.buildActivity(WiPoSWayPoint.class).setup();

        TabMain activity = App.startTabMain();
        favorites(activity).performItemClick(null, 0, 0);
        App.idle();
        assertEquals("Barcelona_Carrer de Mallorca 401", shown(activity, R.id.id_file));
        assertEquals("Carrer de Mallorca 401 (Barcelona)", shown(activity, R.id.WiPoS_Info_1));
        // getLoad becomes true once a file has loaded.
        assertEquals(Boolean.TRUE, Globals.getInstance().getLoad());
        assertEquals(ToolsTabTest.POINT, prefs.getString("CoordPoint", ""));
    }

    @Test
    public void aShortFixWithoutAnAddressLoadsWithItsWholePoint() {
        // The widget update broadcast activates the widget before any location arrives.
        app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setComponent(new ComponentName(app, WiPoSWidget.class)));
        App.idle();
        Location fix = LocationWidgetTest.located(LocationManager.GPS_PROVIDER);
        fix.setLatitude(41.38791);
        fix.setLongitude(2.18706);
        // The first fix after the widget's activation has the placeholder in place of the address.
        app.sendBroadcast(new Intent("egg.android.wiseries.wipos.GPS_LOCATION_CHANGED").putExtra(LocationManager.KEY_LOCATION_CHANGED, fix));
        App.idle();
        Robolectric.buildActivity(WiPoSWayPoint.class).setup();

        TabMain activity = App.startTabMain();
        favorites(activity).performItemClick(null, 0, 0);
        App.idle();
        assertEquals(App.text(R.string.Tst_Wipos_Activated), shown(activity, R.id.WiPoS_Info_1));
        // Without an address, the file keeps the point as written. All five decimals come back,
        // and the map link uses the same text.
        assertEquals("41.38791+2.18706", prefs.getString("CoordPoint", ""));
        assertEquals(2.18706f, prefs.getFloat("FirstLon", 0), 0.000001f);

        longPressMenu(activity, R.id.Mapa);
        assertEquals(App.text(R.string.WiPoSMaP) + "41.38791+2.18706", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void filesOfAnotherKindAreRefused() throws Exception {
        write("Other.txt", "Some notes about a trip, not a position");
        TabMain activity = App.startTabMain();
        favorites(activity).performItemClick(null, 0, 0);
        App.idle();
        // A file without the expected header is refused, while a header followed by bad data is
        // reported as corrupted. Both toasts quote the file's first 14 characters, as in Some
        // notes abo.
        assertEquals("Not a WiPoS file: Some notes abo", App.toast());
        assertEquals(Boolean.FALSE, Globals.getInstance().getLoad());

        // The refused file is deleted so that position 0 is now the broken file.
        new File(App.folder(), "Other.txt").delete();
        write("Broken.txt", "A-GPS WiPoS (no data)");
        activity = App.startTabMain();
        favorites(activity).performItemClick(null, 0, 0);
        App.idle();
        assertEquals("Corrupted file: A-GPS WiPoS (n", App.toast());
    }

    @Test
    public void cutEmptyOrMalformedFilesLoadNothingAndAreNotMapped() throws Exception {
        String head = "A-GPS WiPoS (WiPoS) \n__________________________\n\n";
        String street = head + "Carrer de Mallorca 401 (Barcelona)\n\n";
        // Each case pairs a file with the text that both the tap's toast and the map item's toast
        // must start with. The cases are: a file cut inside the street, a file cut inside the
        // coordinates, an empty file, and a complete file whose map link holds no numbers.
        String[][] files = {
                {head + "Carrer de Mallo", App.text(R.string.Tst_ErrorOpenFile)},
                {street + "Lt= 41.4036 Lg= 2.17", App.text(R.string.Tst_ErrorOpenFile)},
                {"", App.text(R.string.Tst_NoFormatFile)},
                {street + "Lt= 41.4036 Lg= 2.17436 E: +/-12.0 Alt: 45 m\n\nhttp://maps.google.es/maps?q=north+east\n",
                        App.text(R.string.Tst_NoLoadFAV)}};
        for (String[] file : files) {
            write("Cut.txt", file[0]);
            TabMain activity = App.startTabMain();
            favorites(activity).performItemClick(null, 0, 0);
            App.idle();
            assertTrue(App.toast(), App.toast().startsWith(file[1]));
            // In every case nothing is loaded, and the map item starts no activity.
            assertEquals(Boolean.FALSE, Globals.getInstance().getLoad());
            longPressMenu(activity, R.id.Mapa);
            assertTrue(App.toast(), App.toast().startsWith(file[1]));
            assertNull(shadowOf(activity).getNextStartedActivity());
        }
    }

    /** A long press on the list's first file, then the menu item with the given id. */
    private static void longPressMenu(TabMain activity, int itemId) {
        ListView list = favorites(activity);
        Fragment fragment = activity.getFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":0");
        ContextMenuBuilder menu = new ContextMenuBuilder(activity);
        // The menu info points at row 0, which the fragment reads to pick the file.
        menu.setCurrentMenuInfo(new AdapterView.AdapterContextMenuInfo(list, 0, 0));
        fragment.onCreateContextMenu(menu, list, null);
        MenuItem item = menu.findItem(itemId);
        // onContextItemSelected must report the item as handled.
        assertTrue(fragment.onContextItemSelected(item));
        App.idle();
    }

    @Test
    public void theLongPressMenuMapsSharesAndPublishes() {
        TabMain saved = App.startTabMain();
        ToolsTabTest.takePhoto(saved);
        ((EditText) saved.findViewById(R.id.id_file)).setText("Home");
        App.click(saved.findViewById(R.id.Btn_Save));
        TabMain activity = App.startTabMain();

        longPressMenu(activity, R.id.Mapa);
        // The map item opens the map link text followed by the saved point.
        assertEquals(App.text(R.string.WiPoSMaP) + ToolsTabTest.POINT, shadowOf(activity).getNextStartedActivity().getDataString());

        // With no file loaded, sharing sends plain text containing the street, with a subject that
        // names the file.
        longPressMenu(activity, R.id.Compartir);
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(ToolsTabTest.STREET));
        assertEquals("A-GPS WiPoS: Home\n", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(Intent.ACTION_SEND + " text/plain", send.getAction() + " " + send.getType());
        favorites(activity).performItemClick(null, 0, 0); // loads Home with its photo into the tools
        // Once the photo is loaded, sharing switches to an image whose stream is Home.jpg in the
        // folder.
        longPressMenu(activity, R.id.Compartir);
        send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND + " image/jpg", send.getAction() + " " + send.getType());
        assertEquals(new File(App.folder(), "Home.jpg").toURI().getPath(), send.getParcelableExtra(Intent.EXTRA_STREAM, Uri.class).getPath());

        // Publishing needs an active user: with state FALSE it only shows a toast, and with TRUE
        // it opens the point dialog.
        longPressMenu(activity, R.id.Cloud);
        assertEquals(App.text(R.string.Tst_UsuarioNoActivado), App.toast());
        prefs.edit().putString("WP_UsuarioEstado", "TRUE").commit();
        longPressMenu(activity, R.id.Cloud);
        assertNotNull(activity.getFragmentManager().findFragmentByTag("DialogoPointCloud"));
    }

    private static Intent menu(TabMain activity, int itemId) {
        // Selecting the item only records the started intent, which is read back here.
        activity.onOptionsItemSelected(new RoboMenuItem(itemId));
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void theMenuOpensItsScreens() {
        TabMain activity = App.startTabMain();
        // The place item opens the location source settings, and the good item opens the store
        // link. The share item wraps its text in a chooser.
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, menu(activity, R.id.action_place).getAction());
        assertEquals(App.text(R.string.WiPoSPlay), menu(activity, R.id.action_good).getDataString());
        Intent share = menu(activity, R.id.action_share).getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(App.text(R.string.Line1)));

        Intent about = menu(activity, R.id.action_about);
        About aboutScreen = Robolectric.buildActivity(About.class, about).setup().get();
        App.click(aboutScreen.findViewById(R.id.WiPoS_web));
        assertEquals(App.text(R.string.WiPoSWeb), shadowOf(aboutScreen).getNextStartedActivity().getDataString());

        Intent help = menu(activity, R.id.action_help);
        WiPoSWeb web = Robolectric.buildActivity(WiPoSWeb.class, help).setup().get();
        // The help item opens a WebView that loads the project's web page.
        assertEquals("http://www.studio.example/wipos/", shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void helpLinksToTheWeb() {
        Help help = Robolectric.buildActivity(Help.class).setup().get();
        App.click(help.findViewById(R.id.Text_8));
        assertEquals(App.text(R.string.WiPoSWeb), shadowOf(help).getNextStartedActivity().getDataString());
    }

    @Test
    public void theMapShowsTheLoadedPointAndCyclesItsViews() {
        // The map centers on the seeded point at zoom 14, and it keeps a single fragment after
        // recreate().
        WiPoSMap map = Robolectric.buildActivity(WiPoSMap.class, new Intent(app, WiPoSMap.class)).setup().recreate().get();
        assertEquals(1, map.getSupportFragmentManager().getFragments().size());
        GoogleMap google = ((SupportMapFragment) map.getSupportFragmentManager().getFragments().get(0)).getMap();
        assertEquals(41.4036, google.getCameraPosition().target.latitude, 0.0001);
        assertEquals(2.17436, google.getCameraPosition().target.longitude, 0.0001);
        assertEquals(14f, google.getCameraPosition().zoom, 0f);

        map.onOptionsItemSelected(new RoboMenuItem(R.id.menu_vista));
        assertEquals(GoogleMap.MAP_TYPE_HYBRID, google.getMapType());
        map.onOptionsItemSelected(new RoboMenuItem(R.id.menu_3d));
        assertEquals(70f, google.getCameraPosition().tilt, 0f);
        // The 3D view tilts to 70 degrees and also raises the zoom from 14 to 15. Moving then
        // recenters on the same point.
        assertEquals(15f, google.getCameraPosition().zoom, 0f);
        map.onOptionsItemSelected(new RoboMenuItem(R.id.menu_mover));
        assertEquals(41.4036, google.getCameraPosition().target.latitude, 0.0001);
    }
}

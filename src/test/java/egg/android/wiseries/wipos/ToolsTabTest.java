/*
 * Tests the tools tab's buttons against a stored fix. setUp writes into the preferences the fix
 * the location receiver would store, so each TabMain opens with that position. Helpers take a
 * photo through a camera result, type a name and press save, or save then reopen the file from the
 * Favorites list. The tests then check the files in App.folder(), the toasts, the dialogs, the
 * started intents and the shared Globals.
 */
package egg.android.wiseries.wipos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class ToolsTabTest {
    /**
     * The street as stored, with the city in brackets; the share text must contain it unchanged.
     */
    static final String STREET = "Carrer de Mallorca 401 (Barcelona)";
    /**
     * The coordinates line as stored; its longitude 2.17436 is written here, not derived from
     * POINT.
     */
    static final String COORDS = "Lt= 41.4036 Lg= 2.17436 E: +/-12.0 Alt: 45 m";
    /**
     * The latitude and longitude joined by '+', as used after maps?q= and after the map string.
     */
    static final String POINT = "41.40362949999999+2.1743558";

    private Context app;

    @Before
    public void setUp() throws Exception {
        App.newProcess();
        app = App.device();
        // Every test starts with the fix already stored, before any TabMain is built.
        seedFix(app);
    }

    /** The fix that LocationUpdatesBroadcastReceiver stores. */
    static void seedFix(Context app) {
        // Coord is written as longitude, latitude, altitude, and this is what the saved KML
        // contains, 45.0 included; FirstLat and FirstLon are floats.
        app.getSharedPreferences("WiPoSPreferences", 0).edit()
                .putString("WaypointS", STREET).putString("WaypointC", COORDS)
                .putString("Coord", "2.1743558,41.40362949999999,45.0").putString("CoordPoint", POINT)
                .putFloat("FirstLat", 41.4036f).putFloat("FirstLon", 2.17436f).commit();
    }

    /**
     * Presses the camera button and answers its capture intent with an 8 by 6 bitmap in the "data"
     * extra. receiveResult delivers it to the activity's result handler, and the same bitmap is
     * returned so callers can check it by identity.
     */
    static Bitmap takePhoto(TabMain activity) {
        App.click(activity.findViewById(R.id.Btn_Camera));
        ShadowActivity.IntentForResult capture = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        Bitmap bitmap = Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888);
        shadowOf(activity).receiveResult(capture.intent, Activity.RESULT_OK, new Intent().putExtra("data", bitmap));
        return bitmap;
    }

    /**
     * The typed name decides the saved files' names, such as Home.kml and Home.txt.
     */
    private static void save(TabMain activity, String name) {
        ((EditText) activity.findViewById(R.id.id_file)).setText(name);
        App.click(activity.findViewById(R.id.Btn_Save));
    }

    /** Saves a position, then opens it from the Favorites tab of the reopened TabMain. */
    static TabMain savedAndLoaded(String name) {
        save(App.startTabMain(), name);
        TabMain activity = App.startTabMain();
        activity.mViewPager.setCurrentItem(0);
        App.idle();
        ListView list = (ListView) activity.findViewById(R.id.LstContenido);
        list.performItemClick(null, 0, 0);
        App.idle();
        return activity;
    }

    /**
     * Choosing a distance clears the interval and checks the first interval button, and choosing
     * an interval clears the distance. RD_3 gives a distance of 50, and RI_4 gives an interval of
     * 120000 ms, that is 2 minutes.
     */
    @Test
    public void distanceAndIntervalExcludeEachOther() {
        TabMain activity = App.startTabMain();
        Globals g = Globals.getInstance();

        App.click(activity.findViewById(R.id.RD_3));
        assertEquals(50, g.getDistance());
        assertEquals(0, g.getInterval());
        assertEquals(R.id.RI_1, ((RadioGroup) activity.findViewById(R.id.RG_Interval)).getCheckedRadioButtonId());
        assertTrue(g.getCambio());

        App.click(activity.findViewById(R.id.RI_4));
        assertEquals(120000, g.getInterval());
        assertEquals(0, g.getDistance());
        assertEquals(R.id.RD_1, ((RadioGroup) activity.findViewById(R.id.RG_Distance)).getCheckedRadioButtonId());
    }

    /**
     * Saving writes .kml, .txt and, after a photo, a non-empty .jpg under the typed name. It then
     * finishes the activity, starts TabMain again and stores the name as Filename.
     */
    @Test
    public void saveWritesKmlTxtAndPhotoThenReopens() throws Exception {
        TabMain activity = App.startTabMain();
        takePhoto(activity);
        save(activity, "Home");

        String kml = new String(Files.readAllBytes(new File(App.folder(), "Home.kml").toPath()), StandardCharsets.UTF_8);
        assertTrue(kml, kml.contains("<coordinates>2.1743558,41.40362949999999,45.0</coordinates>"));
        String txt = new String(Files.readAllBytes(new File(App.folder(), "Home.txt").toPath()), StandardCharsets.UTF_8);
        assertTrue(txt, txt.startsWith("A-GPS WiPoS (WiPoS)") && txt.contains(STREET) && txt.contains(COORDS));
        assertTrue(new File(App.folder(), "Home.jpg").length() > 0);

        assertTrue(activity.isFinishing());
        assertEquals(TabMain.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Home", app.getSharedPreferences("WiPoSPreferences", 0).getString("Filename", ""));
    }

    /**
     * The suggested name is the city, an underscore and the street, with '/' turned into '-'. With
     * no address it is "WiPoS_" followed by digits, a different form from the waypoint's time
     * names.
     */
    @Test
    public void theNameTakesTheAddressWithoutItsSlashesOrElseTheTime() {
        DeviceGeocoder.addresses.get(0).setAddressLine(0, "Carrer de Mallorca 401/403");
        TabMain activity = App.startTabMain();
        assertEquals("Barcelona_Carrer de Mallorca 401-403", ((EditText) activity.findViewById(R.id.id_file)).getText().toString());

        DeviceGeocoder.addresses = new java.util.ArrayList<android.location.Address>();
        activity = App.startTabMain();
        String name = ((EditText) activity.findViewById(R.id.id_file)).getText().toString();
        assertTrue(name, name.matches("WiPoS_\\d+"));
    }

    @Test
    public void saveWithoutStorageOnlySaysSo() {
        TabMain activity = App.startTabMain();
        // Storage is unmounted only after the activity has started, so only the save sees it;
        // nothing is written and the activity stays open.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        save(activity, "Home");

        assertEquals(App.text(R.string.Tst_SDNotAvailable), App.toast());
        assertFalse(App.folder().exists());
        assertFalse(activity.isFinishing());
    }

    /**
     * Rename is refused with a toast until a file has been loaded. On a loaded file, the dialog's
     * new name replaces the old one in the files' names.
     */
    @Test
    public void renameNeedsALoadedFileThenRenamesItsFiles() {
        TabMain fresh = App.startTabMain();
        App.click(fresh.findViewById(R.id.Btn_Rename));
        assertEquals(App.text(R.string.Tst_Need2Load), App.toast());

        TabMain activity = savedAndLoaded("Home");
        assertEquals("Home", ((EditText) activity.findViewById(R.id.id_file)).getText().toString());
        App.click(activity.findViewById(R.id.Btn_Rename));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        App.first(dialog.getWindow().getDecorView(), EditText.class).setText("Work");
        // The dialog's positive button is drawn in the app's accent color.
        assertEquals(app.getColor(R.color.Accent), dialog.getButton(DialogInterface.BUTTON_POSITIVE).getCurrentTextColor());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        App.idle();

        assertTrue(new File(App.folder(), "Work.kml").exists());
        assertTrue(new File(App.folder(), "Work.txt").exists());
        assertFalse(new File(App.folder(), "Home.txt").exists());
    }

    /**
     * Confirming the delete removes the loaded file's .kml and .txt and empties the street and
     * name fields.
     */
    @Test
    public void deleteRemovesTheFilesAndEmptiesTheFields() {
        TabMain activity = savedAndLoaded("Home");
        TextView street = (TextView) activity.findViewById(R.id.WiPoS_Info_1);
        EditText name = (EditText) activity.findViewById(R.id.id_file);
        assertEquals(STREET, street.getText().toString());
        App.click(activity.findViewById(R.id.Btn_Trash));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Here the negative button carries the accent color.
        assertEquals(app.getColor(R.color.Accent), dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getCurrentTextColor());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        App.idle();

        assertFalse(new File(App.folder(), "Home.kml").exists());
        assertFalse(new File(App.folder(), "Home.txt").exists());
        assertEquals("", street.getText().toString());
        assertEquals("", name.getText().toString());
    }

    /**
     * While the camera is denied, the click asks for it with request code 4. The queue of
     * results-to-start is read twice, so a second pending start would fail the test. Once the
     * permission is granted, the photo taken is the one shown in the preview.
     */
    @Test
    public void cameraAsksForItsPermissionThenShowsThePhoto() {
        shadowOf(App.device()).denyPermissions(Manifest.permission.CAMERA);
        TabMain activity = App.startTabMain();
        App.click(activity.findViewById(R.id.Btn_Camera));
        assertEquals(4, shadowOf(activity).getLastRequestedPermission().requestCode);
        shadowOf(activity).getNextStartedActivityForResult();
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        shadowOf(App.device()).grantPermissions(Manifest.permission.CAMERA);
        Bitmap photo = takePhoto(activity);
        ImageView preview = (ImageView) activity.findViewById(R.id.PhotoPreView);
        assertSame(photo, ((BitmapDrawable) preview.getDrawable()).getBitmap());
    }

    /**
     * Before any photo, the preview click only shows a toast and starts nothing. After a photo, it
     * opens WiPoSView, which shows the same bitmap.
     */
    @Test
    public void photoPreviewOpensThePhotoOnceTaken() {
        TabMain activity = App.startTabMain();
        App.click(activity.findViewById(R.id.PhotoPreView));
        assertEquals(App.text(R.string.Tst_NoPhoto), App.toast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        Bitmap photo = takePhoto(activity);
        App.click(activity.findViewById(R.id.PhotoPreView));
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(WiPoSView.class.getName(), view.getComponent().getClassName());
        WiPoSView shown = Robolectric.buildActivity(WiPoSView.class, view).setup().get();
        assertSame(photo, ((BitmapDrawable) ((ImageView) shown.findViewById(R.id.MyView)).getDrawable()).getBitmap());
    }

    /**
     * Without a photo, share sends text/plain with the street, the coordinates and the maps link,
     * wrapped in a chooser. With a photo and a name, it sends image/jpg whose stream points to
     * that name's .jpg in the app's folder.
     */
    @Test
    public void shareSendsThePositionAndThePhoto() {
        TabMain activity = App.startTabMain();
        App.click(activity.findViewById(R.id.Btn_ShareLoc));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        assertEquals(Intent.ACTION_SEND + " text/plain", send.getAction() + " " + send.getType());
        assertTrue(text, text.contains(STREET) && text.contains(COORDS) && text.contains("maps?q=" + POINT));

        takePhoto(activity);
        ((EditText) activity.findViewById(R.id.id_file)).setText("Home");
        App.click(activity.findViewById(R.id.Btn_ShareLoc));
        send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND + " image/jpg", send.getAction() + " " + send.getType());
        assertTrue(String.valueOf(send.getParcelableExtra(Intent.EXTRA_STREAM, Uri.class)).endsWith("/A-GPS WiPoS/Home.jpg"));
    }

    /**
     * A click on either info line opens the map string followed by POINT. Once the street is
     * empty, the click starts nothing.
     */
    @Test
    public void streetAndCoordinatesOpenTheMapOnceShown() {
        TabMain activity = App.startTabMain();
        String map = App.text(R.string.WiPoSMaP) + POINT;
        App.click(activity.findViewById(R.id.WiPoS_Info_1));
        assertEquals(map, shadowOf(activity).getNextStartedActivity().getDataString());
        App.click(activity.findViewById(R.id.WiPoS_Info_2));
        assertEquals(map, shadowOf(activity).getNextStartedActivity().getDataString());

        ((TextView) activity.findViewById(R.id.WiPoS_Info_1)).setText("");
        App.click(activity.findViewById(R.id.WiPoS_Info_1));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /**
     * Checking auto mode sets the Globals flag and starts WiPoSSearch, which registers one update
     * request. Unchecking it clears the flag, removes the requests, shows the manual-mode toast
     * and sets widget 7's type line to manual.
     */
    @Test
    public void autoStartsTheSearchAndManualStopsTheUpdates() {
        AppWidgetManager widgets = App.widget(7);
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        TabMain activity = App.startTabMain();

        App.click(activity.findViewById(R.id.check_Auto_Man));
        assertTrue(Globals.getInstance().getAutoMan());
        Intent search = shadowOf(activity).getNextStartedActivity();
        assertEquals(WiPoSSearch.class.getName(), search.getComponent().getClassName());
        Robolectric.buildActivity(WiPoSSearch.class, search).setup();
        assertEquals(1, shadowOf(locations).getLocationUpdatePendingIntents().size());

        App.click(activity.findViewById(R.id.check_Auto_Man));
        assertFalse(Globals.getInstance().getAutoMan());
        assertEquals(App.text(R.string.Tst_ManualMODE), App.toast());
        assertTrue(shadowOf(locations).getLocationUpdatePendingIntents().isEmpty());
        TextView type = (TextView) shadowOf(widgets).getViewFor(7).findViewById(R.id.WiPoS_Type);
        assertEquals("WiPoS Manual", type.getText().toString());
    }

    /**
     * Only when WP_UsuarioEstado holds the string "TRUE" does the cloud button open the
     * description dialog under the tag checked here; otherwise it shows a toast.
     */
    @Test
    public void cloudButtonAsksForADescriptionOnlyForAnActivatedUser() {
        TabMain activity = App.startTabMain();
        App.click(activity.findViewById(R.id.Btn_Cloud));
        assertEquals(App.text(R.string.Tst_UsuarioNoActivado), App.toast());
        assertNull(activity.getFragmentManager().findFragmentByTag("DialogoPointCloud"));

        SharedPreferences prefs = app.getSharedPreferences("WiPoSPreferences", 0);
        prefs.edit().putString("WP_UsuarioEstado", "TRUE").commit();
        App.click(activity.findViewById(R.id.Btn_Cloud));
        assertNotNull(activity.getFragmentManager().findFragmentByTag("DialogoPointCloud"));
    }
}

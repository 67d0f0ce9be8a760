/*
 * Robolectric tests of the cloud features against a local CloudServer: registering the user from
 * the settings screen, publishing a point, the Cloud tab's team list, a team's map, and the admin
 * role menu. Each test starts from a new process and device, and the server is started both before
 * and after each test, so a test may stop it midway. Results are checked on the server itself, by
 * asking it through App.server and matching XOR-encoded XML elements. Some tests hold the app's
 * AsyncTasks in a queue, so they can stop or start the server between one request and the next.
 */
package egg.android.wiseries.wipos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Address;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Queue;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;

import wiposserver.CloudServer;

@RunWith(RobolectricTestRunner.class)
public class CloudTest {
    private Application app;
    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        App.newProcess();
        app = App.device();
        // The app's preferences file. Tests read the registration state from it and seed that
        // state directly.
        prefs = app.getSharedPreferences("WiPoSPreferences", 0);
        CloudServer.start();
    }

    @After
    public void tearDown() throws Exception {
        CloudServer.start(); // a server that a test stopped comes back for the next one
    }

    private Ajustes openSettings() {
        TabMain activity = App.startTabMain();
        // Choosing the settings item only records the started intent. Ajustes is then built from
        // that same intent, so it sees whatever TabMain put in it.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_settings));
        Intent settings = org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(Ajustes.class.getName(), settings.getComponent().getClassName());
        Ajustes ajustes = Robolectric.buildActivity(Ajustes.class, settings).setup().get();
        App.idle();
        return ajustes;
    }

    private void register(String alias) throws Exception {
        Ajustes ajustes = openSettings();
        App.click(ajustes.findViewById(R.id.BtnUsuarioMail));
        // Item 0 of the account chooser is the single account added to the AccountManager.
        // Choosing it fills the mail field.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        App.idle();
        assertEquals("user@mail.example", ((TextView) ajustes.findViewById(R.id.TxtUsuarioMail)).getText().toString());
        ((EditText) ajustes.findViewById(R.id.TxtUsuarioAlias)).setText(alias);
        App.click(ajustes.findViewById(R.id.BtnUsuarioAlias));
        // Registration ends in background tasks, so the test waits for the registered flag instead
        // of checking right after the click.
        App.await(() -> prefs.getBoolean("WP_Usuario_AltaAPP", false));
        assertTrue(((Switch) ajustes.findViewById(R.id.SwtUsuarioEstado)).isChecked());
    }

    @Test
    public void registrationAddsTheUserThenUpdatesIt() throws Exception {
        shadowOf(AccountManager.get(app)).addAccount(new Account("user@mail.example", "com.google"));
        register("Walker");
        assertEquals("TRUE", prefs.getString("WP_UsuarioEstado", ""));
        assertEquals("user@mail.example", prefs.getString("WP_UsuarioId", ""));
        String stored = App.server("_WP_Query_User_InAPP.php", "user@mail.example");
        assertTrue(stored, stored.contains("<User_Alias>" + StringXORerBase64.encode("Walker", App.KEY) + "</User_Alias>"));

        prefs.edit().clear().commit(); // the app installed again: the server knows the user
        // The second registration finds the user already on the server and must update the alias,
        // not add a second user.
        register("Runner");
        stored = App.server("_WP_Query_User_InAPP.php", "user@mail.example");
        assertTrue(stored, stored.contains("<User_Alias>" + StringXORerBase64.encode("Runner", App.KEY) + "</User_Alias>"));
        // Splitting on the opening tag gives one piece more than there are users, hence the minus
        // one. Exactly one user must remain.
        assertEquals(1, stored.split("<User>").length - 1);
    }

    /** The app's background tasks, held until the test runs them. */
    private final Queue<Runnable> tasks = new ArrayDeque<Runnable>();

    /**
     * Runs the oldest held task, then idles the looper. That delivers the task's result to the
     * main thread, which may queue the next task.
     */
    private void runTask() {
        tasks.remove().run();
        App.idle();
    }

    private void runTasks() {
        // Loops until the queue is empty, because running one task can queue another, so a whole
        // chain of requests runs to its end.
        while (!tasks.isEmpty()) {
            runTask();
        }
    }

    @Test
    public void registrationThatLosesTheServerRegistersNobody() throws Exception {
        shadowOf(AccountManager.get(app)).addAccount(new Account("user@mail.example", "com.google"));
        Ajustes ajustes = openSettings();
        // From here every AsyncTask goes into the queue instead of running, so the test decides
        // when each server request happens.
        ShadowPausedAsyncTask.overrideExecutor(tasks::add);
        App.click(ajustes.findViewById(R.id.BtnUsuarioMail));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ((EditText) ajustes.findViewById(R.id.TxtUsuarioAlias)).setText("Walker");
        View register = ajustes.findViewById(R.id.BtnUsuarioAlias);

        App.click(register);
        runTask(); // the check: a new user
        CloudServer.stop(); // then adding it fails
        runTasks();
        // A failed add shows the no-connection toast and leaves the registered flag false.
        assertEquals(App.text(R.string.Tst_NoConexionInternet), App.toast());
        assertFalse(prefs.getBoolean("WP_Usuario_AltaAPP", false));

        App.click(register);
        runTask(); // the check itself fails: no update follows, even once the server is back
        CloudServer.start();
        // The user is put on the server directly while the rest of the failed check's chain is
        // still queued. The flag staying false shows that nothing was sent after the failed check.
        App.server("_WP_Add_User_ToAPP.php", "user@mail.example", "Walker", "1448578800000", "1448578800000", "FREE",
                "1480114800000", "TRUE", "TRUE");
        runTasks();
        assertFalse(prefs.getBoolean("WP_Usuario_AltaAPP", false));

        App.click(register);
        // This time the user added above exists, so the failure falls on the update step.
        runTask(); // the check finds the user
        CloudServer.stop(); // then updating it fails
        runTasks();
        assertEquals(App.text(R.string.Tst_NoConexionInternet), App.toast());
        assertFalse(prefs.getBoolean("WP_Usuario_AltaAPP", false));
    }

    @Test
    public void registrationNeedsAnAliasAndAnAccount() {
        Ajustes ajustes = openSettings();
        // With no alias the button stops at the alias toast. With an alias but no chosen account
        // it asks for the mail, and the user state stays FALSE.
        App.click(ajustes.findViewById(R.id.BtnUsuarioAlias));
        assertEquals(App.text(R.string.Tst_AliasNoValido), App.toast());
        ((EditText) ajustes.findViewById(R.id.TxtUsuarioAlias)).setText("Walker");
        App.click(ajustes.findViewById(R.id.BtnUsuarioAlias));
        assertEquals(App.text(R.string.Tst_HintMailRegistro), App.toast());
        assertEquals("FALSE", prefs.getString("WP_UsuarioEstado", ""));
    }

    /** A user activated by registration, with a fix stored. */
    private void activated(String account) {
        // Seeds a stored location reading, so the app has a point to publish.
        ToolsTabTest.seedFix(app);
        // Writes the preferences a finished registration would leave, without any round trip to
        // the server.
        prefs.edit().putString("WP_UsuarioEstado", "TRUE").putBoolean("WP_Usuario_AltaAPP", true)
                .putString("WP_UsuarioId", account).putString("WP_UsuarioAlias", "Walker").commit();
    }

    /** Another phone's point, published as the app does. */
    private static void published(String user, String lat, String lon, String description, String code, String country)
            throws Exception {
        // Arguments follow the order of the insert service. The country is passed twice, and the
        // description goes in the field the location query returns as User_Distance.
        App.server("_WP_Insert_Loc_ToCloud.php", user, "Other", lat, lon, "1448578800000", "GPS", "5.0", "10",
                description, code, country, country);
    }

    @Test
    public void publishingSendsThePointWithItsDescriptionAndCountry() throws Exception {
        activated("user@mail.example");
        TabMain activity = App.startTabMain();
        publish(activity, "Sagrada Familia");
        // Publishing runs in the background, and the saved toast marks its end.
        App.await(() -> App.text(R.string.Tst_SavedCloud).equals(App.toast()));

        String teams = App.server("_WP_Query_Cloud_ByUser.php", "user@mail.example");
        // The country code of the geocoded address becomes the team id. The country name is the
        // key for querying that team's points.
        assertTrue(teams, teams.contains("<Team_Id>" + StringXORerBase64.encode("ES", App.KEY) + "</Team_Id>"));
        String points = App.server("_WP_Query_Locs_ByCloud.php", "Spain", "user@mail.example");
        assertTrue(points, points.contains("<User_Distance>" + StringXORerBase64.encode("Sagrada Familia", App.KEY) + "</User_Distance>"));
        assertTrue(points, points.contains("<User_Lat>" + StringXORerBase64.encode("41.4036", App.KEY) + "</User_Lat>"));

        DeviceGeocoder.addresses = new ArrayList<Address>(); // no address for the point: it goes in no team
        publish(activity, "Beach");
        App.await(() -> App.text(R.string.Tst_SavedCloud).equals(App.toast()));
        // A point with no address is stored under an empty country name, so it is queried with an
        // empty team.
        points = App.server("_WP_Query_Locs_ByCloud.php", "", "user@mail.example");
        assertTrue(points, points.contains("<User_Distance>" + StringXORerBase64.encode("Beach", App.KEY) + "</User_Distance>"));

        // With the server stopped, the same flow ends with the no-connection toast instead of the
        // saved one.
        CloudServer.stop();
        publish(activity, "Park");
        App.await(() -> App.text(R.string.Tst_NoConexionInternet).equals(App.toast()));
    }

    private void publish(TabMain activity, String description) {
        App.click(activity.findViewById(R.id.Btn_Cloud));
        android.app.AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The description field is the first EditText among the dialog's views.
        App.first(dialog.getWindow().getDecorView(), EditText.class).setText(description);
        Button send = dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE);
        // The positive button must already show the accent color when the dialog opens.
        assertEquals(app.getColor(R.color.Accent), send.getCurrentTextColor());
        send.performClick();
        App.idle();
    }

    /** The Cloud tab's list, once it shows one team. */
    private static ListView teamList(TabMain activity) throws InterruptedException {
        // Page 2 of the pager is the Cloud tab. Its list fills in the background, so the helper
        // waits until exactly one team is shown.
        activity.mViewPager.setCurrentItem(2);
        App.idle();
        ListView list = (ListView) activity.findViewById(R.id.list);
        App.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        return list;
    }

    private static String teamName(ListView list, int position) {
        return ((ItemTeam) list.getAdapter().getItem(position)).getTeam_Name();
    }

    @Test
    public void theCloudTabListsTheUsersTeamsAndRefreshes() throws Exception {
        activated("user@mail.example");
        published("user@mail.example", "41.4036", "2.17436", "Home", "ES", "Spain");
        // Only teams where this user has published are listed. The other user's point in France
        // adds no team for this user.
        published("someone@mail.example", "48.8584", "2.2945", "Tower", "FR", "France");
        TabMain activity = App.startTabMain();
        ListView list = teamList(activity);
        assertEquals("Spain", teamName(list, 0));

        published("user@mail.example", "48.8606", "2.3376", "Museum", "FR", "France");
        App.click(activity.findViewById(R.id.Btn_Refresh));
        // Refresh reloads the teams from the server, and France is listed after Spain.
        App.await(() -> list.getAdapter().getCount() == 2);
        assertEquals("France", teamName(list, 1));

        CloudServer.stop();
        App.click(activity.findViewById(R.id.Btn_Refresh));
        App.await(() -> App.text(R.string.Tst_NoConexionInternet).equals(App.toast()));
    }

    @Test
    public void aTeamOpensItsMapWithAMarkerForEachLocation() throws Exception {
        activated("user@mail.example");
        published("user@mail.example", "41.4036", "2.17436", "Home", "ES", "Spain");
        // A point with an empty description gets a placeholder snippet on its marker.
        published("user@mail.example", "41.3851", "2.1734", "", "ES", "Spain");
        TabMain activity = App.startTabMain();
        ListView list = teamList(activity);
        list.performItemClick(null, 0, 0);
        App.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(WiPoSMapLoc.class.getName(), opened.getComponent().getClassName());

        // The map activity is recreated after setup, and it must still hold a single map fragment
        // rather than a second one added on top.
        WiPoSMapLoc map = Robolectric.buildActivity(WiPoSMapLoc.class, opened).setup().recreate().get();
        App.idle();
        assertEquals(1, map.getSupportFragmentManager().getFragments().size());
        GoogleMap google = ((SupportMapFragment) map.getSupportFragmentManager().getFragments().get(0)).getMap();
        assertEquals(2, google.getMarkers().size());
        Marker home = google.getMarkers().get(0);
        // The marker title is the geocoded street with the locality in parentheses. The snippet is
        // the description between dashes.
        assertEquals("Carrer de Mallorca 401 (Barcelona)", home.getTitle());
        assertEquals("- Home -", home.getSnippet());
        assertEquals("- No Description -", google.getMarkers().get(1).getSnippet());

        map.onOptionsItemSelected(new RoboMenuItem(R.id.menu_vista));
        assertEquals(GoogleMap.MAP_TYPE_HYBRID, google.getMapType());
        map.onOptionsItemSelected(new RoboMenuItem(R.id.menu_3d));
        assertEquals(70f, google.getCameraPosition().tilt, 0f);

        // Tapping a marker's info window opens a dialog. Its positive button starts navigation to
        // the point, and its negative button shares the address.
        google.getOnInfoWindowClickListener().onInfoWindowClick(home);
        App.idle();
        android.app.AlertDialog touch = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getColor(R.color.Accent), touch.getButton(android.content.DialogInterface.BUTTON_NEGATIVE).getCurrentTextColor());
        touch.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        App.idle();
        Intent navigate = shadowOf(map).getNextStartedActivity();
        // The navigation link carries the point's latitude as the start of its destination.
        assertTrue(navigate.getDataString(), navigate.getDataString().startsWith("http://maps.google.com/maps?daddr=41.403"));

        google.getOnInfoWindowClickListener().onInfoWindowClick(home);
        App.idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
        App.idle();
        // Sharing goes through a chooser, so the actual send intent is the chooser's EXTRA_INTENT.
        Intent share = shadowOf(map).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("Carrer de Mallorca 401 (Barcelona)"));

        new DialogoTouchList().show(map.getFragmentManager(), "DialogoTouchList");
        App.idle();
        ListView items = ShadowAlertDialog.getLatestAlertDialog().getListView();
        // The touch list dialog offers three entries, the first of them Email.
        assertEquals(3, items.getAdapter().getCount());
        assertEquals("Email", ((TextView) items.getAdapter().getView(0, null, items)).getText().toString());
    }

    @Test
    public void aQueryAnsweredOnceItsScreenIsGoneShowsNothing() throws Exception {
        activated("user@mail.example");
        published("user@mail.example", "41.4036", "2.17436", "Home", "ES", "Spain");
        // Held tasks let the team query be answered after the screen is gone.
        ShadowPausedAsyncTask.overrideExecutor(tasks::add);
        ActivityController<TabMain> screen = Robolectric.buildActivity(TabMain.class).setup();
        App.idle();
        // Runs the queries queued during startup, so the team list is filled before the tap.
        runTasks();
        teamList(screen.get()).performItemClick(null, 0, 0);
        // The screen is destroyed while the tap's query is still queued. Running it afterwards
        // must start no map activity.
        screen.pause().stop().destroy();
        runTasks();
        assertEquals(null, shadowOf(screen.get()).getNextStartedActivity());
    }

    @Test
    public void aTeamWithoutLocationsShowsTheCommunityDialogAndAnInactiveUserNoMap() throws Exception {
        activated("user@mail.example");
        published("user@mail.example", "41.4036", "2.17436", "Home", "ES", "Spain");
        TabMain activity = App.startTabMain();
        ListView list = teamList(activity);
        // After CloudServer.reset() the listed team has no locations on the server. The tap then
        // shows a dialog and starts no map.
        CloudServer.reset();
        list.performItemClick(null, 0, 0);
        App.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());

        // An inactive user is caught before any query is sent: the tap only shows the toast,
        // without waiting.
        prefs.edit().putString("WP_UsuarioEstado", "FALSE").commit();
        list.performItemClick(null, 0, 0);
        assertEquals(App.text(R.string.Tst_UsuarioNoActivado), App.toast());
    }

    @Test
    public void theAdminRoleMenuStoresTheRoleAndReloadsTheTeams() throws Exception {
        activated("admin.user@mail.example");
        published("admin.user@mail.example", "41.4036", "2.17436", "Home", "ES", "Spain");
        published("someone@mail.example", "48.8584", "2.2945", "Tower", "FR", "France");
        TabMain activity = App.startTabMain();
        ListView list = teamList(activity);

        // Finds the Cloud tab's fragment by the tag the pager adapter gives page 2.
        android.app.Fragment cloud = activity.getFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":2");
        com.android.internal.view.menu.ContextMenuBuilder menu = new com.android.internal.view.menu.ContextMenuBuilder(activity);
        cloud.onCreateContextMenu(menu, list, null);
        // The menu holds four role items. Choosing the second, master, also lists the other user's
        // France team, so the list grows to two. Choosing the fourth, free, brings it back to the
        // user's single team.
        assertEquals(4, menu.size());
        assertEquals(R.id.adm_master, menu.getItem(1).getItemId());
        cloud.onContextItemSelected(menu.getItem(1));
        assertEquals("adm_master", prefs.getString("WP_UserAdm", ""));
        App.await(() -> list.getAdapter().getCount() == 2);

        cloud.onContextItemSelected(menu.getItem(3));
        assertEquals("adm_free", prefs.getString("WP_UserAdm", ""));
        App.await(() -> list.getAdapter().getCount() == 1);
    }
}

/*
 * Test helpers that play the device, the home screen and other phones for the Robolectric tests.
 * Tests call newProcess and then device first, as their setUp methods do, so every test starts
 * from a clean Globals and a known device. newProcess clears the static state. device grants
 * permissions, mounts storage, enables both location providers and gives the DeviceGeocoder shadow
 * one address. The remaining helpers start screens, drain the main looper, poll until a condition
 * holds, query the server with encoded values, and search view trees.
 */
package egg.android.wiseries.wipos;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.location.Address;
import android.location.LocationManager;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.lang.reflect.Field;
import java.util.Collections;
import java.util.Locale;
import java.util.function.BooleanSupplier;

/** The device's part in the tests, and ways to reach into what the app shows. */
final class App {
    private App() {
    }

    /** A new process for the app: Globals starts empty, as it does on a phone. */
    static void newProcess() throws Exception {
        // Clearing the private static field by reflection acts like a process restart, so state
        // left by an earlier test does not carry over.
        Field instance = Globals.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // TabMain keeps a photo in its own static field outside Globals, so that field is cleared
        // separately.
        TabMain.photo = null;
    }

    /** Permissions granted and external storage mounted. */
    static Application device() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.CAMERA, Manifest.permission.GET_ACCOUNTS);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        Address address = new Address(Locale.getDefault());
        address.setAddressLine(0, "Carrer de Mallorca 401");
        address.setLocality("Barcelona");
        address.setCountryCode("ES");
        address.setCountryName("Spain");
        // Tests that need no address or a geocoder failure change these static fields afterwards.
        // Setting failure to null here undoes a failure left by an earlier test.
        DeviceGeocoder.addresses = Collections.singletonList(address);
        DeviceGeocoder.failure = null;
        return app;
    }

    /** A WiPoS widget on the home screen, with the given id. */
    static AppWidgetManager widget(int id) {
        Application app = RuntimeEnvironment.getApplication();
        AppWidgetProviderInfo info = new AppWidgetProviderInfo();
        info.provider = new ComponentName(app, WiPoSWidget.class);
        info.initialLayout = R.layout.widget_main;
        AppWidgetManager widgets = AppWidgetManager.getInstance(app);
        shadowOf(widgets).addBoundWidget(id, info);
        return widgets;
    }

    static TabMain startTabMain() {
        // setup() drives the activity through create, start and resume. Idling afterwards runs
        // whatever those callbacks posted before the activity is returned.
        TabMain activity = Robolectric.buildActivity(TabMain.class).setup().get();
        idle();
        return activity;
    }

    static void idle() {
        ShadowLooper.idleMainLooper();
    }

    /** Lets the app's background tasks and the main looper run until the condition holds. */
    static void await(BooleanSupplier condition) throws InterruptedException {
        // Polls up to 500 times with a 20 ms sleep each, about 10 s in all, idling the main looper
        // between checks so results posted by background tasks get delivered. The condition is
        // checked once more after the loop, so success on the last round does not throw.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle();
        }
        if (!condition.getAsBoolean()) {
            throw new AssertionError("the app did not get there in 10 s");
        }
    }

    /** Asks the app's server as another phone would; each value is encoded as the app does. */
    static String server(String service, String... values) throws IOException {
        // Each value becomes a numbered parameter in order: three values give ?v01=, &v02= and
        // &v03=. Each value is first XOR-encoded to Base64 with KEY, then URL-encoded so
        // characters such as + and / survive the query string.
        StringBuilder url = new StringBuilder("http://service.example/Rest_Services/").append(service);
        for (int i = 0; i < values.length; i++) {
            url.append(i == 0 ? '?' : '&').append(String.format("v%02d=", i + 1))
                    .append(URLEncoder.encode(StringXORerBase64.encode(values[i], KEY), "UTF-8"));
        }
        // The whole response body is read as UTF-8 text. Tests search it for XML elements whose
        // contents are encoded the same way.
        try (InputStream in = new URL(url.toString()).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    static final String KEY = "YOUR_XOR_KEY";

    static File folder() {
        return new File(Environment.getExternalStorageDirectory(), "A-GPS WiPoS");
    }

    static String toast() {
        // String.valueOf turns a missing toast into the text "null". Comparisons against it then
        // fail instead of throwing.
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }

    static String text(int resId) {
        return RuntimeEnvironment.getApplication().getString(resId);
    }

    static void click(View view) {
        view.performClick();
        idle();
    }

    @SuppressWarnings("unchecked")
    static <T extends View> T first(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return (T) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = first(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}

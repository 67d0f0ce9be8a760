/*
 * Opens the app's launcher activity under Robolectric and reports what it shows. It looks up the
 * MAIN/LAUNCHER entry in the package's manifest, loads that class by name and builds the activity
 * through its full setup. It then idles the main looper, prints the action bar tabs and every
 * visible text, and draws the decor view into a bitmap that it saves as a PNG.
 */
package egg.android.wiseries.wipos;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

import wiposserver.CloudServer;

/**
 * The start: opens the app as a phone's launcher would (the manifest's MAIN/LAUNCHER activity),
 * with the cloud server's stand-in up, prints the texts on its screen and writes a picture of it
 * to target/screen.png.
 * Run with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    /**
     * The GraphicsMode NATIVE annotation on the class is what lets root.draw produce real pixels
     * for the picture.
     */
    @Test
    public void start() throws Exception {
        // The cloud server is started before the activity is built.
        CloudServer.start();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The first match is taken; if the manifest had no launcher activity, get(0) would throw
        // and the test would stop here.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(launch, 0).get(0);
        // asSubclass throws a ClassCastException if the named class is not an Activity.
        Class<? extends Activity> main = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(main, launch).setup().get();
        // Runs what setup posted to the main looper, so the tabs and texts are in their settled
        // state.
        ShadowLooper.idleMainLooper();

        System.out.println("== " + main.getSimpleName() + ": " + activity.getTitle());
        ActionBar bar = activity.getActionBar();
        for (int i = 0; i < bar.getTabCount(); i++) {
            System.out.println("tab " + bar.getTabAt(i).getText()
                    + (i == bar.getSelectedNavigationIndex() ? "  [selected]" : ""));
        }
        View root = activity.getWindow().getDecorView();
        printTexts(root);

        // The bitmap takes the decor view's size after setup's layout; createBitmap throws if
        // either side is 0.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The relative path resolves against the working directory, under Maven the module's root.
        File png = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality of 100 does not affect the file.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + png.getAbsolutePath());
    }

    /**
     * Walks the view tree depth first, skipping any view that is not VISIBLE together with all its
     * children. It prints a TextView's text, or its hint in brackets when the text is empty, and
     * prints nothing when both are empty.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            String shown = text.getText().length() > 0 ? text.getText().toString()
                    : text.getHint() == null ? "" : "(" + text.getHint() + ")";
            if (!shown.isEmpty()) {
                System.out.println("  " + shown);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}

/*
 * Tests how TabMain starts. With default preferences it shows three tabs with Tools selected and
 * its tools views in place. With a saved tab choice and the network provider off, it opens that
 * tab, asks for storage and offers the location settings.
 */
package egg.android.wiseries.wipos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class TabMainTest {

    @Test
    public void startsWithThreeTabsAndTheToolsTab() {
        // With Tools selected, the pager's current page is the same index.
        TabMain activity = Robolectric.buildActivity(TabMain.class).setup().get();
        ShadowLooper.idleMainLooper();

        ActionBar bar = activity.getActionBar();
        assertEquals(3, bar.getTabCount());
        assertEquals("Favorites", bar.getTabAt(0).getText());
        assertEquals("Tools", bar.getTabAt(1).getText());
        assertEquals("Cloud", bar.getTabAt(2).getText());
        assertEquals(1, bar.getSelectedNavigationIndex());
        assertEquals(1, activity.mViewPager.getCurrentItem());
        assertNotNull(activity.findViewById(R.id.id_file));
        assertNotNull(activity.findViewById(R.id.Btn_Save));
        assertNotNull(activity.findViewById(R.id.RG_Distance));
    }

    /**
     * WP_Config 2 selects the third tab, Cloud, on start. With the network provider off, the
     * location dialog's positive button leads to the system's location settings.
     */
    @Test
    public void opensTheSavedTabAndAsksForLocationSettingsAndStorage() throws Exception {
        App.newProcess();
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("WiPoSPreferences", 0).edit().putInt("WP_Config", 2).commit();
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        TabMain activity = App.startTabMain();

        assertEquals(2, activity.getActionBar().getSelectedNavigationIndex());
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // Every dialog shown so far is searched, because the permission request and other dialogs
        // may be shown too; the last one with the location title is kept.
        AlertDialog prompt = null;
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            if (shown instanceof AlertDialog && App.text(R.string.LocationGoogleTitulo)
                    .equals(String.valueOf(shadowOf((AlertDialog) shown).getTitle()))) {
                prompt = (AlertDialog) shown;
            }
        }
        assertNotNull(prompt);
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        App.idle();
        Intent next;
        // Other activities may have been started before the settings; the loop discards them until
        // it finds the settings or the queue is empty, in which case next is null and the assert
        // fails.
        do {
            next = shadowOf(activity).getNextStartedActivity();
        } while (next != null && !Settings.ACTION_LOCATION_SOURCE_SETTINGS.equals(next.getAction()));
        assertNotNull(next);
    }
}

package egg.android.wiseries.wipos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.ActionBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class TabMainTest {

    @Test
    public void startsWithThreeTabsAndTheToolsTab() {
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
}

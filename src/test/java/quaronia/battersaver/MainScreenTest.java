/*
 * Opens MainActivity with a set battery state and checks its bottom bar and pager. Tapping a tab
 * or changing the page colors the selected label white and the others gray, and swaps the select
 * and unselect icons. Opening twice leaves three seeded modes and a registered BatteryReceiver. A
 * plugged charger makes the screen start on page 1.
 */
package quaronia.battersaver;

import android.content.BroadcastReceiver;
import android.graphics.Color;
import android.os.BatteryManager;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;

import quaronia.battersaver.activity.MainActivity;
import quaronia.battersaver.db.DatabaseHelper;
import quaronia.battersaver.fragments.AppsFragment;
import quaronia.battersaver.items.ModeItems;
import quaronia.battersaver.receiver.BatteryReceiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 2: the main screen's tabs, its first-run modes, its service and the charger jump. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /**
     * Current text color of a bottom bar label, compared against Color.WHITE or Color.GRAY.
     */
    private static int color(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getCurrentTextColor();
    }

    /**
     * Resource id the icon's drawable was loaded from, read through its Robolectric shadow, so
     * select and unselect images can be told apart.
     */
    private static int icon(MainActivity main, int id) {
        return shadowOf(((ImageView) main.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void tapAndSwipeSelectAPageAndHighlightIt() throws Exception {
        Phone.setBattery(40, 0);
        MainActivity main = Phone.openMain();
        ViewPager pager = main.findViewById(R.id.pager);
        // Five pages, matching ViewPagerAdaptor's count, with page 0 selected at start.
        assertEquals(5, pager.getAdapter().getCount());
        assertEquals(Color.WHITE, color(main, R.id.optimizeTxt));

        main.findViewById(R.id.appsLayout).performClick();
        Phone.idle(500);
        // The apps layout maps to page 2.
        assertEquals(2, pager.getCurrentItem());
        assertTrue(main.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof AppsFragment));
        assertEquals(Color.WHITE, color(main, R.id.appsTxt));
        assertEquals(Color.GRAY, color(main, R.id.optimizeTxt));
        assertEquals(R.mipmap.apps_select, icon(main, R.id.appsIcon));

        // A page change made on the pager itself, not through the bar, must also move the
        // highlight.
        pager.setCurrentItem(3);
        Phone.idle(500);
        assertEquals(Color.WHITE, color(main, R.id.modeTxt));
        assertEquals(Color.GRAY, color(main, R.id.appsTxt));
        assertEquals(R.mipmap.apps_unselect, icon(main, R.id.appsIcon));
        assertEquals(R.mipmap.modes_select, icon(main, R.id.modeIcon));
    }

    @Test
    public void firstRunSeedsTheModesOnceAndStartsTheBatteryService() throws Exception {
        Phone.setBattery(40, 0);
        Phone.openMain();
        // The second open checks that seeding is not repeated; three modes means it ran once.
        Phone.openMain();

        assertEquals(3, new DatabaseHelper(Phone.app()).getAllModes().size());
        // Index 2 is the third seeded mode, LONG LIFE, whose battery extension is stored as the
        // string "25".
        ModeItems saver = new DatabaseHelper(Phone.app()).getAllModes().get(2);
        assertEquals("LONG LIFE", saver.getModeTitle());
        assertEquals("25", saver.getBatteryExtend());
        boolean monitored = false;
        for (ShadowApplication.Wrapper wrapper : shadowOf(Phone.app()).getRegisteredReceivers()) {
            BroadcastReceiver receiver = wrapper.getBroadcastReceiver();
            // OR-ing over every registered receiver passes if any one of them is a
            // BatteryReceiver.
            monitored |= receiver instanceof BatteryReceiver;
        }
        assertTrue(monitored);
    }

    @Test
    public void aPluggedChargerOpensTheBatteryTab() throws Exception {
        // USB charging at start makes the main screen open on page 1, the battery tab.
        Phone.setBattery(40, BatteryManager.BATTERY_PLUGGED_USB);
        MainActivity main = Phone.openMain();

        assertEquals(1, ((ViewPager) main.findViewById(R.id.pager)).getCurrentItem());
        assertEquals(Color.WHITE, color(main, R.id.batteryTxt));
        assertEquals(Color.GRAY, color(main, R.id.optimizeTxt));
    }
}

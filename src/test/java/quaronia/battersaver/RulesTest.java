/*
 * Checks fixed rules with plain inputs and known outputs: the minutes BatteryCalc gives for each
 * battery level, the score a mode saved through the add-mode screen gets, and what applying a mode
 * through its detail dialog shows and writes to system settings. savedScore fills the add-mode
 * form through its picker dialogs and switches, saves it, and reads the score back as the last
 * mode in the database. Dialogs are reached through ShadowDialog's latest dialog, so each lookup
 * must come straight after the click that opens it.
 */
package quaronia.battersaver;

import android.app.Dialog;
import android.content.ContentResolver;
import android.provider.Settings;
import android.support.v7.widget.SwitchCompat;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import quaronia.battersaver.activity.AddModeActivity;
import quaronia.battersaver.activity.MainActivity;
import quaronia.battersaver.activity.ModeDetailDialog;
import quaronia.battersaver.db.DatabaseHelper;
import quaronia.battersaver.items.ModeItems;
import quaronia.battersaver.utils.BatteryCalc;

import static org.junit.Assert.assertEquals;

/** The rules the jobs rest on: the battery bands, the mode score, the time split and the brightness levels. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Test
    public void eachBatteryBandHasItsOwnRate() {
        BatteryCalc calc = new BatteryCalc(Phone.app());
        // Each pair is a level and its expected minutes, taken on both sides of each band edge
        // (10/11, 20/21 and so on) so that a slip at a boundary shows; level 0 gives 0.
        int[][] expected = {{0, 0}, {10, 67}, {11, 96}, {20, 176}, {21, 207}, {30, 297}, {31, 334}, {40, 432},
                {41, 580}, {80, 1132}, {81, 1227}, {90, 1363}, {91, 1569}, {100, 1725}};
        for (int[] band : expected) {
            // The message names the failing level.
            assertEquals("at " + band[0], band[1], calc.getBatteryRemainingTime(band[0]));
        }
    }

    private static String savedScore(String brightnessRow, String timeoutRow, boolean switchesOn) {
        AddModeActivity add = Robolectric.buildActivity(AddModeActivity.class).setup().get();
        ((EditText) add.findViewById(R.id.addModeTitle)).setText("SCORE");
        add.findViewById(R.id.brightnessLayout).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        // Rows are passed by resource name and looked up with getIdentifier, so a renamed row id
        // fails here.
        picker.findViewById(add.getResources().getIdentifier(brightnessRow, "id", add.getPackageName())).performClick();
        picker.findViewById(R.id.saveBtn).performClick();
        add.findViewById(R.id.screenLockLayout).performClick();
        picker = ShadowDialog.getLatestDialog();
        picker.findViewById(add.getResources().getIdentifier(timeoutRow, "id", add.getPackageName())).performClick();
        picker.findViewById(R.id.saveBtn).performClick();
        for (int id : new int[]{R.id.vibrateValue, R.id.wifiValue, R.id.blueToothValue, R.id.mobileDataValue, R.id.autoSyncValue}) {
            ((SwitchCompat) add.findViewById(id)).setChecked(switchesOn);
        }
        add.findViewById(R.id.modeSaveBtn).performClick();
        java.util.ArrayList<ModeItems> modes = new DatabaseHelper(Phone.app()).getAllModes();
        // The new mode is taken to be the last one that getAllModes returns.
        return modes.get(modes.size() - 1).getBatteryExtend();
    }

    /** The score runs from 32 (10 %, 15 s, all off) to -110 (100 %, 30 min, all on); AUTO adds nothing. */
    @Test
    public void theModeScoreSumsOneTermPerSetting() {
        assertEquals("32", savedScore("tenLayout", "autoLayout", false));
        assertEquals("-110", savedScore("hundredLayout", "hundredPlusLayout", true));
        // -4 is then what the fiftyLayout timeout and the five switches turned off add up to.
        assertEquals("-4", savedScore("autoLayout", "fiftyLayout", false));
    }

    private static ModeItems mode(String title, String brightness, String extend) {
        // Only the brightness, the title and the stored minutes vary; the other fields stay fixed.
        return new ModeItems(brightness, "2m", "ON", "OFF", "OFF", "OFF", "OFF", title, title, "false", extend);
    }

    /** Minutes split into whole hours and the rest; each brightness step maps to its backlight level. */
    @Test
    public void applyingAModeSplitsItsTimeAndMapsItsBrightness() throws Exception {
        Phone.setBattery(40, 0);
        MainActivity main = Phone.openMain();
        ContentResolver resolver = Phone.app().getContentResolver();
        String[][] levels = {{"10", "30"}, {"20", "60"}, {"50", "130"}, {"80", "200"}, {"100", "255"}};
        for (String[] level : levels) {
            // The dialog shows itself when constructed, and the callback does nothing here.
            new ModeDetailDialog(mode("M" + level[0], level[0], "135"), main, item -> { });
            Dialog detail = ShadowDialog.getLatestDialog();
            // 135 minutes splits into 2 whole hours and 15 left over.
            assertEquals("2H 15M", ((TextView) detail.findViewById(R.id.modeTime)).getText().toString());
            detail.findViewById(R.id.set).performClick();
            assertEquals(Integer.parseInt(level[1]), Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS));
            // Each numeric step also sets the brightness mode to manual.
            assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL, Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE));
        }
        new ModeDetailDialog(mode("AUTO", "AUTO", "59"), main, item -> { });
        Dialog detail = ShadowDialog.getLatestDialog();
        // 59 minutes gives 0 whole hours.
        assertEquals("0H 59M", ((TextView) detail.findViewById(R.id.modeTime)).getText().toString());
        detail.findViewById(R.id.set).performClick();
        // AUTO sets the brightness mode to automatic.
        assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC, Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE));
    }
}

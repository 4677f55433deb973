/*
 * Installs one user app and one system app and runs SplashActivity twice in the same process. The
 * test checks that the second run starts MainActivity, finishes itself and leaves exactly one
 * scanned app in the static FragmentTags.arrayList.
 */
package quaronia.battersaver;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.RandomAccessFile;

import quaronia.battersaver.activity.MainActivity;
import quaronia.battersaver.activity.SplashActivity;
import quaronia.battersaver.items.InstalledAppsItems;
import quaronia.battersaver.utils.FragmentTags;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 1: the launcher scans the user apps and hands over to the main screen. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void splashScansUserAppsThenOpensMain() throws Exception {
        // The APK file is sized to 4096 bytes so the scanned app size can be checked exactly.
        File apk = File.createTempFile("notes", ".apk");
        try (RandomAccessFile file = new RandomAccessFile(apk, "rw")) {
            file.setLength(4096);
        }
        Phone.install("com.example.notes", "Notes", 0, apk.getPath());
        // Flagged FLAG_SYSTEM, so the scan must leave it out; only notes is expected.
        Phone.install("com.android.phone", "Phone", ApplicationInfo.FLAG_SYSTEM, apk.getPath());
        // Clears the static list so entries from earlier tests in the process cannot make the
        // count pass.
        FragmentTags.arrayList = null;
        SplashActivity first = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Phone.settle(() -> shadowOf(first).peekNextStartedActivity() != null);

        // the user opens the app again in the same process
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Phone.settle(() -> shadowOf(splash).peekNextStartedActivity() != null);
        Intent next = shadowOf(splash).getNextStartedActivity();
        Phone.idle(1500);

        assertEquals(View.VISIBLE, splash.findViewById(R.id.appSlogan).getVisibility());
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // One entry after two launches shows the second scan did not add to the first one's list.
        assertEquals(1, FragmentTags.arrayList.size());
        InstalledAppsItems notes = FragmentTags.arrayList.get(0);
        assertEquals("com.example.notes", notes.getPackageName());
        assertEquals("Notes", notes.getAppName());
        assertEquals(4096, notes.getAppSize());
        assertNotNull(notes.getAppIcon());
    }
}

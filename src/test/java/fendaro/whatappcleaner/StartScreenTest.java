/*
 * Checks MainActivity's storage blocks and gallery buttons under Robolectric. External storage is
 * mounted before each test, and ShadowStatFs supplies the block counts behind the texts and bars.
 * Each test builds a new activity and runs the main looper for two seconds, so the bars' 1000 ms
 * animation reaches its final value before they are read.
 */
package fendaro.whatappcleaner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import fendaro.whatappcleaner.utils.RoundedHorizontalProgressBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartScreenTest {

    @Before
    public void mount() {
        // Runs before each test, so the storage and galleries see external storage as mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    private MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return activity;
    }

    @Test
    public void showsInternalUseAndHidesMissingCard() {
        // 1000 blocks of 4096 bytes, 250 of them available: 75% used.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 300, 250);
        MainActivity activity = start();

        // Total 1000*4096 = 4096000 bytes and used 750*4096 = 3072000 bytes, divided by 1048576,
        // give 3.9 MB and 2.9 MB.
        assertEquals("Internal storage: 2.9 MB used of 3.9 MB",
                ((TextView) activity.findViewById(R.id.internal_text)).getText().toString());
        // The bar's final value after the animation has run its full 1000 ms.
        assertEquals(75, ((RoundedHorizontalProgressBar) activity.findViewById(R.id.internal_bar)).getProgress());
        // No directory was made removable in this test, so the card's block stays hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.external_storage).getVisibility());
    }

    @Test
    public void showsRemovableCardWhenThereIsOne() {
        File card = Environment.getExternalStorageDirectory();
        // Marking the external directory removable makes it count as a card. Its sizes come from
        // the stats registered next.
        ShadowEnvironment.setExternalStorageRemovable(card, true);
        // 1024 MB in all, 256 MB available.
        ShadowStatFs.registerStats(card, 262144, 65536, 65536);
        MainActivity activity = start();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.external_storage).getVisibility());
        // 262144*4096 = 1073741824 bytes is 1.0 GB, and the 196608 used blocks are 805306368
        // bytes, which is 768 MB.
        assertEquals("SD card: 768 MB used of 1.0 GB",
                ((TextView) activity.findViewById(R.id.external_text)).getText().toString());
        // 196608*100/262144 gives 75.
        assertEquals(75, ((RoundedHorizontalProgressBar) activity.findViewById(R.id.external_bar)).getProgress());
    }

    @Test
    public void buttonsOpenTheirGalleries() {
        MainActivity activity = start();
        int[] buttons = {R.id.open_dp, R.id.open_video, R.id.open_audio};
        Class<?>[] galleries = {GalleryDpActivity.class, GalleryVideoActivity.class, GalleryAudioActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            // Each click starts one activity. getNextStartedActivity consumes it, so the next turn
            // reads the next button's intent.
            activity.findViewById(buttons[i]).performClick();
            assertEquals(galleries[i].getName(),
                    shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
    }
}

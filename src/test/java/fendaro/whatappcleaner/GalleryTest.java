/*
 * Drives each of the three galleries under Robolectric with real files on a mounted external
 * storage. Gallery bundles what differs between galleries. The helpers write files with set
 * modification times, open a gallery, read its adapter, tap or long-press its items, and read the
 * selection and menu items through reflection. Every tap, long press and open idles the main
 * looper so that posted work has run. The tests cover listing order and filtering, the empty view,
 * viewers opened by position, selection toggling with its media-store lookup, delete, share, and
 * how freed selection slots are reused.
 */
package fendaro.whatappcleaner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import fendaro.whatappcleaner.audio.AudioAdapter;
import fendaro.whatappcleaner.image.ImageAdapter;
import fendaro.whatappcleaner.image.ImageItem;
import fendaro.whatappcleaner.photo.Photo;
import fendaro.whatappcleaner.video.VideoAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {

    /**
     * A gallery: its activity, folder and views, a name ending it lists and one it leaves out.
     */
    private static class Gallery {
        final Class<? extends Activity> activity;
        /**
         * listed is a name ending the gallery shows and leftOut one it skips. type is the MIME
         * type expected on the share intent.
         */
        final String folder, listed, leftOut, type;
        /**
         * grid is the RecyclerView id, and empty is the view shown in its place when no file
         * passes the filter.
         */
        final int grid, empty;
        /**
         * The activity that a tap on an item is expected to start.
         */
        final Class<? extends Activity> viewer;

        Gallery(Class<? extends Activity> activity, String folder, String listed, String leftOut, String type,
                int grid, int empty, Class<? extends Activity> viewer) {
            this.activity = activity;
            this.folder = folder;
            this.listed = listed;
            this.leftOut = leftOut;
            this.type = type;
            this.grid = grid;
            this.empty = empty;
            this.viewer = viewer;
        }
    }

    /**
     * The photo gallery lists only .jpg, so a .png name serves as the left-out file.
     */
    private static final Gallery DP = new Gallery(GalleryDpActivity.class, AppConstants.DP_FOLDER, ".jpg", ".png",
            "image/*", R.id.my_recycler_view_allimage, R.id.lyout_noimage, ShowDp.class);
    /**
     * The video folder also holds .jpg files, which the video gallery leaves out.
     */
    private static final Gallery VIDEO = new Gallery(GalleryVideoActivity.class, AppConstants.VIDEO_FOLDER, ".mp4", ".jpg",
            "video/*", R.id.my_recycler_view_allvideos, R.id.lyout_novideo, ShowVideo.class);
    /**
     * The audio gallery leaves .m4a out and reuses the video gallery's grid and empty view ids.
     */
    private static final Gallery AUDIO = new Gallery(GalleryAudioActivity.class, AppConstants.AUDIO_FOLDER, ".mp3", ".m4a",
            "audio/*", R.id.my_recycler_view_allvideos, R.id.lyout_novideo, ShowAudio.class);
    /**
     * Each test walks all three galleries in this order. They share one storage but use separate
     * folders.
     */
    private static final Gallery[] ALL = {DP, VIDEO, AUDIO};

    @Before
    public void mount() {
        // Runs before each test, so every gallery and viewer sees external storage as mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /**
     * Creates the gallery folder if needed, writes the name as the content, and backdates the file
     * by age minutes from a fixed instant, so a higher age means an older file.
     */
    private static File put(Gallery gallery, String name, int age) throws IOException {
        File dir = new File(Environment.getExternalStorageDirectory(), AppConstants.ROOT_FOLDER + "/" + gallery.folder);
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(name.getBytes());
        }
        // The 60000L keeps the product long. Example: age 2 gives 1700000000000 - 120000.
        file.setLastModified(1700000000000L - age * 60000L);
        return file;
    }

    /**
     * Puts count files that the gallery lists, named against their age so that only sorting by
     * date lists them newest first, and a newest one that it leaves out. Returns them as listed.
     */
    private static List<File> fill(Gallery gallery, int count) throws IOException {
        // The left-out file is the newest, so if the filter let it through it would head the list
        // and shift every expected position.
        put(gallery, "newest" + gallery.leftOut, 0);
        List<File> files = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            // Names count down as ages rise: count 3 gives file9 at age 1, file8 at age 2, file7
            // at age 3. Sorting by name would list them in reverse of date order.
            files.add(put(gallery, "file" + (9 - i) + gallery.listed, i + 1));
        }
        return files;
    }

    private static void idle() {
        // One second of looper time runs posted and delayed work, such as list loading and click
        // handling.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static Activity open(Gallery gallery) {
        // setup() runs create, start, resume and visible, so the fragment is attached and the menu
        // items are stored before the idle.
        Activity activity = Robolectric.buildActivity(gallery.activity).setup().get();
        idle();
        return activity;
    }

    private static List<String> listed(Activity activity, Gallery gallery) {
        RecyclerView.Adapter<?> adapter = ((RecyclerView) activity.findViewById(gallery.grid)).getAdapter();
        List<String> paths = new ArrayList<>();
        // The photo gallery's adapter holds ImageItem, while the video and audio adapters both
        // hold Photo items.
        if (adapter instanceof ImageAdapter) {
            for (ImageItem item : ((ImageAdapter) adapter).getItems()) paths.add(item.getPath());
        } else {
            for (Photo item : adapter instanceof VideoAdapter ? ((VideoAdapter) adapter).getVideos()
                    : ((AudioAdapter) adapter).getItems()) paths.add(item.getPath());
        }
        return paths;
    }

    private static List<String> paths(List<File> files) {
        List<String> paths = new ArrayList<>();
        // Absolute paths, because the adapters' items are compared by path string.
        for (File file : files) paths.add(file.getAbsolutePath());
        return paths;
    }

    private static View item(Activity activity, Gallery gallery, int position) {
        // Works only for bound positions; findViewHolderForAdapterPosition returns null for a
        // position that has no view.
        return ((RecyclerView) activity.findViewById(gallery.grid)).findViewHolderForAdapterPosition(position).itemView;
    }

    private static void tap(Activity activity, Gallery gallery, int position) {
        item(activity, gallery, position).performClick();
        idle();
    }

    private static void longPress(Activity activity, Gallery gallery, int position) {
        item(activity, gallery, position).performLongClick();
        idle();
    }

    private static MenuItem menuItem(Gallery gallery, String name) throws Exception {
        // Reads the public static field by name from the gallery's activity class. get(null) works
        // because the field is static.
        return (MenuItem) gallery.activity.getField(name).get(null);
    }

    private static boolean selectionItemsShown(Gallery gallery) throws Exception {
        boolean primary = menuItem(gallery, "primarySelectionItem").isVisible();
        // Both items must be shown or hidden together; if they differ, the test fails here.
        assertEquals(primary, menuItem(gallery, "secondarySelectionItem").isVisible());
        return primary;
    }

    @SuppressWarnings("unchecked")
    private static List<String> selectedPaths(Activity activity) throws Exception {
        Fragment fragment = ((GalleryActivity<?>) activity).getSupportFragmentManager().findFragmentById(R.id.container);
        // Reads a public selectedPaths field by name from all three fragment types, including the
        // "null" strings left in freed slots.
        return (List<String>) fragment.getClass().getField("selectedPaths").get(fragment);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void reload(Activity activity) {
        // The raw type lets the protected reload take a plain Fragment; it is reachable because
        // the test shares the package.
        GalleryActivity gallery = (GalleryActivity) activity;
        gallery.reload(gallery.getSupportFragmentManager().findFragmentById(R.id.container));
        idle();
    }

    /**
     * Has the media store answer the fragments' lookup of a file with these _ID rows.
     */
    private static RoboCursor mediaStoreAnswers(Object[]... rows) {
        // The cursor has only the _ID column and is served for the external images URI. With no
        // rows, the looked-up file is unknown to the media store.
        RoboCursor cursor = new RoboCursor();
        cursor.setColumnNames(Arrays.asList(MediaStore.MediaColumns._ID));
        cursor.setResults(rows);
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .setCursor(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cursor);
        return cursor;
    }

    private static boolean overlayShown(Activity activity, Gallery gallery, int position) {
        // An item's overlay is visible only while that item is selected.
        return item(activity, gallery, position).findViewById(R.id.selected_overlay).getVisibility() == View.VISIBLE;
    }

    @Test
    public void listsItsFilesNewestFirst() throws Exception {
        for (Gallery gallery : ALL) {
            List<File> files = fill(gallery, 3);
            Activity activity = open(gallery);
            // Expects exactly the listed files, newest first, with the newer left-out file absent.
            assertEquals(paths(files), listed(activity, gallery));
            assertEquals(View.VISIBLE, activity.findViewById(gallery.grid).getVisibility());
            // With files present, the grid shows and the empty view is gone.
            assertEquals(View.GONE, activity.findViewById(gallery.empty).getVisibility());
        }
    }

    @Test
    public void showsEmptyViewWhenNoFilePasses() throws Exception {
        for (Gallery gallery : ALL) {
            // A count of 0 still writes the left-out file, so the folder exists but no file passes
            // the filter.
            fill(gallery, 0);
            Activity activity = open(gallery);
            assertEquals(View.VISIBLE, activity.findViewById(gallery.empty).getVisibility());
            assertEquals(View.GONE, activity.findViewById(gallery.grid).getVisibility());
        }
    }

    /**
     * Taps each item and starts the viewer with the intent that the tap sent.
     */
    private static List<ActivityController<? extends Activity>> openEach(Gallery gallery, int count) {
        Activity activity = open(gallery);
        List<ActivityController<? extends Activity>> viewers = new ArrayList<>();
        for (int position = 0; position < count; position++) {
            tap(activity, gallery, position);
            // getNextStartedActivity consumes the intent, so each loop turn reads its own tap's
            // intent.
            Intent sent = shadowOf(activity).getNextStartedActivity();
            assertEquals(gallery.viewer.getName(), sent.getComponent().getClassName());
            assertEquals(position, sent.getIntExtra("pos", -1));
            // The viewer is built from the sent intent, so it reads the same "pos" the tap sent
            // and looks up the file itself through MediaFolder.
            viewers.add(Robolectric.buildActivity(gallery.viewer, sent).setup());
        }
        return viewers;
    }

    @Test
    public void tapShowsThatPhoto() throws Exception {
        List<File> files = fill(DP, 2);
        List<ActivityController<? extends Activity>> viewers = openEach(DP, 2);
        for (int position = 0; position < 2; position++) {
            ImageView image = (ImageView) viewers.get(position).get().findViewById(R.id.image);
            assertEquals(files.get(position).getAbsolutePath(),
                    shadowOf(((BitmapDrawable) image.getDrawable()).getBitmap()).getCreatedFromPath());
        }
    }

    @Test
    public void tapPlaysThatVideo() throws Exception {
        List<File> files = fill(VIDEO, 2);
        List<ActivityController<? extends Activity>> viewers = openEach(VIDEO, 2);
        for (int position = 0; position < 2; position++) {
            ShadowVideoView video = shadowOf((VideoView) viewers.get(position).get().findViewById(R.id.video));
            assertEquals(files.get(position).getAbsolutePath(), video.getVideoPath());
            // The START state shows that start() ran in onCreate.
            assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        }
    }

    @Test
    public void tapPlaysThatAudioUntilLeft() throws Exception {
        List<File> files = fill(AUDIO, 2);
        for (File file : files) {
            // Registers a 60000 ms media info for each file, so the shadow player accepts the data
            // source and can prepare and start.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(60000, 0));
        }
        final List<ShadowMediaPlayer> players = new ArrayList<>();
        // Collects the shadows in creation order. Each viewer's setup() runs onStart once, so
        // index i belongs to viewer i.
        ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
            @Override
            public void onCreate(android.media.MediaPlayer player, ShadowMediaPlayer shadow) {
                players.add(shadow);
            }
        });
        List<ActivityController<? extends Activity>> viewers = openEach(AUDIO, 2);
        for (int position = 0; position < 2; position++) {
            assertEquals(files.get(position).getName(),
                    ((TextView) viewers.get(position).get().findViewById(R.id.text)).getText().toString());
            ShadowMediaPlayer player = players.get(position);
            assertEquals(DataSource.toDataSource(files.get(position).getAbsolutePath()), player.getDataSource());
            assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
            // Pausing and then stopping runs ShowAudio.onStop, whose release moves the player to
            // END.
            viewers.get(position).pause().stop();
            assertEquals(ShadowMediaPlayer.State.END, player.getState());
        }
    }

    @Test
    public void longPressSelectsAndTapToggles() throws Exception {
        for (Gallery gallery : ALL) {
            fill(gallery, 3);
            Activity activity = open(gallery);
            assertFalse(selectionItemsShown(gallery));
            // With an empty cursor, the long press's media-store lookup must close the cursor even
            // when no row comes back.
            RoboCursor unknown = mediaStoreAnswers();
            longPress(activity, gallery, 0);
            assertTrue(unknown.isClosed());
            assertTrue(overlayShown(activity, gallery, 0));
            assertTrue(selectionItemsShown(gallery));
            // With a row of _ID 42, the tap's lookup finds the file and must close the cursor as
            // well.
            RoboCursor known = mediaStoreAnswers(new Object[]{42});
            tap(activity, gallery, 1);
            assertTrue(known.isClosed());
            assertTrue(overlayShown(activity, gallery, 1));
            // While selecting, a tap on a selected item deselects it. The menu items stay shown
            // until the last selected item goes.
            tap(activity, gallery, 0);
            assertFalse(overlayShown(activity, gallery, 0));
            assertTrue(selectionItemsShown(gallery));
            tap(activity, gallery, 1);
            assertFalse(overlayShown(activity, gallery, 1));
            assertFalse(selectionItemsShown(gallery));
            // Taps during selection only toggle, so no viewer was started.
            assertNull(shadowOf(activity).getNextStartedActivity());
        }
    }

    @Test
    public void deleteRemovesTheSelectedFiles() throws Exception {
        for (Gallery gallery : ALL) {
            List<File> files = fill(gallery, 3);
            Activity activity = open(gallery);
            longPress(activity, gallery, 0);
            // Selects the newest and the oldest file, leaving the one at position 1 unselected.
            tap(activity, gallery, 2);
            // Calls the menu handler directly with the stored delete item instead of clicking
            // through the menu.
            activity.onOptionsItemSelected(menuItem(gallery, "primarySelectionItem"));
            idle();
            assertEquals(Arrays.asList(false, true, false),
                    Arrays.asList(files.get(0).exists(), files.get(1).exists(), files.get(2).exists()));
            // After the reload, only the unselected file is listed.
            assertEquals(paths(files.subList(1, 2)), listed(activity, gallery));
            assertFalse(selectionItemsShown(gallery));
        }
    }

    @Test
    public void shareSendsTheSelectedFiles() throws Exception {
        for (Gallery gallery : ALL) {
            List<File> files = fill(gallery, 3);
            Activity activity = open(gallery);
            longPress(activity, gallery, 0);
            tap(activity, gallery, 1);
            tap(activity, gallery, 2);
            // Selecting 0, 1 and 2 and then deselecting 0 leaves a "null" first slot.
            // selectedFiles skips it, so only files 1 and 2 are sent, in slot order.
            tap(activity, gallery, 0);
            activity.onOptionsItemSelected(menuItem(gallery, "secondarySelectionItem"));
            // startActivity received the chooser, and the send intent travels inside it as
            // EXTRA_INTENT.
            Intent chooser = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
            assertEquals(gallery.type, send.getType());
            assertEquals(Arrays.asList(Uri.fromFile(files.get(1)), Uri.fromFile(files.get(2))),
                    send.getParcelableArrayListExtra(Intent.EXTRA_STREAM));
        }
    }

    @Test
    public void deselectionFreesItsSlotForTheNextSelection() throws Exception {
        for (Gallery gallery : ALL) {
            List<File> files = fill(gallery, 4);
            List<String> paths = paths(files);
            Activity activity = open(gallery);
            longPress(activity, gallery, 0);
            tap(activity, gallery, 1);
            tap(activity, gallery, 2);
            tap(activity, gallery, 1);
            // Deselecting 1 leaves "null" in its slot instead of shifting path 2 down.
            assertEquals(Arrays.asList(paths.get(0), "null", paths.get(2)), selectedPaths(activity));
            tap(activity, gallery, 3);
            tap(activity, gallery, 0);
            // Selecting 3 fills the freed slot 1, and deselecting 0 then frees slot 0.
            assertEquals(Arrays.asList("null", paths.get(3), paths.get(2)), selectedPaths(activity));
            // Delete skips the "null" slot and removes files 2 and 3, leaving files 0 and 1 listed
            // at positions 0 and 1.
            activity.onOptionsItemSelected(menuItem(gallery, "primarySelectionItem"));
            idle();
            assertEquals(Arrays.asList(true, true, false, false), Arrays.asList(files.get(0).exists(),
                    files.get(1).exists(), files.get(2).exists(), files.get(3).exists()));
            // A reload drops the old selection's slots, so selecting and freeing one again starts at 1.
            longPress(activity, gallery, 0);
            tap(activity, gallery, 1);
            reload(activity);
            // The second long press on the same item deselects it. Because the reload dropped the
            // earlier slots, the selection ends empty and both items hide.
            longPress(activity, gallery, 1);
            longPress(activity, gallery, 1);
            assertTrue(selectedPaths(activity).isEmpty());
            assertFalse(selectionItemsShown(gallery));
        }
    }
}

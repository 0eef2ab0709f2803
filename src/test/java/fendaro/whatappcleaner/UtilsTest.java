/*
 * Robolectric tests for the app's helper widgets and utilities. They check that the rounded
 * progress bar builds its layered drawable from XML attributes and recolours it later, that the
 * extended scroll view reports scroll changes to its listener, that size formatting picks the
 * right unit, and that the photo adapter shows selection overlays and forwards clicks by position.
 * Most tests build their objects from the shared application context. The adapter test needs a
 * set-up activity, and it must idle the main looper before reading the bound views.
 */
package fendaro.whatappcleaner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ScaleDrawable;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;


import fendaro.whatappcleaner.photo.Photo;
import fendaro.whatappcleaner.photo.PhotoAdapter;
import fendaro.whatappcleaner.utils.RoundedHorizontalProgressBar;
import fendaro.whatappcleaner.utils.ScrollViewExt;
import fendaro.whatappcleaner.utils.StorageUtils;
import fendaro.whatappcleaner.utils.listeners.ScrollViewListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Passes the same two colours each time and puts `rounded` in as the string attribute value
     * "true" or "false". That flag decides which progress layer the bar builds.
     */
    private RoundedHorizontalProgressBar bar(String rounded) {
        return new RoundedHorizontalProgressBar(context, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.backgroundColor, "#ff112233")
                .addAttribute(R.attr.isRounded, rounded)
                .addAttribute(R.attr.progressColor, "#ff445566")
                .build());
    }

    /**
     * Both bar modes are expected to use a GradientDrawable for the background layer. The colour
     * is read from its default state.
     */
    private static int backgroundColor(RoundedHorizontalProgressBar bar) {
        LayerDrawable layers = (LayerDrawable) bar.getProgressDrawable();
        return ((GradientDrawable) layers.findDrawableByLayerId(android.R.id.background)).getColor().getDefaultColor();
    }

    @Test
    public void progressBarTakesItsAttributesAndNewColors() {
        RoundedHorizontalProgressBar rounded = bar("true");
        LayerDrawable layers = (LayerDrawable) rounded.getProgressDrawable();
        // In rounded mode the progress layer is a ScaleDrawable wrapping a GradientDrawable. This
        // reference is taken once and checked again after setColors, so setColors must recolour
        // this same drawable instance rather than replace it.
        GradientDrawable progress = (GradientDrawable) ((ScaleDrawable) layers.findDrawableByLayerId(android.R.id.progress)).getDrawable();
        assertEquals(0xff112233, backgroundColor(rounded));
        assertEquals(0xff445566, progress.getColor().getDefaultColor());
        rounded.setColors(0xff000001, 0xff000002);
        assertEquals(0xff000001, backgroundColor(rounded));
        assertEquals(0xff000002, progress.getColor().getDefaultColor());

        RoundedHorizontalProgressBar flat = bar("false");
        // In flat mode the progress layer is a ClipDrawable. Its colour comes from a MULTIPLY
        // colour filter, not from a fill colour.
        ClipDrawable clip = (ClipDrawable) ((LayerDrawable) flat.getProgressDrawable()).findDrawableByLayerId(android.R.id.progress);
        assertEquals(0xff112233, backgroundColor(flat));
        assertEquals(new PorterDuffColorFilter(0xff445566, PorterDuff.Mode.MULTIPLY), clip.getColorFilter());
        flat.setColors(0xff000001, 0xff000002);
        assertEquals(0xff000001, backgroundColor(flat));
        assertEquals(new PorterDuffColorFilter(0xff000002, PorterDuff.Mode.MULTIPLY), clip.getColorFilter());
    }

    @Test
    public void scrollViewReportsScrollsToItsListener() {
        ScrollViewExt scroll = new ScrollViewExt(context);
        View content = new View(context);
        // The content is 1000 px tall inside a 200 px viewport, so the view can scroll up to 800
        // px. That lets scrollTo(0, 300) land at 300 without being clamped.
        content.setMinimumHeight(1000);
        scroll.addView(content);
        scroll.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        scroll.layout(0, 0, 100, 200);
        // The listener is attached after measure and layout, so only the later scrollTo is
        // recorded. Values arrive in the order view, x, y, oldx, oldy.
        final List<Object> reported = new ArrayList<>();
        scroll.setScrollViewListener(new ScrollViewListener() {
            @Override
            public void onScrollChanged(ScrollViewExt scrollView, int x, int y, int oldx, int oldy) {
                reported.addAll(Arrays.asList(scrollView, x, y, oldx, oldy));
            }
        });
        scroll.scrollTo(0, 300);
        assertEquals(Arrays.<Object>asList(scroll, 0, 300, 0, 0), reported);
    }

    @Test
    public void formatSizeUsesEachUnit() {
        // Units step by 1024. For example, 1536 / 1024 = 1.5 gives "1.5 KB", and 150 * 1024 gives
        // "150 KB" with no trailing decimal. 5 * 512 MiB = 2.5 GiB gives "2.5 GB".
        assertEquals("512 B", StorageUtils.formatSize(512));
        assertEquals("1.5 KB", StorageUtils.formatSize(1536));
        assertEquals("150 KB", StorageUtils.formatSize(150 * 1024));
        assertEquals("1.5 MB", StorageUtils.formatSize(1572864));
        assertEquals("150 MB", StorageUtils.formatSize(157286400));
        assertEquals("2.5 GB", StorageUtils.formatSize(5L * 512 * 1024 * 1024));
    }

    @Test
    public void photoAdapterBindsSelectionAndForwardsClicks() {
        // setup() takes the activity through create, start and resume, so the grid set as its
        // content view can be laid out and bind its holders.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ArrayList<Photo> photos = new ArrayList<>();
        for (String name : new String[]{"a.jpg", "b.jpg"}) {
            Photo photo = new Photo();
            photo.setPath(activity.getCacheDir() + "/" + name);
            photos.add(photo);
        }
        final List<String> clicks = new ArrayList<>();
        PhotoAdapter adapter = new PhotoAdapter(activity, photos, new PhotoAdapter.PhotoHolder.PhotoClickListener() {
            @Override
            public void onItemClick(int position) {
                clicks.add("click " + position);
            }

            @Override
            public boolean onItemLongClick(int position) {
                clicks.add("long " + position);
                return true;
            }
        });
        RecyclerView grid = new RecyclerView(activity);
        grid.setLayoutManager(new LinearLayoutManager(activity));
        grid.setAdapter(adapter);
        activity.setContentView(grid);
        // Selection is toggled before the looper is idled. The pending layout then binds both
        // holders with item 1 already selected.
        adapter.toggleSelection(1);
        shadowOf(Looper.getMainLooper()).idle();

        View first = grid.findViewHolderForAdapterPosition(0).itemView;
        View second = grid.findViewHolderForAdapterPosition(1).itemView;
        // An unselected item hides its overlay as INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, first.findViewById(R.id.selected_overlay).getVisibility());
        assertEquals(View.VISIBLE, second.findViewById(R.id.selected_overlay).getVisibility());
        // Clicks are reported by adapter position: a click on the second row gives "click 1", and
        // a long click on the first row gives "long 0". assertTrue expects the listener's true
        // return to make the long click count as handled.
        second.performClick();
        assertTrue(first.performLongClick());
        assertEquals(Arrays.asList("click 1", "long 0"), clicks);
    }
}

/*
 * Binds the video gallery. The selection is VideoFragment's public selectedPaths, reset stands in
 * for reload, and the menu items sit in static fields that the fragment reads.
 */
package fendaro.whatappcleaner;

import android.view.MenuItem;

import fendaro.whatappcleaner.video.VideoFragment;

import java.util.ArrayList;

/**
 * Video gallery: the files of VIDEO_FOLDER but the .jpg ones.
 */
public class GalleryVideoActivity extends GalleryActivity<VideoFragment> {
    public static MenuItem primarySelectionItem, secondarySelectionItem;

    public GalleryVideoActivity() {
        super("video/*");
    }

    @Override
    protected VideoFragment newFragment() {
        return new VideoFragment();
    }

    @Override
    protected ArrayList<String> selectedPaths(VideoFragment fragment) {
        return fragment.selectedPaths;
    }

    @Override
    protected void reload(VideoFragment fragment) {
        // reset is this fragment's reload. GalleryTest expects it, like refresh, to drop the
        // listed deleted files, clear the selection and hide both items.
        fragment.reset();
    }

    @Override
    protected void setSelectionItems(MenuItem primary, MenuItem secondary) {
        primarySelectionItem = primary;
        secondarySelectionItem = secondary;
    }
}

/*
 * Binds the profile photo gallery. The selection comes from ImageFragment's getSelectedPaths,
 * refresh reloads it, and the menu items are kept in static fields that the fragment reads.
 */
package fendaro.whatappcleaner;

import android.view.MenuItem;

import fendaro.whatappcleaner.image.ImageFragment;

import java.util.ArrayList;

/**
 * Profile photo gallery: the .jpg files of DP_FOLDER.
 */
public class GalleryDpActivity extends GalleryActivity<ImageFragment> {
    /**
     * Overwritten each time a menu is created, so these point at the most recently inflated items
     * that the fragment shows or hides.
     */
    public static MenuItem primarySelectionItem, secondarySelectionItem;

    public GalleryDpActivity() {
        super("image/*");
    }

    @Override
    protected ImageFragment newFragment() {
        return new ImageFragment();
    }

    @Override
    protected ArrayList<String> selectedPaths(ImageFragment fragment) {
        return fragment.getSelectedPaths();
    }

    @Override
    protected void reload(ImageFragment fragment) {
        fragment.refresh();
    }

    @Override
    protected void setSelectionItems(MenuItem primary, MenuItem secondary) {
        primarySelectionItem = primary;
        secondarySelectionItem = secondary;
    }
}

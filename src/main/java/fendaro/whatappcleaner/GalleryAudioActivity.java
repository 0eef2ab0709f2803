/*
 * Binds the audio gallery. The selection is AudioFragment's public selectedPaths list, refresh
 * reloads it, and the two menu items go into static fields that the fragment reads.
 */
package fendaro.whatappcleaner;

import android.view.MenuItem;

import fendaro.whatappcleaner.audio.AudioFragment;

import java.util.ArrayList;

/**
 * Audio gallery: the files of AUDIO_FOLDER but the .m4a ones.
 */
public class GalleryAudioActivity extends GalleryActivity<AudioFragment> {
    /**
     * These are static and are overwritten on every menu creation, so they hold the items of the
     * last created menu without the fragment needing a reference to this activity.
     */
    public static MenuItem primarySelectionItem, secondarySelectionItem;

    public GalleryAudioActivity() {
        super("audio/*");
    }

    @Override
    protected AudioFragment newFragment() {
        return new AudioFragment();
    }

    @Override
    protected ArrayList<String> selectedPaths(AudioFragment fragment) {
        return fragment.selectedPaths;
    }

    @Override
    protected void reload(AudioFragment fragment) {
        fragment.refresh();
    }

    @Override
    protected void setSelectionItems(MenuItem primary, MenuItem secondary) {
        primarySelectionItem = primary;
        secondarySelectionItem = secondary;
    }
}

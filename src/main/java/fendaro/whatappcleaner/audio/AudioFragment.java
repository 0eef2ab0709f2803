/*
 * Lists the files of the app's audio folder on external storage, newest first, in a grid fitted to
 * the measured width, and tracks a multi-selection over them. onResume runs setupRecycler, which
 * calls loadFiles to fill the parallel filePaths and fileNames lists and buildItems to turn them
 * into adapter items. Holder clicks come back here: a long press toggles an item and sets
 * selection mode from the count, while a plain tap toggles in selection mode and otherwise opens
 * ShowAudio. updateSelection keeps the adapter's selection, selectedPaths, entries and
 * selectedCount together and mirrors the count onto the activity's two menu items.
 */
package fendaro.whatappcleaner.audio;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.Toast;

import fendaro.whatappcleaner.AppConstants;
import fendaro.whatappcleaner.GalleryAudioActivity;
import fendaro.whatappcleaner.R;
import fendaro.whatappcleaner.ShowAudio;
import fendaro.whatappcleaner.photo.Photo;

import org.apache.commons.io.comparator.LastModifiedFileComparator;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class AudioFragment extends Fragment implements AudioAdapter.AudioViewHolder.AudioSelectionListener {
    /**
     * Selected file paths in slot order; emptied whenever selectedCount drops to zero.
     */
    public ArrayList<String> selectedPaths = new ArrayList<>();
    ArrayList<String> filePaths = new ArrayList<>();
    ArrayList<String> fileNames = new ArrayList<>();
    RelativeLayout emptyView;
    public Boolean selectionMode = false;

    String appName;
    String selectedPath, lastPath;
    /**
     * One Entry per selected file, linking its path to the one-based slot it holds in
     * selectedPaths.
     */
    ArrayList<Entry> entries;
    int selectedCount;
    private File[] files;
    /**
     * Adapter position of the latest click; updateSelection toggles this field, so callers must
     * set it before calling.
     */
    int position;
    int mode;
    private int matchedPosition;
    View rootView;

    File audioDir;

    RecyclerView recyclerView;
    AudioAdapter adapter;


    private void setupRecycler() {
        appName = getResources().getString(R.string.app_name);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.my_recycler_view_allvideos);
        emptyView = (RelativeLayout) rootView.findViewById(R.id.lyout_novideo);

        entries = new ArrayList<>();

        recyclerView.setHasFixedSize(true);

        // The width is only known after layout, so the span count is set once on the first global
        // layout and the listener then removes itself.
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressLint("NewApi")
            @Override
            public void onGlobalLayout() {
                recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int recyclerWidthPx = recyclerView.getMeasuredWidth();
                float columnWidthDp = getResources().getDimension(R.dimen.column_width_category);
                // Example: a 1080 px wide list and a 300 px column dimension give 3.6, floored to
                // 3 columns; a width of 0 gives 0, which falls back to 3 columns.
                int newSpanCount = (int) Math.floor(recyclerWidthPx / columnWidthDp);
                if (newSpanCount == 0)
                    recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
                else
                    recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), newSpanCount));
            }
        });

        // Must run before the adapter is built, because buildItems reads the lists that loadFiles
        // fills.
        loadFiles();

        adapter = new AudioAdapter(getActivity(), buildItems(), this);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Looks up the row in MediaStore's external images collection whose DATA column equals the
     * absolute path and builds a content Uri from its _ID; with no row it inserts one if the file
     * exists, otherwise returns null.
     */
    private Uri findMediaUri(File file) {

        String path = file.getAbsolutePath();
        Uri uri;
        Cursor cursor = getActivity().getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID},
                MediaStore.Images.Media.DATA + "=? ",
                new String[]{path}, null);
        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            cursor.close();
            uri = Uri.withAppendedPath(Uri.parse("content://media/external/images/media"), String.valueOf(id));

        } else {
            if (cursor != null) {
                cursor.close();
            }
            if (file.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, path);

                uri = getActivity().getContentResolver().insert(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } else {
                return null;
            }
        }

        return uri;
    }


    // A "null" entry in selectedPaths marks a freed slot that the next selection reuses.
    private void updateSelection(String path, int mode) {
        // Flips the adapter state for the field position, not for path; the adapter's
        // notifyItemChanged then redraws that cell.
        adapter.toggleSelection(position);

        if (mode == 1) {

            boolean flag = false;
            int i;
            for (i = 0; i < selectedPaths.size(); i++) {
                if (selectedPaths.get(i).equalsIgnoreCase("null")) {
                    flag = true;
                    break;
                }
            }

            // Reuse case, e.g. [a, "null", c] selecting d: the loop stops at index 1, removing the
            // first "null" gives [a, c], i becomes the one-based slot 2, and d is inserted at
            // index 1 as [a, d, c].
            if (flag == true) {
                selectedPaths.remove("null");
                i++;
                selectedCount++;
                selectedPaths.add(i - 1, path);

            } else {
                selectedPaths.add(path);
                selectedCount++;
                // With no freed slot the path is appended and its one-based slot is taken as the
                // new selectedCount.
                i = selectedCount;
            }


            // The Entry is keyed by selectedPath, the string the deselect branch matches against.
            Entry entry = new Entry(selectedPath, i);
            entries.add(entry);

        } else if (mode == 0) {
            // Deselection looks up the slot recorded for selectedPath and takes path from that
            // slot. If no entry matches, matchedPosition keeps its previous value.
            for (int i = 0; i < entries.size(); i++) {
                if (selectedPath.equalsIgnoreCase(entries.get(i).path)) {
                    matchedPosition = entries.get(i).position;
                    path = selectedPaths.get(matchedPosition - 1);
                    entries.remove(i);
                    break;
                }
            }

            // Continuing the example, deselecting d with its entry at slot 2 removes d and puts
            // "null" back at index 1, so c stays in slot 3 for its own entry.
            selectedCount--;
            selectedPaths.remove(path);
            selectedPaths.add(matchedPosition - 1, "null");
        }

        // Once nothing is selected, both menu items are hidden, leftover "null" slots are dropped
        // and selection mode ends.
        if (selectedCount == 0) {
            GalleryAudioActivity.primarySelectionItem.setVisible(false);
            GalleryAudioActivity.secondarySelectionItem.setVisible(false);

            selectedPaths.clear();
            selectionMode = false;
        } else {
            GalleryAudioActivity.primarySelectionItem.setVisible(true);
            GalleryAudioActivity.secondarySelectionItem.setVisible(true);
        }
    }

    private void loadFiles() {
        filePaths.clear();
        fileNames.clear();
        selectedPaths.clear();
        selectedCount = 0;

        // When storage is not mounted only a toast is shown, and audioDir keeps any value from an
        // earlier call.
        if (Environment.getExternalStorageState().equals(

                Environment.MEDIA_MOUNTED)) {
            audioDir = new File(
                    Environment.getExternalStorageDirectory(), AppConstants.ROOT_FOLDER + "/" + AppConstants.AUDIO_FOLDER + "/");
            audioDir.mkdirs();
        } else {
            Toast.makeText(getActivity(), "Error! No SDCARD Found!",
                    Toast.LENGTH_LONG).show();
        }

        if (audioDir != null && audioDir.isDirectory()) {

            files = audioDir.listFiles();

            // LASTMODIFIED_REVERSE puts the most recently modified file first, which sets item
            // order and so the position passed to ShowAudio.
            Arrays.sort(files, LastModifiedFileComparator.LASTMODIFIED_REVERSE);

            for (int i = 0; i < files.length; i++) {
                // Keeps each entry whose name does not contain ".m4a" anywhere; path and name are
                // added together so both lists keep the same indexes.
                if (!files[i].getName().contains(".m4a")) {
                    filePaths.add(files[i].getAbsolutePath());
                    fileNames.add(files[i].getName());
                }
            }

        }

        if (filePaths.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }

    }

    private ArrayList<Photo> buildItems() {
        ArrayList<Photo> items = new ArrayList<>();
        for (int i = 0; i < fileNames.size(); i++) {

            Photo item = new Photo();
            item.setPath(filePaths.get(i));
            item.setName(fileNames.get(i));

            items.add(item);
        }

        return items;
    }

    private void selectItem(int position) {
        // selectedPath is the path part of the item's path parsed as a Uri, the form later
        // compared in the deselect branch.
        Uri uri = Uri.parse(adapter.getItems().get(position).getPath());
        selectedPath = uri.getPath();

        mode = 1;

        // Makes sure the file has a MediaStore row, inserting one when the query finds none.
        findMediaUri(new File(selectedPath));

        updateSelection(selectedPath, 1);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.audio_download, container, false);

        return rootView;
    }

    @Override
    public void onItemClick(int position) {

        if (selectionMode) {
            this.position = position;
            if (adapter.isSelected(position)) {
                mode = 0;

                // Reads the slot at selectedCount - 1, which needs selectedCount of at least one;
                // this path is only used if updateSelection finds no Entry for selectedPath.
                lastPath = selectedPaths.get(selectedCount - 1);
                Uri uri = Uri.parse(adapter.getItems().get(position).getPath());
                selectedPath = uri.getPath();

                updateSelection(lastPath, mode);
            } else {
                selectItem(position);
            }

        } else {
            // Outside selection mode a tap opens ShowAudio with the tapped position under the
            // extra "pos".
            Intent intent = new Intent(getActivity(), ShowAudio.class);

            intent.putExtra("pos", position);

            startActivity(intent);
        }
    }

    public void refresh() {

        loadFiles();

        // A new adapter starts with no selected positions, so the fragment's own selection state
        // is reset along with it.
        adapter = new AudioAdapter(getActivity(), buildItems(), this);
        recyclerView.setAdapter(adapter);

        GalleryAudioActivity.primarySelectionItem.setVisible(false);
        GalleryAudioActivity.secondarySelectionItem.setVisible(false);

        selectedPaths.clear();
        entries.clear();
        selectionMode = false;

    }

    @Override
    public boolean onItemLongClick(int position) {

        this.position = position;
        if (adapter.isSelected(position)) {
            mode = 0;

            lastPath = selectedPaths.get(selectedCount - 1);
            Uri uri = Uri.parse(adapter.getItems().get(position).getPath());
            selectedPath = uri.getPath();

            updateSelection(lastPath, mode);

        } else {
            selectItem(position);
        }

        // Selection mode follows the count after the toggle: the first long press turns it on, and
        // deselecting the last item turns it off. Returning true consumes the press.
        selectionMode = selectedCount > 0;
        return true;
    }

    class Entry {
        String path;
        int position;

        public Entry(String path, int position) {
            this.path = path;
            this.position = position;
        }
    }


    @Override
    public void onResume() {
        super.onResume();


        // Runs on every resume, so the list, entries, adapter and layout listener are rebuilt and
        // the adapter starts with nothing selected.
        setupRecycler();
    }
}

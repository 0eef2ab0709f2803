/*
 * Shows the .jpg files of the app's DP folder on external storage, newest first, in a grid sized
 * to the measured width, and tracks a multi-selection over them. Each onResume calls
 * setupRecycler, which runs loadFiles to fill the parallel filePaths and fileNames lists and
 * buildItems to wrap them as ImageItem objects. Holder clicks return here: a long press toggles an
 * item and sets selection mode from the count, and a tap toggles in selection mode or else opens
 * ShowDp. updateSelection keeps the adapter state, selectedPaths, entries and selectedCount in
 * step and shows or hides GalleryDpActivity's two menu items.
 */
package fendaro.whatappcleaner.image;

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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.Toast;

import fendaro.whatappcleaner.AppConstants;
import fendaro.whatappcleaner.GalleryDpActivity;
import fendaro.whatappcleaner.R;
import fendaro.whatappcleaner.ShowDp;

import org.apache.commons.io.comparator.LastModifiedFileComparator;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class ImageFragment extends Fragment implements ImageAdapter.ImageViewHolder.ImageSelectionListener {
    /**
     * Selected paths in slot order; returned live by getSelectedPaths and emptied when the count
     * reaches zero.
     */
    public ArrayList<String> selectedPaths = new ArrayList<>();
    ArrayList<String> filePaths = new ArrayList<>();
    ArrayList<String> fileNames = new ArrayList<>();
    RelativeLayout emptyView;
    public Boolean selectionMode = false;

    String appName;
    String selectedPath, lastPath;
    /**
     * Links each selected file's path to its one-based slot in selectedPaths.
     */
    ArrayList<Entry> entries;
    int selectedCount;
    private File[] files;
    /**
     * Position of the latest click; updateSelection toggles this field, so it must be set first.
     */
    int position;
    int mode;
    private int matchedPosition;
    View rootView;

    File imageDir;

    RecyclerView recyclerView;
    ImageAdapter adapter;

    class Entry {
        String path;
        int position;

        public Entry(String path, int position) {
            this.path = path;
            this.position = position;
        }
    }

    /**
     * Finds the external images MediaStore row whose DATA column equals the file's absolute path
     * and returns its content Uri; with no match it inserts a row if the file exists, else returns
     * null.
     */
    private Uri findMediaUri(File file) {

        String path = file.getAbsolutePath();
        Uri uri;
        Cursor cursor = getActivity().getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID},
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
        // Toggles the adapter at the field position; the path argument plays no part in this step.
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

            // Example: [a, "null", c] selecting d stops the loop at index 1, removing "null" gives
            // [a, c], i becomes slot 2, and d is inserted back at index 1 as [a, d, c].
            if (flag == true) {
                selectedPaths.remove("null");
                i++;
                selectedCount++;
                selectedPaths.add(i - 1, path);

            } else {
                selectedPaths.add(path);
                selectedCount++;
                // Without a freed slot the path is appended and its one-based slot equals the new
                // count.
                i = selectedCount;
            }


            Entry entry = new Entry(selectedPath, i);
            entries.add(entry);

        } else if (mode == 0) {
            // The slot comes from the Entry whose path matches selectedPath, and path is replaced
            // by that slot's content; with no match matchedPosition keeps its last value.
            for (int i = 0; i < entries.size(); i++) {
                if (selectedPath.equalsIgnoreCase(entries.get(i).path)) {
                    matchedPosition = entries.get(i).position;
                    path = selectedPaths.get(matchedPosition - 1);
                    entries.remove(i);
                    break;
                }
            }

            selectedCount--;
            selectedPaths.remove(path);
            // Deselecting d from [a, d, c] at slot 2 leaves [a, "null", c], so c keeps slot 3 for
            // its own entry.
            selectedPaths.add(matchedPosition - 1, "null");
        }

        // With nothing selected the menu items are hidden, any "null" slots are discarded and
        // selection mode ends.
        if (selectedCount == 0) {
            GalleryDpActivity.primarySelectionItem.setVisible(false);
            GalleryDpActivity.secondarySelectionItem.setVisible(false);

            selectedPaths.clear();
            selectionMode = false;
        } else {
            GalleryDpActivity.primarySelectionItem.setVisible(true);
            GalleryDpActivity.secondarySelectionItem.setVisible(true);

        }
    }

    private void setupRecycler() {
        appName = getResources().getString(R.string.app_name);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.my_recycler_view_allimage);
        emptyView = (RelativeLayout) rootView.findViewById(R.id.lyout_noimage);

        entries = new ArrayList<>();

        recyclerView.setHasFixedSize(true);

        // The measured width exists only after layout, so the span count is computed once on the
        // first global layout and the listener then removes itself.
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressLint("NewApi")
            @Override
            public void onGlobalLayout() {
                recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int recyclerWidthPx = recyclerView.getMeasuredWidth();
                float columnWidthDp = getResources().getDimension(R.dimen.column_width_category);
                // Example: 1080 px over a 270 px column dimension gives exactly 4 columns; an
                // unmeasured width of 0 gives 0 and the grid falls back to 4.
                int newSpanCount = (int) Math.floor(recyclerWidthPx / columnWidthDp);
                Log.i("newSpanCount", newSpanCount + "");
                if (newSpanCount == 0)
                    recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 4));
                else
                    recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), newSpanCount));
            }
        });

        // Has to precede buildItems, which reads the lists loadFiles fills.
        loadFiles();

        adapter = new ImageAdapter(getActivity(), buildItems(), this);
        recyclerView.setAdapter(adapter);
    }

    private void loadFiles() {
        filePaths.clear();
        fileNames.clear();
        selectedPaths.clear();
        selectedCount = 0;

        // If storage is not mounted only a toast appears, and imageDir keeps whatever an earlier
        // call set.
        if (Environment.getExternalStorageState().equals(

                Environment.MEDIA_MOUNTED)) {
            imageDir = new File(
                    Environment.getExternalStorageDirectory(), AppConstants.ROOT_FOLDER + "/" + AppConstants.DP_FOLDER + "/");
            imageDir.mkdirs();
        } else {
            Toast.makeText(getActivity(), "Error! No SDCARD Found!",
                    Toast.LENGTH_LONG).show();
        }

        if (imageDir != null && imageDir.isDirectory()) {

            files = imageDir.listFiles();

            // Most recently modified first, which fixes the item order and the position sent to
            // ShowDp.
            Arrays.sort(files, LastModifiedFileComparator.LASTMODIFIED_REVERSE);

            for (int i = 0; i < files.length; i++) {
                // Keeps names containing ".jpg" anywhere in them; path and name are added together
                // so both lists share indexes.
                if (files[i].getName().contains(".jpg")) {
                    filePaths.add(files[i].getAbsolutePath());
                    fileNames.add(files[i].getName());
                }
            }

        }

        // With no matching files emptyView replaces the grid.
        if (filePaths.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }

    }

    private ArrayList<ImageItem> buildItems() {
        ArrayList<ImageItem> items = new ArrayList<>();
        for (int i = 0; i < fileNames.size(); i++) {

            ImageItem item = new ImageItem();
            item.setPath(filePaths.get(i));
            item.setName(fileNames.get(i));

            items.add(item);
        }

        return items;
    }

    private void selectItem(int position) {
        // selectedPath is the path part of the item's path parsed as a Uri, the key later matched
        // on deselection.
        Uri uri = Uri.parse(adapter.getItems().get(position).getPath());
        selectedPath = uri.getPath();

        mode = 1;

        // Makes sure the file has a MediaStore row, inserting one when none is found.
        findMediaUri(new File(selectedPath));

        updateSelection(selectedPath, 1);

    }


    /**
     * Returns the live list, which may hold "null" slots while a selection is active.
     */
    public ArrayList<String> getSelectedPaths() {
        return selectedPaths;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dp_download, container, false);

        return rootView;
    }

    public void refresh() {

        loadFiles();

        // The new adapter has no selected positions, so the fragment-side selection state is
        // cleared with it.
        adapter = new ImageAdapter(getActivity(), buildItems(), this);
        recyclerView.setAdapter(adapter);

        GalleryDpActivity.primarySelectionItem.setVisible(false);
        GalleryDpActivity.secondarySelectionItem.setVisible(false);

        selectedPaths.clear();
        entries.clear();
        selectionMode = false;

    }

    @Override
    public void onItemClick(int position) {

        if (selectionMode) {
            this.position = position;
            if (adapter.isSelected(position)) {
                mode = 0;

                // Reads the slot at selectedCount - 1, which needs a count of at least one; this
                // path only counts when no Entry matches selectedPath.
                lastPath = selectedPaths.get(selectedCount - 1);
                Uri uri = Uri.parse(adapter.getItems().get(position).getPath());
                selectedPath = uri.getPath();

                updateSelection(lastPath, mode);
            } else {
                selectItem(position);
            }

        } else {
            // Outside selection mode the tapped position is passed to ShowDp under the extra
            // "pos".
            Intent intent = new Intent(getActivity(), ShowDp.class);

            intent.putExtra("pos", position);
            startActivity(intent);
        }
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

        // The first long press turns selection mode on, and deselecting the last item turns it
        // off; returning true consumes the press.
        selectionMode = selectedCount > 0;
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();


        // Called on every resume, so the list and adapter are rebuilt and the adapter starts with
        // nothing selected.
        setupRecycler();
    }
}

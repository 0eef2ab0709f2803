/*
 * Lists the files in the app's video folder on external storage, newest first, skipping names
 * containing ".jpg", in a grid whose column count comes from the measured width. A long press
 * toggles an item and turns selection mode on or off. While selection mode is on a tap toggles
 * too; otherwise it opens ShowVideo. Each toggle goes through updateSelection, which flips the
 * adapter's selection, keeps selectedPaths, selectedCount and entries in step, and shows or hides
 * two static menu items on GalleryVideoActivity.
 */
package fendaro.whatappcleaner.video;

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
import fendaro.whatappcleaner.GalleryVideoActivity;
import fendaro.whatappcleaner.R;
import fendaro.whatappcleaner.ShowVideo;
import fendaro.whatappcleaner.photo.Photo;

import org.apache.commons.io.comparator.LastModifiedFileComparator;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class VideoFragment extends Fragment implements VideoAdapter.VideoHolder.VideoClickListener {
    /**
     * Indexed by the 1-based slot positions stored in entries, minus one.
     */
    public ArrayList<String> selectedPaths = new ArrayList<String>();
    ArrayList<String> filePaths = new ArrayList<String>();
    ArrayList<String> fileNames = new ArrayList<String>();
    /**
     * Links each selected file path to its 1-based slot in selectedPaths, so a deselection can
     * find which slot to blank.
     */
    ArrayList<PathPosition> entries;
    View rootView;
    int selectedPosition;
    RelativeLayout emptyView;
    public Boolean selectionMode = false;
    int mode;
    String lastPath, currentPath;
    /**
     * Selections minus deselections; at zero, selection mode ends and selectedPaths is cleared.
     */
    int selectedCount;
    private int lastPosition;
    VideoAdapter adapter;
    String appName;
    RecyclerView recyclerView;
    File storageDir;
    private File[] files;

    private void setUp() {
        appName = getResources().getString(R.string.app_name);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.my_recycler_view_allvideos);
        emptyView = (RelativeLayout) rootView.findViewById(R.id.lyout_novideo);
        entries = new ArrayList<PathPosition>();
        recyclerView.setHasFixedSize(true);
        // The column count is only known once the RecyclerView has been measured, so it is
        // computed on the first global layout.
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @SuppressLint("NewApi")
            @Override
            public void onGlobalLayout() {
                // Removed straight away so the layout manager is not replaced on every later
                // layout pass; the method needs API 16, which is why lint is suppressed.
                recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int viewWidth = recyclerView.getMeasuredWidth();
                float cardViewWidth = getResources().getDimension(R.dimen.column_width_category);
                // For example, a width of 1080 px with a column dimension of 300 px gives
                // floor(3.6) = 3 columns; a width below one column, including 0, gives 0, and the
                // grid falls back to 3.
                int nColumns = (int) Math.floor(viewWidth / cardViewWidth);
                if (nColumns == 0) {
                    recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
                } else {
                    recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), nColumns));
                }
            }
        });
        loadFiles();
        adapter = new VideoAdapter(getActivity(), buildVideoList(), this);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Looks up the file's row in the MediaStore images table by its DATA path and builds a content
     * URI from its _ID. If no row matches and the file exists, a row is inserted and the URI from
     * insert is returned; otherwise it returns null.
     */
    private Uri getMediaUri(File input) {
        String filePath = input.getAbsolutePath();
        Cursor cursor = getActivity().getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID },
                MediaStore.Images.Media.DATA + "=? ",
                new String[]{ filePath }, null);
        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            cursor.close();
            Uri baseUri = Uri.parse("content://media/external/images/media");
            return Uri.withAppendedPath(baseUri, "" + id);
        } else {
            if (cursor != null) {
                cursor.close();
            }
            if (input.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, filePath);
                return getActivity().getContentResolver().insert(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        values);
            } else {
                return null;
            }
        }
    }

    // Deselected paths leave a "null" placeholder in selectedPaths that the next selection reuses.
    private void updateSelection(String path, int mode) {
        // The adapter flip comes first in both modes, so callers must set selectedPosition before
        // calling.
        adapter.toggleSelection(selectedPosition);
        if (mode == 1) {
            int index = 0;
            int flag = 0;
            for (int i = 0; i < selectedPaths.size(); i++) {
                String item = selectedPaths.get(i);
                if (item.equalsIgnoreCase("null")) {
                    flag = 1;
                    index = i;
                    break;
                }
            }
            // Example: with selectedPaths [A, "null", C], the slot is found at i = 1, "null" is
            // removed, path is put back at index 1 and the entry records position 2.
            if (flag == 1) {
                selectedPaths.remove("null");
                index = index + 1;
                selectedCount++;
                selectedPaths.add(index - 1, path);
            } else {
                selectedPaths.add(path);
                selectedCount++;
                index = selectedCount;
            }
            entries.add(new PathPosition(currentPath, index));
        } else if (mode == 0) {
            // Finds currentPath's entry, takes its slot and reads the stored path from that slot,
            // which replaces the path argument.
            for (int i = 0; i < entries.size(); i++) {
                String item = entries.get(i).path;
                if (currentPath.equalsIgnoreCase(item)) {
                    lastPosition = entries.get(i).position;
                    path = selectedPaths.get(lastPosition - 1);
                    entries.remove(i);
                    break;
                }
            }
            selectedCount--;
            selectedPaths.remove(path);
            // Example: deselecting position 2 in [A, B, C] removes B and puts "null" at index 1,
            // giving [A, "null", C], so C's recorded position 3 still points at C.
            selectedPaths.add(lastPosition - 1, "null");
        }
        if (selectedCount == 0) {
            GalleryVideoActivity.primarySelectionItem.setVisible(false);
            GalleryVideoActivity.secondarySelectionItem.setVisible(false);
            selectedPaths.clear();
            selectionMode = false;
        } else {
            GalleryVideoActivity.primarySelectionItem.setVisible(true);
            GalleryVideoActivity.secondarySelectionItem.setVisible(true);
        }
    }

    private void loadFiles() {
        filePaths.clear();
        fileNames.clear();
        selectedPaths.clear();
        selectedCount = 0;
        // When storage is not mounted a toast is shown and storageDir is not assigned here.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Toast.makeText(getActivity(), "Error! No SDCARD Found!", Toast.LENGTH_LONG)
                    .show();
        } else {
            storageDir = new File(Environment.getExternalStorageDirectory(), AppConstants.ROOT_FOLDER + "/" + AppConstants.VIDEO_FOLDER + "/");
            storageDir.mkdirs();
        }
        if (storageDir != null && storageDir.isDirectory()) {
            files = storageDir.listFiles();
            // Sorted newest first by modification time, so grid positions and the "pos" extra
            // follow that order.
            Arrays.sort(files, LastModifiedFileComparator.LASTMODIFIED_REVERSE);
            for (int i = 0; i < files.length; i++) {
                String path = files[i].getName();
                // Any file whose name contains ".jpg" anywhere is skipped; every other file is
                // listed, whatever its type.
                if (!path.contains(".jpg")) {
                    String fullpath = files[i].getAbsolutePath();
                    filePaths.add(fullpath);
                    fileNames.add(path);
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
    private ArrayList<Photo> buildVideoList() {
        ArrayList<Photo> videos = new ArrayList<Photo>();
        // loadFiles fills filePaths and fileNames in step, so the same index pairs a path with its
        // name.
        for (int i = 0; i < fileNames.size(); i++) {
            Photo video = new Photo();
            video.setPath(filePaths.get(i));
            video.setName(fileNames.get(i));
            videos.add(video);
        }
        return videos;
    }

    class PathPosition {
        String path;
        int position;

        public PathPosition(String path, int position) {
            this.path = path;
            this.position = position;
        }
    }

    /**
     * Passing the path through Uri.parse keeps only its path part in currentPath; the MediaStore
     * lookup or insert runs before the selection is recorded.
     */
    private void selectVideo(int position) {
        Photo video = adapter.getVideos().get(position);
        Uri u = Uri.parse(video.getPath());
        currentPath = u.getPath();
        mode = 1;
        getMediaUri(new File(currentPath));
        updateSelection(currentPath, mode);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.video_download, container,
                false);
        return rootView;
    }

    @Override
    public void onItemClick(int position) {
        if (selectionMode) {
            selectedPosition = position;
            // A selected item is deselected with mode 0; lastPath is the newest slot, but
            // updateSelection replaces it with the path found through entries.
            if (adapter.isSelected(position)) {
                mode = 0;
                lastPath = selectedPaths.get(selectedCount - 1);
                Photo video = adapter.getVideos().get(position);
                Uri u = Uri.parse(video.getPath());
                currentPath = u.getPath();
                updateSelection(lastPath, mode);
            } else {
                selectVideo(position);
            }
        } else {
            // Outside selection mode a tap opens ShowVideo with the adapter position in the "pos"
            // extra.
            Intent intent = new Intent(getActivity(),
                    ShowVideo.class);
            intent.putExtra("pos", position);
            startActivity(intent);
        }
    }

    /**
     * The new adapter starts with no selected positions, so the menu items, paths, entries and
     * mode are cleared to match; loadFiles zeroes selectedCount.
     */
    public void reset() {
        loadFiles();
        adapter = new VideoAdapter(getActivity(), buildVideoList(), this);
        recyclerView.setAdapter(adapter);
        GalleryVideoActivity.primarySelectionItem.setVisible(false);
        GalleryVideoActivity.secondarySelectionItem.setVisible(false);
        selectedPaths.clear();
        entries.clear();
        selectionMode = false;
    }

    @Override
    public boolean onItemLongClick(int position) {
        selectedPosition = position;
        if (adapter.isSelected(position)) {
            mode = 0;
            lastPath = selectedPaths.get(selectedCount - 1);
            Photo video = adapter.getVideos().get(position);
            Uri u = Uri.parse(video.getPath());
            currentPath = u.getPath();
            updateSelection(lastPath, mode);
        } else {
            selectVideo(position);
        }
        // Set after updateSelection, so it turns off when this toggle cleared the last selection.
        selectionMode = selectedCount > 0;
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume lists the folder again and creates a new adapter, so selections made in the
        // old adapter are dropped.
        setUp();
    }

}

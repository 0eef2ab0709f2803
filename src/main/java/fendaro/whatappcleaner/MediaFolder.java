/*
 * Rebuilds a gallery's listing every time a viewer starts, so the viewer can find its file from a
 * position alone rather than from a path.
 */
package fendaro.whatappcleaner;

import android.os.Environment;

import org.apache.commons.io.comparator.LastModifiedFileComparator;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Lists a gallery's folder as its fragment does: newest first, then filtered by name. This order
 * fixes the positions that a tap in the gallery passes on to a viewer.
 */
class MediaFolder {

    /**
     * The file at the position among those whose name contains the part (or, with contains
     * false, does not contain it).
     */
    static File fileAt(String folder, String part, boolean contains, int position) {
        File[] files = new File(Environment.getExternalStorageDirectory(),
                AppConstants.ROOT_FOLDER + "/" + folder + "/").listFiles();
        // The position matches the tapped item only while the folder still holds the same files
        // with the same modification times that the gallery listed.
        Arrays.sort(files, LastModifiedFileComparator.LASTMODIFIED_REVERSE);
        ArrayList<File> listed = new ArrayList<>();
        for (File file : files) {
            if (file.getName().contains(part) == contains) {
                listed.add(file);
            }
        }
        // A position at or past the count of filtered files throws IndexOutOfBoundsException.
        return listed.get(position);
    }
}

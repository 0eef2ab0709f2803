/*
 * Reports the total and free bytes of storage volumes through StatFs and formats byte counts as
 * readable strings.
 */
package fendaro.whatappcleaner.utils;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;

import fendaro.whatappcleaner.model.FileStats;

public class StorageUtils {
    // Returns total and available bytes of removable storage, or null
    public static FileStats getExternalStorageInfo() {
        // Non-removable external storage is treated as absent, so a device with only built-in
        // external storage gets null.
        if (!Environment.isExternalStorageRemovable()) {
            return null;
        }
        String state = Environment.getExternalStorageState();

        if (!state.equals(Environment.MEDIA_MOUNTED)) {
            return null;
        }
        File sdcard = Environment.getExternalStorageDirectory();

        try {
            StatFs stat = new StatFs(sdcard.getPath());
            long blocks = stat.getBlockCount();
            long blockSize = stat.getBlockSize();
            long availableBlocks = stat.getAvailableBlocks();
            FileStats stats = new FileStats();
            // Bytes are the block size times the block count, computed in long so large volumes do
            // not overflow int.
            stats.total = blockSize * blocks;
            stats.available = blockSize * availableBlocks;
            return stats;
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    // Returns total and available bytes of the data partition
    public static FileStats getInternalStorageInfo(Context context) {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        long blockSize = stat.getBlockSize();
        long totalBlocks = stat.getBlockCount();
        long availableBlocks = stat.getAvailableBlocks();

        FileStats stats = new FileStats();
        stats.total = blockSize * totalBlocks;
        stats.available = blockSize * availableBlocks;
        return stats;
    }

    /**
     * Units are powers of 1024, and values above 100 lose their decimal: 1536 gives "1.5 KB" and
     * 150 MiB gives "150 MB". The decimal separator follows the default locale.
     */
    public static String formatSize(long size) {
        if (size >= 1024L * 1024L * 1024L) {
            return String.format("%.1f GB", (float) size / (1024L * 1024L * 1024L));
        }
        if (size >= 1024L * 1024L) {
            float val = (float) size / (1024L * 1024L);
            return String.format(val > 100 ? "%.0f MB" : "%.1f MB", val);
        }
        if (size >= 1024) {
            float val = (float) size / 1024;
            return String.format(val > 100 ? "%.0f KB" : "%.1f KB", val);
        }
        return String.format("%d B", size);
    }
}

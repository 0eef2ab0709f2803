/*
 * Names the folder on external storage that holds one folder per gallery, and the three gallery
 * folders inside it.
 */
package fendaro.whatappcleaner;

/**
 * Folders on external storage that the galleries list: ROOT_FOLDER holds one folder per gallery.
 */
public class AppConstants {
    public static final String ROOT_FOLDER = "Cleaner";
    public static final String DP_FOLDER = "Profile Photos";
    public static final String VIDEO_FOLDER = "Video";
    public static final String AUDIO_FOLDER = "Audio";
}

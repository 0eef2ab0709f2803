package fendaro.whatappcleaner.model;

/**
 * Holds a file's size and modification time; both start at zero.
 */
public class FileStats {

    public long size;

    public long modified;

    public FileStats() {
    }

}

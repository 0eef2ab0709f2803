package fendaro.whatappcleaner.model;

/**
 * Holds the total and available bytes of a storage volume; both start at zero.
 */
public class FileStats {

    public long available;

    public long total;

    public FileStats() {
    }

}

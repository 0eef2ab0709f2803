/*
 * Holds a file's name and path; only the path has a getter, which the adapters use to load
 * thumbnails.
 */
package fendaro.whatappcleaner.photo;

public class Photo {
    protected String name, path;

    public String getPath() {
        return path;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPath(String path) {
        this.path = path;
    }

}

/*
 * Holds an image file's absolute path and name, filled by ImageFragment.buildItems and read
 * through getPath.
 */
package fendaro.whatappcleaner.image;

public class ImageItem {

    protected String path;
    protected String name;

    public ImageItem() {
    }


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

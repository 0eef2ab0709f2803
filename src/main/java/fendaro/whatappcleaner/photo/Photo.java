package fendaro.whatappcleaner.photo;

/**
 * Name and path pair, used for both photo and video lists.
 */
public class Photo {
    protected String name, path;

    public String getPath() {
        return path;
    }

    /**
     * The parameter is named path, but the value goes into name.
     */
    public void setName(String path) {
        this.name = path;
    }

    public void setPath(String path) {
        this.path = path;
    }

}

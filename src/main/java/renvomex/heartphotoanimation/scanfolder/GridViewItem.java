/*
 * Plain value holder for one scanned entry: a path, display name, directory flag, and for
 * directories a cover image path and a count. ListAdapter reads the cover and count only for
 * directories.
 */
package renvomex.heartphotoanimation.scanfolder;

public class GridViewItem {
    private boolean isDirectory;
    private String path;
    private String name;
    private int numberSub;
    private String pathImage;

    public GridViewItem(String path, String pathImage, String name, boolean isDirectory, int numberSub) {
        this.path = path;
        this.isDirectory = isDirectory;
        this.name = name;
        this.pathImage = pathImage;
        this.numberSub = numberSub;
    }

    /**
     * This constructor leaves pathImage null and numberSub 0, so it suits files rather than
     * folders that ListAdapter shows with a cover and count.
     */
    public GridViewItem(String path, String name, boolean isDirectory) {
        this.path = path;
        this.isDirectory = isDirectory;
        this.name = name;
    }

    public boolean isDirectory() {
        return isDirectory;
    }

    public String getName() {
        return name;
    }

    public int getNumberSub() {
        return numberSub;
    }

    public String getPath() {
        return path;
    }

    public String getPathImage() {
        return pathImage;
    }
}

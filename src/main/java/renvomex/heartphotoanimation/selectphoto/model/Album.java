package renvomex.heartphotoanimation.selectphoto.model;

/**
 * A photo album: its name and the path of its cover photo.
 */
public class Album {
    public String name;
    public String cover;

    public Album(String name, String cover) {
        this.name = name;
        this.cover = cover;
    }
}

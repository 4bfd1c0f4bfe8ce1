package renvomex.heartphotoanimation.lib;

/**
 * One video effect: its mp4 file name, its length in seconds and its icon (a drawable id, 0 for
 * none, or an icon file name).
 */
public class ItemEffect {
    public int lenght;
    public int iconRes;
    public String icon;
    public String linkVideo;

    public ItemEffect(int lenght, int iconRes, String linkVideo) {
        this.lenght = lenght;
        this.iconRes = iconRes;
        this.linkVideo = linkVideo;
    }

    public ItemEffect(int lenght, String icon, String linkVideo) {
        this.lenght = lenght;
        this.icon = icon;
        this.linkVideo = linkVideo;
    }
}

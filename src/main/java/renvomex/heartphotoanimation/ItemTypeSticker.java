package renvomex.heartphotoanimation;

/**
 * A sticker category: its icon, its type (the folder name) and its display name.
 */
public class ItemTypeSticker {
    public String icon;
    public String type;
    public String name;

    public ItemTypeSticker(String icon, String type, String name) {
        this.icon = icon;
        this.type = type;
        this.name = name;
    }
}

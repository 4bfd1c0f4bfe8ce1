/*
 * Holds a row's label and its checked flag; check is public, so a list can toggle it in place.
 */
package renvomex.heartphotoanimation.lib;

/**
 * A checkable row of a list dialog.
 */
public class ItemDuration {
    private String name;
    public boolean check;

    public ItemDuration(String name, boolean check) {
        this.name = name;
        this.check = check;
    }

    public String getName() {
        return name;
    }

    public boolean getCheck() {
        return check;
    }
}

/*
 * Plain record of a border theme's index, its source link and a source type; the constructor
 * stores any int, though the class defines TYPE_ASSETS (1) and TYPE_SDCARD (2).
 */
package renvomex.heartphotoanimation;

public class BorderThemInfro {
    public static final int TYPE_ASSETS = 1;
    public static final int TYPE_SDCARD = 2;

    public int index;
    public int typeSOURCE;
    public String linkSOURE;

    public BorderThemInfro(String linkSOURE, int index, int typeSOURCE) {
        this.typeSOURCE = typeSOURCE;
        this.linkSOURE = linkSOURE;
        this.index = index;
    }


}

/*
 * Plain holder for a frame's icon name and its link.
 */
package renvomex.heartphotoanimation;

public class ItemFrame {
	public String icon;
	public String link;

	public ItemFrame(String icon,String link) {
		this.icon = icon;
		this.link = link;
	}
}

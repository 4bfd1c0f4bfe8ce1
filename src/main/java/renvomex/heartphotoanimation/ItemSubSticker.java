/*
 * Package-visible holder that pairs a sticker icon string with a type.
 */
package renvomex.heartphotoanimation;

public class ItemSubSticker {

	String icon;
	String type;
	public ItemSubSticker(String icon, String type) {
		super();
		this.icon = icon;
		this.type = type;
	}
	
	
}

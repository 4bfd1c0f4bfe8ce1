/*
 * Holds a border's source and icon links with four float size and padding values, stored as given.
 */
package renvomex.heartphotoanimation.fragment;

public class InforBorder {
	public String source_link;
	public String icon_link;
	public float SIZE_W;
	public float SIZE_H;
	public float PAD_X;
	public float PAD_Y;
	
	public InforBorder(String source, String icon,float sizeW,float sizeH,float padX,float padY) {
		source_link = source;
		icon_link = icon;
		this.SIZE_W=sizeW;
		this.SIZE_H=sizeH;
		this.PAD_X=padX;
		this.PAD_Y=padY;
	}
}

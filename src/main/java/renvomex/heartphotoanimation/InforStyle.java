/*
 * Plain holder that pairs a style name with its link and icon strings.
 */
package renvomex.heartphotoanimation;

public class InforStyle {
	public String icon;
	public String link;
	public String style;
	public InforStyle(String style,String link,String icon){
		this.icon = icon;
		this.link = link;
		this.style = style;
	}
}

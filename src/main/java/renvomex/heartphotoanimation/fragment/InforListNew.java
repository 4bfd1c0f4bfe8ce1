/*
 * Holds one list entry's icon, type, name and source strings, stored as given.
 */
package renvomex.heartphotoanimation.fragment;

public class InforListNew {
	public String icon;
	public String type;
	public String name;
	public String souce;

	public InforListNew(String icon, String type, String name, String source) {
		this.type = type;
		this.name = name;
		this.icon = icon;
		souce = source;

	}

}

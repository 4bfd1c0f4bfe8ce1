/*
 * Holds a sourceParentTheme string and a size_theme integer, both public and set by the
 * constructor.
 */
package renvomex.heartphotoanimation;

public class ThemeAnInfor {
	public String sourceParentTheme;
	public int size_theme;
	
	public ThemeAnInfor(String sourceParentTheme, int size_theme) {
		super();
		this.sourceParentTheme = sourceParentTheme;
		this.size_theme = size_theme;
	}

}

/*
 * Mutable holder for one video's working state: its file links, music link and length, effect, and
 * themes; reset() returns every field to null or zero so the instance can be reused.
 */
package renvomex.heartphotoanimation;

import renvomex.heartphotoanimation.lib.ItemEffect;

public class VideoContainInfor {
	
	
	public String linkOgrinal;
	public String linkCurrentVideo;
	public String linkVideoNoEffect;
	public String linkMusic;
	public ItemEffect effectItem=null;
	public BorderThemInfro themeBorder;
	public ThemeAnInfor themeAnInfor;
	public long longMusic=0;
	
	public VideoContainInfor(){
		
	}
	
	public void reset(){
		this.linkOgrinal=null;
		this.linkCurrentVideo=null;
		this.linkVideoNoEffect=null;
		this.linkMusic=null;
		this.effectItem=null;
		themeBorder = null;
		themeAnInfor = null;
		longMusic=0;
	}

}

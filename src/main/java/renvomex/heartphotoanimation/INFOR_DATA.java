/*
 * Holds static editing state that is global to the process: blur radius, current data, style and
 * source bitmap. It also defines three style type constants, and reset restores the starting
 * values.
 */
package renvomex.heartphotoanimation;

import android.graphics.Bitmap;

import renvomex.heartphotoanimation.lib.DataPlash;

public class INFOR_DATA {
	public static int radiusBlur = 5;
	public static DataPlash currentData;
	public static int style = 1;
	public static Bitmap bitmapOgrinal;
	public static final int TYPE_WHITE = 1;
	public static final int TYPE_BLUR1 = 2;
	public static final int TYPE_BLUR2 = 3;

	public static void reset(){
		INFOR_DATA.radiusBlur = 5;
		INFOR_DATA.currentData = null;
		INFOR_DATA.style = 1;
		INFOR_DATA.bitmapOgrinal = null;
	}
}

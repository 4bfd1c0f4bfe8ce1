/*
 * Computes the size and position of a video view for a border type and returns a PaddingVideoInfor
 * holding the layout params along with their width, height and margins. Low border types get a
 * full width×width square at zero margin. Higher types read four colon-separated ratios from a
 * file in the border theme folder and scale them by width. Each size and margin is scaled by
 * width, including the height.
 */
package renvomex.heartphotoanimation;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;

import renvomex.heartphotoanimation.lib.Util;

public class CalulaterLayoutView {


    public static PaddingVideoInfor getParVideo(Context mAt, int typeBorder, int width, int heigt) {
        // This default is a width×width square with no gravity set. It is kept when typeBorder is
        // 0 or negative, and when a type of 4 or more has a missing or unparsable data file.
        FrameLayout.LayoutParams par = new FrameLayout.LayoutParams(width, width);

        if (typeBorder >= 4) {
            // For example, typeBorder 5 reads border_theme/icon_bother5_tst.
            String data = Util.readFromFile(mAt, AppUtil.get_Path_Border_Theme("icon_bother" + typeBorder + "_tst"));
            if (data != null) {
                // The expected format is zoomW:zoomH:left:top. For example, "0.8:0.9:0.1:0.05"
                // with width 1000 gives an 800×900 view at leftMargin 100 and topMargin 50.
                String infro[] = data.split(":");
                // All four values are parsed before par is replaced, so too few fields
                // (ArrayIndexOutOfBounds) or non-numeric text (NumberFormatException) leaves the
                // default untouched.
                try {
                    float zoom_W = Float.parseFloat(infro[0]);
                    float zoom_H = Float.parseFloat(infro[1]);

                    float margin_left=Float.parseFloat(infro[2]);
                    float margin_top=Float.parseFloat(infro[3]);
                    par = new FrameLayout.LayoutParams((int) (width * zoom_W), (int) (width * zoom_H));
                    par.gravity = Gravity.TOP | Gravity.LEFT;
                    par.leftMargin = (int) (width * margin_left);
                    par.topMargin = (int) (width * margin_top);
                } catch (Exception e) {
                    // malformed theme data: keep the default layout
                }
            }
        }


        // Types 1, 2 and 3 all produce the same full square at margin 0. The only difference from
        // the default is that gravity is set to TOP|LEFT.
        if (typeBorder == 3) {
            float zoom_W = 1.0f;
            float zoom_H = 1.0f;
            float margin_left = 0 * 0.1f;

            par = new FrameLayout.LayoutParams(
                    (int) (width * zoom_W), (int) (width * zoom_H));
            par.gravity = Gravity.TOP | Gravity.LEFT;
            par.leftMargin = (int) (width * margin_left);
            par.topMargin = (int) (width * margin_left);
        }


        if (typeBorder == 2) {
            float zoom_W = 1.0f;
            float zoom_H = 1.0f;
            float margin_left = 0 * 0.1f;

            par = new FrameLayout.LayoutParams(
                    (int) (width * zoom_W), (int) (width * zoom_H));
            par.gravity = Gravity.TOP | Gravity.LEFT;
            par.leftMargin = (int) (width * margin_left);
            par.topMargin = (int) (width * margin_left);
        }
        if (typeBorder == 1) {
            float zoom_W = 1 * 1.0f;
            float zoom_H = 1 * 1;
            float margin_left = 0 * 0.1f;
            float margin_top = 0 * 0.1f;
            par = new FrameLayout.LayoutParams(
                    (int) (width * zoom_W), (int) (width * zoom_H));
            par.gravity = Gravity.TOP | Gravity.LEFT;
            par.topMargin = (int) (width * margin_top);
            par.leftMargin = (int) (width * margin_left);
        }
        return new PaddingVideoInfor(par, par.width, par.height, par.leftMargin, par.topMargin);
    }

    /**
     * This works like getParVideo, but the file is read for types 3 and above, so type 3 uses
     * theme data here. Every type below 3, including zero and negative values, takes the
     * full-square branch with gravity set.
     */
    public static PaddingVideoInfor getPar_Ani_Video(Context mAt, int typeBorder, int width, int heigt) {
        FrameLayout.LayoutParams par = new FrameLayout.LayoutParams(width, width);
        if (typeBorder >= 3) {
            String data = Util.readFromFile(mAt, AppUtil.get_Path_Border_Theme("icon_bother" + typeBorder + "_tst"));
            if (data != null) {
                String infro[] = data.split(":");
                try {
                    float zoom_W = Float.parseFloat(infro[0]);
                    float zoom_H = Float.parseFloat(infro[1]);
                    float margin_left = Float.parseFloat(infro[2]);
                    float margin_top = Float.parseFloat(infro[3]);
                    par = new FrameLayout.LayoutParams((int) (width * zoom_W), (int) (width * zoom_H));
                    par.gravity = Gravity.TOP | Gravity.LEFT;
                    par.leftMargin = (int) (width * margin_left);
                    par.topMargin = (int) (width * margin_top);
                } catch (Exception e) {
                    // malformed theme data: keep the layout built so far
                }
            }
        } else {
            float zoom_W = 1.0f;
            float zoom_H = 1.0f;
            float margin_left = 0 * 0.1f;
            float margin_top = 0 * 0.1f;
            par = new FrameLayout.LayoutParams((int) (width * zoom_W), (int) (width * zoom_H));
            par.gravity = Gravity.TOP | Gravity.LEFT;
            par.topMargin = (int) (width * margin_top);
            par.leftMargin = (int) (width * margin_left);
        }
        // For types of 3 or more whose file is missing or malformed, the result is still the
        // width×width default without gravity.
        return new PaddingVideoInfor(par, par.width, par.height, par.leftMargin, par.topMargin);
    }


}

package renvomex.heartphotoanimation;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

/**
 * The effect types of the photo editor. Each type's name is also the name of its preview asset
 * (icon_effect/NAME.jpeg). The GPUImage classes here render nothing, so every type gets a plain
 * GPUImageFilter and adjusting it changes nothing visible.
 */
public class GPUImageFilterTools {

    public enum FilterType {
        NONE, STRECHT, OIL1, CARTOON1, CARTOON2, CARTOON3, CARTOON4, BRIGHTNESS, CONTRAST,
        EXPOSURE, GRAYSCALE, HUE, I_1977, I_AMARO, I_BRANNAN, I_INKWELL, I_LORDKELVIN, I_RISE,
        I_SIERRA, I_VALENCIA, LOOKUP_AMATORKA, MONOCHROME, PIXELATION, POSTERIZE, SATURATION,
        SEPIA, SHARPEN, SOBEL_EDGE_DETECTION, TONE_CURVE, VIGNETTE, WHITE_BALANCE, BLEND_ADD,
        BLEND_ALPHA, BLEND_COLOR, BLEND_COLOR_DODGE, BLEND_DISSOLVE
    }

    public static GPUImageFilter createFilterForType(Context context, FilterType type) {
        return new GPUImageFilter();
    }

    /** Sets a filter's strength from a percentage; plain filters have none to set. */
    public static class FilterAdjuster {
        private final GPUImageFilter filter;

        public FilterAdjuster(GPUImageFilter filter) {
            this.filter = filter;
        }

        public void adjust(int percentage) {
        }
    }
}

package renvomex.heartphotoanimation.ladyload;

import android.content.Context;

import renvomex.heartphotoanimation.LOADERCACHE;

/**
 * The image loader of the scanfolder adapters: the same loader as LOADERCACHE.
 */
public class ImageLoader extends LOADERCACHE {

    public ImageLoader(Context context) {
        super(context);
    }
}

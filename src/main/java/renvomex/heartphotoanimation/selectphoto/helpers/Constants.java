package renvomex.heartphotoanimation.selectphoto.helpers;

/**
 * Settings of the photo picker.
 */
public class Constants {
    public static int limit;
}

/*
 * Holds mutable static settings for the app: the package name that names the storage folder, the
 * image suffix, the two server bases that AppUtil builds URLs from, and ad unit IDs.
 */
package renvomex.heartphotoanimation;

public class AppConst {
    public static String PACKAGE_APP = "renvomex.heartphotoanimation";

    public static String prefixImageJPG = ".jpg";
    public  static  String URL_SEVER="http://203.0.113.10";
    public  static  String URL_SEVER_ANIM="http://media-host.example";
    public static String id_full_facebook = "YOUR_FACEBOOK_PLACEMENT_ID";

    public static String id_baner_admob ="YOUR_ADMOB_BANNER_UNIT_ID";
    public static String id_admob_native_adva ="YOUR_ADMOB_NATIVE_UNIT_ID";

}

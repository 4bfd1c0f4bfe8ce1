/*
 * Builds the app's storage paths and server URLs. Every storage path is rootFilePath plus a
 * suffix, and createAllFolderIfNotExit makes all of the subfolders and puts empty .nomedia files
 * in eight of them so that media scanners skip them. The URL getters join one of AppConst's two
 * server bases with a fixed folder and a file name, and the getters with no arguments return fixed
 * script endpoints. Some path getters create their folder on each call, while others only join
 * strings; those others depend on createAllFolderIfNotExit having run first.
 */
package renvomex.heartphotoanimation;

import android.os.Environment;
import android.util.Log;

import java.io.File;

import renvomex.heartphotoanimation.lib.Util;

public class AppUtil {
    /**
     * This is computed once, when the class is initialized, from the external storage root and the
     * package name, giving <storage>/renvomex.heartphotoanimation; every getter below appends a
     * suffix to it.
     */
    public static String rootFilePath = Environment.getExternalStorageDirectory().getPath() + "/" + AppConst.PACKAGE_APP;

    /**
     * The folders are created before the .nomedia files because File.createNewFile fails when the
     * parent folder is missing. Six folders get no .nomedia marker: output_temp, music,
     * photocollage, temp_data, output and anishowdata.
     */
    public static void createAllFolderIfNotExit() {
        Util.createDirIfNotExistsFullPaht(rootFilePath + "/input_image");
        Util.createDirIfNotExistsFullPaht(rootFilePath + "/output_temp");
        Util.createDirIfNotExistsFullPaht(rootFilePath + "/music");
        Util.createDirIfNotExistsFullPaht(rootFilePath + "/border_theme");
        Util.createDirIfNotExistsFullPaht(rootFilePath + "/effect_video");
        Util.createDirIfNotExistsFullPaht(rootFilePath + "/photocollage");
        Util.createDirIfNotExistsFullPaht(rootFilePath + "/ani_theme");
        Util.createDirIfNotExistsFullPaht(rootFilePath + "/image_temp");
        Util.createDirIfNotExistsFullPaht(rootFilePath + "/style_icon");
        Util.createDirIfNotExistsFullPaht(rootFilePath + "/sticker");
        Util.createDirIfNotExistsFullPaht(rootFilePath + "/temp_data");
        Util.createDirIfNotExistsFullPaht(rootFilePath + "/data_music_background");
        Util.createDirIfNotExistsFullPaht(rootFilePath + "/output");
        Util.createDirIfNotExistsFullPaht(rootFilePath+ "/anishowdata");
        createNewFile(rootFilePath + "/style_icon", ".nomedia");
        createNewFile(rootFilePath + "/sticker", ".nomedia");
        createNewFile(rootFilePath + "/data_music_background", ".nomedia");
        createNewFile(rootFilePath + "/input_image", ".nomedia");
        createNewFile(rootFilePath + "/border_theme", ".nomedia");
        createNewFile(rootFilePath + "/effect_video", ".nomedia");
        createNewFile(rootFilePath + "/ani_theme", ".nomedia");
        createNewFile(rootFilePath + "/image_temp", ".nomedia");
    }

    /**
     * If the file already exists, createNewFile returns false without changing anything, so
     * repeated calls are harmless. Failures such as a missing folder are only logged under the tag
     * "xx", and the boolean result is ignored.
     */
    public static void createNewFile(String pathFolder, String fileName) {
        try {
            File file = new File(pathFolder + "/" + fileName);
            file.createNewFile();
        } catch (Exception e) {
            Log.d("xx", "can't create new file");
        }
    }


    /**
     * The file name is appended exactly as given, with no URL encoding. All of these getters use
     * the URL_SEVER base unless noted otherwise.
     */
    public static String getURL_SEVER_DATA_THEME(String fileName) {
        return AppConst.URL_SEVER + "/public_html/android_ads/CREATIVE_SONG/" + fileName;
    }

    public static String getURL_SEVER_DATA_THEME_ANI(String fileName) {
        return AppConst.URL_SEVER + "/public_html/android_ads/CREATIVE_MUSIC_ANI/" + fileName;
    }

    public static String getURL_SEVER_DATA_THEME2(String fileName) {
        return AppConst.URL_SEVER + "/public_html/android_ads/MUSIC_EDITOR/" + fileName;
    }

    public static String getURL_SEVER_MUSIC_DATA(String fileName) {
        return AppConst.URL_SEVER + "/public_html/android_ads/sound/" + fileName;
    }

    /**
     * The name is used both as the folder and as the file stem, with ".ip" appended; for example
     * "love" gives .../HEART_CREATIVE/love/love.ip. This getter uses URL_SEVER, whereas
     * getURL_SEVER_ICON_THEME_ANIMATION builds the same folder path on URL_SEVER_ANIM.
     */
    public static String getURL_SEVER_DATA_THEME_ANIMATION(String fileName) {
        return AppConst.URL_SEVER + "/public_html/android_ads/HEART_CREATIVE/"+fileName+"/"+fileName+".ip";
    }

    public static String getURL_SEVER_EFFECT_DATA(String fileName) {
        return AppConst.URL_SEVER + "/public_html/android_ads/Effect_Video/" + fileName;
    }

    public static String getURL_SEVER_GROUP_STICKER(String fileName) {
        return AppConst.URL_SEVER + "/public_html/android_ads/GROUP_STICKER/" + fileName;
    }

    /**
     * For the same file name, this returns exactly the same URL as getURL_SEVER_DATA_THEME2.
     */
    public static String getURL_SEVER_ICON_THEME_PIP(String fileName) {
        return AppConst.URL_SEVER + "/public_html/android_ads/MUSIC_EDITOR/" + fileName;
    }

    public static String getURL_SEVER_THEME_BORDER_DATA(String fileName) {
        return AppConst.URL_SEVER + "/public_html/android_ads/CREATIVE_MUSIC/" + fileName;
    }

    public static String getURL_SEVER_ICON_THEME(String fileName) {
        return AppConst.URL_SEVER + "/public_html/android_ads/CLIP_MASK/" + fileName;
    }

    /**
     * The folder and the file are passed separately, and the base is URL_SEVER_ANIM rather than
     * URL_SEVER.
     */
    public static String getURL_SEVER_ICON_THEME_ANIMATION(String folderName,String fileName) {
        return AppConst.URL_SEVER_ANIM + "/public_html/android_ads/HEART_CREATIVE/"+folderName+"/" + fileName;
    }



    public static String getURL_SEVER_ICON_GROUP_STICKER(String fileName) {
        return AppConst.URL_SEVER + "/public_html/android_ads/GROUP_STICKER/" + fileName;
    }

    public static String getURL_SEVER_ICON_STYLE_FRAME(String fileName) {
        return AppConst.URL_SEVER + "/public_html/android_ads/STYLE_FRAME_EDITOR/" + fileName;
    }

    public static String getURL_SEVER_ICON_MAIN_STICKER(String fileName) {
        return AppConst.URL_SEVER + "/public_html/android_ads/STICKER_LIBRARY/" + fileName;
    }

    /**
     * The getters with no arguments return endpoint scripts rather than file locations.
     */
    public static String getURL_SEVER_SUB_STICKER_PHP() {
        return AppConst.URL_SEVER + "/public_html/android_ads/get_all_sub_sticker.php";
    }
    /**
     * This is the only endpoint built on URL_SEVER_ANIM, and it is the only one outside
     * public_html/android_ads.
     */
    public static String getURL_SEVER_THEME_ANI_PHP() {
        return AppConst.URL_SEVER_ANIM + "/panchhi/app/animation_effect";
    }
    public static String getURL_SEVER_ADS_BANNER_DATA(String fileName) {
        return AppConst.URL_SEVER + "/public_html/android_ads/image/baner/" + fileName;
    }


    public static String getURL_SEVER_ADS_ICON_DATA(String fileName) {
        return AppConst.URL_SEVER + "/public_html/android_ads/image/icon/" + fileName;
    }

    public static String getURL_SEVER_ADS_ICON_PHP() {
        return AppConst.URL_SEVER + "/public_html/android_ads/get_all_ads.php";
    }

    public static String getURL_SEVER_ADS_BANER_PHP() {
        return AppConst.URL_SEVER + "/public_html/android_ads/get_all_baner.php";
    }

    public static String getURL_SEVER_STYLE_PHP() {
        return AppConst.URL_SEVER + "/public_html/android_ads/get_style_frame_editor_golbal.php";
    }

    public static String getURL_SEVER_EFFECT_PHP() {
        return AppConst.URL_SEVER + "/public_html/android_ads/get_all_effect_video.php";
    }

    public static String getURL_SEVER_THEME_PHP() {
        return AppConst.URL_SEVER + "/public_html/android_ads/get_all_theme_clipmask.php";
    }

    public static String getURL_SEVER_MAIN_STICKER_PHP() {
        return AppConst.URL_SEVER + "/public_html/android_ads/get_all_main_sticker.php";
    }

    public static String getURL_SEVER_GROUP_STICKER_PHP() {
        return AppConst.URL_SEVER + "/public_html/android_ads/get_all_group_sticker.php";
    }

    public static String getURL_SEVER_MUSIC_PHP() {
        return AppConst.URL_SEVER + "/public_html/android_ads/get_all_music.php";
    }


    /**
     * Each call makes sure the folder exists before returning it; the overload that takes a file
     * name only joins strings and creates nothing.
     */
    public static String get_Path_Effect_Video() {
        String rootFolder = rootFilePath + "/effect_video";
        Util.createDirIfNotExistsFullPaht(rootFolder);
        return rootFolder;
    }


    public static String get_Path_Effect_Video(String fileName) {
        return rootFilePath + "/effect_video/" + fileName;
    }

    public static String get_Path_Music() {
        String rootFolder = rootFilePath + "/music";
        Util.createDirIfNotExistsFullPaht(rootFolder);
        return rootFolder;
    }

    public static String get_Path_Music(String fileName) {
        return rootFilePath + "/music/" + fileName;
    }

    public static String get_Path_Border_Theme() {
        String rootFolder = rootFilePath + "/border_theme";
        Util.createDirIfNotExistsFullPaht(rootFolder);
        return rootFolder;
    }

    public static String get_Path_Border_Theme(String fileName) {
        return rootFilePath + "/border_theme/" + fileName;
    }

    public static String get_PathInput_Image() {

        String rootFolder = rootFilePath + "/input_image";
        Util.createDirIfNotExistsFullPaht(rootFolder);
        return rootFolder;
    }

    /**
     * The result is a String.format pattern; for example, formatting it with 3 gives
     * .../input_image/3.jpg.
     */
    public static String getPrefixInputImage() {
        return rootFilePath + "/input_image/%d.jpg";
    }

    /**
     * This returns the same string as get_Path_Image_Input for the same argument.
     */
    public static String getPrefixInputImage(String fileName) {
        return rootFilePath + "/input_image/" + fileName;
    }

    public static String get_Path_Image_Input(String name) {
        return rootFilePath + "/input_image/" + name;
    }

    public static String getPaht_Out_Collage() {
        return rootFilePath + "/photocollage";
    }

    /**
     * Util.createNameTime() is joined to the name with no separator, so a name of ".jpg" gives
     * photocollage/<createNameTime result>.jpg. The folder itself is not created here.
     */
    public static String getPaht_Out_Collage(String name) {
        String out = getPaht_Out_Collage();
        out += "/" + Util.createNameTime() + name;
        return out;
    }

    /**
     * Unlike the other folder getters with no arguments that are paired with a file overload, this
     * one does not create ani_theme.
     */
    public static String getPath_Ani_Theme() {
        String rootFolder = rootFilePath + "/ani_theme";
        return rootFolder;
    }

    public static String getPath_Ani_Theme(String fileName) {
        return rootFilePath + "/ani_theme/" + fileName;
    }

    public static String getPath_Out_Put() {
        return rootFilePath + "/output";
    }

    /**
     * This uses the same naming scheme as getPaht_Out_Collage(name), but under the output folder.
     */
    public static String getPath_Out_Put2(String name) {
        String out = getPath_Out_Put();
        out += "/" + Util.createNameTime() + name;
        return out;
    }

    public static String getPath_Sub_Sticker(String fileName) {
        String rootFolder = rootFilePath + "/sticker/" + fileName;
        return rootFolder;
    }

    public static String getPath_Music_Background() {
        return rootFilePath + "/data_music_background";
    }

    public static String getPath_Main_Sticker() {
        return rootFilePath + "/sticker";
    }

    public static String getPath_Style_icon() {
        return rootFilePath + "/style_icon";
    }

    public static String getPath_DataTemp() {
        return rootFilePath + "/temp_data";
    }

    public static String getPath_ImageTemp() {
        return rootFilePath + "/image_temp";
    }

    public static String getPath_ImageTemp(String fileName) {
        String path = getPath_ImageTemp() + "/" + fileName;
        return path;
    }

    /**
     * The cache lives in the anishowdata folder, which createAllFolderIfNotExit creates without a
     * .nomedia marker.
     */
    public static String getPathCache() {

        return rootFilePath+"/anishowdata";
    }

    public static String getPath_Out_Temp() {
        return rootFilePath + "/output_temp";
    }

    /**
     * This uses the same naming scheme as getPaht_Out_Collage(name), but under output_temp.
     */
    public static String getPath_Out_Temp(String name) {
        String out = getPath_Out_Temp();
        out += "/" + Util.createNameTime() + name;
        return out;
    }


}

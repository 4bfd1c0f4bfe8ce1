/*
 * Builds ffmpeg argument lines for placing a clip on a 480x480 canvas, adding or trimming audio,
 * and screen-blending an effect clip over a video. Some methods return one space-separated string,
 * others a String array or a list of strings, so callers must split or pass each one in the form
 * their executor expects. getCommandAddEffect is the only method that touches outside state: it
 * probes the input's duration through Util and writes intermediate files at fixed temp paths from
 * AppUtil, returning commands that must run in list order. The other methods only select and
 * concatenate their arguments.
 */
package renvomex.heartphotoanimation;

import java.util.ArrayList;

import renvomex.heartphotoanimation.lib.ItemEffect;
import renvomex.heartphotoanimation.lib.Util;

public class CalulatorRender {
    /**
     * Picks one of 29 fixed layouts by position and returns a command that draws srcFile, scaled
     * to that layout's width, at that layout's x,y offset on a blank 480x480 canvas. With
     * scale=W:-2 ffmpeg keeps the aspect ratio and rounds the height to an even number, shortest=1
     * ends the output when the scaled clip ends, and -an drops audio. Positions outside 1..29
     * match no branch and return null, so callers must check. srcFile and o are inserted without
     * quoting, so a path containing spaces becomes several arguments once the line is split on
     * spaces.
     */
    public static String getOneCommand(int position, String srcFile, String o){
        String command = null;

        // Example: position 1 scales the clip to 310 pixels wide and puts its top-left corner at
        // x=5, y=150 inside the 480x480 frame.
        if (position==1){
            command = "-i "+srcFile+ " -filter_complex nullsrc=size=480x480[base];[0:v]setpts=PTS-STARTPTS,scale=310:-2[upperleft];[base][upperleft]overlay=shortest=1::x=5:y=150"
                    +" -vcodec mpeg4 -preset ultrafast -q:v 1 -an " + o;
        }else if (position==2){
            // Unlike every other position, this command carries no -preset ultrafast option.
            command = "-i "+srcFile+ " -filter_complex nullsrc=size=480x480[base];[0:v]setpts=PTS-STARTPTS,scale=380:-2[upperleft];[base][upperleft]overlay=shortest=1::x=50:y=150"
                    +" -vcodec mpeg4 -q:v 1 -an " + o;
        }else if (position==3){
            command = "-i "+srcFile+ " -filter_complex nullsrc=size=480x480[base];[0:v]setpts=PTS-STARTPTS,scale=300:-2[upperleft];[base][upperleft]overlay=shortest=1::x=40:y=160"
                    +" -vcodec mpeg4 -preset ultrafast -q:v 1 -an " + o;
        }else if (position==4){
            command = "-i "+srcFile+ " -filter_complex nullsrc=size=480x480[base];[0:v]setpts=PTS-STARTPTS,scale=320:-2[upperleft];[base][upperleft]overlay=shortest=1::x=73:y=100"
                    +" -vcodec mpeg4 -preset ultrafast -q:v 1 -an " + o;
        }else if (position==5){
            command = "-i "+srcFile+ " -filter_complex nullsrc=size=480x480[base];[0:v]setpts=PTS-STARTPTS,scale=440:-2[upperleft];[base][upperleft]overlay=shortest=1::x=20:y=10"
                    +" -vcodec mpeg4 -preset ultrafast -q:v 1 -an " + o;
        }else if (position ==6){
            command = "-i "+srcFile+ " -filter_complex nullsrc=size=480x480[base];[0:v]setpts=PTS-STARTPTS,scale=270:-2[upperleft];[base][upperleft]overlay=shortest=1::x=90:y=95"
                    +" -vcodec mpeg4 -preset ultrafast -q:v 1 -an " + o;
        }else if (position ==7){
            command = "-i "+srcFile+ " -filter_complex nullsrc=size=480x480[base];[0:v]setpts=PTS-STARTPTS,scale=250:-2[upperleft];[base][upperleft]overlay=shortest=1::x=120:y=115"
                    +" -vcodec mpeg4 -preset ultrafast -q:v 1 -an " + o;
        }else if (position ==8){
            command = "-i "+srcFile+ " -filter_complex nullsrc=size=480x480[base];[0:v]setpts=PTS-STARTPTS,scale=350:-2[upperleft];[base][upperleft]overlay=shortest=1::x=115:y=76"
                    +" -vcodec mpeg4 -preset ultrafast -q:v 1 -an " + o;
        }else if (position ==9){
            command = "-i "+srcFile+ " -filter_complex nullsrc=size=480x480[base];[0:v]setpts=PTS-STARTPTS,scale=230:-2[upperleft];[base][upperleft]overlay=shortest=1::x=38:y=150"
                    +" -vcodec mpeg4 -preset ultrafast -q:v 1 -an " + o;
        }else if (position ==10){
            command = "-i "+srcFile+ " -filter_complex nullsrc=size=480x480[base];[0:v]setpts=PTS-STARTPTS,scale=360:-2[upperleft];[base][upperleft]overlay=shortest=1::x=65:y=75"
                    +" -vcodec mpeg4 -preset ultrafast -q:v 1 -an " + o;
        }
        else if (position ==11){
            command = "-i "+srcFile+" -filter_complex nullsrc=size=480x480[base];[0:v]setpts=PTS-STARTPTS,scale=260:-2[upperleft];[base][upperleft]overlay=shortest=1::x=22:y=158"
                    +" -vcodec mpeg4 -preset ultrafast -q:v 1 -an " + o;
        }
        else if (position ==12){
            command = "-i "+srcFile+ " -filter_complex nullsrc=size=480x480[base];[0:v]setpts=PTS-STARTPTS,scale=280:-2[upperleft];[base][upperleft]overlay=shortest=1::x=55:y=0" +
                    " -vcodec mpeg4 -preset ultrafast -q:v 1 -an " + o;
        }
        else if (position ==13){
            command = "-i "+srcFile+ " -filter_complex nullsrc=size=480x480[base];[0:v]setpts=PTS-STARTPTS,scale=285:-2[upperleft];[base][upperleft]overlay=shortest=1::x=3:y=150" +
                    " -vcodec mpeg4 -preset ultrafast -q:v 1 -an " + o;
        }
        else if (position ==14){
            command = "-i "+srcFile+ " -filter_complex nullsrc=size=480x480[base];[0:v]setpts=PTS-STARTPTS,scale=275:-2[upperleft];[base][upperleft]overlay=shortest=1::x=85:y=125" +
                    " -vcodec mpeg4 -preset ultrafast -q:v 1 -an " + o;
        }
        else if (position ==15){
            command = "-i "+srcFile+ " -filter_complex nullsrc=size=480x480[base];[0:v]setpts=PTS-STARTPTS,scale=275:-2[upperleft];[base][upperleft]overlay=shortest=1::x=171:y=140" +
                    " -vcodec mpeg4 -preset ultrafast -q:v 1 -an " + o;
        }
        else if (position ==16){
            command = "-i "+ srcFile +" -filter_complex nullsrc=size=480x480[base];[0:v]setpts=PTS-STARTPTS,scale=230:-2[upperleft];[base][upperleft]overlay=shortest=1::x=15:y=190" +
                    " -vcodec mpeg4 -preset ultrafast -q:v 1 -an " + o;
        }
        else if (position ==17){
            command = "-i "+ srcFile + " -filter_complex nullsrc=size=480x480[base];[0:v]setpts=PTS-STARTPTS,scale=330:-2[upperleft];[base][upperleft]overlay=shortest=1::x=15:y=75" +
                    " -vcodec mpeg4 -preset ultrafast -q:v 1 -an " + o;
        }
        else if (position ==18){
            command = "-i " +  srcFile + " -filter_complex nullsrc=size=480x480[base];[0:v]setpts=PTS-STARTPTS,scale=310:-2[upperleft];[base][upperleft]overlay=shortest=1::x=85:y=115" +
                    " -vcodec mpeg4 -preset ultrafast -q:v 1 -an " + o;
        }
        else if (position ==19){
            command = "-i " + srcFile + " -filter_complex nullsrc=size=480x480[base];[0:v]setpts=PTS-STARTPTS,scale=370:-2[upperleft];[base][upperleft]overlay=shortest=1::x=59:y=35" +
                    " -vcodec mpeg4 -preset ultrafast -q:v 1 -an " + o;
        }
        else if (position ==20){
            command = "-i "+ srcFile +" -filter_complex nullsrc=size=480x480[base];[0:v]setpts=PTS-STARTPTS,scale=350:-2[upperleft];[base][upperleft]overlay=shortest=1::x=90:y=135" +
                    " -vcodec mpeg4 -preset ultrafast -q:v 1 -an " + o;
        }
        else if (position ==21){
            command = "-i " + srcFile+ " -filter_complex nullsrc=size=480x480[base];[0:v]setpts=PTS-STARTPTS,scale=330:-2[upperleft];[base][upperleft]overlay=shortest=1::x=60:y=66" +
                    " -vcodec mpeg4 -preset ultrafast -q:v 1 -an " + o;
        }
        else if (position ==22){
            command = "-i " + srcFile+ " -filter_complex nullsrc=size=480x480[base];[0:v]setpts=PTS-STARTPTS,scale=368:-2[upperleft];[base][upperleft]overlay=shortest=1::x=50:y=86" +
                    " -vcodec mpeg4 -preset ultrafast -q:v 1 -an " + o;
        }
        else if (position ==23){
            command = "-i " + srcFile + " -filter_complex nullsrc=size=480x480[base];[0:v]setpts=PTS-STARTPTS,scale=320:-2[upperleft];[base][upperleft]overlay=shortest=1::x=75:y=105" +
                    " -vcodec mpeg4 -preset ultrafast -q:v 1 -an " + o;
        }
        else if (position ==24){
            command = "-i " + srcFile + " -filter_complex nullsrc=size=480x480[base];[0:v]setpts=PTS-STARTPTS,scale=380:-2[upperleft];[base][upperleft]overlay=shortest=1::x=55:y=75" +
                    " -vcodec mpeg4 -preset ultrafast -q:v 1 -an " + o;
        }
        else if (position ==25){
            command = "-i "+ srcFile +" -filter_complex nullsrc=size=480x480[base];[0:v]setpts=PTS-STARTPTS,scale=425:-2[upperleft];[base][upperleft]overlay=shortest=1::x=55:y=75" +
                    " -vcodec mpeg4 -preset ultrafast -q:v 1 -an " + o;
        }
        else if (position ==26){
            command = "-i " + srcFile +" -filter_complex nullsrc=size=480x480[base];[0:v]setpts=PTS-STARTPTS,scale=355:-2[upperleft];[base][upperleft]overlay=shortest=1::x=50:y=55" +
                    " -vcodec mpeg4 -preset ultrafast -q:v 1 -an " + o;
        }
        else if (position ==27){
            command = "-i "+ srcFile + " -filter_complex nullsrc=size=480x480[base];[0:v]setpts=PTS-STARTPTS,scale=400:-2[upperleft];[base][upperleft]overlay=shortest=1::x=50:y=40" +
                    " -vcodec mpeg4 -preset ultrafast -q:v 1 -an " + o;
        }
        else if (position ==28){
            command = "-i " + srcFile + " -filter_complex nullsrc=size=480x480[base];[0:v]setpts=PTS-STARTPTS,scale=380:-2[upperleft];[base][upperleft]overlay=shortest=1::x=50:y=60" +
                    " -vcodec mpeg4 -preset ultrafast -q:v 1 -an " + o;
        }
        else if (position ==29){
            command = "-i " + srcFile + " -filter_complex nullsrc=size=480x480[base];[0:v]setpts=PTS-STARTPTS,scale=350:-2[upperleft];[base][upperleft]overlay=shortest=1::x=75:y=60" +
                    " -vcodec mpeg4 -preset ultrafast -q:v 1 -an " + o;
        }
        // Still null here when position matched none of the branches.
        return command;
    }
    /**
     * Uses the same canvas-and-overlay layout as getOneCommand, but with caller-supplied width and
     * offset, so any placement can be built without adding a branch. It differs by keeping audio
     * (there is no -an) and by adding -strict experimental. Example: width 300, x 40, y 160 gives
     * the same filter as position 3.
     */
    public static String getAutoFixVideoSize(String linkVideo, String linkOut, int width, int height, int x, int y){
        return "-i " + linkVideo +
                " -filter_complex nullsrc=size=480x480[base];[0:v]setpts=PTS-STARTPTS,scale="+width+":-2[upperleft];[base][upperleft]overlay=shortest=1::x="+x+":y="+y
                +" -vcodec mpeg4 -preset ultrafast -q:v 1 -strict experimental " + linkOut;
    }
    /**
     * Returns an argument array that muxes the first stream of the video input with the first
     * stream of the audio input, copying the video and re-encoding the audio to AAC, with -strict
     * -2 allowing ffmpeg's experimental AAC encoder. The two durations are only compared with each
     * other, so they must be in the same unit.
     */
    public static String[] getCommandAddAudio(String linkVideoInput , String linkAudio, String linkOut , long durationVideo , long durationAudio){
        // When the audio is longer, -shortest cuts the output where the video ends; for example,
        // video 10000 and audio 15000 take this branch. Equal durations, or a shorter audio, go to
        // the else branch, whose output runs until the longer stream ends.
        if(durationAudio > durationVideo){
            return new String[]{
                    "-i" ,
                    linkVideoInput,
                    "-i",
                    linkAudio,
                    "-acodec",
                    "aac",
                    "-vcodec",
                    "copy",
                    "-map",
                    "0:0",
                    "-map",
                    "1:0",
                    "-strict", "-2","-shortest",
                    linkOut
            };
        }
        else{
            return new String[]{
                    "-i" ,
                    linkVideoInput,
                    "-i",
                    linkAudio,
                    "-acodec",
                    "aac",
                    "-vcodec",
                    "copy",
                    "-map",
                    "0:0",
                    "-map",
                    "1:0",
                    "-strict", "-2",
                    linkOut
            };
        }

    }
    /**
     * Placing -ss before -i makes ffmpeg seek the input before reading, and -t then limits the
     * copy to inter from that point, with -c copy so nothing is re-encoded. A null start or inter
     * turns into the text "null" through string concatenation.
     */
    public static String[] getTrimAudioCommand(String linkAudio, String linkOut,String start, String inter ){
        return new String[]{
                "-ss","" + start,"-i",linkAudio,"-t","" + inter,"-c","copy",linkOut
        };

    }
    /**
     * Returns the ffmpeg commands that screen-blend the effect clip of itemEffect over input and
     * write output. If input lasts longer than lenght*1000 (compared against
     * Util.getDurationVideo), the effect is first repeated enough times to cover it, giving three
     * commands that must run in order. Otherwise a single command blends the effect file directly.
     */
    public static ArrayList<String> getCommandAddEffect(String input, String output, ItemEffect itemEffect){
        ArrayList<String> commandAddEffect = new ArrayList<String>();
        String linkEffect = AppUtil.get_Path_Effect_Video(itemEffect.linkVideo);

        // Both temp paths are fixed names, so every call writes the same files and overwrites
        // whatever an earlier call left there.
        String tempTs = AppUtil.getPath_Out_Temp("ts.ts");
        String nenTs = AppUtil.getPath_Out_Temp("effectSum.mp4");

        String commandTsForEffect = null;
        String command = "";
        long durationVideo = Util.getDurationVideo(input);
        // The comparison is strictly greater, so a video exactly as long as lenght*1000 takes the
        // single-command branch.
        if (durationVideo > itemEffect.lenght*1000){
            int soLanMerge = 1;
            // Finds the smallest repeat count whose total length exceeds the video. Example:
            // lenght 5 and duration 12000 give 5000 for 1, 10000 for 2 and 15000 for 3; 15000
            // exceeds 12000, so the loop stops with soLanMerge at 3.
            for (soLanMerge = 1 ; soLanMerge < 20; soLanMerge++){
                if (durationVideo < itemEffect.lenght*1000*soLanMerge ){
                    break;
                }
            }
            // no fitting repeat count below 20: fall back to a single copy
            if (soLanMerge >= 20){
                soLanMerge = 1;
            }
            // Builds a concat-protocol input that lists the same TS file soLanMerge times; for 3
            // it reads concat:ts|ts|ts, with the full tempTs path in each slot.
            String s = "concat:";
            s += tempTs;
            for (int i=2; i<=soLanMerge;i++){
                s += "|"+tempTs;
            }
            // The concat protocol joins byte streams, so the effect is first remuxed to MPEG-TS,
            // with h264_mp4toannexb converting the H.264 stream to Annex B form. -t 30 caps this
            // copy at 30 seconds.
            commandTsForEffect = "-i "+linkEffect+" -c copy -bsf h264_mp4toannexb -t 30 "+tempTs;
            // Joins the repeated TS copies into one MP4 at nenTs; aac_adtstoasc converts any ADTS
            // AAC audio into the form MP4 stores.
            String commandTOFile = "-i "+s+" -c copy -bsf:a aac_adtstoasc "+nenTs;

            command = "-i "+input+" -i "+nenTs +" -filter_complex [0:v][1:v]blend=shortest=1:all_mode='screen':c0_opacity=0.6 -vcodec mpeg4 -q:v 1 -preset ultrafast -strict experimental -shortest "+output;

            // Both inputs are converted to RGBA and merged with a screen blend at full opacity.
            // Output stops at the shorter input, in yuv420p as in the single-copy branch.
            command = "-i "+input+" -i "+nenTs+" -filter_complex [0:v]setsar=sar=1,format=rgba[1sared];[1:v]format=rgba[0rgbd];[0rgbd][1sared]blend=shortest=1:all_mode='screen':all_opacity=1,format=yuv420p10le -vcodec libx264 -preset ultrafast -strict experimental -shortest -pix_fmt yuv420p "+output;

            // Order matters: the concat step reads the tempTs written by the first command, and
            // the blend reads the nenTs written by the second.
            commandAddEffect.add( commandTsForEffect);
            commandAddEffect.add( commandTOFile);
            commandAddEffect.add( command);
            return commandAddEffect;
        }
        else{
            command = "-i "+input+" -i "+linkEffect+" -filter_complex [0:v][1:v]blend=shortest=1:all_mode='screen':c0_opacity=0.6,format=yuv420p10le -vcodec mpeg4 -q:v 1 -preset ultrafast -strict experimental -shortest "+output;

            // Uses the same RGBA screen blend as the repeat branch but reads the effect file
            // directly. The label 1sared carries input 0 and 0rgbd carries input 1, so the effect
            // clip is the blend's first input and the video is its second.
            String commandTempToMp4 = "-i "+input+" -i "+linkEffect+" -filter_complex [0:v]setsar=sar=1,format=rgba[1sared];" +
                    "[1:v]format=rgba[0rgbd];" +
                    "[0rgbd][1sared]blend=shortest=1:all_mode='screen':all_opacity=1,format=yuv420p10le -vcodec libx264 -preset ultrafast -strict experimental -shortest -pix_fmt yuv420p "+output;

            // Only this command is added, so the list holds one entry here against three in the
            // repeat branch.
            commandAddEffect.add(commandTempToMp4);
            return commandAddEffect;
        }
    }
}

// Stand-in for the cocos2d-x engine's Cocos2dxHelper (the engine is not served): keeps what the engine
// would read (the expansion-file state) and, for the native stand-in, the results the engine got.
package org.cocos2dx.lib;

import java.util.ArrayList;
import java.util.List;

public class Cocos2dxHelper {
    private static String sGoogleObbState = "";
    private static boolean sGoogleObbFileReset;
    private static final List<String> sCallBacks = new ArrayList<>();

    /** "0" 下载完成，"-1" 失败，"已下载,总数,剩余时间,速度" 下载中 */
    public static void setGooGleObbState(String state) {
        sGoogleObbState = state;
    }

    public static String getGooGleObbState() {
        return sGoogleObbState;
    }

    /** 扩展文件已就绪：引擎下次读取时重新打开 */
    public static void resetGoogleObbFile() {
        sGoogleObbFileReset = true;
    }

    public static boolean isGoogleObbFileReset() {
        return sGoogleObbFileReset;
    }

    /** Called by stubs/native/terransforce.c for each callBack: "fuid result message". */
    public static void onNativeCallBack(int fuid, int result, String message) {
        sCallBacks.add(fuid + " " + result + " " + message);
    }

    public static List<String> getCallBacks() {
        return sCallBacks;
    }
}

/*
 * Static debug switches: isEmulator matches the device model string against two emulator names,
 * and isDebugEnabled returns the developer flag only when test mode is on, otherwise false.
 */
package com.lanretix.nfc.tag_reader;

import android.os.Build;

public class DebugFlags {

    public static final Boolean TEST_MODE = false; // テストモード
    public static final Boolean VERBOSE = false;

    private static final Boolean DEV_FLAG = false;

    /**
     * エミュレータかどうか
     */
    public static Boolean isEmulator() {
        Boolean result = false;
        // The match is exact and case-sensitive, so any other model returns false.
        if (android.os.Build.MODEL.equals("sdk")) {
            result = true;
        }
        else {
            if (android.os.Build.MODEL.equals("google_sdk")) {
                result = true;
            }
        }

        return result;
    }

    /**
     * デバグモードか
     */
    public static Boolean isDebugEnabled() {
        // With TEST_MODE false as set here, this returns false whatever DEV_FLAG holds.
        if (!TEST_MODE) {
            return false;
        }
        return DEV_FLAG;
    }
}

/*
 * Decides which UI features and flows are turned on by matching UbiaApplication's version
 * sub-string against fixed sets of values. A few methods also check the device's door-bell flag, a
 * capability value or a numeric level. The class keeps no state of its own, so each answer depends
 * only on the application's value and the arguments at the time of the call. Some methods compare
 * the getter's return value, some compare the static field versionNameSub, and some mix both in
 * one condition.
 */
package com.sylato.util;

import com.sylato.UbiaApplication;
import com.sylato.bean.DeviceInfo;

public class UIFuntionUtil {
    /**
     * A null device is handled like a non-door-bell device and goes through the version check,
     * while any door-bell device gets false whatever the version.
     */
    public static boolean needPrivateView(DeviceInfo deviceInfo) {
        if (deviceInfo == null || !deviceInfo.isDoolBell) {
            String version = UbiaApplication.getInstance().getVersionNameSub();
            // Most values are tested on the local copy, but "33" is tested on the static field,
            // and that calls equals on it, so the field must be non-null here.
            if ("13".equals(version) || "14".equals(version) || "28".equals(version) || "30".equals(version) || "16".equals(version) || "12".equals(version) || "20".equals(version) || "32".equals(version) || UbiaApplication.versionNameSub.equals("33")||"31".equals(version)) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    public static boolean showBtMusicImg() {
        String version = UbiaApplication.getInstance().getVersionNameSub();
        // Only two values enable this, a narrower set than showGridViewMusic.
        if ("13".equals(version) || "16".equals(version)) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean showFindCamAP() {
        // The getter's return value is discarded, and the condition below reads the static field
        // directly.
        UbiaApplication.getInstance().getVersionNameSub();
        if (UbiaApplication.versionNameSub.equals("20")
                || UbiaApplication.versionNameSub.equals("12")
                || "30".equals(UbiaApplication.versionNameSub)
                || UbiaApplication.versionNameSub.equals("33")
                || "31".equals(UbiaApplication.versionNameSub)
                || "28".equals(UbiaApplication.versionNameSub)
        ) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean showFindCamInstallMode() {
        UbiaApplication.getInstance().getVersionNameSub();
        // Same set as showFindCamAP except that "28" is not included.
        if (UbiaApplication.versionNameSub.equals("20")
                || UbiaApplication.versionNameSub.equals("12")
                || UbiaApplication.versionNameSub.equals("33")
                || "30".equals(UbiaApplication.versionNameSub)
                || "31".equals(UbiaApplication.versionNameSub)
        ) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean showGridViewMusic() {
        String version = UbiaApplication.getInstance().getVersionNameSub();
        // "30" and "14" are each tested twice, once on the local copy and once on the field; the
        // repeats do not change the result.
        if (UbiaApplication.versionNameSub.equals("20") || UbiaApplication.versionNameSub.equals("13") || UbiaApplication.versionNameSub.equals("12") || "14".equals(version) || "28".equals(version) || "30".equals(version) || "16".equals(version) || UbiaApplication.versionNameSub.equals("33") || "32".equals(version) || "30".equals(UbiaApplication.versionNameSub)  || "31".equals(UbiaApplication.versionNameSub) || "14".equals(UbiaApplication.versionNameSub)) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean showHAICHUI() {
        UbiaApplication.getInstance().getVersionNameSub();
        // True for "23" and "29" only, values that also enable showNVRUI.
        if (UbiaApplication.versionNameSub.equals("23") || UbiaApplication.versionNameSub.equals("29")) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean showHomeSwitchMusic(DeviceInfo mCurrentDev) {
        // The door-bell check is done first, so the capability getters below are never reached for
        // a door-bell device.
        if (mCurrentDev != null && mCurrentDev.isDoolBell) {
            return false;
        } else {
            UbiaApplication.getInstance().getVersionNameSub();
            // For the listed variants a null device gives false, since the capability getters
            // are called on it. Either flag equal to 1 is enough.
            if ((UbiaApplication.versionNameSub.equals("20")
                    || UbiaApplication.versionNameSub.equals("13")
                    || UbiaApplication.versionNameSub.equals("12")
                    || "30".equals(UbiaApplication.versionNameSub)
                    || "31".equals(UbiaApplication.versionNameSub)
                    || UbiaApplication.versionNameSub.equals("33")
                    || "16".equals(UbiaApplication.versionNameSub)
                    || "28".equals(UbiaApplication.versionNameSub))
                    && mCurrentDev != null
                    && (mCurrentDev.getFgSupportMusicXMLY() == 1 || mCurrentDev.getgSupportUartBt() == 1)) {
                return true;
            } else {
                return false;
            }
        }
    }

    public static boolean showHomeSwitchNotify() {
        UbiaApplication.getInstance().getVersionNameSub();
        // Same set as showFindCamInstallMode with "13" added.
        if (UbiaApplication.versionNameSub.equals("20") || UbiaApplication.versionNameSub.equals("13") || UbiaApplication.versionNameSub.equals("12") || "30".equals(UbiaApplication.versionNameSub) || UbiaApplication.versionNameSub.equals("33") || "31".equals(UbiaApplication.versionNameSub)) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean showKaanskySetUpDev() {
        // Reads the field without calling the getter first; true only for "33".
        boolean needShow = UbiaApplication.versionNameSub.equals("33") ? true : false;
        if (needShow) {
            return true;
        }
        return false;
    }

    public static boolean showNVRUI() {
        String version = UbiaApplication.getInstance().getVersionNameSub();
        // Both comparison styles appear here, so a null field makes the field-based equals calls
        // throw unless "23" has already matched.
        if ("23".equals(version) || UbiaApplication.versionNameSub.equals("29") || UbiaApplication.versionNameSub.equals("13") || UbiaApplication.versionNameSub.equals("12") || "14".equals(version) || "28".equals(version)) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean showUserManagerDev() {
        // True for "33" or "20", compared on the field.
        boolean needShow = UbiaApplication.versionNameSub.equals("33") || UbiaApplication.versionNameSub.equals("20");
        if (needShow) {
            return true;
        }
        return false;
    }

    public static boolean useDirectSetting() {
        // Also reads the field without calling the getter.
        if (UbiaApplication.versionNameSub.equals("33") || UbiaApplication.versionNameSub.equals("13")) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean useKaanskySetting() {
        if (UbiaApplication.versionNameSub.equals("33")) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean useKannSky() {
        UbiaApplication.getInstance().getVersionNameSub();
        // Gives the same result as useKaanskySetting, apart from calling the getter first.
        if (UbiaApplication.versionNameSub.equals("33")) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean useKeeperView() {
        String str = UbiaApplication.getInstance().getVersionNameSub();
        // This set contains useUnCludeKeeperView's set plus "13".
        if ("13".equals(str) || "32".equals(str) || "14".equals(str) || "28".equals(str)) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean useNewAddDevicesWay() {
        String ver = UbiaApplication.getInstance().getVersionNameSub();
        // Mixes the local copy for "14" with the field for "33".
        if ("14".equals(ver) || "33".equals(UbiaApplication.versionNameSub)) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean useP2PVer2() {
        String str = UbiaApplication.getInstance().getVersionNameSub();
        // The else-if chain is equivalent to membership in {"23", "32", "14", "28"}.
        if ("23".equals(str)) {
            return true;
        } else if ("32".equals(str)) {
            return true;
        } else if ("14".equals(str)) {
            return true;
        } else if ("28".equals(str)) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean usePrivateViewWithPassword(int level) {
        String str = UbiaApplication.getInstance().getVersionNameSub();
        // Uses the same version set as needPrivateView but has no device check.
        if ("13".equals(str) || "14".equals(str) || "28".equals(str) || "30".equals(str) || "16".equals(str) || "12".equals(str) || "20".equals(str) || "32".equals(str) || UbiaApplication.versionNameSub.equals("33") || "31".equals(str)) {
            // Strictly greater: level 12 returns true and level 11 returns false for a matching
            // version.
            if (level > 11) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    public static boolean useUnCludeKeeperView() {
        String str = UbiaApplication.getInstance().getVersionNameSub();
        // Returns true for "32", "14" and "28", which is useP2PVer2's set without "23".
        if ("32".equals(str)) {
            return true;
        } else if ("14".equals(str)) {
            return true;
        } else if ("28".equals(str)) {
            return true;
        } else {
            return false;
        }
    }
}

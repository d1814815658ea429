/*
 * Reports the device model and a display name for the SIM's network operator.
 */
package com.velreria.xcurrency.plus.util;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

public class DeviceInfo {
    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getCarrierName(Context context) {
        if (context == null) {
            // A null context gives null, whereas an unknown operator gives the empty string, so
            // callers can see two different empty results.
            return null;
        }
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String providersName = "";
        // getSimOperator returns the MCC and MNC digits as one string. Each branch maps a set of
        // these codes to one fixed operator name, and a code matching no branch leaves the empty
        // string.
        String carrier = telephonyManager.getSimOperator();
        if (carrier.equals("46000") || carrier.equals("46002")) {
            providersName = "中国移动";
        } else if (carrier.equals("46001")) {
            providersName = "中国联通";
        } else if (carrier.equals("46003")) {
            providersName = "中国电信";
        } else if (carrier.equals("46601") || carrier.equals("46602") || carrier.equals("46603")
                || carrier.equals("46606") || carrier.equals("46607") || carrier.equals("46688")) {
            providersName = "遠傳電信";
        } else if (carrier.equals("46692")) {
            providersName = "中華電信";
        } else if (carrier.equals("46693")) {
            providersName = "東信電信";
        } else if (carrier.equals("46697")) {
            providersName = "台灣大哥大";
        } else if (carrier.equals("310370")) {
            providersName = "NTT Docomo";
        } else if (carrier.equals("44020") || carrier.equals("44021") || carrier.equals("44101")) {
            providersName = "SoftBank";
        } else if (carrier.equals("45005") || carrier.equals("45012")) {
            providersName = "SKTelecom";
        } else if (carrier.equals("45412") || carrier.equals("45413")) {
            providersName = "CMHK";
        }
        return providersName;
    }
}

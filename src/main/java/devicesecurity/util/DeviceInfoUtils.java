/*
 * Splits the SIM operator string into its first three characters (MCC) and the remainder (MNC),
 * returning empty strings when the operator is null or too short.
 */
package devicesecurity.util;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.samsung.android.util.SemLog;

public abstract class DeviceInfoUtils {
    public static String getMcc(Context context) {
        String networkOperator = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE))
                .getSimOperator();
        SemLog.i("DS.DeviceInfoUtils", "getMcc - networkOperator" + networkOperator);
        // Examples: "46001" gives "460", "460" is returned whole, and "46" or null gives "".
        return (networkOperator == null || networkOperator.length() < 3) ? "" : networkOperator.length() == 3 ? networkOperator : networkOperator.substring(0, 3);
    }

    public static String getMnc(Context context) {
        String networkOperator = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE))
                .getSimOperator();
        SemLog.i("DS.DeviceInfoUtils", "getMnc - networkOperator" + networkOperator);
        // Example: "46001" gives "01". An operator of three or fewer characters has no MNC part
        // and yields "".
        return (networkOperator == null || networkOperator.length() <= 3) ? "" : networkOperator.substring(3);
    }
}

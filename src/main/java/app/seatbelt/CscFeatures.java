/*
 * Reads two settings from the shared SemCscFeature instance: a boolean with false passed as the
 * fallback, and a raw sub-feature configuration string.
 */
package app.seatbelt;

import com.samsung.android.feature.SemCscFeature;

public final class CscFeatures {

    public static final SemCscFeature cscFeature = SemCscFeature.getInstance();

    public static final CscFeatures INSTANCE = new CscFeatures();

    public static boolean isAntiMalwareDisabled() {
        return cscFeature.getBoolean("CscFeature_SmartManager_DisableAntiMalware", false);
    }

    public static String getConfigSubFeatures() {
        return cscFeature.getString("CscFeature_SmartManager_ConfigSubFeatures");
    }
}

/*
 * Maps each ScanLevel ordinal to a fixed case number: MIN is 1, CONSERV 2, COOP 3 and MAX 4. Each
 * entry has its own try block, so a constant missing at runtime leaves its slot at 0 while the
 * rest are still filled.
 */
package com.zenrivio;

public abstract class ScanLevelSwitchMap {
    public static final int[] $SwitchMap$com$mcafee$ScanEngineManager$ScanLevel = new int[ScanEngineManager.ScanLevel.values().length];

    static {
        try {
            $SwitchMap$com$mcafee$ScanEngineManager$ScanLevel[ScanEngineManager.ScanLevel.MIN.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }

        try {
            $SwitchMap$com$mcafee$ScanEngineManager$ScanLevel[ScanEngineManager.ScanLevel.CONSERV.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }

        try {
            $SwitchMap$com$mcafee$ScanEngineManager$ScanLevel[ScanEngineManager.ScanLevel.COOP.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }

        try {
            $SwitchMap$com$mcafee$ScanEngineManager$ScanLevel[ScanEngineManager.ScanLevel.MAX.ordinal()] = 4;
        } catch (NoSuchFieldError e) {
        }

    }
}

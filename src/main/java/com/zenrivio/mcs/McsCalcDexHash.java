package com.zenrivio.mcs;

import java.util.HashMap;

public class McsCalcDexHash {
    /**
     * Returns the native result unchanged, including null.
     */
    public static HashMap<String, byte[]> getDexHashes(String apk) {
        HashMap<String, byte[]> hashes = calcDexHashes(apk);
        return hashes;
    }

    private static native HashMap<String, byte[]> calcDexHashes(String apk);
}

// Stand-in for the engine SDK's com.zenrivio.mcs.McsScannerInfo (the SDK's jar is not available):
// one scanner's id and the version of what it runs on (for a signature scanner, its set).
package com.zenrivio.mcs;

public class McsScannerInfo {
    private final int scannerId;
    private final String version;

    public McsScannerInfo(int scannerId, String version) {
        this.scannerId = scannerId;
        this.version = version;
    }

    public int getScannerId() {
        return scannerId;
    }

    public String getVersion() {
        return version;
    }
}

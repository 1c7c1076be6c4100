// Stand-in for the engine SDK's com.zenrivio.mcs.McsInfo (the SDK's jar is not available): the
// engine's name and version and the information of each of its scanners.
package com.zenrivio.mcs;

public class McsInfo {
    private final String name;
    private final String version;
    private final McsScannerInfo[] scannerInfos;

    public McsInfo(String name, String version, McsScannerInfo[] scannerInfos) {
        this.name = name;
        this.version = version;
        this.scannerInfos = scannerInfos;
    }

    public String getName() {
        return name;
    }

    public String getVersion() {
        return version;
    }

    public McsScannerInfo[] getScannerInfos() {
        return scannerInfos;
    }
}

/*
 * Pairs a threat type with a name, and getCategory folds the thirteen types into three categories.
 */
package com.zenrivio;

public final class ThreatInfo {

    public enum ThreatType {
        Ransomware,
        Exploit,
        Malware,
        Phishing,
        Trojan,
        Virus,
        PUP_spyware,
        PUP_adware,
        PUP,
        Spam,
        Suspicious,
        Other,
        Clean
    }

    public enum ThreatCategory {
        Malware,
        PUP,
        Generic
    }

    public ThreatInfo(ThreatType threatType, String threatName) {
        type = threatType;
        name = threatName;
    }

    /**
     * Spam counts as Malware and Suspicious as PUP; Other and Clean fall into Generic. A null type
     * makes the switch throw NullPointerException, since the constructor accepts null.
     */
    public ThreatCategory getCategory() {
        switch (getType()) {
            case Ransomware:
            case Exploit:
            case Malware:
            case Phishing:
            case Trojan:
            case Virus:
            case Spam:
                return ThreatCategory.Malware;

            case PUP:
            case PUP_adware:
            case PUP_spyware:
            case Suspicious:
                return ThreatCategory.PUP;

            case Other:
            case Clean:
            default:
                return ThreatCategory.Generic;
        }
    }

    public ThreatType getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public final ThreatType type;

    public final String name;

} // --- ThreatInfo

/*
 * Maps each Threat.Type ordinal to a fixed case number, 1 to 12, in the order listed from
 * Ransomware to Other. A switch on these numbers stays correct even if the enum's constants are
 * reordered. Each assignment has its own try block that catches NoSuchFieldError, so a constant
 * absent at runtime leaves its slot at 0 without stopping the others.
 */
package com.zenrivio;

public abstract class ThreatTypeSwitchMap {
    /**
     * Sized to the enum's constant count at class load. Slots for constants not assigned below
     * stay 0, so any type beyond the twelve listed reads as 0.
     */
    public static final int[] $SwitchMap$com$mcafee$Threat$Type = new int[Threat.Type.values().length];

    static {
        try {
            $SwitchMap$com$mcafee$Threat$Type[Threat.Type.Ransomware.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }

        try {
            $SwitchMap$com$mcafee$Threat$Type[Threat.Type.Exploit.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }

        try {
            $SwitchMap$com$mcafee$Threat$Type[Threat.Type.Malware.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }

        try {
            $SwitchMap$com$mcafee$Threat$Type[Threat.Type.Phishing.ordinal()] = 4;
        } catch (NoSuchFieldError e) {
        }

        try {
            $SwitchMap$com$mcafee$Threat$Type[Threat.Type.Trojan.ordinal()] = 5;
        } catch (NoSuchFieldError e) {
        }

        try {
            $SwitchMap$com$mcafee$Threat$Type[Threat.Type.Virus.ordinal()] = 6;
        } catch (NoSuchFieldError e) {
        }

        try {
            $SwitchMap$com$mcafee$Threat$Type[Threat.Type.Spam.ordinal()] = 7;
        } catch (NoSuchFieldError e) {
        }

        try {
            $SwitchMap$com$mcafee$Threat$Type[Threat.Type.PUP.ordinal()] = 8;
        } catch (NoSuchFieldError e) {
        }

        try {
            $SwitchMap$com$mcafee$Threat$Type[Threat.Type.PUP_adware.ordinal()] = 9;
        } catch (NoSuchFieldError e) {
        }

        try {
            $SwitchMap$com$mcafee$Threat$Type[Threat.Type.PUP_spyware.ordinal()] = 10;
        } catch (NoSuchFieldError e) {
        }

        try {
            $SwitchMap$com$mcafee$Threat$Type[Threat.Type.Suspicious.ordinal()] = 11;
        } catch (NoSuchFieldError e) {
        }

        try {
            $SwitchMap$com$mcafee$Threat$Type[Threat.Type.Other.ordinal()] = 12;
        } catch (NoSuchFieldError e) {
        }

    }
}

/*
 * Pairs a scanned item with the threats found in it. ScanManager builds one only when a threat
 * survives its filter, and then posts it to the listener's detected event.
 */
package com.zenrivio;

public class ThreatReport
{
    public final ScanItem item;
    public final ThreatInfo[] threats;

    public static ThreatReport create(ScanItem item, ThreatInfo[] threats)
    {
        return new ThreatReport(item, threats);
    }

    public ThreatReport(ScanItem item, ThreatInfo[] threats)
    {
        this.item = item;
        this.threats = threats;
    }

    public ThreatInfo[] getThreats()
    {
        return this.threats;
    }

    public ScanItem getRequest()
    {
        return this.item;
    }
}

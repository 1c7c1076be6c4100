/*
 * Receives scan events: start, finish, cancel, each item's threat, clean or unknown outcome, and
 * errors by code.
 */
package com.zenrivio;

public interface ScanListener
{
    public void started();
    public void finished();
    public void canceled();
    public void detected(ThreatReport report);
    public void clean(ScanItem request);
    public void detectedUnknown(ScanItem request);
    public void error(int code, String message);
}

/*
 * Handles the engine's report that one scan task finished: it checks the result, then either hands
 * it to the item's ScanManager or posts an error, releases the task and counts it against the
 * scan's progress. When no tasks remain it sends telemetry, marks the scan STOPPED, releases the
 * wake lock and posts finished. The ScanItem held as the task's user data links each task to its
 * ScanManager.
 */
package com.zenrivio;

import com.zenrivio.ScanEngineManager.ScanHandle;
import com.zenrivio.mcs.McsException;
import com.zenrivio.mcs.McsScanBase;
import com.zenrivio.mcs.android.McsScan;

/**
 * A wrapper listener to deal next step with one task scanned completed
 */
public final class ScanCompletionCallback implements McsScanBase.Callback {

    public ScanCompletionCallback(ScanHandle _handle) {
        handle = _handle;
    }

    /**
     * synchronized makes completions on one instance run one at a time, including the last-task
     * branch.
     */
    @Override
    public synchronized void completed(McsScanBase.Task task, McsScanBase.Result result) {
        // Such a task is neither released nor counted, so it does not bring the scan closer to
        // finishing.
        if (null == task || null == task.getUserData()) {
            return;
        }
        ScanItem item = (ScanItem) task.getUserData();
        if (task instanceof McsScan.LabeledTask) {
            item.setLabel(((McsScan.LabeledTask) task).getLabel());
        }
        ScanManager scanManager = item.getScanner();
        EngineLog.logDebug(handle, "scan process completed: " + item.getLabel());
        do {
            // A null result or a state other than SCANNING skips handling and error reporting, but
            // the task is still released and counted below.
            if (null == result) {
                break;
            }
            final ScanManager.ScanState st;
            synchronized (scanManager.stateLock) {
                st = scanManager.state;
            }
            if (st != ScanManager.ScanState.SCANNING) {
                EngineLog.logWarning(handle, "unexpected scan state: " + st);
                break;
            }
            int ec = result.getErrorCode();
            boolean failed = true;
            // Example: code 0, no deep scan, one scanner-4 profile at level 3 is a detection, so
            // the error callback gets 3; in a deep scan it goes to handleResult. Any other code is
            // posted as the error unchanged. With several scanner-4 profiles, ec ends as the last
            // one's level.
            if ((ec == 50000) || (ec == 0)) {
                final boolean deepScan = scanManager.isDeepScan();
                final McsScanBase.ScannerProfile scannerProfiles[] =
                    result.getScannerProfiles();
                final int genericColumnId = 4;
                boolean detected = false;
                for (McsScanBase.ScannerProfile profile : scannerProfiles) {
                    if (profile.getScannerId() != genericColumnId) {
                        continue;
                    }
                    ec = profile.getLevel();
                    if (ec != 0) {
                        detected = true;
                    }
                }
                // a detection outside a deep scan is not handled as a normal result
                if (deepScan || !detected) {
                    failed = false;
                }
            }
            if (failed) {
                int error = ec;
                // ec changes above, so it is copied into a local the lambda can capture.
                scanManager.post(() -> scanManager.listener.error(error, ErrorCodes.getErrorMessage(error)));
            } else {
                scanManager.handleResult(item, result);
            }
        } while (false);
        try {
            task.release();
        } catch (McsException mcsex) {
            EngineLog.logWarning(
                handle,
                "failed to close task: code = " + mcsex.getCode() + ", message = " + mcsex.getMessage()
            );
        }
        scanManager.progress.advance();
        EngineLog.logDebug(
            handle,
            "remaining tasks: " + scanManager.progress.getRemaining()
        );
        if (0 == scanManager.progress.getRemaining()) {
            try {
                // A telemetry failure is only logged; the scan is still marked STOPPED and
                // finished.
                scanManager.context.sendTelemetry();
            } catch (McsException mcsex) {
                final StringBuilder wrnBuf = new StringBuilder();
                wrnBuf.append("failed in sending telemetry: code = ");
                wrnBuf.append(mcsex.getCode());
                final String wrn = wrnBuf.toString();
                EngineLog.logWarning(
                    scanManager.handle,
                    wrn
                );
            }
            scanManager.setState(ScanManager.ScanState.STOPPED);
            scanManager.releaseWakeLock();
            scanManager.post(() -> scanManager.listener.finished());
        }
    }

    @Override
    public int scanning(McsScanBase.Task task, int percentage, String objName) {
        // Ignores per-object progress and returns 0 each time.
        return 0;
    }

    @Override
    public void reportCleanData(byte[] dirtyData) {
    }

    public final ScanHandle handle;

} // --- ScanCompletionCallback

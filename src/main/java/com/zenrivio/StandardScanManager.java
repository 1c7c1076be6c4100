/*
 * Scan manager with six fixed engine parameters, which the constructor caches in parameters.
 * Compared with the full set it lacks the (22, 4) entry, and its (22, 2) and (22, 3) entries make
 * isDeepScan return true.
 */
package com.zenrivio;

import com.zenrivio.mcs.McsParameter;

public class StandardScanManager extends ScanManager {
    public StandardScanManager(ScanEngineManager.ScanHandle handle, ScanListener listener) {
        super(handle, listener);
        parameters = getParameters();
    }

    @Override
    public final McsParameter[] getParameters() {
        McsParameter[] params = new McsParameter[6];
        int i = 0;

        params[i++] = new McsParameter(27, 2);
        params[i++] = new McsParameter(28, 35);
        params[i++] = new McsParameter(22, 1);
        params[i++] = new McsParameter(22, 2);
        params[i++] = new McsParameter(22, 3);
        params[i++] = new McsParameter(26, 1);

        return params;
    }
}

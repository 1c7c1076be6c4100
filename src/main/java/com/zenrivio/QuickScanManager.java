/*
 * Scan manager with four fixed engine parameters, which the constructor caches in parameters. Its
 * only id 22 values are 1 and 4, so isDeepScan returns false for it.
 */
package com.zenrivio;

import com.zenrivio.mcs.McsParameter;

public class QuickScanManager extends ScanManager {
    public QuickScanManager(ScanEngineManager.ScanHandle handle, ScanListener listener) {
        super(handle, listener);
        parameters = getParameters();
    }

    @Override
    public final McsParameter[] getParameters() {
        McsParameter[] params = new McsParameter[4];

        int i = 0;
        params[i++] = new McsParameter(27, 2);
        params[i++] = new McsParameter(22, 1);
        params[i++] = new McsParameter(22, 4);
        params[i++] = new McsParameter(26, 1);

        return params;
    }
}

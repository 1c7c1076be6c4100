/*
 * Scan manager whose engine parameters are a fixed list of seven (id, value) pairs, with four
 * values under id 22. The constructor caches the list in parameters after the base constructor has
 * run. Because the list holds (22, 2) and (22, 3), isDeepScan returns true.
 */
package com.zenrivio;

import com.zenrivio.mcs.McsParameter;

import java.util.ArrayList;
import java.util.List;

public class FullScanManager extends ScanManager {
    public FullScanManager(ScanEngineManager.ScanHandle handle, ScanListener listener) {
        super(handle, listener);
        parameters = getParameters();
    }

    @Override
    public final McsParameter[] getParameters() {
        List<McsParameter> params = new ArrayList<>();

        // (id, value) pairs passed to the scan engine
        params.add(new McsParameter(27, 2));
        params.add(new McsParameter(28, 35));
        params.add(new McsParameter(22, 1));
        params.add(new McsParameter(22, 2));
        params.add(new McsParameter(22, 3));
        params.add(new McsParameter(22, 4));
        params.add(new McsParameter(26, 1));

        return params.toArray(new McsParameter[0]);
    }
}

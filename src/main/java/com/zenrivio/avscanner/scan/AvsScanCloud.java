package com.zenrivio.avscanner.scan;

import com.zenrivio.avscanner.Avs;
import com.zenrivio.mcs.McsParameter;

/**
 * Represents a scan operation which use cloud only.
 */
public class AvsScanCloud extends AvsScan {
    /**
     * Constructs an instance.
     * @param handle the Avs handle.
     * @param callback the scan callback.
     */
    public AvsScanCloud(Avs.Handle handle, AvsScanCallback callback) {
        super(handle, callback);

        // Stores this list in the field. The override below still builds a new array on each call.
        super.setParameters( getParameter());
    }

    @Override
    public McsParameter[] getParameter() {
        // Of the ID-22 values 1 and 4, only 4 matches a scanner type, so cloud is enabled and
        // local is not.
        return new McsParameter[] { new McsParameter(
                27,
                2),
                new McsParameter(
                        22,
                        1),
                new McsParameter(
                        22,
                        4),
                new McsParameter(
                        26,
                        1) };
    }
}

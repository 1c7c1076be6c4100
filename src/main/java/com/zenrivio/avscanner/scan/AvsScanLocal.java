package com.zenrivio.avscanner.scan;

import com.zenrivio.avscanner.Avs;
import com.zenrivio.mcs.McsParameter;

/**
 * Represents a scan operation which use local only.
 */
public class AvsScanLocal extends AvsScan {
    /**
     * Constructs an instance.
     * @param handle the Avs handle.
     * @param callback the scan callback.
     */
    public AvsScanLocal(Avs.Handle handle, AvsScanCallback callback) {
        super(handle, callback);

        // Stores this list in the field. The override below still builds a new array on each call.
        super.setParameters( getParameter());
    }

    @Override
    public McsParameter[] getParameter() {
        // ID-22 values 2 and 3 match scanner type 1, and none matches type 2, so local is enabled
        // and cloud is not.
        return new McsParameter[] { new McsParameter(
                27,
                2),
                new McsParameter(
                        28,
                        35),
                new McsParameter(
                        22,
                        1),
                new McsParameter(
                        22,
                        2),
                new McsParameter(
                        22,
                        3),
                new McsParameter(
                        26,
                        1) };
    }
}

/*
 * Supplies the parameter list that the base class attaches to every task this scan creates.
 */
package com.zenrivio.avscanner.scan;

import com.zenrivio.avscanner.Avs;
import com.zenrivio.mcs.McsParameter;

import java.util.ArrayList;

/**
 * Represents a scan operation which scans all files.
 */
public class AvsScanAll extends AvsScan {
    /**
     * Constructs an instance.
     * @param handle the Avs handle.
     * @param callback the scan callback.
     */
    public AvsScanAll(Avs.Handle handle, AvsScanCallback callback) {
        super(handle, callback);

        // Runs after super(), so the stored parameters hold this override's list instead of the
        // base class's two-entry default.
        super.setParameters(getParameter());
    }

    @Override
    public McsParameter[] getParameter() {
        final ArrayList<McsParameter> parameters = new ArrayList<McsParameter>();

        parameters.add(new McsParameter(
                27,
                2));
        parameters.add(new McsParameter(
                28,
                35));
        // ID-22 values 1 to 4: matchesScanType accepts 2 or 3 for scanner type 1 and 4 for type 2,
        // so both local and cloud checks return true.
        parameters.add(new McsParameter(
                22,
                1));
        parameters.add(new McsParameter(
                22,
                2));
        parameters.add(new McsParameter(
                22,
                3));
        parameters.add(new McsParameter(
                22,
                4));
        parameters.add(new McsParameter(
                26,
                1));

        return parameters.toArray(new McsParameter[] {});
    }
}

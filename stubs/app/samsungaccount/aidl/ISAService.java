// Stand-in for the account sign-in service's AIDL interface (the vendor account app, not available
// off-device). Together with SAServiceHelper, SAServiceProxy and SAServiceStub it carries the
// calls that the about screen's country-code request makes; the transaction codes are this
// stand-in's own.
package app.samsungaccount.aidl;

import android.os.IInterface;

public interface ISAService extends IInterface {
    String DESCRIPTOR = "com.msc.sa.aidl.ISAService";
}

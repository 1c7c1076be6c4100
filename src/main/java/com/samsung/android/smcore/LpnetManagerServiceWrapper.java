/*
 * Forwards app-freezing and LRU-list requests to the system service registered as "lpnet" through
 * its ILpnetManager binder interface. Each call looks the service up afresh and keeps no state;
 * RemoteException and SecurityException are printed and swallowed, so callers get no failure
 * signal.
 */
package com.samsung.android.smcore;

import android.os.Bundle;
import android.os.ILpnetManager;
import android.os.RemoteException;
import android.os.ServiceManager;

import java.util.HashMap;
import java.util.Map;

public class LpnetManagerServiceWrapper {
    public static void updateLruInDB(int period) {
        // The lookup result is not checked, so the service must be registered; only the two caught
        // exception types are absorbed.
        ILpnetManager mLpnetManager = ILpnetManager.Stub.asInterface(ServiceManager.getService("lpnet"));
        try {
            mLpnetManager.updateLruInDB(period);
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (SecurityException e2) {
            e2.printStackTrace();
        }
    }

    /**
     * On a caught exception the freshly created empty map is returned, so an empty map can mean
     * either no entries or a failed call.
     */
    public static Map<String, Long> getLRUList(int period) {
        Map<String, Long> listofLRUList = new HashMap<>();
        ILpnetManager mLpnetManager = ILpnetManager.Stub.asInterface(ServiceManager.getService("lpnet"));
        try {
            listofLRUList = mLpnetManager.getLRUList(period);
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (SecurityException e2) {
            e2.printStackTrace();
        }
        return listofLRUList;
    }

    public static void freezeApps(Bundle aForceStopBundle) {
        ILpnetManager mLpnetManager = ILpnetManager.Stub.asInterface(ServiceManager.getService("lpnet"));
        try {
            mLpnetManager.freezeApps(aForceStopBundle);
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (SecurityException e2) {
            e2.printStackTrace();
        }
    }

    public static void unFreezeApps(String[] aUnFreezeList) {
        ILpnetManager mLpnetManager = ILpnetManager.Stub.asInterface(ServiceManager.getService("lpnet"));
        try {
            mLpnetManager.unFreezeApps(aUnFreezeList);
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (SecurityException e2) {
            e2.printStackTrace();
        }
    }
}

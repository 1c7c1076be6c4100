/*
 * Reports storage facts: whether the mount service's encryption state equals 0, and the device's
 * total storage rounded up to a power-of-two number of gibibytes. Volumes are listed through
 * StorageManager.getVolumes, found by reflection via getMethod; each of type 1 that is mounted
 * readable adds its total space, and getDeviceTotalSize does the rounding.
 */
package com.samsung.android.smcore;

import android.content.Context;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.os.storage.IMountService;
import android.os.storage.StorageManager;
import android.os.storage.VolumeInfo;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

public class StorageManagerWrapper {
    private static final long SYSTEM_MEMORY_128GB_REAL_SIZE = 125069950976L;
    private static final long SYSTEM_MEMORY_16GB_REAL_SIZE = 15758000128L;
    private static final long SYSTEM_MEMORY_32GB_REAL_SIZE = 31268536320L;
    private static final long SYSTEM_MEMORY_4GB_REAL_SIZE = 3959422976L;
    private static final long SYSTEM_MEMORY_64GB_REAL_SIZE = 62537072640L;
    private static final long SYSTEM_MEMORY_8GB_REAL_SIZE = 7818182656L;
    private static final long SYSTEM_MEMORY_REAL_SIZE = 15758000128L;
    /**
     * 2^30 bytes, one gibibyte.
     */
    private static final long SYSTEM_MEMORY_UNIT_GB = 1073741824;
    private static final String TAG = StorageManagerWrapper.class.getSimpleName();
    private Context mContext;

    public StorageManagerWrapper(Context context) {
        mContext = context;
    }

    public static boolean isDeviceEncrypted() {
        boolean result = false;
        try {
            // A RemoteException leaves the result false.
            if (IMountService.Stub.asInterface(ServiceManager.getService("mount")).getEncryptionState() == 0) {
                result = true;
            }
        } catch (RemoteException e) {
        }
        return result;
    }

    public long getTotalDeviceStorage() {
        long totalBytes = 0;
        StorageManager sm = StorageManager.from(mContext);
        // If the method is not found, getMethod returns null and the invoke throws
        // NullPointerException, caught below, so the result is 0.
        Method getVolumes = getMethod(StorageManager.class, "getVolumes", new Class[0]);
        try {
            for (VolumeInfo vol : (List<VolumeInfo>) getVolumes.invoke(sm, new Object[0])) {
                if (vol.getType() == 1 && vol.isMountedReadable()) {
                    File path = vol.getPath();
                    // Rounding happens after each volume, so a later volume is added to the
                    // already rounded running total.
                    totalBytes = getDeviceTotalSize(totalBytes + path.getTotalSpace());
                    long used = totalBytes - path.getFreeSpace();
                }
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e2) {
            e2.printStackTrace();
        } catch (InvocationTargetException e3) {
            e3.printStackTrace();
        } catch (NullPointerException e4) {
            e4.printStackTrace();
        }
        // After a caught exception the total reached so far is returned.
        return totalBytes;
    }

    public long getDeviceTotalSize(long totalSize) {
        long mRealTotalSize = totalSize;
        int mMultipleNumber = 2;
        while (true) {
            // Candidates start at 2^2 GiB, so anything up to 4,294,967,296 bytes, 0 included,
            // returns 4 GiB; for example 20,000,000,000 passes 4, 8 and 16 GiB and stops at 32
            // GiB, 34,359,738,368.
            long mTempTotalSize = ((long) Math.pow(2.0d, (double) mMultipleNumber)) * SYSTEM_MEMORY_UNIT_GB;
            if (mRealTotalSize <= mTempTotalSize) {
                return mTempTotalSize;
            }
            mMultipleNumber++;
        }
    }

    /**
     * Returns null for an empty name or a class that cannot be loaded, without logging.
     */
    private Class<?> getClass(String name) {
        Class<?> clazz = null;
        if (!TextUtils.isEmpty(name)) {
            try {
                clazz = Class.forName(name);
            } catch (ClassNotFoundException e) {
            }
        }
        return clazz;
    }

    /**
     * Tries public methods, inherited ones included, then methods declared on the class itself
     * whatever their access; returns null with a warning when neither finds it or when the class
     * or name is missing.
     */
    private Method getMethod(Class<?> clazz, String name, Class<?>... parameterTypes) {
        Method result = null;
        if (clazz == null || TextUtils.isEmpty(name)) {
            Log.w(TAG, "Target class : " + clazz + ", name : " + name);
        } else {
            try {
                result = clazz.getMethod(name, parameterTypes);
            } catch (NoSuchMethodException e) {
                try {
                    result = clazz.getDeclaredMethod(name, parameterTypes);
                } catch (NoSuchMethodException e2) {
                    Log.w(TAG, "NoSuchMethod", e2);
                }
            }
        }
        return result;
    }
}

/*
 * Wraps platform calls that may be hidden or absent on a given build. Some call framework methods
 * directly and catch Exception or Error, so a missing method or a refused permission turns into a
 * null or false result; others go through CompatUtils reflection with fixed fallback values.
 * Storage size is computed by summing mounted private volumes and rounding up to a power-of-two
 * number of gigabytes. The nested Process class builds format arrays from reflected
 * android.os.Process flags and feeds them to its reflected readProcFile.
 */
package com.samsung.android.sm.base.compat;

import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Environment;
import android.os.IBinder;
import android.os.storage.StorageManager;
import android.util.secutil.Log;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

public class GoogleCompat {
    private final static String TAG = GoogleCompat.class.getSimpleName();

    /**
     * Returns an empty string when the call succeeds but reports no package, and null when the
     * call itself fails, so callers can tell "no focus holder" from "not available". Catching
     * Error also covers NoSuchMethodError when the method does not exist on the build.
     */
    public static String getCurrentAudioFocusPackageName(Context context) {
        String currentAudioFocusPackageName = null;
        AudioManager audMan = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        try {
            currentAudioFocusPackageName = audMan.getCurrentAudioFocusPackageName();
            if (currentAudioFocusPackageName == null) {
                currentAudioFocusPackageName = "";
            }
        } catch (Exception | Error e) {
            currentAudioFocusPackageName = null;
        }
        return currentAudioFocusPackageName;
    }

    /**
     * True only if forceStopPackage returned without throwing; a SecurityException from a missing
     * permission, for example, gives false.
     */
    public static boolean forceStopPackage(Context context, String pkgName) {
        boolean success = false;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        try {
            am.forceStopPackage(pkgName);
            success = true;
        } catch (Exception | Error e) {
            success = false;
        }

        return success;
    }

    public static int getAppOpsManager_OP_GET_USAGE_STATS() {
        Field FIELD_OP_GET_USAGE_STATS = CompatUtils.getField(AppOpsManager.class,
                "OP_GET_USAGE_STATS");
        // -1 is returned when the constant cannot be read reflectively.
        return CompatUtils.getFieldValue(AppOpsManager.class, -1,
                FIELD_OP_GET_USAGE_STATS).intValue();
    }

    /**
     * Returns true only when setMode completed without throwing; the mode is set, not read.
     */
    public static boolean getAppOpsManager_setMode(Context context,
                                                   int code, int uid, String packageName, int mode) {
        boolean success = false;
        try {
            AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(
                    Context.APP_OPS_SERVICE);
            appOpsManager.setMode(code, uid, packageName, mode);
            success = true;
        } catch (Exception | Error e) {
            success = false;
        }
        return success;
    }

    /**
     * The binder's interface descriptor is used as the interface class name, and "$Stub" is
     * appended to reach its generated stub, whose asInterface turns the raw binder into a callable
     * object. getInterfaceDescriptor may throw RemoteException, which the catch below turns into a
     * null result.
     */
    public static long[] getFileSystemStats(IBinder service) {
        try {
            Class<?> iMediaContainerClass = CompatUtils.getClass(service.getInterfaceDescriptor());
            Class<?> stubClass = CompatUtils.getClass(service.getInterfaceDescriptor() + "$Stub");
            Method asInterface = CompatUtils.getMethod(stubClass, "asInterface", IBinder.class);
            Object object = null;
            if (asInterface != null) {
                // asInterface is static, so the stubClass argument is ignored by invoke.
                object = asInterface.invoke(stubClass, service);
            }
            // The stats are requested for the data directory's path.
            String path = Environment.getDataDirectory().getPath();
            Method getFileSystemStats = CompatUtils.getMethod(iMediaContainerClass,
                    "getFileSystemStats", String.class);
            if (getFileSystemStats != null) {
                getFileSystemStats.setAccessible(true);
                long[] ls = (long[]) getFileSystemStats.invoke(object, path);
                // This logs the first two entries, so a result with fewer than two entries throws
                // here and the method returns null.
                Log.secD(TAG, "getFileSystemStats : " + ls[0] + ", " + ls[1]);
                return ls;
            }

            Log.secW(TAG, "getFileSystemStats fail");
        } catch (Exception e) {
            Log.secW(TAG, "getFileSystemStats fail", e);
        }
        return null;
    }

    /**
     * Sums the total space of every private volume that is mounted and readable, then rounds the
     * sum up with getDeviceTotalSize. StorageManager.from and VolumeInfo are reached only through
     * reflection, and TYPE_PRIVATE falls back to 1 if its field cannot be read.
     */
    public static long getTotalDeviceStorage(Context context) {
        Class<StorageManager> storageManagerClass = android.os.storage.StorageManager.class;
        Class<StorageManager> storageManagerType = android.os.storage.StorageManager.class;
        Method fromMethod = CompatUtils.getMethod(storageManagerClass, "from", Context.class);
        // from is static, so the class passed as the target object is ignored.
        StorageManager storageManager = CompatUtils.invoke(storageManagerType, null, fromMethod, context);
        Method getVolumesMethod = CompatUtils.getMethod(
                android.os.storage.StorageManager.class, "getVolumes");
        long privateTotalBytes = 0;
        Class volumeInfoClass = CompatUtils.getClass("android.os.storage.VolumeInfo");
        Field privateField = CompatUtils.getField(volumeInfoClass, "TYPE_PRIVATE");
        int type_private = CompatUtils.getFieldValue(volumeInfoClass, 1, privateField).intValue();
        Method getTypeMethod = CompatUtils.getMethod(volumeInfoClass, "getType");
        Method getPathMethod = CompatUtils.getMethod(volumeInfoClass, "getPath");
        Method isMountedReadableMethod = CompatUtils.getMethod(volumeInfoClass, "isMountedReadable");
        try {
            // A null getVolumesMethod, or any null in the chain below, raises
            // NullPointerException, which is caught, and the sum gathered so far is returned.
            List<?> volumes = (List<?>) getVolumesMethod.invoke(storageManager);
            for (Object vol : volumes) {
                // only consider private volumes
                int type = (int) CompatUtils.invoke(vol, null, getTypeMethod);

                if (type == type_private) {
                    Boolean isMoutedReadable = CompatUtils.invoke(vol, null, isMountedReadableMethod);
                    // A null Boolean here also throws on unboxing and ends the loop through the
                    // catch.
                    if (isMoutedReadable) {
                        File path = (File) CompatUtils.invoke(vol, null, getPathMethod);
                        privateTotalBytes += path.getTotalSpace();
                        Log.secE(TAG, "private total bytes for storage : " + privateTotalBytes);
                    }
                }
            }
            // With no readable private volume the result stays 0 and is not rounded; a partial sum
            // cut short by a caught exception is also returned unrounded.
            if (privateTotalBytes > 0) {
                // Round up to the next power-of-two size in GB
                privateTotalBytes = getDeviceTotalSize(privateTotalBytes);
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        return privateTotalBytes;
    }

    /**
     * Returns the smallest GIGABYTE * 2^power, with power starting at 2, that is at least
     * totalSize, so the minimum result is 4 GiB. Example: 50,000,000,000 bytes passes 4, 8, 16 and
     * 32 GiB (34,359,738,368 bytes) and returns 64 GiB, 68,719,476,736 bytes; an input of 1 byte
     * returns 4,294,967,296.
     */
    public static long getDeviceTotalSize(long totalSize) {
        long mRealTotalSize = totalSize;
        int GIGABYTE = 1024 * 1024 * 1024;
        int power = 2;
        long mTempTotalSize = 0;
        while (true) {
            // Binary size: GIGABYTE * 2^power
            mTempTotalSize = (long) ((long) GIGABYTE * (long) (Math.pow((double) 2, (double) power)));//in GB

            if (mRealTotalSize <= mTempTotalSize) {
                return mTempTotalSize;
            } else {
                power++;
            }
        }
    }

    public static int getDeleteAllUsersType() {
        Field deleteAllUserField = CompatUtils.getField(PackageManager.class, "DELETE_ALL_USERS");
        // Falls back to 1 when the DELETE_ALL_USERS constant cannot be read.
        return CompatUtils.getFieldValue(PackageManager.class, 1, deleteAllUserField).intValue();
    }

    /**
     * Fetches the "mount" binder via ServiceManagerCompat, wraps it with
     * IMountService$Stub.asInterface, and reads the encryption state and password type. The result
     * is true only when the state differs from ENCRYPTION_STATE_NONE and the type also differs
     * from CRYPT_TYPE_DEFAULT; a missing binder, a missing class or any thrown exception leaves it
     * false.
     */
    public static boolean isDeviceEncrypted() {
        boolean result = false;
        int state = -1;
        int type = -1;
        IBinder binder = CompatUtils.ServiceManagerCompat.getService("mount");
        if (binder == null) {
            Log.secW(TAG, "mount service doesn't exist.");
        } else {
            try {
                // Class.forName throws if these classes are absent, and the catch below turns that
                // into false.
                Class<?> iMountServiceClass = Class.forName("android.os.storage.IMountService");
                Class<?> stubClass = Class.forName("android.os.storage.IMountService$Stub");
                Method asInterface = CompatUtils.getMethod(stubClass, "asInterface", IBinder.class);
                Object object = null;
                if (asInterface != null) {
                    object = asInterface.invoke(stubClass, binder);
                }
                // The method is looked up on the stub class; getMethod also searches the
                // interfaces the stub implements.
                Method getEncryptionState = CompatUtils.getMethod(stubClass, "getEncryptionState");
                if (getEncryptionState != null) {
                    getEncryptionState.setAccessible(true);
                    // The cast unboxes the Integer result; state stays -1 when the method is not
                    // found.
                    state = (int) getEncryptionState.invoke(object);
                }
                Method getPasswordType = CompatUtils.getMethod(stubClass, "getPasswordType");
                if (getPasswordType != null) {
                    getPasswordType.setAccessible(true);
                    type = (int) getPasswordType.invoke(object);
                }

                Field ENCRYPTION_STATE_NONE = CompatUtils.getField(iMountServiceClass,
                        "ENCRYPTION_STATE_NONE");
                // The constants default to -2 while state and type default to -1, so when a method
                // and its matching constant are both missing, that half of the test counts as "not
                // equal".
                int mStateVlaue = CompatUtils.getFieldValue(iMountServiceClass, -2,
                        ENCRYPTION_STATE_NONE).intValue();
                Field CRYPT_TYPE_DEFAULT = CompatUtils.getField(android.os.storage.StorageManager.class,
                        "CRYPT_TYPE_DEFAULT");
                int mTypeValue = CompatUtils.getFieldValue(android.os.storage.StorageManager.class,
                        -2, CRYPT_TYPE_DEFAULT).intValue();
                Log.secD(TAG, "State : " + state + " / " + "type : " + type);
                Log.secD(TAG, "StateValue(1) : " + mStateVlaue + " / " + "TypeValue(1) : " + mTypeValue);
                if (state != mStateVlaue && type != mTypeValue) {
                    result = true;
                } else {
                    result = false;
                }
            } catch (Exception | Error e) {
                Log.secW(TAG, "isDeviceEncrypted fail", e);
            }
        }
        return result;
    }

    /**
     * The flags are instance fields, so each new Process repeats the reflection. Every flag falls
     * back to 0 if its field is missing, and then the format arrays below are built from zeros.
     */
    public static class Process {
        public final int PROC_SPACE_TERM = CompatUtils.getFieldValue(
                android.os.Process.class, 0,
                CompatUtils.getField(android.os.Process.class, "PROC_SPACE_TERM"));

        public final int PROC_PARENS = CompatUtils.getFieldValue(
                android.os.Process.class, 0,
                CompatUtils.getField(android.os.Process.class, "PROC_PARENS"));

        public final int PROC_OUT_LONG = CompatUtils.getFieldValue(
                android.os.Process.class, 0,
                CompatUtils.getField(android.os.Process.class, "PROC_OUT_LONG"));

        public final int PROC_OUT_STRING = CompatUtils.getFieldValue(
                android.os.Process.class, 0,
                CompatUtils.getField(android.os.Process.class, "PROC_OUT_STRING"));

        public final int PROC_COMBINE = CompatUtils.getFieldValue(
                android.os.Process.class, 0,
                CompatUtils.getField(android.os.Process.class, "PROC_COMBINE"));

        public final int PROC_OUT_FLOAT = CompatUtils.getFieldValue(
                android.os.Process.class, 0,
                CompatUtils.getField(android.os.Process.class, "PROC_OUT_FLOAT"));

        /**
         * Instance fields initialize in textual order, so the PROC_* flags above must stay before
         * these arrays; otherwise the arrays would capture 0 for every flag.
         */
        public final int[] PROCESS_STATS_FORMAT = new int[]{
                PROC_SPACE_TERM,
                PROC_SPACE_TERM | PROC_PARENS,
                PROC_SPACE_TERM,
                PROC_SPACE_TERM,
                PROC_SPACE_TERM,
                PROC_SPACE_TERM,
                PROC_SPACE_TERM,
                PROC_SPACE_TERM,
                PROC_SPACE_TERM,
                PROC_SPACE_TERM | PROC_OUT_LONG,
                PROC_SPACE_TERM,
                PROC_SPACE_TERM | PROC_OUT_LONG,
                PROC_SPACE_TERM,
                PROC_SPACE_TERM | PROC_OUT_LONG,
                PROC_SPACE_TERM | PROC_OUT_LONG,
        };

        public final int[] PROCESS_FULL_STATS_FORMAT = new int[]{
                PROC_SPACE_TERM,
                PROC_SPACE_TERM | PROC_PARENS | PROC_OUT_STRING,
                PROC_SPACE_TERM,
                PROC_SPACE_TERM,
                PROC_SPACE_TERM,
                PROC_SPACE_TERM,
                PROC_SPACE_TERM,
                PROC_SPACE_TERM,
                PROC_SPACE_TERM,
                PROC_SPACE_TERM | PROC_OUT_LONG,
                PROC_SPACE_TERM,
                PROC_SPACE_TERM | PROC_OUT_LONG,
                PROC_SPACE_TERM,
                PROC_SPACE_TERM | PROC_OUT_LONG,
                PROC_SPACE_TERM | PROC_OUT_LONG,
                PROC_SPACE_TERM,
                PROC_SPACE_TERM,
                PROC_SPACE_TERM,
                PROC_SPACE_TERM,
                PROC_SPACE_TERM,
                PROC_SPACE_TERM,
                PROC_SPACE_TERM | PROC_OUT_LONG,
        };

        public final int[] SYSTEM_CPU_FORMAT = new int[]{
                PROC_SPACE_TERM|PROC_COMBINE,
                PROC_SPACE_TERM|PROC_OUT_LONG,                   // 1: user time
                PROC_SPACE_TERM|PROC_OUT_LONG,                   // 2: nice time
                PROC_SPACE_TERM|PROC_OUT_LONG,                   // 3: sys time
                PROC_SPACE_TERM|PROC_OUT_LONG,                   // 4: idle time
                PROC_SPACE_TERM|PROC_OUT_LONG,                   // 5: iowait time
                PROC_SPACE_TERM|PROC_OUT_LONG,                   // 6: irq time
                PROC_SPACE_TERM|PROC_OUT_LONG                    // 7: softirq time
        };

        public final int[] LOAD_AVERAGE_FORMAT = new int[]{
                PROC_SPACE_TERM | PROC_OUT_FLOAT,   // 0: 1 min
                PROC_SPACE_TERM | PROC_OUT_FLOAT,   // 1: 5 mins
                PROC_SPACE_TERM | PROC_OUT_FLOAT    // 2: 15 mins
        };

        /**
         * Null when readProcFile cannot be found, in which case every readProcFile call returns
         * false.
         */
        public final Method mReadProcFileMethod = CompatUtils.getMethod(android.os.Process.class,
                "readProcFile", String.class, int[].class, String[].class, long[].class,
                float[].class);


        public boolean readProcFile(String file, int[] format, String[] outStrings, long[] outLongs,
                                    float[] outFloats) {
            // readProcFile is static, so android.os.Process.class only fills the unused target
            // argument; false is returned if the method is missing or the call throws.
            return CompatUtils.invoke(android.os.Process.class, false, mReadProcFileMethod, file,
                    format, outStrings, outLongs, outFloats);
        }
    }
}

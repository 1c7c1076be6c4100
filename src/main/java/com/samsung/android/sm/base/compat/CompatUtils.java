/*
 * Provides reflection helpers that never throw: each lookup returns null when the class, method,
 * field or constructor cannot be found, and each call or field access returns a caller-supplied
 * default on any exception. Because the access helpers accept a null Method or Field, a chain of
 * lookups followed by invoke or getFieldValue collapses to the default at whichever step fails.
 * ServiceManagerCompat uses this chain to reach a hidden system class and resolves it once, when
 * that nested class is first initialized.
 */
package com.samsung.android.sm.base.compat;

import android.os.IBinder;
import android.text.TextUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public final class CompatUtils {

    /**
     * All members are static, so instances are never needed.
     */
    private CompatUtils() {
    }

    public static Class<?> getClass(String className) {
        Class<?> clazz = null;
        // A null or empty name returns null without calling Class.forName.
        if (!TextUtils.isEmpty(className)) {
            try {
                clazz = Class.forName(className);
            } catch (ClassNotFoundException e) {
                // ignore
            }
        }
        return clazz;
    }

    public static Method getMethod(Class<?> c, String name, Class<?>... parameters) {
        Method method = null;
        if (c != null && !TextUtils.isEmpty(name)) {
            try {
                // getMethod finds public methods, including inherited ones; the fallback finds
                // methods of any access declared in c itself, but not inherited non-public ones.
                method = c.getMethod(name, parameters);
            } catch (NoSuchMethodException e) {
                try {
                    method = c.getDeclaredMethod(name, parameters);
                } catch (NoSuchMethodException e2) {
                    // ignore
                }
            }
        }
        return method;
    }

    public static Field getField(Class<?> c, String name) {
        Field field = null;
        if (c != null && !TextUtils.isEmpty(name)) {
            try {
                // Unlike getMethod, only getDeclaredField is used, so a field inherited from a
                // superclass is not found and null comes back.
                field = c.getDeclaredField(name);
            } catch (NoSuchFieldException e) {
                // ignore
            }
        }
        return field;
    }

    public static Constructor<?> getConstructor(Class<?> c, Class<?>... parameters) {
        Constructor<?> constructor = null;
        // A null parameters array returns null; calling with no varargs passes an empty array,
        // which looks up the no-argument constructor.
        if (c != null && parameters != null) {
            try {
                constructor = c.getConstructor(parameters);
            } catch (NoSuchMethodException e) {
                try {
                    constructor = c.getDeclaredConstructor(parameters);
                } catch (NoSuchMethodException e2) {
                    // ignore
                }
            }
        }
        return constructor;
    }

    public static Object newInstance(Constructor<?> constructor, Object... args) {
        Object object = null;
        if (constructor != null) {
            try {
                // setAccessible lets private constructors be used; an exception thrown by the
                // constructor itself is swallowed too, leaving null.
                constructor.setAccessible(true);
                object = constructor.newInstance(args);
            } catch (Exception e) {
                // ignore
            }
        }
        return object;
    }

    public static <T> T invoke(Object object, T defValue, Method method, Object... args) {
        // For a static method the object argument is ignored, so null or the Class works. If the
        // method returns null, null is returned, not defValue. The cast to T is unchecked, so a
        // wrong T fails with ClassCastException at the caller's assignment, not here.
        T result = defValue;
        if (method != null) {
            try {
                method.setAccessible(true);
                @SuppressWarnings("unchecked")
                T temp = (T) method.invoke(object, args);
                result = temp;
            } catch (Exception e) {
                // ignore
            }
        }
        return result;
    }

    public static <T> T getFieldValue(Object object, T defValue, Field field) {
        T result = defValue;
        if (field != null) {
            try {
                if (!field.isAccessible()) {
                    field.setAccessible(true);
                }
                @SuppressWarnings("unchecked")
                T temp = (T) field.get(object);
                result = temp;
            } catch (Exception e) {
                // ignore
            }
        }
        return result;
    }

    public static void setFieldValue(Object object, Field field, Object value) {
        if (field != null) {
            try {
                if (!field.isAccessible()) {
                    field.setAccessible(true);
                }
                field.set(object, value);
            } catch (Exception e) {
                // ignore
            }
        }
    }

    public static class ServiceManagerCompat {
        private static final Class<?> CLASS_ServiceManager = CompatUtils.getClass(
                "android.os.ServiceManager");

        /**
         * Both lookups run once at class initialization; if either is missing, METHOD_getService
         * is null and getService always returns null.
         */
        private static final Method METHOD_getService = CompatUtils.getMethod(
                CLASS_ServiceManager, "getService", String.class);

        public static IBinder getService(String name) {
            IBinder service = null;
            service = CompatUtils.invoke(null, service, METHOD_getService, name);
            return service;
        }
    }
}

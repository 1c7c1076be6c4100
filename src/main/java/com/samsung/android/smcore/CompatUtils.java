/*
 * Reflection helpers that find classes, methods, fields and constructors by name, then invoke,
 * instantiate, read or write them. They turn lookup and access failures into null or a
 * caller-supplied default, and the access helpers accept a null member, so a failed lookup simply
 * leads to that default.
 */
package com.samsung.android.smcore;

import android.text.TextUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public final class CompatUtils {

    public static Class<?> getClass(String name) {
        Class<?> cls = null;
        // A null or empty name, or a class the loader can't find, yields null.
        if (!TextUtils.isEmpty(name)) {
            try {
                cls = Class.forName(name);
            } catch (ClassNotFoundException e) { }
        }
        return cls;
    }

    /**
     * It is not absolutely secure to catch private method.
     * So, don't use this method unless you have no other choice.
     */
    public static Method getMethod(Class<?> clz, String name,
            Class<?>... params) {
        Method m = null;
        if (clz != null && !TextUtils.isEmpty(name)) {
            try {
                // Public methods, including inherited ones, are tried first; the fallback finds
                // methods of any access but only those declared directly on clz.
                m = clz.getMethod(name, params);
            } catch (NoSuchMethodException e) {
                try {
                    m = clz.getDeclaredMethod(name, params);
                } catch (NoSuchMethodException ex) { }
            }
        }
        return m;
    }

    /**
     * It is not absolutely secure to catch private field.
     * So, don't use this method unless you have no other choice.
     */
    public static Field getField(Class<?> clz, String name) {
        Field f = null;
        if (clz != null && !TextUtils.isEmpty(name)) {
            try {
                // Only fields declared directly on clz are found; an inherited field gives null.
                f = clz.getDeclaredField(name);
            } catch (NoSuchFieldException e) { }
        }
        return f;
    }

    /**
     * It is not absolutely secure to catch private constructor.
     * So, don't use this method unless you have no other choice.
     */
    public static Constructor<?> getConstructor(Class<?> clz, Class<?>... params) {
        Constructor<?> c = null;
        // A call with no parameter types passes an empty array, so only an explicit null array is
        // rejected.
        if (clz != null && params != null) {
            try {
                c = clz.getConstructor(params);
            } catch (NoSuchMethodException e) {
                try {
                    c = clz.getDeclaredConstructor(params);
                } catch (NoSuchMethodException ex) { }
            }
        }
        return c;
    }

    public static Object newInstance(Constructor<?> constructor, Object... params) {
        Object o = null;
        if (constructor != null) {
            try {
                constructor.setAccessible(true);
                // Any failure, including an exception thrown by the constructor itself, gives
                // null.
                o = constructor.newInstance(params);
            } catch (Exception e) { }
        }
        return o;
    }

    public static <T> T invoke(Object receiver, T def, Method method, Object... params) {
        if (method != null) {
            try {
                method.setAccessible(true);
                // The cast is unchecked, so a wrong T surfaces as ClassCastException at the
                // caller; a method returning null replaces the default with null.
                def = (T) method.invoke(receiver, params);
            } catch (Exception e) { }
        }
        return def;
    }

    public static <T> T getFieldValue(Object receiver, T def, Field field) {
        if (field != null) {
            try {
                if (!field.isAccessible()) {
                    field.setAccessible(true);
                }
                // A failed read keeps the default, but a field that holds null overrides it.
                def = (T) field.get(receiver);
            } catch (Exception e) { }
        }
        return def;
    }

    public static void setFieldValue(Object receiver, Field field, Object newValue) {
        if (field != null) {
            try {
                if (!field.isAccessible()) {
                    field.setAccessible(true);
                }
                // Failures such as a value of the wrong type are dropped silently, so the caller
                // can't tell whether the write happened.
                field.set(receiver, newValue);
            } catch (Exception e) { }
        }
    }

    private CompatUtils() {
    }
}

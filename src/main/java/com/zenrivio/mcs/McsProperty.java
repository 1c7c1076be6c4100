/*
 * Typed property value for the engine. Each constructor sets one value field and a type tag (0
 * long, 1 string, 2 binary, 3 list, 4 set) and leaves the other fields null or zero, so readers
 * should check getType before using a getter. The nested Set is a string-keyed map of such values.
 * Inside this class the name Set refers to it, not to java.util.Set.
 */
package com.zenrivio.mcs;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class McsProperty {
    private long longValue;
    private ByteBuffer binaryValue;
    private String stringValue;
    private List<McsProperty> listValue;
    private Set setValue;
    private int type;

    public ByteBuffer getBinary() {
        return binaryValue;
    }

    public long getInt() {
        return longValue;
    }

    public List<McsProperty> getList() {
        return listValue;
    }

    public Set getSet() {
        return setValue;
    }

    public String getString() {
        return stringValue;
    }

    public int getType() {
        return type;
    }

    public McsProperty(long value) {
        super();
        longValue = value;
        type = 0;
    }

    public McsProperty(Set value) {
        super();
        setValue = value;
        type = 4;
    }

    public McsProperty(String value) {
        super();
        stringValue = value;
        type = 1;
    }

    public McsProperty(ByteBuffer value) {
        super();
        binaryValue = value;
        type = 2;
    }

    public McsProperty(List<McsProperty> value) {
        super();
        listValue = value;
        type = 3;
    }

    public static class Set {
        private HashMap<String, McsProperty> entries;

        /**
         * Entries from another overwrite keys of the same name here. The values are shared, not
         * cloned.
         */
        public void putAll(Set another) {
            entries.putAll(another.entries);
        }

        public McsProperty get(String key) {
            return entries.get(key);
        }

        /**
         * Iterates keys only; values are looked up with get. The Iterator is raw, so each element
         * needs a cast to String.
         */
        public Iterator getIterator() {
            return entries.keySet().iterator();
        }

        public int getSize() {
            return entries.size();
        }

        /**
         * A null value removes the key, so this method never stores a null value.
         */
        public void set(String key, McsProperty v) {
            if (v == null) {
                entries.remove(key);
            } else {
                entries.put(key, v);
            }
        }

        public Set() {
            super();
            entries = new HashMap();
        }

        /**
         * Builds the one-entry map through an anonymous HashMap subclass with an instance
         * initializer.
         */
        public Set(String key, McsProperty value) {
            super();
            entries = new HashMap() {
                {
                    put(key, value);
                }
            };
        }

        /**
         * Copies the map structure, while the McsProperty values themselves stay shared with
         * another.
         */
        public Set(Set another) {
            super();
            entries = new HashMap(another.entries);
        }
    }

    public enum PropertyScope {
        SYSTEM(1),
        DOWNLOAD(2);

        private final int code;

        private PropertyScope(int code) {
            this.code = code;
        }

        public int getCode() {
            return this.code;
        }
    }

    public enum PropertyFormat {
        APK(0);

        private final int code;

        private PropertyFormat(int code) {
            this.code = code;
        }

        public int getCode() {
            return this.code;
        }
    }
}

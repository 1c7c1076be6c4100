/*
 * Tagged value handed to the engine: an integer ID plus either an int (type 2) or an object (type
 * 3), read back boxed through getValue. The two nested enums map policy and network choices to int
 * codes.
 */
package com.zenrivio.mcs;

public class McsParameter {
    private boolean booleanValue;
    private int intValue;
    private Object objectValue;
    private int paramId;
    private int type;

    public int getID() {
        return paramId;
    }

    public Object getValue() {
        // Returns the field that matches the type tag; an unrecognised tag returns null.
        switch (type) {
            case 1: {
                return booleanValue;
            }
            case 2: {
                return intValue;
            }
            case 3: {
                return objectValue;
            }
            default: {
                return null;
            }
        }
    }

    public McsParameter(int id, int value) {
        super();
        paramId = id;
        intValue = value;
        type = 2;
    }

    /**
     * Overload resolution picks this constructor for any reference argument, including a String, a
     * byte[] or an Integer object. Only a primitive int reaches the int constructor.
     */
    public McsParameter(int id, Object value) {
        super();
        paramId = id;
        objectValue = value;
        type = 3;
    }

    public enum BackoffPolicy {
        EXPONENTIAL(0),
        LINEAR(1);

        private final int code;

        private BackoffPolicy(int code) {
            this.code = code;
        }

        public int getCode() {
            return this.code;
        }
    }

    public enum NetworkType {
        NOT_REQUIRED(0),
        CONNECTED(1),
        UNMETERED(2),
        NOT_ROAMING(3),
        METERED(4);

        private final int code;

        private NetworkType(int code) {
            this.code = code;
        }

        public int getCode() {
            return this.code;
        }
    }
}

/*
 * Parses a dotted numeric version string into integer parts and orders versions part by part as
 * numbers. Missing trailing parts count as zero. Equality and hashing follow the same rule, so
 * "1.2" and "1.2.0" are equal and hash alike.
 */
package devicesecurity;

import java.util.regex.Pattern;

public final class Version
implements Comparable {
    public static final Pattern VERSION_PATTERN = Pattern.compile("\\d+(\\.\\d+)*");
    public static final Pattern INVALID_CHARS_PATTERN = Pattern.compile("[^\\.0-9]+");
    public final int[] parts;
    public final String text;

    static {
        new Version("0.0.0");
    }

    /**
     * Accepts only digits separated by single dots, such as "10.3.1". Null, "1.2b" or "1..2" fall
     * back to "0.0.0". A part too large for an int, like "99999999999", makes parseInt throw
     * NumberFormatException.
     */
    public Version(String versionName) {
        if (versionName != null && !INVALID_CHARS_PATTERN.matcher(versionName).matches() &&
                VERSION_PATTERN.matcher(versionName).matches()) {
            this.text = versionName;
        } else {
            this.text = "0.0.0";
        }
        String[] tokens = this.text.split("\\.");
        this.parts = new int[tokens.length];
        for (int i = 0; i < tokens.length; ++i) {
            this.parts[i] = Integer.parseInt(tokens[i]);
            if (this.parts[i] >= 0) {
                continue;
            }
            throw new IllegalArgumentException("negative number is not allowed");
        }
    }

    public final int getMajor() {
        if (this.parts.length > 0) {
            return this.parts[0];
        }
        throw new IllegalArgumentException("out of bound");
    }

    @Override
    public final boolean equals(Object object) {
        // Delegates to compareVersion, so equality ignores trailing zero parts and the stored
        // text.
        return object != null && object instanceof Version && this.compareVersion((Version) object) == 0;
    }

    @Override
    public final int hashCode() {
        int[] values = this.parts;
        if (values == null) {
            return 0;
        }
        int length = values.length;
        // Trailing zero parts are skipped so that "1.0" and "1.0.0" hash alike.
        while (length > 0 && values[length - 1] == 0) {
            --length;
        }
        int i = 0;
        int hash = 0;
        while (i < length) {
            hash = hash * 31 + values[i];
            ++i;
        }
        return hash;
    }

    @Override
    public final String toString() {
        return this.text;
    }

    @Override
    public final int compareTo(Object object) {
        // Throws ClassCastException for an argument that is not a Version.
        return this.compareVersion((Version) object);
    }

    // Missing trailing parts count as zero.
    public final int compareVersion(Version version) {
        // Walks the longer of the two lengths. Comparing 1.2 with 1.10 reaches 2 against 10 at
        // index 1 and returns -1, a numeric rather than string order. Comparing 1.2 with 1.2.0
        // pads the shorter with 0 and returns 0.
        int count = this.parts.length > version.parts.length ? this.parts.length : version.parts.length;
        for (int i = 0; i < count; ++i) {
            int other;
            int own;
            if (i < this.parts.length) {
                own = this.parts[i];
            } else {
                own = 0;
            }
            if (i < version.parts.length) {
                other = version.parts[i];
            } else {
                other = 0;
            }
            if (own > other) {
                return 1;
            }
            if (own >= other) continue;
            return -1;
        }
        return 0;
    }
}

/*
 * Mutable single-value boxes for long, int, float, boolean and any reference type, each with a
 * public element field that callers read and write directly, and each Serializable. toString
 * renders the held value through String.valueOf.
 */
package com.selberix.android.videorecsdk.video;

import java.io.Serializable;

public class ElementUtils {
    /**
     * Each box starts at its field's Java default: 0, 0, 0.0, false, or null for the generic one.
     */
    public static final class LongElement implements Serializable {
        public long element;

        public LongElement() {
        }

        public String toString() {
            return String.valueOf(element);
        }
    }

    public static final class IntElement implements Serializable {
        public int element;

        public IntElement() {
        }

        public String toString() {
            return String.valueOf(element);
        }
    }

    public static final class FloatElement implements Serializable {
        public float element;

        public FloatElement() {
        }

        public String toString() {
            return String.valueOf(element);
        }
    }

    public static final class BooleanElement implements Serializable {
        public boolean element;

        public BooleanElement() {
        }

        public String toString() {
            return String.valueOf(element);
        }
    }

    /**
     * A null element prints as the text null rather than throwing.
     */
    public static final class GenericElement<T> implements Serializable {
        public T element;

        public GenericElement() {
        }

        public String toString() {
            return String.valueOf(element);
        }
    }
}

/*
 * Mutable, serializable boxes that each hold one public value, so code holding a reference to the
 * box can change or read the value after it was handed over. Each toString prints only the held
 * value through String.valueOf.
 */
package com.selberix.android.videorecsdk.common.draft.utils;

import java.io.Serializable;

public class ElementContainer {
    public static final class FloatElement implements Serializable {
        public float element;

        @Override
        public String toString() {
            return String.valueOf(this.element);
        }


    }

    public static final class LongElement implements Serializable {
        public long element;

        @Override
        public String toString() {
            return String.valueOf(this.element);
        }

    }

    /**
     * The generic box can hold null, and toString then prints "null".
     */
    public static final class CommonElement<T> implements Serializable {
        public T element;

        @Override
        public String toString() {
            return String.valueOf(this.element);
        }

    }

    public static final class BooleanElement implements Serializable {
        public boolean element;

        @Override
        public String toString() {
            return String.valueOf(this.element);
        }

    }

    public static final class IntElement implements Serializable {
        public int element;

        @Override
        public String toString() {
            return String.valueOf(this.element);
        }

    }

}

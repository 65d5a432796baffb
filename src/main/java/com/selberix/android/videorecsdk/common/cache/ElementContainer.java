/*
 * Mutable, Serializable holders for a single value. They let a primitive or an object be stored
 * and changed through a shared reference, and each toString prints only the value through
 * String.valueOf.
 */
package com.selberix.android.videorecsdk.common.cache;

import java.io.Serializable;

/**
 * @brief 基本变量元素包裹类
 */
public class ElementContainer {

    public static final class BooleanElement implements Serializable {
        public boolean element;

        @Override
        public String toString() {
            return String.valueOf(element);
        }
    }

    public static final class FloatElement implements Serializable {
        public float element;

        @Override
        public String toString() {
            return String.valueOf(element);
        }
    }

    public static final class IntElement implements Serializable {
        public int element;

        @Override
        public String toString() {
            return String.valueOf(element);
        }
    }

    public static final class LongElement implements Serializable {
        public long element;

        @Override
        public String toString() {
            return String.valueOf(element);
        }
    }

    /**
     * An unset element prints as "null". Serialization succeeds only if the element held at
     * runtime is itself serializable.
     */
    public static final class CommonElement<T> implements Serializable {
        public T element;

        @Override
        public String toString() {
            return String.valueOf(element);
        }
    }
}

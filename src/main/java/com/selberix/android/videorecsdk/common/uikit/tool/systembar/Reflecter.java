/*
 * Wraps a class and an optional target so reflective field reads and method calls can be chained.
 * Each field or call returns a new wrapper around its result, and that result's class drives the
 * next lookup. get unwraps the final value. Both lookups walk up the superclasses and force
 * accessibility.
 */
package com.selberix.android.videorecsdk.common.uikit.tool.systembar;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * 链式反射：on(类名或对象) 后取字段 field(name).get() 或调用方法 call(name, args)
 */
public class Reflecter {

    private final Object mObject;
    private final Class<?> mClass;

    private Reflecter(Class<?> clazz, Object object) {
        mClass = clazz;
        mObject = object;
    }

    public static Reflecter on(String className) throws ClassNotFoundException {
        // The target is null here, so reading an instance field or calling an instance method from
        // this start throws NullPointerException.
        return new Reflecter(Class.forName(className), null);
    }

    public static Reflecter on(Object object) {
        // Uses the runtime class, so members declared only on a subclass are found; a null object
        // throws NullPointerException.
        return new Reflecter(object.getClass(), object);
    }

    /**
     * 读取字段（实例字段或静态字段），结果作为新的Reflecter
     */
    public Reflecter field(String name) throws NoSuchFieldException, IllegalAccessException {
        for (Class<?> c = mClass; c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                // Static fields are read with a null receiver, so they work whether or not an
                // object is wrapped.
                Object value = field.get(Modifier.isStatic(field.getModifiers()) ? null : mObject);
                return wrap(value);
            } catch (NoSuchFieldException e) {
                // 继续在父类中查找
            }
        }
        throw new NoSuchFieldException(name);
    }

    /**
     * 按名称和参数调用方法，结果作为新的Reflecter
     */
    public Reflecter call(String name, Object... args) throws Exception {
        for (Class<?> c = mClass; c != null; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                // The first method whose name and argument count fit wins. When overloads both
                // accept the arguments, the choice follows getDeclaredMethods order, which is
                // unspecified.
                if (method.getName().equals(name) && matches(method.getParameterTypes(), args)) {
                    method.setAccessible(true);
                    return wrap(method.invoke(Modifier.isStatic(method.getModifiers()) ? null : mObject, args));
                }
            }
        }
        throw new NoSuchMethodException(name);
    }

    @SuppressWarnings("unchecked")
    public <T> T get() {
        // The cast is unchecked, so a wrong T surfaces as a ClassCastException where the caller
        // uses the value.
        return (T) mObject;
    }

    private static Reflecter wrap(Object value) {
        // A null result wraps Object.class with no target, so further lookups search Object only.
        return new Reflecter(value != null ? value.getClass() : Object.class, value);
    }

    private static boolean matches(Class<?>[] types, Object[] args) {
        if (types.length != args.length) {
            return false;
        }
        for (int i = 0; i < types.length; i++) {
            // A null argument passes for any parameter type; invoke rejects it later if the
            // parameter is primitive.
            if (args[i] != null && !box(types[i]).isInstance(args[i])) {
                return false;
            }
        }
        return true;
    }

    /**
     * Primitive classes never match isInstance, so they are mapped to wrappers; an Integer
     * argument then matches an int parameter.
     */
    private static Class<?> box(Class<?> type) {
        if (!type.isPrimitive()) {
            return type;
        }
        if (type == int.class) return Integer.class;
        if (type == long.class) return Long.class;
        if (type == boolean.class) return Boolean.class;
        if (type == float.class) return Float.class;
        if (type == double.class) return Double.class;
        if (type == short.class) return Short.class;
        if (type == byte.class) return Byte.class;
        if (type == char.class) return Character.class;
        // Only void remains at this point.
        return Void.class;
    }
}

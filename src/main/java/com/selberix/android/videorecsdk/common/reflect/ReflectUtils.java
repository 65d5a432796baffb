/*
 * Looks up a method by exact name and parameter types. It starts at the given class and walks up
 * the superclasses, so private and inherited declarations are both found.
 */
package com.selberix.android.videorecsdk.common.reflect;

import java.lang.reflect.Method;

/**
 * 反射工具：沿类继承链查找方法（含非public方法）
 */
public class ReflectUtils {

    public static Method findMethod(Object instance, String name, Class<?>... parameterTypes) throws NoSuchMethodException {
        // Searches from the runtime class of instance, so a null instance throws
        // NullPointerException.
        return findMethod(instance.getClass(), name, parameterTypes);
    }

    public static Method findMethod(Class<?> clazz, String name, Class<?>... parameterTypes) throws NoSuchMethodException {
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            try {
                Method method = c.getDeclaredMethod(name, parameterTypes);
                if (!method.isAccessible()) {
                    // Accessibility is forced so that callers can invoke non-public methods.
                    method.setAccessible(true);
                }
                return method;
            } catch (NoSuchMethodException e) {
                // 继续在父类中查找
            }
        }
        // Reached once the superclass chain ends without a match; an interface has no superclass,
        // so only its own declarations are searched.
        throw new NoSuchMethodException("Method " + name + " not found in " + clazz);
    }
}

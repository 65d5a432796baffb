package com.selberix.android.videorecsdk.network.core.retrofit;

import java.lang.reflect.Method;

/**
 * Service interfaces of the gateway client declare no default methods; calling one is refused.
 */
public class Platform {

    private static final Platform PLATFORM = new Platform();

    public static Platform get() {
        return PLATFORM;
    }

    public boolean isDefaultMethod(Method method) {
        return method.isDefault();
    }

    public Object invokeDefaultMethod(Method method, Class<?> declaringClass, Object proxy, Object... args) throws Throwable {
        throw new UnsupportedOperationException("default method " + method.getName());
    }
}

/*
 * Base class for named, typed and prioritised Runnable tasks that NGTaskScheduler queues.
 * Subclasses supply run. The type and priority default to OTHER and NORMAL. The name defaults to
 * an empty string unless the name constructors or setName provide one. compareTo compares tasks by
 * the integer value of their NGRunnablePriority, and the scheduler's PriorityBlockingQueue ranks
 * wrappers through that comparison.
 */
package com.selberix.android.videorecsdk.common.thread.task;

import java.lang.reflect.Method;

public abstract class NGRunnable implements Runnable, Comparable<NGRunnable> {

    private String mName = "";

    private NGRunnableEnum mType = NGRunnableEnum.OTHER;

    private NGRunnablePriority mPriority = NGRunnablePriority.NORMAL;

    public NGRunnable(NGRunnableEnum type, NGRunnablePriority priority) {
        this.mType = type;
        this.mPriority = priority;
    }

    public NGRunnable(Class<?> clz, NGRunnableEnum type, NGRunnablePriority priority) {
        this.mType = type;
        this.mPriority = priority;
    }

    public NGRunnable(String name, NGRunnableEnum type, NGRunnablePriority priority) {
        this.mName = name;
        this.mType = type;
        this.mPriority = priority;
    }

    public NGRunnable(NGRunnableEnum type) {
        this(type, NGRunnablePriority.NORMAL);
    }

    public NGRunnable(Class<?> clz, NGRunnableEnum type) {
        this(clz, type, NGRunnablePriority.NORMAL);
    }

    public NGRunnable(String name, NGRunnableEnum type) {
        this(name, type, NGRunnablePriority.NORMAL);
    }

    //获取目标方法名
    private String getTargetMethod(Class<?> clz) {
        // Returns the method() string of the first declared method carrying NGRunnableAnnotation.
        // getDeclaredMethods lists methods in no fixed order, so when several are annotated, any
        // one may be picked. Returns an empty string when none is annotated.
        Method[] methodList = clz.getDeclaredMethods();
        if (methodList != null) {
            for (int i = 0; i < methodList.length; i++) {
                Method method = methodList[i];
                if (method.getAnnotation(NGRunnableAnnotation.class) != null) {
                    NGRunnableAnnotation annotation = method.getAnnotation(NGRunnableAnnotation.class);
                    return annotation.method();
                }
            }
        }
        return "";
    }

    public String getName() {
        return mName;
    }

    public String getType() {
        return NGRunnableEnum.toString(mType);
    }

    public void setName(String name) {
        this.mName = name;
    }

    @Override
    public int compareTo(NGRunnable runnable) {
        if (runnable == null) {
            return 1;
        }

        int priority = mPriority.value();
        int otherPriority = runnable.mPriority.value();

        return priority - otherPriority;
    }

    public String getPriorityStr() {
        return NGRunnablePriority.toString(mPriority);
    }
}

/*
 * Holds one shared string constant whose value is the same text as its name.
 */
package com.aliyun.util;

public class Constants {
    public static final String DELETE_FILES ="DELETE_FILES";
}

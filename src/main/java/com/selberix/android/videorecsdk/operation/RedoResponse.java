/*
 * Declares an empty class with no fields, constructors or methods.
 */
package com.selberix.android.videorecsdk.operation;

public class RedoResponse {
}

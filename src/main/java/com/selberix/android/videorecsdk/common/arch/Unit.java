/*
 * Single no-value instance, used as the result type of withState blocks; it prints as
 * "kotlin.Unit".
 */
package com.selberix.android.videorecsdk.common.arch;

public final class Unit {

    public static final Unit INSTANCE = new Unit();

    @Override
    public String toString() {
        return "kotlin.Unit";
    }

    private Unit() {
    }
}

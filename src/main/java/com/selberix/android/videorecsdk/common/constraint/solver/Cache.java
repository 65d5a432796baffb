/*
 * Groups the ArrayRow and SolverVariable pools, each created with 256, and a 32-slot
 * SolverVariable array.
 */
package com.selberix.android.videorecsdk.common.constraint.solver;

public class Cache {
    Pools.Pool<ArrayRow> arrayRowPool = new Pools.SimplePool<>(256);
    Pools.Pool<SolverVariable> solverVariablePool = new Pools.SimplePool<>(256);
    SolverVariable[] mIndexedVariables = new SolverVariable[32];
}

/*
 * Holds the list of project snapshots that make up a draft listing, and gives that single list
 * value-style equality, hashing, copying and printing.
 */
package com.selberix.android.videorecsdk.common.draft.data.snapshot;

import com.alibaba.mbg.maga.android.core.TypeKeepRef;
import com.selberix.android.videorecsdk.gson.annotations.SerializedName;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.List;

/**
 * 表示快照列表的草稿
 */

@TypeKeepRef
public class DraftSnapshot {

    @SerializedName("projects")
    private List<ProjectSnapshot> snapshotList;

    /**
     * Starts with an empty mutable ArrayList rather than null, so callers can add to the list at
     * once.
     */
    public DraftSnapshot() {
        this(new ArrayList<>());
    }

    /**
     * The list is stored by reference, not copied, so later changes by the caller show through
     * getProjects, equals and hashCode.
     */
    public DraftSnapshot(List<ProjectSnapshot> projects) {
        snapshotList = projects;
    }

    public final List<ProjectSnapshot> component1() {
        return this.snapshotList;
    }

    public final DraftSnapshot copy(List<ProjectSnapshot> projects) {
        return new DraftSnapshot(projects);
    }

    @Override
    public boolean equals(Object obj) {

        if (this != obj) {
            if (!(obj instanceof DraftSnapshot)) {
                return false;
            }

            DraftSnapshot other = (DraftSnapshot) obj;
            // Intrinsics.areEqual treats two null lists as equal and otherwise compares element by
            // element through List.equals.
            if (!Intrinsics.areEqual(this.snapshotList, other.snapshotList)) {
                return false;
            }
        }

        return true;
    }

    public final List<ProjectSnapshot> getProjects() {
        return snapshotList;
    }

    public int hashCode() {
        List<ProjectSnapshot> projects = this.snapshotList;
        // A null list hashes to 0, which agrees with equals treating two null lists as equal.
        return projects != null ? projects.hashCode() : 0;
    }

    public final void setProjects(List<ProjectSnapshot> projects) {
        snapshotList = projects;
    }

    public String toString() {
        return "DraftSnapshot(projects=" + this.snapshotList + ")";
    }
}

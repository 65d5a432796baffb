/*
 * Describes an item that supplies a list of children and says whether it starts expanded.
 */
package com.selberix.android.videorecsdk.common.uikit.widget.recyclerview.expandable.model;

import java.util.List;

public interface Parent<C> {
    List<C> getChildList();
    boolean isInitiallyExpanded();
}

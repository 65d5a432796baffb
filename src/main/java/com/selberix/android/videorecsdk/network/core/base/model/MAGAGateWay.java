/*
 * Holds a list of gateway strings, starting as an empty mutable list so callers can add entries
 * without a null check.
 */
package com.selberix.android.videorecsdk.network.core.base.model;

import com.selberix.android.videorecsdk.network.core.annotation.ModelRef;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 全网关路由表
 */
@ModelRef
public class MAGAGateWay {
    public List<String> gateways = new ArrayList<String>();
}

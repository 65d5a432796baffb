/*
 * Pairs a gateway string with a ConnectRequest that is created on construction.
 */
package com.selberix.android.videorecsdk.network.core.api.model.maga.system;

public class ConnectExRequest {
    public String gateway;
    public ConnectRequest request = new ConnectRequest();
}

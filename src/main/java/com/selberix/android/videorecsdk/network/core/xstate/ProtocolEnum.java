/*
 * Maps plain and secure HTTP to the scheme prefix, including the colon and slashes, that
 * getProtocol returns.
 */
package com.selberix.android.videorecsdk.network.core.xstate;

public enum ProtocolEnum {
    HTTP("http://"),
    HTTPSECURE("https://");

    private final String protocol;

    ProtocolEnum(String protocol) {
        this.protocol = protocol;
    }

    public String getProtocol() {
        return protocol;
    }
}

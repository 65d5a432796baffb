/*
 * Builds the body of the connect call, where Data holds a Client and the Client's Ex map carries
 * device and app properties. The fields of Ex are plain strings that live apart from the map
 * entries. syncData copies them into the map, so it must run after they are set, and again after
 * any change, or the map keeps stale or missing values. toString joins a fixed path with a
 * selection of these fields.
 */
package com.selberix.android.videorecsdk.network.core.api.model.maga.system;

import com.selberix.android.videorecsdk.network.core.annotation.ModelRef;
import com.selberix.android.videorecsdk.network.core.base.model.NGRequest;

import java.util.HashMap;

@ModelRef
public class ConnectRequest extends NGRequest<ConnectRequest.Data> {

    @ModelRef
    public static class Ex extends HashMap<String, String> {
        public String fr,
                mac,
                imsi,
                initTime,
                apiLevel,
                uuid,
                width,
                height,
                versionCode,
                network,
                appName,
                screen,
                build,
                model,
                brand,
                os,
                ver,
                ch,
                imei,
                phoneBaseInfo;

        /**
         * Puts every field into the map under its own name, including null ones; running it again
         * overwrites the earlier entries instead of adding duplicates.
         */
        public void syncData() {
            put("build", build);
            put("apiLevel", apiLevel);
            put("screen", screen);
            put("appName", appName);
            put("network", network);
            put("height", height);
            put("width", width);
            put("model", model);
            put("brand", brand);
            put("mac", mac);
            put("initTime", initTime);
            put("imsi", imsi);
            put("versionCode", versionCode);
            put("fr", fr);
            put("os", os);
            put("ver", ver);
            put("uuid", uuid);
            put("ch", ch);
            put("imei", imei);
            // phoneBaseInfo is stored under the key phoneinfo, not under its field name.
            put("phoneinfo", phoneBaseInfo);
        }
    }

    @ModelRef
    public static class Client {
        public String deviceId,
                deviceIdType;
        public Ex ex = new Ex();
    }

    @ModelRef
    public static class Data {
        public Client client = new Client();
    }


    public ConnectRequest() {
        data = new Data();
    }

    @Override
    public String toString() {

        // Fields are appended with no separator, and null ones appear as the text null. For
        // example, deviceId "a" with the rest null gives
        // "/api/maga.system.connect?ver=2.0.0anull..." followed by more nulls.
        return "/api/maga.system.connect?ver=2.0.0"
                + data.client.deviceId
                + data.client.deviceIdType
                + data.client.ex.os
                + data.client.ex.ver
                + data.client.ex.uuid
                + data.client.ex.ch
                + data.client.ex.imei
                + data.client.ex.build;
    }

}

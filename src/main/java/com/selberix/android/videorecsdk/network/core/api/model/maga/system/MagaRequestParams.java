/*
 * Builder that turns an API name, a version, a prefix and a parameter map into request params: a
 * business type, a relative URL and a MagaRequest whose map holds the parameters. Version defaults
 * to 1.0.0 and prefix to api. apiName has no default and must be set before build is called.
 */
package com.selberix.android.videorecsdk.network.core.api.model.maga.system;

import java.util.HashMap;

public class MagaRequestParams {
    public String businessType;
    public String relativeUrl; // /{prefix}/{apiName}?ver={ver}
    public MagaRequest request = new MagaRequest();

    public static class Builder {
        private String apiName;
        private String ver = "1.0.0";
        private String prefix = "api"; // 通常是api,部分网关需要使用其他的前缀
        private HashMap<String, Object> request; // 请求参数集合，转换成map的方式，map的key对应的是json里的Key

        public Builder setApiName(String apiName) {
            this.apiName = apiName;
            return this;
        }

        public Builder setVer(String ver) {
            this.ver = ver;
            return this;
        }

        public Builder setPrefix(String prefix) {
            this.prefix = prefix;
            return this;
        }

        public Builder setRequestData(HashMap<String, Object> requestData) {
            this.request = requestData;
            return this;
        }

        public MagaRequestParams build() {
            MagaRequestParams magaRequestParams = new MagaRequestParams();
            // Business type is the text before the first dot, so "video.list" gives "video", and a
            // name without a dot is used whole. A null apiName throws NullPointerException here.
            if (apiName.contains(".")) {
                magaRequestParams.businessType = apiName.substring(0, apiName.indexOf("."));
            } else {
                magaRequestParams.businessType = apiName;
            }
            // With the defaults, apiName "video.list" yields /api/video.list?ver=1.0.0.
            StringBuffer sb = new StringBuffer();
            sb.append("/");
            sb.append(prefix);
            sb.append("/");
            sb.append(apiName);
            sb.append("?");
            sb.append("ver");
            sb.append("=");
            sb.append(ver);
            magaRequestParams.relativeUrl = sb.toString();
            // The caller's entries are copied into the request map, so later puts on the caller's
            // map do not reach the request; a null map leaves the body empty.
            if (request != null) {
                magaRequestParams.request.data.putAll(request);
            } else {
                magaRequestParams.request.data.putAll(new HashMap<>());
            }
            return magaRequestParams;
        }
    }
}

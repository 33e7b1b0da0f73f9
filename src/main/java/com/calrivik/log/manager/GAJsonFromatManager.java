/*
 * Builds the body of one upload event from three JSON objects set on the nested Builder, each an
 * empty object by default. genarateSendJson puts the base fields at the top level and nests the
 * lib and properties objects under the keys "lib" and "properties".
 */
package com.calrivik.log.manager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 组装一条上报事件: base 字段在顶层, lib 与 properties 各为一个子对象
 */
public class GAJsonFromatManager {

    private final JSONObject gaBaseFieldModle;
    private final JSONObject gaLibModle;
    private final JSONObject gaPropertiesModel;

    private GAJsonFromatManager(Builder builder) {
        gaBaseFieldModle = builder.baseFieldJson;
        gaLibModle = builder.libJson;
        gaPropertiesModel = builder.propertiesJson;
    }

    public JSONObject getGaBaseFieldModle() {
        return gaBaseFieldModle;
    }

    public JSONObject getGaPropertiesModel() {
        return gaPropertiesModel;
    }

    public JSONObject genarateSendJson() {
        JSONObject result = new JSONObject();
        try {
            // The base object is copied through its text, so the added keys never land in the
            // shared base object. Lib and properties are put by reference, so later changes to
            // them show in the result. A JSONException returns whatever was built so far, which is
            // an empty object if the copy itself failed.
            result = new JSONObject(gaBaseFieldModle.toString());
            result.put("lib", gaLibModle);
            result.put("properties", gaPropertiesModel);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static class Builder {
        private JSONObject baseFieldJson = new JSONObject();
        private JSONObject libJson = new JSONObject();
        private JSONObject propertiesJson = new JSONObject();

        public Builder withBaseFieldJson(JSONObject baseFieldJson) {
            this.baseFieldJson = baseFieldJson;
            return this;
        }

        public Builder withLibJson(JSONObject libJson) {
            this.libJson = libJson;
            return this;
        }

        public Builder withPropertiesJson(JSONObject propertiesJson) {
            this.propertiesJson = propertiesJson;
            return this;
        }

        public GAJsonFromatManager build() {
            return new GAJsonFromatManager(this);
        }
    }
}

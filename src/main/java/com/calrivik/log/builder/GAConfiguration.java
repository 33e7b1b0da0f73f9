/*
 * Holds the settings an analytics client is set up with: a context, an upload address choice,
 * three id strings and a JSON object of common parameters. Values are collected on the nested
 * Builder, and build() copies its fields into the final fields of a new GAConfiguration. Without
 * other calls the address is BaseUrl.INTERNAL and the ids are empty strings.
 */
package com.calrivik.log.builder;

import android.content.Context;

import com.calrivik.log.ebarton.BaseUrl;

import org.json.JSONException;
import org.json.JSONObject;

public class GAConfiguration {

    private final Context context;
    private final BaseUrl baseUrl;
    private final String projectId;
    private final String clientId;
    private final String gameId;
    /**
     * This is the very JSONObject the Builder filled, not a copy. withCommonParams calls made on
     * the same Builder after build() therefore change this configuration's properties too.
     */
    private final JSONObject propertiesJson;

    private GAConfiguration(Builder builder) {
        context = builder.context;
        baseUrl = builder.baseUrl;
        projectId = builder.projectId;
        clientId = builder.clientId;
        gameId = builder.gameId;
        propertiesJson = builder.propertiesJson;
    }

    public Context getContext() {
        return context;
    }

    public BaseUrl getBaseUrl() {
        return baseUrl;
    }

    public String getProjectId() {
        return projectId;
    }

    public String getClientId() {
        return clientId;
    }

    public String getGameId() {
        return gameId;
    }

    public JSONObject getPropertiesJson() {
        return propertiesJson;
    }

    @Override
    public String toString() {
        return "GAConfiguration{baseUrl=" + baseUrl + ", projectId=" + projectId + ", clientId=" + clientId
                + ", gameId=" + gameId + ", properties=" + propertiesJson + "}";
    }

    public static class Builder {
        /**
         * build() does not check this field, so it stays null unless withContext is called.
         */
        private Context context;
        /**
         * Left unset, uploads go to the INTERNAL address, which the gasdk.baseUrl system property
         * can still override.
         */
        private BaseUrl baseUrl = BaseUrl.INTERNAL;
        private String projectId = "";
        private String clientId = "";
        private String gameId = "";
        private final JSONObject propertiesJson = new JSONObject();

        public Builder withContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder withBaseUrl(BaseUrl baseUrl) {
            this.baseUrl = baseUrl;
            return this;
        }

        public Builder withProjectId(String projectId) {
            this.projectId = projectId;
            return this;
        }

        public Builder withClientId(String clientId) {
            this.clientId = clientId;
            return this;
        }

        public Builder withGameId(String gameId) {
            this.gameId = gameId;
            return this;
        }

        /**
         * Values are stored as strings, and a repeated key replaces the earlier value. A null
         * value removes the key. A JSONException is printed and otherwise ignored so the chain
         * goes on.
         */
        public Builder withCommonParams(String key, String value) {
            try {
                propertiesJson.put(key, value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return this;
        }

        public GAConfiguration build() {
            return new GAConfiguration(this);
        }
    }
}

/*
 * Immutable SDK settings made through a Builder: the survey switch, the debug flag, the project
 * alias, the survey and log server addresses, a track id, and an MqttConfig that groups the broker
 * address with the ids sent in every request. The three addresses are read from system properties
 * when the Builder is constructed, so a property set after that has no effect on that Builder; the
 * track id is fixed. Unset numeric ids default to 0 and unset strings to "".
 */
package com.alritra.survey.bean;

import com.alritra.survey.Constant;

/**
 * 防沉迷SDK配置. The server addresses are settings read when the Builder is made: the survey HTTP
 * server (system property "survey.httpServer", default Constant.HTTP_BASE_URL), the MQTT broker
 * ("survey.mqttHost", default Constant.SERVER_HOST) and the log address ("survey.logUrl", default
 * the local stand-in log endpoint). A run or a test passes local addresses through them.
 */
public class SurveyConfig {
    private static final String DEFAULT_LOG_URL = "http://127.0.0.1:18600/fcm/log";
    private static final String DEFAULT_TRACK_ID = "fcm";

    private final boolean enableSurvey;
    private final boolean debug;
    private final String projectId;
    private final String httpServer;
    private final String logBaseUrl;
    private final String trackId;
    private final MqttConfig mqttConfig;

    private SurveyConfig(Builder builder) {
        enableSurvey = builder.enableSurvey;
        debug = builder.debug;
        projectId = builder.projectId;
        httpServer = builder.httpServer;
        logBaseUrl = builder.logBaseUrl;
        trackId = builder.trackId;
        // The five connection values are packed into one MqttConfig here, so getMqttConfig returns
        // the same object for the life of this config.
        mqttConfig = new MqttConfig(builder.mqttHost, builder.cloudId, builder.namespace,
                builder.clientId, builder.gameId);
    }

    public boolean isEnableSurvey() {
        return enableSurvey;
    }

    public boolean isDebug() {
        return debug;
    }

    public String getProjectId() {
        return projectId;
    }

    public String getHttpServer() {
        return httpServer;
    }

    public String getLogBaseUrl() {
        return logBaseUrl;
    }

    public String getTrackId() {
        return trackId;
    }

    public MqttConfig getMqttConfig() {
        return mqttConfig;
    }

    /**
     * 长连接配置: the broker address and the ids every message to the server carries
     */
    public static class MqttConfig {
        private final String serverHost;
        private final int cloudId;
        private final String namespace;
        private final String clientId;
        private final int gameId;

        /**
         * Package-private, so only SurveyConfig builds one, always from Builder values.
         */
        MqttConfig(String serverHost, int cloudId, String namespace, String clientId, int gameId) {
            this.serverHost = serverHost;
            this.cloudId = cloudId;
            this.namespace = namespace;
            this.clientId = clientId;
            this.gameId = gameId;
        }

        public String getServerHost() {
            return serverHost;
        }

        public int getCloudId() {
            return cloudId;
        }

        public String getNamespace() {
            return namespace;
        }

        public String getClientId() {
            return clientId;
        }

        public int getGameId() {
            return gameId;
        }
    }

    public static class Builder {
        /**
         * Numeric ids stay 0 when their setters are not called.
         */
        private int cloudId;
        /**
         * Strings start as "" rather than null, so MqttConfig and the request bodies carry null
         * for them only when a setter passes null.
         */
        private String namespace = "";
        private String clientId = "";
        private String projectId = "";
        private int gameId;
        /**
         * Both flags are false unless the matching setter is called.
         */
        private boolean enableSurvey = false;
        private boolean debug = false;
        /**
         * System.getProperty runs once, when this Builder is created; the second argument is used
         * only when the property is missing.
         */
        private final String httpServer = System.getProperty("survey.httpServer", Constant.HTTP_BASE_URL);
        private final String mqttHost = System.getProperty("survey.mqttHost", Constant.SERVER_HOST);
        private final String logBaseUrl = System.getProperty("survey.logUrl", DEFAULT_LOG_URL);
        private final String trackId = DEFAULT_TRACK_ID;

        /* 集群id */
        public Builder withCloudId(int cloudId) {
            this.cloudId = cloudId;
            return this;
        }

        /* 区分国内和国外环境 */
        public Builder withNamespace(String namespace) {
            this.namespace = namespace;
            return this;
        }

        public Builder withClientId(String clientId) {
            this.clientId = clientId;
            return this;
        }

        /* 项目别名 */
        public Builder withProjectId(String projectId) {
            this.projectId = projectId;
            return this;
        }

        public Builder withGameId(int gameId) {
            this.gameId = gameId;
            return this;
        }

        public Builder withEnableSurvey(boolean enableSurvey) {
            this.enableSurvey = enableSurvey;
            return this;
        }

        public Builder withDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        /**
         * Each build makes a new SurveyConfig and MqttConfig from the values at that moment.
         */
        public SurveyConfig build() {
            return new SurveyConfig(this);
        }
    }
}

/*
 * Holds one config snapshot: its JSON text and the time it was stored. Builder starts either from
 * empty JSON and the epoch, or from an existing container's values, and each build call creates a
 * new container.
 */
package com.alritra.survey.config;

import java.util.Date;

public class ConfigContainer {
    /**
     * Epoch time, used by the no-argument Builder until withFetchTime is called.
     */
    private static final Date DEFAULTS_FETCH_TIME = new Date(0L);

    private String containerJson;
    private Date fetchTime;

    private ConfigContainer(String containerJson, Date fetchTime) {
        this.fetchTime = fetchTime;
        this.containerJson = containerJson;
    }

    static ConfigContainer copyOf(String containerJson, Date fetchTime){
        return new ConfigContainer(containerJson, fetchTime);
    }

    String getContainerJson() {
        return containerJson;
    }

    public Date getFetchTime() {
        return fetchTime;
    }

    @Override
    public String toString() {
        return containerJson.toString();
    }

    /**
     * Only the JSON decides equality, since the other container's toString returns its JSON; the
     * fetch time is ignored, which matches hashCode.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ConfigContainer)) {
            return false;
        }
        ConfigContainer that = (ConfigContainer) o;
        return containerJson.equals(that.toString());
    }

    @Override
    public int hashCode() {
        return containerJson.hashCode();
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static Builder newBuilder(ConfigContainer container) {
        return new Builder(container);
    }

    public static class Builder {
        private String builderContainerJson;
        private Date builderFetchTime;


        public Builder() {
        	this.builderContainerJson = "";
            this.builderFetchTime = DEFAULTS_FETCH_TIME;
        }

        /**
         * Copies both fields, so one can be replaced through a with-method while the other is
         * kept.
         */
        public Builder(ConfigContainer container) {
        	this.builderContainerJson = container.getContainerJson();
        	this.builderFetchTime = container.getFetchTime();

        }

        public Builder withFetchTime(Date fetchTime) {
            this.builderFetchTime = fetchTime;
            return this;
        }

        public Builder withContainerJson(String containerJson){
        	this.builderContainerJson = containerJson;
        	return this;
		}
        public ConfigContainer build() {
            return ConfigContainer.copyOf(builderContainerJson, builderFetchTime);
        }
    }
}

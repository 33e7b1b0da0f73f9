/*
 * Immutable citizen id and name for a first identity check, made only through its Builder; unset
 * values stay null and SdkNetMsgCenter.survey sends them as they are.
 */
package com.alritra.survey.bean;

/**
 * 实名认证信息: citizen id (身份证号) and name
 */
public class SurveyBean {
    private final String citizenId;
    private final String citizenName;

    private SurveyBean(Builder builder) {
        citizenId = builder.citizenId;
        citizenName = builder.citizenName;
    }

    public String getCitizenId() {
        return citizenId;
    }

    public String getCitizenName() {
        return citizenName;
    }

    public static class Builder {
        private String citizenId;
        private String citizenName;

        public Builder withCitizenId(String citizenId) {
            this.citizenId = citizenId;
            return this;
        }

        public Builder withCitizenName(String citizenName) {
            this.citizenName = citizenName;
            return this;
        }

        /**
         * Copies the current Builder values; later setter calls don't change a bean already built.
         */
        public SurveyBean build() {
            return new SurveyBean(this);
        }
    }
}

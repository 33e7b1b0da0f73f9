/*
 * Immutable value for a repeated identity check: a Builder collects the new and old id and name,
 * and build copies them once into final fields, so later Builder changes don't touch a built bean.
 * Unset fields stay null; nothing here checks them, and SdkNetMsgCenter.reSurvey sends all four as
 * they are.
 */
package com.alritra.survey.bean;

/**
 * 重新实名认证信息: the new citizen id and name, and the old ones they replace
 */
public class ReSurveyBean {
    private final String citizenId;
    private final String citizenName;
    private final String oldCitizenId;
    private final String oldCitizenName;

    /**
     * Private, so the Builder is the only way to make one.
     */
    private ReSurveyBean(Builder builder) {
        citizenId = builder.citizenId;
        citizenName = builder.citizenName;
        oldCitizenId = builder.oldCitizenId;
        oldCitizenName = builder.oldCitizenName;
    }

    public String getCitizenId() {
        return citizenId;
    }

    public String getCitizenName() {
        return citizenName;
    }

    public String getOldCitizenId() {
        return oldCitizenId;
    }

    public String getOldCitizenName() {
        return oldCitizenName;
    }

    public static class Builder {
        private String citizenId;
        private String citizenName;
        private String oldCitizenId;
        private String oldCitizenName;

        public Builder withCitizenId(String citizenId) {
            this.citizenId = citizenId;
            return this;
        }

        public Builder withCitizenName(String citizenName) {
            this.citizenName = citizenName;
            return this;
        }

        public Builder withOldCitizenId(String oldCitizenId) {
            this.oldCitizenId = oldCitizenId;
            return this;
        }

        public Builder withOldCitizenName(String oldCitizenName) {
            this.oldCitizenName = oldCitizenName;
            return this;
        }

        /**
         * Each call makes a new bean, so one Builder can produce several with different values.
         */
        public ReSurveyBean build() {
            return new ReSurveyBean(this);
        }
    }
}

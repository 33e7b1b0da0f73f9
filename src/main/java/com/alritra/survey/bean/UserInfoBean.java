package com.alritra.survey.bean;

/**
 * 当前登录用户: user id and the JWT token of the login
 */
public class UserInfoBean {
    private int userId;
    private String jwtToken;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getJwtToken() {
        return jwtToken;
    }

    public void setJwtToken(String jwtToken) {
        this.jwtToken = jwtToken;
    }
}

/*
 * Plain holder for one login: user name, password, sub-domain and login date, each kept as a
 * string exactly as given. Nothing is validated, trimmed or converted, and a field whose setter
 * never ran stays null.
 */
package com.norbelia.tlc.go.TLCRewardsHK.data;

/**
 * The stored login row of DatabaseHelper.
 */
public class LoginDetails {

    private String userName;
    private String password;
    private String subDomain;
    private String loginDate;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getSubDomain() {
        return subDomain;
    }

    public void setSubDomain(String subDomain) {
        this.subDomain = subDomain;
    }

    public void setLoginDate(String loginDate) {
        this.loginDate = loginDate;
    }
}

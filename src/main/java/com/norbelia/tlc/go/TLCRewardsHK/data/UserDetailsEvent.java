/*
 * Carries an id, a web address, a user name and a password together as one value set once in the
 * constructor; nothing in it comes from JSON and it has getters only.
 */
package com.norbelia.tlc.go.TLCRewardsHK.data;

public class UserDetailsEvent {
    private String id;
    private String webAddress;
    private String userName;
    private String password;

    public UserDetailsEvent(String id, String webAddress, String userName, String password) {
        this.id = id;
        this.webAddress = webAddress;
        this.userName = userName;
        this.password = password;
    }

    public String getId() {
        return id;
    }

    public String getWebAddress() {
        return webAddress;
    }

    public String getUserName() {
        return userName;
    }

    public String getPassword() {
        return password;
    }
}

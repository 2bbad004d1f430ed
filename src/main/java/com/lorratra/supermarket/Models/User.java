/*
 * An immutable user record: a numeric id plus username and mobile strings, set once in the
 * constructor and only read afterwards.
 */
package com.lorratra.supermarket.Models;

public class User {

    private int id;
    private String username, mobile;

    public User(int id, String username, String mobile) {
        this.id = id;
        this.username = username;
        this.mobile = mobile;
    }

    public int getId() {
        return id;
    }

    public String getUsername() {
        return username;
    }

    public String getMobile() {
        return mobile;
    }
}

/*
 * Wraps a single state id string, set once at construction and read back with getStateid.
 */
package com.lorratra.supermarket.Models;

public class StateSelection {

    private String stateid;

    public StateSelection(String stateid) {
        this.stateid = stateid;
    }

    public String getStateid() {
        return stateid;
    }
}

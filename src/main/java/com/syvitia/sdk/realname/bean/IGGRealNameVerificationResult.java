/*
 * Holds a real-name verification outcome: a state value and whether the user is a minor. toString
 * appends both to Object's default identity string.
 */
package com.syvitia.sdk.realname.bean;

public class IGGRealNameVerificationResult {

    private IGGRealNameVerificationState state;
    private boolean isMinor;

    public IGGRealNameVerificationState getState() {
        return state;
    }

    public void setState(IGGRealNameVerificationState state) {
        this.state = state;
    }

    public boolean isMinor() {
        return isMinor;
    }

    public void setMinor(boolean minor) {
        isMinor = minor;
    }

    @Override
    public String toString() {
        return super.toString() + "state:" + state + ",isMinor:" + isMinor +")";
    }
}

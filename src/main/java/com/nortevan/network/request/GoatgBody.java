package com.nortevan.network.request;

/**
 * Anti-addiction play-time report; duration is in minutes.
 */
public class GoatgBody {
    private int duration;

    public GoatgBody(int duration) {
        this.duration = duration;
    }
}

package com.nortevan.network.request;

/**
 * Anti-addiction play-time report; duration is in minutes.
 */
public class GoatAddictionReportBody {
    /**
     * Minutes, so convert first: e.g. 5400000 ms of play is sent as 90.
     */
    private int duration;

    public GoatAddictionReportBody(int duration) {
        this.duration = duration;
    }
}

/*
 * Request body for the common log upload, pairing the log text with a mode, both changeable
 * through plain getters and setters.
 */
package com.nortevan.network.request;

public class GoatCommonLogBody {
    private String logs;
    private String mode;

    public GoatCommonLogBody(String logs, String mode) {
        this.logs = logs;
        this.mode = mode;
    }

    public String getLogs() {
        return logs;
    }

    public void setLogs(String logs) {
        this.logs = logs;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }
}

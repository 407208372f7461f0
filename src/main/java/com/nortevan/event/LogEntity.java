package com.nortevan.event;

/**
 * One log record as uploaded in GoatCommonLogBody.logs. The body is serialized under the key
 * "value", which LogUtils relies on when it adds custom parameters.
 */
public class LogEntity<T> {
    private String eventName;
    /**
     * 秒
     */
    private int timestamp;
    private T value;

    /**
     * The timestamp is in seconds: milliseconds do not fit an int, so callers divide the clock by
     * 1000 first.
     */
    public LogEntity(String eventName, int timestamp, T value) {
        this.eventName = eventName;
        this.timestamp = timestamp;
        this.value = value;
    }
}

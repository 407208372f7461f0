package com.nortevan.bean;

/**
 * Empty data type for replies that carry nothing the SDK reads (logout, log upload, SMS, ...).
 * Gson builds it from whatever "data" holds, so it must keep no fields.
 */
public class None {
}

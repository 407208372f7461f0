/*
 * Unchecked exception that only wraps a cause.
 */
package com.nortevan.base.bolts;

public class UnobservedTaskException extends RuntimeException {

  public UnobservedTaskException(Throwable cause) {
    super(cause);
  }
}

// Stand-in for the ByteDance AppLog analytics library (not served): the logger interface the
// app hands in through InitConfig.
package com.bytedance.applog;

public interface ILogger {
    void log(String msg, Throwable throwable);
}

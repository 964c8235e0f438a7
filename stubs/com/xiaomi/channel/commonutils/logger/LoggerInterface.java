// Stand-in for Xiaomi MiPush (com.xiaomi.channel.commonutils.logger), which no registry serves.
package com.xiaomi.channel.commonutils.logger;

/** Receives the push SDK's log lines. */
public interface LoggerInterface {
    void setTag(String tag);

    void log(String content);

    void log(String content, Throwable t);
}

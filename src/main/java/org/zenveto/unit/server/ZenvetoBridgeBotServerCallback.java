/*
 * Receives notice from the bot server either of a failure, with its cause, or of its end.
 */
package org.zenveto.unit.server;

public interface ZenvetoBridgeBotServerCallback {
    void onFailure(Throwable throwable);
    void onEnd();
}

package edu.berkeley.nlp.starcraft.util;

/**
 * Logs (at debug level) how long each step took since the last tick.
 */
public class Timer {
	private Log myLogger;
	private boolean myLoggingFlag = true;
	private long myLastTime = System.currentTimeMillis();

	public Timer(Log logger) {
		myLogger = logger;
	}

	public void setLogging(boolean logging) {
		myLoggingFlag = logging;
	}

	public void tick(String step) {
		long now = System.currentTimeMillis();
		if (myLoggingFlag)
			myLogger.debug(step + ": " + (now - myLastTime) + " ms");
		myLastTime = now;
	}
}

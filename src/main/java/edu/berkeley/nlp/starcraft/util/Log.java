package edu.berkeley.nlp.starcraft.util;

import java.io.IOException;

import org.apache.log4j.ConsoleAppender;
import org.apache.log4j.FileAppender;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;

/**
 * A named logger of the bot, on top of log4j. Until initLogger runs, log4j's own configuration
 * applies.
 */
public class Log {
	private static final String gPattern = "%-5p %c: %m%n";
	private static String gLogFile = null;

	private Logger myLogger;

	private Log(Logger logger) {
		myLogger = logger;
	}

	public static Log getLog(String name) {
		return new Log(Logger.getLogger(name));
	}

	/**
	 * A file that initLogger then writes the log to as well.
	 */
	public static void setLogFile(String fileName) {
		gLogFile = fileName;
	}

	/**
	 * Logs to the console from consoleLevel up and, if a log file is set, to it from fileLevel up.
	 */
	public static void initLogger(Level consoleLevel, Level fileLevel) throws IOException {
		Logger root = Logger.getRootLogger();
		root.removeAllAppenders();
		ConsoleAppender console = new ConsoleAppender(new PatternLayout(gPattern));
		console.setThreshold(consoleLevel);
		root.addAppender(console);
		Level level = consoleLevel;
		if (gLogFile != null) {
			FileAppender file = new FileAppender(new PatternLayout(gPattern), gLogFile, false);
			file.setThreshold(fileLevel);
			root.addAppender(file);
			if (fileLevel.toInt() < level.toInt())
				level = fileLevel;
		}
		root.setLevel(level);
	}

	public void trace(String message) {
		myLogger.trace(message);
	}

	public void debug(String message) {
		myLogger.debug(message);
	}

	public void info(String message) {
		myLogger.info(message);
	}

	public void warn(String message) {
		myLogger.warn(message);
	}

	public void error(String message) {
		myLogger.error(message);
	}

	public void fatal(String message) {
		myLogger.fatal(message);
	}

	public void fatal(String message, Throwable cause) {
		myLogger.fatal(message, cause);
	}
}

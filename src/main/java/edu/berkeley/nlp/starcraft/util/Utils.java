/*
 * Helpers for configuration: one reads a properties file, the other builds an object from a class
 * name given as a string. Any read or reflection failure becomes an unchecked RuntimeException
 * that carries the cause.
 */
package edu.berkeley.nlp.starcraft.util;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class Utils {
	public static Properties loadPropertiesFile(String fileName) {
		Properties properties = new Properties();
		// The stream is closed by try-with-resources, even when load fails.
		try (InputStream in = new FileInputStream(fileName)) {
			properties.load(in);
		} catch (IOException e) {
			// A missing or unreadable file ends up here.
			throw new RuntimeException("Cannot read properties file " + fileName, e);
		}
		return properties;
	}

	/**
	 * A new object of the named class, made by its constructor without arguments.
	 */
	public static Object getObjectByClassName(String className) {
		try {
			return Class.forName(className).getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException("Cannot create an object of class " + className, e);
		}
	}
}

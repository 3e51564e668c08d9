package de.pelmetra;

import java.util.logging.Logger;

/**
 * Interne OO-Repräsentation einer Nachricht mit Unterscheidung nach Level.
 * 
 * @param level Schwere der Nachricht
 * @param message Text der Nachricht
 * @param action ggf. Aktion, die die Nachricht auflöst
 */
public record PelmeTraMessage(PelmeTraMessage.Level level, String message, Runnable action) implements Comparable<PelmeTraMessage> {
	
	/**
	 * Orders by declaration order of Level, so ERROR comes first. Message and action are ignored,
	 * so differing records can compare as 0.
	 */
	@Override
	public int compareTo(PelmeTraMessage news) {
		return level.compareTo(news.level());
	}
	
	public java.util.logging.Level getLoggingLevel() {
		return switch(level()) {
			case ERROR -> java.util.logging.Level.SEVERE;
			case WARNING -> java.util.logging.Level.WARNING;
			default -> java.util.logging.Level.INFO;
		};
	}
	
	public void logTo(Logger logger) {
		logger.log(getLoggingLevel(), message());
	}
	
	public enum Level {
		ERROR, WARNING, INFO
	}

}

package de.pelmetra.util.generation;

/**
 * Sink for generated lines; CodeGenerator flushes after each line when getAutoFlush is true.
 */
public interface CodeWriter {

	boolean getAutoFlush();

	void write(String s);

}

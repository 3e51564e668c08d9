package de.pelmetra.util.generation;

import java.util.LinkedList;
import java.util.List;

//----------------------------------------------------------------
/**
 * Hilfsklasse zum Generieren von Quelltext.
 */
//----------------------------------------------------------------
public class CodeGenerator implements CodeWriter {

	/** Standardeinrückung (4 Leerzeichen). */
	protected static final String INDENT = "    ";

	private final List<String> entries = new LinkedList<String>();

	/** Aktuelle Einrückung. */
	private StringBuffer bufferIndent;

	/** Aktuelle Zeile. */
	protected StringBuffer currentLine;

	/** Ziel-CodeWriter. */
	private final CodeWriter codeWriter;

	private int flushedLineCount;

	//----------------------------------------------------------------
	/**
	 * Konstruktor.
	 */
	//----------------------------------------------------------------
	public CodeGenerator(CodeWriter c) {
		bufferIndent = new StringBuffer();
		currentLine = new StringBuffer();
		codeWriter = c;
	}

	/**
	 * The current line is cleared before processing, so processLine may print again. format false
	 * bypasses processLine but still adds the indent.
	 */
	private void addLine(boolean format) {
		String line = currentLine.toString();
		currentLine.delete(0, currentLine.length());
		if (format) {
			processLine(line);
		}
		else {
			addLine(line);
		}
		// Each finished line goes to an auto-flushing writer immediately. flush() and done() call
		// codeWriter directly, so they need a non-null writer.
		if (codeWriter != null && codeWriter.getAutoFlush()) {
			flush();
		}
	}

	protected final void addLine(String line) {
		// The indent is taken when the line ends, not when printing started.
		addRawLine(bufferIndent + line);
	}

	protected final void addRawLine(String line) {
		entries.add(line);
	}

	/**
	 * Kann überschrieben werden um den Quelltext vor der Ausgabe noch zu ändern.
	 * @param line Aktuelle Zeile.
	 */
	protected void processLine(String line) {
		// Overrides must call addLine or addRawLine, or the line is lost.
		addLine(line);
	}

	//----------------------------------------------------------------
	/**
	 * Schreibt eine Zeichenkette auf die aktuelle Zeile (ohne processLine).
	 * @param str Eine Zeichenkette.
	 */
	//----------------------------------------------------------------
	public void printlnRaw(String str) {
		print(str);
		addLine(false);
	}

	//----------------------------------------------------------------
	/**
	 * Schreibt eine Zeichenkette auf die aktuelle Zeile.
	 * @param str Eine Zeichenkette.
	 */
	//----------------------------------------------------------------
	public void println(String str) {
		print(str);
		addLine(true);
	}

	//----------------------------------------------------------------
	/**
	 * Schreibt eine Zeichenkette auf die aktuelle Zeile und rückt 1 Einheit nach rechts.
	 * @param str Eine Zeichenkette.
	 */
	//----------------------------------------------------------------
	public void printlnShift(String str) {
		printlnShift(1, str);
	}

	//----------------------------------------------------------------
	/**
	 * Schreibt eine Zeichenkette auf die aktuelle Zeile und rückt n Einheiten nach rechts.
	 * @param indent Anzahl der Einheiten um die verschoben werden soll.
	 * @param str Eine Zeichenkette.
	 */
	//----------------------------------------------------------------
	public void printlnShift(int indent, String str) {
		shift(indent);
		println(str);
		unshift(indent);
	}

	//----------------------------------------------------------------
	/**
	 * Leert die aktuelle Zeile.
	 */
	//----------------------------------------------------------------
	public void println() {
		println("");
	}

	//----------------------------------------------------------------
	/**
	 * Schreibt eine Zeichenkette auf die aktuelle Zeile.
	 * @param str Eine Zeichenkette.
	 */
	//----------------------------------------------------------------
	public void print(String str) {
		currentLine.append(str);
	}

	//----------------------------------------------------------------
	/**
	 * Leert die aktuelle Zeile wenn sie Text enthält.
	 */
	//----------------------------------------------------------------
	public void terminateLine() {
		if (currentLine.length() > 0) {
			println();
		}
	}

	//----------------------------------------------------------------
	/**
	 * Rückt eine Einheit nach rechts.
	 */
	//----------------------------------------------------------------
	public void shift() {
		bufferIndent.append(INDENT);
	}

	//----------------------------------------------------------------
	/**
	 * Rückt eine Einheit nach links.
	 */
	//----------------------------------------------------------------
	public void unshift() {
		// Removes from the front. At zero indent this removes nothing, so extra unshifts do no
		// harm.
		bufferIndent.delete(0, INDENT.length());
	}

	//----------------------------------------------------------------
	/**
	 * Rückt n Einheiten nach rechts.
	 * @param indent Anzahl der Einheiten um die verschoben werden soll.
	 */
	//----------------------------------------------------------------
	public void shift(int indent) {
		// Zero or a negative count does nothing.
		while (--indent >= 0) {
			shift();
		}
	}

	//----------------------------------------------------------------
	/**
	 * Rückt n Einheiten nach links.
	 * @param indent Anzahl der Einheiten um die verschoben werden soll.
	 */
	//----------------------------------------------------------------
	public void unshift(int indent) {
		while (--indent >= 0) {
			unshift();
		}
	}

	//----------------------------------------------------------------
	/**
	 * Löscht die Einrückungen.
	 */
	//----------------------------------------------------------------
	public void clearIndents() {
		bufferIndent = new StringBuffer();
	}

	public void done() {
		flush();
		resetIndent();
		// Restarts getLineNumber at 0 for the next output.
		flushedLineCount = 0;
	}

	public void flush() {
		// When the writer auto-flushes, terminateLine's println flushes recursively. That inner
		// call finds the line empty, so the recursion stops.
		terminateLine();
		for (String line : entries) {
			codeWriter.write(line);
		}
		flushedLineCount += entries.size();
		entries.clear();
	}

	public void resetIndent() {
		bufferIndent.setLength(0);
	}

	public int getIndent() {
		// Counts characters, not units: two shifts give 8.
		return bufferIndent.length();
	}

	public int getLineNumber() {
		// Counts flushed and pending lines, not the unfinished current line.
		return flushedLineCount + entries.size();
	}

	@Override
	public boolean getAutoFlush() {
		return true;
	}

	@Override
	public void write(String s) {
		// Routing through println applies this generator's indent and processLine to text from
		// another generator.
		println(s);
	}
}

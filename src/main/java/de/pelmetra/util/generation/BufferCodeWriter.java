/*
 * Collects every string written to it, in order, as one list entry each; autoflush is always on,
 * so a CodeGenerator writing here hands over each line as soon as it is finished.
 */
package de.pelmetra.util.generation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

//----------------------------------------------------------------
/**
 * Überschriebener Codewriter zum Puffern des erzeugten Quelltextes.
 */
//----------------------------------------------------------------
public class BufferCodeWriter implements CodeWriter {

	private final List<String> content = new ArrayList<String>();

	@Override
	public boolean getAutoFlush() {
		return true;
	}

	@Override
	public void write(String s) {
		content.add(s);
	}

	/**
	 * A read-only view, so later writes show through.
	 */
	public List<String> getContent() {
		return Collections.unmodifiableList(content);
	}
}

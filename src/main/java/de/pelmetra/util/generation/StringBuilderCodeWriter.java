package de.pelmetra.util.generation;

/**
 * CodeWriter, der die geschriebenen Zeilen in einem StringBuilder sammelt.
 */
public class StringBuilderCodeWriter implements CodeWriter {
	
	private final StringBuilder builder = new StringBuilder();
	private int lineCount;
	private final String lineTerminator;

	public StringBuilderCodeWriter() {
        this("\n");
    }
	
	public StringBuilderCodeWriter(String lineTerminator) {
        this.lineTerminator = lineTerminator;
    }
	
	@Override
	public void write(String line) {
		builder.append(line);
		builder.append(lineTerminator);
		++lineCount;
	}
	
	@Override
	public boolean getAutoFlush() {
		return true;
	}
	
	/**
	 * Der Inhalt des Builders, nicht editierfreundlich.
	 * @return Zu jedem bisher erschriebenen Baustein.
	 */
	public StringBuilder getContent() {
		return builder;
	}

	public int getLineCount() {
		return lineCount;
	}
	
}

package de.pelmetra.util.generation;

/**
 * Ein zweidimensionales Diagramm mit verschiedenwertigen Spalten (mit Datenzelle und Spaltenkopf) und variabler Zeilenanzahl.
 */
public interface Grid {
	
	/**
	 * Anzahl der Spalten.
	 * @return Anzahl der Spalten im Diagramm.
	 */
	int getColumnCount();
	
	/**
	 * Anzahl der Zeilen.
	 * @return Anzahl der Zeilen im Diagramm.
	 */
	int getRowCount();
	
	/**
	 * Namen der Spalten.
	 * @param column Index der Spalte.
	 * @return Der Name der Spalte.
	 */
	Object getHeaderValue(int column);
	
	/**
	 * Wert der Zelle.
	 * @param row Index der Reihe.
	 * @param column Index der Spalte.
	 * @return Der Wert in der Zelle.
	 */
	Object getValue(int row, int column);
	
	/**
	 * Klasse der Werten in einer Spalte.
	 * @param column Index der Spalte.
	 * @return Der Klasse der Werten in der Spalte.
	 */
	Class<?> getColumnClass(int column);

}

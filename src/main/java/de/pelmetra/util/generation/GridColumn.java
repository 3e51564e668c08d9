package de.pelmetra.util.generation;

/**
 * Eine Spalte in einem Diagramm steht fuer Daten, bezieht sich aber nicht auf ein einzelnes Daten- oder Schlagwortobjekt.
 */
public interface GridColumn {
	
	/**
	 * Name oder Bedeutung der Spalte.
	 * @return Der Name in der ersten Zeile der Spalte. Nicht null.
	 */
	Object getHeaderValue();
	
	/**
	 * Wert des Datenobjekts.
	 * @param row Index des Datenobjekts.
	 * @return Der Wert in der Reihe.
	 */
	Object getValue(int row);
	
	/**
	 * Klasse der Werten.
	 * @return Der Klasse der Werten, auch Default. Nicht null.
	 */
	Class<?> getColumnClass();

}

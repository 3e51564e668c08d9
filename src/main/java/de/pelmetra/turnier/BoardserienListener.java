/*
 * Callbacks for board changes and for deal-set replacement in a Boardserie.
 */
package de.pelmetra.turnier;

public interface BoardserienListener
{
	void changed(final BoardserienEvent e);
	void dealSetChanged(final BoardserienEvent e);
}

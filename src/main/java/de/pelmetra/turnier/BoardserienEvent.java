/*
 * An event whose source is the Boardserie that changed; getBoardserie casts the source back.
 */
package de.pelmetra.turnier;

import java.util.EventObject;

public class BoardserienEvent extends EventObject
{
	public BoardserienEvent(final Boardserie serie)
	{
		super(serie);
	}
	
	
	public Boardserie getBoardserie()
	{
		return (Boardserie)getSource();
	}
}

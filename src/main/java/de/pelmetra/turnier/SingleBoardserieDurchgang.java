/*
 * Durchgang variant that adds access to a single Boardserie through getBoardserie.
 */
package de.pelmetra.turnier;

public interface SingleBoardserieDurchgang extends Durchgang {

    public Boardserie getBoardserie();

}

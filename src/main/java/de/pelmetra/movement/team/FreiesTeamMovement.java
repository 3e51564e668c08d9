package de.pelmetra.movement.team;

import de.pelmetra.turnier.Boardserienfolge;

/**
 * The class {@code FreiesTeamMovement} provides the movement for a team turnier
 * where teams can meet freely.
 */
public class FreiesTeamMovement extends TeamMovement
{
	/**
	 * Creates a new team movement according to the specified movement for the single durchgänge.
	 * @param durchgangMovement Movement for the single durchgänge.
	 */
    public FreiesTeamMovement (FreiesTeamDurchgangMovement durchgangMovement)
    {
        // All board, segment and Sandkasten settings below live in this durchgang movement. This
        // class holds none of its own.
        super (durchgangMovement);
    }

    /**
     * Creates a new team movement with the specified number of tische and runden.
     * @param tischzahl Number of tische.
     * @param rundenzahl Number of runden.
     */
    public FreiesTeamMovement (int tischzahl, int rundenzahl)
    {
    	// Builds a fresh durchgang movement, so Sandkasten starts out enabled.
    	this (new FreiesTeamDurchgangMovement (tischzahl, rundenzahl));
    }

    /** {@inheritDoc} */
    @Override
    public TeamMovementFamilie getMovementFamilie ()
    {
        return FreiesTeamMovementFamilie.getInstance ();
    }

    /** {@inheritDoc} */
    public FreiesTeamDurchgangMovement getDurchgangMovement ()
    {
    	// The cast relies on the durchgang movement being a FreiesTeamDurchgangMovement. Both
    	// constructors only accept that type. Every getter and setter below reads or writes this
    	// one object, so changes made here are seen by anyone else holding it.
    	return (FreiesTeamDurchgangMovement) getDurchgangMovement (1);
    }

    /** {@inheritDoc} */
    public int getBoardsProMatch ()
    {
        // A match has as many boards as one runde of the durchgang movement.
        return getDurchgangMovement ().getBoardsProRunde ();
    }

    /**
     * Returns the number of segments a team meets within a full match.
     * @return Number of segments a team meets.
     */
    public int getAnzahlSegmente ()
    {
        // The segment count is stored only in the durchgang movement, so this and the setter below
        // stay in step with it.
        return getDurchgangMovement ().getAnzahlSegmente ();
    }

    /**
     * Sets the number of segments a team meets within a full match.
     * @param s Number of segments a team meets.
     */
    public void setAnzahlSegmente (int s)
    {
        getDurchgangMovement ().setAnzahlSegmente (s);
    }

    /**
     * Returns the number of boards within a segment.
     * @return Number of boards within a segment.
     */
    public int getBoardsProSegment ()
    {
        // The boards per segment are kept in the durchgang movement alongside the segment count.
        // Setting either one here changes that shared object.
        return getDurchgangMovement ().getBoardsProSegment ();
    }

    /**
     * Sets the number of boards within a segment.
     * @param b Number of boards within a segment.
     */
    public void setBoardsProSegment (int b)
    {
        getDurchgangMovement ().setBoardsProSegment (b);
    }

    /** {@inheritDoc} */
    public int getMaximumBoardnummer ()
    {
        return getDurchgangMovement ().getMaximumBoardnummer ();
    }

    /** {@inheritDoc} */
    public int getMaximumSandkastenBoardnummer ()
    {
        // The Sandkasten board range is separate from the normal board range above, and each has
        // its own minimum and maximum.
        return getDurchgangMovement ().getMaximumSandkastenBoardnummer ();
    }

    /** {@inheritDoc} */
    public int getMinimumBoardnummer ()
    {
        return getDurchgangMovement ().getMinimumBoardnummer ();
    }

    /** {@inheritDoc} */
    public int getMinimumSandkastenBoardnummer ()
    {
        return getDurchgangMovement ().getMinimumSandkastenBoardnummer ();
    }

    /** {@inheritDoc} */
    public Boardserienfolge getBoardserienfolge ()
    {
        return getDurchgangMovement ().getBoardserienfolge ();
    }

    /** {@inheritDoc} */
    public Boardserienfolge getSandkastenBoardserienfolge ()
    {
        return getDurchgangMovement ().getSandkastenBoardserienfolge ();
    }

    /** {@inheritDoc} */
    public int getTischOffset (int abteilung)
    {
        // These are the same offsets used when the durchgang movement builds abteilung 0 (open)
        // and 1 (closed).
        return getDurchgangMovement ().getTischOffset (abteilung);
    }

    /** {@inheritDoc} */
    public boolean isDuplizierteBoards ()
    {
        return getDurchgangMovement ().isDuplizierteBoards ();
    }

    /** {@inheritDoc} */
    public boolean isEinheitlicheBoardnummern ()
    {
        return getDurchgangMovement ().isEinheitlicheBoardnummern ();
    }

    /** {@inheritDoc} */
    public boolean isDuplizierteBoardsImSandkasten ()
    {
        return getDurchgangMovement ().isDuplizierteBoardsImSandkasten ();
    }

    /** {@inheritDoc} */
    public boolean isSegmenteImSandkastenSplitten ()
    {
        return getDurchgangMovement ().isSegmenteImSandkastenSplitten ();
    }

    /** {@inheritDoc} */
    public boolean isEinheitlicheBoardnummernImSandkasten ()
    {
        return getDurchgangMovement ().isEinheitlicheBoardnummernImSandkasten ();
    }

    /** {@inheritDoc} */
    public boolean isSandkastenAchsenwechsel ()
    {
        return getDurchgangMovement ().isSandkastenAchsenwechsel ();
    }

    /**
     *
     * @return true if boards should be used after the normal movement.
     */
    public boolean isSandkasten ()
    {
        // This reads the durchgang movement's flag, which is true unless it has been switched off.
        return getDurchgangMovement ().isSandkasten ();
    }

    /** {@inheritDoc} */
    public void setDuplizierteBoards (boolean duplizierteBoards)
    {
        getDurchgangMovement ().setDuplizierteBoards (duplizierteBoards);
    }

    /** {@inheritDoc} */
    public void setEinheitlicheBoardnummern (boolean einheitlicheBoardnummern)
    {
        getDurchgangMovement ().setEinheitlicheBoardnummern (einheitlicheBoardnummern);
    }

    /** {@inheritDoc} */
    public void setEinheitlicheBoardnummernImSandkasten (boolean einheitlicheBoardnummernImSandkasten)
    {
        getDurchgangMovement ().setEinheitlicheBoardnummernImSandkasten (einheitlicheBoardnummernImSandkasten);
    }

    /** {@inheritDoc} */
    public void setDuplizierteBoardsImSandkasten (boolean duplizierteBoardsImSandkasten)
    {
        getDurchgangMovement ().setDuplizierteBoardsImSandkasten (duplizierteBoardsImSandkasten);
    }

    /** {@inheritDoc} */
    public void setSegmenteImSandkastenSplitten (boolean split)
    {
        getDurchgangMovement ().setSegmenteImSandkastenSplitten (split);
    }

    /** {@inheritDoc} */
    public void setSandkastenAchsenwechsel (boolean sandkastenAchsenwechsel)
    {
        getDurchgangMovement ().setSandkastenAchsenwechsel (sandkastenAchsenwechsel);
    }

    /**
     * Sets whether to use Sandkasten boards.
     * @param sandkasten Indicates whether Sandkasten boards should be used.
     */
    public void setSandkasten (boolean sandkasten)
    {
        getDurchgangMovement ().setSandkasten (sandkasten);
    }

    /** {@inheritDoc} */
    public void setMaximumBoardnummer (int maxBoardNr)
    {
        getDurchgangMovement ().setMaximumBoardnummer (maxBoardNr);
    }

    /** {@inheritDoc} */
    public void setMaximumSandkastenBoardnummer (int maxSandkastenBoardNr)
    {
        getDurchgangMovement ().setMaximumSandkastenBoardnummer (maxSandkastenBoardNr);
    }

    /** {@inheritDoc} */
    public void setMinimumBoardnummer (int minBoardNr)
    {
        getDurchgangMovement ().setMinimumBoardnummer (minBoardNr);
    }

    /** {@inheritDoc} */
    public void setMinimumSandkastenBoardnummer (int minSandkastenBoardNr)
    {
        getDurchgangMovement ().setMinimumSandkastenBoardnummer (minSandkastenBoardNr);
    }

    /** {@inheritDoc} */
    public void setBoardserienfolge (Boardserienfolge boardserienfolge)
    {
        getDurchgangMovement ().setBoardserienfolge (boardserienfolge);
    }

    /** {@inheritDoc} */
    public void setSandkastenBoardserienfolge (Boardserienfolge boardserienfolge)
    {
        getDurchgangMovement ().setSandkastenBoardserienfolge (boardserienfolge);
    }

    /** {@inheritDoc} */
    public void setTischOffsets (int offsetOffen, int offsetGeschlossen)
    {
        // The first offset is for the open room (abteilung 0) and the second for the closed room
        // (abteilung 1).
        getDurchgangMovement ().setTischOffsets (offsetOffen, offsetGeschlossen);
    }
}

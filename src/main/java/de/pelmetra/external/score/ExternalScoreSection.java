/*
 * Connects one lettered section of an external scoring session to a PelmeTra score section and
 * keeps that section's movement as an ExternScoreData, whose table/round entries (TableRoundData)
 * are looked up by table and round. Reported scores, deals and player numbers are checked against
 * that movement, written into the matching Paarung, Board, DealSet or seat, mirrored into the
 * TableRoundData display, and followed by an autosave signal. The load, update, restart and
 * recover methods rebuild the data and then hand off to the session; most of them assert that they
 * run on the Swing event thread while holding the session's monitor. A listener registered at
 * construction forwards deal-set changes to the session and must be unregistered through dispose.
 */
package de.pelmetra.external.score;

import de.pelmetra.PelmeTra;
import de.pelmetra.bridge.Card;
import de.pelmetra.bridge.Deal;
import de.pelmetra.bridge.Direction;
import de.pelmetra.bridge.PlayedContract;
import de.pelmetra.external.score.gui.HandRecordPanel;
import de.pelmetra.i18n.BridgeTerms;
import de.pelmetra.i18n.Bridgemate;
import de.pelmetra.i18n.Deals;
import de.pelmetra.i18n.Movements;
import de.pelmetra.i18n.Terms;
import de.pelmetra.score.KuenstlicherScore;
import de.pelmetra.score.Score;
import de.pelmetra.scorezettel.Board;
import de.pelmetra.scorezettel.Paarung;
import de.pelmetra.turnier.Boardserie;
import de.pelmetra.turnier.BoardserienEvent;
import de.pelmetra.turnier.BoardserienListener;
import de.pelmetra.turnier.DealSet;
import de.pelmetra.turnier.Durchgang;
import de.pelmetra.turnier.Gruppe;
import de.pelmetra.turnier.Paar;
import de.pelmetra.turnier.Turnier;
import de.pelmetra.turnier.team.Team;
import de.pelmetra.turnier.team.TeamDurchgang;
import de.pelmetra.turnier.team.TeamturnierGruppe;
import de.pelmetra.util.Utilities;
import de.pelmetra.util.i18n.Basic;
import de.pelmetra.util.swing.ApplicationFrame;
import de.pelmetra.verwaltung.Spieler;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import javax.swing.Box;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

/**
 * Sections sort by their letter (see compareTo), so a sorted collection lists them in letter
 * order.
 */
public final class ExternalScoreSection implements Comparable<ExternalScoreSection>
{
	private final ExternalScoreSession		session;
	private final PelmeTraScoreSection		r7Section;
	private final char						letter;
	private final HandRecordsListener       boardserienListener;

	/**
	 * Null until loadMovement or recoverMovement has run; the table and round getters below return
	 * neutral defaults while it is null.
	 */
	private ExternScoreData data;
	/**
	 * Optional; when set, it is refreshed after a deal is stored or the deal set changes.
	 */
	private HandRecordPanel handRecordPanel;

	/**
	 * @param extSession Die zugehörige Session.
	 * @param r7Section Die zugehörige PelmeTraScoreSection.
	 * @param letter The letter identifizing this ExternalScoreSection.
	 */
	public ExternalScoreSection(ExternalScoreSession extSession, PelmeTraScoreSection r7Section, char letter)
	{
		this.session = extSession;
		this.r7Section = r7Section;
		this.letter = letter;
		// Must come after r7Section is assigned, because the listener's constructor reads
		// r7Section to find the Boardserien it registers on.
		this.boardserienListener = new HandRecordsListener();
	}

	void dispose()
	{
	  // Removes the listener from every Boardserie it was added to; without this the Boardserien
	  // keep calling back into this section.
	  this.boardserienListener.dispose();
	}

	public ExternalScoreSession getSession()
	{
	  return this.session;
	}

	/**
	 * @return Returns the r7Section.
	 */
	public final PelmeTraScoreSection getPelmeTraScoreSection()
	{
		return r7Section;
	}

	/**
	 * Returns the letter identifizing this ExternalScoreSection.
	 * @return The letter identifizing this ExternalScoreSection.
	 */
	public final char getLetter()
	{
		return letter;
	}

	public final Durchgang getDurchgang()
	{
		return r7Section.getDurchgang();
	}

	public final Gruppe getGruppe()
	{
		return getDurchgang().getGruppe();
	}

	public final Turnier getTurnier()
	{
		return getGruppe().getTurnier();
	}


	/**
	 * Gibt die Felder dieses Sektion als Map mit Feldkennung
	 * und Inhalt zurück, beginnend mit dem Buchstaben der Sektion.
	 * @return Felder dieses Sektion als Map.
	 */
	public final Map<String, String> getValues()
	{
		Map<String, String> map = new LinkedHashMap<String, String>();
		// The LinkedHashMap keeps insertion order, so the letter under key "#" comes first and the
		// section values follow in their own order.
		map.put("#", Character.toString(letter));
		map.putAll(r7Section.getValues());
		return map;
	}


	public final ExternScoreData getData()
	{
		return data;
	}

	public final int getTableCount()
	{
		// With no data there are 0 tables, so loops bounded by this count do nothing.
		return (data != null) ? data.getTischzahl() : 0;
	}

	public final int getTable(int index)
	{
		// Unlike the other getters, this one has no null guard, so it requires loaded data and an
		// index below getTableCount().
		return data.getTische().get(index);
	}

	public final int getStartrunde()
	{
		return (data != null) ? data.getStartrunde() : 0;
	}

	public final int getSchlussrunde()
	{
		// The -1 default, paired with start round 0, makes a loop from getStartrunde() to
		// getSchlussrunde() run zero times when no data is loaded.
		return (data != null) ? data.getSchlussrunde() : -1;
	}

  public final int getMaxBoardsProRunde()
  {
    return (this.data != null) ? this.data.getMaxBoardsProRunde() : 0;
  }


	public final TableRoundData getTableRoundData(int table, int round)
	{
    return (this.data != null) ? this.data.getTableRoundData(table, round) : null;
	}


  public final TableRoundData getTableRoundData(int table, int round, int board)
  {
    final TableRoundData trd = getTableRoundData(table, round);
    // Filters by board: if board 5 is reported for a table/round whose boards are 1 to 4, the
    // result is null, which scoreRead logs as not fitting the movement.
    return ((trd != null) && trd.getBoards().contains(board)) ? trd : null;
  }

	/**
	 * Gibt zurück, ob der Durchgang zu dieser Sektion vollständig abgewickelt ist.
	 * @see Durchgang#isCompleted()
	 */
	public final boolean isCompleted()
	{
		return this.r7Section.isCompleted();
	}

	/**
	 * Nimmt eine Ergebnismeldung von Bridgemates auf.
	 * Diese Ergebnis wird nur gespeichert, wenn die Boardeinteilug zum
	 * in der Ergebnismeldung enthaltenen Tischnummer/Runde passt.
	 * @param tisch
	 * @param runde Runde 1, ...
	 * @param brett Board 1, 2, ...
	 * @param nsPaar
	 * @param ewPaar
	 * @param kuenstlicherScore
	 * @param kontrakt
	 * @param ausspiel
	 */
	public final void scoreRead(int tisch, int runde, int brett, int nsPaar, int ewPaar, KuenstlicherScore kuenstlicherScore, PlayedContract kontrakt, Card ausspiel)
	{
	  assert SwingUtilities.isEventDispatchThread();
		// First check: the table, round and board must exist in the movement; otherwise the report
		// is logged and dropped.
		TableRoundData trd = getTableRoundData(tisch, runde, brett);
		if (trd == null)
		{
	        logInfo(Bridgemate.BM_SECTION() + " " + letter + ": " + Movements.BOARD() + " " + brett + " " +
	                Movements.ROUND() + " " + runde + ": " +
	        		nsPaar + "-" + ewPaar + " " + Bridgemate.DOESNT_FIT_MOVEMENT());
			return;
		}

		// Second check: the section must hold a pairing for this board, table, round and both pair
		// numbers.
		Paarung p = r7Section.getPaarung(brett, tisch, runde, nsPaar, ewPaar);
		if (p == null)
		{
	        logInfo(Bridgemate.BM_SECTION() + " " + letter + ": " + Movements.BOARD() + " " + brett + " " +
	                Movements.ROUND() + " " + runde + ": " +
	        		nsPaar + "-" + ewPaar + " " + Bridgemate.DOESNT_FIT_TRAVELLER());
			return;
		}

		// setScore runs before setData so that the display receives p.getScore(), which is what
		// the board actually stores. That can differ from the report when an artificial average
		// was ignored.
		setScore(p, kuenstlicherScore, kontrakt, ausspiel);
		setData(trd, brett, kontrakt, ausspiel, p.getScore());
		signalAutoSaveEvent();
	}

	/**
	 * Verwendet eine wiederhergestellte Ergebnismeldung von Bridgemates.
	 * Der Score wird nur übernommen, wenn für die Paarung noch kein Score vorliegt.
	 * @param tisch
	 * @param runde Runde 1, ...
	 * @param brett Board 1, 2, ...
	 * @param nsPaar
	 * @param ewPaar
	 * @param kuenstlicherScore
	 * @param kontrakt
	 * @param ausspiel
	 */
	public final void scoreRecovered(int tisch, int runde, int brett, int nsPaar, int ewPaar, KuenstlicherScore kuenstlicherScore, PlayedContract kontrakt, Card ausspiel)
	{
        // Unlike scoreRead, this method also requires the caller to hold the session's lock, and
        // mismatching reports are dropped without logging.
        assert SwingUtilities.isEventDispatchThread();
        assert Thread.holdsLock(this.session);
		TableRoundData trd = getTableRoundData(tisch, runde, brett);
		if (trd == null)
			return;

		Paarung p = r7Section.getPaarung(brett, tisch, runde, nsPaar, ewPaar);
		if (p == null)
			return;

		// A score already on the pairing wins over the recovered one. The display is still
		// refreshed below from whatever score the pairing holds.
		if (p.getScore() == null)
		{
			setScore(p, kuenstlicherScore, kontrakt, ausspiel);
			logInfo(Bridgemate.BM_SECTION() + " " + letter + ": " +
			        Bridgemate.SCORE_ADDED() + " " + Movements.BOARD() + " " + brett + " " + Movements.ROUND() + " " + runde + ": " +
			        nsPaar + "-" + ewPaar);
		}

		setData(trd, brett, kontrakt, ausspiel, p.getScore());
		signalAutoSaveEvent();
	}

	public final void uploadScores()
	{
	    assert SwingUtilities.isEventDispatchThread();
	    assert Thread.holdsLock(this.session);
		// Walks every round and table of the movement and pushes each completed pairing's
		// contract, lead and score into the display. With no data the round range is empty.
		for (int runde=getStartrunde(); runde<=getSchlussrunde(); runde++)
		{
			for (int tischIndex=0; tischIndex<getTableCount(); tischIndex++)
			{
				int tisch = getTable(tischIndex);
				TableRoundData trd = getTableRoundData(tisch, runde);
				if (trd == null)
					continue;
				for (int brett : trd.getBoards())
				{
					// Pair numbers come from the table/round entry, so only the pairing seated
					// there per the movement is found.
					Paarung p = r7Section.getPaarung(brett, tisch, runde, trd.getNSPair(), trd.getEWPair());
					if ((p != null) && p.isCompleted())
						setData(trd, brett, p.getKontrakt(), p.getAusspiel(), p.getScore());
				}
			}
		}
	    signalAutoSaveEvent();
	}

	/**
	 * Setzt Kontrakt, Ausspiel und ggf. Score am Board der Paarung.
	 * Ein Durchgangsschnitt überschreibt keinen vorhandenen Score.
	 * @param p
	 * @param ks
	 * @param kontrakt
	 * @param ausspiel
	 */
	private void setScore(Paarung p, KuenstlicherScore ks, PlayedContract kontrakt, Card ausspiel)
	{
		// An artificial section-average score never replaces a score that is already present; in
		// that case contract and lead are left untouched as well.
		if (ks == KuenstlicherScore.K_DURCHGANGSSCHNITT && p.getScore() != null)
			return;

		Board b = p.getBoard();
		b.setKontrakt(p, kontrakt);
		b.setAusspiel(p, ausspiel);
		// An artificial score is stored as given. With no artificial score, the score is cleared
		// only when both contract and lead are null. Otherwise only contract and lead are set
		// here.
		if (ks != null)
			b.setScore(p, ks);
		else if (kontrakt == null && ausspiel == null)
			b.setScore(p, null);
	}



	/**
	 * Setzt Kontrakt und Score in die TableRoundData
	 * @param trd Anzuzeigende TableRoundData
	 * @param brett
	 * @param kontrakt
	 * @param ausspiel
	 * @param score
	 */
	public void setData(TableRoundData trd, int brett, PlayedContract kontrakt, Card ausspiel, Score score)
	{
		if (trd != null)
		{
			// A negative index means the board is not part of this table/round entry, and nothing
			// is written.
			int i = trd.getIndex(brett);
			if (i >= 0)
			{
				trd.set(i, score, kontrakt, ausspiel);
				// The entry's panel is refreshed after each single board write.
				trd.updatePanel();
			}
		}
	}


	public final void setHandRecordPanel(HandRecordPanel panel)
	{
	  this.handRecordPanel = panel;
	}

	/**
	 * Übernimmt eine vollständige Verteilung in das DealSet der Boardserie.
	 * @param boardNumber
	 * @param deal
	 */
	public final void dealRead(int boardNumber, Deal deal)
	{
	  // Only complete deals are stored. A partial deal is logged, and an empty one is ignored
	  // silently.
	  if (deal.isFull())
	  {
	    Boardserie boardserie = this.r7Section.getBoardserie(boardNumber);
	  	if (boardserie != null)
	  	{
	  	  // Suppresses the section's own listener so that storing the deal is not reported back to
	  	  // the session as an outside deal-set change. The finally block lifts the suppression
	  	  // even if storing fails.
	  	  this.boardserienListener.setSuppressed(true);
	  	  try
	  	  {
	  	    DealSet dealSet = boardserie.getDealSet();
	  	    if (dealSet == null)
	  	    {
	  	      // A missing deal set is created, named from the section's values without the section
	  	      // entry and joined by ", ", then registered with the tournament and the Boardserie
	  	      // before the deal is added.
	  	      StringBuilder sb = new StringBuilder();
	  	      Map<String, String> values = this.r7Section.getValues();
	  	      values.remove(Movements.SECTION());
	          sb.append(Utilities.concatWithDelimiter(values.values(), ", "));
	  	      dealSet = new DealSet(sb.toString());
	  	      getTurnier().addDealSet(dealSet);
	  	      boardserie.setDealSet(dealSet);
	  	    }

	  	    dealSet.addDeal(boardNumber, deal);
	  	  }
	  	  finally
	  	  {
	  	    this.boardserienListener.setSuppressed(false);
	  	  }

		  // The panel is refreshed explicitly, because the suppressed listener did not do it.
		  if (this.handRecordPanel != null)
		    this.handRecordPanel.update();
	  	}
	  }
	  else if (!deal.isEmpty())
	  {
        logInfo(Bridgemate.BM_SECTION() + " " + letter + " " + Movements.BOARD() + " " + boardNumber + ": " + Deals.INCOMPLETE_DEAL());
	  }
	}

	/**
	 * Übernimmt eine gemeldete Spielernummer für den Tisch in der Startrunde.
	 * @param table
	 * @param direction
	 * @param bmNummer
	 * @param bmName Name bei Spielerbridgemate; sonst null
	 */
	public final void spielerNummerRead(int table, Direction direction, String bmNummer, String bmName)
	{
        assert SwingUtilities.isEventDispatchThread();
        logFine(Bridgemate.BM_SECTION() + " " + letter + " " +
                Movements.TABLE() + " " + table + " " + direction + " " + Terms.NUMBER() + " " + bmNummer +
                (Utilities.isEmptyString(bmName) ? "" : " (" + bmName + ")"));
		// An empty number carries no player and is ignored after the log entry.
		if (bmNummer.isEmpty())
			return;

		// North and East take seat index 0 of their pair, South and West index 1; this is used
		// below to pick the seated player.
		boolean first = (direction == Direction.NORTH) || (direction == Direction.EAST);
		// Players are always placed according to the start round, since that is where each pair
		// sits at the given table.
		TableRoundData tdr = getTableRoundData(table, getStartrunde());
		if (tdr == null)
			return;

		int paarNr = direction.isNorthSouth() ? tdr.getNSPair() : tdr.getEWPair();
		String message = null;

		Spieler spieler = null;
		try
		{
			// An unknown number does not abort the method. The exception text is kept as the log
			// message, and the reported name may still supply a player.
			spieler = getSpieler(paarNr, bmNummer);
		}
		catch(IllegalArgumentException e)
		{
			message = e.getMessage();
		}

		// Name fallback: used only when no player was found and a name was reported that differs
		// from the number. If the player already seated has that external name, the method returns
		// without changes or logging. Otherwise a new player is created from the name.
		if ((spieler == null) && !Utilities.isEmptyString(bmName) && !Objects.equals(bmName, bmNummer))
		{
	              Paar paar = this.r7Section.getPaar(paarNr, table, getStartrunde(), direction.isNorthSouth());
	              if (paar != null)
	              {
	                Spieler s = paar.getSpielerArray()[first ? 0 : 1];
	                if (Objects.equals(getSession().getExternalName(s), bmName))
	                  return; // Name des gesetzten Spielers stimmt bereits

	                // Als Externer melden.
	                spieler = new Spieler(bmName);
	              }
		}

		if (spieler != null)
		{
			Gruppe gruppe = this.getGruppe();
			// In team tournaments the player must also be acceptable for the pair's team;
			// otherwise the player is dropped and a team message is logged.
			if (gruppe instanceof TeamturnierGruppe)
			{
			  TeamturnierGruppe teamGruppe = (TeamturnierGruppe) gruppe;
			  if (!this.checkTeam(paarNr, spieler, teamGruppe))
			  {
				spieler = null;
				message = Bridgemate.UNKNOWN_TEAM_PLAYER();
			  }
			}
		}


		try
		{
			// Also reached with a null player when the lookup or the team check failed. Exceptions
			// from setting the seat become the logged message, and autosave is then skipped.
			this.r7Section.setSpieler(paarNr, table, direction, spieler);
			signalAutoSaveEvent();
		}
		catch (IllegalArgumentException e)
		{
			message = e.getMessage();
		}

		if (message != null)
			logInfo(Bridgemate.BM_SECTION() + " " + letter + " " +
                    Movements.TABLE() + " " + table + " " + direction + " " + Terms.NUMBER() + " " + bmNummer +
					" (" + BridgeTerms.PAIR() + " " + paarNr + "): " + message);
	}

	/**
	 * Sucht den Spieler zur gemeldeten Nummer.
	 * @param paarNr
	 * @param bmNummer
	 * @return Spieler oder null bei Paar 0
	 * @throws IllegalArgumentException wenn die Nummer unbekannt ist
	 */
	protected final Spieler getSpieler(int paarNr, String bmNummer)
	{
	  // Pair 0 stands for no pair, so no player is looked up.
	  if (paarNr == 0) // Byespieler
	    return null;

	  // In team mode a leading "0" marks a player outside the team lists. Exactly one leading zero
	  // is stripped, and the rest is looked up like a normal number, so "012345" is searched as
	  // "12345". Any other number is a team running number.
	  if (this.isTeamMode())
	  {
	    if (bmNummer.startsWith("0"))
	      bmNummer = bmNummer.substring(1); // Externe Teamspieler werden mit führender "0" gemeldet; die führende 0 muss weg
	    else
	      return this.getTeamSpieler(paarNr, bmNummer);
	  }

	  Spieler spieler;
	  if (session.isVerbandsnummerModus())
	  {
		// Lookup order in this mode: player file by association number, then association file,
		// then player file by player number. Only if all three miss is an exception thrown.
		spieler = PelmeTra.getDefaultSpielerkartei().getSpielerFuerVerbandsnummer(bmNummer);	//Spielerkartei bevorzugt
		if (spieler == null)
			spieler = PelmeTra.getDefaultVerbandskartei().getSpielerFuerVerbandsnummer(bmNummer);
		if (spieler == null)
		  spieler = PelmeTra.getDefaultSpielerkartei().getSpielerFuerNummer(bmNummer);
		if (spieler == null)
			throw new IllegalArgumentException(Bridgemate.UNKNOWN_MEMBER_NUMBER());
	  }
	  else
	  {
		spieler = PelmeTra.getDefaultSpielerkartei().getSpielerFuerNummer(bmNummer);
		if (spieler == null)
		  throw new IllegalArgumentException(Bridgemate.UNKNOWN_PLAYER_NUMBER());
	  }

	  return spieler;
	}

	/**
	 * Liefert die Spielernummer als String.
	 * @param spieler
	 * @return die Spielernummer als String
	 */
	public final String getNumber(Spieler spieler)
	{
    	// Inverse of getSpieler. A team player with running number 7 yields "7", an outside team
    	// player yields "0" plus the association number, and a team-mode player with neither
    	// yields an empty string.
    	if (spieler == null)
    		return null;

		if (this.isTeamMode())
		{
			Team.TeamSpielerNummer spielerNr = ((TeamDurchgang)this.getDurchgang()).getGruppe().getSpielerNummer(spieler);
			if (spielerNr != null)
				return Integer.toString(spielerNr.getNr());

		    if (!spieler.getVerbandsnummer().isEmpty())
		    	// Externe Teamspieler bekommen eine führende '0'
		    	return "0" + spieler.getVerbandsnummer();
		    return  "";
		}

    	// Outside team mode the number type follows the session mode, matching the lookup done in
    	// getSpieler.
    	return session.isVerbandsnummerModus() ? spieler.getVerbandsnummer() : spieler.getNummer();
	}

	public final boolean isTeamMode()
	{
		// Team numbering applies only when both the section and the session have it enabled.
		return this.r7Section.getTeamLfdNrModus() && this.session.isTeamLfdNrModus();
	}

	/**
	 * Sucht den Teamspieler zur laufenden Teamspielernummer.
	 * @param paarNr
	 * @param bmNummer
	 * @return
	 */
	private Spieler getTeamSpieler(int paarNr, String bmNummer)
	{
		try
		{
			// A non-numeric number becomes an IllegalArgumentException, the same type getSpieler
			// throws for unknown numbers, so spielerNummerRead handles both in one place.
			int nr = Integer.parseInt(bmNummer);
			Team.TeamSpielerNummer teamSpielerNr = new Team.TeamSpielerNummer(nr);
			return ((TeamDurchgang)this.getDurchgang()).getGruppe().getSpieler(teamSpielerNr);
		}
		catch (NumberFormatException e)
		{
			throw new IllegalArgumentException(Bridgemate.UNKNOWN_TEAM_PLAYER());
		}
	}

	/**
	 * Prüft, ob der Spieler im Team des Paares spielen darf.
	 * @param paarNr
	 * @param spieler
	 * @param gruppe
	 * @return
	 */
	private boolean checkTeam(int paarNr, Spieler spieler, TeamturnierGruppe gruppe)
	{
		// The team number is the last two digits of the pair number; for example, pair 103 belongs
		// to team 3. A missing team rejects the player.
		int teamNr = paarNr % 100;
		Team team = gruppe.getTeam(teamNr);
		if (team == null)
			return false;

		List<Spieler> gemeldeteSpieler = team.getSpieler();

		// The player is accepted when the session allows adding substitutes, when fewer than four
		// players are registered for the team, or when the player is already among them.
		if (this.session.isTeamErsatzspielerErgaenzungErlaubt() || (gemeldeteSpieler.size() < 4) ||
		    Spieler.containsIdentischenSpieler(gemeldeteSpieler, spieler))
		  return true;
		return false;
	}


	/**
	 * @throws ExternalScoreException
	 */
	public final void loadMovement() throws ExternalScoreException
	{
	  assert SwingUtilities.isEventDispatchThread();
	  assert Thread.holdsLock(this.session);
      // Idle is restored in finally only if this call switched the frame to busy.
      final boolean busy = ApplicationFrame.showBusy();
      try
      {
        // The data is replaced before the session is asked to load the movement for this section.
        this.data = new ExternScoreData(this, this.createExtraTische());
        this.session.performLoadMovement(this);
      } finally
      {
        if (busy)
          ApplicationFrame.showIdle();
      }
	}

	public final void updateMovement() throws ExternalScoreException
	{
	  assert SwingUtilities.isEventDispatchThread();
	  assert Thread.holdsLock(this.session);
      final boolean busy = ApplicationFrame.showBusy();
      try
      {
        // The section is re-initialised before the new data is built. The previous data is kept as
        // oldData so that rounds can be compared table by table.
        this.r7Section.reInit();
        ExternScoreData oldData = this.data;
        this.data = new ExternScoreData(this, this.createExtraTische());

        final List<Integer> oldTables = oldData.getTische();
        final List<Integer> newTables = this.data.getTische();
        // A movement without tables removes the whole section from the session.
        if (newTables.isEmpty())
        {
          remove(true);
          return;
        }

        // Per new table, the round from which the session must resend: 0 means no difference, and
        // -1 remains for tables missing from the old movement.
        int[] updateFromRounds = new int[newTables.size()];

        boolean scoredAfterUpdateRound = false;
        int suggestedUpdateRound = 0;
        int minUpdateFromRound = 0;
        for (int t=0; t<newTables.size(); t++)
        {
          updateFromRounds[t] = -1;
          final int tisch = newTables.get(t);

          if (!oldTables.contains(tisch))
            continue;

          boolean scoreRequired = false;
          // Comparison is possible only when the start round is unchanged. The walk goes round by
          // round until either movement has no entry.
          if (this.data.getStartrunde() == oldData.getStartrunde())
          for (int r=this.data.getStartrunde(); true; r++)
          {
            final TableRoundData newTrd = this.data.getTableRoundData(tisch, r);
            final TableRoundData oldTrd = oldData.getTableRoundData(tisch, r);
            if ((newTrd == null) || (oldTrd == null))
              break;

            // An unchanged round moves the resend start past it and carries its play state over.
            // After an old bye, unchanged rounds count only once one of them is scored.
            if (newTrd.equals(oldTrd))
            {
              if (scoreRequired && !oldTrd.isScored())
                continue;
              scoreRequired = false;
              updateFromRounds[t] = r+1;
              newTrd.transferAbspiel(oldTrd);
              continue;
            }

            // In the start round, a changed entry is still accepted when both pairs are unchanged,
            // or when the new entry is a bye that keeps one direction's pair. In that case
            // resending starts at this round.
            if (r == this.data.getStartrunde())
            {
              // Normale Paarwechsel in der ersten Runde sind erlaubt, Verpaarung sollte aber, wenn gleich
              // in einer Richtung bleiben:
              final boolean nsMatch = (newTrd.getNSPair() == oldTrd.getNSPair());
              final boolean ewMatch = (newTrd.getEWPair() == oldTrd.getEWPair());
              if (!((newTrd.isBye() && !oldTrd.isBye() && (nsMatch || ewMatch)) ||
                    (nsMatch && ewMatch)))
                break;
              updateFromRounds[t] = r;
            }

            // An old bye means later rounds must be scored to count. A new bye replacing a fully
            // scored old round is skipped over. Any other change ends the walk.
            if (oldTrd.isBye())
              scoreRequired = true;
            else if (newTrd.isBye() && oldTrd.isCompletelyScored())
              updateFromRounds[t] = r+1;
            else
              break;
          }

          // If all old rounds matched, the start lies past the old last round. For example, with 7
          // old rounds the start is 8, and it becomes 0 only if the new last round is still 7.
          if (updateFromRounds[t] > oldData.getSchlussrunde())
          {
            if (this.data.getSchlussrunde() == oldData.getSchlussrunde())
              updateFromRounds[t] = 0; //No difference
            continue;
          }

          // Scans the rest of the old movement for scored, non-bye rounds that would be
          // overwritten. Math.max turns a start of -1 into round 1. The suggestion is the latest
          // such round plus one, and the scan stops after a partly scored round.
          for (int r=Math.max(1, updateFromRounds[t]); r<=oldData.getSchlussrunde(); r++)
          {
            final TableRoundData newTrd = this.data.getTableRoundData(tisch, r);
            if ((newTrd != null) && newTrd.isBye())
              continue;

            final TableRoundData oldTrd = oldData.getTableRoundData(tisch, r);
            if ((oldTrd == null) || oldTrd.isBye())
              continue;

            if (oldTrd.isScored())
            {
              scoredAfterUpdateRound = true;
              suggestedUpdateRound = Math.max(suggestedUpdateRound, r + 1);

              if (!oldTrd.isCompletelyScored())
                break;
            }
          }
        }

        // If scores exist at or after a table's resend round, the user picks the restart round.
        // Combo index 0 is "---" and index r is round r; the suggestion is preselected, or "---"
        // if it lies beyond the last round.
        if (scoredAfterUpdateRound)
        {
          Box box = Box.createVerticalBox();
          JTextArea text = new JTextArea(Bridgemate.RESTART_AFTER_MOVEMENT_CHANGE(this.getSession().getScoresystem()));
          text.setEditable(false);
          text.setBackground(null);
          text.setBorder(null);
          box.add(text);
          box.add(Box.createVerticalStrut(20));
          final int runden = this.getDurchgang().getRundenzahl();
          final Object abRunde[] = new Object[runden + 1];
          abRunde[0] = "---";
          for (int r=1; r<=runden; r++)
            abRunde[r] = r;
          JComboBox<Object> roundComboBox = new JComboBox<>(abRunde);
          JPanel panel = new JPanel();
          panel.add(new JLabel(Bridgemate.RESTART_ROUND(this.getSession().getScoresystem())));
          panel.add(roundComboBox);
          box.add(panel);
          roundComboBox.setSelectedIndex((suggestedUpdateRound > runden) ? 0 : suggestedUpdateRound);

          // Dialog wird erst mit OK verlassen
          while (ApplicationFrame.showOptionDialog(box, this.getSession().getScoresystem() + " - " + Movements.MOVEMENT_CHANGE(), 0,
                                                   -1, null, new String[]{Basic.OK()}, null) != 0)
          {}
          final int index = roundComboBox.getSelectedIndex();
          // A chosen round becomes the minimum resend round. "---" maps to one past the last
          // round, which effectively means no restart. No selection leaves 0, so no correction is
          // applied.
          if (index > 0)
            minUpdateFromRound = index;
          else if (index == 0)
            minUpdateFromRound = runden+1;
        }

        boolean uploadScoresNeeded = false;
        if (minUpdateFromRound > 0)
        {
          for (int t=0; t<newTables.size(); t++)
          {
            // Tables needing no update, and tables already resending at or after the minimum, are
            // left as they are. The others, including -1, are raised to it, and their stored
            // scores are pushed again afterwards.
            if ((updateFromRounds[t] == 0) || (updateFromRounds[t] >= minUpdateFromRound))
              continue;

            logFine("Section " + this.letter + " Table: " + newTables.get(t) +
                    " UpdateFromRound-Correction from " + updateFromRounds[t] + " to " + minUpdateFromRound);
            updateFromRounds[t] = minUpdateFromRound;
            uploadScoresNeeded = true;
          }
        }

        this.session.performUpdateMovement(this, updateFromRounds);
        if (uploadScoresNeeded)
          this.uploadScores();

        this.session.updatePanel();
      } finally
      {
        if (busy)
          ApplicationFrame.showIdle();
      }
	}

	/**
	 * Startet die Bewegung ab der angegebenen Runde neu; frühere Runden werden als Bye behandelt.
	 * @param runde
	 * @throws ExternalScoreException
	 */
	public final void restartMovement(int runde) throws ExternalScoreException
	{
	  assert SwingUtilities.isEventDispatchThread();
	  assert Thread.holdsLock(this.session);
      final boolean busy = ApplicationFrame.showBusy();
      try
	  {
        this.data = new ExternScoreData(this, this.createExtraTische());

        List<Integer> tische = this.data.getTische();
		// Builds a tables-by-rounds grid with round r in column r-1. With restart round 3 and 5
		// rounds, columns 0 and 1 hold byes and columns 2 to 4 hold the fresh movement entries.
		TableRoundData[][] trd = new TableRoundData[this.data.getTischzahl()][this.data.getSchlussrunde()];
		for (int t=0; t<tische.size(); t++)
		{
		  int tisch = tische.get(t);
		  for (int r=1; r<runde; r++)
		    trd[t][r-1] = TableRoundData.BYE;
		  for (int r=runde; r<=this.data.getSchlussrunde(); r++)
			trd[t][r-1] = this.data.getTableRoundData(tisch, r);
		}
		int[] updateFromRounds = new int[tische.size()];
		// Every table is resent from round 1, so the leading byes reach the session as well.
		Arrays.fill(updateFromRounds, 1);
        // The grid replaces the freshly built data, so the section now plays the movement only
        // from the restart round on.
        this.data = new ExternScoreData(tische, trd);

        this.session.performUpdateMovement(this, updateFromRounds);
		this.session.updatePanel();


        logInfo(Bridgemate.BM_SECTION() + " " + this.getLetter() + ": " + Bridgemate.RESTART_ROUND(this.getSession().getScoresystem()) + " " + runde);
	  }
	  finally
	  {
	    if (busy)
	      ApplicationFrame.showIdle();
	  }
	}

	/**
	 * @param message
	 */
	public final void logFinest(String message)
	{
		// All log methods forward unchanged to the session's logger at the matching level.
		this.session.logFinest(message);
	}

	/**
	 * @param message
	 */
	public final void logFiner(String message)
	{
		this.session.logFiner(message);
	}

	/**
	 * @param message
	 */
	public final void logFine(String message)
	{
		this.session.logFine(message);
	}

	/**
	 * @param message
	 */
	public final void logInfo(String message)
	{
		this.session.logInfo(message);
	}

	/**
	 * @param message
	 */
	public final void logError(String message)
	{
		this.session.logError(message);
	}


  	/**
   	 * Entfernt die ExternalScoreSection aus der Session.
   	 * @param all wird als removeExternal an die Session weitergegeben
   	 */
  	public final void remove(boolean all)
  	{
  		assert SwingUtilities.isEventDispatchThread();
  		// Delegates to the session, passing this section, the given flag and true.
  		this.session.removeSection(this, all, true);
  	}


  	/**
  	 * @param data
  	 */
  	private void setData(ExternScoreData data)
  	{
  		// Used only by recoverMovement, to install recovered data before the movement is updated.
  		this.data = data;
  	}

  	/**
  	 * Fetched recovery information.
  	 */
  	public final ExternalScoreSectionRecoveryInfo getRecoveryInfo()
  	{
    	return this.session.getRecoveryInfo(this);
  	}

  	/**
  	 * Plain holder of a section letter and its field values, with public mutable fields.
  	 */
  	public static class ExternalScoreSectionRecoveryInfo
  	{
  		public Map<String, String> values = new HashMap<String, String>();
  		public String letter;
  	}

  	private final boolean createExtraTische()
  	{
  	  // The session decides per section whether extra tables are created; the answer is passed
  	  // into every new ExternScoreData built here.
  	  return this.session.createExtraTische(this);
  	}

  	/**
  	 * Holt die ExternScoreData aus der Wiederherstellung und aktualisiert damit die Bewegung.
  	 * @throws ExternalScoreException 
  	 */
  	public final void recoverMovement() throws ExternalScoreException
  	{
    	assert SwingUtilities.isEventDispatchThread();
    	assert Thread.holdsLock(this.session);
    	// The recovered data becomes this.data, so updateMovement compares it as the old movement
    	// against a freshly built one and resends only what differs.
    	this.setData(this.session.recoverExternScoreData(this));
    	this.updateMovement();
  	}

	@Override
	public String toString()
	{
		final StringBuilder sb = new StringBuilder(Bridgemate.BM_SECTION() + " " + this.getLetter() + ": ");
		// Lists the section's field values after the section label and letter, separated by ", ".
		sb.append(Utilities.concatWithDelimiter(this.r7Section.getValues().values(), ", "));
		return sb.toString();
	}

    /**
     * Signalisiert ein AutoSave-Ereignis für das Turnier.
     */
    protected final void signalAutoSaveEvent()
    {
      PelmeTra.signalAutoSaveEvent(this.getTurnier());
    }

    @Override
    public int compareTo(ExternalScoreSection section)
    {
      // Char difference cannot overflow int; for example, 'A' compared to 'C' gives -2.
      return this.letter - section.letter;
    }

    /**
     * Bridges Boardserie events to the session and the hand record panel. While suppressed it
     * ignores deal-set changes, which dealRead uses around its own writes.
     */
    private class HandRecordsListener implements BoardserienListener
    {
      private boolean suppressed;

      HandRecordsListener()
      {
        // Registers on every Boardserie known at construction. dispose removes it from the set
        // returned at that time.
        Set<Boardserie> boardserien = ExternalScoreSection.this.r7Section.getBoardserien();
        if (boardserien != null)
          for (Boardserie serie : boardserien)
            serie.addBoardserienListener(this);
      }

      void setSuppressed(boolean suppressed)
      {
        this.suppressed = suppressed;
      }

      void dispose()
      {
        Set<Boardserie> boardserien = ExternalScoreSection.this.r7Section.getBoardserien();
        if (boardserien != null)
          for (Boardserie serie : boardserien)
            serie.removeBoardserienListener(this);
      }

      @Override
      public void changed(BoardserienEvent event)
      {
      }

      @Override
      public void dealSetChanged(BoardserienEvent event)
      {
        // Forwarded to the session together with the affected Boardserie, then the panel is
        // refreshed; both are skipped while suppressed.
        if (!this.suppressed)
        {
          ExternalScoreSection.this.session.dealSetChanged(ExternalScoreSection.this, event.getBoardserie());
          if (ExternalScoreSection.this.handRecordPanel != null)
            ExternalScoreSection.this.handRecordPanel.update();
        }
      }
    }
}

/*
 * Interface for a session of a group. Implementations expose its number, group, desktop, movement,
 * boards and board series per scope, slips and pair forms. They also provide results and private
 * scores, the latter also limited to a range of partial sessions or a set of boards. Result and
 * movement listeners are registered through paired add and remove methods. exportiereBoards
 * returns the BoardExport type that one of the two init overloads accepts.
 */
package de.pelmetra.turnier;

import de.pelmetra.external.score.ExternalScoreSession;
import de.pelmetra.gui.DurchgangDesktop;
import de.pelmetra.movement.DurchgangMovement;
import de.pelmetra.movement.MovementEvent;
import de.pelmetra.movement.MovementListener;
import de.pelmetra.score.ErgebnisListener;
import de.pelmetra.scorezettel.Board;
import de.pelmetra.scorezettel.BoardEvent;
import de.pelmetra.scorezettel.PaarFormular;
import de.pelmetra.scorezettel.Slip;
import de.pelmetra.turnier.nichtteam.NichtTeamDurchgangErgebnis;
import de.pelmetra.util.FixedDecimal;

import java.util.Collection;
import java.util.List;
import java.util.Set;

public interface Durchgang
{
	void destroy();

	/**
	 * DealSet.getScope orders board series by this number and compares getGruppe with a group to
	 * pick out that group's series.
	 */
	int getNummer();
	DurchgangDesktop getDesktop();
	Collection<Boardserie> getBoardserien();
	Boardserie getBoardserie( BoardserienScope scope );
	Set<BoardserienScope> getBoardserienScopes();

	void addErgebnisListener( ErgebnisListener ergebnisListener );
	void removeErgebnisListener( ErgebnisListener ergebnisListener );

	void addMovementListener( MovementListener movementListener );
	void removeMovementListener( MovementListener movementListener );
	void fireMovementGeaendert();
	void fireMovementGeaendert( MovementEvent event );

	Slip getSlip( int ordnungsnr, int paarNr, int boardNr );
	PaarFormular getPaarFormular( int ordnungsnr );
	Gruppe getGruppe();
	DurchgangMovement getMovement();
	int getAnzahlZuSpielendeBoards();
	int getRundenzahl();
	int getAnzahlAbteilungen();
	int getMaximaleAnzahlAnschriften();

	DurchgangPrivatScore getPrivatScore( int abteilungsIndex );
	DurchgangPrivatScore getPrivatScore( int abteilungsIndex, int ab, int bis );
	FixedDecimal getErgebnisFuerBoard( int abteilungsIndex, Board board );
	List<Board> getBoardsGegen( int abteilungsIndex, int gegenAbteilungsIndex );

	boolean isOhneScoreErfassung( boolean wennNeuEingegeben );
	boolean isOhneScoreErfassung( Paar paar );
	boolean isOhneDurchgangswertung( Paar paar );

	boolean isCompleted();
	boolean isCompleted( int abTeilErgebnisDurchgang, int bisTeilErgebnisDurchgang );

	int getMaxRundeMitScoreErfassung( boolean ranglisteErgibtSichAufgrundSiegpunkten );

	List<ExternalScoreSession> getExternalScoreSessions();

	void neuBerechnen();
	boolean berechnungMitVordurchgang();
	NichtTeamDurchgangErgebnis getErgebnis();
	NichtTeamDurchgangErgebnis getErgebnis( int abTeilErgebnisDurchgang, int bisTeilErgebnisDurchgang );
	/**
	 * The overloads narrow the result from the whole session to a range of partial sessions and,
	 * here, to a given set of boards as well.
	 */
	NichtTeamDurchgangErgebnis getErgebnis( Set<Board> boardMenge, int abTeilErgebnisDurchgang, int bisTeilErgebnisDurchgang );

	boolean isKompatibel( DurchgangMovement andererModus );
	List<Integer> getSortedPaarnummern( int abTeilErgebnisDurchgang );

	Collection<Board> getBoards();
	BoardExport exportiereBoards();

	void init();
	void init( BoardExport boardExport );

	void boardChanged( BoardEvent event );

	void resetErgebnis();

	boolean isInLoadMode();
}

/*
 * Dialog that merges several flights of an individual tournament into the first selected one. The
 * constructor lists the tournament's flights for selection and wires OK to gruppenZusammenfuehren.
 * That method checks the choice, then walks the selected flights in order, shifting each by its
 * own start-number offset, to build one multi-session movement, one combined position-to-number
 * map and one board export per round. The first flight receives the result; the others hand over
 * their players, withdrawals and correction points and are then removed from the tournament.
 */
package de.pelmetra.gui.individual;

import de.pelmetra.gui.NichtTeamGruppenZusammenfassenDialog;
import de.pelmetra.i18n.Actions;
import de.pelmetra.i18n.Event;
import de.pelmetra.movement.individual.IndividualAbteilungMovement;
import de.pelmetra.movement.individual.IndividualBegegnungDurchgangMovement;
import de.pelmetra.movement.individual.IndividualDurchgangMovement;
import de.pelmetra.movement.individual.IndividualMovement;
import de.pelmetra.movement.individual.IndividualMultiSessionMovement;
import de.pelmetra.score.Korrekturpunkte;
import de.pelmetra.scorezettel.Board;
import de.pelmetra.turnier.AusscheidenInfo;
import de.pelmetra.turnier.BoardExport;
import de.pelmetra.turnier.Paar;
import de.pelmetra.turnier.individual.IndividualDurchgang;
import de.pelmetra.turnier.individual.Individualturnier;
import de.pelmetra.turnier.individual.IndividualturnierGruppe;
import de.pelmetra.util.Pair;
import de.pelmetra.util.i18n.Basic;
import de.pelmetra.util.swing.ButtonPanel;
import de.pelmetra.util.swing.SelectionPanel;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class IndividualGruppenZusammenfassenDialog extends NichtTeamGruppenZusammenfassenDialog {

	private final Individualturnier turnier;
	private final SelectionPanel<IndividualturnierGruppe> selectionPanel;

	public IndividualGruppenZusammenfassenDialog( Individualturnier turnier ) {

		this.turnier = turnier;

		setLayout( new BorderLayout() );

		setTitle( Event.SELECTION_MERGE_FLIGHTS() );

		JLabel label = new JLabel( turnier.toString() );
		label.setFont( label.getFont().deriveFont( Font.BOLD ) );
		add( label, BorderLayout.NORTH );

		List<? extends IndividualturnierGruppe> gruppen = turnier.getGruppen();
		selectionPanel = new SelectionPanel<>( gruppen, true );
		final JPanel panel = new JPanel();
		panel.add( selectionPanel );
		add( panel, BorderLayout.CENTER );
		// With exactly two flights both start selected, so OK can merge them directly.
		if ( gruppen.size() == 2 ) {
			selectionPanel.setSelectedAll( true );
		}

		ButtonPanel buttonPanel = new ButtonPanel();
		JButton okButton = new JButton( new AbstractAction( Basic.OK() ) {

			@Override
			public void actionPerformed( ActionEvent e ) {
				gruppenZusammenfuehren();
			}
		} );
		JButton cancelButton = new JButton( new AbstractAction( Basic.CANCEL() ) {

			@Override
			public void actionPerformed( ActionEvent e ) {
				dispose();
			}
		} );
		buttonPanel.add( okButton );
		buttonPanel.add( cancelButton );
		JButton selectAllButton = new JButton( new AbstractAction( Actions.SELECT_ALL() ) {

			@Override
			public void actionPerformed( ActionEvent e ) {
				selectionPanel.setSelectedAll( true );
			}
		} );
		buttonPanel.add( selectAllButton );
		add( buttonPanel, BorderLayout.SOUTH );

		showCentered();
	}

	private void gruppenZusammenfuehren() {

		List<IndividualturnierGruppe> selectedGruppen = selectionPanel.getSelectedObjectsAsList();

		// Both checks are inherited; if either fails nothing has been changed yet, so every flight
		// stays as it was.
		if ( !checkSize( selectedGruppen ) ) {
			return;
		}
		if ( !checkAufDoppelteSpieler( selectedGruppen ) ) {
			return;
		}

		// The first selected flight is the anchor: it stays in the tournament and receives the
		// merged movement, mapping and boards.
		IndividualturnierGruppe anker = selectedGruppen.get( 0 );
		IndividualMultiSessionMovement movement = new IndividualMultiSessionMovement();

		// Start-number offset per selected flight; index 0 stays 0, so the anchor's numbers are
		// not shifted, and each later entry is filled while the flight before it is processed.
		int[] startNrOffsets = new int[selectedGruppen.size()];
		// zuordnung maps shifted positions to merged pair numbers, paarNummern holds every number
		// handed out so far to detect collisions, and exports holds one board export per round
		// index.
		Map<Integer, Integer> zuordnung = new HashMap<>();
		Set<Integer> paarNummern = new HashSet<>();
		List<BoardExport> exports = new ArrayList<>();
		for ( int i = 0; i < selectedGruppen.size(); i++ ) {
			IndividualturnierGruppe gruppe = selectedGruppen.get( i );
			IndividualMovement mov = gruppe.getMovement();
			int offset = startNrOffsets[i];

			List<Integer> startNummern = mov.getStartnummern();
			// maxNr starts at the flight's last start number plus its offset and rises whenever a
			// fresh number is issued, so it also sets the next flight's offset.
			int maxNr = offset + startNummern.get( startNummern.size() - 1 );
			Map<Integer, Integer> gZuordnung = gruppe.getZuordnung();
			Map<Integer, Integer> paarNrMap = new HashMap<>();
			// Entspricht jede Position ihrer Paarnummer?
			boolean isDefault = gZuordnung.entrySet().stream().allMatch( e -> e.getKey().equals( e.getValue() ) );
			for ( Map.Entry<Integer, Integer> entry : gZuordnung.entrySet() ) {
				int pos = entry.getKey();
				int nr = entry.getValue();
				// A default mapping is shifted as a whole; a custom mapping keeps its original
				// numbers while they are still free.
				int neueNr = isDefault ? nr + offset : nr;
				// On a collision a custom number first tries its shifted value, otherwise numbers
				// above maxNr are issued until one is free; e.g. with offset 100 and number 5
				// already taken, custom number 5 becomes 105 if that is free.
				if ( paarNummern.contains( neueNr ) ) {
					if ( !isDefault && !paarNummern.contains( nr + offset ) ) {
						neueNr = nr + offset;
					} else {
						do {
							neueNr = ++maxNr;
						} while ( paarNummern.contains( neueNr ) );
					}
				}
				zuordnung.put( pos + offset, neueNr );
				paarNummern.add( neueNr );
				// Translates this flight's old pair numbers to the merged ones for its board
				// export.
				paarNrMap.put( nr, neueNr );
			}
			if ( i < (selectedGruppen.size() - 1) ) {
				// Next multiple of 100 strictly above maxNr: 24 gives 100, 100 gives 200, 137
				// gives 200.
				startNrOffsets[i + 1] = 100 * ((maxNr / 100) + 1);
			}

			for ( Pair<Integer, Integer> linie : mov.getLinienOffsets() ) {
				movement.addLinie( offset + linie.first(), linie.second() );
			}

			for ( int dg = 1; dg <= mov.getAnzahlDurchgaenge(); dg++ ) {
				IndividualDurchgangMovement dgMov = mov.getDurchgangMovement( dg );
				// dg grows by one per pass, so adding a single round keeps the merged movement at
				// least as long as this flight's.
				if ( dg > movement.getAnzahlDurchgaenge() ) {
					movement.addDurchgangMovement( new IndividualBegegnungDurchgangMovement() );
				}
				IndividualBegegnungDurchgangMovement dgMovement = (IndividualBegegnungDurchgangMovement) movement
						.getDurchgangMovement( dg );
				// Sections already in this merged round from earlier flights; this flight's
				// sections follow them, and the count is passed to the board export together with
				// paarNrMap.
				int abtOffset = dgMovement.getAnzahlAbteilungen();
				for ( int abt = 0; abt < dgMov.getAnzahlAbteilungen(); abt++ ) {
					IndividualAbteilungMovement abtMov = dgMov.getAbteilungMovement( abt );
					List<Integer> startnummern = new ArrayList<>( abtMov.getStartnummern() );
					ListIterator<Integer> iter = startnummern.listIterator();
					while ( iter.hasNext() ) {
						Integer nr = iter.next();
						// Null entries stay null; only real start numbers are shifted.
						if ( nr != null ) {
							iter.set( offset + nr );
						}
					}
					dgMovement.addAbteilungMovement( abtMov.clone(), startnummern );
				}

				Collection<Board> boards = gruppe.getDurchgang( dg ).getBoards();
				// As with the rounds, one export per round index is created on first use, so
				// flights with fewer rounds feed only the early exports.
				if ( exports.size() < dg ) {
					exports.add( new BoardExport() );
				}
				BoardExport scoreExport = exports.get( dg - 1 );
				scoreExport.addBoards( boards, abtOffset, paarNrMap );
			}

		}

		// Each round of the merged movement is then filled from the export with the same index and
		// recalculated.
		anker.setZuordnung( zuordnung );
		anker.getView().resetMovement( movement, false );
		for ( int dg = 1; dg <= movement.getAnzahlDurchgaenge(); dg++ ) {
			IndividualDurchgang durchgang = anker.getDurchgang( dg );
			BoardExport export = exports.get( dg - 1 );
			durchgang.init( export );
			durchgang.neuBerechnen();
		}

		Map<Integer, Paar> paare = new HashMap<>();
		// Starts at 1: the anchor's own pairs are not revisited; only the other flights transfer
		// their data under the merged numbers before being removed.
		for ( int i = 1; i < selectedGruppen.size(); i++ ) {
			int offset = startNrOffsets[i];

			IndividualturnierGruppe gruppe = selectedGruppen.get( i );

			for ( Map.Entry<Integer, Integer> entry : gruppe.getZuordnung().entrySet() ) {
				int pos = entry.getKey();
				int nr = entry.getValue();
				Paar p = gruppe.getPaar( nr );
				// Read back under the shifted position, the same key the first loop stored for
				// this flight.
				int neueNr = zuordnung.get( offset + pos );
				paare.put( neueNr, p );

				AusscheidenInfo dr = gruppe.getAusscheidenInfo( nr );
				if ( dr != null ) {
					anker.ausscheiden( neueNr, false, dr );
				}
				Paar ankerPaar = anker.getPaar( neueNr );
				for ( int dg = 1; dg <= gruppe.getAnzahlDurchgaenge(); dg++ ) {
					IndividualDurchgang ankerDurchgang = anker.getDurchgang( dg );
					IndividualDurchgang durchgang = gruppe.getDurchgang( dg );
					// Correction points are copied round by round, only for the rounds this flight
					// has.
					for ( Korrekturpunkte kp : durchgang.getKorrekturpunkte( p ) ) {
						ankerDurchgang.addKorrekturpunkte( ankerPaar, kp );
					}
				}
			}
			turnier.removeGruppe( gruppe );
		}

		boolean fehlpaarEnthalten = false;
		for ( Map.Entry<Integer, Paar> entry : paare.entrySet() ) {
			Paar p = entry.getValue();
			int nr = entry.getKey();
			Paar ankerPaar = anker.getPaar( nr );
			// A pair flagged isFehlpaar only sets that flag on the anchor's pair, while the others
			// also copy players and the rating flag; any flagged pair triggers reInit below.
			if ( p.isFehlpaar() ) {
				ankerPaar.setFehlpaar( true );
				fehlpaarEnthalten = true;
			} else {
				ankerPaar.setFehlpaar( false );
				ankerPaar.setSpieler( p.getSpieler1(), p.getSpieler2() );
				ankerPaar.setOhneRatingWertung( p.isOhneRatingWertung() );
			}
		}
		if ( fehlpaarEnthalten ) {
			anker.reInit();
		}

		turnier.getView().refreshGruppenViews();
		dispose();
	}
}

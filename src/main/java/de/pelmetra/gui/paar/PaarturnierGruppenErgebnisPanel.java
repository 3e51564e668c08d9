/*
 * Shows a pair tournament group's result as an HTML view and lets the user choose which durchgang
 * it covers and up to which round. The constructor wires two IntSpinners, and updateController
 * pushes their values into whichever controller is current. A group with one durchgang and no
 * qualification keeps the overall controller and shows only the round spinner. Other groups get
 * radio buttons that swap between a per-durchgang controller and an overall controller.
 * updateHauptPanel re-renders the view and decides whether the tie-break action, which registers a
 * tied rank on the group and lets the result decide it, is enabled.
 */
package de.pelmetra.gui.paar;

import de.pelmetra.PelmeTra;
import de.pelmetra.generation.style.ErgebnisStyle;
import de.pelmetra.generation.style.ErgebnisStyleSelectionDialog;
import de.pelmetra.gui.HTMLBasedPanel;
import de.pelmetra.gui.laf.Styler;
import de.pelmetra.i18n.Actions;
import de.pelmetra.i18n.Movements;
import de.pelmetra.i18n.Result;
import de.pelmetra.turnier.nichtteam.NichtTeamGruppe;
import de.pelmetra.turnier.nichtteam.NichtTeamturnierGruppenErgebnis;
import de.pelmetra.util.swing.IntSpinner;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class PaarturnierGruppenErgebnisPanel extends HTMLBasedPanel<NichtTeamGruppe, ErgebnisStyle, PaarturnierGruppenErgebnisController> {

	private final IntSpinner durchgangSpinner;
	private final IntSpinner bisRundeSpinner;
	private Action gleichstandAufloesenAction;

	public PaarturnierGruppenErgebnisPanel( final NichtTeamGruppe grp ) {
		super( new PaarturnierGruppenGesamtErgebnisController( grp ) );
		initAutoScrolling( "result" );
		// Starts on the highest completed durchgang, scanning down from the last one; durchgang 1
		// is the fallback and is never checked. For example, with 3 durchgaenge where only 1 and 2
		// are complete, the loop stops at i = 2.
		int durchgang = 1;
		for ( int i = gruppe.getAnzahlDurchgaenge(); i > 1; i-- ) {
			if ( gruppe.getDurchgang( i ).isCompleted() ) {
				durchgang = i;
				break;
			}
		}
		controller.setDurchgang( durchgang );
		durchgangSpinner = new IntSpinner( durchgang, 1, gruppe.getAnzahlDurchgaenge() );
		durchgangSpinner.addChangeListener( new ChangeListener() {

			@Override
			public void stateChanged( ChangeEvent e ) {
				int runden = gruppe.getDurchgang( durchgangSpinner.value() ).getRundenzahl();
				bisRundeSpinner.setMaximum( runden );
				// isVollerDurchgang still reflects the selection made before this change, so a
				// view that showed a whole durchgang keeps doing so. Moving from a 3-round
				// durchgang to a 5-round one raises both the maximum and the value to 5.
				if ( controller.isVollerDurchgang() ) {
					bisRundeSpinner.setValue( runden );
				}
				updateHauptPanel();
			}

		} );
		final int runden = gruppe.getDurchgang( durchgang ).getRundenzahl();
		bisRundeSpinner = new IntSpinner( runden, 1, runden, 2 );
		bisRundeSpinner.addChangeListener( new ChangeListener() {

			@Override
			public void stateChanged( ChangeEvent e ) {
				updateHauptPanel();
			}

		} );
		JLabel bisRundeLabel = new JLabel( Result.AFTER_ROUND() );
		JPanel durchgangPanel = new JPanel();
		// Only a single durchgang without qualification needs no durchgang choice, so just the
		// round spinner goes into the button bar and the overall controller from the super call
		// stays in place.
		if ( gruppe.isEinzeldurchgang() && !gruppe.mitQualifikation() ) {
			durchgangPanel.add( bisRundeLabel );
			durchgangPanel.add( bisRundeSpinner );
			buttonPanel.add( durchgangPanel, 0 );
		} else {
			// Multi-durchgang groups start on the per-durchgang result, which matches the radio
			// button preselected below.
			setController( new PaarturnierGruppenDurchgangErgebnisController( gruppe ) );
			final JRadioButton durchgangErgebnisButton = new JRadioButton( Result.SESSION_RESULT() );
			final JRadioButton gesamtErgebnisButton = new JRadioButton( Result.RESULT() );
			durchgangErgebnisButton.setSelected( true );
			JLabel durchgangLabel = new JLabel( Movements.SESSION() + ": " );
			durchgangPanel.add( durchgangLabel );
			durchgangPanel.add( durchgangSpinner );
			durchgangPanel.add( bisRundeLabel );
			durchgangPanel.add( bisRundeSpinner );
			ButtonGroup ergebnisArtGroup = new ButtonGroup();
			ergebnisArtGroup.add( durchgangErgebnisButton );
			ergebnisArtGroup.add( gesamtErgebnisButton );
			// The ButtonGroup delivers SELECTED to this button when it is picked and DESELECTED
			// when the other button is picked, so this one listener covers both directions and
			// builds a fresh controller each time.
			gesamtErgebnisButton.addItemListener( new ItemListener() {

				@Override
				public void itemStateChanged( ItemEvent e ) {
					setController( e.getStateChange() == ItemEvent.SELECTED
						? new PaarturnierGruppenGesamtErgebnisController( gruppe )
						: new PaarturnierGruppenDurchgangErgebnisController( gruppe )
					);
					updateHauptPanel();
				}
			} );
			durchgangPanel.add( durchgangErgebnisButton );
			durchgangPanel.add( gesamtErgebnisButton );
			add( durchgangPanel, BorderLayout.NORTH );
		}
		updateHauptPanel();
	}

	@Override
	protected List<Action> getActions() {
		// The print-all action is dropped from the base list and its field is nulled. The
		// tie-break and Excel actions go in at positions 2 and 3, so at least two actions must
		// remain after the removal.
		final List<Action> actions = super.getActions();
		actions.remove( printAllAction );
		printAllAction = null;
		// updateHauptPanel enables and disables this action, so getActions must have run before
		// the first update.
		gleichstandAufloesenAction = new AbstractAction( Result.BREAK_TIE() ) {

			@Override
			public void actionPerformed( ActionEvent e ) {
				gleichstandAufloesen();
			}

		};
		actions.add( 2, gleichstandAufloesenAction );
		Action excelExportAction = new AbstractAction( ">> Excel" ) {

			@Override
			public void actionPerformed( ActionEvent e ) {
				excelExport();
			}

		};
		actions.add( 3, excelExportAction );
		return actions;
	}

	private void gleichstandAufloesen() {
		final NichtTeamturnierGruppenErgebnis ergebnis = gruppe.getErgebnis();
		final List<Integer> gleichstaende = ergebnis.getRaengeMitGleichstand();
		// The options are built from a copy, while the original list is checked again after the
		// modal dialog; a rank no longer contained there only produces a notice. With ties at
		// ranks 2 and 5 the options read rank 2, rank 5 and reset. A cancelled dialog returns
		// null, which matches no option and changes nothing.
		final List<Integer> glst = new ArrayList<Integer>( gleichstaende );
		final String[] options = new String[glst.size() + 1];
		for ( int i = 0; i < glst.size(); i++ ) {
			options[i] = Result.RANK() + " " + String.valueOf( glst.get( i ) );
		}
		options[glst.size()] = Actions.RESET();
		Object obj = JOptionPane.showInputDialog( this, Result.CHOOSE_RANK_FOR_TIE(), Result.BREAK_TIE(),
				JOptionPane.QUESTION_MESSAGE, null, options, null );
		for ( int i = 0; i < options.length; i++ ) {
			if ( options[i].equals( obj ) ) {
				if ( i < glst.size() ) {
					int rang = glst.get( i );
					if ( gleichstaende.contains( rang ) ) {
						// The rank is registered on the group first, and then the result tries to
						// decide it. A false return means the tie could not be broken, and the
						// user is told so.
						gruppe.beiGleichstandAufzuloesenderRang( rang );
						if ( !ergebnis.entscheideRang( rang ) ) {
							JOptionPane.showMessageDialog( this, Result.TIE_BREAK_WITHOUT_RESULT( rang ), Result.BREAK_TIE(),
									JOptionPane.INFORMATION_MESSAGE );
						}
					} else {
						PelmeTra.showInfo( Result.RESULT_HAS_CHANGED_NO_TIE( rang ) );
					}
				} else {
					// The last option, reset, clears every rank registered for tie-breaking.
					gruppe.resetAufzuloesendeRaengeBeiGleichstand();
				}
				break;
			}
		}
	}

	private void excelExport() {
		controller.excelExport();
	}

	@Override
	protected void selectStyle() {
		new ErgebnisStyleSelectionDialog( ErgebnisStyle.getDefault(), false );
	}

	@Override
	protected void updateHauptPanel() {
		super.updateHauptPanel();
		// The round spinner is highlighted whenever the view stops before the end of the
		// durchgang.
		Styler.get().styleAlert( bisRundeSpinner, !controller.isVollerDurchgang() );
		if ( controller instanceof PaarturnierGruppenGesamtErgebnisController ) {
			NichtTeamturnierGruppenErgebnis ergebnis =
					((PaarturnierGruppenGesamtErgebnisController) controller).getErgebnis();
			// Tie-breaking is offered only on the overall controller, only for a final result
			// rather than an interim one, and only when there is a tie to break or a registered
			// rank to reset.
			gleichstandAufloesenAction.setEnabled( ergebnis.isGesamtErgebnis() && !ergebnis.isZwischenstand()
				&& (!gruppe.getAufzuloesendeRaengeBeiGleichstand().isEmpty() || !ergebnis.getRaengeMitGleichstand().isEmpty()) );
		} else {
			gleichstandAufloesenAction.setEnabled( false );
		}
	}

	@Override
	protected void updateController() {
		// Both spinner values go into whichever controller is current, including one just swapped
		// in by the radio buttons.
		controller.setDurchgang( durchgangSpinner.value() );
		controller.setBisRunde( bisRundeSpinner.value() );
	}

	@Override
	public PaarturnierGruppenErgebnisPanel createCopy() {
		// The copy is built for the same group and then receives this controller's settings and
		// both spinner values.
		PaarturnierGruppenErgebnisPanel panel = new PaarturnierGruppenErgebnisPanel( gruppe );
		controller.copyInto( panel.getController() );
		panel.durchgangSpinner.setValue( durchgangSpinner.getValue() );
		panel.bisRundeSpinner.setValue( bisRundeSpinner.getValue() );
		return panel;
	}

}

/*
 * Club-point administration panel that plugs club-point types into the generic masterpoint panel.
 * It supplies the settlement directory, creates and loads settlements, remembers the chosen one in
 * preferences, and builds the list panel, dialogs and renderer. Printing starts in drucken, where
 * a choice dialog leads either to a settlement printout or to per-player summaries. A settlement
 * printout renders a portrait summary and, optionally, a landscape detail section into one book.
 * Printing for several players first asks which collectors to include, then prints one job per
 * player in a background callable with progress and soft cancellation.
 */
package de.pelmetra.masterpunkte.de.verwaltung;

import de.pelmetra.i18n.Actions;
import de.pelmetra.i18n.Locale_DE;
import de.pelmetra.i18n.Masterpoints;
import de.pelmetra.masterpunkte.de.CP;
import de.pelmetra.masterpunkte.de.CPSystem;
import de.pelmetra.masterpunkte.de.generation.ClubpunktAbrechnungHTMLGenerator;
import de.pelmetra.masterpunkte.de.generation.ClubpunktAbrechnungZusammenfassungHTMLGenerator;
import de.pelmetra.masterpunkte.de.generation.ClubpunktSammelzertifikatHTMLGenerator;
import de.pelmetra.masterpunkte.de.generation.value.ClubpunktAbrechnungValue;
import de.pelmetra.masterpunkte.de.generation.value.ClubpunktAbrechnungValueFactory;
import de.pelmetra.masterpunkte.de.generation.value.ClubpunktSammelzertifikatValue;
import de.pelmetra.masterpunkte.de.generation.value.ClubpunktSammelzertifikatValueFactory;
import de.pelmetra.masterpunkte.de.preferences.ClubpunktPreferences;
import de.pelmetra.masterpunkte.verwaltung.MPAbrechnung;
import de.pelmetra.masterpunkte.verwaltung.MPGewinn;
import de.pelmetra.masterpunkte.verwaltung.MPGewinnInternDialog;
import de.pelmetra.masterpunkte.verwaltung.MPTurnierErgebnis;
import de.pelmetra.masterpunkte.verwaltung.MPTurnierErgebnisDialog;
import de.pelmetra.masterpunkte.verwaltung.MPVerwaltungPanel;
import de.pelmetra.masterpunkte.verwaltung.TurnierlistePanel;
import de.pelmetra.util.PageMargin;
import de.pelmetra.util.PelmeTraUtilities;
import de.pelmetra.util.Utilities;
import de.pelmetra.util.concurrent.ProgressViewManager;
import de.pelmetra.util.concurrent.ThreadUtilities;
import de.pelmetra.util.generation.HTMLDocumentWriter;
import de.pelmetra.util.i18n.Basic;
import de.pelmetra.util.print.HTMLPrintable;
import de.pelmetra.util.print.HTMLPrintableBook;
import de.pelmetra.util.print.PrintUtilities;
import de.pelmetra.util.swing.ButtonPanel;
import de.pelmetra.util.swing.CenteredDialog;
import de.pelmetra.util.swing.SelectionPanel;
import de.pelmetra.verwaltung.Spieler;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.print.PageFormat;
import java.awt.print.PrinterJob;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.table.TableCellRenderer;

public class ClubpunktVerwaltungPanel extends MPVerwaltungPanel {

	public ClubpunktVerwaltungPanel() {
		super(CP.class);
	}

	@Override
	protected ClubpunktAbrechnung getAktuelleAbrechnung() {
		return ClubpunktAbrechnung.getAbrechnung(getMPDirectory());
	}
	
	@Override
	protected void setPreferencesFuerGewaehlteAbrechnung() {
		File directory = getAbrechnung().getDirectory();
		// Only a settlement lying directly inside the club-point directory is stored by its folder
		// name. Any other location stores an empty string, which getGewaehlteAbrechnung turns into
		// null, so no settlement is restored later.
		if(directory.getParentFile().equals(getMPDirectory()))
			ClubpunktPreferences.setGewaehlteAbrechnung(directory.getName());
		else
			ClubpunktPreferences.setGewaehlteAbrechnung("");
	}

	@Override
	protected ClubpunktAbrechnung getGewaehlteAbrechnung() { 
		String dir = ClubpunktPreferences.getGewaehlteAbrechnung();
		// An empty stored name means no stored choice. For a stored name such as "x", the
		// settlement is loaded from folder x inside the club-point directory.
		if(!dir.isEmpty()) {
			File directory = new File(getMPDirectory(), dir);
			return ClubpunktAbrechnung.getAbrechnung(directory);
		}
		return null;
	}

	@Override
	public ClubpunktAbrechnung getAbrechnung() {
		// The cast holds as long as the base panel only keeps settlements produced by the create
		// and load methods here, all of which return club-point settlements.
		return (ClubpunktAbrechnung)super.getAbrechnung();
	}
	
	@Override
	protected TurnierlistePanel createTurnierlistePanel() {
		return new ClubpunktTurnierlistePanel(this); 
	}

	@Override
	protected MPGewinnInternDialog createMPGewinnInternDialog(
			MPTurnierErgebnis erg, Spieler spieler, MPGewinn mpGewinn) {
		// The casts require the result and the win to be club-point types; any other type throws
		// ClassCastException.
		return new ClubpunktGewinnInternDialog((ClubpunktTurnierErgebnis)erg, spieler, (ClubpunktGewinnIntern)mpGewinn);
	}
	
	@Override
	public TableCellRenderer getMPTurnierErgebnisRenderer(TableCellRenderer headerRenderer) {
		return new ClubpunktTurnierErgebnisRenderer(headerRenderer);
	}

	@Override
	public void drucken(Spieler selectedSpieler) {
		// The dialog is given the selected player and whether the settlement is a bridge trip or
		// keeps guest collectors separate; a null result ends the method without printing.
		ClubpunktAbrechnungDruckAuswahlDialog.Auswahl auswahl = new ClubpunktAbrechnungDruckAuswahlDialog(selectedSpieler, getAbrechnung().isBridgereise(), getAbrechnung().isGastsammlerSeparat()).getResult();
		
		if(auswahl == null) 
			return;
		
		switch(auswahl) {
		// The first flag picks the full printout over the summary alone, and the second picks
		// guest-collector output. Both overview choices print result summaries, not certificates,
		// either for chosen collectors or for the selected player only.
		case ABRECHNUNG_KOMPLETT:
			abrechnungDrucken(true, false);
			break;
		case ABRECHNUNG_ZUSAMMENFASSUNG:
			abrechnungDrucken(false, false);
			break;
		case GASTSAMMLER_KOMPLETT:
			abrechnungDrucken(true, true);
			break;
		case GASTSAMMLER_ZUSAMMENFASSUNG:
			abrechnungDrucken(false, true);
			break;
		case UEBERSICHT_ALLE:
			sammelzertifikatDrucken(false);
			break;
		case UEBERSICHT_SPIELER:
			sammelzertifikatDrucken(false, selectedSpieler);
			break;
		}
	}
	
	private void abrechnungDrucken(boolean komplett, boolean gastsammler) {
		// Nothing is generated when no printer job is obtained.
		PrinterJob pJob = PelmeTraUtilities.getPrinterJob(Masterpoints.SUMMATION("Clubpunkte"));
		
		if (pJob != null) {
			HTMLPrintableBook book = new HTMLPrintableBook();
			HTMLDocumentWriter writer = new HTMLDocumentWriter();
			
			// The value is built once and shared by the summary and detail generators, so both
			// sections show the same figures.
			ClubpunktAbrechnungValue value = new ClubpunktAbrechnungValueFactory().create(getAbrechnung());
			
			new ClubpunktAbrechnungZusammenfassungHTMLGenerator(value, gastsammler, writer).generate();
			
			PageFormat pf = PrintUtilities.getPageFormatA4();
			PrintUtilities.applyPageMargin(pf, PageMargin.getDefaultMargin());
			// The summary goes first, in portrait A4 with the default margin. The full printout
			// appends the detail section in landscape A4 after it, and the whole book is sent as
			// one print job.
			book.append(new HTMLPrintable(writer), pf);
			
			if(komplett){
				// A fresh writer keeps the detail HTML out of the summary's document.
				writer = new HTMLDocumentWriter();
				new ClubpunktAbrechnungHTMLGenerator(value, gastsammler, writer).generate();
				
				pf = PrintUtilities.getPageFormatA4Landscape();
				PrintUtilities.applyPageMargin(pf, PageMargin.getDefaultMargin());
				book.append(new HTMLPrintable(writer), pf);
			}
			
			PrintUtilities.print(book, pJob);
		}
	}
	
	/**
	 * Returns null when the factory yields no value for this player; callers then print nothing
	 * for that player.
	 */
	private HTMLPrintable sammelzertifikat(Spieler spieler, boolean isZertifikat) {
		
		HTMLDocumentWriter writer = new HTMLDocumentWriter();
		
		ClubpunktSammelzertifikatValue value = new ClubpunktSammelzertifikatValueFactory().create(getAbrechnung(), spieler, isZertifikat);

		if(value==null)
			return null;
		
		new ClubpunktSammelzertifikatHTMLGenerator(value, writer).generate();
		return new HTMLPrintable(writer);
	}
	
	private void sammelzertifikatDrucken(boolean isZertifikat, Spieler spieler) {	
		// The job title is the document kind followed by the player's display text.
		String jobText = (isZertifikat ? Locale_DE.COLLECTIVE_CERTIFICATE() : Masterpoints.RESULT_SUMMARY()) + " " + spieler.getDarstellung();
		
		PrinterJob pJob = PelmeTraUtilities.getPrinterJob(jobText);
		
		if(pJob == null)
			return;
		
		HTMLPrintable printable = sammelzertifikat(spieler, isZertifikat);
		
		if(printable != null)
			PrintUtilities.print(printable, pJob);
	}
	
	private void sammelzertifikatDrucken(final boolean isZertifikat) {
		// An empty selection ends here without asking for a printer. Cancelling or closing the
		// dialog clears all ticks, so it also lands here.
		final List<Spieler> sammler = showSammlerSelectionDialog();
		
		if(sammler.isEmpty())
			return;
	
		final String jobText = isZertifikat ? Locale_DE.COLLECTIVE_CERTIFICATE() : Masterpoints.RESULT_SUMMARY();
		
		final PrinterJob pJob = PelmeTraUtilities.getPrinterJob(jobText);
		
		if(pJob == null)
			return;
		
		// The work runs as a callable handed to PrintUtilities.print. The single printer job is
		// renamed and printed once per player, so each player's pages form a separate job.
		Callable<Void> printCallable = new Callable<Void>() {
			public Void call() throws Exception {
				// Progress counts one step per player, e.g. 12 selected players give bounds 0 to
				// 12. The step also runs for players with no printable, so the bar still reaches
				// its end.
				ProgressViewManager.setBounds(0, sammler.size());
				
				for(Spieler s: sammler) {
					// The soft interrupt is checked before each player, so a cancel takes effect
					// after the current player and the remaining players are skipped.
					if(ThreadUtilities.isSoftInterrupted())
						break;
					
					pJob.setJobName(jobText + "_" + s.getDarstellung());
					ProgressViewManager.setDetailText(jobText + " " + s.getDarstellung());
					
					HTMLPrintable printable = sammelzertifikat(s, isZertifikat);
					
					if(printable != null) {
						pJob.setPrintable(printable);
						PrintUtilities.fixedPrint(pJob);
					}
					
					ProgressViewManager.step();
				}
				return null;
			}
		};
		
		PrintUtilities.print(printCallable, true);
	}


	private List<Spieler> showSammlerSelectionDialog() {
		CenteredDialog dialog = new CenteredDialog();		
		
		dialog.setTitle(Masterpoints.SELECTION_OF_PLAYERS_FOR_PRINTING());
		dialog.setLayout(new BorderLayout());
		dialog.setAutoResizing(true);
		
		// Main and guest collectors are combined, sorted by Spieler's natural order and all
		// preselected.
		List<Spieler> sammler = new ArrayList<Spieler>(getAbrechnung().getHauptsammler());
		sammler.addAll(getAbrechnung().getGastsammler());
		Collections.sort(sammler);
		final SelectionPanel<Spieler> selectionPanel = new SelectionPanel<Spieler>(sammler, true);		
		selectionPanel.setSelectedAll(true);
		
		Dimension dim = Utilities.getScreenSize();
		// The scroll area is limited to 85 percent of the screen, e.g. 1632 by 918 pixels on a
		// 1920 by 1080 screen. The panel width also leaves room for a vertical scrollbar.
		int maxWidth = (dim.width * 85) / 100;
		int maxHeight = (dim.height * 85) / 100;

		int scrollbarWidth = new JScrollBar().getPreferredSize().width;
		selectionPanel.setMaximumWidth(maxWidth - scrollbarWidth);
		
		JScrollPane scrollPane = Utilities.createScrollPane(selectionPanel, maxWidth, maxHeight);
		
		dialog.add(scrollPane, BorderLayout.CENTER);
		
		ButtonPanel buttonPanel = new ButtonPanel();
		
		JButton alleAuswaehlenButton = new JButton(new AbstractAction(Actions.SELECT_ALL()) {
			public void actionPerformed(ActionEvent e) {
				selectionPanel.setSelectedAll(true);
			}
		});
		
		JButton hauptsammlerButton = new JButton(new AbstractAction(Masterpoints.SELECT_MAIN_COLLECTORS()) {
			public void actionPerformed(ActionEvent e) {
				// Clears the selection first, so only the settlement's current main collectors
				// stay ticked.
				selectionPanel.setSelectedAll(false);
				
				for(Spieler spieler: getAbrechnung().getHauptsammler()) {
					selectionPanel.setSelected(spieler, true);
				}
			}
		});
		
		JButton gastsammlerButton = new JButton(new AbstractAction(Masterpoints.SELECT_GUEST_COLLECTORS()) {
			public void actionPerformed(ActionEvent e) {
				selectionPanel.setSelectedAll(false);
				
				for(Spieler spieler: getAbrechnung().getGastsammler()) {
					selectionPanel.setSelected(spieler, true);
				}
			}
		});
		
		JButton leerenButton = new JButton(new AbstractAction(Actions.RESET_SELECTION()) {
			public void actionPerformed(ActionEvent e) {
				selectionPanel.setSelectedAll(false);
			}
		});
		
		JButton okButton = new JButton(new AbstractAction(Basic.OK()) {
			public void actionPerformed(ActionEvent e) {
				// OK only closes the dialog; the ticks as they stand become the result.
				dialog.dispose();
			}
		});	
		
		JButton cancelButton = new JButton(new AbstractAction(Basic.CANCEL()) {
			public void actionPerformed(ActionEvent e) {
				// Cancel clears every tick before closing, so the returned list holds no players
				// and nothing is printed.
				selectionPanel.setSelectedAll(false);
				dialog.dispose();
			}
		});
		
		buttonPanel.add(okButton);
		buttonPanel.add(cancelButton);
		buttonPanel.add(leerenButton);
		buttonPanel.add(alleAuswaehlenButton);
		
		// The main and guest selection buttons are offered only when the settlement is not a
		// bridge trip.
		if(!getAbrechnung().isBridgereise()) {
			buttonPanel.add(hauptsammlerButton);
			buttonPanel.add(gastsammlerButton);
		}
		
		dialog.add(buttonPanel, BorderLayout.SOUTH);
		
		dialog.addWindowListener(new WindowAdapter() {
			// Closing the window counts as cancel and clears the selection the same way.
			public void windowClosing(WindowEvent e) {
				selectionPanel.setSelectedAll(false);
			}
		});
		
		dialog.showCentered();	
		return selectionPanel.getSelectedObjectsAsList();
	}
	
	
	/*--------------------
	  Diverse Abrechnung
	  --------------------*/
	@Override
	protected File getMPDirectory() {
		return CPSystem.getClubpunkteDir();
	}
	
	@Override
	protected MPAbrechnung createNeueAbrechnung(File directory) {
		// Only the directory is given; the ten other constructor arguments are passed as null.
		return new ClubpunktAbrechnung(null, null, null, null, null, null, null, null, null, null, directory);
	}
	
	@Override
	protected MPAbrechnung createNeueReiseAbrechnung() {
		return new ClubpunktAbrechnung(true);
	}
	
	@Override
	protected MPAbrechnung getAbrechnung(File directory) {
		return ClubpunktAbrechnung.getAbrechnung(directory);
	}

	@Override
	protected MPTurnierErgebnisDialog createConfigManuellDialog(
			MPAbrechnung abrechnung, MPTurnierErgebnis erg) {
		return new ClubpunktTurnierErgebnisDialog((ClubpunktAbrechnung)abrechnung, (ClubpunktTurnierErgebnis)erg);
	}
	
	@Override 
	protected boolean isBridgereiseEnabled() {
		return true;
	}


}

/*
 * Points-Verts administration panel: it specializes the generic masterpoint panel for PV by
 * supplying PV settlements, dialogs, a result renderer and the PV print output. The chosen
 * settlement is kept in the preferences as a directory name relative to getMPDirectory and is
 * resolved back into a settlement from there. Printing starts in drucken, which asks for a print
 * choice. Settlement prints collect the summary and, if wanted, the detail pages into one book.
 * Collective certificates are printed per player, either for the selected player or for a list
 * picked in a selection dialog.
 */
package de.pelmetra.masterpunkte.ch.verwaltung;

import de.pelmetra.i18n.Actions;
import de.pelmetra.i18n.Masterpoints;
import de.pelmetra.masterpunkte.ch.CH_MPSystem;
import de.pelmetra.masterpunkte.ch.PV;
import de.pelmetra.masterpunkte.ch.generation.PVAbrechnungHTMLGenerator;
import de.pelmetra.masterpunkte.ch.generation.PVAbrechnungZusammenfassungHTMLGenerator;
import de.pelmetra.masterpunkte.ch.generation.PVSammelzertifikatHTMLGenerator;
import de.pelmetra.masterpunkte.ch.generation.value.PVAbrechnungValue;
import de.pelmetra.masterpunkte.ch.generation.value.PVAbrechnungValueFactory;
import de.pelmetra.masterpunkte.ch.generation.value.PVSammelzertifikatValue;
import de.pelmetra.masterpunkte.ch.generation.value.PVSammelzertifikatValueFactory;
import de.pelmetra.masterpunkte.ch.preferences.PointsVertsPreferences;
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

public class PVVerwaltungPanel extends MPVerwaltungPanel {

	public PVVerwaltungPanel() {
		super(PV.class);
	}
	
	@Override
	protected PVAbrechnung getAktuelleAbrechnung() {
		return PVAbrechnung.getAbrechnung(getMPDirectory());
	}

	@Override
	protected void setPreferencesFuerGewaehlteAbrechnung() {
		File directory = getAbrechnung().getDirectory();
		if (directory.getParentFile().equals(getMPDirectory())) {
			PointsVertsPreferences.setGewaehlteAbrechnung(directory.getName());
		}
		else {
			PointsVertsPreferences.setGewaehlteAbrechnung("");
		}
	}
	
	@Override
	protected PVAbrechnung getGewaehlteAbrechnung() {
		// An empty preference means no settlement was chosen, so null is returned instead of
		// resolving the PV directory itself.
		String dir = PointsVertsPreferences.getGewaehlteAbrechnung();
		if (!dir.isEmpty()) {
			File directory = new File(getMPDirectory(), dir);
			return PVAbrechnung.getAbrechnung(directory);
		}
		else {
			return null;
		}
	}
	
	@Override
	public PVAbrechnung getAbrechnung() {
		// Narrows the base-class result; this throws ClassCastException if the base class holds a
		// settlement that is not a PVAbrechnung.
		return (PVAbrechnung)super.getAbrechnung();
	}
	
	@Override
	protected TurnierlistePanel createTurnierlistePanel() {
		return new PVTurnierlistePanel(this);
	}

	@Override
	protected MPGewinnInternDialog createMPGewinnInternDialog(
			MPTurnierErgebnis erg, Spieler spieler, MPGewinn mpGewinn) {
		// Both casts require the caller to pass PV result and gain objects; other subtypes throw
		// ClassCastException.
		return new PVGewinnInternDialog((PVTurnierErgebnis) erg, spieler, (PVGewinn) mpGewinn);
	}

	@Override
	public TableCellRenderer getMPTurnierErgebnisRenderer(
			TableCellRenderer headerRenderer) {
		return new PVTurnierErgebnisRenderer(headerRenderer);
	}

	@Override
	public void drucken(Spieler selectedSpieler) {
        PVAbrechnungDruckAuswahlDialog.Auswahl auswahl = new PVAbrechnungDruckAuswahlDialog(selectedSpieler).getResult();
        // A null choice prints nothing.
        if (auswahl != null) {
			// The four settlement choices set two flags: komplett adds the landscape detail pages,
			// and gastsammler is passed to both generators.
			switch (auswahl) {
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
					sammelzertifikatDrucken();
					break;
					
				case UEBERSICHT_SPIELER:
					sammelzertifikatDrucken(selectedSpieler);
					break;
			}
        }
	}

    /**
     * A null printer job ends the method without printing. The value is built once and shared by
     * the summary and detail generators, so both parts show the same data.
     */
    private void abrechnungDrucken(boolean komplett, boolean gastsammler) {
		PrinterJob pJob = PelmeTraUtilities.getPrinterJob(Masterpoints.SUMMATION("Points-Verts"));
		if (pJob != null) {
			HTMLPrintableBook book = new HTMLPrintableBook();
			HTMLDocumentWriter writer = new HTMLDocumentWriter();
			PVAbrechnungValue value = new PVAbrechnungValueFactory().create(getAbrechnung());
			// The summary always comes first, on A4 portrait with the default margin.
			new PVAbrechnungZusammenfassungHTMLGenerator(value, gastsammler, writer).generate();
			PageFormat pf = PrintUtilities.getPageFormatA4();
			PrintUtilities.applyPageMargin(pf, PageMargin.getDefaultMargin());
			book.append(new HTMLPrintable(writer), pf);
			if (komplett) {
				// A fresh writer is needed so the detail HTML is not appended to the summary
				// document already placed in the book.
				writer = new HTMLDocumentWriter();
				new PVAbrechnungHTMLGenerator(value, gastsammler, writer).generate();
				// The detail pages use A4 landscape, so the book mixes page formats but is sent as
				// a single print job.
				pf = PrintUtilities.getPageFormatA4Landscape();
				PrintUtilities.applyPageMargin(pf, PageMargin.getDefaultMargin());
				book.append(new HTMLPrintable(writer), pf);
			}
			PrintUtilities.print(book, pJob);
		}
	}

	/**
	 * Returns null when the factory gives no certificate value for the player; callers then skip
	 * that player.
	 */
	private HTMLPrintable sammelzertifikat(Spieler spieler) {
	 	HTMLDocumentWriter writer = new HTMLDocumentWriter();
		PVSammelzertifikatValue value = new PVSammelzertifikatValueFactory().create(getAbrechnung(), spieler);
		if (value == null) {
			return null;
		}
		 
	 	new PVSammelzertifikatHTMLGenerator(value, writer).generate();
		return new HTMLPrintable(writer);	    					
	}
	
	private void sammelzertifikatDrucken(Spieler spieler) {
	 	// The job name carries the player's display name to tell jobs apart.
	 	PrinterJob pJob = PelmeTraUtilities.getPrinterJob(Masterpoints.RESULT_SUMMARY() + " " + spieler.getDarstellung());
		if (pJob != null) {
			HTMLPrintable printable = sammelzertifikat(spieler);
			if (printable != null) {
				PrintUtilities.print(printable, pJob);
			}
		}		
	}
	
	private void sammelzertifikatDrucken() {
		// Cancelling or closing the dialog empties the selection, so this early return is how the
		// user aborts before any printer is requested.
		List<Spieler> sammler = showSammlerSelectionDialog();
		if (sammler.isEmpty()) {
			return;
		}
	 	final PrinterJob pJob = PelmeTraUtilities.getPrinterJob(Masterpoints.RESULT_SUMMARY());
		if (pJob != null) {
			// The loop runs inside the callable handed to PrintUtilities.print.
			Callable<Void> printCallable = new Callable<Void>() {
				@Override
				public Void call() throws Exception {
					// Progress runs from 0 to the number of players and is stepped once per
					// player, skipped ones included, so it reaches the end unless a soft interrupt
					// breaks the loop early.
					ProgressViewManager.setBounds(0, sammler.size());
					for (Spieler s : sammler) {
					 	// The interrupt is only checked between players, so a certificate already
					 	// being printed is finished.
					 	if (ThreadUtilities.isSoftInterrupted()) {
					       	break;
					    }
						// The same printer job is reused; each player gets its own job name and
						// printable and is printed separately.
						pJob.setJobName(Masterpoints.RESULT_SUMMARY() + "_" + s.getDarstellung());
						ProgressViewManager.setDetailText(Masterpoints.PRINT_RESULT_LIST_FOR() + " " + s.getDarstellung());
						final HTMLPrintable printable = sammelzertifikat(s);  
						if (printable != null) {
							pJob.setPrintable(printable);
							PrintUtilities.fixedPrint(pJob);    
						}
						ProgressViewManager.step();
					}
					return null;
				}};
			PrintUtilities.print(printCallable, true);
		}		
	}
	
	private List<Spieler> showSammlerSelectionDialog() {
		final CenteredDialog dialog = new CenteredDialog();
		dialog.setTitle(Masterpoints.SELECTION_OF_PLAYERS_FOR_PRINTING());
		dialog.setLayout(new BorderLayout());
		dialog.setAutoResizing(true);
		
		// Main and guest collectors are merged and sorted by Spieler's natural order, and every
		// entry starts out selected.
		List<Spieler> sammler = new ArrayList<Spieler>(getAbrechnung().getHauptsammler());
		sammler.addAll(getAbrechnung().getGastsammler());
		Collections.sort(sammler);
		final SelectionPanel<Spieler> selectionPanel = new SelectionPanel<Spieler>(sammler, true);
		selectionPanel.setSelectedAll(true);
		
		Dimension dim = Utilities.getScreenSize();
		// The dialog is limited to 85% of the screen, e.g. 1920x1080 gives at most 1632x918.
		int maxWidth = dim.width * 85 / 100;
		int maxHeight = dim.height * 85 / 100;
		int scrollbarWidth = new JScrollBar().getPreferredSize().width;
        // The panel's width leaves room for a vertical scrollbar, so showing one does not push the
        // content past the maximum width.
        selectionPanel.setMaximumWidth(maxWidth - scrollbarWidth);
    	JScrollPane scrollPane = Utilities.createScrollPane(selectionPanel, maxWidth, maxHeight);

        dialog.add(scrollPane, BorderLayout.CENTER);
        
        ButtonPanel buttonPanel = new ButtonPanel();
        
        JButton alleAuswaehlenButton = new JButton(new AbstractAction(Actions.SELECT_ALL()) {
                public void actionPerformed(ActionEvent e) {
                	selectionPanel.setSelectedAll(true);
                }
            });

        // Replaces the current selection with the main collectors only, rather than adding to it.
        JButton hauptsammlerButton = new JButton(new AbstractAction(Masterpoints.SELECT_MAIN_COLLECTORS()) {
                public void actionPerformed(ActionEvent e) {
                	selectionPanel.setSelectedAll(false);
                	for (Spieler spieler : getAbrechnung().getHauptsammler()) {
                		selectionPanel.setSelected(spieler, true);
                	}
                }
            });

        // The same for guest collectors: the selection is cleared first.
        JButton gastsammlerButton = new JButton(new AbstractAction(Masterpoints.SELECT_GUEST_COLLECTORS()) {
                public void actionPerformed(ActionEvent e) {
                	selectionPanel.setSelectedAll(false);
                	for (Spieler spieler : getAbrechnung().getGastsammler()) {
                		selectionPanel.setSelected(spieler, true);
                	}
                }
            });

        JButton leerenButton = new JButton(new AbstractAction(Actions.RESET_SELECTION()) {
                public void actionPerformed(ActionEvent e) {
                	selectionPanel.setSelectedAll(false);
                }
            });
        
        // OK only closes the dialog; the current selection is kept and returned.
        JButton okButton = new JButton(new AbstractAction(Basic.OK()) {
            public void actionPerformed(ActionEvent e) {
            	dialog.dispose();
            }
        });

        // Abbrechen leert die Auswahl, damit nichts gedruckt wird
        JButton cancelButton = new JButton(new AbstractAction(Basic.CANCEL()) {
            public void actionPerformed(ActionEvent e) {
            	selectionPanel.setSelectedAll(false);
            	dialog.dispose();
            }
        });

        buttonPanel.add(okButton);
        buttonPanel.add(cancelButton);
        buttonPanel.add(leerenButton);
        buttonPanel.add(alleAuswaehlenButton);
        buttonPanel.add(hauptsammlerButton);
        buttonPanel.add(gastsammlerButton);

        dialog.add(buttonPanel, BorderLayout.SOUTH);
        
        // Closing the window clears the selection like cancel does, so closing never prints.
        dialog.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				selectionPanel.setSelectedAll(false);
 			}
  		});
        dialog.showCentered();
        
        // The selection is read after showCentered returns; an empty list means nothing is
        // printed.
        return selectionPanel.getSelectedObjectsAsList();
	
	}

	@Override
	protected File getMPDirectory() {
		return CH_MPSystem.getPointsVertsDir();
	}

	@Override
	protected MPAbrechnung createNeueAbrechnung(File directory) {
		// A new settlement gets only its directory; all other constructor arguments are null.
		return new PVAbrechnung(null, null, null, null, null, null, null, directory);
	}

	@Override
	protected MPAbrechnung createNeueReiseAbrechnung() {
		// PV has no travel settlements; isBridgereiseEnabled returns false to match.
		throw new UnsupportedOperationException();
	}

	@Override
	protected MPAbrechnung getAbrechnung(File directory) {
		return PVAbrechnung.getAbrechnung(directory);
	}

	@Override
	protected MPTurnierErgebnisDialog createConfigManuellDialog(
			MPAbrechnung abrechnung, MPTurnierErgebnis erg) {
		// The settlement and result must be PV types, or the casts throw ClassCastException.
		return new PVTurnierErgebnisDialog((PVAbrechnung)abrechnung, (PVTurnierErgebnis)erg);
	}

	@Override
	protected boolean isBridgereiseEnabled() {
		return false;
	}

}

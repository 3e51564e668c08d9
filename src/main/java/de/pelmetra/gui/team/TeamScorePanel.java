/*
 * Shows the team scores of a team tournament group in an HTML-based panel, with a team chooser and
 * a round-range chooser above the view. A change in either chooser redraws the main panel, and
 * updateController then copies the current team and round range into the panel's controller.
 * Printing several teams builds a separate controller, sets it to each chosen team in turn and
 * adds that team's pages to one book, which is printed as a single job. HTML export also uses a
 * separate controller with the current round range, so the panel's own controller is left
 * unchanged. setMode hides the top row in display mode and enables the team chooser and single
 * printing only in component mode.
 */
package de.pelmetra.gui.team;

import de.pelmetra.PelmeTra;
import de.pelmetra.generation.style.TeamScoreStyle;
import de.pelmetra.generation.style.TeamScoreStyleSelectionDialog;
import de.pelmetra.gui.DurchgangRundenbereichAuswahlPanel;
import de.pelmetra.gui.HTMLBasedPanel;
import de.pelmetra.i18n.Actions;
import de.pelmetra.turnier.DurchgangRunde;
import de.pelmetra.turnier.team.Team;
import de.pelmetra.turnier.team.TeamturnierGruppe;
import de.pelmetra.util.PelmeTraUtilities;
import de.pelmetra.util.generation.HTMLDocumentWriter;
import de.pelmetra.util.print.HTMLPrintable;
import de.pelmetra.util.print.HTMLPrintableBook;
import de.pelmetra.util.print.PrintUtilities;
import de.pelmetra.util.swing.ApplicationFrame;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.print.PageFormat;
import java.awt.print.PrinterJob;
import java.io.File;
import java.util.List;

import javax.swing.Action;
import javax.swing.JPanel;
import javax.swing.event.ChangeListener;

/**
 * {@link Panel} zur Darstellung der Mannschaftswertungen.
 */
public class TeamScorePanel extends HTMLBasedPanel<TeamturnierGruppe, TeamScoreStyle, TeamScoreController>
{
	/**
	 * Panel zur Auswahl des Rundenbereichs.
	 */
	private final DurchgangRundenbereichAuswahlPanel rundenAuswahl;

	/**
	 * Panel zur Auswahl des gewünschten Teams.
	 */
	private final TeamAuswahlPanel auswahlPanel;

	/**
	 * Panel ganz oben.
	 */
	private final JPanel topPanel;

	/**
	 * Konstruktor.
	 * @param gruppe Teamturniergruppe
	 */
	public TeamScorePanel(TeamturnierGruppe gruppe)
	{
		// The base class keeps this controller as the field controller, which updateController and
		// createCopy use.
		super(new TeamScoreController(gruppe));
		// The inherited print-all action is relabelled, because here it prints a chosen set of
		// teams.
		printAllAction.putValue(Action.NAME, Actions.PRINT_SEVERAL());

		// Both choosers share this one listener, so changing either the team or the round range
		// redraws the view.
		ChangeListener changeListener = e -> updateHauptPanel();

		this.auswahlPanel = new TeamAuswahlPanel(gruppe);
		this.auswahlPanel.addChangeListener(changeListener);
		this.rundenAuswahl = new DurchgangRundenbereichAuswahlPanel(gruppe, true);
		this.rundenAuswahl.addChangeListener(changeListener);

		JPanel tPanel = new JPanel();
		tPanel.setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		// The 30 px right inset separates the two choosers, and weightx 1 gives the team chooser's
		// column any spare width while the round chooser keeps its preferred size.
		c.insets = new Insets(0, 0, 0, 30);
		c.anchor = GridBagConstraints.WEST;
		c.gridy = 0;
		c.gridx = 0;
		c.weightx = 1;
		tPanel.add(auswahlPanel, c);
		c.gridx++;
		c.insets = new Insets(0, 0, 0, 0);
		c.weightx = 0;
		tPanel.add(rundenAuswahl, c);

		// The chooser row sits in a second GridBagLayout panel with a CENTER anchor and a 3 px
		// margin, so it stays centred when the panel is widened.
		this.topPanel = new JPanel(new GridBagLayout());
		c.weightx = 1;
		c.anchor = GridBagConstraints.CENTER;
		c.gridx = 0;
		c.insets = new Insets(3, 3, 3, 3);
		topPanel.add(tPanel, c);

		add(topPanel, BorderLayout.NORTH);
	}

	@Override
	protected boolean alleDrucken()
	{
		// In read-only mode nothing is printed, and false tells the caller so.
		if (PelmeTra.isReadOnlyMode(false))
		{
			return false;
		}

		// This proposes a default sorting round just after the selected range. If all of round set
		// 2 out of 3 is selected, the default is set 3, round 1. If the range ends at round 4 of a
		// 7-round set, the default is round 5, and a range ending at round 7 stays at 7.
		int dg = rundenAuswahl.getDurchgang();
		DurchgangRunde dgRunde;
		if (rundenAuswahl.isVollerDurchgang() && gruppe.getAnzahlDurchgaenge() > dg)
		{
			dgRunde = new DurchgangRunde(dg + 1, 1);
		}
		else
		{
			dgRunde = new DurchgangRunde(dg, Math.min(rundenAuswahl.getBisRunde() + 1, gruppe.getDurchgang(dg).getRundenzahl()));
		}

		TeamScoreSelectionDialog selectionDialog = new TeamScoreSelectionDialog(gruppe, dgRunde);
		List<? extends Team> teams = selectionDialog.showAndGetResult();
		// An empty result means no team was chosen, and printing stops.
		if (teams.isEmpty())
		{
			return false;
		}
		// If a sorting round was chosen, the teams are ordered by the group's start-list
		// comparator for that round; otherwise the dialog's order is kept.
		selectionDialog.getDurchgangRunde().ifPresent(sortierungRunde -> teams.sort(gruppe.getDurchgang().getStartlisteTeamComparator(sortierungRunde.runde())));

		TeamScoreController controller = new TeamScoreController(gruppe);
		controller.setRunden(rundenAuswahl.getAbRunde(), rundenAuswahl.getBisRunde());

		PrinterJob pJob = PelmeTraUtilities.getPrinterJob(controller.getName());
		// If no printer job is returned, nothing is printed and false is returned.
		if (pJob != null)
		{
			// The finally block below restores the idle state even when building or printing the
			// book throws.
			ApplicationFrame.showBusy();
			try
			{
				// The style and page format are looked up once, so all teams are printed with the
				// same margins.
				TeamScoreStyle style = controller.getStyle(false);
				PageFormat pf = PrintUtilities.getDefaultPageFormat(pJob, style.margin);
				HTMLPrintableBook book = new HTMLPrintableBook();

				for (Team team : teams)
				{
					// The shared controller must be switched to the team before its writer is
					// created. A team whose writer is null adds no pages.
					controller.setTeam(team);
					HTMLDocumentWriter writer = controller.createHTMLDocumentWriter(false);
					if (writer != null)
					{
						book.append(new HTMLPrintable(writer), pf);
					}
				}
				PrintUtilities.print(book, pJob);

				return true;
			}
			finally
			{
				ApplicationFrame.showIdle();
			}
		}

		return false;
        }

	@Override
	protected File createHTML()
	{
		// HTML export is refused in read-only mode, and null is returned instead of a file.
		if (PelmeTra.isReadOnlyMode(false))
		{
			return null;
		}

		// A separate controller with no team set gets only the current round range, so the panel's
		// own controller is not touched.
		TeamScoreController controller = new TeamScoreController(gruppe);
		controller.setRunden(rundenAuswahl.getAbRunde(), rundenAuswahl.getBisRunde());
		return controller.createHTMLFile();
	}

	@Override
	protected void selectStyle()
	{
		new TeamScoreStyleSelectionDialog(TeamScoreStyle.getDefault());
	}

	@Override
	protected void updateController()
	{
		// A team is passed only in component mode. In the other modes the controller gets null.
		controller.setTeam(isComponentMode() ? auswahlPanel.getTeam() : null);
		controller.setRunden(rundenAuswahl.getAbRunde(), rundenAuswahl.getBisRunde());
	}

	/**
	 * Legt den Modus für das Panel fest.
	 * @param mode Modus
	 */
	@Override
	public void setMode(HTMLBasedPanel.Mode mode)
	{
		// The visibility flags are set before super.setMode, so the base class sees the final
		// layout.
		this.topPanel.setVisible(mode != HTMLBasedPanel.Mode.DISPLAY);
		this.auswahlPanel.setVisible(mode == HTMLBasedPanel.Mode.COMPONENT);
		this.printAction.setEnabled(mode == HTMLBasedPanel.Mode.COMPONENT);
		super.setMode(mode);
	}

	@Override
	public TeamScorePanel createCopy()
	{
		// The copy gets the same controller settings, round range and team selection as this
		// panel.
		TeamScorePanel panel = new TeamScorePanel(gruppe);
		controller.copyInto(panel.getController());
		rundenAuswahl.copyInto(panel.rundenAuswahl);
		auswahlPanel.copyInto(panel.auswahlPanel);
		return panel;
	}
}

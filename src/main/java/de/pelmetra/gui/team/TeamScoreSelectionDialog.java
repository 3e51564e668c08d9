package de.pelmetra.gui.team;

import de.pelmetra.gui.OptionalDurchgangRundeAuswahlPanel;
import de.pelmetra.i18n.BridgeTerms;
import de.pelmetra.i18n.Layout;
import de.pelmetra.i18n.Result;
import de.pelmetra.turnier.DurchgangRunde;
import de.pelmetra.turnier.team.Team;
import de.pelmetra.turnier.team.TeamturnierGruppe;
import de.pelmetra.util.Utilities;
import de.pelmetra.util.swing.SelectionDialog;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.Optional;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;

/**
 * Dialog zum Auswählen von Mannschaften, für die eine Wertung gedruckt werden soll, sowie einer Ranglistensortierungsrunde.
 */
public class TeamScoreSelectionDialog extends SelectionDialog<Team>
{
	/**
	 * Auswahl für Ranglistensortierung nach Durchgang und Runde.
	 */
	private OptionalDurchgangRundeAuswahlPanel dgRdAuswahl;

	/**
	 * Zentrales Panel mit der Auswahl.
	 */
	private JPanel centerPanel;

	/**
	 * Konstruktor.
	 * @param gruppe Gruppe
	 * @param dgRunde Standard für Runde, nach der jeweils sortiert werden soll
	 */
	public TeamScoreSelectionDialog(TeamturnierGruppe gruppe, DurchgangRunde dgRunde)
	{
		super(Result.PRINT_TEAM_SCORES(), gruppe.getTeams(), (button, team) -> button.setText(team.toLongString()));
		this.dgRdAuswahl = new OptionalDurchgangRundeAuswahlPanel(gruppe, BridgeTerms.TEAM_NUMBERS(), false);
		this.dgRdAuswahl.setDurchgangRunde(dgRunde);
		JPanel sortierungPanel = new JPanel(new GridBagLayout());

		GridBagConstraints c = new GridBagConstraints();
		c.gridy = 0;
		c.gridx = 0;
		// ipadx widens only the label; it is reset so the round selection gets no extra padding.
		c.ipadx = 20;
		sortierungPanel.add(new JLabel(Layout.ORDER() + ":"), c);
		c.ipadx = 0;
		c.gridx++;
		sortierungPanel.add(dgRdAuswahl, c);
	
		// centerPanel is assigned only in initMainLayout, which must already have run inside
		// super(...). The field has no initializer; adding one would overwrite that value with
		// null after the superclass constructor.
		centerPanel.add(sortierungPanel, BorderLayout.SOUTH);
	}

	@Override
	protected void initMainLayout()
	{
		Dimension dim = Utilities.getScreenSize();
		// The list is limited to 85 % of the screen. The selection width also leaves room for a
		// vertical scrollbar, so only vertical scrolling is needed. Example: a 1920-pixel screen
		// gives 1632 pixels, minus the scrollbar width.
		int maxWidth = dim.width * 85 / 100;
		int maxHeight = dim.height * 85 / 100;
		int scrollbarWidth = new JScrollBar().getPreferredSize().width;
		selectionPanel.setMaximumWidth(maxWidth - scrollbarWidth);
		JScrollPane scrollPane = Utilities.createScrollPane(selectionPanel, maxWidth, maxHeight);
		centerPanel = new JPanel(new BorderLayout());
		centerPanel.add(scrollPane, BorderLayout.CENTER);
		add(centerPanel, BorderLayout.CENTER);
	}
	/**
	 * Liefert ausgewählte Durchgang/Runde.
	 * @return ausgewählte Durchgang/Runde oder ein leeres {@link Optional}, wenn keine ausgewählt wurde
	 */
	public Optional<DurchgangRunde> getDurchgangRunde()
	{
		return dgRdAuswahl.getDurchgangRunde();
	}
}

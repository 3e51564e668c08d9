/*
 * Wraps an OptionalDurchgangRundeAuswahlPanel in a dialog with one Select button, which copies the
 * panel's choice into dgRd and closes the dialog. The static show method builds the dialog, sets
 * its title, shows it centred and returns getResult.
 */
package de.pelmetra.gui;

import de.pelmetra.turnier.DurchgangRunde;
import de.pelmetra.turnier.Gruppe;
import de.pelmetra.util.i18n.Basic;
import de.pelmetra.util.swing.ButtonPanel;
import de.pelmetra.util.swing.CenteredDialog;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.util.Optional;

import javax.swing.AbstractAction;
import javax.swing.JButton;

public class OptionalDurchgangRundeAuswahlDialog
	extends CenteredDialog
{
	private OptionalDurchgangRundeAuswahlPanel dgRdAuswahl;
	/**
	 * Stays null unless Select was pressed, so getResult can return null rather than an empty
	 * Optional.
	 */
	private Optional<DurchgangRunde> dgRd;

	public OptionalDurchgangRundeAuswahlDialog(Gruppe gruppe, String altOption)
	{
		// Delegates with fixDurchgang set to null.
		this(gruppe, altOption, null);
	}

	public OptionalDurchgangRundeAuswahlDialog(Gruppe gruppe, String altOption, Integer fixDurchgang)
	{
		this.dgRdAuswahl = new OptionalDurchgangRundeAuswahlPanel(gruppe, altOption, true, fixDurchgang);
		setLayout(new BorderLayout());
		add(dgRdAuswahl, BorderLayout.CENTER);
		ButtonPanel buttonPanel = new ButtonPanel();
		JButton auswahlButton = new JButton(new AbstractAction(Basic.SELECT())
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				dgRd = dgRdAuswahl.getDurchgangRunde();
				dispose();
			}
		});
		buttonPanel.add(auswahlButton);
		add(buttonPanel, BorderLayout.SOUTH);
	}

	public Optional<DurchgangRunde> getResult()
	{
		return dgRd;
	}

	public static Optional<DurchgangRunde> show(
		Gruppe gruppe, String title, String altOption, Integer fixDurchgang)
	{
		OptionalDurchgangRundeAuswahlDialog dlg
			= new OptionalDurchgangRundeAuswahlDialog(gruppe, altOption, fixDurchgang);
		dlg.setTitle(title);
		dlg.showCentered();
		return dlg.getResult();
	}
}

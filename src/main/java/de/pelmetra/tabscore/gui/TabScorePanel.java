/*
 * Swing panel for a TabScore scoring session, built on the shared external-score panel. It adds a
 * read-only field with the session's file name, sets up the close, settings and break-fix actions,
 * and supplies the TabScore versions of the session and of the section-selection dialog. The
 * break-fix wizard chooses between recovering newly picked sections, restarting TSS with recovery,
 * or restarting chosen sections from a given round. That choice depends on whether sections are
 * loaded, what the TSS check reports, and the user's answers. Failures in these steps are logged
 * to the session and shown as errors.
 */
package de.pelmetra.tabscore.gui;

import de.pelmetra.PelmeTra;
import de.pelmetra.external.score.ExternalScoreException;
import de.pelmetra.external.score.ExternalScoreSection;
import de.pelmetra.external.score.PelmeTraScoreSection;
import de.pelmetra.external.score.gui.ExternalScorePanel;
import de.pelmetra.external.score.gui.ScoreSectionAuswahlDialog;
import de.pelmetra.i18n.Bridgemate;
import de.pelmetra.i18n.Movements;
import de.pelmetra.i18n.Terms;
import de.pelmetra.movement.Begegnung;
import de.pelmetra.tabscore.TabScore;
import de.pelmetra.tabscore.TabScoreSession;
import de.pelmetra.util.i18n.Basic;
import de.pelmetra.util.swing.ApplicationFrame;
import de.pelmetra.util.swing.CloseAction;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class TabScorePanel extends ExternalScorePanel
{
	
    private JTextField databaseField;
	
	public TabScorePanel()
	{
		super();

		TabScore.getOrAskForTSSFile();
    }

	@Override
    protected TabScoreSession createSession()
    {
		return TabScoreSession.getSession();
    }

	@Override
    protected void initPanel()
    {
		super.initPanel();
        databaseField=new JTextField();
        databaseField.setEditable(false);
        add(databaseField,BorderLayout.NORTH);
    }

	@Override
    public void update()
    {
        // The file name is refreshed before the base update runs.
        databaseField.setText(((TabScoreSession)session).getFileName());
        super.update();
    }

	
	/* (non-Javadoc)
	 * @see de.pelmetra.external.score.gui.ExternalScorePanel#initActions()
	 */
	@Override
	protected void initActions()
	{
		closeAction=new CloseAction(this,Basic.OK());
		stoerungshelferAction=new AbstractAction(Bridgemate.BREAK_FIX()) {
			public void actionPerformed(ActionEvent e)
			{
				crashWizard();
			}
		};
		einstellungenAction=new AbstractAction(de.pelmetra.i18n.TabScore.TABSCORE_SETTINGS()) {
			public void actionPerformed(ActionEvent e)
			{
				// The dialog builds and shows itself in its constructor, so no reference is kept.
				new TabScoreEinstellungenDialog();
			}
		};
		// The three actions are assigned first, so they are already set when the base initActions
		// runs.
		super.initActions();
	}

	// Störungs-Assistent
	private void crashWizard()
	{
		// With no sections loaded there is nothing to restart, so the wizard offers to pick
		// sections and recover them. A null selection ends the wizard without recovery.
		if (session.getSections().isEmpty())	// Es sind keine Scoresections geladen
		{
			// Frage, ob Wizard überhaupt gestartet werden soll
			if (ApplicationFrame.showConfirmDialog(de.pelmetra.i18n.TabScore.CRASH_WIZARD(),de.pelmetra.i18n.TabScore.CRASH_WIZARD_TITLE(),JOptionPane.YES_NO_OPTION,JOptionPane.QUESTION_MESSAGE)!=JOptionPane.YES_OPTION) return;
			
			ApplicationFrame.showMessageDialog(Bridgemate.CRASH_WIZARD_SELECTION(),de.pelmetra.i18n.TabScore.CRASH_WIZARD_TITLE(),JOptionPane.INFORMATION_MESSAGE);
			ScoreSectionAuswahlDialog auswahlDialog=new TabScoreScoreSectionAuswahlDialog(session,null,true,false);
			final Map<Character,PelmeTraScoreSection>selection=auswahlDialog.getSelection();
			if (selection!=null)
			{
				recover(selection);
			}
		}
		else
		{
			// running is true or false when TSS can be checked, and stays null, meaning unknown,
			// when the check throws NoSuchMethodException.
			Boolean running=null;
			try
			{
				running=TabScore.testTSSRunning();
			}
			catch (NoSuchMethodException e)
			{
				running=null;
			}
			
			// TSS nochmal starten?
			if (!Boolean.FALSE.equals(running) && ApplicationFrame.showConfirmDialog(
					(running!=null?de.pelmetra.i18n.TabScore.CRASH_WIZARD_TSS_RUNNING()+"\n":"")+de.pelmetra.i18n.TabScore.CRASH_WIZARD_ASK_RESTART(),de.pelmetra.i18n.TabScore.CRASH_WIZARD_TITLE(),JOptionPane.YES_NO_OPTION,JOptionPane.QUESTION_MESSAGE)!=JOptionPane.YES_OPTION)
			{
				if (ApplicationFrame.showConfirmDialog(de.pelmetra.i18n.TabScore.CRASH_WIZARD_REINIT(),de.pelmetra.i18n.TabScore.CRASH_WIZARD_TITLE(),JOptionPane.YES_NO_OPTION,JOptionPane.QUESTION_MESSAGE)==JOptionPane.YES_OPTION)
				{
					// Rundeauswahl bei allen Sektionen
					Box restartBox=new Box(BoxLayout.Y_AXIS);
					List<ExternalScoreSection> sections=session.getSections();
					@SuppressWarnings("unchecked")
					final JComboBox<Object>[] roundComboBox=new JComboBox[sections.size()];
					for (int i=0; i<sections.size(); i++)
					{
						ExternalScoreSection section=sections.get(i);
						
						// höchste Rundennummer der Sektion ermitteln
						int runden=0;
						for (Begegnung b:section.getPelmeTraScoreSection().getBegegnungen())
						{
							if (b.getRunde()>runden) runden=b.getRunde();
						}
						// Auswahlbox 0, bei 1 anfangend nummeriert
						Object[] abRunde=new Object[runden+1];
						abRunde[0]="---";
						for (int r=1; r<=runden; r++) abRunde[r]=r;
						roundComboBox[i]=new JComboBox<Object>(abRunde);
						// Auswahl der Runde
						JPanel panel=new JPanel(new FlowLayout(FlowLayout.LEFT));
						panel.add(new JLabel(Movements.ROUND()));
						panel.add(roundComboBox[i]);
						panel.add(new JLabel(section.toString()));
						restartBox.add(panel);
					}
					
					if (ApplicationFrame.showOptionDialog(restartBox, de.pelmetra.i18n.TabScore.RESTART_ROUND(), JOptionPane.YES_NO_OPTION,JOptionPane.PLAIN_MESSAGE,null,new String[]{Basic.OK(),Basic.CANCEL()},null)==JOptionPane.YES_OPTION)
					{
						// Die Sektionen, die geändert wurden
						for (int i=0; i<sections.size(); i++)
						{
							// An index above 0 means the item is a round Integer, so the cast
							// below holds.
							if (roundComboBox[i].getSelectedIndex()>0)	// 0 ist keine Änderung
							{
								try
								{
									session.restartMovement(sections.get(i), (Integer)roundComboBox[i].getSelectedItem());
								}
								catch (ExternalScoreException e)
								{
			            			// A failure in one section is reported and the loop continues
			            			// with the remaining sections.
			            			session.logInfo(e);
			            			PelmeTra.showError(e);
								}
							}
						}
					}
				}
				else
				{
					// Declining both the restart and the reinitialisation ends with a regret
					// message that includes a support contact.
					ApplicationFrame.showMessageDialog(Bridgemate.CRASH_WIZARD_REGRET()+"\n"+Terms.E_MAIL()+": support@scoring-vendor.example",de.pelmetra.i18n.TabScore.CRASH_WIZARD_TITLE(),JOptionPane.INFORMATION_MESSAGE);
				}
			}
			else
			{
				neustartTSS((TabScoreSession)session);
			}
		}
	}

	// Ausgewählte Sektionen hinzufügen und wiederherstellen
	@Override
    protected void recover(final Map<Character, PelmeTraScoreSection> selection)
	{
		// Sections are added before recover so they take part in it; the success message appears
		// only when recover returns normally.
		session.addSections(selection);
		try
		{
			session.recover();
			ApplicationFrame.showMessageDialog(de.pelmetra.i18n.TabScore.CRASH_WIZARD_RECOVER(),de.pelmetra.i18n.TabScore.CRASH_WIZARD_TITLE(),JOptionPane.INFORMATION_MESSAGE);
		}
		catch (Exception e)
		{
			session.logInfo(e);
			PelmeTra.showError(e);
		}
	}

	private void neustartTSS(TabScoreSession session)
	{
		ApplicationFrame.showMessageDialog(de.pelmetra.i18n.TabScore.CRASH_WIZARD_RESTART(),de.pelmetra.i18n.TabScore.CRASH_WIZARD_TITLE(),JOptionPane.INFORMATION_MESSAGE);
		try
		{
			// The parameter shadows the panel's session field and is that same session cast to
			// TabScoreSession.
			session.recover();
		}
		catch (Exception e)
		{
			session.logInfo(e);
			PelmeTra.showError(e);
		}
	}

	@Override
    protected ScoreSectionAuswahlDialog createScoreSectionAuswahlDialog(Map<Character,PelmeTraScoreSection> preSelection, boolean recoverOption, boolean okOption)
	{
		return new TabScoreScoreSectionAuswahlDialog(session,preSelection,recoverOption,okOption);
    }

}

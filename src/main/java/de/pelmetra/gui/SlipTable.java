/*
 * Table of one slip's board results whose columns depend on the kind of tournament group, with
 * keyboard navigation between slips. The inner controller keeps its listener on the slip shown,
 * reloads all table data after structural changes and only refreshes rows otherwise. Home, End,
 * Page Up and Page Down move to the first, last, previous and next slip of the current division
 * through the navigator from setNavigator. The asterisk key opens a dialog that reads a slip
 * number and jumps to that slip when it exists. Without a navigator, no key changes the slip and
 * the edit-page moves return false.
 */
package de.pelmetra.gui;

import de.pelmetra.gui.scoretable.AusspielColumn;
import de.pelmetra.gui.scoretable.BoardNrColumn;
import de.pelmetra.gui.scoretable.IndividualMatchpunktColumn;
import de.pelmetra.gui.scoretable.IndividualPaarnummerColumn;
import de.pelmetra.gui.scoretable.KontraktErgebnisColumn;
import de.pelmetra.gui.scoretable.MatchpunktColumn;
import de.pelmetra.gui.scoretable.PaarnummerColumn;
import de.pelmetra.gui.scoretable.ScoreColumn;
import de.pelmetra.gui.scoretable.ScoregruppeColumn;
import de.pelmetra.gui.scoretable.TeamMatchpunktColumn;
import de.pelmetra.gui.scorezetteltable.ScorezettelController;
import de.pelmetra.gui.scorezetteltable.ScorezettelTable;
import de.pelmetra.gui.scorezetteltable.ScorezettelTableModel;
import de.pelmetra.i18n.ScoreEdit;
import de.pelmetra.i18n.Terms;
import de.pelmetra.scorezettel.Slip;
import de.pelmetra.scorezettel.SlipEvent;
import de.pelmetra.scorezettel.SlipListener;
import de.pelmetra.turnier.Gruppe;
import de.pelmetra.turnier.individual.IndividualturnierGruppe;
import de.pelmetra.turnier.team.TeamturnierGruppe;

import java.util.function.IntSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JOptionPane;

public class SlipTable extends ScorezettelTable<Slip>
{
  /**
   * Null until setNavigator is called; every navigation path checks it before use.
   */
  private SlipNavigator navigator;

  private class SlipController extends ScorezettelController<Slip>
  {
    private final SlipListener slipListener = new SlipListener()
    {
      @Override
      public void changed(SlipEvent e)
      {
        // Structural changes need a full reload of the table data; other changes only refresh the
        // existing rows.
        if (e.isStrukturGeaendert())
          updateTableData();
        else
          updateTableRows();
      }
    };

    @Override
    protected void addScorezettelListener(Slip slip)
    {
      slip.addSlipListener(slipListener);
    }

    @Override
    protected void removeScorezettelListener(Slip slip)
    {
      slip.removeSlipListener(slipListener);
    }

    public SlipController()
    {
      super(SlipTable.this);
    }

    /**
     * Each navigation key first stops editing, then moves within the current division (inAbteilung
     * true).
     */
    @Override
    protected void keyHome()
    {
      stopEdit();
      if (navigator != null)
        navigator.ersterSlip(true);
    }

    @Override
    protected void keyEnd()
    {
      stopEdit();
      if (navigator != null)
        navigator.letzterSlip(true);
    }

    @Override
    protected void keyPageUp()
    {
      stopEdit();
      if (navigator != null)
        navigator.vorigerSlip(true);
    }

    @Override
    protected void keyPageDown()
    {
      stopEdit();
      if (navigator != null)
        navigator.naechsterSlip(true);
    }

    @Override
    protected void keyAsterisk()
    {
      if (navigator != null)
      {
        stopEdit();
        // cancelFlag belongs to the controller base class; while it is set, no dialog opens.
        if (!cancelFlag)
        {
          String eingabe = JOptionPane.showInputDialog(SlipTable.this, ScoreEdit.ENTER_SLIP_NUMBER(), Terms.CHANGE(),
              JOptionPane.QUESTION_MESSAGE);
          if (eingabe != null)
          {
            eingabe = eingabe.trim();
            // Reads an optional round, optional non-word separators, an optional division letter
            // and an optional table: "3-B12" gives round 3, division B, table 12; "5-7" gives
            // groups "5", "" and "7"; "5" fills only group 1. A space right before the table
            // number makes the match fail, so the input is ignored.
            Pattern pattern = Pattern.compile("(\\d*)\\W*([a-zA-Z]?)(\\d*)");
            Matcher matcher = pattern.matcher(eingabe);
            if (matcher.matches())
            {
              String group1 = matcher.group(1);
              String group2 = matcher.group(2);
              String group3 = matcher.group(3);
              try
              {
              // Empty input matches with all three groups empty and is ignored.
              if (group1.length() > 0 || group2.length() > 0 || group3.length() > 0)
              {
                int abteilung;
                int rundenNr;
                int tischNr;
                if (group2.length() > 0) // es wurde ein Buchstabe angegegeben
                {
                  // Letters count divisions from 0, case-insensitively: A or a is 0, B is 1.
                  abteilung = Character.toUpperCase(group2.charAt(0)) - 'A';
                  if (group1.length() > 0) // es wurde eine Runde angegeben
                  {
                    rundenNr = Integer.parseInt(group1);
                  }
                  else
                  {
                    // Runde wird aus akt. Slip beziehen
                    rundenNr = SlipTable.this.getScorezettel().getRunde();
                  }
                  if (group3.length() > 0) // es wurde ein Tisch angegeben
                  {
                    tischNr = Integer.parseInt(group3);
                  }
                  else
                  {
                    // Tisch wird aus akt. Slip beziehen
                    tischNr = SlipTable.this.getScorezettel().getTisch();
                  }
                }
                else
                // Abteilung wird aus aktuellem Slip beziehen
                {
                  abteilung = SlipTable.this.getScorezettel().getAbteilung();
                  // Without a letter, "5-7" means round 5, table 7 in the current division; "-7"
                  // leaves group 1 empty, so parseInt throws and the catch drops the input.
                  if (group3.length() > 0) // Runde und Tisch wurden
                                           // angegeben
                  {
                    rundenNr = Integer.parseInt(group1);
                    tischNr = Integer.parseInt(group3);
                  }
                  else
                  // eine Zahl wurde angegeben; diese interpretieren auf den
                  // Tisch (Runde wird aus aktuellem Slip bezogen)
                  {
                    // A single number is a table: "12" means table 12 in the current round and
                    // division.
                    rundenNr = SlipTable.this.getScorezettel().getRunde();
                    tischNr = Integer.parseInt(group1);
                  }
                }
                // einen Slip finden, der genau diese Parameter erfuellt
                if (rundenNr < 1 || rundenNr > SlipTable.this.navigator.getMaxRundenNr()
                    || tischNr < SlipTable.this.navigator.getMinTischFuerAbteilung(abteilung)
                    || tischNr > SlipTable.this.navigator.getMaxTischFuerAbteilung(abteilung))
                {
                  // angegebene Runde nicht vorhanden oder
                  // Tisch in dieser Abteilung nicht vorhanden
                }
                else
                {
                  Slip slip = SlipTable.this.navigator.getSlip(rundenNr, abteilung, tischNr);
                  // Even within range, the position may have no slip, and then the cursor stays.
                  if (slip != null)
                  {
                    SlipTable.this.navigator.setAktuellenSlip(slip);
                  }
                }
              }
              }
              catch (NumberFormatException ex)
              {
                // Input that cannot be read as a number is ignored.
              }
            }
          }
        }
      }
    }

    /**
     * nächsten unvollständigen Slip suchen und editieren
     */
    @Override
    protected boolean toNextEditPage()
    {
      // Searches forward in the current division for a slip that is not completed, without a
      // forced move; it returns true whenever a navigator exists, even if the slip stays the same.
      if (navigator != null)
      {
        navigator.naechsterUnkompletterSlip(true, false);
        return true;
      }
      else
        return false;
    }

    /**
     * vorherigen unvollständigen Slip suchen und editieren
     */
    @Override
    protected boolean toPreviousEditPage()
    {
      // The same search run backward, again returning true as soon as a navigator is present.
      if (navigator != null)
      {
        navigator.vorigerUnkompletterSlip(true, false);
        return true;
      }
      else
        return false;
    }
  }

  public SlipTable(Slip slip)
  {
    super(slip);
  }

  @Override
  protected SlipTableModel createModel()
  {
    return new SlipTableModel();
  }

  @Override
  protected SlipController createController()
  {
    return new SlipController();
  }

  public void setNavigator(SlipNavigator navigator)
  {
    this.navigator = navigator;
  }

  private class SlipTableModel extends ScorezettelTableModel
  {
    protected SlipTableModel()
    {
      super(SlipTable.this);
    }

    @Override
    protected void initColumns()
    {
      // Columns built with true before the two score columns mirror those built with false after
      // them, around the score group and the optional contract and lead columns.
      Gruppe gruppe = getGruppe();
      // The supplier defers reading the decimal places until a column asks for them.
      IntSupplier anzeigeScale = () -> gruppe.getScoreverfahren().getBoardSummiertAnzeigeNachkommastellen();
      // Stays null outside team groups; both team columns are added only inside the team check,
      // after it has been assigned.
      IntSupplier teamAnzScale = null;
      addColumn(new BoardNrColumn());
      if (gruppe instanceof IndividualturnierGruppe)
      {
        addColumn(new IndividualMatchpunktColumn(true, anzeigeScale));
      }
      else
      {
        addColumn(new MatchpunktColumn(true, anzeigeScale));
      }
      if (gruppe instanceof TeamturnierGruppe)
      {
        teamAnzScale = () -> ((TeamturnierGruppe) gruppe).getTeamScoreverfahren().getSekundaerAnzeigeNachkommastellen();
        addColumn(new TeamMatchpunktColumn(true, teamAnzScale));
      }
      if (gruppe instanceof IndividualturnierGruppe)
      {
        // Individual groups show two player-number columns for each side in place of one
        // pair-number column.
        addColumn(new IndividualPaarnummerColumn(true, true));
        addColumn(new IndividualPaarnummerColumn(true, false));
      }
      else
      {
        addColumn(new PaarnummerColumn(true));
      }
      addColumn(new ScoregruppeColumn());
      // The lead column can appear only together with the contract column.
      if (gruppe.sollKontraktAnzeigen())
      {
        addColumn(new KontraktErgebnisColumn());
        if (gruppe.sollAusspielAnzeigen())
          addColumn(new AusspielColumn());
      }
      addColumn(new ScoreColumn(true, true));
      addColumn(new ScoreColumn(false, true));
      if (gruppe instanceof IndividualturnierGruppe)
      {
        addColumn(new IndividualPaarnummerColumn(false, true));
        addColumn(new IndividualPaarnummerColumn(false, false));
      }
      else
      {
        addColumn(new PaarnummerColumn(false));
      }
      if (gruppe instanceof TeamturnierGruppe)
      {
        addColumn(new TeamMatchpunktColumn(false, teamAnzScale));
      }
      if (gruppe instanceof IndividualturnierGruppe)
      {
        addColumn(new IndividualMatchpunktColumn(false, anzeigeScale));
      }
      else
      {
        addColumn(new MatchpunktColumn(false, anzeigeScale));
      }
    }
  }
}

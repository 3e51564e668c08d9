/*
 * Shows the matches and byes of the navigator's current round in a Swing table, with one row per
 * match followed by one row per bye. The inner model reads matches, byes and round from the
 * MatchNavigator, and it rebuilds the column model only when the largest segment count or the
 * carry-over flag changes. Selection runs both ways: selecting a row sets the navigator's current
 * match, and navigator events reselect the row or rebuild the table. A right-click popup writes
 * one segment's deals and contracts as a LIN file. The model listens for result changes only
 * between addNotify and removeNotify.
 */
package de.pelmetra.gui.team;

import de.pelmetra.PelmeTra;
import de.pelmetra.bridge.Deal;
import de.pelmetra.bridge.Direction;
import de.pelmetra.bridge.PlayedContract;
import de.pelmetra.bridge.generation.LINCodeGenerator;
import de.pelmetra.gui.UIProperties;
import de.pelmetra.gui.laf.Styler;
import de.pelmetra.i18n.BridgeTerms;
import de.pelmetra.i18n.Movements;
import de.pelmetra.i18n.Result;
import de.pelmetra.preferences.NamenPreferences;
import de.pelmetra.score.ErgebnisEvent;
import de.pelmetra.score.ErgebnisListener;
import de.pelmetra.score.MatchBoardErgebnissumme;
import de.pelmetra.score.MatchResultat;
import de.pelmetra.score.MatchWertung;
import de.pelmetra.score.team.method.BoardAMatchScoreverfahren;
import de.pelmetra.score.team.method.TeamScoreverfahren;
import de.pelmetra.scorezettel.Board;
import de.pelmetra.turnier.DealSet;
import de.pelmetra.turnier.team.BegegnungMatch;
import de.pelmetra.turnier.team.Bye;
import de.pelmetra.turnier.team.Match;
import de.pelmetra.turnier.team.MatchBoardInfo;
import de.pelmetra.turnier.team.Team;
import de.pelmetra.turnier.team.TeamDurchgang;
import de.pelmetra.util.FixedDecimal;
import de.pelmetra.util.Utilities;
import de.pelmetra.util.generation.FileCodeWriter;
import de.pelmetra.util.i18n.Basic;
import de.pelmetra.util.i18n.Util;
import de.pelmetra.util.swing.ApplicationFrame;
import de.pelmetra.util.swing.EnhancedTable;
import de.pelmetra.util.swing.TableCellAlignRenderer;
import de.pelmetra.util.swing.TableCellCenteredSubstringRenderer;
import de.pelmetra.verwaltung.Spieler;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Objects;
import java.util.stream.Stream;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * Tabelle mit den Matches und Byes der aktuellen Runde.
 */

public class TeamRundenTable extends EnhancedTable implements MatchNavigatorListener
{
  /**
   * Model indices of the four leading columns, which are always present; carry-over and segment
   * columns follow from index 4.
   */
  private static final int TISCH_COL = 0;
  private static final int TEAM_NRS_COL = 1;
  private static final int HOME_TEAM_COL = 2;
  private static final int VISITING_TEAM_COL = 3;
  /**
   * The trailing columns have no fixed index because a variable number of columns comes before
   * them, so these negative values count from the end, like the getColumnCount() - 3, - 2 and - 1
   * checks in the model.
   */
  private static final int GESAMT_COL = -3;
  private static final int SIEGPUNKTE_COL = -2;
  private static final int BOARDS_COL = -1;

  /**
   * Fetched once when the class loads and shared by every table instance and renderer.
   */
  private static Font font = Styler.get().getDefaultFont();
  private static Font boldFont = Styler.get().getBoldFont();

  /**
   * Centers "home - visiting" team numbers on the dash, in bold.
   */
  private static class TeamNrsRenderer extends TableCellCenteredSubstringRenderer
  {
    TeamNrsRenderer()
    {
      super("-", boldFont);
    }
  }

  private static class SiegpunkteRenderer extends TableCellCenteredSubstringRenderer
  {
    SiegpunkteRenderer()
    {
      super("-", boldFont);
    }

    /**
     * Turns a match result into its text and a bye's MatchWertung into its formatted win points,
     * so that the superclass can center the text on "-"; other values pass through unchanged.
     */
    public JComponent getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
        int row, int column)
    {
      if (value instanceof MatchResultat) value = value.toString();
      else if (value instanceof MatchWertung) value = ((MatchWertung)value).getSiegpunkte().formatted();
      return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
    }
  }

  /**
   * An inner, non-static class because each render reads the display decimals from this table's
   * navigator.
   */
  private class ImpRenderer extends TableCellCenteredSubstringRenderer
  {
    ImpRenderer()
    {
      this(null);      
    }
    
    /**
     * The bold variant renders the result column, and the plain one renders the carry-over and
     * segment columns.
     */
    ImpRenderer(Font font)
    {
      super(":", font);      
    }
    
    public JComponent getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
        boolean hasFocus, int row, int column)
    {
      int scale = getSekundaerAnzeigeNachkommastellen();
      // The component is reused for every cell, so a color set for one cell, such as the white
      // from modifyRendererComp, would otherwise carry over to later cells.
      setForeground(Color.BLACK);
      if (value instanceof MatchBoardErgebnissumme)
      {
        // Scales to the scoring method's display decimals before formatting; an empty sum shows as
        // a blank cell rather than as "0 : 0".
        MatchBoardErgebnissumme scaled = ((MatchBoardErgebnissumme)value).scale(scale);
        String text = scaled.isEmpty() ? "" : scaled.toString();
        JLabel mainLabel = (JLabel)super.getTableCellRendererComponent(table, text, isSelected, hasFocus, row, column);
        // A split sum gets a second line with the reversed text, also centered on ":", and both
        // lines are stacked in a two-row grid.
        if (scaled.isSplitted())
        {
        	String reversedText = scaled.reverseString();
        	JLabel reverseLabel = new JLabel(reversedText);
        	reverseLabel.setOpaque(true);
        	reverseLabel.setFont(mainLabel.getFont());
        	reverseLabel.setBackground(mainLabel.getBackground());
        	reverseLabel.setForeground(mainLabel.getForeground());
        	Utilities.centerLabel(reverseLabel, ":");
        	// Passes background and foreground changes on to both labels, so selection colors and
        	// the red highlight applied to the returned panel reach the visible text.
        	JPanel panel = new JPanel()
        	{
        		public void setBackground(Color bg)
        		{
        			super.setBackground(bg);
        			for (Component c : getComponents()) c.setBackground(bg);
        		}
        		public void setForeground(Color fg)
        		{
        			super.setForeground(fg);
        			for (Component c : getComponents()) c.setForeground(fg);
        		}
        	};
        	panel.setLayout(new GridLayout(2, 1));
        	panel.add(mainLabel);
        	panel.add(reverseLabel);
        	return panel;
        }
        return mainLabel;
      }
      // Covers null cells and the "---" text for a segment the match does not have.
      return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
    }
  }

  private final MatchNavigator navigator;
  private final TeamRundenTableModel model;

  private TableCellRenderer teamNrsRenderer = new TeamNrsRenderer();
  /**
   * Team names in the home and visiting columns.
   */
  private TableCellRenderer teamRenderer = new TeamTableCellRenderer(2, UIProperties.getFontSize() / 2);
  private TableCellRenderer siegpunkteRenderer = new SiegpunkteRenderer();
  private TableCellRenderer impRenderer = new ImpRenderer();
  /**
   * Same ":" centering as the segment columns, but in bold for the result column.
   */
  private TableCellRenderer gesamtRenderer = new ImpRenderer(boldFont);
  private TableCellRenderer centerRenderer = new TableCellAlignRenderer(SwingConstants.CENTER, UIProperties.getFontSize() / 2);
  private TableCellRenderer rightPadRenderer = new TableCellAlignRenderer(SwingConstants.RIGHT, UIProperties.getFontSize() / 2);

  public TeamRundenTable(MatchNavigator navigator)
  {
    // Must be set before the model is built, since the model constructor already reads from the
    // navigator.
    this.navigator = navigator;

    // The model constructor installs the first column model, because maxAnzSegmente starts at -1
    // and always differs from the computed value, so the columns exist before setModel.
    model = new TeamRundenTableModel();

    // Columns come only from updateColumnModel; with auto-creation on, every
    // fireTableStructureChanged would replace them with default columns that have no renderers.
    setAutoCreateColumnsFromModel(false);
    setAutoResizeMode(AUTO_RESIZE_OFF);
    setFont(font);
    setModel(model);
    setRowSelectionAllowed(true);
    setColumnSelectionAllowed(false);
    setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    // modifyRendererComp passes view column indices to columnIndexToSegment, which expects model
    // indices; with reordering off, the two are equal.
    getTableHeader().setReorderingAllowed(false);
    setFocusable(false);
    setMinimumScrollableHeight(0);
    setTableHeaderAlignment(SwingConstants.CENTER);

    getSelectionModel().addListSelectionListener(new ListSelectionListener()
    {
      public void valueChanged(ListSelectionEvent e)
      {
        int row = getSelectedRow();
        // An empty selection, for example after a structure change, is restored from the
        // navigator's current match instead of clearing it.
        if (row < 0) updateSelection();
        else
        {
          int index = convertRowIndexToModel(row);
          // Rows past the matches are byes, so selecting a bye sets the current match to null.
          Match match = (index < model.matches.size()) ? model.matches.get(index) : null;
          TeamRundenTable.this.navigator.setAktuellesMatch(match);
        }
      }
    });

    updateSelection();

    adaptTableColumns();

    addMouseListener(new MouseAdapter()
    {
      public void mouseClicked(MouseEvent e)
      {
        if (SwingUtilities.isRightMouseButton(e))
        {
          Match match = getMatch(e);
          if (match != null) showPopup(e.getPoint(), match);
        }
        if (SwingUtilities.isLeftMouseButton(e))
        {
          Match match = getMatch(e);
          if (match != null)
          {
            int col = columnAtPoint(e.getPoint());
            if (col >= 0)
            {
              int index = convertColumnIndexToModel(col);
              // Example: with carry-over present, model column 5 maps to segment 1. Only segments
              // 1 to the match's own count are passed on, so clicking the carry-over column (0), a
              // fixed column (-1) or a segment this match lacks does nothing.
              int segment = model.columnIndexToSegment(index);
              if (segment >= 1 && segment <= match.getAnzahlSegmente()) navigator.setAktuellesSegment(segment);
            }
            // A double click first selects the segment as above and then brings the match's input
            // frame forward.
            if (e.getClickCount() > 1)
            {
              // Activate the EingabeFrame.
              ((TeamDesktop)match.getDurchgang().getDesktop()).activateMatchEingabeFrame();
            }
          }
        }
      }

      private Match getMatch(MouseEvent e)
      {
        int row = rowAtPoint(e.getPoint());
        if (row >= 0)
        {
          int index = convertRowIndexToModel(row);
          // Bye rows and clicks below the last row yield null, so they get neither a popup nor a
          // segment change.
          if (index >= 0 && index < model.matches.size()) return model.matches.get(index);
        }
        return null;
      }
    });
  }

  /**
   * Adds one menu item per segment whose board series has a deal set, and shows the menu only if
   * at least one item was added.
   */
  private void showPopup(Point point, final Match match)
  {
    JPopupMenu popupMenu = new JPopupMenu();

    boolean showPopup = false;

    for (int i = 1; i <= match.getAnzahlSegmente(); i++)
    {
      final Match.Segment segment = match.getSegment(i);
      if (segment.getBoardserie().getDealSet() != null)
      {
        popupMenu.add(new JMenuItem(new AbstractAction(BridgeTerms.VUGRAPH() + " " + BridgeTerms.SEGMENT() + " " + segment.getNr())
        {
          public void actionPerformed(ActionEvent e)
          {
            DealSet dealSet = segment.getBoardserie().getDealSet();
            // Looks up each board's deal by board number and drops boards the deal set does not
            // contain, so the list can be shorter than the contract arrays below.
            List<Deal> deals = segment.getBoards().stream().mapToInt(Board::getNummer).mapToObj(dealSet::getDeal)
                .filter(Objects::nonNull).toList();
            TeamDurchgang durchgang = match.getDurchgang();
            String event = durchgang.getGruppe().getTurnier().getName() + " " + match.getRundeOpen() + "/" + durchgang.getRundenzahl();
            // Commas are replaced by spaces in the event and team texts, because the LIN notation
            // separates values with commas.
            event = event.replaceAll(",", " ");
            String segm = BridgeTerms.SEGMENT() + " " + segment.getNr();
            String homeTeam = match.getHomeTeam().toString().replaceAll(",", " ");
            String visitingTeam = match.getVisitingTeam().toString().replaceAll(",", " ");
            Match.Segment.LineUp lineUp = segment.getLineUp();
            // Open room: home North/South against visiting East/West; closed room: visiting
            // North/South against home East/West. An empty seat is written as its direction name.
            String on = getName(lineUp.getHomeNord(), lineUp, Direction.NORTH.toString());
            String os = getName(lineUp.getHomeSued(), lineUp, Direction.SOUTH.toString());
            String oo = getName(lineUp.getVisitingOst(), lineUp, Direction.EAST.toString());
            String ow = getName(lineUp.getVisitingWest(), lineUp, Direction.WEST.toString());
            String cn = getName(lineUp.getVisitingNord(), lineUp, Direction.NORTH.toString());
            String cs = getName(lineUp.getVisitingSued(), lineUp, Direction.SOUTH.toString());
            String co = getName(lineUp.getHomeOst(), lineUp, Direction.EAST.toString());
            String cw = getName(lineUp.getHomeWest(), lineUp, Direction.WEST.toString());
            // Null when the user cancels the dialog, in which case nothing is written.
            File file = getLINFile(homeTeam + "-" + visitingTeam + " " + Movements.ROUND() + " " +
                match.getRundeOpen() + " " + segm + ".lin");
            TeamScoreverfahren tsvf = durchgang.getGruppe().getTeamScoreverfahren();
            // Both carry-overs start at zero with the method's secondary decimals, so that adding
            // the match carry-overs keeps that scale.
            FixedDecimal coHome = new FixedDecimal(0, tsvf.getSekundaerNachkommastellen());
            FixedDecimal coVisiting = coHome;
            if (match.getCarryOverHome() != null) coHome = coHome.add(match.getCarryOverHome());
            if (match.getCarryOverVisiting() != null) coVisiting = coVisiting.add(match.getCarryOverVisiting());
            // Except in board-a-match scoring, the carry-over into a segment also adds the earlier
            // segments' plus points. For segment 3, for example, the plus points of segments 1 and
            // 2 are added, with the visiting side taken from the reversed sums.
            if (!(durchgang.getGruppe().getTeamScoreverfahren() instanceof BoardAMatchScoreverfahren))
            {
              for (int i = 1; i < segment.getNr(); i++)
              {
                MatchBoardErgebnissumme segErg = match.getSegment(i).getErgebnissumme();
                coHome = coHome.add(segErg.getPlusPunkte());
                coVisiting = coVisiting.add(segErg.reverse().getPlusPunkte());
              }
            }
            // Filled in getMatchBoardInfos order, with the open and closed contracts of a board at
            // the same index.
            PlayedContract[] openContracts = new PlayedContract[segment.getAnzahlBoards()];
            PlayedContract[] closedContracts = new PlayedContract[segment.getAnzahlBoards()];
            int i = 0;
            for (MatchBoardInfo mbi : segment.getMatchBoardInfos())
            {
              openContracts[i] = mbi.getOpen().getKontrakt();
              closedContracts[i++] = mbi.getClosed().getKontrakt();
            }
            if (file != null)
            {
              FileCodeWriter fcw = new FileCodeWriter(file);
              new LINCodeGenerator(fcw, event, segm, homeTeam, visitingTeam,
                  coHome.intValue(), coVisiting.intValue(), on, os, oo, ow, cn, cs, co, cw, deals, openContracts,
                  closedContracts);
              try
              {
                fcw.writeFile();
              }
              catch (IOException ex)
              {
                PelmeTra.showError(Util.SAVE_FILE_ERROR());
              }
            }
          }

          // Chooses the shortest form that tells this player apart from the others in the line-up.
          // It tries surname first, then initials, and falls back to first name and surname. For
          // example, two players with the same surname but different initials get initials.
          private String getName(Spieler spieler, Match.Segment.LineUp lineUp, String subst)
          {
            if (spieler == null) return subst;
            NamenPreferences.DarstellungModus modus = Stream.of(NamenPreferences.DarstellungModus.NACHNAME,
                NamenPreferences.DarstellungModus.INITIALEN).filter(m ->
                  {
                    String darst = spieler.getDarstellung("", "", m, false, false, false);
                    return Stream.of(lineUp.getHomeNord(), lineUp.getHomeSued(), lineUp.getHomeOst(), lineUp.getHomeWest(),
                        lineUp.getVisitingNord(), lineUp.getVisitingSued(), lineUp.getVisitingOst(), lineUp.getVisitingWest()).filter(Objects::nonNull)
                        .filter(s -> s != spieler).map(s -> s.getDarstellung("", "", m, false, false, false))
                        .noneMatch(darst::equals);
                  }).findFirst().orElse(NamenPreferences.DarstellungModus.VORNAME_NACHNAME);
            return spieler.getDarstellung("", "", modus, false, false, false);
          }
        }));
        showPopup = true;
      }
    }
    if (showPopup) popupMenu.show(TeamRundenTable.this, point.x, point.y);
  }

  /**
   * Save dialog limited to the LIN filter, with a name proposed from the given text. It returns
   * the chosen file as is, without adding a .lin suffix, or null if the dialog is not approved.
   */
  private File getLINFile(String filename)
  {
    // Create a file chooser
    final JFileChooser fc = new JFileChooser();
    fc.setDialogTitle(Basic.SAVE());
    fc.setAcceptAllFileFilterUsed(false);
    fc.setFileSelectionMode(JFileChooser.FILES_ONLY);

    // Add a custom file filter and disable the default
    // (Accept All) file filter.
    FileFilter linFilter = new FileNameExtensionFilter("LIN - Bridge Base Online Notation", "lin");
    fc.addChoosableFileFilter(linFilter);

    File file = new File(Utilities.convertToFileName(filename));
    fc.setSelectedFile(file);
    int returnVal = fc.showSaveDialog(ApplicationFrame.getActiveFrame());
    if (returnVal == JFileChooser.APPROVE_OPTION)
    {
      return fc.getSelectedFile();
    }
    return null;
  }
  
  /**
   * Read on every render, so the cells follow the scoring method's current setting.
   */
  private int getSekundaerAnzeigeNachkommastellen()
  {
    return navigator.getDurchgang().getGruppe().getTeamScoreverfahren().getSekundaerAnzeigeNachkommastellen();
  }

  /**
   * Builds a new column model with widths measured from prototype texts. For 2 segments with
   * carry-over, the model indices are 0 to 3 fixed, 4 carry-over, 5 and 6 segments, 7 result, 8
   * win points and 9 boards. With no segment columns and no carry-over, the result column lands at
   * 4.
   */
  private void updateColumnModel(int anzSegmente, boolean carryOver)
  {
    TableColumnModel colModel = new DefaultTableColumnModel();

    Dimension tischDim = Utilities.getPrototypeDim(this, centerRenderer, "99 / 99");
    Dimension teamNrsDim = Utilities.getPrototypeDim(this, teamNrsRenderer, "99 - 99");
    Dimension teamDim = Utilities.getPrototypeDim(this, teamRenderer, "Team Prof. Schneidewohl-Squeezenie");
    Dimension impDim = Utilities.getPrototypeDim(this, impRenderer, "999 : 999");
    Dimension gesamtDim = Utilities.getPrototypeDim(this, gesamtRenderer, "999 : 999");
    Dimension siegpunkteDim = Utilities.getPrototypeDim(this, siegpunkteRenderer, "10,00 - 10,00");
    Dimension boardsDim = Utilities.getPrototypeDim(this, rightPadRenderer, "999");

    // Adds 10 pixels of padding beyond the intercell spacing to every column.
    int icsw = getIntercellSpacing().width + 10;

    TableColumn tischCol = new TableColumn(TISCH_COL, tischDim.width + icsw);
    tischCol.setMinWidth(tischDim.width + icsw);
    tischCol.setCellRenderer(centerRenderer);
    tischCol.setHeaderValue(Movements.TABLE());
    colModel.addColumn(tischCol);
    TableColumn teamNrsCol = new TableColumn(TEAM_NRS_COL, teamNrsDim.width + icsw);
    teamNrsCol.setMinWidth(teamNrsDim.width + icsw);
    teamNrsCol.setCellRenderer(teamNrsRenderer);
    teamNrsCol.setHeaderValue(BridgeTerms.MATCH());
    colModel.addColumn(teamNrsCol);
    TableColumn homeTeamCol = new TableColumn(HOME_TEAM_COL, teamDim.width + icsw);
    // Team columns may shrink to half the prototype width, since long names are the first to give
    // way.
    homeTeamCol.setMinWidth(teamDim.width / 2 + icsw);
    homeTeamCol.setCellRenderer(teamRenderer);
    homeTeamCol.setHeaderValue(BridgeTerms.HOME());
    colModel.addColumn(homeTeamCol);
    TableColumn visitingTeamCol = new TableColumn(VISITING_TEAM_COL, teamDim.width + icsw);
    visitingTeamCol.setMinWidth(teamDim.width / 2 + icsw);
    visitingTeamCol.setCellRenderer(teamRenderer);
    visitingTeamCol.setHeaderValue(BridgeTerms.VISITING());
    colModel.addColumn(visitingTeamCol);
    // Tracks the last model index used so far, so the columns that follow come right after the
    // optional carry-over column.
    int i = VISITING_TEAM_COL;
    if (carryOver)
    {
      i++;
      TableColumn col = new TableColumn(i, gesamtDim.width + icsw);
      col.setMinWidth(impDim.width + icsw);
      col.setCellRenderer(impRenderer);
      col.setHeaderValue(BridgeTerms.CARRYOVER_ABBREVIATION());
      colModel.addColumn(col);
    }
    for (int seg = 1; seg <= anzSegmente; seg++)
    {
      TableColumn col = new TableColumn(seg + i, impDim.width + icsw);
      col.setMinWidth(impDim.width + icsw);
      col.setCellRenderer(impRenderer);
      col.setHeaderValue(BridgeTerms.SEGMENT_ABBREVIATION() + " " + seg);
      colModel.addColumn(col);
    }
    i += anzSegmente;
    i++;
    TableColumn gesamtCol = new TableColumn(i, gesamtDim.width + icsw);
    gesamtCol.setMinWidth(gesamtDim.width + icsw);
    gesamtCol.setCellRenderer(gesamtRenderer);
    gesamtCol.setHeaderValue(Result.RESULT());
    colModel.addColumn(gesamtCol);
    i++;
    TableColumn siegpunkteCol = new TableColumn(i, siegpunkteDim.width);
    siegpunkteCol.setMinWidth(siegpunkteDim.width + icsw);
    siegpunkteCol.setCellRenderer(siegpunkteRenderer);
    // The header is the scoring method's own unit name for the points column.
    siegpunkteCol.setHeaderValue(navigator.getDurchgang().getGruppe().getTeamScoreverfahren().getEinheit());
    colModel.addColumn(siegpunkteCol);
    i++;
    TableColumn boardsCol = new TableColumn(i, boardsDim.width + icsw);
    boardsCol.setMinWidth(boardsDim.width + icsw);
    boardsCol.setCellRenderer(rightPadRenderer);
    boardsCol.setHeaderValue("#");
    colModel.addColumn(boardsCol);
    // Replaces all columns at once, so any widths the user set are lost; updateStructure therefore
    // calls this only when the layout changes.
    setColumnModel(colModel);
  }

  public void removeNotify()
  {
    super.removeNotify();
    // Stops result updates from reaching the model while the table is not shown.
    model.removeNotify();
  }

  public void addNotify()
  {
    super.addNotify();
    // The model first removes and then adds its listener, so repeated display cannot register it
    // twice, and it refreshes rows that may have changed while the table was hidden.
    model.addNotify();
  }

  public void matchChanged(MatchNavigationEvent event)
  {
    updateSelection();
  }

  /**
   * A new round changes the rows, so the model is rebuilt before the current match is selected
   * again.
   */
  public void rundeChanged(MatchNavigationEvent event)
  {
    updateStructure();
    updateSelection();
  }

  /**
   * All segments are shown as columns at once, so a segment change needs no update here.
   */
  public void segmentChanged(MatchNavigationEvent event)
  {
  }

  /**
   * Null when nothing is selected or when the selected row is a bye.
   */
  public Match getSelectedMatch()
  {
    int row = getSelectedRow();
    if (row >= 0)
    {
      int index = convertRowIndexToModel(row);
      if (index < model.matches.size()) return model.matches.get(index);
    }
    return null;
  }

  public Bye getSelectedBye()
  {
    int row = getSelectedRow();
    if (row >= 0)
    {
      int index = convertRowIndexToModel(row);
      int matchesCount = model.matches.size();
      // Byes follow the matches, so the bye index is the row index minus the number of matches.
      if (index >= matchesCount) return model.byes.get(index - matchesCount);
    }
    return null;
  }

  public void updateStructure()
  {
    model.updateStructure();
    // Selecting the first row fires the selection listener, which makes that row's match current,
    // or null if the row is a bye.
    if (getSelectedRowCount() == 0 && getRowCount() > 0) getSelectionModel().setSelectionInterval(0, 0);
  }

  private void updateSelection()
  {
    // If the current match is not in this round's list, for example when it is null, the existing
    // selection is left as it is.
    int index = model.matches.indexOf(navigator.getAktuellesMatch());
    if (index >= 0) getSelectionModel().setSelectionInterval(index, index);
  }

  /**
   * Marks the cells of segments whose line-up is incomplete with white text on red, leaving blank
   * cells alone.
   */
  protected Component modifyRendererComp(Component comp, int row, int col, boolean isSelected)
  {
    // Segment columns, or the result column when it stands directly behind the team columns
    if (((col > VISITING_TEAM_COL && col < getColumnCount() - 3) ||
        (col == getColumnCount() - 3 && col == 4)) &&
        (!(comp instanceof JLabel) || !((JLabel)comp).getText().isEmpty()))
    {
      int segmentNr = model.columnIndexToSegment(col);
      // Carry-over (0) and non-segment (-1) columns are skipped, and so are bye rows.
      if (segmentNr > 0 && row < model.matches.size())
      {
        // getSegment can return null for a match with fewer segments than the widest one.
        Match.Segment segment = model.matches.get(row).getSegment(segmentNr);
        if (segment != null && !segment.getLineUp().isVollstaendig())
        {
          comp.setBackground(Color.RED);
          comp.setForeground(Color.WHITE);
        }
      }
    }
    return comp;
  }

  private class TeamRundenTableModel extends AbstractTableModel
  {
    /**
     * Match rows come first, then bye rows, and row indices follow this order throughout the
     * class.
     */
    private List<Match> matches;
    private List<Bye> byes;
    private int runde;
    /**
     * Starts at -1 so that the first updateStructure always builds the column model.
     */
    private int maxAnzSegmente = -1;
    private boolean carryOver;

    TeamRundenTableModel()
    {
        updateStructure();
    }

    private void updateStructure()
    {
      matches = navigator.getMatches();
      runde = navigator.getAktuelleRunde();
      byes = navigator.getDurchgang().getByesFuerRunde(runde);
      int oldMaxAnzSegmente = maxAnzSegmente;
      boolean oldCarryOver = carryOver;
      // The highest segment count of any match, or 0 when there are no matches.
      maxAnzSegmente = matches.stream().mapToInt(Match::getAnzahlSegmente).max().orElse(0);
      carryOver = needsCarryOver();
      // A single segment without carry-over gets no column of its own, and the result column takes
      // its place.
      if (maxAnzSegmente == 1 && !carryOver) maxAnzSegmente = 0;
      // The column model is rebuilt only when the layout changes, so column widths survive
      // ordinary refreshes; the structure event is fired every time because the rows may have
      // changed.
      if (oldMaxAnzSegmente != maxAnzSegmente || oldCarryOver != carryOver)
          updateColumnModel(maxAnzSegmente, carryOver);
      fireTableStructureChanged();
    }
      
    private boolean needsCarryOver()
    {
        return matches.stream().anyMatch(Match::hasCarryOver);
    }

    private final ErgebnisListener ergebnisListener = new ErgebnisListener()
    {
      public void ergebnisGeaendert(ErgebnisEvent e)
      {
        // A result change that adds or removes the need for a carry-over column changes the
        // layout; otherwise repainting all rows is enough.
        if (carryOver != needsCarryOver()) updateStructure();
        else fireTableRowsUpdated(0, getRowCount());
      }
    };

    public void removeNotify()
    {
      navigator.getDurchgang().removeErgebnisListener(ergebnisListener);
    }

    public void addNotify()
    {
      navigator.getDurchgang().removeErgebnisListener(ergebnisListener);
      navigator.getDurchgang().addErgebnisListener(ergebnisListener);
      updateStructure();
    }

    public int getColumnCount()
    {
      // Four leading columns plus result, win points and boards make 7. Example: 2 segments with
      // carry-over give 2 + 1 + 7 = 10 columns.
      return maxAnzSegmente + (carryOver ? 1 : 0) + 7;
    }

    public int getRowCount()
    {
      return matches.size() + byes.size();
    }

    public int columnIndexToSegment(int columnIndex)
    {
      // Subtracts the team columns and the optional carry-over column. The result is 0 for the
      // carry-over column, and 1 also when no segment columns exist, which is the collapsed case
      // where column 4 holds the result. Leading columns give -1.
      int seg = columnIndex - VISITING_TEAM_COL - (carryOver ? 1 : 0);
      if ((seg > 0 && seg <= maxAnzSegmente) || seg == 1 || (seg == 0 && carryOver)) return seg;
      return -1;
    }

    /**
     * The trailing columns are checked before the segment mapping, so in the collapsed layout
     * column 4 still returns the match's total sum.
     */
    public Object getValueAt(int rowIndex, int columnIndex)
    {
      if (rowIndex >= matches.size())
        return getByeValueAt(rowIndex - matches.size(), columnIndex);
      Match match = matches.get(rowIndex);
      switch (columnIndex)
      {
        case TISCH_COL:
          return match.getTischeFuerRunde(runde, " / ");
        case TEAM_NRS_COL:
          // A star marks a match whose open and closed rooms play in different rounds. "*2 - 5"
          // means only the open room plays this round, and "2 - 5*" means only the closed room
          // does. For a BegegnungMatch, the first segment that touches this round decides.
          String teams = match.getHomeTeamNr() + " - " + match.getVisitingTeamNr();
          if (match instanceof BegegnungMatch)
          {
            for (int i = 1; i <= match.getAnzahlSegmente(); i++)
            {
              BegegnungMatch.BegegnungMatchSegment seg = (BegegnungMatch.BegegnungMatchSegment)match.getSegment(i);
              if (seg.getRundeOpen() == runde)
              {
                if (seg.getRundeClosed() != runde) teams = "*" + teams;
                break;
              }
              else if (seg.getRundeClosed() == runde)
              {
                teams = teams + "*";
                break;
              }
            }
          }
          else if (match.getRundeOpen() != match.getRundeClosed())
          {
            if (match.getRundeOpen() == runde) teams = "*" + teams;
            else teams = teams + "*";
          }

          return teams;
        case HOME_TEAM_COL:
          return match.getHomeTeam();
        case VISITING_TEAM_COL:
          return match.getVisitingTeam();
        default:
          if (columnIndex == getColumnCount() - 1) return match.getAnzahlGespielteBoards();
          // The win points stay empty until the match has started.
          if (columnIndex == getColumnCount() - 2) return match.isGestartet() ? match.getResultat() : null;
          if (columnIndex == getColumnCount() - 3) return match.getErgebnissumme();
          int segmentNr = columnIndexToSegment(columnIndex);
          if (segmentNr == 0)
          {
            if (match.hasCarryOver())
            {
                FixedDecimal carryOverHome = match.getCarryOverHome();
                FixedDecimal carryOverVisiting = match.getCarryOverVisiting();
                // A missing side counts as zero, so the cell still shows both sides.
                if (carryOverHome == null) carryOverHome = new FixedDecimal(0, 0);
                if (carryOverVisiting == null) carryOverVisiting = new FixedDecimal(0, 0);
                return new MatchBoardErgebnissumme(1, carryOverHome, carryOverVisiting);
            }
            return null;
          }
          Match.Segment segment = match.getSegment(segmentNr);
          // The match has fewer segments than the widest match in this round.
          if (segment == null) return "---";
          return segment.getErgebnissumme();
      }
    }

    /**
     * A bye row shows the team number, the team and the bye label, and its result and points come
     * from the bye's MatchWertung. The table and board-count cells and all segment cells stay
     * empty.
     */
    public Object getByeValueAt(int index, int columnIndex)
    {
      Bye bye = byes.get(index);
      switch (columnIndex)
      {
        case TISCH_COL:
          return "";
        case TEAM_NRS_COL:
          return Integer.toString(bye.teamNr());
        case HOME_TEAM_COL:
          return bye.getTeam();
        case VISITING_TEAM_COL:
          return Movements.BYE();
        default:
          if (columnIndex == getColumnCount() - 1) return null;
          if (columnIndex == getColumnCount() - 2) return bye.getMatchWertung();
          if (columnIndex == getColumnCount() - 3) return bye.getMatchWertung().getBoardErgebnissumme();
          return null;
      }
    }
    
    public Class<?> getColumnClass(int columnIndex)
    {
      switch (columnIndex)
      {
        case TISCH_COL:
        case TEAM_NRS_COL:
          return String.class;
        case HOME_TEAM_COL:
        case VISITING_TEAM_COL:
          return Team.class;
        default:
          if (columnIndex == getColumnCount() - 1) return Integer.class;
          if (columnIndex == getColumnCount() - 2) return MatchResultat.class;
          // Covers the carry-over, segment and result columns.
          return MatchBoardErgebnissumme.class;
      }
    }
  }
}

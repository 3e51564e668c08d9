/*
 * Abstract Swing panel for one external scoring session: a top scroll pane with the retrieved-data
 * grid, and below it the session's section table beside a read-only message log, with a row of
 * action buttons at the bottom. The constructor gets the session from the subclass hook
 * createSession, collects the actions, builds the components, fills them from the session and then
 * hands itself to the session. The session is the shared state: the table model, the top panel and
 * the log all read from it, and the actions add, remove or reload sections through it. update
 * rebuilds the table and the top panel and, while the panel is showing, may swap the split
 * orientations so the data fits.
 */
package de.pelmetra.external.score.gui;

import de.pelmetra.PelmeTra;
import de.pelmetra.external.score.ExternalScoreException;
import de.pelmetra.external.score.ExternalScoreSection;
import de.pelmetra.external.score.ExternalScoreSession;
import de.pelmetra.external.score.PelmeTraScoreSection;
import de.pelmetra.i18n.Actions;
import de.pelmetra.i18n.Bridgemate;
import de.pelmetra.util.swing.ApplicationFrame;
import de.pelmetra.util.swing.ButtonPanel;
import de.pelmetra.util.swing.EnhancedTable;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;

@SuppressWarnings("serial")
public abstract class ExternalScorePanel extends JPanel {
  private JSplitPane splitPane;
  private JSplitPane bottomSplitPane;
  private JScrollPane retrieveDataScrollPane;

  private EnhancedTable sectionTable;
  private JScrollPane sectionScrollPane;

  private JTextArea infoArea;
  private JScrollPane infoScrollPane;
  private SectionTableModel model;
  private ButtonPanel buttonPanel;

  /**
   * Created first in the constructor by createSession; initPanel, update and every action
   * dereference it.
   */
  protected ExternalScoreSession session;

  /**
   * Ordered list filled by initActions; updateButtonPanel turns it into buttons in this same
   * order.
   */
  protected List<Action> actions = new ArrayList<>();

  protected Action hinzufuegenAction = new AbstractAction(Actions.ADD()) {

    @Override
    public void actionPerformed(ActionEvent e) {
      showScoreSelectionDialog();
    }
  };

  /**
   * With nothing selected it only shows a hint. If any chosen section is not completed, the user
   * must answer Yes before anything is removed, and the question uses plural wording when more
   * than one section is chosen.
   */
  protected Action entfernenAction = new AbstractAction(Actions.REMOVE()) {

    @Override
    public void actionPerformed(ActionEvent e) {
      int selectedRows[] = sectionTable.getSelectedRows();
      if (selectedRows.length == 0) {
        ApplicationFrame.showMessageDialog(Bridgemate.SELECT_LINE());
        return;
      }
      List<ExternalScoreSection> sectionsToRemove = new ArrayList<>();
      boolean notCompleted = false;
      for (int s : selectedRows) {
        ExternalScoreSection section = model.getSection(s);
        // getSection returns null for a row past the end of the model's list, so such rows are
        // skipped.
        if (section != null) {
          sectionsToRemove.add(section);
          if (!section.isCompleted()) {
            notCompleted = true;
          }
        }
      }
      if (!sectionsToRemove.isEmpty()) {
        if (notCompleted && ApplicationFrame.showConfirmDialog(Bridgemate.BM_SECTION_NOT_COMPLETE() + "\n"
            + (sectionsToRemove.size() > 1 ? Bridgemate.REMOVE_BM_SECTIONS_NEVERTHELESS()
                : Bridgemate.REMOVE_BM_SECTION_NEVERTHELESS()),
            Bridgemate.BM_SECTION_NOT_COMPLETE_TITLE(), JOptionPane.YES_NO_OPTION,
            JOptionPane.WARNING_MESSAGE) != JOptionPane.YES_OPTION) {
          return;
        }
        session.removeSections(sectionsToRemove, true, true);
      }
    }
  };

  /**
   * Runs only after a Yes answer; an ExternalScoreException is written to the session log and
   * shown to the user, while other exceptions are not caught here.
   */
  protected Action recoverAction = new AbstractAction(Bridgemate.FETCH_ALL_SCORES()) {

    @Override
    public void actionPerformed(ActionEvent e) {
      if (ApplicationFrame.showConfirmDialog(Bridgemate.FETCH_ALL_SCORES_MESSAGE(session.getScoresystem()),
          Bridgemate.FETCH_ALL_SCORES(), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION) {
        try {
          session.reloadScores();
        } catch (ExternalScoreException ex) {
          session.logInfo(ex);
          PelmeTra.showError(ex);
        }
      }
    }
  };

  /**
   * These three stay null unless they are assigned before initActions runs from the constructor,
   * and a null action gets no button.
   */
  protected Action stoerungshelferAction;

  protected Action einstellungenAction;

  protected Action closeAction;

  /**
   * The order matters: initPanel reads the session's message history, update needs the components
   * initPanel builds, and setPanel comes last so the session receives a fully built panel.
   */
  public ExternalScorePanel() {
    session = createSession();
    initActions();
    initPanel();
    update();
    session.setPanel(this);
  }

  /**
   * Orientation is only chosen while the panel is showing, because the split sizes are zero before
   * that. Example: split height 600, divider 5 and bottom preferred height 150 give maxHeight 445;
   * a data panel preferring 500 pixels makes the outer split side by side and the inner split
   * stacked. Otherwise the outer split stacks and the inner one lies side by side.
   */
  public void update() {
    model.update();
    JPanel rdp = createRetrievedDataPanel();
    retrieveDataScrollPane.setViewportView(rdp);
    retrieveDataScrollPane.setMaximumSize(rdp.getPreferredSize());
    // Keeps the section table from shrinking below its preferred viewport size when the divider
    // moves.
    sectionScrollPane.setMinimumSize(sectionTable.getPreferredScrollableViewportSize());
    if (isShowing()) {
      Dimension prefSize = rdp.getPreferredSize();
      int maxHeight = splitPane.getHeight() - splitPane.getDividerSize()
          - splitPane.getBottomComponent().getPreferredSize().height;
      splitPane.setOrientation(prefSize.height > maxHeight ? JSplitPane.HORIZONTAL_SPLIT : JSplitPane.VERTICAL_SPLIT);
      bottomSplitPane.setOrientation(
          splitPane.getOrientation() == JSplitPane.VERTICAL_SPLIT ? JSplitPane.HORIZONTAL_SPLIT : JSplitPane.VERTICAL_SPLIT);
    }
    // Dividers are reset even when the panel is not showing, so a later display starts from the
    // new content sizes.
    splitPane.resetToPreferredSizes();
    bottomSplitPane.resetToPreferredSizes();
  }

  /**
   * Hook for a different top panel; update calls it every time, so a new panel is built on each
   * refresh.
   */
  protected JPanel createRetrievedDataPanel() {
    return new RetrievedDataPanel(session);
  }

  /**
   * Moves the caret to the end so the log scrolls to the newest message.
   */
  public void addMessage(String message) {
    infoArea.append("\n" + message);
    infoArea.setCaretPosition(infoArea.getText().length());
  }

  /**
   * Skips null actions; subclasses can override this to change the set before initPanel builds the
   * buttons.
   */
  protected void initActions() {
    if (hinzufuegenAction != null) {
      actions.add(hinzufuegenAction);
    }
    if (entfernenAction != null) {
      actions.add(entfernenAction);
    }
    if (stoerungshelferAction != null) {
      actions.add(stoerungshelferAction);
    }
    if (recoverAction != null) {
      actions.add(recoverAction);
    }
    if (einstellungenAction != null) {
      actions.add(einstellungenAction);
    }
    if (closeAction != null) {
      actions.add(closeAction);
    }
  }

  protected void initPanel() {
    setLayout(new BorderLayout());
    splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
    // Resize weight 1 gives all extra height to the retrieved-data pane; the inner split below
    // shares extra width half and half.
    splitPane.setResizeWeight(1);
    retrieveDataScrollPane = new JScrollPane();
    splitPane.setTopComponent(retrieveDataScrollPane);

    bottomSplitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
    bottomSplitPane.setResizeWeight(.5);
    splitPane.setBottomComponent(bottomSplitPane);

    model = new SectionTableModel();
    sectionTable = new EnhancedTable(model);
    sectionTable.setPreferredScrollableRows(5);
    // Multiple intervals let entfernenAction remove several sections in one step.
    sectionTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
    sectionScrollPane = new JScrollPane(sectionTable);
    bottomSplitPane.setTopComponent(sectionScrollPane);

    infoArea = new JTextArea(4, 50);
    infoArea.setEditable(false);
    infoScrollPane = new JScrollPane(infoArea);
    bottomSplitPane.setBottomComponent(infoScrollPane);

    add(splitPane, BorderLayout.CENTER);

    buttonPanel = new ButtonPanel();
    // The buttons come from the actions list, so initActions must have run before this.
    updateButtonPanel(buttonPanel);
    add(buttonPanel, BorderLayout.SOUTH);

    // The log starts with the session's stored history, so earlier messages are not lost.
    infoArea.setText(session.getMessageHistory());
  }

  protected void updateButtonPanel(ButtonPanel buttonPanel) {
    for (Action action : actions) {
      buttonPanel.add(new JButton(action));
    }
  }

  protected abstract ExternalScoreSession createSession();

  /**
   * Called with the dialog's selection when the user chose the recover button instead of starting
   * normally.
   */
  protected abstract void recover(Map<Character, PelmeTraScoreSection> selection);

  /**
   * Offers the recover option only while the session has no sections; the start option is always
   * offered.
   */
  public final void showScoreSelectionDialog() {
    showScoreSelectionDialog(null, session.getSections().isEmpty(), true);
  }

  /**
   * The selection is read as soon as the dialog's constructor returns; a null or empty map does
   * nothing. When not recovering, the sections are added, and a session still in INIT is started.
   * Only a start that returns true keeps them; false or any exception removes all of the session's
   * sections again.
   */
  public final void showScoreSelectionDialog(Map<Character, PelmeTraScoreSection> preSelection, boolean recoverOption,
      boolean okOption) {
    ScoreSectionAuswahlDialog auswahlDialog = createScoreSectionAuswahlDialog(preSelection, recoverOption, okOption);
    Map<Character, PelmeTraScoreSection> selection = auswahlDialog.getSelection();
    if (selection != null && !selection.isEmpty()) {
      if (auswahlDialog.isRecoverSelected()) {
        recover(selection);
      } else {
        session.addSections(selection);
        if (session.getState() == ExternalScoreSession.State.INIT) {
          try {
            if (session.startup()) {
              return;
            }
          } catch (ExternalScoreException ex) {
            // Shown with its message and cause but, unlike the other exceptions below, not written
            // to the session log.
            PelmeTra.showError(ex.getMessage(), ex.getCause());
          } catch (Exception ex) {
            session.logInfo(ex);
            PelmeTra.showError(ex);
          }
          session.removeSections(session.getSections(), true, true);
        }
      }
    }
  }

  /**
   * Factory hook so a subclass can return its own dialog subclass.
   */
  protected ScoreSectionAuswahlDialog createScoreSectionAuswahlDialog(Map<Character, PelmeTraScoreSection> preSelection,
      boolean recoverOption, boolean okOption) {
    return new ScoreSectionAuswahlDialog(session, preSelection, recoverOption, okOption);
  }

  /**
   * One row per session section; the columns are the headers computed over all sections, and a
   * cell is the section's value for that header name. Both lists are replaced, never edited, on
   * update.
   */
  private class SectionTableModel extends AbstractTableModel {
    private List<ExternalScoreSection> sections;
    private List<String> headers;

    SectionTableModel() {
      update();
    }

    @Override
    public int getColumnCount() {
      return headers.size();
    }

    @Override
    public int getRowCount() {
      return sections.size();
    }

    public ExternalScoreSection getSection(int rowIndex) {
      // A row index past the end of the list gives null instead of an exception.
      if (rowIndex >= sections.size()) {
        return null;
      } else {
        return sections.get(rowIndex);
      }
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
      ExternalScoreSection section = getSection(rowIndex);
      if (section == null) {
        return null;
      } else {
        String colName = headers.get(columnIndex);
        return section.getValues().get(colName);
      }
    }

    @Override
    public String getColumnName(int columnIndex) {
      return headers.get(columnIndex);
    }

    public void update() {
      sections = session.getSections();
      headers = ExternalScoreSession.getHeaders(sections);
      // A structure change is fired because the header set can differ after the sections change.
      fireTableStructureChanged();
    }
  }
}

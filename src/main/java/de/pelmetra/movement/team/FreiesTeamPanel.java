/*
 * Builds a Swing form that configures a FreiesTeamMovement. It has spinners and fields for the
 * counts of teams, rounds, segments and boards, board-number ranges for regular matches and for
 * the sandkasten, table offsets, and several option checkboxes. Every spinner, checkbox, radio
 * choice and minimum field feeds one recalculation method, parameterGeaendert. That method derives
 * boards per match, shows or hides controls by team count, links dependent checkboxes, and
 * recomputes the limits and step sizes of both maximum-board spinners. setInitialMovement loads an
 * existing movement into the controls. createMovement reads the current state back into a new
 * FreiesTeamMovement.
 */
package de.pelmetra.movement.team;

import de.pelmetra.gui.BoardserienfolgeDialog;
import de.pelmetra.gui.PositiveIntegerDefaultOneSelectAllOnEnterField;
import de.pelmetra.i18n.BridgeTerms;
import de.pelmetra.i18n.Movements;
import de.pelmetra.turnier.Boardserienfolge;
import de.pelmetra.util.Utilities;
import de.pelmetra.util.swing.IntSpinner;
import de.pelmetra.util.swing.IntegerField;

import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Serves as the free team movement's configuration panel for TeamMovementFactory. The constructor
 * creates and lays out the controls once, and after that only parameterGeaendert keeps them
 * consistent.
 */
public class FreiesTeamPanel extends TeamMovementFactory.MovementKonfigurationsPanel
{
    private IntSpinner anzTeamsSpinner;
    private IntSpinner anzRundenSpinner;
    private IntSpinner anzSegmenteSpinner;
    private IntSpinner anzBoardsProSegmentSpinner;
    private IntSpinner maximumBoardNrSpinner;
    private IntSpinner sandkastenMaximumBoardNrSpinner;
    private IntegerField minimumBoardNrField;
    private IntegerField sandkastenMinimumBoardNrField;
    private IntegerField openAbTischField;
    private IntegerField closedAbTischField;
    private JRadioButton sandkasten;
    private JRadioButton aussetzrunde;
    private JPanel sandkastenPanel;
    private JCheckBox einheitlicheBoardNr;
    private JCheckBox einheitlicheBoardNrImSandkasten;
    private JCheckBox duplizierteBoards;
    private JCheckBox duplizierteBoardsImSandkasten;
    private JCheckBox segmenteImSandkastenSplitten;
    private JCheckBox achsenWechselImSandkasten;
    private JTextField boardsProMatchTextField;
    private JButton boardsButton;
    private JButton boardsImSandkastenButton;
    private JLabel boardsBisLabel;
    private JLabel boardsImSandkastenBisLabel;
    private JLabel openAbTischLabel;
    private JLabel closedAbTischLabel;
    
    /**
     * When non-null, a board series chosen in the dialog replaces the plain minimum-to-maximum
     * range. parameterGeaendert then copies its bounds into the range controls and disables them,
     * and it drops the object once the series reports isSimple.
     */
    private Boardserienfolge boardserienfolge;
    private Boardserienfolge sandkastenBoardserienfolge;

    /**
     * Re-entrancy guard for parameterGeaendert. Only that method sets it, inside its try block,
     * and its finally block clears it, so an exception cannot leave the panel permanently
     * unresponsive.
     */
    private boolean inParameterGeaendert;

	public FreiesTeamPanel()
	{
		setLayout(new GridBagLayout());
		
        JLabel anzTeamsLabel =  new JLabel(BridgeTerms.TEAMS()+":");
        JLabel anzRundenLabel =  new JLabel(Movements.ROUNDS() +":");
        JLabel anzSegmenteLabel =  new JLabel(BridgeTerms.SEGMENTS()+":");
        JLabel anzBoardsProSegmentLabel =  new JLabel(Movements.BOARDS_PER_SEGMENT()+":");
        JLabel boardsProMatchLabel =  new JLabel(Movements.BOARDS_PER_MATCH()+":");
        boardsButton =  new JButton(Movements.BOARDS() +":");
        boardsButton.addActionListener(e -> boardfolgeAction());
        boardsBisLabel = new JLabel("-");
        boardsImSandkastenButton =  new JButton(BridgeTerms.IN_TRIANGLE_MATCH() +":");
        boardsImSandkastenButton.addActionListener(e -> sandkastenBoardfolgeAction());
        boardsImSandkastenBisLabel = new JLabel("-");
        openAbTischLabel =  new JLabel(BridgeTerms.OPEN() + " " + Movements.FROM_TABLE() + ":");
        closedAbTischLabel =  new JLabel(BridgeTerms.CLOSED() + " " + Movements.FROM_TABLE() + ":");
        
        anzTeamsSpinner = new IntSpinner(2,2,98,2);
        anzRundenSpinner = new IntSpinner(1,1,49,2);
        anzSegmenteSpinner = new IntSpinner(2,1,99,2);
        anzBoardsProSegmentSpinner = new IntSpinner(12,1,99,2);
        openAbTischField = new PositiveIntegerDefaultOneSelectAllOnEnterField(3);
        closedAbTischField = new PositiveIntegerDefaultOneSelectAllOnEnterField(3);
        minimumBoardNrField = new PositiveIntegerDefaultOneSelectAllOnEnterField(2);
        // The minimum fields get no change listener. An edited minimum therefore only affects the
        // maximum spinner's limits once the field loses focus.
        minimumBoardNrField.addFocusListener(focusListener);
        minimumBoardNrField.setValue(1);
        sandkastenMinimumBoardNrField = new PositiveIntegerDefaultOneSelectAllOnEnterField(2);
        sandkastenMinimumBoardNrField.addFocusListener(focusListener);
        maximumBoardNrSpinner = new IntSpinner(24,16,999);
        sandkastenMaximumBoardNrSpinner = new IntSpinner(60,60,999);
        duplizierteBoards = new JCheckBox(Movements.DUPLICATED_BOARDS(),true);
        einheitlicheBoardNr = new JCheckBox(Movements.UNIFORM_BOARDNUMBERS(),true);
        duplizierteBoardsImSandkasten = new JCheckBox(Movements.DUPLICATED_BOARDS() + " " + BridgeTerms.IN_TRIANGLE_MATCH());
        duplizierteBoardsImSandkasten.setToolTipText(Utilities.toHTML(Movements.DUPLICATED_BOARDS_IN_TRIANGLE_MATCH_TOOLTIP()));
        einheitlicheBoardNrImSandkasten = new JCheckBox(Movements.UNIFORM_BOARDNUMBERS() + " " + BridgeTerms.IN_TRIANGLE_MATCH());
        einheitlicheBoardNrImSandkasten.setToolTipText(Utilities.toHTML(Movements.UNIFORM_BOARDNUMBERS_IN_TRIANGLE_MATCH_TOOLTIP()));
        segmenteImSandkastenSplitten = new JCheckBox(Movements.SPLIT_SEGMENTS_IN_TRIANGLE_MATCH());
        segmenteImSandkastenSplitten.setToolTipText(Utilities.toHTML(Movements.SPLIT_SEGMENTS_IN_TRIANGLE_MATCH_TOOLTIP()));
        achsenWechselImSandkasten = new JCheckBox(Movements.PAIRS_CHANGE_DIRECTION_IN_TRIANGLE_MATCH());
        achsenWechselImSandkasten.setToolTipText(Utilities.toHTML(Movements.PAIRS_CHANGE_DIRECTION_IN_TRIANGLE_MATCH_TOOLTIP()));

        // Display-only result of segments times boards per segment, filled by parameterGeaendert.
        // Because it is not focusable, keyboard traversal skips it.
        boardsProMatchTextField = new JTextField(3);
        boardsProMatchTextField.setEditable(false);
        boardsProMatchTextField.setFocusable(false);
        boardsProMatchTextField.setHorizontalAlignment(SwingConstants.RIGHT);

        sandkasten = new JRadioButton(BridgeTerms.TRIANGLE_MATCH(),true);
        aussetzrunde = new JRadioButton(Movements.BYE(),false);
        // The group makes sandkasten and aussetzrunde mutually exclusive. Selecting aussetzrunde
        // deselects sandkasten, which fires an item event on sandkasten, so a listener on
        // sandkasten alone catches both choices.
        ButtonGroup art = new ButtonGroup();
        art.add(sandkasten);
        art.add(aussetzrunde);
        sandkastenPanel = new JPanel(new FlowLayout());
        sandkastenPanel.add(sandkasten);
        sandkastenPanel.add(aussetzrunde);
        
        // wegen der ChangeListener zuletzt!
        anzTeamsSpinner.addChangeListener(changeListener);
        anzRundenSpinner.addChangeListener(changeListener);
        anzSegmenteSpinner.addChangeListener(changeListener);
        anzBoardsProSegmentSpinner.addChangeListener(changeListener);
        maximumBoardNrSpinner.addChangeListener(changeListener);
        sandkastenMaximumBoardNrSpinner.addChangeListener(changeListener);
        
        einheitlicheBoardNr.addItemListener(itemListener);
        einheitlicheBoardNrImSandkasten.addItemListener(itemListener);
        duplizierteBoards.addItemListener(itemListener);
        duplizierteBoardsImSandkasten.addItemListener(itemListener);
        segmenteImSandkastenSplitten.addItemListener(itemListener);
        sandkasten.addItemListener(itemListener);

        // Column 0 holds right-aligned labels and the two board buttons. Column 1 holds the
        // inputs. Rows 8 and 9 continue with a "-" label in column 2 and the maximum spinner in
        // column 3, forming a from-to range.
        GridBagConstraints c = new GridBagConstraints();
        c.insets = new Insets(5,5,5,5);
        
        c.gridx = 0 ; c.gridy = 0 ;
        c.weightx = 1.0;
        c.weighty = 1.0;
        c.anchor = GridBagConstraints.EAST;
        c.fill = GridBagConstraints.NONE;
        add(anzTeamsLabel,c);

        c.gridy = 1 ;
        add(anzRundenLabel,c);

        c.gridy = 2 ;
        add(anzSegmenteLabel,c);

        c.gridy = 3 ;
        add(anzBoardsProSegmentLabel,c);
        
        c.gridy = 4 ;
        add(boardsProMatchLabel,c);

        c.gridy = 8 ;
        add(boardsButton,c);
        
        c.gridy = 9 ;
        add(boardsImSandkastenButton,c);
        
        c.gridy = 10 ;
        add(openAbTischLabel,c);
        
        c.gridy = 11 ;
        add(closedAbTischLabel,c);
        


        c.gridx = 1 ; c.gridy = 0 ;
        c.anchor = GridBagConstraints.WEST;
        c.fill = GridBagConstraints.HORIZONTAL;
        add(anzTeamsSpinner,c);

        c.gridy = 1 ;
        add(anzRundenSpinner,c);

        c.gridy = 2 ;
        add(anzSegmenteSpinner,c);

        c.gridy = 3 ;
        add(anzBoardsProSegmentSpinner,c);
        
        c.gridy = 4 ;
        add(boardsProMatchTextField,c);

        c.gridy = 8 ;
        add(minimumBoardNrField,c);
        
        c.gridy = 9 ;
        add(sandkastenMinimumBoardNrField,c);

        c.gridy = 10 ;
        add(openAbTischField,c);
        
        c.gridy = 11 ;
        add(closedAbTischField,c);

        c.gridx = 2 ; c.gridy = 8 ;
        add(boardsBisLabel,c);
        
        c.gridy = 9 ;
        add(boardsImSandkastenBisLabel,c);
        
        c.gridx = 3 ; c.gridy = 8 ;
        add(maximumBoardNrSpinner,c);
        c.gridy = 9 ;
        add(sandkastenMaximumBoardNrSpinner,c);
        
        // Once set here, gridwidth stays 4 for every later add, so the radio panel and all
        // checkbox rows span the full width.
        c.gridy = 5 ; c.gridx = 0 ;
        c.gridwidth = 4;
        add(sandkastenPanel,c);

        c.gridy = 6 ; 
        add(duplizierteBoards,c);
        c.gridy = 7 ;
        add(einheitlicheBoardNr,c);
        
        c.gridy = 12 ; 
        add(duplizierteBoardsImSandkasten,c);
        c.gridy = 13 ; 
        add(segmenteImSandkastenSplitten,c);
        c.gridy = 14 ;
        add(einheitlicheBoardNrImSandkasten,c);
        
        c.gridy = 15 ;
        add(achsenWechselImSandkasten,c);
        
        // Runs once with the default values, so visibility, enabled states and spinner limits
        // match the starting team count before the panel is shown.
        parameterGeaendert();
	}
	
    /**
     * Recomputes all derived state from the current control values. It runs in this order: derived
     * counts, checkbox dependencies, the regular maximum spinner's limits, visibility, sandkasten
     * options and limits, adoption of any board series, then step sizes and enabled states. Later
     * steps read values that earlier steps may have just changed.
     */
    private void parameterGeaendert()
    {
        if( inParameterGeaendert ) {
            // dies verhindert unerwünschte Rekursionen bei Listener-Ereignissen
            return;
        }
        // Calls such as setSelected and setValue below may fire the listeners registered in the
        // constructor. Those nested calls see the flag and return, and this outer pass applies
        // everything in one go.
        inParameterGeaendert = true;
        try {

            int runden = anzRundenSpinner.value();
            int boardsProSegment = anzBoardsProSegmentSpinner.value();
            // For example, 2 segments of 12 boards give 24 boards per match.
            int boardsProMatch = anzSegmenteSpinner.value() * boardsProSegment;
            int skBoardsProSegment = boardsProSegment;
            // An odd team count leaves one team without a regular opponent, and only then is the
            // sandkasten/aussetzrunde choice offered. For example, 5 teams qualify and 6 do not.
            boolean isSandkastenfaehig = anzTeamsSpinner.value() % 2 != 0;
            boolean hatSandkasten = isSandkastenfaehig && sandkasten.isSelected();
            boolean isDuplizierfaehig = anzTeamsSpinner.value() >  3;
            // For example, 3 teams with sandkasten selected give isDuplizierfaehig false and
            // hatSandkasten true. hatMatches is then false and the regular board range is hidden.
            boolean hatMatches = isDuplizierfaehig || !hatSandkasten;
            
            boardsProMatchTextField.setText(Integer.toString(boardsProMatch));
            
            // With three or fewer teams, both options are forced off before their checkboxes are
            // hidden further down.
            if( !isDuplizierfaehig ) {
                duplizierteBoards.setSelected(false);
                einheitlicheBoardNr.setSelected(false);
            }
            else if( !duplizierteBoards.isVisible() ) {
                // Checkbox wird wieder angezeigt: Duplizierung als Vorgabe
                duplizierteBoards.setSelected(true);
            }
            // Duplicated boards imply uniform board numbers. The checkbox is forced on and locked
            // until duplication is switched off.
            boolean dupliziert = duplizierteBoards.isSelected();
            if( dupliziert ) {
                einheitlicheBoardNr.setSelected(true);
            }
            einheitlicheBoardNr.setEnabled(!dupliziert);
           
            // Captured before the limits change. If the user had the spinner at its maximum, it
            // follows the new maximum instead of staying at a stale value.
            boolean isMax = maximumBoardNrSpinner.value() == maximumBoardNrSpinner.maximum();
            // The range must cover at least one segment. For example, minimum 1 with 12 boards per
            // segment gives a lowest allowed maximum of 12.
            maximumBoardNrSpinner.setMinimum(minimumBoardNrField.getValue() + boardsProSegment - 1);
            // Versuche die Grössere, noch sinnvolle Boardnummer zu finden
            int maxAnz;
            if( einheitlicheBoardNr.isSelected() ) {
                // With uniform numbers, every round reuses the same numbering. For example, 24
                // boards per match over 3 rounds give 72 numbers.
                maxAnz = boardsProMatch * runden;
            }
            else {
                // Number of regular matches per round, at least 1. For example, 7 teams with
                // sandkasten give 7/2 - 1 = 2.
                int anzRegMatches = Math.max(1, anzTeamsSpinner.value()/2 - (hatSandkasten ? 1 : 0));
                maxAnz = boardsProMatch * (runden + anzRegMatches - 1);
                maximumBoardNrSpinner.setMaximum(Math.min(999,
                      minimumBoardNrField.getValue()+boardsProMatch*(runden + anzRegMatches - 1) - 1));
            }
            maximumBoardNrSpinner.setMaximum(Math.min(999,minimumBoardNrField.getValue()+maxAnz - 1));
            // Restores the at-maximum position captured above, using the just-updated maximum.
            if( isMax ) {
                maximumBoardNrSpinner.setValue(maximumBoardNrSpinner.maximum());
            }

            // The regular range controls appear only when regular matches exist.
            minimumBoardNrField.setVisible(hatMatches);
            maximumBoardNrSpinner.setVisible(hatMatches);
            boardsButton.setVisible(hatMatches);
            boardsBisLabel.setVisible(hatMatches);
            
            duplizierteBoards.setVisible(isDuplizierfaehig);
            einheitlicheBoardNr.setVisible(isDuplizierfaehig);
            sandkastenPanel.setVisible(isSandkastenfaehig);
            
            if( hatSandkasten ) {
                sandkastenMinimumBoardNrField.setVisible(true);
                sandkastenMaximumBoardNrSpinner.setVisible(true);
                boardsImSandkastenButton.setVisible(true);
                boardsImSandkastenBisLabel.setVisible(true);
                einheitlicheBoardNrImSandkasten.setVisible(true);
                duplizierteBoardsImSandkasten.setVisible(true);
                segmenteImSandkastenSplitten.setVisible(true);
                achsenWechselImSandkasten.setVisible(true);
      
                // Duplicated boards in the sandkasten are offered only when regular boards are
                // duplicated and either a segment has more than one board or the round count is
                // even. Otherwise the option is cleared and locked.
                if( dupliziert && (boardsProSegment > 1 || runden%2 == 0)  ) {
                    duplizierteBoardsImSandkasten.setEnabled(true);
                }
                else {
                    duplizierteBoardsImSandkasten.setSelected(false);
                    duplizierteBoardsImSandkasten.setEnabled(false);
                }
                // Duplicated and uniform sandkasten numbering exclude each other, and duplication
                // wins.
                if( duplizierteBoardsImSandkasten.isSelected() ) {
                    einheitlicheBoardNrImSandkasten.setSelected(false);
                    einheitlicheBoardNrImSandkasten.setEnabled(false);
                }
                else {
                    einheitlicheBoardNrImSandkasten.setEnabled(true);
                }
                // The direction change needs more than one segment, or split segments. Otherwise
                // it is cleared and locked.
                if( segmenteImSandkastenSplitten.isSelected() || anzSegmenteSpinner.value() > 1 ) {
                    achsenWechselImSandkasten.setEnabled(true);
                }
                else {
                    achsenWechselImSandkasten.setSelected(false);
                    achsenWechselImSandkasten.setEnabled(false);
                }
                // For example, 24 boards per match over 3 rounds give 24 * 3 / 2 = 36 numbers. The
                // integer division rounds an odd product down.
                if( einheitlicheBoardNrImSandkasten.isSelected() || duplizierteBoardsImSandkasten.isSelected() ) {
                    maxAnz = boardsProMatch * runden / 2;
                }
                else {
                    // Without shared numbering, each sandkasten step spans three segments. For
                    // example, 12 boards per segment become 36, and 24 boards per match give at
                    // most 72 numbers.
                    skBoardsProSegment = 3*boardsProSegment;
                    maxAnz = 3*boardsProMatch;
                }
            
                // Same at-maximum tracking as for the regular spinner, applied to the sandkasten
                // limits.
                isMax = sandkastenMaximumBoardNrSpinner.value() == sandkastenMaximumBoardNrSpinner.maximum();
                sandkastenMaximumBoardNrSpinner.setMinimum(sandkastenMinimumBoardNrField.getValue() + skBoardsProSegment - 1);
                sandkastenMaximumBoardNrSpinner.setMaximum(Math.min(999,
                        sandkastenMinimumBoardNrField.getValue()+maxAnz - 1));
                if( isMax ) {
                    sandkastenMaximumBoardNrSpinner.setValue(sandkastenMaximumBoardNrSpinner.maximum());
                }
                
            }
            else {
                sandkastenMinimumBoardNrField.setVisible(false);
                sandkastenMaximumBoardNrSpinner.setVisible(false);
                boardsImSandkastenButton.setVisible(false);
                boardsImSandkastenBisLabel.setVisible(false);
                einheitlicheBoardNrImSandkasten.setVisible(false);
                duplizierteBoardsImSandkasten.setVisible(false);
                segmenteImSandkastenSplitten.setVisible(false);
                achsenWechselImSandkasten.setVisible(false);
            }
            
            // A stored series dictates the range shown. A simple series carries no more than min
            // and max, so it is discarded and the plain fields take over.
            if( boardserienfolge != null ) {
                minimumBoardNrField.setValue(boardserienfolge.getMinimumBoardnummer());
                maximumBoardNrSpinner.setValue(boardserienfolge.getMaximumBoardnummer());
                if( boardserienfolge.isSimple() ) {
                    // dann brauchen wir die Boardserienfolge nicht mehr
                    boardserienfolge = null;
                }
            }
            if( boardserienfolge == null ) {
                // Schrittweiten so setzen, dass das Maximum auf Segmentgrenzen springt
                int stepRest = (maximumBoardNrSpinner.value()-maximumBoardNrSpinner.minimum()) % boardsProSegment;
                int stepDown = stepRest > 0 ? stepRest : boardsProSegment;
                int stepUp = stepRest > 0 ? boardsProSegment - stepRest : boardsProSegment;
                maximumBoardNrSpinner.setStepSizeNext(stepUp);
                maximumBoardNrSpinner.setStepSizePrevious(stepDown);
            }
            // Same adoption and discarding of a series as above, for the sandkasten range.
            if( sandkastenBoardserienfolge != null ) {
                sandkastenMinimumBoardNrField.setValue(sandkastenBoardserienfolge.getMinimumBoardnummer());
                sandkastenMaximumBoardNrSpinner.setValue(sandkastenBoardserienfolge.getMaximumBoardnummer());
                if( sandkastenBoardserienfolge.isSimple() ) {
                    sandkastenBoardserienfolge = null;
                }
            }
            if( sandkastenBoardserienfolge == null ) {
                // Schrittweiten auf Segmentgrenzen, nach oben höchstens bis zum Maximum
                int stepRest = (sandkastenMaximumBoardNrSpinner.value()-sandkastenMaximumBoardNrSpinner.minimum()) % skBoardsProSegment;
                int stepDown = stepRest > 0 ? stepRest : skBoardsProSegment ;
                int stepUp = Math.min(stepRest > 0 ? skBoardsProSegment - stepRest : skBoardsProSegment,
                        Math.max(1, sandkastenMaximumBoardNrSpinner.maximum() - sandkastenMaximumBoardNrSpinner.value()));
                sandkastenMaximumBoardNrSpinner.setStepSizeNext(stepUp);
                sandkastenMaximumBoardNrSpinner.setStepSizePrevious(stepDown);
            }
            
            // While a series is active its bounds come from the series, so the range controls are
            // read-only.
            minimumBoardNrField.setEnabled(boardserienfolge == null );
            maximumBoardNrSpinner.setEnabled(boardserienfolge == null );
            sandkastenMinimumBoardNrField.setEnabled(sandkastenBoardserienfolge == null );
            sandkastenMaximumBoardNrSpinner.setEnabled(sandkastenBoardserienfolge == null );
            
            // Visibility changes above alter which rows take space, so the layout is recomputed.
            revalidate();
        }
        finally
        {
            inParameterGeaendert = false;
        }
    }
    
    /**
     * Opens the series dialog with the current series, or with a simple one built from the visible
     * range, and stores whatever the dialog returns. The recalculation then applies it to the
     * fields or discards it.
     */
    private void boardfolgeAction()
    {
        boardserienfolge = new BoardserienfolgeDialog(boardserienfolge != null ?  boardserienfolge :
            new Boardserienfolge(minimumBoardNrField.getValue(),maximumBoardNrSpinner.value()),
            anzBoardsProSegmentSpinner.value()).getResult();
        parameterGeaendert();
    }

    /**
     * Same as boardfolgeAction for the sandkasten range. It also passes the plain
     * boards-per-segment value, not the tripled sandkasten value.
     */
    private void sandkastenBoardfolgeAction()
    {
        sandkastenBoardserienfolge = new BoardserienfolgeDialog(sandkastenBoardserienfolge != null ?  sandkastenBoardserienfolge :
            new Boardserienfolge(sandkastenMinimumBoardNrField.getValue(),sandkastenMaximumBoardNrSpinner.value()),
            anzBoardsProSegmentSpinner.value()).getResult();
        parameterGeaendert();
    }

    /**
     * Shared by all six spinners, so any spinner change triggers a full recalculation.
     */
    private final ChangeListener changeListener = new ChangeListener()
    {
        @Override
        public void stateChanged(ChangeEvent e)
        {
            parameterGeaendert();
        }
    };

    /**
     * Shared by the five checkboxes and the sandkasten radio button.
     */
    private final ItemListener itemListener = new ItemListener()
    {
        @Override
        public void itemStateChanged(ItemEvent e)
        {
            parameterGeaendert();
        }
    };
    
    /**
     * Registered only on the two minimum fields, which affect the spinner limits.
     */
    private final FocusListener focusListener = new FocusAdapter()
    {
        @Override
        public void focusLost(FocusEvent e)
        {
            parameterGeaendert();
        }
    };

    /**
     * Copies every control into a new movement, including hidden sandkasten settings, which still
     * carry their last values.
     */
    @Override
    public FreiesTeamMovement createMovement()
    {
        FreiesTeamMovement movement = new FreiesTeamMovement(anzTeamsSpinner.value(),anzRundenSpinner.value());
        movement.setAnzahlSegmente(anzSegmenteSpinner.value());
        movement.setBoardsProSegment(anzBoardsProSegmentSpinner.value());
        movement.setDuplizierteBoards(duplizierteBoards.isSelected());
        movement.setEinheitlicheBoardnummern(einheitlicheBoardNr.isSelected());
        movement.setMinimumBoardnummer(minimumBoardNrField.getValue());
        movement.setMaximumBoardnummer(maximumBoardNrSpinner.value());
        movement.setBoardserienfolge(boardserienfolge);
        movement.setEinheitlicheBoardnummernImSandkasten(einheitlicheBoardNrImSandkasten.isSelected());
        movement.setDuplizierteBoardsImSandkasten(duplizierteBoardsImSandkasten.isSelected());
        movement.setSegmenteImSandkastenSplitten(segmenteImSandkastenSplitten.isSelected());
        movement.setSandkastenAchsenwechsel(achsenWechselImSandkasten.isSelected());
        movement.setMinimumSandkastenBoardnummer(sandkastenMinimumBoardNrField.getValue());
        movement.setMaximumSandkastenBoardnummer(sandkastenMaximumBoardNrSpinner.value());
        movement.setSandkastenBoardserienfolge(sandkastenBoardserienfolge);
        // The fields show 1-based table numbers and the movement stores offsets. For example,
        // "from table 3" becomes offset 2.
        movement.setTischOffsets( openAbTischField.getValue()-1, closedAbTischField.getValue()-1 );
        // The sandkasten choice is passed only for odd team counts, where the radio panel is
        // visible. Otherwise the movement keeps its own default.
        if( sandkastenPanel.isVisible() ) {
            movement.setSandkasten(sandkasten.isSelected());
        }
        return movement;
    }

    /**
     * Loads a movement into the controls. A FreiesTeamMovement restores every setting. Any other
     * TeamMovement contributes only its table count and the boards per round of its first
     * Durchgang.
     */
    @Override
    public void setInitialMovement(TeamMovement movement)
    {
    	// The table count is clamped into the spinner's limits instead of being set verbatim.
    	anzTeamsSpinner.setValueWithinLimits(movement.getTischzahl());
    	if( movement instanceof FreiesTeamMovement ) {
    		FreiesTeamDurchgangMovement mov = ((FreiesTeamMovement)movement).getDurchgangMovement();
	        anzRundenSpinner.setValue(mov.getRundenzahl());
	        anzSegmenteSpinner.setValue(mov.getAnzahlSegmente());
	        anzBoardsProSegmentSpinner.setValue(mov.getBoardsProSegment());
            duplizierteBoards.setSelected(mov.isDuplizierteBoards());
	        einheitlicheBoardNr.setSelected(mov.isEinheitlicheBoardnummern());
	        (mov.isSandkasten() ? sandkasten : aussetzrunde).setSelected(true);
	        sandkasten.setSelected(mov.isSandkasten());
	        einheitlicheBoardNrImSandkasten.setSelected(mov.isEinheitlicheBoardnummernImSandkasten());
	        duplizierteBoardsImSandkasten.setSelected(mov.isDuplizierteBoardsImSandkasten());
	        segmenteImSandkastenSplitten.setSelected(mov.isSegmenteImSandkastenSplitten());
	        achsenWechselImSandkasten.setSelected(mov.isSandkastenAchsenwechsel());
	        minimumBoardNrField.setValue(mov.getMinimumBoardnummer());
	        maximumBoardNrSpinner.setValue(mov.getMaximumBoardnummer());
	        // Assigned without triggering a recalculation itself. The call at the end adopts the
	        // series' bounds and discards it if it is simple.
	        boardserienfolge = mov.getBoardserienfolge();
	        sandkastenMinimumBoardNrField.setValue(mov.getMinimumSandkastenBoardnummer());
	        sandkastenMaximumBoardNrSpinner.setValue(mov.getMaximumSandkastenBoardnummer());
	        sandkastenBoardserienfolge = mov.getSandkastenBoardserienfolge();
            // Stored offsets are 0-based and shown 1-based, the inverse of createMovement.
            openAbTischField.setValue(mov.getTischOffset(0) + 1);
            closedAbTischField.setValue(mov.getTischOffset(1) + 1);
    	}
    	else {
    		// Other movement types map to a single round with one segment whose size is the
    		// source's boards per round.
    		anzRundenSpinner.setValue(1);
	        anzSegmenteSpinner.setValue(1);
	        anzBoardsProSegmentSpinner.setValue(movement.getDurchgangMovement(1).getBoardsProRunde());
        }
    	// Nested listener calls were suppressed or ran on partial data, so one final pass makes
    	// the limits, visibility and series handling consistent with all loaded values.
    	parameterGeaendert();
    }

	/**
	 * Sets only the team count, clamped to the spinner's limits. The recalculation then runs
	 * through the spinner's change listener, if it fires one.
	 */
	@Override
	public void setInitialeTischzahl( int initialeTischzahl )
	{
		anzTeamsSpinner.setValueWithinLimits(initialeTischzahl);
	}

}

/*
 * Offers a fixed set of special scores as buttons and, through getInput, turns the user's choice
 * into a score for one pairing of a score sheet. The constructor builds the buttons and shows the
 * dialog, and each selection button stores the matching spezialScores entry in score and disposes
 * the dialog. getInput reads score right after the constructor returns. Score entries are returned
 * as they are, and the split-score marker hands over to SplitScoreDialog. The wrong-board marker
 * starts an assistant that asks which meeting played which substitute board, changes that board's
 * pair numbers, rounds, scores or correction points, and may return an artificial score.
 */
package de.pelmetra.gui;

import de.pelmetra.i18n.BridgeTerms;
import de.pelmetra.i18n.Movements;
import de.pelmetra.i18n.ScoreEdit;
import de.pelmetra.i18n.Scoring;
import de.pelmetra.i18n.Terms;
import de.pelmetra.i18n.WrongBoard;
import de.pelmetra.movement.Begegnung;
import de.pelmetra.movement.BegegnungDurchgangMovement;
import de.pelmetra.score.KuenstlicherScore;
import de.pelmetra.score.PlusDurchschnittKorrekturpunkte;
import de.pelmetra.score.Score;
import de.pelmetra.score.SpielpunktScore;
import de.pelmetra.scorezettel.Board;
import de.pelmetra.scorezettel.Paarung;
import de.pelmetra.turnier.Gruppe;
import de.pelmetra.turnier.paar.PaarBegegnungDurchgang;
import de.pelmetra.util.Utilities;
import de.pelmetra.util.i18n.Basic;
import de.pelmetra.util.swing.ButtonPanel;
import de.pelmetra.util.swing.CenteredDialog;
import de.pelmetra.util.swing.IntegerField;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.BevelBorder;

public class SpezialScoreDialog extends CenteredDialog
{
    /**
     * The order is tied to the button positions. Entries 0 to 15 fill the 4x4 grid row by row:
     * rows are NS average plus, average, average minus and session average, and columns are the
     * same for EW. So K5040 is NS 50 against EW 40. Entry 16 is the split-score marker, 17 the
     * wrong-board marker and 18 all pass. The two markers are not compared by type; getInput
     * compares them with equals.
     */
    private final Object[] spezialScores =
    {
        KuenstlicherScore.K6060,
        KuenstlicherScore.K6050,
        KuenstlicherScore.K6040,
        KuenstlicherScore.K60AVG,
        KuenstlicherScore.K5060,
        KuenstlicherScore.K5050,
        KuenstlicherScore.K5040,
        KuenstlicherScore.K50AVG,
        KuenstlicherScore.K4060,
        KuenstlicherScore.K4050,
        KuenstlicherScore.K4040,
        KuenstlicherScore.K40AVG,
        KuenstlicherScore.K_AVG60,
        KuenstlicherScore.K_AVG50,
        KuenstlicherScore.K_AVG40,
        KuenstlicherScore.K_DURCHGANGSSCHNITT, 
        Scoring.SPLIT_SCORE(), 
        WrongBoard.WRONG_BOARD(),
        SpielpunktScore.RUNDPASS
    };

    /**
     * Index i of this list always belongs to spezialScores[i], so the list holds exactly 19
     * entries. When the wrong-board option is hidden, index 17 holds null to keep that alignment.
     */
    private final List<JButton> buttonList = new ArrayList<>();
    
    private final Action action = new AbstractAction()
    {
        @Override
        public void actionPerformed(ActionEvent e)
        {
            // The clicked button's list position picks the array entry. For example, the all-pass
            // button is at index 18 whether or not the wrong-board button exists. Cancel uses its
            // own action, so it never reaches this line.
            score = spezialScores[buttonList.indexOf(e.getSource())];
            SpezialScoreDialog.this.dispose();
        }
    };

    /**
     * Stays null unless a selection button was pressed. getInput treats null as cancelled.
     */
    private Object score;
    
    /**
     * Erzeugt einen neuen Dialog.
     * 
     * @param falschesBoardOption {@code true} gdw. die Option
     *  für ein falsch gespieltes Board angezeigt werden soll.
     */
    private SpezialScoreDialog(boolean falschesBoardOption)
    {
        // The dialog has a score grid, a split-score panel, an optional wrong-board panel, an
        // all-pass panel and a cancel row.
        setTitle(ScoreEdit.SPECIAL_SCORE_SELECTION());
        setLayout(new BorderLayout());
        JPanel mainPanel = new JPanel();
        mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.Y_AXIS));
        
        // The 25 cells are an empty corner, four EW column headers, and then four rows that each
        // hold one NS row label and four buttons.
        JPanel kunstScores = new JPanel(new GridLayout(5, 5, 5, 5));
        kunstScores.setBorder(BorderFactory.createTitledBorder(Scoring.ARTIFICIAL_SCORES()));
        // Fills the top-left corner so the EW headers land over the button columns.
        kunstScores.add(Box.createRigidArea(new Dimension(0,0)));
        
        Color DARKGREEN = new Color(0, 150, 0);
        String htmlStart = "<html><div align=center>";
        String htmlEnd = "</div></html>";
        String br = "<br>";
        JLabel label;

        // The colours mark the kinds of score: green for average plus, black for average, red for
        // average minus and blue for session average.
        label = new JLabel(htmlStart + BridgeTerms.EAST_WEST() + br +Scoring.AVERAGE_PLUS()+ htmlEnd);
        label.setForeground(DARKGREEN);
        label.setHorizontalAlignment(SwingConstants.CENTER);
        kunstScores.add(label);
        
        label = new JLabel(htmlStart + BridgeTerms.EAST_WEST() + br +Terms.AVERAGE()+ htmlEnd);
        label.setForeground(Color.BLACK);
        label.setHorizontalAlignment(SwingConstants.CENTER);
        kunstScores.add(label);
        
        label = new JLabel(htmlStart + BridgeTerms.EAST_WEST() + br +Scoring.AVERAGE_MINUS()+ htmlEnd);
        label.setForeground(Color.RED);
        label.setHorizontalAlignment(SwingConstants.CENTER);
        kunstScores.add(label);
        
        label = new JLabel(htmlStart + BridgeTerms.EAST_WEST() + br + Scoring.SESSION_AVERAGE()+ htmlEnd);
        label.setForeground(Color.BLUE);
        label.setHorizontalAlignment(SwingConstants.CENTER);
        kunstScores.add(label);
        
        label = new JLabel(htmlStart + BridgeTerms.NORTH_SOUTH() + br +Scoring.AVERAGE_PLUS()+ htmlEnd);
        label.setForeground(DARKGREEN);
        label.setHorizontalAlignment(SwingConstants.CENTER);
        kunstScores.add(label);
        
        // Row NS average plus: buttons for spezialScores 0 to 3.
        for (int i = 0; i < 4; i++)
        {
            JButton button = new JButton(spezialScores[i].toString());
            button.addActionListener(action);
            buttonList.add(button);
            kunstScores.add(button);
        }

        label = new JLabel(htmlStart + BridgeTerms.NORTH_SOUTH() + br + Terms.AVERAGE());
        label.setForeground(Color.BLACK);
        label.setHorizontalAlignment(SwingConstants.CENTER);
        kunstScores.add(label);

        // Row NS average: buttons for spezialScores 4 to 7.
        for (int i = 4; i < 8; i++)
        {
            JButton button = new JButton(spezialScores[i].toString());
            button.addActionListener(action);
            buttonList.add(button);
            kunstScores.add(button);
        }
        
        label = new JLabel(htmlStart + BridgeTerms.NORTH_SOUTH() + br + Scoring.AVERAGE_MINUS());
        label.setForeground(Color.RED);
        label.setHorizontalAlignment(SwingConstants.CENTER);
        kunstScores.add(label);
        
        // Row NS average minus: buttons for spezialScores 8 to 11.
        for (int i = 8; i < 12; i++)
        {
            JButton button = new JButton(spezialScores[i].toString());
            button.addActionListener(action);
            buttonList.add(button);
            kunstScores.add(button);
        }
        
        label = new JLabel(htmlStart + BridgeTerms.NORTH_SOUTH() + br + Scoring.SESSION_AVERAGE());
        label.setForeground(Color.BLUE);
        label.setHorizontalAlignment(SwingConstants.CENTER);
        kunstScores.add(label);
        
        // Row NS session average: buttons for spezialScores 12 to 15.
        for (int i = 12; i < 16; i++)
        {
            JButton button = new JButton(spezialScores[i].toString());
            button.addActionListener(action);
            buttonList.add(button);
            kunstScores.add(button);
        }
        
        mainPanel.add(kunstScores);

        JPanel panel = new JPanel();
        panel.setBorder(BorderFactory.createTitledBorder(
                Scoring.SPLIT_SCORE() + " / " + Scoring.WEIGHTED_SCORE() + " / \u00a712C1(e) " + Scoring.PARTLY_SELF_INFLICTED_DAMAGE()));
        // List index 16 maps to the split-score marker. Choosing it makes getInput open
        // SplitScoreDialog.
        JButton splitscore = new JButton(Scoring.SPLIT_SCORE() + " / " + Scoring.WEIGHTED_SCORE() + " ...");
        splitscore.addActionListener(action);
        buttonList.add(splitscore);
        panel.add(splitscore);
        mainPanel.add(panel);
        
        // The option is shown only for sessions that getInput identifies as
        // PaarBegegnungDurchgang. The wrong-board branch depends on that, because it casts the
        // session to that type.
        if (falschesBoardOption)
        {
            panel = new JPanel();
            panel.setBorder(BorderFactory.createTitledBorder(WrongBoard.WRONG_BOARD()));
            JButton falschesBoard = new JButton(WrongBoard.WRONG_BOARD_PLAYED() + " ...");
            falschesBoard.addActionListener(action);
            buttonList.add(falschesBoard);
            panel.add(falschesBoard);
            mainPanel.add(panel);
        }
        else
        {
            // Placeholder so that the following button keeps its index into spezialScores.
            buttonList.add(null);
        }
        
        panel = new JPanel();
        panel.setBorder(BorderFactory.createTitledBorder(Scoring.ALL_PASS()));
        // Added last, so it lands at list index 18, RUNDPASS.
        JButton rundpass = new JButton(Scoring.ALL_PASS());
        rundpass.addActionListener(action);
        buttonList.add(rundpass);
        panel.add(rundpass);
        mainPanel.add(panel);
        
        add(mainPanel, BorderLayout.CENTER);
        
        ButtonPanel buttonPanel = new ButtonPanel();
        // Closes the dialog without setting score, so getInput returns null.
        JButton cancelButton = new JButton(new AbstractAction(Basic.CANCEL())
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                dispose();
            }
        });
        buttonPanel.add(cancelButton);
        add(buttonPanel, BorderLayout.SOUTH);

        // Called only after every component is added.
        showCentered();
    }
    
    /**
     * Ermittelt einen Score für eine Paarung auf einem Scorezettel.
     * Der Score kann entweder ein allgemeiner Score oder 
     * ein Splitscore sein.
     *  
     * @param parent		die Eltern-Komponente, null zulässig
     * @param p				Paarung, deren Score editiert werden soll
     * @return 				der eingegebene Score
     */
    public static Score getInput(Component parent, Paarung p)
    {
        // The group is used later to skip missing pairs and to look up a pair for correction
        // points.
        Gruppe g = p.getBoard().getGruppe();
        boolean falschesBoardOption = p.getBoard().getDurchgang() instanceof PaarBegegnungDurchgang;
        SpezialScoreDialog dialog = new SpezialScoreDialog(falschesBoardOption);
        // Artificial scores, and any other array entry that is a Score, go back unchanged.
        if (dialog.score instanceof Score)
        {
            return (Score)dialog.score;
        }
        else if (Scoring.SPLIT_SCORE().equals(dialog.score))
        {
            return SplitScoreDialog.getInput(p);
        }
        else if (WrongBoard.WRONG_BOARD().equals(dialog.score))
        {
            // The assistant works with the meetings of the movement that play board nr.
            int nr = p.getBoard().getNummer();
            PaarBegegnungDurchgang durchgang = (PaarBegegnungDurchgang)p.getBoard().getDurchgang();
            BegegnungDurchgangMovement movement = durchgang.getMovement();
            
            List<Begegnung> begegnungen = movement.getBegegnungenFuerBoard(nr);
            
            JComboBox<String> begegnungComboBox = new JComboBox<>();
            
            int initialSelection = 0;
            // Meetings with a missing pair (isFehlpaar) are removed from the list itself and not
            // only left out of the combo box. This keeps list index and combo index equal, which
            // the get at the selected index relies on.
            for (Iterator<Begegnung> iter = begegnungen.iterator(); iter.hasNext(); )
            {
                Begegnung b = iter.next(); 
                if (g.isFehlpaar(b.getNordSued()) || g.isFehlpaar(b.getOstWest()))
                {
                    iter.remove();
                    continue;
                }
                begegnungComboBox.addItem(Movements.ROUND() + " " + b.getRunde() + 
                        ": " + BridgeTerms.PAIR() + " " + b.getNordSued() + 
                        " - " + BridgeTerms.PAIR() + " " + b.getOstWest());
                if ((b.getNordSued() == p.getNordSued()) && (b.getOstWest() == p.getOstWest()))
                {
                 // Because removed meetings come before b, indexOf yields b's combo position. When
                 // no meeting matches p's two pairs, the selection stays on the first entry.
                 initialSelection = begegnungen.indexOf(b);
                }
                    
            }
            begegnungComboBox.setSelectedIndex(initialSelection);
            final IntegerField boardTextField = new IntegerField(3);

            // Fokus auf das Eingabefeld, sobald es angezeigt wird
            boardTextField.addHierarchyListener(new HierarchyListener()
            {
                @Override
                public void hierarchyChanged(HierarchyEvent event)
                {
                    // Focus is requested later through invokeLater, once the field is actually
                    // showing inside the option pane.
                    if (boardTextField.isShowing())
                    {
                        SwingUtilities.invokeLater(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                boardTextField.requestFocus();
                            }
                        });
                    }
                }
            });
            
            JPanel boardPanel = new JPanel(new FlowLayout());
            boardPanel.add(new JLabel(WrongBoard.WRONG_BOARD_SELECTION(p.getBoard().getNummer()) + " "));
            boardPanel.add(boardTextField);
            boardPanel.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
            
            Integer boardNr;
            String errMsg;
            Board board = null;
            Begegnung b;
            do
            {
                // Cancelling returns null before any board is changed. The prompt repeats until a
                // board is found that differs from p's own board, and the same components keep the
                // user's earlier entries.
                if (JOptionPane.showConfirmDialog(parent,
                        new Object[]
                        {
                            Utilities.toHTML(WrongBoard.WRONG_BOARD_ASSISTANT1() 
                            + "\n" + "[B]" + WrongBoard.WRONG_BOARD_ASSISTANT2() + "[/B]" 
                            + "\n" + WrongBoard.WRONG_BOARD_ASSISTANT3())
                            .replace("[B]", "<b>").replace("[/B]", "</b>"),
                            begegnungComboBox,
                            boardPanel
                        },    
                        WrongBoard.WRONG_BOARD_ASSISTANT(),
                        JOptionPane.OK_CANCEL_OPTION,
                        JOptionPane.INFORMATION_MESSAGE) != JOptionPane.OK_OPTION)
                {
                    return null;
                }
                
                // Read on each pass, so the meeting matches the last confirmed selection.
                b = begegnungen.get(begegnungComboBox.getSelectedIndex());

                // A null value counts as missing input and gives its own error message.
                boardNr = boardTextField.getValue();
                errMsg = null;

                if (boardNr == null)
                {
                    errMsg = WrongBoard.ENTER_NUMBER_OF_WRONG_BOARD();
                }
                else
                {
                    // A null result means the number is not part of this session's board series.
                    board = durchgang.getBoardserie().getBoard(boardNr);
                    if (board == null)
                    {
                        errMsg = ScoreEdit.ILLEGAL_BOARD_NUMBER(boardNr);
                    }
                    else if (board.equals(p.getBoard()))
                    {
                        // board is reset so the loop asks again. Playing the same board cannot be
                        // its own substitute.
                        errMsg = WrongBoard.ILLEGAL_SUBSTITUTE_BOARD();
                        board = null;
                    }
                }
                if (errMsg != null)
                {
                    JOptionPane.showMessageDialog(parent,
                            errMsg,
                            ScoreEdit.ILLEGAL_BOARD_NUMBER_TITLE(),
                            JOptionPane.ERROR_MESSAGE);
                }
            } while (board == null);
            
            // owSchuld is true only if the user answers yes. It later chooses between the score
            // pairs K5060/K6050 and K6060, and between K4040 and K4050.
            boolean owSchuld = (JOptionPane.showConfirmDialog(parent,
                    WrongBoard.WRONG_BOARD_BLAME(),
                    WrongBoard.WRONG_BOARD_ASSISTANT(),
                    JOptionPane.YES_NO_OPTION,
                    JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION);
            
            // These are the pairings of the meeting's NS pair and EW pair on the substitute board.
            // Either one is null when that pair has no entry there.
            Paarung nsPaarung = board.getPaarung(b.getNordSued());
            Paarung owPaarung = board.getPaarung(b.getOstWest());

            // A pair knew the board if it had already played it in an earlier round. Example: the
            // meeting is in round 5 and the NS pairing was in round 3, so boardNSBekannt is true.
            // In round 5 or later it is false.
            boolean boardNSBekannt = (nsPaarung != null) && (nsPaarung.getRunde() < b.getRunde());
            boolean boardOWBekannt = (owPaarung != null) && (owPaarung.getRunde() < b.getRunde());
            
            Score score = null;
            String message = "";

            if (!boardNSBekannt && !boardOWBekannt) // keines der Paare kannte das Board vorher
            {
                if ((nsPaarung == null) && (owPaarung == null))
                {
                    // das gespielte Board kommt bei keinem der beiden Paare vor
                    message = WrongBoard.WRONG_BOARD_RESULT1(board.getNummer());
                }
                else // Paarnummer wurde falsch eingegeben
                {
                    // das gespielte Board ist bei einem der Paare vertreten:
                    // Paarnummern korrigieren; das Paar, für das irrtümlich
                    // gespielt wurde, erhält einen künstlichen Score oder
                    // Korrekturpunkte

                    message = WrongBoard.WRONG_BOARD_RESULT2(board.getNummer());

                    // Only the EW pair has an entry here. gegner is the pair recorded against it;
                    // if the EW pair sat NS there, the opposing EW number is taken and the two
                    // numbers are exchanged.
                    if (nsPaarung == null) // Aktion betrifft OW-Paar
                    {
                        int gegner = owPaarung.getNordSued();
                        if (gegner == b.getOstWest())
                        {
                            gegner = owPaarung.getOstWest();
                            board.tauschePaarnummern(b.getOstWest(), gegner);
                        }
                        // When the recorded opponent is not the meeting's NS pair, the two NS
                        // numbers are exchanged and the pairing is moved to the meeting's round.
                        // The displaced pair then gets K6060 on its pairing or, if it has none,
                        // plus-average correction points for this board and round.
                        if (gegner != b.getNordSued()) // das Board ist falsch überkreuzt
                        {
                            board.tauschePaarnummern(b.getNordSued(), gegner);
                            board.setRunde(owPaarung, b.getRunde());
                            Paarung gegnerPaarung = board.getPaarung(gegner);
                            if (gegnerPaarung == null)
                            {
                                durchgang.addKorrekturpunkte(g.getPaar(gegner),
                                        new PlusDurchschnittKorrekturpunkte(
                                                board.getNummer(), b.getRunde()));
                            }
                            else
                            {
                                board.setScore(gegnerPaarung, KuenstlicherScore.K6060);
                            }
                        }
                    }
                    else // die obige Aktion betrifft NS-Paar
                    {
                        // This mirrors the EW case with the roles swapped: the opponent of the
                        // meeting's NS pair is found, and the pair's seat is normalised first.
                        int gegner = nsPaarung.getOstWest();
                        if (gegner == b.getNordSued())
                        {
                            gegner = nsPaarung.getNordSued();
                            board.tauschePaarnummern(b.getNordSued(), gegner);
                        }
                        if (gegner != b.getOstWest()) // das Board ist falsch überkreuzt
                        {
                            board.tauschePaarnummern(b.getOstWest(), gegner);
                            board.setRunde(nsPaarung, b.getRunde());
                            Paarung gegnerPaarung = board.getPaarung(gegner);
                            if (gegnerPaarung == null)
                            {
                                durchgang.addKorrekturpunkte(g.getPaar(gegner),
                                        new PlusDurchschnittKorrekturpunkte(
                                                board.getNummer(), b.getRunde()));
                            }
                            else
                            {
                                board.setScore(gegnerPaarung, KuenstlicherScore.K6060);
                            }
                        }
                    }
                }
            }
            else if (boardNSBekannt)
            {
                // When both pairs had seen the board, only the message is set and nothing on the
                // board changes.
                if (boardOWBekannt) // beide Paare kannten das Board bereits
                {
                    message = WrongBoard.WRONG_BOARD_RESULT3(board.getNummer()) + "\n";
                }
                else // NS-Paar kannte das Board, OW-Paar nicht
                {
                    message = WrongBoard.WRONG_BOARD_RESULT4(
                            board.getNummer(), BridgeTerms.NORTH_SOUTH()) + "\n";
                    // The EW pair's existing result on the substitute board is replaced. With
                    // owSchuld, the EW pair gets 50 and its opponent 60: K5060 when it sits NS
                    // there and K6050 otherwise. Without it, both sides get 60.
                    if (owPaarung != null)
                    {
                        if (owSchuld)
                        {
                            board.setScore(owPaarung,
                                    (owPaarung.getNordSued() == b.getOstWest()) 
                                    ? KuenstlicherScore.K5060 : KuenstlicherScore.K6050);
                            message += WrongBoard.WRONG_BOARD_RESULT5(BridgeTerms.EAST_WEST()) + "\n"
                                + WrongBoard.WRONG_BOARD_RESULT6(BridgeTerms.EAST_WEST()) + "\n";
                        }
                        else
                        {
                            board.setScore(owPaarung, KuenstlicherScore.K6060);
                            message += WrongBoard.WRONG_BOARD_RESULT5(BridgeTerms.EAST_WEST()) + "\n"
                                + WrongBoard.WRONG_BOARD_RESULT7() + "\n";
                        }
                    } 
                }
            }
            else // OW-Paar kannte das Board, NS-Paar nicht
            {
                message = WrongBoard.WRONG_BOARD_RESULT4(
                        board.getNummer(), BridgeTerms.EAST_WEST());
                // The NS pair gets 40 and its opponent 60 on the substitute board, whatever
                // owSchuld says: K4060 when it sits NS there and K6040 otherwise.
                if (nsPaarung != null)
                {
                    board.setScore(nsPaarung, 
                            (nsPaarung.getNordSued() == b.getNordSued())
                            ? KuenstlicherScore.K4060 : KuenstlicherScore.K6040);
                    message += WrongBoard.WRONG_BOARD_RESULT5(BridgeTerms.NORTH_SOUTH()) + "\n"
                            + WrongBoard.WRONG_BOARD_RESULT6(BridgeTerms.NORTH_SOUTH()) + "\n";
                }
            }
            
            // betroffenes (eigenes) Paar:
            board = p.getBoard();
            // The original board's pairing for the meeting's NS pair is kept only if its EW pair
            // is also the meeting's EW pair.
            p = board.getPaarung(b.getNordSued());
            if ((p != null) && 
                    ((p.getNordSued() != b.getNordSued()) || (p.getOstWest() != b.getOstWest())))
            {
                p = null;
            }
            // A score is proposed only when the pairing matches and has no score yet. If it
            // already holds an artificial score, score stays null and nothing is added to the
            // message.
            if ((p != null) && (p.getNordSued() == b.getNordSued()) && (p.getOstWest() == b.getOstWest())
                    && ((p.getScore() == null) || (p.getScore() instanceof KuenstlicherScore)))
            {
                if (p.getScore() == null) // noch kein Score eingetragen
                {
                    if (owSchuld)
                    {
                        // With owSchuld both sides get 40. Otherwise, with K4050, NS gets 40 and
                        // EW gets 50.
                        score = KuenstlicherScore.K4040;
                        message += "\n" + WrongBoard.WRONG_BOARD_RESULT11(p.getBoard().getNummer());
                    }
                    else 
                    {
                        score = KuenstlicherScore.K4050;
                        message += "\n" + WrongBoard.WRONG_BOARD_RESULT12(
                                p.getBoard().getNummer(), BridgeTerms.NORTH_SOUTH(),
                                        BridgeTerms.EAST_WEST());
                    }
                }
            }
            else
            {
                // When there is no matching pairing, or it already has a result that is not an
                // artificial score, only advice text is added and score stays null.
                message += "\n" + WrongBoard.WRONG_BOARD_RESULT8(10, BridgeTerms.NORTH_SOUTH()) + "\n";
                if (owSchuld)
                {
                    message += WrongBoard.WRONG_BOARD_RESULT9(BridgeTerms.EAST_WEST(), 10) + "\n";
                }
                message += WrongBoard.WRONG_BOARD_RESULT10() + "\n";
            }
            // The summary is shown even when no score is returned.
            JOptionPane.showMessageDialog(parent,
                    message, 
                    WrongBoard.WRONG_BOARD_ASSISTANT(), 
                    JOptionPane.INFORMATION_MESSAGE);

            // The returned score is either null or the artificial score for p's own board; the
            // caller has to apply it. The changes to the substitute board have already been made.
            return score;
        }
        else
        {
            // Reached when the dialog was closed without a selection, which leaves score null.
            return null; // Abgebrochen
        }
    }

}

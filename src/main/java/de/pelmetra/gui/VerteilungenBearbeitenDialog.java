/*
 * Lets the user enter and edit bridge deals board by board and returns the edited set only if OK
 * was pressed. The dialog works on a new DealSet filled with clones of the given deals. The board
 * spinner chooses which deal DealPanel shows, and a board without a deal gets a new empty one.
 * DealPanel holds four CardSetPanels, one per hand, each with four SuitFields. Typing in a
 * SuitField only recolours backgrounds as a preview; leaving the field commits the ranks into the
 * deal. Keyboard shortcuts move focus between hands, suits and boards.
 */
package de.pelmetra.gui;

import de.pelmetra.bridge.Card;
import de.pelmetra.bridge.CardSet;
import de.pelmetra.bridge.Deal;
import de.pelmetra.bridge.Direction;
import de.pelmetra.bridge.Rank;
import de.pelmetra.bridge.Suit;
import de.pelmetra.bridge.SuitHolding;
import de.pelmetra.i18n.Deals;
import de.pelmetra.i18n.Keys;
import de.pelmetra.i18n.Movements;
import de.pelmetra.i18n.Terms;
import de.pelmetra.turnier.DealSet;
import de.pelmetra.turnier.DoubleDummySolveThread;
import de.pelmetra.util.Utilities;
import de.pelmetra.util.i18n.Basic;
import de.pelmetra.util.swing.ApplicationFrame;
import de.pelmetra.util.swing.ButtonPanel;
import de.pelmetra.util.swing.CenteredDialog;
import de.pelmetra.util.swing.IntSpinner;
import de.pelmetra.util.swing.RestrictedTextField;

import java.awt.AWTKeyStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.InputVerifier;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The constructor builds the dialog and shows it; the caller reads the result through
 * getVerteilungen.
 */
public class VerteilungenBearbeitenDialog extends CenteredDialog {

    /**
     * Working set that all panels edit; it is set to null by Cancel, which makes getVerteilungen
     * return null.
     */
    private DealSet dealSet;
    /**
     * Its value is the board number that DealPanel currently shows, limited to 1..99.
     */
    private final IntSpinner boardNrSpinner = new IntSpinner(1, 1, 99);
    private JTextField name;

    /**
     * The modifier is kept twice: as a prefix for KeyStroke.getKeyStroke(String) with the letter
     * keys, and as a mask for the arrow and Enter keystrokes. On a Mac both alt and meta must be
     * held.
     */
    private final String shortCutMaskString;
    private final int shortCutMask;

    public VerteilungenBearbeitenDialog(DealSet ds, int boardNummer) {
        if (Utilities.isMac()) {
            shortCutMaskString = "alt meta ";
            shortCutMask = InputEvent.ALT_DOWN_MASK|InputEvent.META_DOWN_MASK;
        } else {
            shortCutMaskString = "alt ";
            shortCutMask = InputEvent.ALT_DOWN_MASK;
        }
        // With a null set the name is empty, which later puts the first focus in the name field
        // instead of North's spades.
        dealSet = new DealSet( ds != null ? ds.getName() : "");
        if (ds != null) {
            for (Deal deal : ds.getDeals())
                dealSet.addDeal(deal.clone());
        }
        name = new JTextField(dealSet.getName());
        boardNrSpinner.setValueWithinLimits(boardNummer);
        setTitle(Terms.EDIT_DEALS());
        setLayout(new BorderLayout());
        // The spinner is set before the panel is built, so the panel opens on the requested board.
        add(new DealPanel(boardNrSpinner.value()), BorderLayout.CENTER);
        ButtonPanel buttonPanel = new ButtonPanel();
        JButton okButton = new JButton(new AbstractAction(Basic.OK()) {
            @Override
            public void actionPerformed(ActionEvent e) {
                // A blank or whitespace-only name falls back to DealSet's default name.
                dealSet.setName( Utilities.isEmptyTrimString(name.getText()) ? DealSet.getDefaultName() : name.getText() );
                int incompleteDealNr = 0;
                // Iterates over a copy because removeDeal changes the set during the loop.
                for (Deal deal : new ArrayList<>(dealSet.getDeals())) {
                    // Empty deals are dropped, and only the first deal that is neither empty nor
                    // full is remembered. Example: board 1 full, 2 empty, 3 and 4 partly filled
                    // removes board 2 and sets incompleteDealNr to 3.
                    if (deal.isEmpty())
                        dealSet.removeDeal(deal.getBoardNr());
                    else if (incompleteDealNr == 0  &&  !deal.isFull()) {
                        incompleteDealNr = deal.getBoardNr();
                    }
                }
                // If the user does not confirm, the dialog stays open on the first incomplete
                // board; otherwise it closes. Empty deals removed above stay removed in either
                // case.
                if (incompleteDealNr > 0  &&  ApplicationFrame.showConfirmDialog(Deals.CONFIRM_INCOMPLETE_DEAL(), Deals.INCOMPLETE_DEAL(), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE) != JOptionPane.YES_OPTION) {
                    boardNrSpinner.setValue(incompleteDealNr);
                    boardNrSpinner.getEditor().transferFocus();
                }
                else
                    dispose();
            }
        });
        JButton cancelButton = new JButton(new AbstractAction(Basic.CANCEL()) {
            @Override
            public void actionPerformed(ActionEvent e) {
                dealSet = null;
                dispose();
            }
        });
        // Without this, the InputVerifier of a SuitField holding unparsable text would keep focus
        // there and block Cancel.
        cancelButton.setVerifyInputWhenFocusTarget(false);
        buttonPanel.add(okButton);
        buttonPanel.add(cancelButton);
        add( buttonPanel, BorderLayout.SOUTH);
        showCentered();
    }

    /**
     * Returns null after Cancel, and also when OK left no deal because every deal was empty.
     */
    public DealSet getVerteilungen() {
        return dealSet != null  &&  !dealSet.getDeals().isEmpty()  ?  dealSet  :  null;
    }


    /**
     * Shows the current deal in a 3x3 grid with the hands at their compass positions. The CardSets
     * of the deal are handed to the panels by reference, so committed edits land directly in
     * dealSet.
     */
    private class DealPanel extends JPanel {
        private Deal deal;
        private final Map<Direction, CardSetPanel> panels = new EnumMap<>(Direction.class);
        /**
         * Green marks a hand of exactly 13 cards, red marks unparsable text, and yellow marks a
         * suit in another hand that already holds a typed card.
         */
        private final Color fullColor = new Color(215, 255, 215);
        private final Color errorColor = new Color(255, 215, 215);
        private final Color inUseColor = new Color(255, 255, 200);

        public DealPanel(int boardNummer) {
            for (Direction direction : Direction.VALUES)
                panels.put(direction, new CardSetPanel());
            // The grid fills row by row: the name and board box, North, blank; then West, blank,
            // East; then blank, South, blank.
            setLayout(new GridLayout(3,3));
            add(createUpperLeftPanel());
            add(panels.get(Direction.NORTH));
            add(new JPanel());
            add(panels.get(Direction.WEST));
            add(new JPanel());
            add(panels.get(Direction.EAST));
            add(new JPanel());
            add(panels.get(Direction.SOUTH));
            add(new JPanel());
            setBoardNummer(boardNummer);
            boardNrSpinner.addChangeListener(new ChangeListener() {
                @Override
                public void stateChanged(ChangeEvent e) {
                    setBoardNummer(boardNrSpinner.value());
                }
            });
            // Enter while the spinner or its editor has focus moves on to the next board.
            boardNrSpinner.getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "nextBoard");
            boardNrSpinner.getActionMap().put("nextBoard", new TraverseBoardAction(1));
            // WHEN_IN_FOCUSED_WINDOW makes these shortcuts work wherever the focus is in the
            // dialog. Modifier plus a direction letter or an arrow key jumps to that hand.
            InputMap inputMap = getInputMap(WHEN_IN_FOCUSED_WINDOW);
            inputMap.put(KeyStroke.getKeyStroke(shortCutMaskString + Keys.KEY_NORTH()), "north");
            inputMap.put(KeyStroke.getKeyStroke(shortCutMaskString + Keys.KEY_SOUTH()), "south");
            inputMap.put(KeyStroke.getKeyStroke(shortCutMaskString + Keys.KEY_WEST()), "west");
            inputMap.put(KeyStroke.getKeyStroke(shortCutMaskString + Keys.KEY_EAST()), "east");
            inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_UP, shortCutMask), "north");
            inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, shortCutMask), "south");
            inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, shortCutMask), "west");
            inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, shortCutMask), "east");
            inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, shortCutMask), "nextBoard");
            // Page Up raises the board number and Page Down lowers it.
            inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_UP, 0), "nextBoard");
            inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_DOWN, 0), "previousBoard");
            ActionMap actionMap = getActionMap();
            actionMap.put("north", new FocusToHandAction(Direction.NORTH));
            actionMap.put("south", new FocusToHandAction(Direction.SOUTH));
            actionMap.put("west", new FocusToHandAction(Direction.WEST));
            actionMap.put("east", new FocusToHandAction(Direction.EAST));
            actionMap.put("nextBoard", new TraverseBoardAction(1));
            actionMap.put("previousBoard", new TraverseBoardAction(-1));
            // Focus starts in the name field while it is blank, otherwise in North's spade field.
            Utilities.delayedRequestForFocus(Utilities.isEmptyTrimString(name.getText())  ?  name  :  panels.get(Direction.NORTH).suitFields.get(Suit.SPADES));
        }
        private JPanel createUpperLeftPanel() {
            JPanel panel = new JPanel(new GridBagLayout());
            GridBagConstraints c = new GridBagConstraints();
            c.insets = new Insets(2,5,5,5);
            c.gridy = 0;
            c.gridx = 0;
            c.gridwidth = 2;
            c.fill = GridBagConstraints.HORIZONTAL;
            panel.add(name, c);
            c.fill = GridBagConstraints.NONE;
            c.gridwidth = 1;
            c.weightx = 1.0;
            c.gridy++;
            c.gridx = 0;
            c.anchor = GridBagConstraints.EAST;
            panel.add(new JLabel(Movements.BOARD()+":"), c);
            c.gridx++;
            c.anchor = GridBagConstraints.WEST;
            panel.add(boardNrSpinner, c);
            return panel;
        }
        /**
         * Navigating to a board with no deal stores a new empty Deal for it. The OK action removes
         * such deals again if they are still empty.
         */
        private void setBoardNummer(int boardNummer) {
            Deal deal = dealSet.getDeal(boardNummer);
            if (deal == null) {
                deal = new Deal();
                dealSet.addDeal(boardNummer, deal);
            }
            setDeal(deal);
        }
        /**
         * The deal is kept so update and accept can work on all four hands.
         */
        private void setDeal(Deal deal) {
            this.deal = deal;
            for (Map.Entry<Direction, CardSet> e : deal.getHands().entrySet())
                panels.get(e.getKey()).setHand(e.getValue());
        }
        /**
         * Refreshes every field from the deal. Each time the deal is complete, it is passed to
         * DoubleDummySolveThread.add.
         */
        public void update() {
            for (CardSetPanel panel : panels.values())
                panel.update();
            if (deal.isFull())
                DoubleDummySolveThread.add(deal);
        }
        /**
         * Lets each hand except the one being typed in highlight a clash with the typed holding.
         */
        public void markOthers(CardSetPanel panel, SuitHolding suitHolding) {
            for (CardSetPanel p : panels.values()) {
                if (p != panel)
                    p.markUsed(suitHolding);
            }
        }

        /**
         * One hand: four rows of suit symbol and SuitField, in descending suit order.
         */
        public class CardSetPanel extends JPanel {
            private CardSet hand;
            private final Map<Suit,SuitField> suitFields = new EnumMap<>(Suit.class);
            public CardSetPanel() {
                setLayout(new GridBagLayout());
                GridBagConstraints c = new GridBagConstraints();
                c.gridy = 0;
                c.insets = new Insets(1,2,1,0);
                c.fill = GridBagConstraints.HORIZONTAL;
                for (Suit suit : Suit.VALUES_DESCENDING) {
                    JLabel suitLabel = new JLabel(suit.getSymbol());
                    suitLabel.setForeground(suit.getColor());
                    c.gridx = 0;
                    c.weightx = 0.0;
                    add(suitLabel, c);
                    c.gridx++;
                    c.weightx = 1.0;
                    SuitField suitField = new SuitField(suit);
                    suitFields.put(suit, suitField);
                    add(suitField, c);
                    c.gridy++;
                }
                // WHEN_ANCESTOR_OF_FOCUSED_COMPONENT limits the suit shortcuts to the hand that
                // currently contains the focus.
                InputMap inputMap = getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
                inputMap.put(KeyStroke.getKeyStroke(shortCutMaskString+Keys.KEY_SPADES()), "spades");
                inputMap.put(KeyStroke.getKeyStroke(shortCutMaskString+Keys.KEY_HEARTS()), "hearts");
                inputMap.put(KeyStroke.getKeyStroke(shortCutMaskString+Keys.KEY_DIAMONDS()), "diamonds");
                inputMap.put(KeyStroke.getKeyStroke(shortCutMaskString+Keys.KEY_CLUBS()), "clubs");
                ActionMap actionMap = getActionMap();
                actionMap.put("spades", new FocusToSuitAction(Suit.SPADES));
                actionMap.put("hearts", new FocusToSuitAction(Suit.HEARTS));
                actionMap.put("diamonds", new FocusToSuitAction(Suit.DIAMONDS));
                actionMap.put("clubs", new FocusToSuitAction(Suit.CLUBS));
                // Copies the default traversal key sets before adding to them, so Tab and
                // Shift+Tab keep working. Down and Enter are added as forward keys and Up as a
                // backward key.
                @SuppressWarnings("unchecked")
                Set<AWTKeyStroke> traversalKeys = new HashSet<>(getFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS));
                traversalKeys.add(AWTKeyStroke.getAWTKeyStroke(KeyEvent.VK_DOWN, 0));
                traversalKeys.add(AWTKeyStroke.getAWTKeyStroke(KeyEvent.VK_ENTER, 0));
                setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, traversalKeys);
                traversalKeys = new HashSet<>(getFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS));
                traversalKeys.add(AWTKeyStroke.getAWTKeyStroke(KeyEvent.VK_UP, 0));
                setFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, traversalKeys);
            }
            /**
             * The hand must be set before typing starts, because markFull and markUsed read it.
             */
            public void setHand(CardSet hand) {
                this.hand = hand;
                update();
            }
            public void update() {
                for (Map.Entry<Suit,SuitField> e : suitFields.entrySet())
                    e.getValue().setRanks( hand.getRanks(e.getKey()) );
            }
            /**
             * diff is the typed suit length minus the committed one. Example: a hand of 12 with 3
             * spades stored and 4 typed gives diff 1 and a new size of 13, so all four fields turn
             * green; the other hands are then checked for clashes.
             */
            public void markFull(int diff, SuitHolding suitHolding) {
                int newSize = hand.size()+diff;
                updateBgColor(getColor(newSize));
                DealPanel.this.markOthers(this, suitHolding);
            }
            /**
             * More than 13 cards is shown red, exactly 13 green, and fewer white.
             */
            private Color getColor(int size) {
                if (size > 13)
                    return Color.RED;
                else if (size == 13)
                    return fullColor;
                else
                    return Color.WHITE;
            }
            /**
             * Only the field for the typed suit changes. It turns yellow as soon as one typed card
             * is in this hand; otherwise it goes back to the colour for the hand's size.
             */
            public void markUsed(SuitHolding suitHolding) {
                if (hand != null) {
                    SuitField suitField = suitFields.get(suitHolding.getSuit());
                    for (Card card : suitHolding) {
                        if (hand.contains(card)) {
                            suitField.setBackground(inUseColor);
                            return;
                        }
                    }
                    suitField.setBackground(getColor(hand.size()));
                }
            }
            private void updateBgColor(Color color) {
                for (SuitField suitField : suitFields.values())
                    suitField.setBackground(color);
            }

            /**
             * Text field for one suit of one hand. ranks holds the last committed or loaded ranks,
             * and textChanged compares against it.
             */
            public class SuitField extends RestrictedTextField {
                private final Suit suit;
                private Set<Rank> ranks;

                public SuitField(Suit suit) {
                    // The field is 12 columns wide.
                    super(12);
                    this.suit = suit;
                    setBackground(Color.WHITE);
                    setInputVerifier(suitFieldInputVerifier);
                    addFocusListener(suitFieldFocusListener);
                }
                /**
                 * setText is skipped when the text already matches the canonical form of the
                 * ranks.
                 */
                public void setRanks(Set<Rank> ranks) {
                    this.ranks = ranks;
                    String text = Rank.toString(ranks);
                    if (!text.equals(getText()))
                        setText(text);
                }

                /**
                 * Any keystroke is allowed; whether the text is valid is decided by verify and
                 * textChanged instead.
                 */
                @Override
                protected boolean check(String s) {
                    return true;
                }

                /**
                 * Text counts as valid exactly when Rank.getSuit parses it without a
                 * RuntimeException.
                 */
                private boolean verify(String s) {
                    try {
                        Rank.getSuit(s);
                        return true;
                    }
                    catch(RuntimeException e) {
                        return false;
                    }
                }

                public boolean verify() {
                    return verify(getText());
                }

                /**
                 * Upper-cases the input. Then, for each rank whose abbreviation differs from its
                 * toString form, the first occurrence of the abbreviation is replaced by that
                 * form.
                 */
                @Override
                protected String substitute(String s) {
                    s = s.toUpperCase();
                    for (Rank rank : Rank.VALUES) {
                        String toString = rank.toString();
                        String abbrevation = rank.getAbbrevation();
                        if (!toString.equals(abbrevation))
                            s = s.replaceFirst(abbrevation, toString);
                    }
                    return s;
                }

                /**
                 * A preview only: it recolours fields but does not change the deal. Unparsable
                 * text turns this one field red.
                 */
                @Override
                protected void textChanged(String s) {
                    try {
                        Set<Rank> newRank = Rank.getSuit(s);
                        int newSize = newRank.size();
                        int oldSize = ranks.size();
                        markFull(newSize-oldSize, new SuitHolding(suit,newRank));
                    }
                    catch(RuntimeException e) {
                        setBackground(errorColor);
                    }

                }

                /**
                 * Commits the text: the cards are removed from every hand of the deal and then set
                 * as this hand's suit. If the text does not parse, the exception is swallowed and
                 * nothing changes.
                 */
                public void accept() {
                    try {
                        ranks = Rank.getSuit(getText());
                        SuitHolding holding = new SuitHolding(suit, ranks);
                        deal.removeAll(holding);
                        hand.setSuitHolding(holding);
                        // Once this hand has 13 cards, the loop skips hands of 13 or more. The
                        // first short hand becomes fillUp, and a second short hand cancels the
                        // fill. Example: N, E and S with 13 each and W with 10 gives W the 3
                        // unassigned cards; with S at 12 and W at 10 nothing is filled.
                        if (hand.size() == 13) {
                            CardSet fillUp = null;
                            for (CardSet cardSet : deal.getHands().values()) {
                                if (cardSet.size() >= 13)
                                    continue;
                                else if (fillUp == null)
                                    fillUp = cardSet;
                                else {
                                    fillUp = null;
                                    break;
                                }
                            }
                            if (fillUp != null) {
                                // bit mask of all 52 cards
                                CardSet remaining = new CardSet(4503599627370495L);
                                for (CardSet cardSet : deal.getHands().values()) {
                                    remaining.removeAll(cardSet);
                                }
                                fillUp.addAll(remaining);
                                // After an automatic fill the focus goes to the board number,
                                // ready for the next board.
                                boardNrSpinner.getEditor().requestFocusInWindow();
                            }
                        }
                        // Redraws all four hands from the deal, showing the cards removed from
                        // other hands.
                        DealPanel.this.update();
                    } catch (RuntimeException e) { // ignore
                    }

                }
            }

            /**
             * Refusing invalid text keeps the focus in the field. The beep and the delayed focus
             * request make the rejection noticeable.
             */
            private final InputVerifier suitFieldInputVerifier = new InputVerifier() {
                @Override
                public boolean verify(JComponent input) {
                    if(((SuitField)input).verify())
                        return true;
                    else {
                        Utilities.beep();
                        Utilities.delayedRequestForFocus(input);
                        return false;
                    }
                }
            };
            /**
             * Leaving a field is the only point where typed ranks are written into the deal.
             */
            private final FocusListener suitFieldFocusListener = new FocusAdapter() {
                @Override
                public void focusLost(FocusEvent e) {
                    ((SuitField)e.getComponent()).accept();
                }
            };

            /**
             * Moves focus to the given suit of this same hand.
             */
            private class FocusToSuitAction extends AbstractAction {
                private final Suit suit;
                public FocusToSuitAction(Suit suit) {
                    this.suit = suit;
                }

                @Override
                public void actionPerformed(ActionEvent e) {
                    suitFields.get(suit).requestFocusInWindow();
                }
            }

        }

        /**
         * Jumps to the spade field of the chosen hand.
         */
        private class FocusToHandAction extends AbstractAction {
            private final Direction direction;
            public FocusToHandAction(Direction direction) {
                this.direction = direction;
            }

            @Override
            public void actionPerformed(ActionEvent e) {
                panels.get(direction).suitFields.get(Suit.SPADES).requestFocusInWindow();
            }
        }

        /**
         * Moves the board number by offset, +1 or -1. The spinner's change listener then loads
         * that board.
         */
        private class TraverseBoardAction extends AbstractAction {
            private final int offset;
            public TraverseBoardAction(int offset) {
                this.offset = offset;
            }
            @Override
            public void actionPerformed(ActionEvent e) {
                boardNrSpinner.setValueWithinLimits(boardNrSpinner.value()+offset);
            }
        }
    }
}

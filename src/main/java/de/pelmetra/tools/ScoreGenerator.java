/*
 * Fills unfinished pairings with random contracts and opening leads for a chosen range of rounds.
 * show opens a dialog, and its OK button passes the selected range to generateResults.
 * generateResults walks each board's pairings between beginBulkOperation and endBulkOperation and
 * shows the busy indicator for the whole run. For each pairing it first draws a contract with
 * generateContract, then passes that contract to generateLead, because the lead depends on the
 * declarer.
 */
package de.pelmetra.tools;

import de.pelmetra.bridge.Card;
import de.pelmetra.bridge.Denomination;
import de.pelmetra.bridge.Direction;
import de.pelmetra.bridge.PlayedContract;
import de.pelmetra.bridge.Rank;
import de.pelmetra.bridge.Risk;
import de.pelmetra.bridge.Suit;
import de.pelmetra.gui.RundenbereichAuswahlPanel;
import de.pelmetra.scorezettel.Board;
import de.pelmetra.scorezettel.Paarung;
import de.pelmetra.turnier.Durchgang;
import de.pelmetra.util.i18n.Basic;
import de.pelmetra.util.swing.ApplicationFrame;
import de.pelmetra.util.swing.ButtonPanel;
import de.pelmetra.util.swing.CenteredDialog;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Random;

import javax.swing.AbstractAction;
import javax.swing.JButton;

public class ScoreGenerator {
    private final Durchgang durchgang;

    public ScoreGenerator(Durchgang durchgang) {
        this.durchgang = durchgang;
    }

    public void generateResults(int abRunde, int bisRunde) {
        ApplicationFrame.showBusy();
        try {
            for (Board board : durchgang.getBoards()) {
                board.beginBulkOperation();
                try {
                    for (Paarung p : board.getPaarungen()) {
                        // Both bounds are inclusive, so abRunde 2 and bisRunde 4 covers rounds 2,
                        // 3 and 4. Completed pairings keep their results.
                        if (!p.isCompleted() && p.getRunde() >= abRunde && p.getRunde() <= bisRunde) {
                            PlayedContract kontrakt = generateContract(board);
                            board.setKontrakt(p, kontrakt);
                            board.setAusspiel(p, generateLead(board, kontrakt));
                        }
                    }
                } finally {
                    // The bulk operation is closed in finally, so a failure while setting a result
                    // still ends it.
                    board.endBulkOperation();
                }
            }
        } finally {
            ApplicationFrame.showIdle();
        }
    }

    private PlayedContract generateContract(Board board) {
        Random random = new Random();
        // About 2 in 100 boards are passed out.
        if (random.nextDouble() < 0.02) {
            return PlayedContract.PASS;
        }

        Direction declarer = Direction.values()[random.nextInt(4)];
        // The upper bound is exclusive, so levels run from 1 to 7.
        int level = random.nextInt(1, 8);
        Denomination trump = Denomination.values()[random.nextInt(5)];
        int rnd = random.nextInt(50);
        // With rnd in 0..49, a value of 0 gives redoubled (1 in 50), 1..45 gives undoubled (45 in
        // 50) and 46..49 gives doubled (4 in 50).
        Risk risk = rnd == 0 ? Risk.REDOUBLED : (rnd < 46 ? Risk.UNDOUBLED : Risk.DOUBLED);
        // The trick count runs from 0 to 13 and is drawn independently of the level.
        int tricks = random.nextInt(14);
        return new PlayedContract(declarer, level, trump, risk, tricks);
    }

    private Card generateLead(Board board, PlayedContract kontrakt) {
        Random random = new Random();
        if (kontrakt.isPass()) {
            return null;
        }
        // Without a deal on the board, any of the 52 suit and rank combinations can be the lead.
        if (board.getTeilung() == null) {
            Rank rank = Rank.values()[random.nextInt(13)];
            Suit suit = Suit.values()[random.nextInt(4)];
            return new Card(suit, rank);
        } else {
            Direction ausspieler = kontrakt.getDeclarer().getLHO();
            // The lead comes from the hand of the player to the declarer's left. The index 0..12
            // assumes that hand holds at least 13 cards.
            return new ArrayList<>(board.getTeilung().getHand(ausspieler)).get(random.nextInt(13));
        }
    }

    public void show() {
        CenteredDialog dialog = new CenteredDialog("Rundenauswahl");
        dialog.setLayout(new BorderLayout());

        RundenbereichAuswahlPanel bereichPanel = new RundenbereichAuswahlPanel(this.durchgang);
        ButtonPanel buttonPanel = new ButtonPanel();
        JButton okButton = new JButton(new AbstractAction(Basic.OK()) {
            @Override
            public void actionPerformed(ActionEvent e) {
                // The dialog is closed first, and the range is then read from the panel to run the
                // generation.
                dialog.dispose();
                int abRunde = bereichPanel.getAbRunde();
                int bisRunde = bereichPanel.getBisRunde();
                generateResults(abRunde, bisRunde);
            }
        });
        JButton cancelButton = new JButton(new AbstractAction(Basic.CANCEL()) {
            @Override
            public void actionPerformed(ActionEvent e) {
                dialog.dispose();
            }
        });

        buttonPanel.add(okButton);
        buttonPanel.add(cancelButton);

        dialog.add(bereichPanel, BorderLayout.CENTER);
        dialog.add(buttonPanel, BorderLayout.SOUTH);

        dialog.showCentered();
    }
}

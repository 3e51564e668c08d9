/*
 * Builds a fixed two-session movement over two lines of pairs, numbered 1..t and 101..100+t.
 * Session one is an interwoven Howell scheme played by all pairs, and session two is a Mitchell
 * with a scrambling chosen by table count. Both sessions share the same pair list and boards per
 * round, and the constructor finishes with done(). getAnzahlRunden gives the rounds per session
 * without building the movement, which lets the configuration panel show totals.
 */
package de.pelmetra.movement.paar;

import de.pelmetra.i18n.MovementNames;

import java.util.ArrayList;
import java.util.List;

public class Combined2SessionMovement extends PaarMultiSessionMovement {
    
    public static final int MIN_TISCHZAHL = 7;
    public static final int MAX_TISCHZAHL = 18;
    
    private final int boardsProRunde;
    private final boolean streicheErsteMitchellRunde;
    
    public Combined2SessionMovement(int tische, int boardsProRunde, boolean streicheErsteMitchellRunde) {
        // Limits the table count to 7..18, which also guarantees that empfohlenesScrambling never
        // reaches its default branch.
        if (tische < MIN_TISCHZAHL || tische > MAX_TISCHZAHL)
            throw new IllegalArgumentException();
        
        this.boardsProRunde = boardsProRunde;
        this.streicheErsteMitchellRunde = streicheErsteMitchellRunde;
        
        addLinie(1, tische);
        addLinie(101, tische);
        
        addDurchgang(new PaarBegegnungDurchgangMovement());
        // Paarnummern beider Linien
        List<Integer> pn = new ArrayList<>();
        for (int i = 1; i <= tische; i++)
            pn.add(i);
        for (int i = 1; i <= tische; i++)
            pn.add(100 + i);
        
        SchemaPaarMovement interhowell = PaarMovementFactory.getSchemaPaarMovement(
                "Interwoven-Howell (für Kombi)", tische, 2 * ((tische-1)/2) + 1);
        interhowell.setBoardsProRunde(boardsProRunde);
        addAbteilung(interhowell, pn);
        
        addDurchgang(new PaarBegegnungDurchgangMovement());
        int[] scrambling = empfohlenesScrambling(tische);

        MitchellMovement mitchell = new MitchellMovement(
                tische, tische, 0, 0, MitchellMovementFamilie.asList(scrambling));
        if (streicheErsteMitchellRunde) {
            // Starting at round 2 drops one Mitchell round. getAnzahlRunden counts this only for
            // an odd table count, and the panel offers the option only then.
            mitchell.setErsteRunde(2);
        }
        mitchell.setBoardsProRunde(boardsProRunde);
        addAbteilung(mitchell, pn);
        done();
    }

    @Override
    public String getName() {
        return MovementNames.COMBI();
    }

    @Override
    public PaarMovementFamilie getMovementFamilie() {
        return Combined2SessionMovementFamilie.getInstance();
    }
    
    public int getBoardsProRunde() {
        return boardsProRunde;
    }
    
    public boolean wirdErsteMitchellRundeGestrichen() {
        return streicheErsteMitchellRunde;
    }
    
    private int[] empfohlenesScrambling(int tische) {
        // Each supported table count maps to a fixed list that is handed to
        // MitchellMovementFamilie.asList. The constructor's range check keeps the input within
        // these cases.
        switch (tische) {
        case 7:  return new int[] { 3, 5, 6 };
        case 8:  return new int[] { 4, 7, 8 };
        case 9:  return new int[] { 3, 5, 6 };
        case 10: return new int[] { 4, 6, 9, 10 };
        case 11: return new int[] { 3, 7, 8, 9, 11 };
        case 12: return new int[] { 5, 7, 11, 12 };
        case 13: return new int[] { 5, 7, 10, 11 };
        case 14: return new int[] { 7, 9, 10, 11, 14 };
        case 15: return new int[] { 5, 7, 10, 11, 13, 14, 15 };
        case 16: return new int[] { 6, 7, 8, 12, 13, 16 };
        case 17: return new int[] { 6, 8, 9, 10, 13, 14, 15, 17 };
        case 18: return new int[] { 6, 7, 9, 13, 15, 17, 18 };
        default: throw new IllegalStateException();
        }
    }

    @Override
    public Combined2SessionMovement clone() {
        return (Combined2SessionMovement)super.clone();
    }

    /**
     * Returns the rounds for {session 1, session 2}. For example, 9 tables with skipping give {9,
     * 8}, 9 without skipping give {9, 9}, and 8 give {7, 8}, because skipping is ignored for an
     * even count.
     */
    public static int[] getAnzahlRunden(int tische, boolean streicheErsteMitchellRunde) {
        return new int[] {
                (tische % 2 == 0 ? tische - 1 : tische),
                (tische % 2 != 0 && streicheErsteMitchellRunde ? tische - 1 : tische)
                };
    }
}

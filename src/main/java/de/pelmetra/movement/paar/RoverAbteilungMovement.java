package de.pelmetra.movement.paar;

import de.pelmetra.movement.SchemaBegegnung;
import de.pelmetra.movement.balance.LocalScrambleBalancer;
import de.pelmetra.movement.balance.MovementBalanceFunction;
import de.pelmetra.movement.math.PaarRoverIterator;
import de.pelmetra.movement.math.ScrambleList;
import de.pelmetra.preferences.MovementPreferences;
import de.pelmetra.util.Pair;
import de.pelmetra.util.concurrent.ThreadUtilities;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings("serial")
public class RoverAbteilungMovement extends PaarBegegnungAbteilungMovement {

    /** das Movement, auf dem dieser Rover aufbaut */
    private PaarBegegnungAbteilungMovement basisMovement;

    /** die Nummer des Rovers **/
    private final int rover;

    /** die Konfiguration des Rovers */
    private final RoverPaarKonfiguration konfiguration;

    /** die zu ersetzenden Paare ab der abRunde */
    private List<Integer> ersetztePaarNr;

    /** die Scrambled-Runden */
    private List<Integer> scramble;

    /** wenn <code>true</code>, spielen die Zusatzpaare nicht gegeneinander */
    private final boolean zusatzpaareSpielenNichtGegeneinander;

    /**
     * Konstruktor.
     * 
     * @param basisMovement das Basis-Movement
     * @param konfiguration die Konfiguration des neuen Rovers
     * @param ersetztePaarNr Paare, die vom neuen Rover ersetzt werden, oder <code>null</code>, wenn der neue
     *   Rover als zusätzliches Paar dazukommt
     * @param scramble Scrambled-Runden oder <code>null</code>, wenn nicht gescrambled wird
     * @param zpaareNichtGegeneinander gibt an, ob die Zusatzpaare nicht gegeneinander spielen
     */
    public RoverAbteilungMovement(PaarBegegnungAbteilungMovement basisMovement, RoverPaarKonfiguration konfiguration, 
        List<Integer> ersetztePaarNr, List<Integer> scramble, boolean zpaareNichtGegeneinander) {

        // An added pair needs one more table. A replacing rover keeps the table count.
        super(basisMovement.getMovementFamilie(), basisMovement.getTischzahl() + (ersetztePaarNr == null ? 1 : 0));

        this.basisMovement = basisMovement;
        // These go through super directly because the overridden setters also write into
        // basisMovement, which must not be changed while building on it.
        super.setAbteilung(basisMovement.getAbteilung());
        super.setErsteRunde(basisMovement.getErsteRunde());
        super.setLetzteRunde(basisMovement.getLetzteRunde());
        super.setBoardsProRunde(basisMovement.getBoardsProRunde());
        super.setMinBoardnummer(basisMovement.getMinBoardnummer());
        if (ersetztePaarNr != null)
            this.ersetztePaarNr = new ArrayList<Integer>(ersetztePaarNr);
        else
            // nur ergänzbare Movements haben ein null
            assert isErgaenzbar(basisMovement);

        if (scramble != null) this.scramble = new ArrayList<Integer>(scramble);

        this.zusatzpaareSpielenNichtGegeneinander = zpaareNichtGegeneinander;

        this.konfiguration = konfiguration;

        // The new rover always takes the number after the highest pair of the basis.
        rover = basisMovement.getAnzahlPaare() + 1;
    }

    /**
     * Each setter is also passed to the basis, because the rover's encounters are built from the
     * basis's encounters.
     */
    public void setAbteilung(int abteilung) {
        super.setAbteilung(abteilung);
        basisMovement.setAbteilung(abteilung);
    }

    public void setBoardsProRunde(int boardsProRunde) {
        super.setBoardsProRunde(boardsProRunde);
        basisMovement.setBoardsProRunde(boardsProRunde);
    }

    public void setErsteRunde(int ersteRunde) {
        super.setErsteRunde(ersteRunde);
        basisMovement.setErsteRunde(ersteRunde);
    }

    public void setLetzteRunde(int letzteRunde) {
        super.setLetzteRunde(letzteRunde);
        basisMovement.setLetzteRunde(letzteRunde);
    }

    public void setMinBoardnummer(int minBoardnummer) {
        super.setMinBoardnummer(minBoardnummer);
        basisMovement.setMinBoardnummer(minBoardnummer);
    }

    public void setBoardsaetze(List<Integer> boardsaetze) {
        super.setBoardsaetze(boardsaetze);
        basisMovement.setBoardsaetze(boardsaetze);
    }

    /** 
     * @return die Nummer des neuen Rovers
     */
    public int getRoverNr() {
        return rover;
    }

    /**
     * @return die Konfiguration des neuen Rovers
     */
    public RoverPaarKonfiguration getKonfiguration() {
        return konfiguration;
    }

    /**
     * @return alle ersetzten Paarnummern ab der abRunde oder <code>null</code>, wenn kein Paar ersetzt wird
     */
    public List<Integer> getErsetztePaarNr() {
        // The lists are handed out as read-only views.
        return ersetztePaarNr != null ? Collections.unmodifiableList(ersetztePaarNr) : null;
    }

    /**
     * @return alle Scrambled-Runden oder eine leere Liste, wenn nie scrambled wird
     */
    public List<Integer> getScrambleRunden() {
        return scramble != null ? Collections.unmodifiableList(scramble) : Collections.emptyList();
    }

    /** 
     * Ermittelt, ob eine als Scrambled definierte Runde vorliegt.
     * 
     * @param runde eine Runde
     * @return <code>true</code>, wenn zu <code>runde</code> gescrambled wird, ansonsten <code>false</code>
     */
    private boolean isScrambled(int runde) {
        if (scramble != null && scramble.contains(runde)) return true;
        return false;
    }

    /** @return <code>true</code>, wenn es Scrambled-Runden gibt, ansonsten <code>false</code> */
    public boolean isScrambleErlaubt() {
        if (scramble != null) return true;
        return false;
    }

    /** 
     * @return <code>true</code>, wenn das Basis-Movement nicht ergänzbar ist, ansonsten <code>false</code>
     */
    public boolean isErgaenzbar() {
        // Layers alternate: a rover on a movement that cannot be extended can be extended, and a
        // rover added on top of it cannot be.
        return !isErgaenzbar(basisMovement);
    }

    /**
     * @return das Basis-Movement dieses Movements
     */
    public PaarAbteilungMovement getBasisMovement() {
        return basisMovement;
    }

    /**
     * @return das Movement vor allen Rovern (Hauptmovement). Das Hauptmovement ist niemals ein RoverAbteilungMovement. 
     */
    public PaarAbteilungMovement getRootMovement() {
        return getRootMovement(basisMovement);
    }

    @Override
    public int[] getAchsen() {
        int[] basisAchsen = basisMovement.getAchsen();
        // On a rover basis or a single axis, the last count grows by one. Otherwise a new axis of
        // size 1 is appended. Example: {3, 3} on a plain basis gives {3, 3, 1}, and a further
        // rover gives {3, 3, 2}. The array returned by the basis is changed in place.
        if (basisMovement instanceof RoverAbteilungMovement || basisAchsen.length == 1) {
            basisAchsen[basisAchsen.length - 1]++;
            return basisAchsen;
        }
        int[] achsen = new int[basisAchsen.length + 1];
        System.arraycopy(basisAchsen, 0, achsen, 0, basisAchsen.length);
        achsen[basisAchsen.length] = 1;
        return achsen;
    }

    /**
     * Übernimmt die Begegnungen des Basis-Movements und setzt den neuen Rover ein.
     */
    @Override
    protected void berechneSchemaBegegnungen() {
        // A null list means a pair is added at a new table. The basis must then be a rover
        // movement that can be extended, which the constructor asserts.
        if (ersetztePaarNr == null) {
            RoverAbteilungMovement rMov = (RoverAbteilungMovement)basisMovement;
            int basisRover = rMov.getRoverNr();
            int tischNr = getTischzahl();
            Set<Integer> boardsaetze = new HashSet<Integer>();
            Map<Integer, List<Integer>> boardsatzRunden = new HashMap<Integer, List<Integer>>();
            boolean immerNordSued = true;
            for (SchemaBegegnung b : basisMovement.getSchemaBegegnungen()) {
                add(b.getRunde(), b.getTisch(), b.getNordSued(), b.getOstWest(), b.getBoardsatz());
                List<Integer> runden = boardsatzRunden.get(b.getBoardsatz());
                if (runden == null) {
                    runden = new ArrayList<Integer>();
                    boardsatzRunden.put(b.getBoardsatz(), runden);
                }
                runden.add(b.getRunde());
                if (b.getRunde() >= konfiguration.abRunde() && 
                    (b.getNordSued() == basisRover || b.getOstWest() == basisRover)) {
                    boardsaetze.add(b.getBoardsatz());
                    // The list is indexed from the basis rover's own abRunde, so it must hold an
                    // entry for every round from there on. An entry of 0 marks a round without a
                    // partner for the basis rover, which the loop below fills.
                    int ersetzt = rMov.ersetztePaarNr.get(b.getRunde() - rMov.konfiguration.abRunde());
                    int nordSued;
                    int ostWest;
                    // Java compares left to right, so this is (rMov scrambled == this scrambled)
                    // == (basis rover sat North-South). If both layers scramble alike and the
                    // basis rover held North-South, the replaced pair takes North-South and the
                    // new rover East-West. Otherwise the seats are swapped.
                    if (rMov.isScrambled(b.getRunde()) == isScrambled(b.getRunde()) == 
                        (b.getNordSued() == basisRover)) {
                        nordSued = ersetzt;
                        ostWest = rover;
                        immerNordSued = false;
                    } else {
                        nordSued = rover;
                        ostWest = ersetzt;
                    }
                    add(b.getRunde(), tischNr, nordSued, ostWest, b.getBoardsatz());
                    // This also counts the new table in boardsatzRunden. The fill-in choice below
                    // then sees every table-round a board set is played in, including those just
                    // added.
                    runden.add(b.getRunde());
                }
            }
            for (int i = 0; i < rMov.ersetztePaarNr.size(); i++) {
                int r = rMov.konfiguration.abRunde() + i;
                if (rMov.ersetztePaarNr.get(i) == 0) {
                    int minimumAnschriften = Integer.MAX_VALUE;
                    int minimumSharing = Integer.MAX_VALUE;
                    int boardsatz = -1;
                    for (Map.Entry<Integer, List<Integer>> entry : boardsatzRunden.entrySet()) {
                        if (!boardsaetze.contains(entry.getKey())) {
                            int anschriften = entry.getValue().size();
                            // Board sets already played at the new table are skipped. The one with
                            // the fewest table-rounds wins. On a tie, the one with fewer uses in
                            // round r wins. Example: sets with 4 and 4 uses, shared 1 and 0 times
                            // in round r, give the second.
                            if (anschriften <= minimumAnschriften) {
                                int sharing = 0;
                                for (int runde : entry.getValue())
                                    if (runde == r) sharing++;
                                if (anschriften < minimumAnschriften || sharing < minimumSharing) {
                                    boardsatz = entry.getKey();
                                    minimumAnschriften = anschriften;
                                    minimumSharing = sharing;
                                }
                            }
                        }
                    }
                    // -1 means no candidate was found. Only board set numbers above 0 are taken.
                    if (boardsatz > 0) {
                        int nordSued;
                        int ostWest; 
                        // The seat of the new rover in the filled round follows the earlier
                        // rounds. It stays North-South only if it never had to sit East-West.
                        if (immerNordSued) {
                            nordSued = rover;
                            ostWest = basisRover;
                        } else {
                            nordSued = basisRover;
                            ostWest = rover;
                        }
                        add(r, tischNr, nordSued, ostWest, boardsatz);
                        boardsaetze.add(boardsatz);
                        // Only the first round with a 0 entry that gets a board set is filled.
                        // Later such rounds stay empty.
                        return;
                    }
                }
            }
        } else {
            for (SchemaBegegnung b : basisMovement.getSchemaBegegnungen()) {
                int runde = b.getRunde();
                // Before abRunde nothing is replaced; 0 is used because it matches no seated pair.
                // From abRunde on, the list needs one entry per round.
                int ersetzt = runde < konfiguration.abRunde() ? 0 : 
                    ersetztePaarNr.get(runde - konfiguration.abRunde());
                int nordSued;
                int ostWest;
                if (b.getNordSued() == ersetzt)
                    if (isScrambled(runde)) {
                        nordSued = b.getOstWest();
                        ostWest = rover;
                    } else {
                        nordSued = rover;
                        ostWest = b.getOstWest();
                    }
                else if (b.getOstWest() == ersetzt)
                    if (isScrambled(runde)) {
                        nordSued = rover;
                        ostWest = b.getNordSued();
                    } else {
                        nordSued = b.getNordSued();
                        ostWest = rover;
                    }
                else {
                    nordSued = b.getNordSued();
                    ostWest = b.getOstWest();
                }
                add(runde, b.getTisch(), nordSued, ostWest, b.getBoardsatz());
            }
        }
    }

    @Override
    public int getRegulaereRundenzahl() {
        return basisMovement.getRegulaereRundenzahl();
    }

    /** @return die Anzahl der ergänzten Paare */
    public int getAnzahlExtraPaare() {
        // Example: 10 pairs here and 8 in the root give 2.
        return getAnzahlPaare() - getRootMovement().getAnzahlPaare();
    }

    @Override
    public String getName() {
        // Example: root name "X" with 2 extra pairs gives "X +2".
        return getRootMovement().getName() + " +" + getAnzahlExtraPaare();
    }

    @Override
    public RoverAbteilungMovement clone() {
        RoverAbteilungMovement movement = (RoverAbteilungMovement)super.clone();
        // The basis is cloned too, so that the clone's forwarding setters leave the original's
        // basis unchanged.
        movement.basisMovement = basisMovement.clone();
        if (ersetztePaarNr != null)
            movement.ersetztePaarNr = new ArrayList<Integer>(ersetztePaarNr);
        if (scramble != null)
            movement.scramble = new ArrayList<Integer>(scramble);
        return movement;
    }

    /**
     * Erstellt ein neues Rover-Movement auf einem PaarBegegnungAbteilungMovement.
     * 
     * @param basisMovement das Basismovement
     * @param konfiguration Konfigurationsparameter des Rovers
     * @param zpaareNichtGegeneinander gibt an, ob die Zusatzpaare nicht gegeneinander spielen
     * @param zPaareScrambleErlaubt <code>true</code>, wenn das Scramblen der Schnupperpaare erlaubt ist, 
     *   andernfalls <code>false</code>
     * @return unter diesen Randbedingungen das beste neue Movement oder <code>null</code>, wenn kein gültiges
     *   Movement gefunden wurde oder ein Interrupt vorliegt (siehe {@link ThreadUtilities#isSoftInterrupted()})
     */
    public static RoverAbteilungMovement create(PaarBegegnungAbteilungMovement basisMovement,
        RoverPaarKonfiguration konfiguration, boolean zpaareNichtGegeneinander, 
        boolean zPaareScrambleErlaubt) {

        PaarAbteilungMovement rootMovement = getRootMovement(basisMovement);
        boolean mitchellMode = rootMovement.isMitchellMode();
        // Scrambling is used only when allowed and neither the root nor its mode is Mitchell.
        boolean scrambleMode = zPaareScrambleErlaubt && !mitchellMode && 
            !(rootMovement instanceof MitchellMovement);
        int abRunde = konfiguration.abRunde();

        // An extendable basis gets exactly one candidate, the added pair, without a search.
        if (isErgaenzbar(basisMovement)) {
            Pair<Double, RoverAbteilungMovement> ram = 
                create(basisMovement, null, konfiguration, scrambleMode, zpaareNichtGegeneinander);
            return ram.second();
        } else {
            double quality = 0;
            RoverAbteilungMovement bestMovement = null;

            int achsen = basisMovement.getAchsen().length;
            Boolean bumpVal = konfiguration.achse() != null ? 
                konfiguration.achse() == 0 : null;
            int[] achseValues = new int[achsen];
            for (int i = 0; i < achsen; i++) {
                achseValues[i] = i;
            }
            // With several axes on the root, a configured axis fixes the axis tried, and the bump
            // value is left open.
            if (rootMovement.getAchsen().length > 1 && konfiguration.achse() != null) {
                bumpVal = null;
                achseValues = new int[] { konfiguration.achse() };
            }
            int[] tischArray;
            if (konfiguration.tisch() != null) {
                tischArray = new int[] { konfiguration.tisch() };
            } else {
                // Without a configured table, the values 0 and -1 are tried in this order.
                tischArray = new int[2];
                tischArray[1] = -1;
            }
            int[] tischValues = tischArray;
            Boolean[][] bumpValues;
            if (bumpVal != null) {
                bumpValues = new Boolean[][] { 
                    new Boolean[] { bumpVal } 
                };
            } else {
                // Without a fixed bump value, true and false are tried first, then null in a
                // second group.
                bumpValues = new Boolean[][] { 
                    new Boolean[] { true, false },
                    new Boolean[1]
                };
            }
            boolean[] boardsharingValues = new boolean[2];
            boardsharingValues[1] = true;
            boolean[] keineAchseInLetzerRundeValues;
            // Forbidding an axis in the last round is tried as a second pass, and only with more
            // than one axis.
            if (achsen > 1) {
                keineAchseInLetzerRundeValues = new boolean[2];
                keineAchseInLetzerRundeValues[1] = true;
            } else {
                keineAchseInLetzerRundeValues = new boolean[1];
            }
            for (boolean keineAchseInLetzterRunde : keineAchseInLetzerRundeValues) {
                for (boolean boardsharing : boardsharingValues) {
                    for (Boolean[] bumps : bumpValues) {
                        for (int tisch : tischValues) {
                            for (int achse : achseValues) {
                                for (Boolean bump : bumps) {
                                    PaarRoverIterator rIter = new PaarRoverIterator(basisMovement, tisch, achse, 
                                        keineAchseInLetzterRunde, abRunde, boardsharing, bump, 
                                        !zpaareNichtGegeneinander);
                                    // Each parameter combination tries at most this many
                                    // replacement lists.
                                    int counter = MovementPreferences.getRoverQuickModeLimit();
                                    while (rIter.hasNext() && counter-- > 0) {
                                        List<Integer> ersetztePaarNr = rIter.next();
                                        Pair<Double, RoverAbteilungMovement> ram = create(basisMovement, 
                                            ersetztePaarNr, konfiguration, scrambleMode, zpaareNichtGegeneinander);
                                        // Quality starts at 0, so a candidate is kept only when
                                        // its balance is above 0.
                                        if (ram.first() > quality) {
                                            quality = ram.first();
                                            bestMovement = ram.second();
                                        }
                                        // On a soft interrupt null is returned, even if a movement
                                        // was already found.
                                        if (ThreadUtilities.isSoftInterrupted()) return null;
                                    }
                                }
                            }
                            // The search stops after the first table value that yields any
                            // movement. Earlier combinations, without the last-round axis rule and
                            // without board sharing, win over later ones even at lower quality.
                            if (bestMovement != null) return bestMovement;
                        }
                    }
                }
            }
            assert bestMovement == null;
            return null;
        }
    }

    private static Pair<Double, RoverAbteilungMovement> create(PaarBegegnungAbteilungMovement movement, 
        List<Integer> ersetztePaarNr, RoverPaarKonfiguration konfiguration, boolean scrambleMode, 
        boolean zpaareNichtGegeneinander) {

        MovementBalanceFunction balanceFunction = MovementPreferences.getRoverBalanceFunction();
        RoverAbteilungMovement bestMovement;

        // im Scramble-Modus werden die Scrambled-Runden optimiert
        if (scrambleMode) {
            // Counts the rounds from abRunde on. Example: 7 rounds from round 4 give 4 flags.
            int runden = movement.getRundenzahl() - konfiguration.abRunde() + 1;
            LocalScrambleBalancer<RoverAbteilungMovement> lsb = 
                new LocalScrambleBalancer<RoverAbteilungMovement>(1, runden, balanceFunction) {
                    @Override
                    protected RoverAbteilungMovement createMovement(boolean[][] scrambleFlags) {
                        List<Integer> scrambling = new ScrambleList(scrambleFlags[0], konfiguration.abRunde());
                        return new RoverAbteilungMovement(movement, konfiguration, 
                            ersetztePaarNr, scrambling, zpaareNichtGegeneinander);
                    }
            };
            bestMovement = lsb.optimiere();
        } else {
            bestMovement = new RoverAbteilungMovement(movement, konfiguration, ersetztePaarNr, null, 
                zpaareNichtGegeneinander);
        }
        double quality = balanceFunction.getBalance(bestMovement);
        return new Pair<Double, RoverAbteilungMovement>(quality, bestMovement);
    }

    /**
     * Ermittelt, ob ein Movement Ergänzungsrover als letzte Ergänzung besitzt und noch ergänzbar ist.
     * 
     * @param movement ein Movement
     * @return <code>true</code>, wenn das Movement Ergänzungsrover hat und das Movement noch ergänzbar ist, 
     *   sonst <code>false</code>
     */
    public static boolean isErgaenzbar(PaarAbteilungMovement movement) {
        if (movement instanceof RoverAbteilungMovement && 
            ((RoverAbteilungMovement)movement).isErgaenzbar()) return true;
        return false;
    }

    /**
     * Sucht von einem gegebenen PaarAbteilungMovement das Root-Movement (=Hauptmovement), auf welchem alle 
     * Ergänzungsrover berechnet worden sind.
     * 
     * @param movement ein beliebiges PaarAbteilungMovement
     * @return das Movement, auf welchem das gegebene Movement aufbaut oder die Eingabe, wenn keine 
     *   Ergänzungsrover vorliegen
     */
    public static PaarAbteilungMovement getRootMovement(PaarAbteilungMovement movement) {
        return movement instanceof RoverAbteilungMovement ? 
            ((RoverAbteilungMovement)movement).getRootMovement() : movement;
    }

    /**
     * Ermittelt alle Rover-Konfigurationen, in denen ein gegebenes Movement berechnet worden ist.
     * 
     * @param movement ein beliebiges PaarAbteilungMovement
     * @return die Rover-Konfigurationen in der Reihenfolge, in der sich dieses Movement aufbaut
     */
    public static List<RoverPaarKonfiguration> getRoverPaarKonfigurationen(PaarAbteilungMovement movement) {
        if (movement instanceof RoverAbteilungMovement) {
            RoverAbteilungMovement ram = (RoverAbteilungMovement)movement;
            // The recursion lists the root's configuration first and this one last.
            List<RoverPaarKonfiguration> result = getRoverPaarKonfigurationen(ram.getBasisMovement());
            result.add(ram.getKonfiguration());
            return result;
        }
        return new ArrayList<RoverPaarKonfiguration>();
    }

    /**
     * Ermittelt, ob Schnupperpaare nicht gegeneinander spielen dürfen.
     * 
     * @param movement ein beliebiges PaarAbteilungMovement
     * @return <code>true</code>, wenn Schnupperpaare nicht gegeneinander spielen dürfen, andererseits 
     *   <code>false</code>
     */
    public static boolean getExtraPaareNichtGegeneinander(PaarAbteilungMovement movement) {
        if (movement instanceof RoverAbteilungMovement) {
            RoverAbteilungMovement ram = (RoverAbteilungMovement)movement;
            return ram.zusatzpaareSpielenNichtGegeneinander;
        }
        return false;
    }

    /**
     * Ermittelt, ob das Scramblen der Schnupperpaare erlaubt ist.
     * 
     * @param movement ein beliebiges PaarAbteilungMovement
     * @return <code>true</code>, wenn das Scramblen der Schnupperpaare erlaubt ist, 
     *   andernfalls <code>false</code>
     */
    public static boolean getExtraPaareScrambleErlaubt(PaarAbteilungMovement movement) {
        if (movement instanceof RoverAbteilungMovement) {
            RoverAbteilungMovement ram = (RoverAbteilungMovement)movement;
            return ram.isScrambleErlaubt();
        }
        // A movement without rovers allows scrambling.
        return true;
    }

    /**
     * Ermittelt alle RoverAbteilungMovements, über denen sich das Movement aufbaut.
     * 
     * @param movement ein beliebiges PaarAbteilungMovement
     * @return die Rover-Movements in der Reihenfolge, in der sich dieses Movement aufbaut
     */
    public static List<RoverAbteilungMovement> getRoverMovements(PaarAbteilungMovement movement) {
        List<RoverAbteilungMovement> roverMovements = new LinkedList<RoverAbteilungMovement>();
        while (movement instanceof RoverAbteilungMovement) {
            RoverAbteilungMovement ram = (RoverAbteilungMovement)movement;
            // Inserting at the front orders the movements from the lowest layer up.
            roverMovements.add(0, ram);
            movement = ram.getBasisMovement();
        }
        return roverMovements;
    }
}

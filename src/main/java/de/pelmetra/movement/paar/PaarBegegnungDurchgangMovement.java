/*
 * Works out the pair encounters for one run (Durchgang) whose sections are joined by section links
 * (Abteilungsverbindung). When a section is added, each linked pair slot gets a negative
 * placeholder number. berechneBegegnungen then merges the two half-encounters of each link and
 * round into one encounter. For each link, ermittleExtraBoardsaetze decides whether the second
 * section's board sets can be renumbered to match the first section, or whether the link needs an
 * extra board set. It may ask the user once. Stationary pairs, Mitchell north/south pairs and the
 * barometer flag are computed lazily from the finished encounters and kept until reset or until
 * another section is added.
 */
package de.pelmetra.movement.paar;

import de.pelmetra.i18n.Movements;
import de.pelmetra.movement.AbstractBegegnungDurchgangMovement;
import de.pelmetra.movement.AbteilungMovement;
import de.pelmetra.movement.Begegnung;
import de.pelmetra.movement.SchemaBegegnung;
import de.pelmetra.turnier.paar.PaarBegegnungDurchgang;
import de.pelmetra.turnier.paar.PaarturnierGruppe;
import de.pelmetra.util.IntegerRange;
import de.pelmetra.util.swing.ApplicationFrame;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;

import javax.swing.JOptionPane;

public class PaarBegegnungDurchgangMovement extends
                AbstractBegegnungDurchgangMovement<PaarBegegnungAbteilungMovement>
                implements PaarDurchgangMovement {

        /**
         * Lazy cache filled by berechneAttribute. Null means the attributes are not computed yet,
         * and berechneAttribute uses it as the only "already done" test.
         */
        private Set<Integer> stationaerePaare;

        /**
         * After berechneAttribute this is null when some pair sat north/south in one encounter and
         * east/west in another. Otherwise it holds the north/south pairs.
         */
        private Set<Integer> nordSuedPaarnummern;

        /**
         * Stays true only while every encounter of a round plays the same board list. It is
         * recomputed together with stationaerePaare.
         */
        private boolean barometer = true;

        /**
         * The link at position i is encoded in start numbers and encounters as the placeholder
         * -(i+1). Links must therefore be added before the sections they refer to.
         */
        private List<Abteilungsverbindung> verbindungen = new ArrayList<Abteilungsverbindung>();

        public PaarBegegnungDurchgangMovement() {
                super(PaarBegegnungAbteilungMovement.class);
        }

        public PaarBegegnungDurchgangMovement(
                        PaarBegegnungAbteilungMovement abteilungMovement) {
                this();
                addAbteilungMovement(abteilungMovement);
        }

        @Override
        public PaarBegegnungDurchgang createDurchgang(PaarturnierGruppe gruppe) {
                return new PaarBegegnungDurchgang(gruppe);
        }

        /**
         * Before a section is handed to the superclass, its copied start-number list gets
         * placeholders. Any slot that a link names for this section is replaced by the link's
         * negative code. For example, if the second link (position 1) joins schema pair 3 of this
         * section, then startnummern[2] becomes -2.
         */
        @Override
        public void addAbteilungMovement(AbteilungMovement abteilungMovement,
                        List<Integer> startnummern) {
                if (!verbindungen.isEmpty()) {
                        List<Integer> modStartnummern = new ArrayList<Integer>(
                                        startnummern);
                        ListIterator<Abteilungsverbindung> iter = verbindungen
                                        .listIterator();
                        while (iter.hasNext()) {
                                Abteilungsverbindung verbindung = iter.next();
                                // Sections are numbered from 0, so the current section count is
                                // the index the newly added section will get.
                                if (verbindung.getAbteilung1() == getAnzahlAbteilungen()) {
                                        // After next(), nextIndex() is the link's position plus
                                        // one, which gives the 1-based code that
                                        // berechneBegegnungen looks for as -index.
                                        modStartnummern.set(verbindung.getSchemanummer1() - 1,
                                                        -iter.nextIndex());
                                }
                                if (verbindung.getAbteilung2() == getAnzahlAbteilungen()) {
                                        modStartnummern.set(verbindung.getSchemanummer2() - 1,
                                                        -iter.nextIndex());
                                }
                        }
                        startnummern = modStartnummern;
                }
                super.addAbteilungMovement(abteilungMovement, startnummern);
                // A new section changes the encounters, so the cached attributes are discarded and
                // rebuilt on the next query.
                stationaerePaare = null;
        }

        public void addAbteilungsverbindung(Abteilungsverbindung verbindung) {
                verbindungen.add(verbindung);
        }

        public List<? extends Abteilungsverbindung> getAbteilungsverbindungen() {
                // Read-only view, so links can only be added through addAbteilungsverbindung.
                return Collections.unmodifiableList(verbindungen);
        }

        @Override
        protected List<Begegnung> berechneBegegnungen() {
                Set<Abteilungsverbindung> verbindungenMitExtraBoardsatz = ermittleExtraBoardsaetze();
                int zusatzBoardNr = 0;
                // zusatzBoardNr becomes the first board number after every section's boards. For
                // example, with 7 board sets of 3 boards starting at board 1, it is 7*3+1 = 22.
                for (int i = 0; i < getAnzahlAbteilungen(); i++) {
                        PaarBegegnungAbteilungMovement abtMov = getAbteilungMovement(i);
                        int nr = abtMov.getMaxBoardsatz() * abtMov.getBoardsProRunde()
                                        + abtMov.getMinBoardnummer();
                        zusatzBoardNr = Math.max(zusatzBoardNr, nr);
                }

                List<Begegnung> begegnungen = super.berechneBegegnungen();
                // Links are walked from last to first, the same order ermittleExtraBoardsaetze
                // uses, so the extra board ranges are handed out in that order.
                for (int index = verbindungen.size(); index > 0; index--) {
                        Abteilungsverbindung abtv = verbindungen.get(index - 1);
                        List<Integer> ersatzBoardnummern = null;
                        // Extra board sets use the first section's boards-per-round count. With
                        // bpr 3 and zusatzBoardNr 22, this link plays boards 22..24 and the next
                        // link starts at 25.
                        if (verbindungenMitExtraBoardsatz.contains(abtv)) {
                                int bpr = getAbteilungMovement(
                                                abtv.getAbteilung1()).getBoardsProRunde();
                                ersatzBoardnummern = new IntegerRange(zusatzBoardNr,
                                                zusatzBoardNr + bpr - 1);
                                zusatzBoardNr += bpr;
                        }

                        Map<Integer, Begegnung> verbindungsbegegnungen = new HashMap<Integer, Begegnung>();
                        ListIterator<Begegnung> iter = begegnungen.listIterator();
                        while (iter.hasNext()) {
                                Begegnung b1 = iter.next();
                                if (b1.getNordSued() == -index || b1.getOstWest() == -index) {
                                        // The first placeholder encounter of a round is parked in
                                        // the map and taken out of the list. An encounter that
                                        // finds no partner in its round therefore stays dropped.
                                        Begegnung b2 = verbindungsbegegnungen.put(b1.getRunde(), b1);
                                        if (b2 == null) {
                                                iter.remove();
                                        } else {
                                                // The partner is found, so the round slot is freed
                                                // for nothing else. Each link yields at most one
                                                // merged encounter per round.
                                                verbindungsbegegnungen.remove(b1.getRunde());

                                                // After the swap, b1 is the encounter from the
                                                // link's first section, and the merged encounter
                                                // takes its round, table and section.
                                                if (abtv.getAbteilung1() == b2.getAbteilung()) {
                                                        Begegnung b = b1;
                                                        b1 = b2;
                                                        b2 = b;
                                                }

                                                // Without an extra board set, the boards are those
                                                // that the second-section encounter b2 already
                                                // plays.
                                                List<Integer> boardnummern = ersatzBoardnummern;
                                                if (boardnummern == null) {
                                                        boardnummern = b2.getBoardnummern();
                                                }

                                                // paar2 is the real pair on the non-placeholder side
                                                // of b2. For example, with b1 = 5 vs -1 and b2 = -1
                                                // vs 12, the merged encounter is 5 vs 12 at b1's
                                                // table.
                                                int paar2 = b2.getNordSued() == -index ? b2
                                                                .getOstWest() : b2.getNordSued();
                                                int ns;
                                                int ow;
                                                if (b1.getNordSued() == -index) {
                                                        ns = paar2;
                                                        ow = b1.getOstWest();
                                                } else {
                                                        ns = b1.getNordSued();
                                                        ow = paar2;
                                                }
                                                // iter.set replaces the element last returned by
                                                // next(), so the merged encounter takes the list
                                                // slot of the second-seen half.
                                                iter.set(new Begegnung(b1.getRunde(), b1.getTisch(), ns, ow, b1
                                                                .getAbteilung(), boardnummern));
                                        }
                                }
                        }
                }
                return begegnungen;
        }

        /**
         * Decides, for each link from last to first, whether it needs an extra board set. It sets
         * each link's mode as a side effect. When both sections share the same board layout and
         * the linked pairs meet board sets consistently, it renumbers the second section's board
         * sets instead. The method returns the links that need extra boards.
         */
        private Set<Abteilungsverbindung> ermittleExtraBoardsaetze() {

                // A three-state value: null means the user has not been asked yet. The answer is
                // asked at most once per call and reused for every later link.
                Boolean permutierenErlaubt = null;
                Set<Abteilungsverbindung> verbindungenMitExtraBoardsatz = new HashSet<Abteilungsverbindung>();
                // These are sections whose board sets were already renumbered. A second, different
                // renumbering of such a section is not attempted, and the link falls back to an
                // extra board set.
                Set<Integer> fixierteAbteilungen = new HashSet<Integer>();
                l1: for (int index = verbindungen.size(); index > 0; index--) {
                        Abteilungsverbindung verbindung = verbindungen.get(index - 1);
                        if (verbindung.getModus() == Abteilungsverbindung.Modus.EXTRA_BOARDSATZ) {
                                verbindungenMitExtraBoardsatz.add(verbindung);
                                continue;
                        }
                        PaarBegegnungAbteilungMovement mov1 = getAbteilungMovement(
                                        verbindung.getAbteilung1());
                        PaarBegegnungAbteilungMovement mov2 = getAbteilungMovement(
                                        verbindung.getAbteilung2());

                        // Renumbering only maps whole board sets onto each other, so both sections
                        // must have the same boards per round and the same first board number.
                        if ((mov1.getBoardsProRunde() != mov2.getBoardsProRunde())
                                        || (mov1.getMinBoardnummer() != mov2.getMinBoardnummer())) {
                                verbindungenMitExtraBoardsatz.add(verbindung);
                                verbindung.setModus(Abteilungsverbindung.Modus.EXTRA_BOARDSATZ);
                                continue;
                        }

                        // For each regular round of the first section, this records the board set
                        // that its linked schema pair plays. Index round-1 holds the set.
                        int[] boardsaetze = new int[mov1.getRegulaereRundenzahl()];
                        int nr = verbindung.getSchemanummer1();
                        for (SchemaBegegnung b : mov1.getSchemaBegegnungen()) {
                                if (b.getNordSued() != nr && b.getOstWest() != nr) {
                                        continue;
                                }
                                boardsaetze[b.getRunde() - 1] = b.getBoardsatz();
                        }

                        // permutation[s-1] is the first-section board set that second-section
                        // board set s must become. For example, if the linked pair in section 2
                        // plays sets 1,2,3 in the rounds where the pair in section 1 plays 3,4,5,
                        // the result is [3,4,5].
                        List<Integer> permutation = new ArrayList<Integer>();
                        nr = verbindung.getSchemanummer2();
                        for (SchemaBegegnung b : mov2.getSchemaBegegnungen()) {
                                if (b.getNordSued() != nr && b.getOstWest() != nr) {
                                        continue;
                                }
                                int runde = b.getRunde();
                                // Rounds beyond the first section's regular round count are not
                                // compared.
                                if (runde <= boardsaetze.length) {
                                        int pIndex = b.getBoardsatz() - 1;
                                        while (pIndex >= permutation.size()) {
                                                permutation.add(null);
                                        }
                                        Integer oldVal = permutation.set(pIndex,
                                                        boardsaetze[runde - 1]);
                                        // The same second-section board set would map to two
                                        // different first-section sets, so no renumbering exists.
                                        if (oldVal != null && oldVal != boardsaetze[runde - 1]) {
                                                verbindungenMitExtraBoardsatz.add(verbindung);
                                                verbindung
                                                                .setModus(Abteilungsverbindung.Modus.EXTRA_BOARDSATZ);
                                                continue l1;
                                        }
                                }
                        }

                        // Two second-section board sets that map to the same target would make the
                        // renumbering non-injective.
                        Set<Integer> used = new HashSet<Integer>();
                        for (Integer boardsatz : permutation) {
                                if (boardsatz == null) {
                                        continue;
                                }
                                if (!used.add(boardsatz)) {
                                        verbindungenMitExtraBoardsatz.add(verbindung);
                                        verbindung
                                                        .setModus(Abteilungsverbindung.Modus.EXTRA_BOARDSATZ);
                                        continue l1;
                                }
                        }

                        // Unmapped entries receive the smallest unused numbers in order. For
                        // example, [null, 3] with used {3} becomes [1, 3]. Only entries that were
                        // mapped beforehand are checked against the identity.
                        nr = 0;
                        boolean identitaet = true;
                        for (int i = 0; i < permutation.size(); i++) {
                                if (permutation.get(i) == null) {
                                        do {
                                                nr++;
                                        } while (used.contains(nr));
                                        permutation.set(i, nr);
                                } else if (permutation.get(i) != i + 1) {
                                        identitaet = false;
                                }
                        }
                        boolean extraBoardsatz;
                        if (identitaet) {
                                extraBoardsatz = false;
                        } else {
                                // A non-identity renumbering is refused for a section that an
                                // earlier link already renumbered.
                                if (fixierteAbteilungen.contains(verbindung.getAbteilung2())) {
                                        extraBoardsatz = true;
                                } else if (verbindung.getModus() == Abteilungsverbindung.Modus.BOARDSATZ_PERMUTATION) {
                                        extraBoardsatz = false;
                                } else {
                                        if (permutierenErlaubt == null) {
                                                String option1 = Movements.PERMUTATE_BOARDSETS();
                                                String option2 = Movements.EXTRA_BOARDSET();
                                                // The dialog is shown again until the user picks one
                                                // of the two options. Closing it gives neither
                                                // YES_OPTION nor NO_OPTION.
                                                while (permutierenErlaubt == null) {
                                                        int option = ApplicationFrame.showOptionDialog(Movements.LINKING_TABLE_OPTIONS_INFORMATION()+"\n",
                                                                                                       Movements.LINKING_TABLE_OPTIONS(),
                                                                                                       JOptionPane.YES_NO_OPTION,
                                                                                                       JOptionPane.QUESTION_MESSAGE,
                                                                                                       null,
                                                                                                       new String[]{option1, option2},
                                                                                                       option1);
                                                        if (option == JOptionPane.YES_OPTION) {
                                                                permutierenErlaubt = true;
                                                        } else if (option == JOptionPane.NO_OPTION) {
                                                                permutierenErlaubt = false;
                                                        }
                                                }
                                        }
                                        extraBoardsatz = !permutierenErlaubt;
                                }
                        }

                        if (extraBoardsatz) {
                                verbindungenMitExtraBoardsatz.add(verbindung);
                                verbindung.setModus(Abteilungsverbindung.Modus.EXTRA_BOARDSATZ);
                        } else {
                                // Both sections are fixed, so a later link cannot renumber either
                                // of them a second time. The identity case also goes through this
                                // branch.
                                fixierteAbteilungen.add(verbindung.getAbteilung2());
                                fixierteAbteilungen.add(verbindung.getAbteilung1());
                                mov2.setBoardsaetze(permutation);
                                verbindung.setModus(Abteilungsverbindung.Modus.BOARDSATZ_PERMUTATION);
                        }
                }

                return verbindungenMitExtraBoardsatz;
        }

        @Override
        public List<Integer> getPaarnummern() {
                return getTeilnehmernummern();
        }

        /**
         * Like the other attribute getters, this first triggers the lazy computation.
         */
        @Override
        public boolean isBarometer() {
                berechneAttribute();
                return barometer;
        }

        @Override
        public boolean isMitchellMode() {
                berechneAttribute();
                // A null set after computation means some pair sat on both axes.
                if (nordSuedPaarnummern != null) {
                        return true;
                }
                return false;
        }

        @Override
        public Set<Integer> getNordSuedPaarnummern() {
                berechneAttribute();
                assert isMitchellMode();
                return Collections.unmodifiableSet(nordSuedPaarnummern);
        }

        @Override
        public Set<Integer> getStationaerePaarnummern() {
                berechneAttribute();
                return Collections.unmodifiableSet(stationaerePaare);
        }

        /**
         * In one pass over the encounters this fills three things. A pair is stationary when every
         * encounter has it at the same table. The run is in Mitchell mode while no pair appears
         * both north/south and east/west. Barometer holds while every encounter of a round has the
         * same board list. The pass runs only while stationaerePaare is null.
         */
        protected void berechneAttribute() {
                if (stationaerePaare != null) {
                        return;
                }
                stationaerePaare = new HashSet<Integer>();
                nordSuedPaarnummern = new HashSet<Integer>();
                barometer = true;
                Map<Integer, Integer> stationaerTische = new HashMap<Integer, Integer>();
                Set<Integer> nordSued = null;
                Set<Integer> ostWest = null;


                nordSued = new HashSet<Integer>();
                ostWest = new HashSet<Integer>();


                Map<Integer, List<Integer>> boardsInRunde = new HashMap<Integer, List<Integer>>();
                // Marker for pairs seen at more than one table. It is compared with equals because
                // the map stores Integer objects.
                Integer NICHT_STATIONAER = -1;
                for (Begegnung b : getBegegnungen()) {
                        int ns = b.getNordSued();
                        int ow = b.getOstWest();
                        // The section is folded into the table key, so that equal table numbers in
                        // different sections stay distinct. For example, table 5 in section 2
                        // gives 205.
                        int tisch = b.getTisch() + b.getAbteilung()
                                        * 100;

                        Integer nsTisch = stationaerTische.get(ns);
                        Integer owTisch = stationaerTische.get(ow);
                        if (nsTisch == null) {
                                // A pair's table is tracked regardless of direction, so sitting
                                // north/south and later east/west at the same table still counts
                                // as stationary.
                                stationaerTische.put(ns, tisch);
                        } else if (!nsTisch.equals(tisch)) {
                                stationaerTische.put(ns, NICHT_STATIONAER);
                        }
                        if (owTisch == null) {
                                stationaerTische.put(ow, tisch);
                        } else if (!owTisch.equals(tisch)) {
                                stationaerTische.put(ow, NICHT_STATIONAER);
                        }
                        // Once a conflict sets everything to null, the direction check is skipped
                        // for the remaining encounters.
                        if (nordSuedPaarnummern != null) {
                                if (ostWest.contains(ns) || nordSued.contains(ow)) {
                                        ostWest = null;
                                        nordSued = null;
                                        nordSuedPaarnummern = null;
                                } else {
                                        nordSued.add(ns);
                                        ostWest.add(ow);
                                }
                        }
                        if (boardsInRunde != null) {
                                // put returns the board list already stored for this round. The
                                // first differing list switches barometer off, and checking stops.
                                List<Integer> boards = boardsInRunde.put(b.getRunde(), b
                                                .getBoardnummern());
                                if (boards != null && !boards.equals(b.getBoardnummern())) {
                                        boardsInRunde = null;
                                        barometer = false;
                                }
                        }

                }

                // Pairs still mapped to a real table key are the stationary ones.
                for (Map.Entry<Integer, Integer> entry : stationaerTische.entrySet()) {
                        if (!NICHT_STATIONAER.equals(entry.getValue())) {
                                stationaerePaare.add(entry.getKey());
                        }
                }
                if (nordSuedPaarnummern != null) {
                        nordSuedPaarnummern.addAll(nordSued);
                }
        }

        @Override
        protected void reset() {
                super.reset();
                stationaerePaare = null;
                nordSuedPaarnummern = null;
        }

        @Override
        public PaarBegegnungDurchgangMovement clone() {
                PaarBegegnungDurchgangMovement movement = (PaarBegegnungDurchgangMovement) super
                                .clone();
                movement.stationaerePaare = null;
                movement.nordSuedPaarnummern = null;
                movement.verbindungen = new ArrayList<Abteilungsverbindung>();
                for (Abteilungsverbindung v : verbindungen) {
                        movement.verbindungen.add(v.clone());
                }
                return movement;
        }

}

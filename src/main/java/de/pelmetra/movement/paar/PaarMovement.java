/*
 * Pair movement spanning one or more runs, with run numbers starting at 1. Mitchell mode holds
 * only when the user switch is on, every run is a Mitchell run, and all runs share the first run's
 * north/south pair set. Stationary pairs are those stationary in every run. Pairs are split into
 * ranked and unranked depending on whether they play every run so far.
 */
package de.pelmetra.movement.paar;

import de.pelmetra.movement.AbstractMovement;
import de.pelmetra.movement.NichtTeamMovement;
import de.pelmetra.util.Pair;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class PaarMovement extends AbstractMovement<PaarDurchgangMovement> implements
                NichtTeamMovement {

        public static final int MAX_BOARDS_DURCHGANG = 150;

        private boolean mitchellModeEnabled = true;

        protected PaarMovement() {
        }

        public PaarMovement(PaarDurchgangMovement durchgangMovement) {
                super(durchgangMovement);
        }

        /**
         * The family is read from section 0 of run 1, so at least one run with one section must
         * exist.
         */
        public PaarMovementFamilie getMovementFamilie() {
                return getDurchgangMovement(1).getAbteilungMovement(0)
                                .getMovementFamilie();
        }

        @Override
        public final int getAnzahlPaare() {
                return getAnzahlStarter();
        }

        @Override
        public boolean isMitchellMode() {
                // The user switch can turn Mitchell mode off, even when every run has two fixed
                // axes.
                if (mitchellModeEnabled && isZweiAchsenMovement()) {
                        return true;
                }
                return false;
        }

        /**
         * True when each run is a Mitchell run and, with several runs, each run has the same
         * north/south pair set as run 1.
         */
        public boolean isZweiAchsenMovement() {
                for (int i = 1; i <= getAnzahlDurchgaenge(); i++) {
                        if (!getDurchgangMovement(i).isMitchellMode()) {
                                return false;
                        }
                }
                if (getAnzahlDurchgaenge() > 1) {
                        Set<Integer> nordSuedPaarnummern = getDurchgangMovement(1)
                                        .getNordSuedPaarnummern();
                        for (int i = 2; i <= getAnzahlDurchgaenge(); i++) {
                                if (!nordSuedPaarnummern.equals(getDurchgangMovement(i)
                                                .getNordSuedPaarnummern())) {
                                        return false;
                                }
                        }
                        return true;
                }
                return true;
        }

        public boolean isMitchellModeEnabled() {
                return mitchellModeEnabled;
        }

        public void setMitchellModeEnabled(boolean mitchellModeEnabled) {
                this.mitchellModeEnabled = mitchellModeEnabled;
        }

        public Set<Integer> getNordSuedPaarnummern() {
                // Only valid in Mitchell mode. Since all runs then share the same north/south set,
                // run 1 stands for all of them.
                assert isMitchellMode();
                return getDurchgangMovement(1).getNordSuedPaarnummern();
        }

        @Override
        public Set<Integer> getStationaerePaarnummern() {
                // This is the intersection over all runs. For example, runs with {1,2,3} and
                // {2,3,5} give {2,3}.
                Set<Integer> stationaer = new HashSet<Integer>();
                stationaer.addAll(getDurchgangMovement(1).getStationaerePaarnummern());
                for (int i = 2; i <= getAnzahlDurchgaenge(); i++) {
                        stationaer.retainAll(getDurchgangMovement(i)
                                        .getStationaerePaarnummern());
                }
                return stationaer;
        }

        @Override
        public Pair<Set<Integer>, Set<Integer>> getPaarnummernFuerWertung(int bisDurchgang) {
                Set<Integer> ohneWertung = new HashSet<Integer>();
                Set<Integer> mitWertung = new HashSet<Integer>(getDurchgangMovement(1)
                                .getTeilnehmernummern());
                if (getAnzahlDurchgaenge() > 1) {
                        for (int i = 2; i <= bisDurchgang; i++) {
                                Set<Integer> dgPaarnummern = new HashSet<Integer>(
                                                getDurchgangMovement(i).getTeilnehmernummern());
                                Iterator<Integer> iter = mitWertung.iterator();
                                while (iter.hasNext()) {
                                        Integer nr = iter.next();
                                        // remove both tests membership and takes the pair off, so
                                        // whatever is left in dgPaarnummern are the newcomers of
                                        // this run.
                                        if (!dgPaarnummern.remove(nr)) {
                                                ohneWertung.add(nr);
                                                iter.remove();
                                        }
                                }
                                ohneWertung.addAll(dgPaarnummern);
                        }
                }
                return new Pair<Set<Integer>, Set<Integer>>(mitWertung, ohneWertung);
        }

        @Override
        public PaarMovement clone() {
                return (PaarMovement) super.clone();
        }

}

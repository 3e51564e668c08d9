/*
 * Fills empty player slots in a group's pairs with randomly chosen players who are not yet
 * assigned anywhere in that group. The constructor builds a pool once: players from the
 * association registry when it is enabled, then those from the default player registry, skipping
 * anyone identical to an assigned or already pooled player. fillUpNames then draws from this pool
 * without replacement. In individual-tournament groups only the first slot of each pair is filled.
 */
package de.pelmetra.tools;

import de.pelmetra.PelmeTra;
import de.pelmetra.turnier.Gruppe;
import de.pelmetra.turnier.Paar;
import de.pelmetra.turnier.individual.IndividualturnierGruppe;
import de.pelmetra.verwaltung.Spieler;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Random;
import java.util.function.Predicate;

public class RandomPlayerPicker {
    private Gruppe gruppe;
    private List<Spieler> verfuegbar;
    private Random random = new Random();

    public RandomPlayerPicker(Gruppe gruppe) {
        this.gruppe = gruppe;
        this.verfuegbar = new ArrayList<>();
        List<Spieler> zugeordnet = gruppe.getPaare(false, false)
                .stream()
                .flatMap(Paar::stream)
                .filter(Objects::nonNull)
                .toList();
        Predicate<Spieler> nichtZugeordnet = s -> !Spieler.containsIdentischenSpieler(zugeordnet, s);
        if (PelmeTra.getVerbandskarteiEnabled()) {
            PelmeTra.getDefaultVerbandskartei().getSpieler().stream()
                    .filter(nichtZugeordnet)
                    .forEach(verfuegbar::add);
        }
        // The second filter keeps a player present in both registries from entering the pool
        // twice.
        verfuegbar.addAll(PelmeTra.getDefaultSpielerkartei().getSpieler().stream()
                .filter(nichtZugeordnet)
                .filter(s -> !Spieler.containsIdentischenSpieler(verfuegbar, s))
                .toList());
    }

    public void fillUpNames() {
        boolean individual = gruppe instanceof IndividualturnierGruppe;
        for (Paar paar : gruppe.getPaare(false, false)) {
            Spieler s1 = paar.getSpieler1();
            Spieler s2 = paar.getSpieler2();
            if (s1 == null) {
                s1 = pick();
            }
            // Individual-tournament pairs hold one player, so their second slot stays as it is.
            if (s2 == null && !individual) {
                s2 = pick();
            }
            paar.setSpieler(s1, s2);
        }
    }

    private Spieler pick() {
        if (this.verfuegbar.isEmpty()) {
            // Once the pool is exhausted, the remaining empty slots stay null.
            return null;
        }
        int index = random.nextInt(this.verfuegbar.size());
        // Removing the drawn player keeps the same person from being placed in two slots.
        return this.verfuegbar.remove(index);
    }
}

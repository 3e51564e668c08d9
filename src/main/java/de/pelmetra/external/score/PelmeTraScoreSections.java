/*
 * Turns every tournament's groups and sessions into a flat list of score sections, one entry point
 * per level. getScoreSections() walks all tournaments, each tournament walks its groups and their
 * sessions, and each session is dispatched by its runtime type to a private builder. Depending on
 * the type, the builder emits one section per Abteilung, one per odd round, or several per round
 * and segment. Sections come out in tournament, group, session, then Abteilung or round order, and
 * the class holds no state.
 */
package de.pelmetra.external.score;

import de.pelmetra.PelmeTra;
import de.pelmetra.movement.team.ExtendedFullTeamDurchgangMovement;
import de.pelmetra.movement.team.FullTeamDurchgangMovement;
import de.pelmetra.turnier.BegegnungDurchgang;
import de.pelmetra.turnier.Durchgang;
import de.pelmetra.turnier.Gruppe;
import de.pelmetra.turnier.Turnier;
import de.pelmetra.turnier.individual.IndividualDurchgang;
import de.pelmetra.turnier.team.FullMatchTeamDurchgang;
import de.pelmetra.turnier.team.PentaTeamDurchgang;
import de.pelmetra.turnier.team.TeamBegegnungDurchgang;
import de.pelmetra.turnier.team.TeamDurchgang;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PelmeTraScoreSections {

    private PelmeTraScoreSections() {}

    /**
     * Concatenates the per-tournament lists in the order the tournament manager returns them, so
     * an empty manager gives an empty list.
     */
    public static List<? extends PelmeTraScoreSection> getScoreSections() {
        List<PelmeTraScoreSection> sections = new ArrayList<>();
        for (Turnier turnier : PelmeTra.getTurnierManager().getTurniere())
            sections.addAll(getScoreSections(turnier));
        return sections;
    }

    public static List<? extends PelmeTraScoreSection> getScoreSections(Turnier turnier) {
        List<PelmeTraScoreSection> sections = new ArrayList<>();
        for (Gruppe gruppe : turnier.getGruppen()) {
            // Sessions are fetched by 1-based number, from 1 up to and including
            // getAnzahlDurchgaenge().
            for (int i = 1; i <= gruppe.getAnzahlDurchgaenge(); i++) {
                Durchgang dg = gruppe.getDurchgang(i);
                sections.addAll(getScoreSections(dg));
            }
        }
        return sections;
    }

    /**
     * The checks run top to bottom and the first match wins, so a session matching more than one
     * type only gets the earlier builder's sections. A session matching none gives an immutable
     * empty list.
     */
    public static List<? extends PelmeTraScoreSection> getScoreSections(Durchgang dg) {
        if (dg instanceof IndividualDurchgang idg) return getScoreSections(idg);
        if (dg instanceof TeamBegegnungDurchgang<?, ?> tbdg) return getScoreSections(tbdg);
        if (dg instanceof BegegnungDurchgang bdg) return getScoreSections(bdg);
        if (dg instanceof PentaTeamDurchgang ptdg) return getScoreSections(ptdg);
        if (dg instanceof TeamDurchgang tdg) return getScoreSections(tdg);
        else return Collections.emptyList();
    }

    /**
     * Emits one section per Abteilung, using 0-based indexes; a session with zero Abteilungen
     * yields nothing.
     */
    private static List<? extends PelmeTraScoreSection> getScoreSections(IndividualDurchgang dg) {
        List<PelmeTraScoreSection> sections = new ArrayList<>();
        for (int abteilung = 0; abteilung < dg.getAnzahlAbteilungen(); abteilung++) {
            sections.add(new PelmeTraIndividualScoreSection(dg, abteilung));
        }
        return sections;
    }

    private static List<? extends PelmeTraScoreSection> getScoreSections(TeamBegegnungDurchgang<?, ?> dg) {
        List<PelmeTraScoreSection> sections = new ArrayList<>();
        for (int abteilung = 0; abteilung < dg.getAnzahlAbteilungen(); abteilung++) {
            sections.add(new PelmeTraTeamAbteilungScoreSection(dg, abteilung));
        }
        return sections;
    }

    private static List<? extends PelmeTraScoreSection> getScoreSections(BegegnungDurchgang dg) {
        final List<PelmeTraScoreSection> sections = new ArrayList<>();
        for (int abteilung = 0; abteilung < dg.getAnzahlAbteilungen(); abteilung++) {
            sections.add(new PelmeTraAbteilungScoreSection(dg, abteilung));
        }
        return sections;
    }

    private static List<? extends PelmeTraScoreSection> getScoreSections(PentaTeamDurchgang dg) {
        final List<PelmeTraScoreSection> sections = new ArrayList<>();
        // Steps by two, so only odd rounds start a section. With 5 rounds, sections start at
        // rounds 1, 3 and 5.
        for (int runde = 1; runde <= dg.getRundenzahl(); runde += 2) {
            sections.add(new PelmeTraSandkastenSection(dg, runde));
        }
        return sections;
    }

    /**
     * For each round, emits the non-empty team sections segment by segment and then appends the
     * Sandkasten sections when the session is a FullMatchTeamDurchgang.
     */
    private static List<? extends PelmeTraScoreSection> getScoreSections(TeamDurchgang dg) {
        final List<PelmeTraScoreSection> sections = new ArrayList<>();
        for (int runde = 1; runde <= dg.getRundenzahl(); runde++) {
            int segment = 0;
            // Segments count up from 1 and the update clause resets found each pass. Each segment
            // is built once with the flag true and once with it false, and only non-empty results
            // are kept.
            for (boolean found = false;; found = false) {
                segment++;
                PelmeTraScoreSection section = new PelmeTraTeamScoreSection(dg, runde, segment, true);
                if (!section.isEmpty()) {
                    sections.add(section);
                    found = true;
                }
                section = new PelmeTraTeamScoreSection(dg, runde, segment, false);
                if (!section.isEmpty()) {
                    sections.add(section);
                    found = true;
                }
                // Scanning a round stops at the first segment where both variants are empty, so
                // any later segment after such a gap is never reached.
                if (!found) break;
            }
            FullMatchTeamDurchgang fmtdg;
            ExtendedFullTeamDurchgangMovement eftdgm;
            FullTeamDurchgangMovement movement;
            // Splitting applies only when the movement is an ExtendedFullTeamDurchgangMovement
            // whose split flag is set; every other full-match session takes the single-section
            // branch below.
            if (dg instanceof FullMatchTeamDurchgang && (fmtdg = (FullMatchTeamDurchgang) dg) != null
                    && (movement = fmtdg.getMovement()) instanceof ExtendedFullTeamDurchgangMovement
                    && (eftdgm = (ExtendedFullTeamDurchgangMovement) movement) != null
                    && eftdgm.isSegmenteImSandkastenSplitten()) {
                int anz = eftdgm.getAnzahlSegmenteImSandkasten();
                PelmeTraScoreSection section = new PelmeTraSandkastenSection(fmtdg, runde, 1, anz);
                if (!section.isEmpty()) sections.add(section);
                // The second half covers the next anz segments. With anz = 3, the halves are
                // segments 1–3 and 4–6, and either is dropped when empty.
                section = new PelmeTraSandkastenSection(fmtdg, runde, anz + 1, 2 * anz);
                if (!section.isEmpty()) sections.add(section);
            } else if (dg instanceof FullMatchTeamDurchgang) {
                PelmeTraScoreSection section = new PelmeTraSandkastenSection((FullMatchTeamDurchgang) dg, runde);
                if (!section.isEmpty()) sections.add(section);
            }
        }
        return sections;
    }

}

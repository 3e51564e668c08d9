/*
 * Holds the sorted matches of a league schedule together with the three-team groups (Sandkasten)
 * found among them. The list-only constructor scans each odd round for three matches forming a
 * cycle among three teams, records at most one group per round and removes those matches from the
 * match list. The second constructor takes both lists as given and sorts them. Getters return
 * read-only views, and equals and hashCode compare both sorted lists in order.
 */
package de.pelmetra.movement.team;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.ListIterator;

/**
 * Attribute eines Ligaturnierschemas
 *
 */
public class TeamLigaSchema {
    private final List<SchemaMatch> matches;
    private final List<SchemaSandkasten> sandkaesten;

    public TeamLigaSchema(List<SchemaMatch> matches) {
        this.matches = new ArrayList<SchemaMatch>(matches);
        this.sandkaesten = new ArrayList<SchemaSandkasten>();

        // Matches sortieren
        Collections.sort(this.matches);

        int runde = 1;
        List<SchemaMatch> sandkastenMatches = new ArrayList<SchemaMatch>();
        List<SchemaMatch> rundenMatches = new ArrayList<SchemaMatch>();

        // Dummymatch, um sicherzustellen, dass die gruppierte Runde auch
        // ausgewertet wird.
        SchemaMatch dummy = new SchemaMatch(0, 0, 0, 0);
        // The round-0 dummy is appended after sorting so the loop sees one more round change after
        // the last real round and evaluates that round; it is also put into sandkastenMatches so
        // that removeAll drops it again.
        this.matches.add(dummy);
        sandkastenMatches.add(dummy);

        // Grouping by round relies on the sort placing each round's matches next to each other.
        for (SchemaMatch m : this.matches) {
            if (m.getRunde() != runde) {
                // Only odd rounds are scanned; getRundenzahl counts a group as reaching one round
                // past its start round.
                if (runde % 2 != 0) {
                    // Nach Sandkasten zwischen je drei Matches suchen.

                    ListIterator<SchemaMatch> iter = rundenMatches.listIterator();

                    l1: while (iter.hasNext()) {
                        SchemaMatch m1 = iter.next();

                        // m2 and m3 are searched only among matches after m1, so a cycle is found
                        // starting from its earliest match.
                        ListIterator<SchemaMatch> iter2 = rundenMatches.listIterator(iter.nextIndex());
                        l2: while (iter2.hasNext()) {
                            SchemaMatch m2 = iter2.next();
                            if (m1.getHome() != m2.getVisiting()) {
                                continue;
                            }

                            ListIterator<SchemaMatch> iter3 = rundenMatches.listIterator(iter.nextIndex());
                            while (iter3.hasNext()) {
                                SchemaMatch m3 = iter3.next();
                                // With A = m1 home, B = m2 home and C = m3 home, these conditions
                                // require A vs C, B vs A and C vs B: a closed cycle of the three
                                // teams.
                                if (m1.getVisiting() == m3.getHome() && m2.getHome() == m3.getVisiting()) {
                                    // Sandkastengruppe gefunden!
                                    sandkaesten.add(new SchemaSandkasten(m1.getHome(), m2.getHome(),
                                            m3.getHome(), runde, m1.getTisch(),
                                            m2.getTisch(), m3.getTisch()));
                                    sandkastenMatches.add(m1);
                                    sandkastenMatches.add(m2);
                                    sandkastenMatches.add(m3);

                                    // Pro Runde nur einen Sandkasten suchen.
                                    break l1;
                                }
                            }
                        }
                    }
                }

                // Starts collecting the new round; the match that triggered the change is added
                // right below.
                rundenMatches.clear();
                runde = m.getRunde(); // Neue Runde beginnen
            }
            rundenMatches.add(m); // Match an Runde hängen
        }

        this.matches.removeAll(sandkastenMatches);
    }

    public TeamLigaSchema(List<SchemaMatch> matches, List<SchemaSandkasten> sandkaesten) {
        this.matches = new ArrayList<SchemaMatch>(matches);
        this.sandkaesten = new ArrayList<SchemaSandkasten>(sandkaesten);

        // Matches und Sandkaesten sortieren
        Collections.sort(this.matches);
        Collections.sort(this.sandkaesten);
    }

    public List<SchemaMatch> getMatches() {
        return Collections.unmodifiableList(matches);
    }

    public List<SchemaSandkasten> getSandkaesten() {
        return Collections.unmodifiableList(sandkaesten);
    }

    public int getRundenzahl() {
        // The last entries are taken as maxima, which again depends on the sorted order; an empty
        // list counts as 0.
        int maxMatchRunde = matches.isEmpty() ? 0 : matches
                .get(matches.size() - 1).getRunde();
        int maxSandkastenRunde = sandkaesten.isEmpty() ? 0 : sandkaesten.get(
                sandkaesten.size() - 1).getStartrunde() + 1;
        return Math.max(maxMatchRunde, maxSandkastenRunde);
    }

    @Override
    public int hashCode() {
        // Order-sensitive over both lists, matching equals; the constructors sort the lists so
        // that equal contents compare equal.
        return matches.hashCode() + 31 * sandkaesten.hashCode();
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof TeamLigaSchema)) {
            return false;
        } else if (!matches.equals(((TeamLigaSchema) o).matches)
                || !sandkaesten.equals(((TeamLigaSchema) o).sandkaesten)) {
            return false;
        } else {
            return true;
        }
    }

}

/*
 * Turns a fixed TeamLigaSchema into the pairings of one team league stage. Regular matches and
 * three-team Sandkasten blocks are copied from the schema into lazily built lists, and those lists
 * then drive the room split, the round count and match creation. getSchemaMatches and
 * getSchemaSandkaesten each create their list on first use and fill it through the berechne
 * methods, which call the two add overloads, so add only works once the matching getter has
 * created its list. createMatches reads both lists, builds the matches in the given
 * SchemaTeamLigaDurchgang and fills the remaining rounds of each scheduled team with a Bye.
 */
package de.pelmetra.movement.team;

import de.pelmetra.movement.Abteilung;
import de.pelmetra.turnier.team.Bye;
import de.pelmetra.turnier.team.SchemaTeamLigaDurchgang;
import de.pelmetra.turnier.team.TeamDurchgang;
import de.pelmetra.turnier.team.TeamturnierGruppe;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Paarungsgenerator f√ºr LigaMovements Teamturniere mit definiertem Runden-Schema.
 * 
 */
public class SchemaTeamLigaDurchgangMovement extends AbstractExtendedFullTeamDurchgangMovement {
    /**
     * Built lazily by getSchemaMatches, where null means not yet built; clone resets it to null so
     * the copy rebuilds it from the schema.
     */
    private List<SchemaMatch> schemaMatches;

    /**
     * Built lazily by getSchemaSandkaesten; an empty list means the schema has no Sandkasten, and
     * hasSandkasten relies on that.
     */
    private List<SchemaSandkasten> schemaSandkaesten;

    private final TeamLigaSchema schema;

    private final SchemaTeamLigaMovementFamilie tmf;

    public SchemaTeamLigaDurchgangMovement(final SchemaTeamLigaMovementFamilie tmf, final int tische, final TeamLigaSchema vorlage) {
        super(tische);
        this.tmf = tmf;
        schema = vorlage;
    }

    public SchemaTeamLigaMovementFamilie getMovementFamilie() {
        return tmf;
    }

    public TeamLigaSchema getSchema() {
        return schema;
    }

    @Override
    public Abteilung getAbteilung(final int abteilung) {
        // Only the two rooms 0 (open) and 1 (closed) exist.
        assert abteilung <= 1;
        final boolean openRoom = abteilung == 0;
        int tischzahl = getTischzahl();
        int abtTische = tischzahl / 2;
        if (hasSandkasten()) {
            // Der Raum mit den ersten Tischen erhaelt bei ungleicher Anzahl die zusaetzlichen Tische
            // der Sandkaesten-Runde dazu, der andere Raum gibt die entsprechenden Tische ab.
            int sandkastenKorr = openRoom ? 2 : -1;
            // With an odd table count the open room gets two extra tables and the closed room one
            // fewer, e.g. 7 tables: both start at 3, open gets 3+2=5, closed gets 3-1=2, together
            // 7; with an even count the remainder is 0 and both keep half.
            abtTische += sandkastenKorr * (tischzahl % 2);
        }
        int offset = getTischOffset(abteilung);
        return new TeamAbteilung(abtTische, offset, openRoom);
    }

    /**
     * @return Es wird ein {@link SchemaTeamLigaDurchgang} zur√ºckgegeben.
     */
    @Override
    public TeamDurchgang createDurchgang(final TeamturnierGruppe gruppe) {
        return new SchemaTeamLigaDurchgang(gruppe);
    }

    /**
     * @return Gibt an, ob Sandkaesten existieren.
     */
    public boolean hasSandkasten() {
        // Calling this triggers the lazy build of the Sandkasten list.
        return !getSchemaSandkaesten().isEmpty();
    }

    @Override
    public boolean isBoardsProRundeEinheitlich() {
        return true;
    }

    /**
     * Initialisiert die Runden aus dem Schema mit {@link #add(int, int, int, int)}.
     */
    protected void berechneSchemaMatches() {
        for (SchemaMatch b : schema.getMatches()) {
            add(b.getRunde(), b.getTisch(), b.getHome(), b.getVisiting());
        }
    }

    /**
     * Liste der SchemaMatches, ohne Sandkaesten.
     */
    public final List<SchemaMatch> getSchemaMatches() {
        // The list is assigned before berechneSchemaMatches runs because add appends to this field
        // and would fail on null.
        if (schemaMatches == null) {
            schemaMatches = new ArrayList<>();
            berechneSchemaMatches();
        }
        // Callers get a read-only view, so only the add methods change the list.
        return Collections.unmodifiableList(schemaMatches);
    }

    /**
     * Initialisiert die Sandkaesten aus dem Schema mit {@link #add(int, int, int, int, int, int, int)}.
     */
    protected void berechneSchemaSandkaesten() {
        for (SchemaSandkasten s : this.schema.getSandkaesten()) {
            add(s.getTeam1(), s.getTeam2(), s.getTeam3(), s.getStartrunde(), s.getTisch1(), s.getTisch2(), s.getTisch3());
        }
    }

    public final List<SchemaSandkasten> getSchemaSandkaesten() {
        if (schemaSandkaesten == null) {
            // Assigned before filling for the same reason as in getSchemaMatches: the
            // seven-argument add appends to this field.
            schemaSandkaesten = new ArrayList<>();
            berechneSchemaSandkaesten();
        }
        return Collections.unmodifiableList(schemaSandkaesten);
    }

    protected final void add(final int runde, final int tisch, final int home, final int visiting) {
        this.schemaMatches.add(new SchemaMatch(runde, tisch, home, visiting));
    }

    protected final void add(final int team1, final int team2, final int team3, final int startrunde, final int tisch1, final int tisch2,
            final int tisch3) {
        this.schemaSandkaesten.add(new SchemaSandkasten(team1, team2, team3, startrunde, tisch1, tisch2, tisch3));
    }

    @Override
    public String getName() {
        return tmf.getName();
    }

    @Override
    public SchemaTeamLigaDurchgangMovement clone() {
        SchemaTeamLigaDurchgangMovement movement = (SchemaTeamLigaDurchgangMovement) super.clone();
        movement.schemaMatches = null;
        return movement;
    }

    @Override
    public final int getRundenzahl() {
        // A stored count of 0 means not yet known; the count is then derived from the schema once
        // and stored via setRundenzahl, so later calls return the stored value.
        int runden = super.getRundenzahl();
        if (runden == 0) {
            for (SchemaMatch match : getSchemaMatches()) {
                if (match.getRunde() > runden) {
                    runden = match.getRunde();
                }
            }
            for (SchemaSandkasten sandkasten : getSchemaSandkaesten()) {
                // A Sandkasten covers its start round and the following one, so it needs at least
                // startrunde+1 rounds, e.g. matches up to round 5 and a Sandkasten starting in
                // round 5 give 6 rounds.
                if (sandkasten.getStartrunde() >= runden) {
                    runden = sandkasten.getStartrunde() + 1;
                }
            }
            super.setRundenzahl(runden);
        }
        return runden;
    }

    /**
     * Generiert die Paarungen.<br>
     * Teams, die zum Zeitpunkt einer Runde kein Match haben, werden dazu einem {@link Bye} zugewiesen.
     */
    public void createMatches(SchemaTeamLigaDurchgang durchgang) {
        int offsetOpen = getTischOffset(0);
        int offsetClosed = getTischOffset(1);
        // Maps each schema team number to a per-round flag array (index = round-1) marking the
        // rounds in which that team plays.
        Map<Integer, boolean[]> byeMap = new HashMap<>();
        int runden = getRundenzahl();
        for (SchemaMatch m : getSchemaMatches()) {
            // Team numbers go through convert before they reach the durchgang, while the byeMap
            // keys stay schema numbers.
            durchgang.createDefaultMatch(convert(m.getHome()), convert(m.getVisiting()), m.getRunde(), m.getTisch(), offsetOpen, offsetClosed);
            byeMap.computeIfAbsent(m.getHome(), k -> new boolean[runden])[m.getRunde() - 1] = true;
            byeMap.computeIfAbsent(m.getVisiting(), k -> new boolean[runden])[m.getRunde() - 1] = true;
        }
        for (SchemaSandkasten s : getSchemaSandkaesten()) {
            durchgang.createDefaultSandkasten(convert(s.getTeam1()), convert(s.getTeam2()), convert(s.getTeam3()), s.getStartrunde(), s.getTisch1(),
                    s.getTisch2(), s.getTisch3(), offsetOpen);
            byeMap.computeIfAbsent(s.getTeam1(), k -> new boolean[runden])[s.getStartrunde() - 1] = true;
            byeMap.computeIfAbsent(s.getTeam2(), k -> new boolean[runden])[s.getStartrunde() - 1] = true;
            byeMap.computeIfAbsent(s.getTeam3(), k -> new boolean[runden])[s.getStartrunde() - 1] = true;
            // Index startrunde is the round after the start round, the second round of the
            // Sandkasten block; the count derived in getRundenzahl keeps it inside the array.
            byeMap.computeIfAbsent(s.getTeam1(), k -> new boolean[runden])[s.getStartrunde()] = true;
            byeMap.computeIfAbsent(s.getTeam2(), k -> new boolean[runden])[s.getStartrunde()] = true;
            byeMap.computeIfAbsent(s.getTeam3(), k -> new boolean[runden])[s.getStartrunde()] = true;
        }
        // Only teams that appear in at least one match or Sandkasten are in the map, so only they
        // receive Byes, e.g. a team scheduled in rounds 1 and 3 of 4 gets Byes for rounds 2 and 4.
        for (Map.Entry<Integer, boolean[]> entry : byeMap.entrySet()) {
            boolean[] rundenArr = entry.getValue();
            for (int i = 0; i < runden; i++) {
                if (!rundenArr[i]) {
                    new Bye(durchgang, convert(entry.getKey()), i + 1);
                }
            }
        }
    }
}

/*
 * Base for a tournament that holds its groups, registrations, deal sets, dates and master-point
 * state. Operations on the whole tournament (score method, recalculation, completion, table count)
 * are passed on to every entry of the gruppen list, in display order. The anmeldungen list is kept
 * in step with the named participants of the groups by updateAnmeldungen, which listing and
 * sorting call first. Changes to the group structure (creating, removing, reordering, the
 * equal-rank flag) end with updateMPModus so that the master-point tournament, if one exists,
 * follows them. A tournament built in load mode leaves it only through loadCompleted, which
 * recalculates all groups and then notifies the master-point tournament.
 */
package de.pelmetra.turnier;

import de.pelmetra.PelmeTra;
import de.pelmetra.gui.TurnierGruppenschema;
import de.pelmetra.gui.TurnierView;
import de.pelmetra.i18n.Qualification;
import de.pelmetra.lizenz.Lizenz;
import de.pelmetra.locale.Reglement;
import de.pelmetra.masterpunkte.MPTurnier;
import de.pelmetra.score.method.PaarScoreMethode;
import de.pelmetra.util.Properties;
import de.pelmetra.util.Utilities;
import de.pelmetra.verwaltung.Spieler;
import de.pelmetra.verwaltung.Spielerkartei;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Predicate;
import java.util.stream.Stream;

public abstract class AbstractTurnier<T extends AbstractGruppe<? extends AbstractTurnier<T, S>, S>, S extends Teilnehmer>
        implements Turnier {

    private String name = "";

    private String ort = "";

    /**
     * Always stored at midnight in the default time zone by setDatum. It also selects the
     * Reglement and the default deal-set name.
     */
    private Date datum;
    
    /**
     * Null means a one-day tournament; getTurnierende and getDatumVonBis then fall back to datum.
     */
    private Date bisDatum;

    private String turnierleitung = "";
    
    private boolean gruppenGleichrangig;
    
    private boolean ratingGewertet;

    private MPTurnier mpTurnier;

    private final Spielerkartei spielerkartei = PelmeTra.getDefaultSpielerkartei();

    private PaarScoreMethode scoreMethode;

    private final List<T> gruppen = new ArrayList<>();

    /**
     * Set by the constructor and cleared only by loadCompleted.
     */
    private boolean inLoadMode;

    private final List<DealSet> dealSets = new ArrayList<>();

    private final Properties properties = new Properties();

    /**
     * Registrations in display order. Positions matter because anmelden puts a re-registered
     * participant back at its old index.
     */
    protected final List<Anmeldung<T, S>> anmeldungen = new ArrayList<>();

    /**
     * Sets today's date, truncated to midnight. If a master-point system is configured, it also
     * creates the MPTurnier before any group exists.
     */
    protected AbstractTurnier(boolean inLoadMode) {
        this.inLoadMode = inLoadMode;
        setDatum(new Date());
        initMasterpunktsystem();
    }

    @Override
    public final boolean isInLoadMode() {
        return inLoadMode;
    }

    @Override
    public final void loadCompleted() {
        // Requires the load mode set by the constructor. The groups are recalculated before the
        // master-point tournament is told that loading has finished, so the recalculated groups
        // are in place when it is notified.
        assert inLoadMode;
        inLoadMode = false;
        neuBerechnen();
        getMPTurnier().ifPresent(MPTurnier::loadCompleted);
    }

    @Override
    public TurnierView getView() {
        return PelmeTra.getFrame().getTurnierView(this);
    }

    @Override
    public void setName(String name) {
        this.name = Utilities.trim(name);
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setOrt(String ort) {
        this.ort = Utilities.trim(ort);
    }

    @Override
    public String getOrt() {
        return ort;
    }

    @Override
    public void setDatum(Date datum) {
        // Only the calendar day of the passed value is kept; hours, minutes, seconds and
        // milliseconds are zeroed in the default time zone.
        Calendar cal = Calendar.getInstance();
        cal.setTime(datum);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        this.datum = cal.getTime();
    }

    @Override
    public Date getDatum() {
        return datum;
    }

    @Override
    public String getDatumString() {
        return Utilities.getDatumString(datum);
    }

    @Override
    public void setBisDatum(Date datum) {
        // Same truncation as setDatum; null clears the end date.
        if (datum != null) {
            Calendar cal = Calendar.getInstance();
            cal.setTime(datum);
            cal.set(Calendar.HOUR_OF_DAY, 0);
            cal.set(Calendar.MINUTE, 0);
            cal.set(Calendar.SECOND, 0);
            cal.set(Calendar.MILLISECOND, 0);
            bisDatum = cal.getTime();
        } else {
            bisDatum = null;
        }
    }

    @Override
    public Date getBisDatum() {
        return bisDatum;
    }

    @Override
    public String getBisDatumString() {
        return Utilities.getDatumString(bisDatum);
    }

    @Override
    public String getDatumVonBis() {
        // Without an end date, only the start date string is returned.
        if (bisDatum == null) {
            return getDatumString();
        }
        StringBuilder sb = new StringBuilder();
        LocalDate ab = LocalDate.ofInstant(datum.toInstant(), ZoneId.systemDefault());
        LocalDate bis = LocalDate.ofInstant(bisDatum.toInstant(), ZoneId.systemDefault());
        // Builds a shortened start part. Different years give the full start date and a spaced
        // dash. The same year but different months give "dd.MM." and a spaced dash. The same month
        // gives only "dd." followed by a slash when the end is the next day, else by a dash
        // without spaces. The full end date string is always appended. Example: day 3 to day 4 of
        // one month yields "03./" plus the end date; day 3 to day 6 yields "03.–" plus the end
        // date.
        if (ab.getYear() != bis.getYear()) {
            sb.append(getDatumString());
            sb.append(" \u2013 ");
        } else {
            sb.append(String.format("%02d", ab.getDayOfMonth()));
            sb.append('.');
            if (ab.getMonth() != bis.getMonth()) {
                sb.append(String.format("%02d", ab.getMonthValue()));
                sb.append('.');
                sb.append(" \u2013 ");
            } else {
                if (ab.getDayOfMonth() == bis.getDayOfMonth() - 1) {
                    sb.append('/');
                } else {
                    sb.append('\u2013');
                }
            }
        }
        sb.append(getBisDatumString());
        return sb.toString();
    }

    @Override
    public Date getTurnierende() {
        // Returns the end date for a multi-day tournament, otherwise the start date.
        return bisDatum != null ? bisDatum : datum;
    }

    @Override
    public void setTurnierleitung(String turnierleitung) {
        this.turnierleitung = Utilities.trim(turnierleitung);
    }

    @Override
    public String getTurnierleitung() {
        return turnierleitung;
    }

    @Override
    public Properties getProperties() {
        return properties;
    }

    @Override
    public Reglement getReglement() {
        // The rule set is chosen by the start date through the country settings.
        return PelmeTra.getLaendereinstellung().getReglement(datum);
    }

    @Override
    public void initMasterpunktsystem() {
        PelmeTra.getMasterpunktsystem().ifPresent(mpSystem -> {
            // A new MPTurnier is created only when none exists or the configured system differs
            // from its system. With no system configured, the existing one is kept as is.
            if ((mpTurnier == null) || !mpSystem.equals(mpTurnier.getMasterpunktsystem())) {
                mpTurnier = mpSystem.createMPTurnier(this);
            }
        });
    }

    @Override
    public Optional<MPTurnier> getMPTurnier() {
        return Optional.ofNullable(mpTurnier);
    }

    @Override
    public boolean isGruppenGleichrangig() {
        return gruppenGleichrangig;
    }

    @Override
    public void setGruppenGleichrangig(boolean val) {
        // Only an actual change triggers updateMPModus.
        if (gruppenGleichrangig != val) {
            gruppenGleichrangig = val;
            updateMPModus();
        }
    }

    @Override
    public void setRatingGewertet(boolean val) {
        if (ratingGewertet != val) {
            ratingGewertet = val;
            // Switching rating off tells the rating manager to drop this tournament from rating;
            // switching it on triggers nothing here.
            if (!ratingGewertet) {
                PelmeTra.getRatingManager().ohneWertung(this);
            }
        }
    }

    @Override
    public boolean isRatingGewertet() {
        return ratingGewertet;
    }

    @Override
    public Spielerkartei getSpielerkartei() {
        return spielerkartei;
    }

    @Override
    public List<? extends T> getGruppenFuerSpieler(Spieler s) {
        return gruppenFuerSpielerStream(s).toList();
    }

    @Override
    public boolean isSpieler(Spieler s) {
        return gruppenFuerSpielerStream(s).findAny().isPresent();
    }

    /**
     * @param s ein Spieler
     * @return ein Stream aller Gruppen, in denen {@code s} spielt
     */
    private Stream<? extends T> gruppenFuerSpielerStream(Spieler s) {
        return gruppen.stream()
                .filter(g -> g.isSpieler(s));
    }

    @Override
    public T getGruppeFuerPaar(Paar p) {
        // Returns the first group whose pairs contain p, or null when none does.
        return gruppen.stream()
                .filter(g -> g.getPaare().contains(p))
                .findFirst().orElse(null);
    }

    /**
     * @return true, wenn alle Gruppen abgeschlossen sind
     */
    @Override
    public boolean isCompleted() {
        // Also true when there are no groups, since allMatch on an empty stream yields true.
        return gruppen.stream()
                .allMatch(Gruppe::isCompleted);
    }
    
    /**
     * @return Anzahl aller Tische
     */
    @Override
    public BigDecimal getAnzahlTische() {
        // Adds the tables of all groups, starting from zero, so with no groups the result is zero.
        return gruppen.stream()
                .map(Gruppe::getAnzahlTische)
                .reduce(BigDecimal.ZERO, BigDecimal::add);
    }

    /**
     * @return name + ortsstring + datum
     */
    @Override
    public String toString() {
        // AutoSaveManager derives the autosave file name from this string, so changing its format
        // changes those file names.
        StringBuilder s = new StringBuilder();
        s.append(name);
        if (!ort.isEmpty()) {
            s.append(" - ");
            s.append(ort);
        }
        s.append(" - ");
        s.append(getDatumString());
        return s.toString();
    }

    @Override
    public final PaarScoreMethode getScoreMethode() {
        return scoreMethode;
    }

    @Override
    public final void setScoreMethode(PaarScoreMethode scoreMethode) {
        this.scoreMethode = scoreMethode;
        // Passes the method to every group present now; groups added later are not touched by this
        // loop.
        for (Gruppe gruppe : gruppen) {
            gruppe.setScoreMethode(scoreMethode);
        }
    }

    /**
     * Führt neuBerechnen() für alle Gruppen aus.
     */
    @Override
    public void neuBerechnen() {
        for (Gruppe gruppe : gruppen) {
            gruppe.neuBerechnen();
        }
    }

    /**
     * Erzeugt eine vorgegebene Anzahl von Gruppen.
     * (Anm.: über die Flag {@code mitQuali} wird eine separate Qualifikationsgruppe
     * erzeugt und in die Anzahl einbezogen.)
     *
     * @param anzahl   Anzahl der zu erzeugenden Gruppen
     * @param schema   Gruppenschema
     * @param mitQuali true, wenn eine Qualifikationsgruppe mit erzeugt werden soll
     *
     */
    @Override
    public final void erzeugeGruppen(int anzahl, TurnierGruppenschema schema, boolean mitQuali) {
        // Requires an empty group list. With mitQuali, the qualifier group counts toward anzahl.
        // If exactly one group is left after it, that one becomes the final group and the schema
        // is asked for zero names. Example: anzahl 2 with mitQuali gives a qualifier and a final;
        // anzahl 4 gives a qualifier plus three schema groups.
        assert gruppen.isEmpty();
        int anz = anzahl;
        if (mitQuali) {
            // Erzeuge zuerst Gruppe für Qualifikation
            addGruppe(Qualification.QUALIFIER()).setQualifikation(true);
            // Die Qualifikationsgruppe wird mitgezählt!
            if (--anz == 1) {
                // Erzeuge zusätzlich Gruppe für Finalisten
                addGruppe(Qualification.FINAL());
                // danach keine weiteren Gruppen
                anz--;
            }
        }
        // Erzeuge die restlichen Gruppen nach dem Gruppenschema
        for (String gruppenBezeichner : schema.getBezeichner(anz)) {
            addGruppe(gruppenBezeichner);
        }
        // Holds only if the schema returns exactly anz names.
        assert gruppen.size() == anzahl;
        // Masterpunktmodus erzwingen
        updateMPModus();
    }

    /**
     * Erzwingt ein Update des Zustands der aktuellen Masterpunktvergabe.
     */
    @Override
    public final void updateMPModus() {
        // Has no effect when no master-point tournament exists.
        getMPTurnier().ifPresent(MPTurnier::updateModus);
    }

    public abstract S createTeilnehmer(int nummer);

    protected final Zuordnung<T> createZuordnung(T gruppe, Integer number) {
        return new Zuordnung<>(gruppe, number);
    }

    public S getTeilnehmer(Zuordnung<T> zuordnung) {
        // An incomplete assignment yields null instead of a participant lookup.
        if (zuordnung.isComplete()) {
            return zuordnung.gruppe().getTeilnehmer(zuordnung.nummer());
        } else {
            return null;
        }
    }

    public Map<S, Zuordnung<T>> getTeilnehmerliste() {
        // The LinkedHashMap keeps insertion order. Unassigned registrations come first, then the
        // named participants of each group in group order. A participant that is already present
        // keeps its position, but its value becomes the group assignment.
        Map<S, Zuordnung<T>> teilnehmerMap = new LinkedHashMap<>();
        for (Anmeldung<T, S> anmeldung : getNichtZugeordneteAnmeldungen()) {
            teilnehmerMap.put(anmeldung.getTeilnehmer(), anmeldung.getZuordnung());
        }
        for (T gruppe : getGruppen()) {
            for (S teilnehmer : gruppe.getTeilnehmer()) {
                if (!teilnehmer.isUnbenannt()) {
                    teilnehmerMap.put(teilnehmer, createZuordnung(gruppe, teilnehmer.getNummer()));
                }
            }
        }
        return teilnehmerMap;
    }

    private int getAnmeldeIndex(S teilnehmer) {
        // Matching uses Teilnehmer.matches, not equals, so a different object that matches still
        // finds the registration. Returns -1 when nothing matches.
        return Utilities.firstIndex(anmeldungen, a -> teilnehmer.matches(a.getTeilnehmer()));
    }

    public Anmeldung<T, S> getAnmeldung(S teilnehmer) {
        int index = getAnmeldeIndex(teilnehmer);
        return index < 0 ? null : anmeldungen.get(index);
    }

    public List<? extends Anmeldung<T, S>> getAnmeldungen() {
        // Syncs the registrations with the groups first, so the returned read-only view includes
        // every named group participant.
        updateAnmeldungen();
        return Collections.unmodifiableList(anmeldungen);
    }

    protected void updateAnmeldungen() {
        // For each named participant in a group, an existing matching registration gets the
        // current participant object and assignment. Otherwise a new registration with no note is
        // appended at the end. Registrations whose participant is no longer in any group are not
        // removed here.
        for (T gruppe : getGruppen()) {
            for (S teilnehmer : gruppe.getTeilnehmer()) {
                if (!teilnehmer.isUnbenannt()) {
                    Zuordnung<T> zuordnung = createZuordnung(gruppe, teilnehmer.getNummer());
                    Anmeldung<T, S> anmeldung = getAnmeldung(teilnehmer);
                    if (anmeldung == null) {
                        anmelden(teilnehmer, zuordnung, null);
                    } else {
                        anmeldung.setTeilnehmer(teilnehmer);
                        anmeldung.setZuordnung(zuordnung);
                    }
                }
            }
        }
    }

    public List<? extends Anmeldung<T, S>> getNichtZugeordneteAnmeldungen() {
        // Keeps only registrations whose participant passes isAnmeldbar: not assigned, assignable
        // and named.
        return anmeldungen.stream()
                .filter(a -> isAnmeldbar(a.getTeilnehmer()))
                .toList();
    }

    protected boolean isAnmeldbar(S teilnehmer) {
        if (isZugeordnet(teilnehmer) || !isZuordenbar(teilnehmer) || teilnehmer.isUnbenannt()) {
            return false;
        }
        return true;
    }

    public abstract boolean isZugeordnet(S teilnehmer);

    public abstract boolean isZuordenbar(S teilnehmer);

    public void anmelden(S teilnehmer) {
        // Does nothing if a matching registration exists, so its assignment and note are kept.
        if (getAnmeldung(teilnehmer) == null) {
            anmelden(teilnehmer, null, null);
        }
    }

    public void anmelden(S teilnehmer, Zuordnung<T> zuordnung, String anmerkung) {
        anmelden(teilnehmer, -1, zuordnung, anmerkung);
    }

    public void anmelden(S teilnehmer, int index, Zuordnung<T> zuordnung, String anmerkung) {
        // Any old registration of this participant is removed first, so re-registering never adds
        // a second entry. The bounds check then uses the shortened list. An index below zero or
        // past the end keeps the old position, or appends when there was no old entry. Example:
        // re-registering the entry at index 2 with index -1 puts the new entry back at index 2.
        int alterIndex = abmelden(teilnehmer);
        if ((index < 0) || (index > anmeldungen.size())) {
            index = alterIndex < 0 ? anmeldungen.size() : alterIndex;
        }
        anmeldungen.add(index, new Anmeldung<>(teilnehmer, zuordnung, anmerkung));
    }

    /**
     * Returns the index that was removed, or -1 when the participant was not registered.
     */
    public int abmelden(S teilnehmer) {
        int index = getAnmeldeIndex(teilnehmer);
        if (index >= 0) {
            anmeldungen.remove(index);
        }
        return index;
    }

    public void sortAnmeldungenNachZuordnung() {
        // Registrations without an assignment sort last.
        sortAnmeldung(Comparator.comparing(
                Anmeldung::getZuordnung,
                Comparator.nullsLast(Zuordnung.getDefaultComparator())));
    }

    public void sortAnmeldungNachRating() {
        // The order is reversed, so the participant the comparator ranks highest comes first. A
        // null comparator leaves the order unchanged.
        Comparator<S> ratingComparator = getRatingComparator();
        if (ratingComparator != null) {
            sortAnmeldung(Comparator.comparing(
                    Anmeldung::getTeilnehmer,
                    ratingComparator.reversed()));
        }
    }

    protected abstract Comparator<S> getRatingComparator();

    private void sortAnmeldung(Comparator<Anmeldung<T, S>> c) {
        // Syncs first, so participants newly placed in groups take part in the sort.
        // Collections.sort is stable, so equal entries keep their relative order.
        updateAnmeldungen();
        Collections.sort(anmeldungen, c);
    }

    /**
     * Fügt eine neue Gruppe hinzu, mit vorgegebenem Gruppenname.
     * Unbedingt {@code setQualifikation} verwenden, wenn notwendig!
     *
     * @param name Gruppenbezeichnung
     * @return erzeugte Gruppe
     */
    @Override
    public final T addGruppe(String name) {
        T gruppe = createGruppe(name);
        gruppen.add(gruppe);
        return gruppe;
    }

    /**
     * Entfernt eine Gruppe.
     *
     * @param gruppe zu entfernende Gruppe
     * @throws AssertionError wenn sie die einzige Gruppe ist oder nicht zum Turnier gehört
     */
    @Override
    public void removeGruppe(Gruppe gruppe) {
        // The order of steps matters. The view is removed while the group is still in the list.
        // The group is then destroyed, and the master-point mode and the licensed table count are
        // checked against the reduced set of groups.
        assert gruppen.size() > 1;
        assert gruppen.contains(gruppe);
        getView().removeGruppenView(gruppe);
        gruppen.remove(gruppe);
        gruppe.destroy();
        updateMPModus();
        // Tischzahl nach dem Löschen prüfen
        Lizenz.checkTischzahl();
    }

    /**
     * Ändere die Reihenfolge der angezeigten Gruppen.
     *
     * @param gruppe die umzusortierende Gruppe
     * @param index  die neue Position
     */
    @Override
    public final void setIndex(Gruppe gruppe, int index) {
        // Both the assert and the check skip a group with a negative index. The target index
        // refers to the list after the group is taken out: moving index 0 to 2 among four groups
        // makes it the third group.
        int oldIndex = gruppe.getIndex();
        assert oldIndex >= 0;
        if ((oldIndex >= 0) && (index != oldIndex)) {
            gruppen.add(index, gruppen.remove(oldIndex));
            getView().refreshGruppenViews();
            updateMPModus(); // evtl. Neuberechnung der Masterpunktvergabe
        }
    }

    protected abstract T createGruppe(String name);

    /**
     * @return Anzahl der angelegten Gruppen
     */
    @Override
    public final int getAnzahlGruppen() {
        return gruppen.size();
    }

    @Override
    public final List<? extends T> getGruppen() {
        return Collections.unmodifiableList(gruppen);
    }

    /**
     * Vergleicht mit dem Name der Gruppen
     *
     * @param gruppenName Gruppenname
     * @return true, wenn eine Gruppe mit diesem Namen gefunden wird
     */
    @Override
    public final boolean istNameVergeben(String gruppenName) {
        // Uses exact, case-sensitive equality through Predicate.isEqual; a null name matches only
        // a group whose name is null.
        return gruppen.stream()
                .map(Gruppe::getName)
                .anyMatch(Predicate.isEqual(gruppenName));
    }

    @Override
    public List<DealSet> getDealSets() {
        return Collections.unmodifiableList(dealSets);
    }

    @Override
    public void addDealSet(DealSet dealSet) {
        // A set that is already in the list is ignored. A missing name is replaced by the default
        // name for the start date.
        if (!dealSets.contains(dealSet)) {
            if (Utilities.isEmptyString(dealSet.getName())) {
                dealSet.setName(DealSet.getDefaultName(datum));
            }
            int i = 1;
            String dsname = dealSet.getName();
            // Repeats until dsname is free. A set with the same name but no board series is
            // removed, and the same name is checked again. A set with board series forces the next
            // numeric suffix on the original name. Example: "A" and "A-1" both held by non-empty
            // sets give "A-2".
            for (;;) {
                boolean equalName = false;
                for (DealSet ds : dealSets) {
                    if (ds.getName().equals(dsname)) {
                        if (ds.getBoardserien().isEmpty()) {
                            // The break directly after the removal leaves the for-each loop before
                            // the changed list is iterated again.
                            removeDealSet(ds);
                            break;
                        }
                        equalName = true;
                        dsname = dealSet.getName() + '-' + (i++);
                        break;
                    }
                }
                if (!equalName) {
                    break;
                }
            }
            // i is above 1 only when a suffix was tried, so the name changes only in that case.
            if (i > 1) {
                dealSet.setName(dsname);
            }
            dealSets.add(dealSet);
        }
    }

    @Override
    public void removeDealSet(DealSet dealSet) {
        dealSets.remove(dealSet);
    }

    /**
     * Base of the typed assignments of a participant number within a group. Static, because the
     * outer class is generic and subclasses name it without type arguments.
     */
    public static abstract class AbstractZuordnung<G extends Gruppe> {
        protected final G gruppe;
        protected final Integer nummer;

        protected AbstractZuordnung(G gruppe, Integer nummer) {
            this.gruppe = gruppe;
            this.nummer = nummer;
        }
    }

}

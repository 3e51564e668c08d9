/*
 * Mirrors a local bridge tournament into an UplTurnier upload model: one IKlasse per group,
 * holding Durchgänge (one per round for synchronous teams), boards, board results, matches,
 * segments, penalties and participant units. The constructor copies the tournament header and
 * restores saved numeric IDs and group indices from tournament and group properties. upload and
 * updateLive then pass each group to update, which branches into a team or a non-team path; both
 * paths end in the shared board updater. The maps keyed by IDurchgang keep board, match and
 * board-result numbering stable between calls, so repeated uploads change the same upload objects
 * instead of adding new ones. A live update relies on objects from an earlier full upload; in the
 * team path a missing object triggers a full upload of the group, which is then handed to the
 * uploader callback.
 */
package de.pelmetra.locale.de.dbvclient;

import de.bridge_verband.MinTur;
import de.bridge_verband.turnier.IExtraKategorie;
import de.bridge_verband.turnier.ScoringType;
import de.bridge_verband.turnier.Teilnehmer;
import de.bridge_verband.turnier.upload.IBoard;
import de.bridge_verband.turnier.upload.IBoardRes;
import de.bridge_verband.turnier.upload.IDirector;
import de.bridge_verband.turnier.upload.IDurchgang;
import de.bridge_verband.turnier.upload.IKlasse;
import de.bridge_verband.turnier.upload.IMatch;
import de.bridge_verband.turnier.upload.IPenalty;
import de.bridge_verband.turnier.upload.ISegment;
import de.bridge_verband.turnier.upload.ITurnierRes;
import de.bridge_verband.turnier.upload.IUplTeilnehmerUnit;
import de.bridge_verband.turnier.upload.UplTurnier;
import de.pelmetra.PelmeTra;
import de.pelmetra.bridge.Card;
import de.pelmetra.bridge.CardSet;
import de.pelmetra.bridge.Deal;
import de.pelmetra.bridge.Denomination;
import de.pelmetra.bridge.Direction;
import de.pelmetra.bridge.PlayedContract;
import de.pelmetra.bridge.dds.DoubleDummy;
import de.pelmetra.masterpunkte.MPGruppe;
import de.pelmetra.masterpunkte.MPWertung;
import de.pelmetra.masterpunkte.de.CPGruppe;
import de.pelmetra.masterpunkte.de.CPGruppeTeam;
import de.pelmetra.movement.team.SchemaTeamLigaMovement;
import de.pelmetra.movement.team.TeamBegegnungDurchgangMovement;
import de.pelmetra.movement.team.TeamDurchgangMovement;
import de.pelmetra.score.AvgScore;
import de.pelmetra.score.ErspielterScore;
import de.pelmetra.score.GewichteterScore;
import de.pelmetra.score.Korrekturpunkte;
import de.pelmetra.score.KuenstlicherScore;
import de.pelmetra.score.MatchBoardErgebnissumme;
import de.pelmetra.score.MatchResultat;
import de.pelmetra.score.MatchWertung;
import de.pelmetra.score.MatchpunktScore;
import de.pelmetra.score.MitschuldSchadenScore;
import de.pelmetra.score.ProzentualScore;
import de.pelmetra.score.Score;
import de.pelmetra.score.SingleScore;
import de.pelmetra.score.SpielpunktScore;
import de.pelmetra.score.SplitScore;
import de.pelmetra.score.Wertung;
import de.pelmetra.score.method.ButlerScoreMethode;
import de.pelmetra.score.method.ButlerScoreverfahren;
import de.pelmetra.score.method.ImpsScoreMethode;
import de.pelmetra.score.method.MatchScoreMethode;
import de.pelmetra.score.method.MatchpunktScoreMethode;
import de.pelmetra.score.method.MatchpunktScoreverfahren;
import de.pelmetra.score.method.PaarScoreMethode;
import de.pelmetra.score.method.PaarScoreverfahren;
import de.pelmetra.score.team.method.BoardAMatchScoreMethode;
import de.pelmetra.score.team.method.BoardAMatchScoreverfahren;
import de.pelmetra.score.team.method.KOTeamScoreMethode;
import de.pelmetra.score.team.method.TeamScoreMethode;
import de.pelmetra.score.team.method.VP20ScoreMethode;
import de.pelmetra.score.team.method.VP25ScoreMethode;
import de.pelmetra.scorezettel.Board;
import de.pelmetra.scorezettel.Paarung;
import de.pelmetra.turnier.Durchgang;
import de.pelmetra.turnier.DurchgangsBoardserienScope;
import de.pelmetra.turnier.Gruppe;
import de.pelmetra.turnier.Land;
import de.pelmetra.turnier.Paar;
import de.pelmetra.turnier.Turnier;
import de.pelmetra.turnier.Turnierart;
import de.pelmetra.turnier.individual.IndividualSpieler;
import de.pelmetra.turnier.individual.Individualturnier;
import de.pelmetra.turnier.individual.IndividualturnierGruppe;
import de.pelmetra.turnier.nichtteam.NichtTeamDurchgang;
import de.pelmetra.turnier.nichtteam.NichtTeamDurchgangErgebnis;
import de.pelmetra.turnier.nichtteam.NichtTeamGruppe;
import de.pelmetra.turnier.nichtteam.NichtTeamturnierGruppenErgebnis;
import de.pelmetra.turnier.paar.PaarErgebnis;
import de.pelmetra.turnier.paar.PaarturnierGruppe;
import de.pelmetra.turnier.team.Bye;
import de.pelmetra.turnier.team.FreierTeamDurchgang;
import de.pelmetra.turnier.team.Match;
import de.pelmetra.turnier.team.MatchBoardInfo;
import de.pelmetra.turnier.team.Team;
import de.pelmetra.turnier.team.TeamDurchgang;
import de.pelmetra.turnier.team.TeamturnierGruppe;
import de.pelmetra.turnier.team.TeamturnierGruppenErgebnis;
import de.pelmetra.util.FixedDecimal;
import de.pelmetra.util.Functions;
import de.pelmetra.util.LazyBoolean;
import de.pelmetra.util.Pair;
import de.pelmetra.util.Triple;
import de.pelmetra.util.Utilities;
import de.pelmetra.verwaltung.Spieler;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.IntStream;
import java.util.stream.Stream;

public class DBVTurnierAbgleich {

    /**
     * Group property key under which getKlassenIndex stores each group's class index as a decimal
     * string; updateID reads it back so indices survive a restart.
     */
    private static final String INDEX_PROPERTY = "dbvclient.index";

    /**
     * Upload model that every update call fills; it is created once in the constructor and then
     * only changed in place, never replaced.
     */
    private final UplTurnier dbvTurnier;
    private final Turnier turnier;
    /**
     * Per upload Durchgang: local board id to the sequential board id handed to createBoard. The
     * match updater also reads it to find the first board number of a segment.
     */
    private final Map<IDurchgang, Map<String, Integer>> boardIdMap;
    /**
     * Per upload Durchgang: local match or bye id to match number, assigned as the highest number
     * so far plus one.
     */
    private final Map<IDurchgang, Map<String, Integer>> matchIdMap;
    /**
     * Per upload Durchgang: local Paarung id to the board-result object made for it, so a later
     * match update can tag that result with its match number.
     */
    private final Map<IDurchgang, Map<Object, IBoardRes>> anschriftenMap;
    /**
     * Class index to saved upload ID, filled from the "dbvclient.id" tournament property; negative
     * IDs are never stored.
     */
    private final Map<Integer, Long> klassenIdMap;
    /**
     * Group to class index; entries come from group properties or are computed lazily by
     * getKlassenIndex.
     */
    private final Map<Gruppe, Integer> klassenIndexMap;
    private final Sicherheit sicherheit;

    /**
     * When true, class flags are stored negated and matches or segments without score entry are
     * still sent.
     */
    private boolean liveTickerMode;
    /**
     * Called with a group after a live update had to fall back to a full upload of that group.
     */
    private Consumer<Gruppe> uploader;

    /**
     * Reads category, extra category, visibility, password and club number from the upload
     * settings, fills the tournament header and restores saved IDs. Each orElseThrow throws
     * NoSuchElementException when that setting is missing, so all of them must be set before
     * construction.
     */
    public DBVTurnierAbgleich(
            DBVTurnierUpload upload,
            boolean live,
            Consumer<Gruppe> uploader) {

        this.uploader = uploader;

        Kategorie kategorie = upload.getKategorie().orElseThrow();
        IExtraKategorie extraKategorie = upload.getExtraKategorie().orElseThrow();
        Sichtbarkeit secLevel = upload.getSichtbarkeit().orElseThrow();
        String websitePasswort = upload.getWebsitePasswort();
        int clubNr = upload.getClubNr().orElseThrow();

        dbvTurnier = new UplTurnier();
        turnier = upload.getTurnier();
        boardIdMap = new HashMap<>();
        matchIdMap = new HashMap<>();
        anschriftenMap = new HashMap<>();
        klassenIdMap = new HashMap<>();
        klassenIndexMap = new HashMap<>();

        dbvTurnier.setClub(clubNr);
        dbvTurnier.setName(turnier.getName());
        dbvTurnier.setDate(turnier.getDatum());

        // The day count adds one hour and one millisecond before truncating to whole days, so a
        // span one hour short of full days still counts them. Example: 47 hours become 48 hours
        // plus 1 ms, which is 2 days, giving Tage = 3. The result is capped at 3.
        if (turnier.getBisDatum() != null) {
            long millis = turnier.getBisDatum().getTime() - turnier.getDatum().getTime();
            millis += 1000 * 3600 + 1;
            int days = (int) TimeUnit.DAYS.convert(millis, TimeUnit.MILLISECONDS);
            dbvTurnier.setTage(Math.min(3, days + 1));
        } else {
            dbvTurnier.setTage(1);
        }

        sicherheit = upload.getSicherheit().orElseThrow();

        // A Turnierart other than these three leaves the upload type unset.
        switch (turnier.getArt()) {
            case PAAR:
                dbvTurnier.setTyp(MinTur.Art.PAAR);
                break;
            case TEAM:
                dbvTurnier.setTyp(MinTur.Art.TEAM);
                break;
            case INDIVIDUAL:
                dbvTurnier.setTyp(MinTur.Art.INDIVIDUAL);
                break;
        }

        dbvTurnier.setEbene(kategorie.getDBVKategorie());
        if (extraKategorie != null)
            dbvTurnier.setExtraKategorie(extraKategorie);
        dbvTurnier.setSeclvl(secLevel.getDBVSecurity());
        // A password is sent only for password visibility and only when one was entered.
        if (secLevel == Sichtbarkeit.PASSWORT && !Utilities.isEmptyString(websitePasswort))
            dbvTurnier.setPassword(websitePasswort);
        dbvTurnier.setAnzKlassen(turnier.getAnzahlGruppen());

        // A tournament director entry is created only when the director name is not empty.
        if (!Utilities.isEmptyString(turnier.getTurnierleitung())) {
            IDirector director = dbvTurnier.createDirector();
            director.setName(turnier.getTurnierleitung());
        }

        this.liveTickerMode = live;

        // Must run after the maps above exist, because it fills klassenIdMap and klassenIndexMap
        // from stored properties.
        updateID();
    }

    public UplTurnier getDBVTurnier() {
        return dbvTurnier;
    }

    public long getID() {
        return dbvTurnier.getID();
    }

    /**
     * Prefers the ID of a class already created in the upload model and falls back to the saved ID
     * for the group's index; returns null when neither exists.
     */
    public Long getKlassenID(Gruppe gruppe) {
        IKlasse dbvKlasse = dbvTurnier.getClsObjByNr(getKlassenIndex(gruppe));
        if (dbvKlasse != null)
            return dbvKlasse.getID();
        return klassenIdMap.get(getKlassenIndex(gruppe));
    }

    /**
     * Computes the class index once per group and caches it, also writing it to the group
     * property. The first qualification group gets index 0. Later qualification groups follow on
     * in list order, skipping groups that already have an index. Final groups come after the
     * qualification groups, or start at 1 when there are none. A computed index that is already
     * taken is moved to the group count plus 1 and counts up until it is free.
     */
    public int getKlassenIndex(Gruppe gruppe) {
        return klassenIndexMap.computeIfAbsent(gruppe, g -> {
            int klassenIndex;
            // Index 0 is reserved for the first qualification group asked for; any other group, or
            // a qualification group asked for once 0 is taken, goes through the positional rule.
            if (!g.isQualifikation() || klassenIndexMap.containsValue(0)) {
                List<Gruppe> qualiGruppen = new ArrayList<>();
                List<Gruppe> finalGruppen = new ArrayList<>();

                for (Gruppe gr : turnier.getGruppen())
                    (gr.isQualifikation() ? qualiGruppen : finalGruppen).add(gr);

                if (g.isQualifikation()) {
                    int size = qualiGruppen.size();
                    // Example: qualification groups Q1, Q2, Q3 with Q1 already at 0; asking for Q2
                    // removes Q1, leaving size 2, so the index is 3 − 2 + 0 = 1.
                    qualiGruppen.removeAll(klassenIndexMap.keySet());
                    klassenIndex = size - qualiGruppen.size() + qualiGruppen.indexOf(g);
                } else {
                    // Example: two qualification groups and F1 first among the final groups gives
                    // 0 + 2 = 2; with no qualification groups F1 gets 0 + 1 = 1.
                    klassenIndex = finalGruppen.indexOf(g) + Math.max(qualiGruppen.size(), 1);
                }

                // On a collision the search restarts above the group count, so it does not clash
                // with the range the positional rule hands out.
                if (klassenIndexMap.containsValue(klassenIndex))
                    klassenIndex = gruppe.getTurnier().getAnzahlGruppen() + 1;

                while (klassenIndexMap.containsValue(klassenIndex))
                    klassenIndex++;
            } else {
                klassenIndex = 0;
            }
            gruppe.getProperties().put(INDEX_PROPERTY, Integer.toString(klassenIndex));
            return klassenIndex;
        });
    }

    /**
     * Restores the tournament ID and class IDs from the "dbvclient.id" property, resetting all IDs
     * when the string cannot be parsed. It then loads each group's stored class index; a missing
     * or non-numeric value removes that group from the cache, so getKlassenIndex computes it
     * again.
     */
    private void updateID() {
        String idString = turnier.getProperties().get("dbvclient.id");
        if (idString != null) {
            Map<Integer, Long> propertyMap = propertyStringToMap(idString);
            if (propertyMap != null) {
                // The null key holds the tournament ID; removing it leaves only class-index
                // entries for klassenIdMap.
                dbvTurnier.setID(propertyMap.remove(null));
                klassenIdMap.putAll(propertyMap);
            } else {
                resetID();
            }
        }

        turnier.getGruppen().forEach(g -> {
            try {
                Integer index = g.getProperties().getInt(INDEX_PROPERTY);
                if (index != null) {
                    klassenIndexMap.put(g, index);
                } else {
                    klassenIndexMap.remove(g);
                }
            } catch (NumberFormatException e) {
                klassenIndexMap.remove(g);
            }
        });
    }

    /**
     * Clears only the in-memory cache; the index properties already written to the groups are
     * kept, and later getKlassenIndex calls overwrite them.
     */
    public void resetKlassenIndex() {
        klassenIndexMap.clear();
    }

    /**
     * Tells whether every cached class index matches what the positional rule of getKlassenIndex
     * gives with no collisions. Qualification groups pass when some group holds 0 and their index
     * is below the qualification group count. Final groups must sit exactly at their list position
     * plus max(qualification count, 1). An empty cache counts as default, because allMatch on an
     * empty stream is true.
     */
    public boolean isKlassenIndexDefault() {
        List<Gruppe> qualiGruppen = new ArrayList<>();
        List<Gruppe> finalGruppen = new ArrayList<>();

        for (Gruppe gr : turnier.getGruppen())
            (gr.isQualifikation() ? qualiGruppen : finalGruppen).add(gr);

        return klassenIndexMap.entrySet().stream()
                .allMatch(e -> {
                    Gruppe g = e.getKey();
                    if (e.getValue() == null)
                        return false;
                    int index = e.getValue();
                    if (g.isQualifikation()) {
                        if (!klassenIndexMap.containsValue(0))
                            return false;
                        if (index < qualiGruppen.size())
                            return true;
                        return false;
                    }
                    if (index == finalGruppen.indexOf(g) + Math.max(qualiGruppen.size(), 1))
                        return true;
                    return false;
                });
    }

    /**
     * Returns the upload model's saved ID string. With merge set, class IDs from the tournament
     * property are added when the model does not already have them, but only if both strings name
     * the same tournament ID. The string is then rebuilt as "T:<id>;" followed by "<index>:<id>;"
     * for each class.
     */
    public String getPropertyString(boolean merge) {
        String idString = dbvTurnier.getSaveIDString();

        if (merge) {
            Map<Integer, Long> propertyMap = propertyStringToMap(idString);

            String turnierIdString = turnier.getProperties()
                    .get("dbvclient.id");

            if (turnierIdString != null) {
                Map<Integer, Long> turnierPropertyMap = propertyStringToMap(turnierIdString);
                if (turnierPropertyMap != null) {

                    // Entries are merged only for the same tournament ID, so class IDs from a
                    // different upload are never mixed in; putIfAbsent keeps the model's own
                    // values on conflict.
                    if (turnierPropertyMap.get(null).equals(propertyMap.get(null))) {
                        turnierPropertyMap.forEach(propertyMap::putIfAbsent);
                    }

                    // Rebuilt in the same format that propertyStringToMap reads, so the result can
                    // be stored back as the tournament property.
                    StringBuilder sb = new StringBuilder();
                    sb.append("T:");
                    sb.append(propertyMap.remove(null));
                    sb.append(';');

                    propertyMap.forEach((nr, id) -> {
                        sb.append(nr);
                        sb.append(':');
                        sb.append(id);
                        sb.append(';');
                    });

                    idString = sb.toString();
                }
            }
        }
        return idString;
    }

    /**
     * Parses "X:<tournamentId>;<index>:<classId>;..." into a map with the tournament ID under the
     * null key. Class entries that are malformed or carry a negative ID are skipped one by one. A
     * malformed first entry, or a null string, makes the whole result null.
     */
    private Map<Integer, Long> propertyStringToMap(String idString) {
        Map<Integer, Long> result = new HashMap<>();
        try {
            String[] spl = idString.split(";");
            // The text before the first colon is not checked; only the number after it is used.
            long id = Long.parseLong(spl[0].split(":")[1]);
            result.put(null, id);
            for (int i = 1; i < spl.length; i++) {
                String[] klassenId = spl[i].split(":");
                try {
                    int nr = Integer.parseInt(klassenId[0]);
                    id = Long.parseLong(klassenId[1]);
                    if (id >= 0)
                        result.put(nr, id);
                } catch (Exception e) {
                }
            }
        } catch (Exception e) {
            result = null;
        }
        return result;
    }

    /**
     * Zeroes the tournament ID and the ID of every class already in the model and forgets saved
     * class IDs, so the next upload is treated as new.
     */
    public void resetID() {
        dbvTurnier.setID(0);
        dbvTurnier.getKlassen().forEach(k -> k.setID(0L));
        klassenIdMap.clear();
    }

    /**
     * Sets the tournament status first: completed gives Beendet, live ticker mode gives Aktiv, all
     * given groups without score entry give NochNichtGestartet, and anything else gives Pausiert.
     * Each group is then uploaded up to its current Durchgang.
     */
    public void upload(List<Gruppe> gruppen) {
        dbvTurnier.setLive(turnier.isCompleted() ? MinTur.Status.Beendet :
                liveTickerMode ? MinTur.Status.Aktiv :
                gruppen.stream().allMatch(g -> g.isOhneScoreErfassung(true)) ?
                                MinTur.Status.NochNichtGestartet : MinTur.Status.Pausiert);

        gruppen.forEach(this::upload);
    }

    /**
     * Marks the tournament as active and refreshes each group only in the Durchgang recorded by
     * its negative class flag; see update.
     */
    public void updateLive(List<Gruppe> gruppen) {
        dbvTurnier.setLive(MinTur.Status.Aktiv);
        gruppen.forEach(this::updateLive);
    }

    /**
     * Creates the upload class at the group's index and fills its fixed attributes: saved ID,
     * name, scoring type, number of Durchgänge, CP data, program name and group director.
     */
    private IKlasse createKlasse(Gruppe gruppe) {
        int klassenNr = getKlassenIndex(gruppe);
        IKlasse dbvKlasse = dbvTurnier.createKlasse(klassenNr);
        Long id = klassenIdMap.get(klassenNr);
        if (id != null && id >= 0)
            dbvKlasse.setID(id);

        // With only one group in the tournament the class name stays empty.
        if (gruppe.getTurnier().getAnzahlGruppen() > 1) {
            dbvKlasse.setBezeichnung(gruppe.getName());
        } else {
            dbvKlasse.setBezeichnung("");
        }

        ScoringType.Art art;

        if (gruppe instanceof IndividualturnierGruppe) {
            art = ScoringType.Art.Individual;
        } else if (gruppe instanceof PaarturnierGruppe) {
            if (((PaarturnierGruppe) gruppe).getMovement().isMitchellMode()) {
                art = ScoringType.Art.MitchellPaar;
            } else {
                art = ScoringType.Art.HowellPaar;
            }
        } else if (isKO((TeamturnierGruppe) gruppe)) {
            art = ScoringType.Art.PokalKO;
        } else if (isLiga((TeamturnierGruppe) gruppe)) {
            art = ScoringType.Art.Liga;
        } else {
            art = ScoringType.Art.Team;
        }

        if (gruppe instanceof TeamturnierGruppe) {
            TeamScoreMethode scoreMethode = ((TeamturnierGruppe) gruppe).getTeamScoreMethode();
            // Team classes take their scoring type from the team score method; an unknown method
            // throws IllegalStateException with the group name.
            if (scoreMethode instanceof KOTeamScoreMethode) {
                dbvKlasse.setScoringType(new ScoringType(art, ScoringType.Scoreart.TeamIMPs));
            } else if (scoreMethode instanceof VP25ScoreMethode) {
                dbvKlasse.setScoringType(new ScoringType(art, ScoringType.Scoreart.TeamSP25));
            } else if (scoreMethode instanceof VP20ScoreMethode) {
                dbvKlasse.setScoringType(new ScoringType(art, ScoringType.Scoreart.TeamSP20));
            } else if (scoreMethode instanceof BoardAMatchScoreMethode) {
                dbvKlasse.setScoringType(new ScoringType(art, ScoringType.Scoreart.BaMatch));
            } else {
                throw new IllegalStateException("Gruppe " + gruppe.getName() + ": Die Scoremethode wird nicht unterstützt.");
            }
            // An asynchronous team group is sent as one Durchgang; otherwise each round is its own
            // Durchgang.
            if (isAsynchronTeam((TeamturnierGruppe) gruppe)) {
                dbvKlasse.setAnzDurchgaenge(1);
            } else {
                dbvKlasse.setAnzDurchgaenge(((TeamturnierGruppe) gruppe).getDurchgang().getRundenzahl());
            }
        } else {
            PaarScoreMethode scoreMethode = gruppe.getScoreMethode();
            if (scoreMethode instanceof MatchpunktScoreMethode) {
                dbvKlasse.setScoringType(new ScoringType(art, ScoringType.Scoreart.Matchpunkte));
                // For matchpoint scoring the top is taken from the group's score procedure and
                // truncated to an int.
                int top = ((MatchpunktScoreverfahren) gruppe.getScoreverfahren()).getTopValue().intValue();
                dbvKlasse.setTop(top);
            } else if (scoreMethode instanceof ButlerScoreMethode) {
                dbvKlasse.setScoringType(new ScoringType(art, ScoringType.Scoreart.Butler));
            } else if (scoreMethode instanceof ImpsScoreMethode) {
                dbvKlasse.setScoringType(new ScoringType(art, ScoringType.Scoreart.CrossIMPs));
            } else if (scoreMethode instanceof MatchScoreMethode) {
                dbvKlasse.setScoringType(new ScoringType(art, ScoringType.Scoreart.SP20));
            } else {
                throw new IllegalStateException("Gruppe " + gruppe.getName() + ": Die Scoremethode wird nicht unterstützt.");
            }
            dbvKlasse.setAnzDurchgaenge(gruppe.getAnzahlDurchgaenge());
        }

        // CP data is sent only in live ticker mode or while the group has no score entry yet.
        if (liveTickerMode || gruppe.isOhneScoreErfassung(true)) {
            MPGruppe mpGruppe = gruppe.getMPGruppe().orElse(null);

            if (mpGruppe instanceof CPGruppe) {
                // Team CP groups with a positive CP per win send that value, multiplied by 4
                // unless it is already per player; example: 3 per team win gives 12. Otherwise the
                // factor is sent as a tenth-unit integer, so 1.5 becomes 15.
                if ((mpGruppe instanceof CPGruppeTeam) && ((CPGruppeTeam) mpGruppe).getCpProSieg() > 0) {
                    int cpProSieg = ((CPGruppeTeam) mpGruppe).getCpProSieg();
                    if (!((CPGruppeTeam) mpGruppe).isCpProSiegProSpieler())
                        cpProSieg *= 4;
                    dbvKlasse.setCPFaktor(cpProSieg);
                } else {
                    dbvKlasse.setCPFaktor(Math.round(10 * ((CPGruppe) mpGruppe).getCpFaktor()));
                }

                dbvKlasse.setTische(((CPGruppe) mpGruppe).getCpTischzahl());
            }
        }

        dbvKlasse.setProgram(PelmeTra.NAME);

        if (!Utilities.isEmptyString(gruppe.getGruppenleitung())) {
            IDirector director = dbvKlasse.createDirector();
            director.setName(gruppe.getGruppenleitung());
        }
        return dbvKlasse;
    }

    /**
     * Chooses the Durchgang or round to upload up to. A completed group gives 0, which later means
     * the whole group. An asynchronous team group gives 1. Otherwise it is the last one with score
     * entries, at least 1. In live ticker mode it moves one further when that one is completed and
     * a next one exists; for teams the next round must also have matches.
     */
    public int getAktDurchgang(Gruppe gruppe) {
        if (gruppe instanceof TeamturnierGruppe) {
            TeamDurchgang durchgang = ((TeamturnierGruppe) gruppe).getDurchgang();
            if (durchgang.isCompleted())
                return 0;
            if (isAsynchronTeam((TeamturnierGruppe) gruppe))
                return 1;

            // Example: five rounds with scores entered in rounds 1 to 3 gives 3; in live ticker
            // mode with round 3 complete and round 4 holding matches it gives 4.
            int aktRunde = durchgang.getMaxRundeMitScoreErfassung(true);

            if (aktRunde == 0) {
                aktRunde = 1;
            } else if (liveTickerMode
                    && aktRunde < durchgang.getRundenzahl()
                    && durchgang.isCompleted(
                            aktRunde, aktRunde)
                    && !durchgang.getMatchesFuerRunde(aktRunde + 1).isEmpty()) {

                aktRunde++;
            }
            return aktRunde;
        } else if (gruppe.isCompleted()) {
            return 0;
        } else {
            // Counts down from the last Durchgang past those without score entry. Example: three
            // Durchgänge, only the first two scored, gives 2, or 3 in live ticker mode once the
            // second is complete.
            int aktDurchgang = gruppe.getAnzahlDurchgaenge();
            while (aktDurchgang > 0
                    && gruppe.getDurchgang(aktDurchgang).isOhneScoreErfassung(true))
                --aktDurchgang;

            if (aktDurchgang == 0) {
                aktDurchgang = 1;
            } else if (liveTickerMode
                    && aktDurchgang < gruppe.getAnzahlDurchgaenge()
                    && gruppe.getDurchgang(aktDurchgang).isCompleted()) {

                aktDurchgang++;
            }
            return aktDurchgang;
        }
    }

    /**
     * Reads the class flag set by update: a negative flag names the live Durchgang. A missing
     * class or a non-negative flag counts as completed; otherwise the named Durchgang is checked.
     */
    public boolean isLivetickerCompleted(Gruppe gruppe) {
        IKlasse dbvKlasse = dbvTurnier.getClsObjByNr(getKlassenIndex(gruppe));
        if (dbvKlasse == null)
            return true;
        int aktFlag = dbvKlasse.getFlag();
        if (aktFlag >= 0)
            return true;
        return isDurchgangCompleted(gruppe, -aktFlag);
    }

    /**
     * For teams dgNr is a round. A completed team Durchgang counts as complete for every round,
     * while an asynchronous one that is not yet complete never does. For other groups a number
     * above the Durchgang count also counts as complete.
     */
    private boolean isDurchgangCompleted(Gruppe gruppe, int dgNr) {
        if (gruppe instanceof TeamturnierGruppe) {
            TeamDurchgang durchgang = ((TeamturnierGruppe) gruppe).getDurchgang();
            if (durchgang.isCompleted())
                return true;
            if (isAsynchronTeam((TeamturnierGruppe) gruppe))
                return false;

            return durchgang.isCompleted(dgNr, dgNr);
        } else {
            if (dgNr > gruppe.getAnzahlDurchgaenge() ||
                    gruppe.getDurchgang(dgNr).isCompleted()) {

                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Full upload up to the Durchgang chosen by getAktDurchgang.
     */
    public void upload(Gruppe gruppe) {
        update(gruppe, getAktDurchgang(gruppe));
    }

    /**
     * Full upload up to a given Durchgang; 0 uploads every Durchgang.
     */
    public void upload(Gruppe gruppe, int aktDurchgang) {
        update(gruppe, aktDurchgang);
    }

    /**
     * The negative marker makes update read the Durchgang from the class flag.
     */
    private void updateLive(Gruppe gruppe) {
        update(gruppe, -1);
    }

    /**
     * Updates or creates one group's class. A negative aktDurchgang is a live update: it needs an
     * existing class whose flag is negative, takes the Durchgang from that flag and does nothing
     * otherwise. A full update creates the class when needed and stores the Durchgang as the flag,
     * negated in live ticker mode, which is what later live updates and isLivetickerCompleted read
     * back.
     */
    private void update(Gruppe gruppe, int aktDurchgang) {
        IKlasse dbvKlasse = dbvTurnier.getClsObjByNr(getKlassenIndex(gruppe));

        boolean updateLive;
        if (aktDurchgang < 0) {
            updateLive = true;
            if (dbvKlasse == null)
                return;
            // Example: a flag of -2 set by a live-mode upload makes this live update work on
            // Durchgang 2; a flag of 2 or 0 ends the call.
            aktDurchgang = -dbvKlasse.getFlag();
            if (aktDurchgang <= 0)
                return;
        } else {
            updateLive = false;

            if (dbvKlasse == null) {
                dbvKlasse = createKlasse(gruppe);
            }

            dbvKlasse.setFlag(liveTickerMode ? -aktDurchgang : aktDurchgang);
        }

        dbvKlasse.setScorezeit(new Date());

        final boolean ohneScoreerfassung = gruppe.isOhneScoreErfassung(true);

        if (gruppe instanceof TeamturnierGruppe) {
            TeamScoreMethode scoreMethode = ((TeamturnierGruppe) gruppe).getTeamScoreMethode();
            boolean vp20 = scoreMethode instanceof VP20ScoreMethode;

            updateTeams(dbvKlasse, (TeamturnierGruppe) gruppe, vp20, ohneScoreerfassung, aktDurchgang, updateLive);
        } else {
            PaarScoreMethode scoreMethode = gruppe.getScoreMethode();
            // Mode 0 is used for scoring methods other than matchpoints (1) and match scoring (2);
            // it selects which board total update writes for each result.
            int modus = 0;

            if (scoreMethode instanceof MatchpunktScoreMethode)
                modus = 1;
            else if (scoreMethode instanceof MatchScoreMethode)
                modus = 2;

            updateNichtTeams(dbvKlasse, (NichtTeamGruppe) gruppe, modus, ohneScoreerfassung, aktDurchgang, updateLive);
        }
    }

    /**
     * Team path. Writes the final or intermediate team standings, pair Butler results (not in a
     * live update), matches and boards, either once for an asynchronous group or per round, and
     * finally the team units with their players and CP. With no score entry outside live ticker
     * mode only the team units are written.
     */
    private void updateTeams(IKlasse dbvKlasse, TeamturnierGruppe gruppe, boolean vp20, boolean ohneScoreerfassung, int aktRunde, boolean updateLive) {
        assert aktRunde >= 0;

        // For an asynchronous group a positive round is replaced by the last round with score
        // entries, plus one in live ticker mode when rounds 1 to that round are complete.
        if (aktRunde > 0 && isAsynchronTeam(gruppe)) {
            aktRunde = gruppe.getDurchgang().getMaxRundeMitScoreErfassung(true);

            if (liveTickerMode
                    && gruppe.getDurchgang().isCompleted(1, aktRunde)) {
                aktRunde++;
            }
        }

        // Round 0 takes the group's overall result; otherwise the standings after rounds 1 to
        // aktRunde are used.
        TeamturnierGruppenErgebnis grpErg = (aktRunde == 0 ? gruppe.getErgebnis() :
                gruppe.getDurchgang().getTeamErgebnis(1, aktRunde, true));

        if (!ohneScoreerfassung || liveTickerMode) {
            for (TeamturnierGruppenErgebnis.Ergebnis erg : grpErg.getSortierteErgebnisListe()) {
                int nr = erg.getTeam().getNummer();
                ITurnierRes ergebnis = dbvKlasse.getFinResByStNr(nr);
                if (ergebnis == null) {
                    ergebnis = dbvKlasse.createFinRes();
                    ergebnis.setStNr(nr);
                }
                update(ergebnis, erg, vp20);
            }

            // null means every board counts; otherwise only boards whose segments are finished,
            // keyed by the round in which they finished, feed the pair results and the Butler
            // totals.
            Map<Integer, Set<Board>> kompletteBoards = isDurchgangCompleted(gruppe, aktRunde) ?
                    null : getKompletteBoards(
                            gruppe.getDurchgang(), 1, aktRunde);

            // A live update skips all pair Butler results.
            if (!updateLive) {
                PaarScoreMethode paarScoreMethode = gruppe.getScoreMethode();
                int modus = 0;
                if (paarScoreMethode instanceof MatchpunktScoreMethode) {
                    modus = 1;
                } else if (paarScoreMethode instanceof MatchScoreMethode) {
                    modus = 2;
                }

                // The complete boards of all rounds are flattened into one set so the pair results
                // cover rounds 1 to aktRunde using only finished boards.
                Collection<? extends NichtTeamDurchgangErgebnis.Ergebnis> paarErgebnisse =
                        (kompletteBoards == null) ?
                        gruppe.getPaarErgebnisse().values() :
                        gruppe.getDurchgang().getErgebnis(
                                    kompletteBoards.values().stream().collect(
                                            HashSet::new, HashSet::addAll, HashSet::addAll),
                                    1, aktRunde).getErgebnisse().values();

                for (PaarErgebnis erg : paarErgebnisse) {
                    // Team pair numbers are converted to the team-major upload numbering before
                    // lookup; see convertTeamPaarNr.
                    int paarNr = convertTeamPaarNr(erg.getPaar().getNummer());
                    ITurnierRes ergebnis = dbvKlasse.getButlerResByStNr(paarNr);
                    if (ergebnis == null) {
                        ergebnis = dbvKlasse.createButlerRes();
                        ergebnis.setStNr(paarNr);
                    }
                    update(ergebnis, erg, modus, gruppe);
                }
            }

            TeamDurchgang durchgang = gruppe.getDurchgang();

            if (isAsynchronTeam(gruppe)) {
                update(dbvKlasse, durchgang, vp20, updateLive, aktRunde,
                        kompletteBoards != null ?
                        kompletteBoards.values().stream().collect(
                                HashSet::new,HashSet::addAll,HashSet::addAll) : null, true);
            } else {
                // A full upload writes rounds 1 to aktRunde, or all rounds for 0; a live update
                // writes only aktRunde. Earlier rounds get null for complete boards so all their
                // boards count; only the current round is restricted.
                int abRunde;
                int bisRunde;
                if (aktRunde == 0) {
                    abRunde = 1;
                    bisRunde = durchgang.getRundenzahl();
                } else {
                    abRunde = updateLive ? aktRunde : 1;
                    bisRunde = aktRunde;
                }

                for (int runde = abRunde; runde <= bisRunde; runde++) {
                    update(dbvKlasse, durchgang, runde, vp20, updateLive, aktRunde,
                            runde < aktRunde ? null :
                            kompletteBoards != null ?
                            kompletteBoards.getOrDefault(runde, Collections.emptySet()) : null);
                }
            }
        }

        // Team units are written in every case, also without score entry; CP stays 0 then, and
        // also when the team has no result.
        for (Team team : gruppe.getTeams()) {
            TeamturnierGruppenErgebnis.Ergebnis teamErg = grpErg.getErgebnis(team.getNummer());

            int nr = team.getNummer();
            IUplTeilnehmerUnit dbvTeam = dbvKlasse.getByStartNr(nr);
            if (dbvTeam == null) {
                dbvTeam = dbvKlasse.createTUnit(nr);
            }
            dbvTeam.setTeamname(team.toString());
            if (team.getLand() != null) {
                dbvTeam.setLand(getLand(team.getLand()));
            }
            int count = 0;
            for (Spieler spieler : team.getSpieler()) {
                Pair<String, Boolean> name = getName(spieler);
                Teilnehmer dbvSpieler = setTeilnehmer(dbvTeam,
                        count++,
                        name.first(),
                        spieler.getVerbandsnummer(),
                        name.second());

                int cp;
                if (ohneScoreerfassung || teamErg == null) {
                    cp = 0;
                } else {
                    MPWertung cpSpieler = teamErg.getMPFuerSpieler(spieler);
                    cp = (cpSpieler != null ? cpSpieler.getPunkte() : 0);
                }

                dbvSpieler.setCP(Integer.toString(cp));
            }

            // Each team is padded with "N. N." placeholders to at least four players, and to the
            // size the unit already had, so players from an earlier upload beyond the current list
            // are overwritten with placeholders.
            int limit = Math.max(dbvTeam.getSpieler().size(), 4);
            while (count < limit) {
                setPlatzhalter(dbvTeam, count++).setCP("0");
            }
        }
    }

    /**
     * Non-team path for pair and individual groups. Writes final results (split by direction for
     * Mitchell), then per Durchgang its boards, per-Durchgang results, bye compensation and
     * correction points as penalties, and finally the participant units with players and CP.
     */
    private void updateNichtTeams(IKlasse dbvKlasse, NichtTeamGruppe gruppe, int modus, boolean ohneScoreerfassung, int aktDurchgang, boolean updateLive) {
        assert aktDurchgang >= 0;

        NichtTeamturnierGruppenErgebnis ergebnis = gruppe.getErgebnis();

        if (!ohneScoreerfassung || liveTickerMode) {
            // Shared by both Mitchell halves and the plain list: finds or creates the final result
            // for the start number and fills it.
            Function<NichtTeamturnierGruppenErgebnis.Ergebnis, ITurnierRes> createOrGetDBVErg =
                    erg -> {
                        int nr = erg.getPaar().getNummer();
                        ITurnierRes dbvErg = dbvKlasse.getFinResByStNr(nr);
                        if (dbvErg == null) {
                            dbvErg = dbvKlasse.createFinRes();
                            dbvErg.setStNr(nr);
                        }
                        update(dbvErg, erg, modus, gruppe);
                        return dbvErg;
                    };

            // Mitchell results go in two lists, directions 0 and 1, each pointing at the other as
            // its opposing group.
            if (ergebnis.isMitchellMode()) {
                ergebnis.getErgebnisListe(0).forEach(erg -> {
                    ITurnierRes dbvErg = createOrGetDBVErg.apply(erg);
                    dbvErg.setBezeichnung("Nord-Süd");
                    dbvErg.setGruppe(0);
                    dbvErg.setGegnGruppe(1);
                });

                ergebnis.getErgebnisListe(1).forEach(erg -> {
                    ITurnierRes dbvErg = createOrGetDBVErg.apply(erg);
                    dbvErg.setBezeichnung("Ost-West");
                    dbvErg.setGruppe(1);
                    dbvErg.setGegnGruppe(0);
                });
            } else {
                ergebnis.getErgebnisListe().forEach(createOrGetDBVErg::apply);
            }

            // Same range rule as the team path: 0 means all Durchgänge, a live update touches only
            // the current one, otherwise 1 to the current one.
            int abDurchgang;
            int bisDurchgang;
            if (aktDurchgang == 0) {
                abDurchgang = 1;
                bisDurchgang = gruppe.getAnzahlDurchgaenge();
            } else {
                abDurchgang = updateLive ? aktDurchgang : 1;
                bisDurchgang = aktDurchgang;
            }

            for (int i = abDurchgang; i <= bisDurchgang; i++) {
                NichtTeamDurchgang dg = gruppe.getDurchgang(i);

                IDurchgang dbvDurchgang = dbvKlasse.getByNr(i);
                if (dbvDurchgang == null) {
                    // In a live update a missing upload Durchgang ends the whole method, so the
                    // participant units below are not refreshed either.
                    if (updateLive)
                        return;
                    dbvDurchgang = dbvKlasse.createDurchgang(i);
                }
                update(dbvDurchgang, dg, updateLive, aktDurchgang == i);

                // delete existing deprecated penalties/contention points
                Iterator<IPenalty> strafenIter = new ArrayList<>(dbvDurchgang.getStrafen()).iterator();

                NichtTeamDurchgangErgebnis dgErg = dg.getErgebnis();

                for (NichtTeamDurchgangErgebnis.Ergebnis erg : dgErg.getSortierteErgebnisListe()) {
                    // Per-Durchgang results are sent only when the class has more than one
                    // Durchgang or the group uses qualification.
                    if (dbvKlasse.getAnzDurchgaenge() > 1
                            || gruppe.mitQualifikation()) {

                        int nr = erg.getPaar().getNummer();
                        ITurnierRes dbvErg = dbvDurchgang.getDuResByStNr(nr);
                        if (dbvErg == null) {
                            dbvErg = dbvDurchgang.createDuRes();
                            dbvErg.setStNr(nr);
                        }
                        update(dbvErg, erg, modus, gruppe);
                    }

                    // Bye/aufgewertetes Paar hinzufügen
                    FixedDecimal byeausgleich = erg.getAufwertungswert().multiply(
                            erg.getAnzahlAufwertungen());
                    // Example: an upgrade value of 55.0 given twice is recorded as a bye of 110.0
                    // for that pair; zero creates no penalty.
                    if (0 != byeausgleich.signum()) {
                        IPenalty dbvStraf = createOrGetPenalty(dbvDurchgang, strafenIter);
                        dbvStraf.setBye(byeausgleich.doubleValue());
                        dbvStraf.setPNr(erg.getPaar().getNummer());
                    }

                    // Korrekturpunkte hinzufügen
                    for (Korrekturpunkte kp : erg.getKorrekturpunkte()) {
                        FixedDecimal punkte = kp.getPunkte();
                        if (0 != punkte.signum()) {
                            IPenalty dbvStraf = createOrGetPenalty(dbvDurchgang, strafenIter);
                            // Positive correction points are sent as a bonus, negative ones as a
                            // penalty of the absolute value.
                            if (punkte.signum() > 0) {
                                dbvStraf.setBonus(punkte.doubleValue());
                            } else {
                                dbvStraf.setStrafe(-punkte.doubleValue());
                            }
                            dbvStraf.setBemerkung(kp.getGrund());
                            dbvStraf.setPNr(erg.getPaar().getNummer());
                        }
                    }
                }
                // Penalties left over from an earlier upload are zeroed, not removed.
                wipeOutRemainingPenalties(strafenIter);
            }
        }

        // Covers every pair or player of the group; CP is set only with score entry or in live
        // ticker mode, and only when a result with MP exists.
        for (Paar paar : gruppe.getPaare(false, false)) {
            int nr = paar.getNummer();
            IUplTeilnehmerUnit dbvPaar = dbvKlasse.getByStartNr(nr);
            if (dbvPaar == null) {
                dbvPaar = dbvKlasse.createTUnit(nr);
            }
            if (!ohneScoreerfassung || liveTickerMode) {
                NichtTeamturnierGruppenErgebnis.Ergebnis paarErg =
                        ergebnis.getErgebnis(paar.getNummer());
                if (paarErg != null) {
                    MPWertung cpPaar = paarErg.getMP();
                    if (cpPaar != null) {
                        dbvPaar.setCP(Integer.toString(cpPaar.getPunkte()));
                    }
                }
            }

            int count = 0;
            // An empty seat in a pair yields a placeholder, so seat positions keep their index.
            for (Spieler spieler : paar) {
                if (spieler != null) {
                    Pair<String, Boolean> name = getName(spieler);
                    setTeilnehmer(dbvPaar,
                            count++,
                            name.first(),
                            spieler.getVerbandsnummer(),
                            name.second());
                } else {
                    setPlatzhalter(dbvPaar, count++);
                }
            }
        }
    }

    /**
     * Pads the unit's player list with blank entries until index exists, then overwrites that
     * entry as a non-guest. Example: one player and index 3 adds three entries, leaving four.
     */
    private Teilnehmer setTeilnehmer(
            IUplTeilnehmerUnit parent, int index, String name, String dbvNr, boolean showName) {
        int size = parent.getSpieler().size();
        while (size++ <= index) {
            parent.addSpieler("", "0", true);
        }
        Teilnehmer teilnehmer = parent.getSpieler(index);
        teilnehmer.setName(name);
        teilnehmer.setDBVNr(dbvNr);
        teilnehmer.setShowName(showName);
        teilnehmer.setGuest(false);
        return teilnehmer;
    }

    /**
     * Placeholder entry: "N. N.", number "0", name hidden, marked as guest.
     */
    private Teilnehmer setPlatzhalter(IUplTeilnehmerUnit parent, int index) {
        Teilnehmer dummy = setTeilnehmer(parent, index, "N. N.", "0", false);
        dummy.setGuest(true);
        return dummy;
    }

    /**
     * Fills a team standing entry. The rank is passed as start plus width, so a shared 3rd to 5th
     * place gives (3, 2). The IMP plus and minus totals summed over all the team's matches go into
     * the Prozent and IMPAwayBoards fields.
     */
    private void update(ITurnierRes ergebnis, TeamturnierGruppenErgebnis.Ergebnis erg, boolean vp20) {
        ergebnis.setRang(erg.getRangAb(), erg.getRangBis() - erg.getRangAb());
        ergebnis.setPunkte(erg.getGesamtSiegpunkte().doubleValue());

        // Reduces to a (plus, minus) pair starting at zero with one decimal place; the combiner
        // adds pairs only for parallel streams.
        Pair<FixedDecimal, FixedDecimal> imps = erg.getMatches().stream()
                .map(erg::getResultat)
                .map(MatchResultat::getBoardErgebnissumme)
                .reduce(new Pair<>(new FixedDecimal(0, 1), new FixedDecimal(0, 1)),
                        (p, ergSum) -> new Pair<>(p.first().add(ergSum.getPlusPunkte()), p.second().add(ergSum.getMinusPunkte())), // accumulate
                        (p1, p2) -> new Pair<>(p1.first().add(p2.first()), p1.second().add(p2.second())));

        ergebnis.setProzent(imps.first().doubleValue());
        ergebnis.setIMPAwayBoards(imps.second().doubleValue());
        ergebnis.setBezeichnung("");
        // Player positions 1 to max(team size, 4), matching the placeholder padding in
        // updateTeams.
        ergebnis.setSpieler(IntStream.rangeClosed(1, Math.max(erg.getTeam().getSpieler().size(), 4))
                .toArray());
    }

    /**
     * Fills a pair or individual result: rank, total points, board total (board total points in
     * match mode 2, board result otherwise), number of scores, and the seat numbers of the
     * players. For team groups the seats are looked up in the team; individuals get {1} and pairs
     * {1, 2}.
     */
    private void update(ITurnierRes ergebnis, PaarErgebnis erg, int modus, Gruppe gruppe) {
        boolean isTeam = (gruppe instanceof TeamturnierGruppe);
        Paar paar = erg.getPaar();
        int paarNr = paar.getNummer();
        if (isTeam) {
            paarNr = convertTeamPaarNr(paarNr);
        }

        ergebnis.setRang(erg.getRangAb(), erg.getRangBis() - erg.getRangAb());
        ergebnis.setPunkte(erg.getGesamtpunkte().doubleValue());
        FixedDecimal res = modus == 2 ? erg.getBoardGesamtpunkte() : erg.getBoardErgebnis();
        ergebnis.setProzent(res.doubleValue());
        ergebnis.setIMPAwayBoards(erg.getAnzahlWertungen());
        ergebnis.setBezeichnung("");

        if (isTeam) {
            // After conversion the number is team × 100 + running pair number, so division and
            // remainder split it back.
            Team team = ((TeamturnierGruppe) gruppe).getTeam(paarNr / 100);
            Pair<Integer, Integer> pnr = getSpielerNr(
                    team, paarNr % 100, paar.getSpieler1(), paar.getSpieler2());
            ergebnis.setSpieler(new int[] { pnr.first(), pnr.second() });
        } else {
            ergebnis.setSpieler((erg.getPaar() instanceof IndividualSpieler) ? new int[] { 1 } : new int[] { 1, 2 });
        }
    }

    /**
     * Converts a local team pair number, team in the last two digits and running number above
     * them, into team × 100 + running number + 1. Example: 203 (running 2, team 3) becomes 303.
     * Numbers above 9800 are lowered by 100 first, so 9905 becomes 599.
     */
    private int convertTeamPaarNr(int paarNr) {
        if (paarNr > 9800) {
            paarNr -= 100;
        }
        int teamNr = paarNr % 100;
        int lfdNr = paarNr / 100;
        return 100 * teamNr + lfdNr + 1;
    }

    /**
     * Finds the 1-based seats of both players in the team. A player not in the team gets seat size
     * + 1. Once that passes 4, the seat follows from the running pair number capped at 2: 1 or 2
     * for the first pair, 3 or 4 for later ones. The two seats are kept distinct. Example: six
     * players, pair 1, neither found gives seats 1 and 2.
     */
    private Pair<Integer, Integer> getSpielerNr(Team team, int lfdPaarNr, Spieler spieler1, Spieler spieler2) {
        int s1 = getSpielerNr(team, spieler1);
        int s2 = getSpielerNr(team, spieler2);
        if (s1 == 0) {
            s1 = team.getSpieler().size() + 1;
            if (s1 > 4) {
                s1 = 2 * Math.min(lfdPaarNr, 2) - 1;
                if (s1 == s2) {
                    ++s1;
                }
            }
        }
        if (s2 == 0) {
            s2 = team.getSpieler().size() + 1;
            if (s2 == s1) {
                ++s2;
            }
            if (s2 > 4) {
                s2 =  2 * Math.min(lfdPaarNr, 2);
                if (s1 == s2) {
                    --s2;
                }
            }
        }
        return new Pair<>(s1, s2);
    }

    /**
     * 1-based position of the player in the team by isIdentisch; 0 when absent.
     */
    private int getSpielerNr(Team team, Spieler spieler) {
        List<Spieler> spielerList = team.getSpieler();
        for (int i = 0; i < spielerList.size(); i++) {
            if (spielerList.get(i).isIdentisch(spieler)) {
                return i + 1;
            }
        }
        return 0;
    }

    /**
     * Returns the name to send and whether it may be shown. The public name from the default
     * player registry wins. If that reads like "N. N." or "NN" and the player has an association
     * number, the display name without club is sent but hidden. Without a registry entry or public
     * name, the display name is shown.
     */
    private Pair<String, Boolean> getName(Spieler spieler) {
        Spieler karteiSpieler = PelmeTra.getDefaultSpielerkartei().getSpieler(spieler, false);
        if (karteiSpieler != null) {
            String s = karteiSpieler.getOeffentlicherName();
            if (!Utilities.isEmptyString(s)) {
                if (s.matches("N\\.?\\s?N\\.?") && !spieler.getVerbandsnummer().isEmpty()) {
                    // vermeide "N. N." falls DBV-Nummer vorhanden
                    return new Pair<>(spieler.getDarstellungOhneClub(), false);
                }
                return new Pair<>(s, true);
            }
        }
        return new Pair<>(spieler.getDarstellungOhneClub(), true);
    }

    /**
     * Writes boards and the number of boards to be played for one pair or individual Durchgang.
     */
    private void update(IDurchgang dbvDurchgang, NichtTeamDurchgang durchgang,
            boolean updateLive, boolean isAktDurchgang) {
        Collection<Board> boards = durchgang.getBoards();
        update(dbvDurchgang, durchgang, boards, isAktDurchgang);
        dbvDurchgang.setAnzBoards(durchgang.getAnzahlZuSpielendeBoards());
    }

    /**
     * Asynchronous team path: all rounds go into upload Durchgang 1. With a positive aktRunde,
     * matches that start in both rooms after it and byes after it are dropped, as are boards all
     * of whose Paarungen lie later. It then writes boards, matches, board count, correction points
     * and, in a full upload, the pair Butler results for all rounds.
     */
    private void update(IKlasse dbvKlasse, TeamDurchgang durchgang,
            boolean vp20, boolean updateLive, int aktRunde, Set<Board> kompletteBoards, boolean isAktDurchgang) {
        List<Match> matches = new ArrayList<>(durchgang.getMatches());
        List<Bye> byes = new ArrayList<>(durchgang.getByes());

        if (aktRunde > 0) {
            matches.removeIf(match ->
                    match.getRundeOpen() > aktRunde && match.getRundeClosed() > aktRunde);
            byes.removeIf(bye -> bye.runde() > aktRunde);
        }

        // Outside live ticker mode matches without score entry are not sent.
        if (!liveTickerMode) {
            matches.removeIf(Match::isOhneScoreErfassung);
        }

        if (!matches.isEmpty()) {
            IDurchgang dbvDurchgang = dbvKlasse.getByNr(1);
            if (dbvDurchgang == null) {
                // A live update cannot create objects; it runs a full upload of the group instead
                // and hands the group to the uploader.
                if (updateLive) {
                    upload(durchgang.getGruppe());
                    uploader.accept(durchgang.getGruppe());
                    return;
                }
                dbvDurchgang = dbvKlasse.createDurchgang(1);
            }

            Collection<Board> boards = durchgang.getBoards();
            // allMatch is true for a board with no Paarungen, so such a board is dropped as well
            // once a round limit applies.
            if (aktRunde > 0) {
                boards = new ArrayList<>(boards);
                boards.removeIf(b -> b.getPaarungen().stream()
                        .mapToInt(Paarung::getRunde)
                        .allMatch(r -> r > aktRunde));
            }

            update(dbvDurchgang, durchgang, boards, matches, byes, vp20, updateLive, durchgang.getRundenzahl(), kompletteBoards, isAktDurchgang);
            dbvDurchgang.setAnzBoards(durchgang.getMovement().getAnzahlZuSpielendeBoards());

            updateKorrekturpunkte(dbvDurchgang, durchgang);

            if (!updateLive) {
                updatePaarwertung(dbvDurchgang, durchgang, 1,
                        durchgang.getRundenzahl(), kompletteBoards);
            }
        }
    }

    /**
     * Writes one round of a synchronous team Durchgang as its own upload Durchgang: matches with a
     * segment in this round, byes, boards ordered by board series scope, first segment and board
     * number, board count per round, correction points for the round, intermediate standings after
     * this round and, in a full upload, the round's pair Butler results.
     */
    private void update(IKlasse dbvKlasse, TeamDurchgang durchgang, int runde, boolean vp20, boolean updateLive, int aktRunde, Set<Board> kompletteBoards) {
        List<Match> matches = new ArrayList<>(durchgang.getMatchesFuerRunde(runde));

        // Sandkasten matches appear only in rounds where one of their segments is played.
        matches.removeIf(m -> m.isSandkastenMatch()
                && IntStream.rangeClosed(1, m.getAnzahlSegmente())
                        .mapToObj(m::getSegment)
                        .noneMatch(s -> s.getRunde() == runde));

        List<Bye> byes = durchgang.getByesFuerRunde(runde);

        // A FreierTeamDurchgang keeps matches without score entry even outside live ticker mode.
        if (!liveTickerMode && !(durchgang instanceof FreierTeamDurchgang)) {
            matches.removeIf(Match::isOhneScoreErfassung);
        }

        if (!matches.isEmpty()) {
            IDurchgang dbvDurchgang = dbvKlasse.getByNr(runde);
            if (dbvDurchgang == null) {
                if (updateLive) {
                    upload(durchgang.getGruppe());
                    uploader.accept(durchgang.getGruppe());
                    return;
                }
                dbvDurchgang = dbvKlasse.createDurchgang(runde);
            }

            Map<Board, Integer> boardSegmentMap = new HashMap<>();

            for (Match match : matches) {
                for (int i = 1; i <= match.getAnzahlSegmente(); ++i) {
                    Match.Segment seg = match.getSegment(i);
                    if (seg.getRunde() == runde) {
                        int segNr = i;
                        for (Board board : seg.getBoards()) {
                            // Each board maps to the lowest segment number it is played in during
                            // this round; the board comparator sorts by it.
                            boardSegmentMap.compute(board, (b, j) -> j != null
                                    ? Math.min(segNr, j) : segNr);
                        }
                    }
                }
            }

            Comparator<Board> boardComparator = Comparator.comparing(
                            (Board b) -> b.getBoardserie().getScope())
                    .thenComparingInt(boardSegmentMap::get)
                    .thenComparingInt(Board::getNummer);

            // The TreeSet uses the comparator for equality, so boards with the same scope, segment
            // and number count as one.
            Set<Board> boards = new TreeSet<>(boardComparator);
            boards.addAll(boardSegmentMap.keySet());

            // The round counts as current only when it equals aktRunde, which controls hiding
            // details in live ticker mode.
            update(dbvDurchgang, durchgang, boards, matches, byes, vp20, updateLive, aktRunde, kompletteBoards, runde == aktRunde);
            dbvDurchgang.setAnzBoards(
                    durchgang.getMovement().getBoardsProRunde());

            updateKorrekturpunkte(dbvDurchgang, durchgang, runde);

            TeamturnierGruppenErgebnis zwischenstand =
                    durchgang.getTeamErgebnis(1, runde, true);

            for (TeamturnierGruppenErgebnis.Ergebnis erg :
                                zwischenstand.getSortierteErgebnisListe()) {
                int nr = erg.getTeam().getNummer();
                ITurnierRes ergebnis = dbvDurchgang.getZwResByStNr(nr);
                if (ergebnis == null) {
                    ergebnis = dbvDurchgang.createZwStand();
                    ergebnis.setStNr(nr);
                }
                update(ergebnis, erg, vp20);
            }

            if (!updateLive) {
                updatePaarwertung(dbvDurchgang, durchgang, runde, runde, kompletteBoards);
            }
        }
    }

    /**
     * Writes pair Butler results for the given round range, restricted to the complete boards when
     * a set is given; the mode from the group's score method decides which board total is written.
     */
    private void updatePaarwertung(IDurchgang dbvDurchgang, TeamDurchgang durchgang, int abRunde, int bisRunde, Set<Board> kompletteBoards) {
        PaarScoreMethode paarScoreMethode = durchgang.getGruppe().getScoreMethode();
        int modus = 0;
        if (paarScoreMethode instanceof MatchpunktScoreMethode) {
            modus = 1;
        } else if (paarScoreMethode instanceof MatchScoreMethode) {
            modus = 2;
        }

        NichtTeamDurchgangErgebnis paarwertung = kompletteBoards == null ?
                durchgang.getErgebnis(abRunde, bisRunde) : durchgang.getErgebnis(kompletteBoards, abRunde, bisRunde);

        for (PaarErgebnis erg : paarwertung.getSortierteErgebnisListe()) {
            int nr = convertTeamPaarNr(erg.getPaar().getNummer());
            ITurnierRes ergebnis = dbvDurchgang.getButlerByStNr(nr);
            if (ergebnis == null) {
                ergebnis = dbvDurchgang.createButler();
                ergebnis.setStNr(nr);
            }
            update(ergebnis, erg, modus, durchgang.getGruppe());
        }
    }

    /**
     * Writes the correction points booked for exactly this round as penalties, reusing existing
     * penalty entries and zeroing leftovers.
     */
    private void updateKorrekturpunkte(IDurchgang dbvDurchgang, TeamDurchgang durchgang, int runde) {
        // delete existing contention points
        Iterator<IPenalty> strafenIter = new ArrayList<>(dbvDurchgang.getStrafen()).iterator();
        for (Team team : durchgang.getGruppe().getTeams()) {
            for (Korrekturpunkte kp : durchgang.getKorrekturpunkte(team)) {
                if (kp.isRunde() && kp.getRunde() == runde) {
                    FixedDecimal punkte = kp.getPunkte();
                    if (0 != punkte.signum()) {
                        IPenalty dbvStraf = createOrGetPenalty(dbvDurchgang, strafenIter);
                        if (punkte.signum() > 0) {
                            dbvStraf.setBonus(punkte.doubleValue());
                        } else {
                            dbvStraf.setStrafe(-punkte.doubleValue());
                        }
                        dbvStraf.setBemerkung(kp.getGrund());
                        dbvStraf.setPNr(team.getNummer());
                    }
                }
            }
        }
        wipeOutRemainingPenalties(strafenIter);
    }

    /**
     * Writes all correction points from the overall team standings, used for the asynchronous
     * single Durchgang.
     */
    private void updateKorrekturpunkte(IDurchgang dbvDurchgang, TeamDurchgang durchgang) {
        Iterator<IPenalty> strafenIter = new ArrayList<>(dbvDurchgang.getStrafen()).iterator();
        for (TeamturnierGruppenErgebnis.Ergebnis erg : durchgang.getTeamErgebnis().getSortierteErgebnisListe()) {
            for (Korrekturpunkte kp : erg.getKorrekturpunkte()) {
                FixedDecimal punkte = kp.getPunkte();
                if (0 != punkte.signum()) {
                    IPenalty dbvStraf = createOrGetPenalty(dbvDurchgang, strafenIter);
                    if (punkte.signum() > 0) {
                        dbvStraf.setBonus(punkte.doubleValue());
                    } else {
                        dbvStraf.setStrafe(-punkte.doubleValue());
                    }
                    dbvStraf.setBemerkung(kp.getGrund());
                    dbvStraf.setPNr(erg.getTeam().getNummer());
                }
            }
        }
        wipeOutRemainingPenalties(strafenIter);
    }

    /**
     * Hands out the next existing penalty with bye, penalty, bonus and remark reset, or creates a
     * new one once the existing ones are used up; the player number is left for the caller to set.
     */
    private IPenalty createOrGetPenalty(IDurchgang dbvDurchgang, Iterator<IPenalty> strafenIter) {
        if (strafenIter.hasNext()) {
            IPenalty dbvStraf = strafenIter.next();
            dbvStraf.setBye(0);
            dbvStraf.setStrafe(0);
            dbvStraf.setBonus(0);
            dbvStraf.setBemerkung("");
            return dbvStraf;
        } else {
            return dbvDurchgang.createPenalty();
        }
    }

    /**
     * Zeroes every penalty not reused in this pass, so stale values stop counting while the
     * entries stay.
     */
    private void wipeOutRemainingPenalties(Iterator<IPenalty> strafenIter) {
        while (strafenIter.hasNext()) {
            IPenalty dbvStraf = strafenIter.next();
            dbvStraf.setBye(0);
            dbvStraf.setBonus(0);
            dbvStraf.setStrafe(0);
            dbvStraf.setBemerkung("");
        }
    }

    /**
     * Writes boards, then matches with segments, play positions and Butler values, then byes for
     * one upload Durchgang. The board update must come first: it assigns the board ids the
     * segments refer to and creates the board results that segments tag with their match number.
     */
    private void update(IDurchgang dbvDurchgang, TeamDurchgang durchgang,
            Collection<Board> boards, List<Match> matches, List<Bye> byes,
            boolean vp20, boolean updateLive, int aktNr, Set<Board> kompletteBoards, boolean isAktDurchgang) {
        Map<String, Integer> matchMap = matchIdMap.computeIfAbsent(dbvDurchgang, Functions.supply(HashMap::new));
        Map<Object, IBoardRes> anschrMap = anschriftenMap.computeIfAbsent(dbvDurchgang, Functions.supply(HashMap::new));

        update(dbvDurchgang, durchgang, boards, isAktDurchgang);

        boolean ko = isKO(durchgang.getGruppe());
        boolean asyncTeam = isAsynchronTeam(durchgang.getGruppe());
        int paarNachkomma = durchgang.getGruppe().getScoreverfahren()
                .getBoardSummiertNachkommastellen();

        // Non-null here because the board update above has just made the entry.
        Map<String, Integer> bidMap = boardIdMap.get(dbvDurchgang);

        for (Match match : matches) {
            IMatch dbvMatch = null;
            Integer matchNr = matchMap.get(match.getId());
            if (matchNr != null) {
                dbvMatch = dbvDurchgang.getMatchByNr(matchNr);
            } else {
                // Match numbers are assigned on first sight as the highest so far plus one and
                // kept per upload Durchgang. Matches and byes share this numbering.
                matchNr = matchMap.values().stream()
                        .max(Comparator.naturalOrder()).orElse(0) + 1;
                matchMap.put(match.getId(), matchNr);
            }
            if (dbvMatch == null) {
                if (updateLive) {
                    upload(durchgang.getGruppe());
                    uploader.accept(durchgang.getGruppe());
                    return;
                }
                dbvMatch = dbvDurchgang.createMatch(matchNr);
            }

            dbvMatch.setTeamNr(match.getHomeTeamNr(), match.getVisitingTeamNr());

            boolean vollerScore;

            // A Sandkasten match in a synchronous group is sent per round with only the boards and
            // segments of that round.
            if (!asyncTeam
                    && match.isSandkastenMatch()) {
                List<Match.Segment> segs = IntStream.rangeClosed(1, match.getAnzahlSegmente())
                        .mapToObj(match::getSegment)
                        .filter(s -> s.getRunde() == dbvDurchgang.getNr())
                        .toList();

                final int anzBoards = segs.stream().mapToInt(Match.Segment::getAnzahlBoards).sum();
                dbvMatch.setAnzBoards(anzBoards);
                dbvMatch.setAnzSegmente(segs.size());

                // In the round where the match ends the full match result is sent, handled below.
                if (match.getBeendetInRunde() == dbvDurchgang.getNr()) {
                    vollerScore = true;
                    // und unten weiter
                } else {
                    vollerScore = false;
                    double spHome;
                    double spVisiting;
                    // Victory points are sent only for the current round, halved from the round
                    // result; other rounds send -1 for both teams.
                    if (dbvDurchgang.getNr() == aktNr) {
                        MatchResultat res = match.getResultat(dbvDurchgang.getNr());
                        if (res != null) {
                            spHome = res.getSiegpunkteHome().divide(2).doubleValue();
                            spVisiting = res.getSiegpunkteVisiting().divide(2).doubleValue();
                        } else {
                            spHome = spVisiting = -1;
                        }
                    } else {
                        spHome = spVisiting = -1;
                    }

                    MatchBoardErgebnissumme erg = segs
                            .stream()
                            .map(Match.Segment::getErgebnissumme)
                            .reduce(MatchBoardErgebnissumme::add)
                            .orElse(null);

                    if (erg != null) {
                        dbvMatch.setIMP(
                                erg.getPlusPunkte().doubleValue(),
                                erg.getMinusPunkte().doubleValue(),
                                spHome,
                                spVisiting);

                        // For a split result the reversed totals are sent as the split values,
                        // minus points first.
                        if (erg.isSplitted()) {
                            dbvMatch.setSplit(
                                    erg.reverse().getMinusPunkte().doubleValue(),
                                    erg.reverse().getPlusPunkte().doubleValue());
                        } else {
                            dbvMatch.setSplit(null, null);
                        }
                    }
                }
            } else {
                vollerScore = true;
                dbvMatch.setAnzBoards(match.getAnzahlBoards());
                dbvMatch.setAnzSegmente(match.getAnzahlSegmente());
            }

            // Full result: total IMPs plus and minus and both teams' victory points.
            if (vollerScore) {
                MatchResultat res = match.getResultat();
                MatchBoardErgebnissumme erg = res.getBoardErgebnissumme();
                dbvMatch.setIMP(
                    erg.getPlusPunkte().doubleValue(),
                    erg.getMinusPunkte().doubleValue(),
                    res.getSiegpunkteHome().doubleValue(),
                    res.getSiegpunkteVisiting().doubleValue());

                if (erg.isSplitted()) {
                    dbvMatch.setSplit(
                            erg.reverse().getMinusPunkte().doubleValue(),
                            erg.reverse().getPlusPunkte().doubleValue());
                } else {
                    dbvMatch.setSplit(null, null);
                }
            }

            dbvMatch.setFlag(ko ? 1 : 0);

            for (int i = 1; i <= match.getAnzahlSegmente(); ++i) {
                Match.Segment seg = match.getSegment(i);

                // A segment is written when it belongs to this upload Durchgang, or always for an
                // asynchronous group, and when it has score entry, the ticker is live or the
                // Durchgang is a FreierTeamDurchgang.
                if ((asyncTeam
                        || seg.getRunde() == dbvDurchgang.getNr())
                        && (!seg.isOhneScoreErfassung()
                        || liveTickerMode
                        || durchgang instanceof FreierTeamDurchgang)) {

                    ISegment dbvSegment = dbvMatch.getSegment(i);
                    if (dbvSegment == null) {
                        dbvSegment = dbvMatch.createSegment();
                        dbvSegment.setNr(i);
                    }

                    dbvSegment.setAnzBoards(seg.getAnzahlBoards());
                    // The segment's first board is the lowest upload board id among its boards, or
                    // 1 when none has an id in this Durchgang.
                    dbvSegment.setBoard1(seg.getBoards().stream()
                                                .map(Board::getId)
                                                .map(bidMap::get)
                                                .filter(Objects::nonNull)
                                                .min(Comparator.naturalOrder()).orElse(1));

                    MatchBoardErgebnissumme serg = seg.getErgebnissumme();
                    dbvSegment.setIMP(serg.getPlusPunkte().doubleValue(), serg.getMinusPunkte().doubleValue());

                    if (serg.isSplitted()) {
                        dbvSegment.setSplit(
                                serg.reverse().getMinusPunkte().doubleValue(),
                                serg.reverse().getPlusPunkte().doubleValue());
                    } else {
                        dbvSegment.setSplit(null, null);
                    }

                    Match.Segment.LineUp lineUp = seg.getLineUp();
                    Team homeTeam = match.getHomeTeam();
                    Team visitingTeam = match.getVisitingTeam();

                    // The four line-up pairs are converted to the team-major pair numbering used
                    // by the pair results.
                    int hns = convertTeamPaarNr(lineUp.getHomeNordSued().getNummer());
                    int how = convertTeamPaarNr(lineUp.getHomeOstWest().getNummer());
                    int vns = convertTeamPaarNr(lineUp.getVisitingNordSued().getNummer());
                    int vow = convertTeamPaarNr(lineUp.getVisitingOstWest().getNummer());
                    dbvSegment.setPNr(hns, how, vns, vow);

                    int hn = getSpielerNr(homeTeam, lineUp.getHomeNord());
                    int hs = getSpielerNr(homeTeam, lineUp.getHomeSued());
                    int ho = getSpielerNr(homeTeam, lineUp.getHomeOst());
                    int hw = getSpielerNr(homeTeam, lineUp.getHomeWest());

                    int vn = getSpielerNr(visitingTeam, lineUp.getVisitingNord());
                    int vs = getSpielerNr(visitingTeam, lineUp.getVisitingSued());
                    int vo = getSpielerNr(visitingTeam, lineUp.getVisitingOst());
                    int vw = getSpielerNr(visitingTeam, lineUp.getVisitingWest());

                    // Open room: home N/S against visiting E/W; closed room: visiting N/S against
                    // home E/W. Each call lists the seats North, East, South, West.
                    dbvSegment.setOpenPlyPos(hn, vo, hs, vw);
                    dbvSegment.setClosedPlyPos(vn, ho, vs, hw);

                    // Marks the board results created by the board update with this match number
                    // and the room, true for open.
                    for (MatchBoardInfo info : seg.getMatchBoardInfos()) {
                        IBoardRes dbvBoardergebnis = anschrMap.get(info.getOpen().getId());
                        if (dbvBoardergebnis != null) {
                            dbvBoardergebnis.setMtcNr_Open(matchNr, true);
                        }
                        dbvBoardergebnis = anschrMap.get(info.getClosed().getId());
                        if (dbvBoardergebnis != null) {
                            dbvBoardergebnis.setMtcNr_Open(matchNr, false);
                        }
                    }

                    if (!updateLive) {
                        Map<Integer, FixedDecimal> paarWertung = new HashMap<>();
                        Set<Board> segBoards = new HashSet<>(seg.getBoards());

                        // With complete boards given, only those count toward the segment's Butler
                        // values.
                        if (kompletteBoards != null) {
                            segBoards.retainAll(kompletteBoards);
                        }

                        if (!segBoards.isEmpty()) {
                            // Sums each line-up pair's board points over the segment's boards at
                            // the score procedure's decimal places, then rounds to one decimal
                            // place; boards without a result for a pair are skipped.
                            Stream.of(lineUp.getHomeNordSued(), lineUp.getHomeOstWest(),
                                                lineUp.getVisitingNordSued(), lineUp.getVisitingOstWest())
                                    .map(Paar::getNummer)
                                    .forEach(pnr ->
                                        paarWertung.put(pnr, segBoards.stream()
                                                .map(b -> b.getPaarErgebnis().get(pnr))
                                                .filter(Objects::nonNull)
                                                .map(Wertung::getPunkte)
                                                .collect(Collectors.collectingAndThen(
                                                        Collectors.reducing(
                                                                new FixedDecimal(0, paarNachkomma),
                                                                FixedDecimal::add),
                                                        fd -> fd.setScale(1)))));

                            FixedDecimal hButNS = paarWertung.get(lineUp.getHomeNordSued().getNummer());
                            FixedDecimal hButOW = paarWertung.get(lineUp.getHomeOstWest().getNummer());
                            FixedDecimal vButNS = paarWertung.get(lineUp.getVisitingNordSued().getNummer());
                            FixedDecimal vButOW = paarWertung.get(lineUp.getVisitingOstWest().getNummer());
                            dbvSegment.setButler(
                                    hButNS.doubleValue(), hButOW.doubleValue(),
                                    vButNS.doubleValue(), vButOW.doubleValue());
                        }
                    }
                }
            }
        }

        // A bye becomes a pseudo-match against team 0 with no boards and one empty segment
        // carrying the bye's IMPs and victory points.
        for (Bye bye : byes) {
            IMatch dbvMatch = null;

            Integer matchNr = matchMap.get(bye.getId());
            if (matchNr != null) {
                dbvMatch = dbvDurchgang.getMatchByNr(matchNr);
            } else {
                matchNr = matchMap.values().stream()
                        .max(Comparator.naturalOrder()).orElse(0) + 1;
                matchMap.put(bye.getId(), matchNr);
            }
            if (dbvMatch == null) {
                dbvMatch = dbvDurchgang.createMatch(matchNr);
            }

            dbvMatch.setTeamNr(bye.teamNr(), 0);
            dbvMatch.setAnzBoards(0);
            dbvMatch.setAnzSegmente(1);

            MatchWertung res = bye.getMatchWertung();
            MatchBoardErgebnissumme erg = res.getBoardErgebnissumme();
            dbvMatch.setIMP(
                erg.getPlusPunkte().doubleValue(),
                erg.getMinusPunkte().doubleValue(),
                res.getSiegpunkte().doubleValue(),
                0);

            dbvMatch.setSplit(null, null);

            dbvMatch.setFlag(ko ? 1 : 0);

            ISegment dbvSegment = dbvMatch.getSegment(1);
            if (dbvSegment == null) {
                dbvSegment = dbvMatch.createSegment();
                dbvSegment.setNr(1);
            }

            dbvSegment.setAnzBoards(0);
            dbvSegment.setBoard1(1);

            dbvSegment.setIMP(erg.getPlusPunkte().doubleValue(), erg.getMinusPunkte().doubleValue());

            dbvSegment.setSplit(null, null);
        }
    }

    /**
     * Groups boards that count as complete by the round in which they were last finished. A
     * board's round is the highest end round over all segments containing it. It counts when that
     * round is in [abRunde, bisRunde), or equals bisRunde with no unfinished segment holding the
     * board. Boards in no segment get round 0 and are left out when abRunde is at least 1.
     */
    private Map<Integer, Set<Board>> getKompletteBoards(TeamDurchgang durchgang, int abRunde, int bisRunde) {
        Map<Integer, Set<Board>> complete = new HashMap<>();
        Set<Board> uncomplete = new HashSet<>();
        Map<Board, Integer> maxRundenMap = new HashMap<>();

        for (Match match : durchgang.getMatches()) {
            for (int i = 1; i <= match.getAnzahlSegmente(); ++i) {
                Match.Segment seg = match.getSegment(i);
                int runde = seg.getBeendetInRunde();
                seg.getBoards().forEach(board1 -> maxRundenMap.merge(board1, runde, Math::max));
                if (!seg.isCompleted()) {
                    uncomplete.addAll(seg.getBoards());
                }
            }
        }

        for (Board board : durchgang.getBoards()) {
            int runde = maxRundenMap.getOrDefault(board, 0);
            if ((runde >= abRunde && runde < bisRunde)
                    || (runde == bisRunde && !uncomplete.contains(board))) {
                complete.computeIfAbsent(runde, Functions.supply(HashSet::new)).add(board);
            }
        }

        return complete;
    }

    /**
     * Finds boards with the same number in every board series of every group and Durchgang of the
     * tournament that are distinct objects with an equal deal; without a deal the stream is empty.
     */
    private Stream<Board> getAndereBoardsMitGleicherVerteilung(Turnier turnier, Board board) {
        Deal deal = board.getTeilung();

        if (deal == null)
            return Stream.empty();

        int nr = board.getNummer();

        return turnier.getGruppen().stream()
                .flatMap(g -> IntStream.rangeClosed(1, g.getAnzahlDurchgaenge())
                        .mapToObj(g::getDurchgang))
                .flatMap(d -> d.getBoardserien().stream())
                .map(bs -> bs.getBoard(nr))
                .filter(Objects::nonNull)
                .filter(b -> b != board)
                .filter(b -> deal.equals(b.getTeilung()));
    }

    /**
     * Writes boards and their results for one upload Durchgang. Board ids are assigned on first
     * sight as the highest so far plus one. The deal, double-dummy data and par appear only after
     * enough Paarungen are complete by the security setting. Board results are created once per
     * Paarung and refilled on each call; the score type and scores are shown only under the same
     * rule, and only for scored Paarungen.
     */
    private void update(IDurchgang dbvDurchgang, Durchgang durchgang, Collection<Board> boards, boolean isAktDurchgang) {
        Map<String, Integer> bMap = boardIdMap.computeIfAbsent(dbvDurchgang, Functions.supply(HashMap::new));
        Map<Object, IBoardRes> anschrMap = anschriftenMap.computeIfAbsent(dbvDurchgang, Functions.supply(HashMap::new));
        PaarScoreverfahren scoreverfahren = durchgang.getGruppe().getScoreverfahren();
        boolean isBAM = (durchgang.getGruppe() instanceof TeamturnierGruppe)
                && ((TeamturnierGruppe) (durchgang.getGruppe()))
                        .getTeamScoreverfahren() instanceof BoardAMatchScoreverfahren;

        // In live ticker mode with the highest security the current Durchgang sends no deal, par,
        // double-dummy or contract details.
        final boolean keineDetails =
                  isAktDurchgang
                && liveTickerMode
                && sicherheit == Sicherheit.HOECHSTMOEGLICH;

        for (Board board : boards) {
            IBoard dbvBoard = null;
            Integer boardId = bMap.get(board.getId());
            if (boardId != null) {
                dbvBoard = dbvDurchgang.getBoardByID(boardId);
            } else {
                boardId = bMap.values().stream()
                        .max(Comparator.naturalOrder()).orElse(0) + 1;
                bMap.put(board.getId(), boardId);
            }
            if (dbvBoard == null) {
                // Vulnerability and dealer are sent as their enum ordinals cast to byte.
                dbvBoard = dbvDurchgang.createBoard(board.getNummer(), boardId,
                    (byte) board.getGefahrenlage().ordinal(),
                    (byte) board.getTeiler().ordinal());
            }

            Deal deal = board.getTeilung();
            boolean anyCompleted = board.getPaarungen().stream()
                    .anyMatch(Paarung::isCompleted);
            // Computed only when needed: at least one and then all Paarungen complete, and, when
            // the security setting checks across classes, every Paarung of boards elsewhere in the
            // tournament with the same deal complete too.
            LazyBoolean allCompleted = LazyBoolean.of(() ->
                    anyCompleted && board.getPaarungen().stream()
                            .allMatch(Paarung::isCompleted)
                    && (!sicherheit.isCheckKlassenuebergreifend()
                            || getAndereBoardsMitGleicherVerteilung(
                                    durchgang.getGruppe().getTurnier(), board)
                                    .flatMap(b -> b.getPaarungen().stream())
                                    .allMatch(Paarung::isCompleted)));

            if (deal != null
                    && !keineDetails
                    && (sicherheit.isDealVisibleBeforeBoardCompletion() ?
                            anyCompleted : allCompleted.getAsBoolean())) {
                // Four hands in Direction.VALUES order, each in German card notation with dots
                // instead of spaces.
                dbvBoard.setDist(
                        Direction.VALUES.stream()
                                .map(deal::getHand)
                                .map(this::getHand)
                                .collect(Collectors.toList()).toArray(new String[4]));

                DoubleDummy dd = deal.getDoubleDummy();
                List<PlayedContract> parContracts = dd.getParContracts();

                // Only the first par contract is shown. When the declarer's partner has the same
                // par contract, the declarer's first character is replaced by "N/S" or "O/W".
                PlayedContract parContract = parContracts.get(0);

                String pc = getContract(parContract);

                if (!parContract.isPass()) {
                    PlayedContract partnerContract = new PlayedContract(parContract.getDeclarer().getPartner(),
                            parContract.getLevel(), parContract.getDenomination(),
                            parContract.getRisk(), parContract.getTricks());

                    if (parContracts.contains(partnerContract)) {
                        if (parContract.getDeclarer().isNorthSouth()) {
                            pc = "N/S" + pc.substring(1);
                        } else {
                            pc = "O/W" + pc.substring(1);
                        }
                    }
                }

                // Par contract followed by the signed par score, e.g. "... +420".
                dbvBoard.setPar(String.format("%s %+d", pc, dd.getParScore()));

                // Double-dummy table: rows North, South, East, West separated by ";", each listing
                // tricks in no trump, spades, hearts, diamonds, clubs separated by ",".
                dbvBoard.setDD(Stream.of(
                        Direction.NORTH, Direction.SOUTH,
                        Direction.EAST, Direction.WEST)
                                .map(dir -> Stream.of(
                                        Denomination.NO_TRUMP, Denomination.SPADES,
                                        Denomination.HEARTS, Denomination.DIAMONDS,
                                        Denomination.CLUBS)
                                        .mapToInt(den -> dd.getTricks(dir, den))
                                        .mapToObj(Integer::toString)
                                        .collect(Collectors.joining(",")))
                                .collect(Collectors.joining(";")));
            }

            boolean showAnschriften = !keineDetails
                    && (sicherheit.isResultVisibleBeforeBoardCompletion() ?
                            anyCompleted : allCompleted.getAsBoolean());

            int anzScoregruppen = board.getAnzahlScoregruppen();
            int[] nsButler = null;
            // For Butler scoring a datum is computed per score group from the N/S scores
            // (spielpunkt and weighted ones) of that group's Paarungen and later sent as the date
            // score.
            if (scoreverfahren instanceof ButlerScoreverfahren && showAnschriften) {
                nsButler = new int[anzScoregruppen];
                for (int sg = 0; sg < anzScoregruppen; ++sg) {
                    PaarScoreverfahren.Frequenzen nsFreq = new PaarScoreverfahren.Frequenzen(true);
                    for (Paarung paarung : board.getPaarungen()) {
                        if (paarung.getScoregruppe() == sg) {
                            Score score = paarung.getScore();
                            if (score != null) {
                                SingleScore nsScore = score.getNordSuedScore();
                                if (nsScore instanceof GewichteterScore) {
                                    nsFreq.add((GewichteterScore) nsScore);
                                } else if (nsScore instanceof SpielpunktScore) {
                                    nsFreq.add((SpielpunktScore) nsScore);
                                }
                            }
                        }
                    }
                    nsButler[sg] = ((ButlerScoreverfahren) scoreverfahren).getDatumScore(nsFreq);
                }
            }

            List<Paarung> paarungen = board.getPaarungen();

            Turnierart art = durchgang.getGruppe().getTurnier().getArt();

            Map<Integer, Match> homeTeamMatchMap;
            // In team tournaments the Paarungen are sorted on a copy and each is matched to its
            // match through the home team number.
            if (art == Turnierart.TEAM) {
                paarungen = new ArrayList<>(paarungen);
                homeTeamMatchMap = new HashMap<>();
                for (Match match : ((TeamDurchgang) durchgang).getMatches(board)) {
                    homeTeamMatchMap.put(match.getHomeTeamNr(), match);
                }

                Comparator<Paarung> comparator;

                // With several sections the order is table, section, round. Otherwise Paarungen of
                // the same match sit together, ordered by the lower team number, with the Paarung
                // whose N/S team is the home team first.
                if (board.getAnzahlAbteilungen() > 1) {
                    comparator = Comparator.comparingInt(Paarung::getTisch)
                            .thenComparingInt(Paarung::getAbteilung)
                            .thenComparingInt(Paarung::getRunde);
                } else {
                    comparator = Comparator.comparingInt((Paarung p1) ->
                                                    Math.min(p1.getNordSued() % 100, p1.getOstWest() % 100))
                            .thenComparingInt(p1 ->
                                    homeTeamMatchMap.containsKey(p1.getNordSued() % 100) ? 0 : 1);
                }

                paarungen.sort(comparator);
            } else {
                homeTeamMatchMap = null;
            }

            for (Paarung p : paarungen) {
                // A board-result object is created once per Paarung id and kept in anschrMap, so
                // later calls and the match updater reuse it.
                IBoardRes dbvBoardergebnis =
                    anschrMap.computeIfAbsent(p.getId(), Functions.supply(dbvBoard::createBrdRes));
                double nsmp = 0;
                double owmp = 0;

                switch (art) {
                case PAAR:
                    dbvBoardergebnis.setPNrNO(p.getNordSued(), p.getOstWest());

                    FixedDecimal nsfd = durchgang.getErgebnisFuerBoard(p.getNordSued(), board);
                    FixedDecimal owfd = durchgang.getErgebnisFuerBoard(p.getOstWest(), board);
                    nsmp = nsfd != null ? nsfd.doubleValue() : 0;
                    owmp = owfd != null ? owfd.doubleValue() : 0;
                    break;
                case TEAM:
                    int nsTeamNr = p.getNordSued() % 100;
                    int owTeamNr = p.getOstWest() % 100;

                    boolean home = homeTeamMatchMap.containsKey(nsTeamNr);
                    Match match = homeTeamMatchMap.get(home ? nsTeamNr : owTeamNr);
                    // The open room is the Paarung held as the match's open board info.
                    boolean open = p == match.getMatchBoardInfo(board).getOpen();

                    Match.Segment segment = match.getSegment(board);
                    Match.Segment.LineUp lineUp = segment.getLineUp();

                    int ns = (open ? lineUp.getHomeNordSued() : lineUp.getVisitingNordSued()).getNummer();
                    int ow = (open ? lineUp.getVisitingOstWest() : lineUp.getHomeOstWest()).getNummer();
                    // The line-up pair numbers are swapped when the N/S pair does not belong to
                    // the N/S team of this Paarung.
                    if (nsTeamNr != (ns % 100)) {
                        //swap
                        int t = ow;
                        ow = ns;
                        ns = t;
                    }

                    dbvBoardergebnis.setPNrNO(convertTeamPaarNr(ns), convertTeamPaarNr(ow));

                    nsfd = durchgang.getErgebnisFuerBoard(p.getNordSued(), board);
                    owfd = durchgang.getErgebnisFuerBoard(p.getOstWest(), board);
                    nsmp = nsfd != null ? nsfd.doubleValue() : 0;
                    owmp = owfd != null ? owfd.doubleValue() : 0;

                    Map<Integer, FixedDecimal> teamErg = board.getTeamErgebnis();
                    FixedDecimal nsTeamErg = teamErg.get(nsTeamNr);
                    FixedDecimal owTeamErg = teamErg.get(owTeamNr);
                    double nsImps = nsTeamErg != null ? nsTeamErg.doubleValue() : 0;
                    // Board-a-match sends each team's own result, home first, split second.
                    // Otherwise the N/S team's IMPs are sent with the sign flipped when N/S is not
                    // the home team. A split is added only when the two team results do not cancel
                    // out. Example: +5 and -5 give no split; +5 and -3 give a split.
                    if (isBAM) {
                        double owImps = owTeamErg != null ? owTeamErg.doubleValue() : 0;
                        dbvBoardergebnis.setIMP(home ? nsImps : owImps);
                        dbvBoardergebnis.setIMPSplit(home ? owImps : nsImps);
                    } else {
                        dbvBoardergebnis.setIMP(home ? nsImps : -nsImps);
                        if (nsTeamErg != null ? (owTeamErg != null ? nsTeamErg.add(owTeamErg).signum() != 0 : nsTeamErg.signum() != 0) : owTeamErg != null && owTeamErg.signum() != 0) {
                            double owImps = owTeamErg != null ? owTeamErg.doubleValue() : 0;
                            dbvBoardergebnis.setIMPSplit(home ? -owImps : owImps);
                        }
                    }
                    break;
                case INDIVIDUAL:
                    // Individual Paarungen send two player numbers per side; board points are
                    // looked up by the first number of each side.
                    Map<Integer, Wertung> paarErg = board.getPaarErgebnis();

                    dbvBoardergebnis.setPNrNO(
                            Individualturnier.nr1(p.getNordSued()),
                            Individualturnier.nr1(p.getOstWest()));
                    dbvBoardergebnis.setPNrSW(
                            Individualturnier.nr2(p.getNordSued()),
                            Individualturnier.nr2(p.getOstWest()));

                    Wertung nsErg = paarErg.get(Individualturnier.nr1(p.getNordSued()));
                    Wertung owErg = paarErg.get(Individualturnier.nr1(p.getOstWest()));
                    nsmp = nsErg != null ? nsErg.getPunkte().doubleValue() : 0;
                    owmp = owErg != null ? owErg.getPunkte().doubleValue() : 0;
                    break;
                }

                dbvBoardergebnis.setMP(nsmp, owmp);

                if (nsButler != null) {
                    dbvBoardergebnis.setDateScore(Integer.toString(nsButler[p.getScoregruppe()]));
                }

                dbvBoardergebnis.setRunde(p.getRunde());
                // Score groups are 0-based locally and 1-based in the upload.
                dbvBoardergebnis.setVerfBoard(p.getScoregruppe() + 1);

                Score score = p.getScore();

                // A Paarung without score gets score type -1 and no contract or lead.
                if (score == null) {
                    dbvBoardergebnis.setScoretype(-1);
                } else if (showAnschriften) {
                    dbvBoardergebnis.setContract(getContract(p.getKontrakt()));
                    dbvBoardergebnis.setLead(getLead(p.getAusspiel()));

                    // The numeric score-type codes are fixed by the upload format; each
                    // combination of N/S and O/W score classes maps to its own code.
                    if (score instanceof SpielpunktScore) {
                        dbvBoardergebnis.setScoretype(0);
                        dbvBoardergebnis.setScoreNS(score((SpielpunktScore) score));
                    } else if (score instanceof KuenstlicherScore) {
                        AvgScore nsAvg = ((KuenstlicherScore) score).getNordSuedScore();
                        AvgScore owAvg = ((KuenstlicherScore) score).getOstWestScore();

                        dbvBoardergebnis.setScoretype(7);
                        dbvBoardergebnis.setLead("");

                        // An artificial score that is the Durchgang average for both sides is
                        // labelled "Dg.-Schnitt" instead of the score's text.
                        if (nsAvg == AvgScore.DURCHGANGSSCHNITT
                                && owAvg == AvgScore.DURCHGANGSSCHNITT) {
                            dbvBoardergebnis.setContract("Dg.-Schnitt");
                        } else {
                            dbvBoardergebnis.setContract(score.toString());
                        }

                        dbvBoardergebnis.setScoreNS(score(nsAvg));
                        dbvBoardergebnis.setSplitScore(String.format(";%d", score(owAvg)));
                    } else if (score instanceof SplitScore) {
                        ErspielterScore nsScore = ((SplitScore) score).getNordSuedScore();
                        ErspielterScore owScore = ((SplitScore) score).getOstWestScore();

                        // Shared-fault scores on either side are sent as a bracketed string of
                        // table, plausible and assigned parts; see mitverschulden.
                        if (nsScore instanceof MitschuldSchadenScore) {
                            dbvBoardergebnis.setScoretype(16);
                            dbvBoardergebnis.setScoreNS(-1);
                            dbvBoardergebnis.setGewScore(mitverschulden(nsScore, owScore));
                        } else if (owScore instanceof MitschuldSchadenScore) {
                            dbvBoardergebnis.setScoretype(32);
                            dbvBoardergebnis.setScoreNS(-1);
                            dbvBoardergebnis.setGewScore(mitverschulden(nsScore, owScore));
                        } else if (nsScore instanceof GewichteterScore
                                || owScore instanceof GewichteterScore) {
                            dbvBoardergebnis.setScoretype(8);
                            dbvBoardergebnis.setScoreNS(-1);
                            dbvBoardergebnis.setGewScore(gewichtet(nsScore, owScore));
                        } else {
                            // Other split scores send the N/S value as the score and the O/W value
                            // as ";value", with a plus sign when O/W holds a spielpunkt score.
                            dbvBoardergebnis.setScoreNS(score(nsScore));
                            String owFormat = ";%d";
                            if (nsScore instanceof SpielpunktScore) {
                                if (owScore instanceof SpielpunktScore) {
                                    dbvBoardergebnis.setScoretype(1);
                                    owFormat = ";+%d";
                                } else if (owScore instanceof ProzentualScore) {
                                    dbvBoardergebnis.setScoretype(5);
                                } else if (owScore instanceof MatchpunktScore) {
                                    dbvBoardergebnis.setScoretype(33);
                                } else
                                    assert false;
                            } else if (nsScore instanceof ProzentualScore) {
                                if (owScore instanceof SpielpunktScore) {
                                    dbvBoardergebnis.setScoretype(3);
                                    owFormat = ";+%d";
                                } else if (owScore instanceof ProzentualScore) {
                                    dbvBoardergebnis.setScoretype(7);
                                } else if (owScore instanceof MatchpunktScore) {
                                    dbvBoardergebnis.setScoretype(35);
                                } else
                                    assert false;
                            } else if (nsScore instanceof MatchpunktScore) {
                                if (owScore instanceof SpielpunktScore) {
                                    dbvBoardergebnis.setScoretype(17);
                                    owFormat = ";+%d";
                                } else if (owScore instanceof ProzentualScore) {
                                    dbvBoardergebnis.setScoretype(21);
                                } else if (owScore instanceof MatchpunktScore) {
                                    dbvBoardergebnis.setScoretype(49);
                                } else
                                    assert false;
                            } else
                                assert false;
                            dbvBoardergebnis.setSplitScore(String.format(owFormat, score(owScore)));
                        }
                    } else {
                        dbvBoardergebnis.setScoretype(-1);
                        dbvBoardergebnis.setScoreNS(-1);
                    }
                } else {
                    // Scores that must stay hidden are sent as type 0 with N/S score -1.
                    dbvBoardergebnis.setScoretype(0);
                    dbvBoardergebnis.setScoreNS(-1);
                }
            }
        }
        // Top is sent only for matchpoint scoring, truncated to an int.
        dbvDurchgang.setAnzBoardsGes(boards.size());
        PaarScoreverfahren scvf = durchgang.getGruppe().getScoreverfahren();
        if (scvf instanceof MatchpunktScoreverfahren) {
            dbvDurchgang.setTop(scvf.getTopValue().intValue());
        }
    }

    /**
     * Integer value of a single score: points, percentage, provisional average percentage, or
     * matchpoints times ten truncated (7.5 becomes 75); any other kind gives -1.
     */
    private int score(SingleScore score) {
        if (score instanceof SpielpunktScore) {
            return ((SpielpunktScore) score).getResultat();
        } else if (score instanceof ProzentualScore) {
            return ((ProzentualScore) score).getProzentsatz();
        } else if (score instanceof AvgScore) {
            return ((AvgScore) score).getVorlaeufigerProzentsatz();
        } else if (score instanceof MatchpunktScore) {
            return ((MatchpunktScore) score).getMatchpunkte().multiply(10).intValue();
        } else
            return -1;
    }

    /**
     * Splits a shared-fault score into table, plausibly reachable and assigned score. Any other
     * score goes wholly into the third slot.
     */
    private Triple<ErspielterScore, ErspielterScore, ErspielterScore> split(ErspielterScore score) {
        if (score instanceof MitschuldSchadenScore)
            return new Triple<>(((MitschuldSchadenScore) score).getTischScore(),
                    ((MitschuldSchadenScore) score).getPlausibelErreichbarerScore(),
                    ((MitschuldSchadenScore) score).getZugewiesenerScore());
        else
            return new Triple<>(null, null, score); // kein Mitverschulden, alles nach Anteilen auf 3. Element
    }

    /**
     * Pairs the N/S and O/W parts slot by slot and weighs each slot with join.
     */
    private Triple<List<Triple<? extends ErspielterScore, FixedDecimal, FixedDecimal>>,
            List<Triple<? extends ErspielterScore, FixedDecimal, FixedDecimal>>,
            List<Triple<? extends ErspielterScore, FixedDecimal, FixedDecimal>>>
        join(Triple<ErspielterScore, ErspielterScore, ErspielterScore> nsScore,
                Triple<ErspielterScore, ErspielterScore, ErspielterScore> owScore) {
        return new Triple<>(join(nsScore.first(), owScore.first()),
                join(nsScore.second(), owScore.second()),
                join(nsScore.third(), owScore.third()));
    }

    private List<Triple<? extends ErspielterScore, FixedDecimal, FixedDecimal>>
        join(ErspielterScore nsScore,ErspielterScore owScore) {
        // A null side takes the other side's score, so a slot set for only one direction gets
        // equal weights on both sides.
        if (nsScore == null) {
            assert owScore != null;
            nsScore = owScore;
        } else if (owScore == null)
            owScore = nsScore;

        return join(gewichte(nsScore), gewichte(owScore));
    }

    /**
     * Weights as percentages with one decimal place: each share of a weighted score (0.6 becomes
     * 60.0), or 100.0 for a plain score.
     */
    private List<Pair<? extends ErspielterScore, FixedDecimal>>
        gewichte(ErspielterScore score) {
        List<Pair<? extends ErspielterScore, FixedDecimal>> result = new ArrayList<>();
        if (score instanceof GewichteterScore) {
            for (Triple<SpielpunktScore, Integer, Double> anteil : ((GewichteterScore) score).getAnteile()) {
                result.add(new Pair<>(anteil.first(), new FixedDecimal(100 * anteil.third(), 1)));
            }
        } else
            result.add(new Pair<>(score, new FixedDecimal(100, 1))); // alles auf Anteil 1 setzen
        return result;
    }

    /**
     * Aligns both weight lists on equal scores. Each entry becomes (score, N/S weight, O/W
     * weight), with 0.0 for a side that lacks that score; N/S scores come first, then scores found
     * only on the O/W side.
     */
    private List<Triple<? extends ErspielterScore, FixedDecimal, FixedDecimal>> join(
            List<Pair<? extends ErspielterScore, FixedDecimal>> nsGewichte,
            List<Pair<? extends ErspielterScore, FixedDecimal>> owGewichte) {
        List<Triple<? extends ErspielterScore, FixedDecimal, FixedDecimal>> result = new ArrayList<>();

        for (Pair<? extends ErspielterScore, FixedDecimal> gewicht : nsGewichte) {
            FixedDecimal ow = owGewichte.stream()
                    .filter(p -> p.first().equals(gewicht.first()))
                    .findFirst()
                    .map(Pair::second)
                    .orElse(new FixedDecimal(0, 1));
            result.add(new Triple<>(gewicht.first(), gewicht.second(), ow));
        }

        for (Pair<? extends ErspielterScore, FixedDecimal> gewicht : owGewichte) {
            if (nsGewichte.stream()
                    .noneMatch(p -> p.first().equals(gewicht.first()))) {
                result.add(new Triple<>(gewicht.first(), new FixedDecimal(0, 1), gewicht.second()));
            }
        }

        return result;
    }

    /**
     * A single score is written as ",value"; several are written as weighted entries.
     */
    private String score(List<Triple<? extends ErspielterScore, FixedDecimal, FixedDecimal>> gewichte) {
        if (gewichte.size() == 1) {
            return String.format(",%s", score(gewichte.get(0).first()));
        } else { // gewichtet
            return gewichtet(gewichte);
        }
    }

    /**
     * Each entry becomes "nsWeight,owWeight,,value", entries joined by ";". Example:
     * "60.0,60.0,,420;40.0,40.0,,-100".
     */
    private String gewichtet(List<Triple<? extends ErspielterScore, FixedDecimal, FixedDecimal>> gewichte) {
        return gewichte.stream().map(g ->
                        String.format("%s,%s,,%s", g.second().toString(),
                                g.third().toString(), score(g.first())))
                .collect(Collectors.joining(";"));
    }

    private String gewichtet(ErspielterScore nsScore, ErspielterScore owScore) {
        return gewichtet(join(nsScore, owScore));
    }

    /**
     * The three slot strings each follow a '[', giving "[table[plausible[assigned".
     */
    private String mitverschulden(ErspielterScore nsScore, ErspielterScore owScore) {
        Triple<List<Triple<? extends ErspielterScore, FixedDecimal, FixedDecimal>>,
                List<Triple<? extends ErspielterScore, FixedDecimal, FixedDecimal>>,
                List<Triple<? extends ErspielterScore, FixedDecimal, FixedDecimal>>> scores = join(split(nsScore), split(owScore));
        return '[' + score(scores.first()) + '[' + score(scores.second()) + '[' + score(scores.third());
    }

    private String getHand(CardSet hand) {
        return hand.toString(Locale.GERMAN).replace(' ', '.');
    }

    /**
     * Builds "<declarer>: <level> <denomination> [<risk> ]<result>", where the result is +n, -n or
     * "=" for exactly made; null gives "" and a passed board gives "Pass".
     */
    private String getContract(PlayedContract contract) {
        if (contract == null) {
            return "";
        }
        if (contract.isPass()) {
            return "Pass";
        }

        StringBuilder sb = new StringBuilder();

        sb.append(contract.getDeclarer().getAbbrevation(Locale.GERMAN));
        sb.append(": ");
        sb.append(contract.getLevel());
        sb.append(" ");
        sb.append(getDenomination(contract.getDenomination()));
        sb.append(" ");

        String risk = contract.getRisk().getAbbrevation(Locale.GERMAN);
        if (!risk.isEmpty()) {
            sb.append(risk);
            sb.append(" ");
        }

        int extraTricks = contract.getExtraTricks();

        if (extraTricks > 0) {
            sb.append('+');
            sb.append(extraTricks);
        } else if (extraTricks < 0) {
            sb.append(extraTricks);
        } else {
            sb.append('=');
        }

        return sb.toString();
    }

    /**
     * Lead as "!" plus the English suit abbreviation plus the German rank abbreviation; no lead
     * gives "".
     */
    private String getLead(Card card) {
        if (card == null) {
            return "";
        }
        return "!" + card.getSuit().getAbbrevation(Locale.ENGLISH)
                + card.getRank().getAbbrevation(Locale.GERMAN);
    }

    /**
     * No trump is "SA"; suits are "!" plus their English abbreviation, the same marker used for
     * leads.
     */
    private String getDenomination(Denomination denomination) {
        if (denomination == Denomination.NO_TRUMP) {
            return "SA";
        }
        return '!' + denomination.getAbbrevation(Locale.ENGLISH);
    }

    /**
     * Asynchronous means the Durchgang has a Durchgang-scoped board series and a non-barometer
     * TeamBegegnung movement; this decides single-Durchgang uploads and asynchronous round
     * handling.
     */
    private boolean isAsynchronTeam(TeamturnierGruppe gruppe) {
        TeamDurchgangMovement movement;
        if (gruppe.getDurchgang().getBoardserie(new DurchgangsBoardserienScope()) != null
                && (movement = gruppe.getDurchgang().getMovement())
                        instanceof TeamBegegnungDurchgangMovement) {

            TeamBegegnungDurchgangMovement begegnungMovement =
                    (TeamBegegnungDurchgangMovement) movement;
            if (!begegnungMovement.isBarometer())
                return true;
        }
        return false;
    }

    /**
     * A league needs a SchemaTeamLiga movement and a group without qualification.
     */
    private boolean isLiga(TeamturnierGruppe gruppe) {
        if (gruppe.getMovement() instanceof SchemaTeamLigaMovement
                && !gruppe.mitQualifikation())
            return true;
        return false;
    }

    /**
     * KO is decided by the team score method alone; it sets the match flag to 1 and the scoring
     * type to KO.
     */
    private boolean isKO(TeamturnierGruppe gruppe) {
        return gruppe.getTeamScoreMethode() instanceof KOTeamScoreMethode;
    }

    /**
     * Maps the country to the numeric country code of the upload format; a constant not listed
     * here gives -1.
     */
    private int getLand(Land land) {
        int landNr;

        switch (land) {
            case AUSTRIA:
                landNr = 28;
                break;
            case BELARUS:
                landNr = 30;
                break;
            case BELGIUM:
                landNr = 1;
                break;
            case BULGARIA:
                landNr = 2;
                break;
            case CANADA:
                landNr = 25;
                break;
            case CROATIA:
                landNr = 3;
                break;
            case CZECHIA:
                landNr = 26;
                break;
            case DENMARK:
                landNr = 4;
                break;
            case ENGLAND:
                landNr = 5;
                break;
            case ESTONIA:
                landNr = 6;
                break;
            case FAROE_ISLANDS:
                landNr = 34;
                break;
            case FRANCE:
                landNr = 7;
                break;
            case GERMANY:
                landNr = 8;
                break;
            case GREECE:
                landNr = 9;
                break;
            case HUNGARY:
                landNr = 10;
                break;
            case ICELAND:
                landNr = 27;
                break;
            case IRELAND:
                landNr = 11;
                break;
            case ISRAEL:
                landNr = 24;
                break;
            case ITALY:
                landNr = 12;
                break;
            case LATVIA:
                landNr = 33;
                break;
            case LUXEMBOURG:
                landNr = 13;
                break;
            case MONACO:
                landNr = 29;
                break;
            case NETHERLANDS:
                landNr = 14;
                break;
            case NORWAY:
                landNr = 15;
                break;
            case POLAND:
                landNr = 16;
                break;
            case ROMANIA:
                landNr = 17;
                break;
            case RUSSIA:
                landNr = 18;
                break;
            case SLOVAKIA:
                landNr = 31;
                break;
            case SWEDEN:
                landNr = 19;
                break;
            case SWITZERLAND:
                landNr = 20;
                break;
            case TRANSNATIONAL:
                landNr = 23;
                break;
            case TURKEY:
                landNr = 21;
                break;
            case UKRAINE:
                landNr = 32;
                break;
            case UNITED_KINGDOM:
                landNr = 23;
                break;
            case UNITED_STATES:
                landNr = 35;
                break;
            case WALES:
                landNr = 22;
                break;
            default:
                landNr = -1;
                break;
        }

        return landNr;
    }
}

package de.pelmetra.i18n;

import de.pelmetra.util.i18n.DefaultLocaleMessageFormatter;
import de.pelmetra.util.i18n.LocaleMessageFormatter;

import java.util.ListResourceBundle;

/**
 * Base resource bundle of German texts for movements, sections, sessions, rounds and boards,
 * looked up by key. As the base bundle of its family, it also supplies any key that a
 * locale-specific variant of the same base name leaves out, through the normal parent chain.
 */
public class Movements extends ListResourceBundle {

    /**
     * Holds the loader built from the ResourceBundleClassLoader property, or the fallback used
     * when building it failed. It stays null while the property is unset, so that case is worked
     * out again on every call.
     */
    private static ClassLoader classLoader;

    /**
     * Final so a subclass cannot swap the table. ListResourceBundle calls this once, lazily, and
     * copies the pairs into its own lookup map.
     */
    @Override
    protected final Object[][] getContents() {
        // Each row is {key, value}. Neither may be null, because the lookup map rejects null keys
        // and values when it is loaded. A repeated key is not an error: the later row replaces the
        // earlier one. Row order does not matter for lookup. Placeholders use
        // java.text.MessageFormat syntax. {0, number} formats with the locale's number format, so
        // SECTION_X with 3 gives "3. Abteilung", and ALL_TABLES_OCCUPIED with 1234 gives "1.234"
        // under a German locale. An index may appear more than once: POSSIBLE_SITOUT shows
        // argument 0 twice. Indices must match the arguments callers pass, for example {0} to {2}
        // in MEMENT_NAME_PRESENT. Inside a value that goes through MessageFormat, a single quote
        // starts a quoted section and must be doubled to print; none of the current values
        // contains one. Text blocks keep their line breaks as \n and drop the shared leading
        // indentation. They get no trailing newline, because the closing quotes sit on the last
        // text line.
        return new Object[][]{
                {"SECTION", "Abteilung"},
                {"SECTION_ABBREVIATION", "Abt."},
                {"SECTIONS", "Abteilungen"},
                {"ALL_SECTIONS", "alle Abteilungen"},
                {"SECTION_X", "{0, number}. Abteilung"},
                {"SESSION", "Durchgang"},
                {"SESSIONS", "Durchgänge"},
                {"ALL_SESSIONS", "alle Durchgänge"},
                {"SESSION_X", "{0, number}. Durchgang"},
                {"MOVEMENT", "Movement"},
                {"ROUND", "Runde"},
                {"ROUNDS", "Runden"},
                {"BOARD", "Board"},
                {"BOARDS", "Boards"},
                {"BOARDS_PER_ROUND", "Boards pro Runde"},
                {"BOARDS_PER_SEGMENT", "Boards pro Segment"},
                {"BOARDS_PER_MATCH", "Boards pro Match"},
                {"SELECT_BOARDS", "Boards auswählen"},
                {"BOARDSET", "Boardsatz"},
                {"BOARDSET_SEQUENCE", "Boardsatzreihenfolge"},
                {"TABLE", "Tisch"},
                {"TABLES", "Tische"},
                {"BYE", "Bye"},
                {"SIT_OUT", "Sitzrunde"},
                {"SESSION_ABBREVIATION", "Dg."},
                {"SESSION_ABBREVIATION_X", "{0, number}. Dg."},
                {"NEW_MOVEMENT", "neues Movement"},
                {"IMPORTED_MOVEMENT", "importiertes Movement"},
                {"AXIS", "Achse"},
                {"LINE", "Linie"},
                {"LINES", "Linien"},
                {"ROUND_OF_SECOND_HALF", "Rückrunde"},
                {"DUPLICATED_BOARDS", "duplizierte Boards"},
                {"WITH_REMATCHES", "doppelrundig"},
                {"MOVEMENT_CHANGE", "Movement-Änderung"},
                {"SWISS", "Swiss"},
                {"DANISH", "Dänisch"},
                {"PREFERRED_BOARD_COUNT", "Bevorzugte Boardanzahl"},
                {"BOARDS_PER_SESSION", "Boards pro Durchgang"},
                {"SELECTABLE_MOVEMENTS", "Auswählbare Movements"},
                {"SCRAMBLE", "Scramble"},
                {"MITCHELL_SKIP_ROUND", "Hammelsprung"},
                {"ROVER", "Rover"},
                {"CLUB_TEAM_MOVEMENT", "Club-Team-Movement"},
                {"CHANGE", "Wechsel"},
                {"MOVEMENT_EDITOR", "Movement-Editor"},
                {"START_ROUND", "Startrunde"},
                {"LAST_ROUND", "Schlussrunde"},
                {"TO_PLAY", "zu spielen"},
                {"FROM_BOARD", "ab Board"},
                {"FROM_TABLE", "ab Tisch"},
                {"ROVER_PLAYERS", "Zusatzspieler"},
                {"ROVER_PAIRS", "Zusatzpaare"},
                {"STATIONARY_PAIR", "Sitzpaar"},
                {"MOVING_PAIR", "Laufpaar"},
                {"SITES", "Säle"},
                {"ROUNDS_AT_SITE", "Runden pro Saal"},
                {"UNIFORM_BOARDNUMBERS", "einheitliche Boardnummern"},
                {"REUSE_BOARDS", "Boards wiederverwenden"},
                {"SPLIT_SEGMENTS_IN_TRIANGLE_MATCH", "Segmente im Sandkasten splitten"},
                {"PAIRS_CHANGE_DIRECTION", "Achsenwechsel"},
                {"PAIRS_CHANGE_DIRECTION_IN_TRIANGLE_MATCH", "Achsenwechsel im Sandkasten"},
                {"EDIT_PAIR_MOVEMENT", "Paar-Movement bearbeiten"},
                {"EDIT_TEAM_LEAGUE_MOVEMENT", "Liga-Team-Movement bearbeiten"},
                {"EDIT_CLUB_TEAM_MOVEMENT", "Club-Team-Movement bearbeiten"},
                {"EDIT_INDIVIDUAL_MOVEMENT", "Individual-Movement bearbeiten"},
                {"START_POSITIONS", "Startliste"},
                {"PLAYING_SCHEDULE", "Rundenplan"},
                {"SELECT_SECTIONS", "Abteilungen wählen"},
                {"NO_ROVER_MOVEMENT_FOR_PLAYER_FOUND", "Es konte kein Movement für die Zusatzspieler ermittelt werden."},
                {"NO_ROVER_MOVEMENT_FOR_PAIR_FOUND", "Es konte kein Movement für die Zusatzpaare ermittelt werden."},
                {"MOVEMENT_ERROR", "Movement-Fehler"},
                {"SECTION_MOVEMENT_HAS_ERRORS", "Das Movement für Abteilung {0} ist nicht gültig."},
                {"PLAYER_MAPPING_NOT_UNIQUE", "Die Zuordnung {0} wurde mehreren Spielern zugewiesen."},
                {"PAIR_MAPPING_NOT_UNIQUE", "Die Zuordnung {0} wurde mehreren Paaren zugewiesen."},
                {"PLAYER_MAPPING_EMPTY_SECTION", "Es wurden der Abteilung {0} keine Spieler zugeordnet."},
                {"PAIR_MAPPING_EMPTY_SECTION", "Es wurden der Abteilung {0} keine Paare zugeordnet."},
                {"ILLEGAL_TABLE", "Unzulässiger Tisch"},
                {"ILLEGAL_ROUND", "Unzulässige Runde"},
                {"ILLEGAL_PLAYER", "Unzulässige Spielernummer"},
                {"ILLEGAL_PAIR", "Unzulässige Paarnummer"},
                {"ILLEGAL_BOARDSET", "Unzulässiger Boardsatz"},
                {"DOUBLE_ENTRY", "Doppelter Eintrag"},
                {"MINIMUM_ROUNDS", "Mindestrundenzahl"},
                {"MULTIPLE_SITOUT_PLAYERS", "Es gibt mehrere Fehlspieler"},
                {"MULTIPLE_SITOUT_PAIRS", "Es gibt mehrere Fehlpaare"},
                {"POSSIBLE_SITOUT", "Für {0} wurden keine Namen erfasst.\nIst {0} ein Fehlpaar?"},
                {"MISSING_BOARDSET", "Boardsätze müssen fortlaufend sein. Kein Eintrag für Boardsatz {0, number}"},
                {"MISSING_ROUND", "Keine Einträge für Runde {0, number}"},
                {"ERROR_IDENTIFICATION_MOVEMENT_FAMILY_NAME", "Fehler bei Ermittlung des Namens der Movement-Familie"},
                {"READ_MOVEMENT_ERROR", "Beim Einlesen des Movements ist ein Fehler aufgetreten"},
                {"NO_FURTHER_SWISS_ROUND_POSSIBLE", "Es gibt keine Möglichkeit, eine weitere Runde\nnach Schweizer System zu spielen."},
                {"LINKING_TABLES_INCOMPLETE", "Die Verbindungstische sind unvollständig konfiguriert."},
                {"LINKING_TABLE_PLACEHOLDERS_IN_SAME_SECTION", "Die Platzhalter eines Verbindungstisches müssen unterschiedlichen Abteilungen zugewiesen werden."},
                {"PAIR_MUST_NOT_PLAY_AGAINST_TEAMMATES", "Paar {0, number} kann nicht gegen die eigenen Komplementäre spielen."},
                {"MATCH_INCOMPLETE", "Das Match der Teams {0, number} gegen {1, number} ist unvollständig.\nEs müssen die gleichen Boards gegeneinander gespielt werden."},
                {"REDUNDANT_MATCH", "Überzähliges Match"},
                {"TRIANGLE_MATCH_AT_EVEN_TEAM_COUNT", "Sandkästen sind nur bei ungerader Teamzahl erlaubt."},
                {"TRIANGLE_MATCH_AT_EVEN_ROUND", "Sandkästen starten immer in einer ungeraden Runde."},
                {"PLAYERS_WITHOUT_NUMBERS", "Es konnten nicht alle Spieler zugeordnet werden."},
                {"PAIRS_WITHOUT_NUMBERS", "Es konnten nicht alle Paare zugeordnet werden."},
                {"TEAMS_WITHOUT_NUMBERS", "Es konnten nicht alle Teams zugeordnet werden."},
                {"MORE_PLAYERS_THAN_NUMBERS", "Für die Gruppe {0} wurden mehr Spieler ausgewählt als Startplätze vorhanden sind."},
                {"MORE_PAIRS_THAN_NUMBERS", "Für die Gruppe {0} wurden mehr Paare ausgewählt als Startplätze vorhanden sind."},
                {"MORE_TEAMS_THAN_NUMBERS", "Für die Gruppe {0} wurden mehr Teams ausgewählt als Startplätze vorhanden sind."},
                {"INCOMPLETE_ASSIGNMENT", "Zuordnung nicht vollständig"},
                {"UNKNOWN_FORMAT", "Unbekanntes Format."},
                {"INDIVIDUAL_MOVEMENT_FORMAT_ERROR", """
                        Es können nur Individualturnier-Movement-Dateien importiert werden,
                        die im Textformat vorliegen. In der Datei müssen die einzelnen
                        Paarungen zeilenweise aufgeführt werden.
                        Es werden folgende Formate erkannt:
                        1.) >=5 Einträge pro Zeile: Nord, Süd, Ost, West, Boardsatz
                        --- jeder Tisch wird eingeleitet durch eine Zeile der Art: Tisch 1
                        --- die Runden werden pro Tisch fortlaufend gezählt.
                        2.) >=6 Einträge pro Zeile: Runde, Nord, Ost, Süd, West, Boardsatz
                        --- jeder Tisch wird eingeleitet durch eine Zeile der Art: [Tisch "1"]
                        --- oder der Art: #Tisch1
                        Die Zahlen dürfen durch Leerfelder, Semikola oder Kommata getrennt sein.
                        Alle andersformatigen Zeilen werden ignoriert."""},
                {"MOVEMENT_FORMAT_ERROR", """
                        Es können nur Movement-Dateien importiert werden, die im Textformat
                        vorliegen. In der Datei müssen die einzelnen Paarungen zeilenweise
                        aufgeführt werden. Es werden folgende Formate erkannt:
                        1.) 5 Einträge pro Zeile: Nord-Süd, Ost-West, Boardsatz, Tisch, Runde
                        2.) 4 Einträge pro Zeile: Runde, Nord-Süd, Ost-West, Boardsatz
                        --- jeder Tisch wird eingeleitet durch eine Zeile der Art: [Tisch "1"]
                        --- oder der Art: #Tisch1
                        3.) 3 Einträge pro Zeile: Nord-Süd, Ost-West, Boardsatz
                        --- jeder Tisch wird eingeleitet durch eine Zeile der Art: #Tisch1
                        --- die Runden werden pro Tisch fortlaufend gezählt.
                        Die Zahlen dürfen durch Leerfelder, Semikola oder Kommata getrennt sein.
                        Alle andersformatigen Zeilen werden ignoriert."""},
                {"PLAYER_ALWAYS_SITOUT", "Der Spieler {0, number} setzt immer aus."},
                {"PAIR_ALWAYS_SITOUT", "Das Paar {0, number} setzt immer aus."},
                {"PAIR_SITOUT_ROUNDS", "Das Paar {0, number} setzt aus in Runde:"},
                {"CHANGE_PAIR_NUMBER_WITH_SCORES_TO_SITOUT", "Für das Paar {0, number} ({1})\nsind bereits Scores erfasst worden.\nAchtung! Diese gingen unwiderruflich verloren.\nWollen Sie trotzdem diese Paarnummer zum Fehlpaar erklären?"},
                {"PREINSTALLED_MOVEMENT_NAME", "{0} ist die Bezeichnung eines vorinstallierten Movements,\ndas nicht geändert werden kann."},
                {"SPECIFY_BOARDS_FOR_ALL_SEGMENTS", "Bitte geben Sie die Boards für alle Segmente an!"},
                {"TRIANGLE_MATCH_EVEN_SEGMENTS", "Sandkästen mit nicht sofortiger Rückrunde müssen\neine geradzahlige Segmentanzahl haben."},
                {"DUPLICATED_NOT_POSSIBLE", "Duplizierte Boards sind mit diesen Werten nicht möglich."},
                {"NO_MATCH_SELECTED", "Kein Match ausgewählt"},
                {"REMOVE_MATCH_WITH_SCORES", "In dem Match wurden bereits Scores erfasst.\nSoll das Match trotzdem gelöscht werden?"},
                {"NEW_MATCH", "Neues Match"},
                {"REMOVE_MATCH", "Match entfernen"},
                {"ALL_TABLES_OCCUPIED", "Alle Tische sind in Runde {0, number} bereits belegt."},
                {"TABLE_OCCUPIED", "Der Tisch {0, number} ist in Runde {1, number} bereits belegt."},
                {"SPECIFY_TEAM", "Bitte geben Sie ein Team an!"},
                {"SPECIFY_HOME_AND_VISITING", "Bitte geben Sie Home- und Visiting-Team an!"},
                {"HOME_EQUALS_VISITING", "Home- und Visiting-Team müssen verschieden sein."},
                {"SELECT_MATCH_TO_REMOVE", "Bitte wählen Sie zunächst das zu entfernende Match aus!"},
                {"UNSAVED_MOVEMENT", "Das derzeit bearbeitete Movement wurde noch nicht im aktuellen\nZustand gespeichert. Sollen die Änderungen verworfen werden?"},
                {"MOVEMENT_IS_VALID", "Das Movement ist gültig."},
                {"MOVEMENT_HAS_ERRORS", "Das Movement ist nicht gültig:"},
                {"MOVEMENT_HAS_WARNINGS", "Das Movement ist gültig, aber es gibt Warnungen:"},
                {"SAVE_MOVEMENT_NEVERTHELESS", "Soll es trotzdem gespeichert werden?"},
                {"SAVE_MOVEMENT", "Movement speichern"},
                {"CONFIRM_DELETE_MOVEMENT", "Soll das Movement gelöscht werden?"},
                {"DELETE_MOVEMENT", "Movement löschen"},
                {"INPUT_MOVEMENT_NAME", "Bitte geben Sie eine Bezeichnung für das Movement ein!"},
                {"INDIVIDUAL_MOVEMENT_NAME_PRESENT", "Zu dem Namen {0} ist bereits ein Movement für\n{1, number} Spieler und {2, number} Runden gespeichert."},
                {"MOVEMENT_NAME_PRESENT", "Zu dem Namen {0} ist bereits ein Movement für\n{1, number} Tische und {2, number} Runden gespeichert."},
                {"CONFIRM_OVERWRITE_MOVEMENT", "Soll das vorhandene Movement überschrieben werden?"},
                {"SELECT_MOVEMENT_FOR_EDIT", "Movement zur Bearbeitung wählen"},
                {"NO_EDITABLE_MOVEMENTS", "Es wurden noch keine bearbeitbaren Movements erfasst."},
                {"TEAM_MOVEMENT_CHANGE_WARNING", """
                        Möglicherweise erfasste spezielle Movementabweichungen, die
                        für einzelne Teamkämpfe erfasst wurden, wie z.B. eine vom
                        allgemeinen Schema abweichende Segmenteinteilung, werden bei
                        der Movementänderung zurückgesetzt."""},
                {"HOWELL_ON_GUIDE_CARDS", "{0} auf Laufkarten ausgeben"},
                {"HOWELL_ON_GUIDE_CARDS_TOOLTIP", """
                        Bei Wahl dieser Option erscheint auf Lauf- und Tischkarten
                        als Bezeichnung {0}. Anderenfalls würde der ursprüngliche
                        Name des Movements ausgegeben werden, z.B. {1}"""},
                {"SCRAMBLE_PRESET", "Scramblen voreingestellt"},
                {"RELAY_TABLE", "Relaistisch"},
                {"RELAY_TABLE_INSTEAD_OF_SKIP", "Relaistisch statt Hammelsprung"},
                {"ENABLE_REVENGE_ROUND", "Revancherunde ermöglichen"},
                {"SKIP_AFTER_HALF_OF_TABLES", "Hammelsprung nach halber Tischzahl"},
                {"SKIP_OPTION_TOOLTIP", """
                        Beispiel: {0, number} Tische, {1, number} Runden Mitchell:
                        Hammelsprung nach der {2, number}. Runde"""},
                {"SKIP_AFTER_HALF_OF_ROUNDS", "Hammelsprung nach halber Rundenzahl"},
                {"ROVER_PAIR_MITCHELL", "Roverpaar im Mitchell"},
                {"ROVER_PAIR_NS", "Roverpaar ersetzt die Sitzpaare (Nord-Süd)"},
                {"ROVER_PAIR_EW", "Roverpaar ersetzt die Laufpaare (Ost-West)"},
                {"ROVER_PAIR_ALL", "Roverpaar ersetzt Lauf- und Sitzpaare"},
                {"BALANCE_OPTIMIZING_MODE", "Balance-Optimierungsmodus"},
                {"STANDARD_BALANCE_OPTIMIZING", "Standard-Balance-Optimierung"},
                {"Q4_BALANCE_OPTIMIZING", "Balance-Optimierung mit Q4-Verfahren"},
                {"UNSHIFTED_MITCHELL_PREFERRED", "Mitchell ohne Versatz bevorzugt"},
                {"STAGGER_PREFERRED", "Stagger bevorzugt"},
                {"INTERWOVEN_TEAM_PREFERRED", "Interwoven Team bevorzugt"},
                {"NS_STAY_PREFERRED", "Nord-Süd bleiben möglichst sitzen"},
                {"FULL_MATCHES_PAIR_1_STAY_PREFERRED", "Bei Vollkämpfen bleibt Paar 1 sitzen"},
                {"CONFIRM_SESSION_WITH_SCORES_REMOVE_1", """
                        Für den {0, number}. Durchgang wurden bereits Scores erfasst.
                        Im neuen Movement gibt es keinen {0, number}. Durchgang.
                        Daher werden alle bereits erfassten Scores gelöscht werden."""},
                {"CONFIRM_SESSION_WITH_SCORES_REMOVE_2", """
                        Die Anzahl der zu spielenden Boards pro Runde weicht zwischen
                        bisherigem und neuem Movement ab."""},
                {"CONFIRM_SESSION_WITH_SCORES_REMOVE_3A", "Es wurden bereits Scores bis zur {0, number}. Runde erfasst."},
                {"CONFIRM_SESSION_WITH_SCORES_REMOVE_3B", """
                        Für den {0, number}. Durchgang wurden bereits Scores bis zur
                        {1, number}. Runde erfasst."""},
                {"CONFIRM_SESSION_WITH_SCORES_REMOVE_4", "Erfasste Scores, die nicht zum neuen Movement passen, werden gelöscht."},
                {"CONFIRM_REMOVE_EMPTY_MATCHES", "Sollen Matches ohne Scoreerfassung gelöscht werden?"},
                {"UNRESTRICTED_SELECTABLE", "uneingeschränkt auswählbar"},
                {"NOT_SELECTABLE", "nicht auswählbar"},
                {"ONLY_SELECTABLE_IN_FREE_COMBINATION", "nur in der freien Kombination\nfür Abteilungen auswählbar"},
                {"LAST_ROUND_DEVIATING1", """
                        Die letzte Runde weicht von der regulären Rundenzahl ab.
                        Dies entspricht einem vorzeitigen Turnierabbruch.
                        Bitte prüfen Sie, ob es ein besser geeignetes Movement gibt."""},
                {"LAST_ROUND_DEVIATING2", """
                        Die letzte Runde weicht von der regulären Rundenzahl ab.
                        Dies entspricht einem vorzeitigen Turnierabbruch und ist
                        nicht das bestmögliche Movement. Vorzuziehen wäre eine
                        Anpassung der regulären Rundenzahl."""},
                {"ROVER_SEARCHING_FOR_PLAYER", """
                        Bitte gedulden Sie sich. Es wird ein möglichst gut
                        ausbalanciertes Movement für die Zusatzspieler gesucht."""},
                {"ROVER_SEARCHING_FOR_PAIR", """
                        Bitte gedulden Sie sich. Es wird ein möglichst gut
                        ausbalanciertes Movement für die Zusatzpaare gesucht."""},
                {"MOVEMENT_SEARCHING", "Movement-Suche"},
                {"CONFIRM_MOVEMENT", "Soll das Movement so übernommen werden?"},
                {"MOVEMENT_INFORMATION", "Movement-Hinweis"},
                {"MOVEMENT_WARNING", "Movement-Warnhinweis"},
                {"ADD_SESSION", "Durchgang hinzufügen"},
                {"ADD_SECTION", "Abteilung hinzufügen"},
                {"ADD_LINE", "Linie hinzufügen"},
                {"PLAYER_NUMBERS_BY_LINE", "Spielernummern nach Linien"},
                {"PAIR_NUMBERS_BY_LINE", "Paarnummern nach Linien"},
                {"ROUNDS_VARY", "Die Rundenzahl variiert zwischen {0, number} und {1, number}."},
                {"ASSIGN_PLAYER_TO_AXIS", "Bitte ordnen Sie Spieler {0, number} einer Abteilungsachse zu!"},
                {"ASSIGN_PAIR_TO_AXIS", "Bitte ordnen Sie Paar {0, number} einer Abteilungsachse zu!"},
                {"MAP_PLAYER", "Spieler zuordnen"},
                {"MAP_PAIR", "Paar zuordnen"},
                {"PLAYER_MAPPING_SITOUT", "Es gibt einen Fehlspieler."},
                {"PLAYER_MAPPING_SITOUTS", "Es gibt {0, number} Fehlspieler."},
                {"PAIR_MAPPING_SITOUT", "Es gibt ein Fehlpaar."},
                {"PAIR_MAPPING_SITOUTS", "Es gibt {0, number} Fehlpaare."},
                {"PLAYER_NOT_MAPPED", "Der Spieler {0, number} wurde nicht zugeordnet und scheidet aus."},
                {"PAIR_NOT_MAPPED", "Das Paar {0, number} wurde nicht zugeordnet und scheidet aus."},
                {"PLAYER_MISSED_PREVIOUS_SESSION", "Der Spieler {0, number} hat am Vordurchgang nicht teilgenommen."},
                {"PAIR_MISSED_PREVIOUS_SESSION", "Das Paar {0, number} hat am Vordurchgang nicht teilgenommen."},
                {"UNMAPPED_PLAYERS", "Es wurden nicht alle Spieler zugeordnet."},
                {"UNMAPPED_PAIRS", "Es wurden nicht alle Paare zugeordnet."},
                {"START_ROUNDS_ROVER_PLAYERS", "Startrunden für Zusatzspieler"},
                {"START_ROUNDS_ROVER_PAIRS", "Startrunden für Zusatzpaare"},
                {"ROVER_PAIRS_DONT_MEET", "Zusatzpaare spielen nicht gegeneinander"},
                {"ROVER_PAIRS_ARROW_SWITCH_ALLOWED", "Zusatzpaare dürfen Achse wechseln"},
                {"ROVER_PLAYER_FROM_ROUND", "{0, number}. Zusatzspieler ab Runde"},
                {"ROVER_PAIR_FROM_ROUND", "{0, number}. Zusatzpaar ab Runde"},
                {"ROUNDS_IN_SESSION", "Runden im {0, number}. Dg."},
                {"TOTAL_ROUNDS", "Runden gesamt"},
                {"SKIP_FIRST_MITCHELL_ROUND", "erste Mitchellrunde streichen"},
                {"CONFIRM_SINGLE_SCRAMBLE_ROUND", """
                        Sie haben nur die Runde {0, number} als Scramble-Runde festgelegt.
                        Das bedeutet, dass nur in dieser Runde die Laufpaare auf Nord-Süd sitzen.
                        Ab Runde {1, number} nehmen dann wieder die Sitzpaare dort Platz.
                        Ist das von Ihnen beabsichtigt?"""},
                {"SCRAMBLE_RELAY_MITCHELL_INFORMATION", """
                        Bitte beachten Sie, dass in den Scramble-Runden eines Relais-Mitchells
                        das Sitzpaar an Tisch {0, number} weiterhin auf Nord-Süd spielt.
                        Alle anderen Sitzpaare hingegen wechseln die Achse wie gewohnt."""},
                {"MITCHELL_SKIP_AFTER_ROUND", "Hammelsprung nach Runde"},
                {"RELAY_TABLE_AFTER_TABLE", "Relaistisch nach Tisch"},
                {"NO_UNSCRAMBLED_ROVER", """
                        Die Zusatzpaare spielen nicht durchgängig auf einer Achse.
                        Daher wird es keine getrennten Klassements für Nord-Süd und
                        Ost-West geben.
                        Um ein ausgewogenes Movement zu erhalten, ist es empfehlenswert,
                        {0, number} Scrambling-Runde(n) auszuwählen."""},
                {"PERMUTATE_BOARDSETS", "Boardsätze permutieren"},
                {"EXTRA_BOARDSET", "zusätzlicher Boardsatz"},
                {"LINKING_TABLE_OPTIONS_INFORMATION", """
                        Die Movements der Abteilungen passen nicht so zusammen, dass
                        die Paare am Verbindungstisch die gleichen Boards spielen sollten.
                        Es gibt zwei Möglichkeiten, dies zu korrigieren:
                        1. Die Boardsets einer Abteilung werden so vertauscht, dass es passt.
                        2. Am Verbindungstisch wird ein zusätzlicher Boardsatz gespielt."""},
                {"LINKING_TABLE_OPTIONS", "Optionen für Verbindungstische"},
                {"SCRAMBLE_ROUNDS_EXPLANATION", "Scramble-Runden: Die Sitzpaare spielen auf Ost-West."},
                {"NORTH_SOUTH_STAY", "Nord-Süd bleiben sitzen"},
                {"PAIR_STAYS", "Paar {0, number} bleibt sitzen"},
                {"DUPLICATED_BOARDS_IN_TRIANGLE_MATCH_TOOLTIP", """
                        Wenn diese Option ausgewählt wird, spielen die ersten beiden
                        Tische des Sandkastens die gleichen Boards wie das Hauptfeld.
                        Die Boards am dritten Sandkastentisch werden nur dort gespielt.
                        Bitte beachten Sie, dass die Boards am zweiten Sandkastentisch bereits
                        im Einsatz sind, bevor sie im Hauptfeld gespielt werden.
                        Wenn beim Wechsel eine Pause eingelegt wird, ist es empfehlenswert
                        die Segmente im Sandkasten zu splitten, um zu vermeiden, dass Boards
                        des Hauptfelds bereits vorher im Sandkasten gespielt werden."""},
                {"UNIFORM_BOARDNUMBERS_IN_TRIANGLE_MATCH_TOOLTIP", """
                        Bei Aktivierung werden an allen drei Tischen des Sandkastens
                        Boards mit den gleichen Nummern gespielt, die jedoch nicht
                        dupliziert werden. Achtung! Die Verwechslungsgefahr ist erhöht.
                        Es ist empfehlenswert, diese Option nicht zu aktivieren."""},
                {"SPLIT_SEGMENTS_IN_TRIANGLE_MATCH_TOOLTIP", """
                        Wenn die Segmente im Sandkasten gesplittet werden, spielt der
                        Sandkasten jeweils zwei Segmente mit halber Boardzahl, während
                        das Hauptfeld ein Segment spielt. Bei duplizierten Boards werden ggf.
                        an zwei Tischen des Sandkastens die gleichen Boards gespielt, die auch
                        gleichzeitig im Hauptfeld im Einsatz sind."""},
                {"PAIRS_CHANGE_DIRECTION_TOOLTIP", """
                        Es wird ein Wechselplan erstellt, der möglichst jedes Paar gegen
                        jeweils beide Gegnerpaare spielen lässt. Die Paare müssen hierfür
                        die Achsen wechseln. Ohne diese Option spielt ein Paar immer auf
                        Nord-Süd, das andere Paar stets auf Ost-West."""},
                {"PAIRS_CHANGE_DIRECTION_IN_TRIANGLE_MATCH_TOOLTIP", """
                        Es wird ein Wechselplan im Sandkasten erstellt, der möglichst jedes Paar
                        gegen jeweils beide Gegnerpaare spielen lässt. Die Paare müssen hierfür
                        die Achsen wechseln. Ohne diese Option spielt ein Paar immer auf Nord-Süd,
                        das andere Paar stets auf Ost-West."""},
                {"REUSE_BOARDS_TOOLTIP", """
                        Die Boards bleiben liegen und werden in der nächsten Runde wiederverwendet.
                        Anderenfalls werden die Boards nur in einem Match verwendet."""},
                {"REPLACE_PAIR_IN_ALL_LINEUPS", "Soll das Paar {0, number} auch in allen anderen Line-Ups ersetzt werden durch:\nPaar {1, number}: {2} ?"},
                {"REPLACE_PLACEHOLDER_IN_ALL_LINEUPS", "Soll der Platzhalter {0} auch in allen anderen Line-Ups ersetzt werden durch:\nPaar {1, number}: {2} ?"}};
    }

    //	respects -DResourceBundleClassLoader
    private static final ClassLoader classLoader() {
        // Once a loader has been stored, the property is not read again, so a later change to it
        // has no effect.
        if (classLoader != null) {
            return classLoader;
        }
        // This is a JVM system property, for example set with -DResourceBundleClassLoader=<fully
        // qualified class name>.
        String classLoaderProperty = System.getProperty("ResourceBundleClassLoader");

        // Only a set property leads to a stored loader. Both success and failure are cached below.
        if (classLoaderProperty != null) {
            try {
                // asSubclass throws ClassCastException when the named class is not a ClassLoader.
                // Class.forName throws ClassNotFoundException when the name cannot be found. Both
                // are caught below.
                Class<? extends ClassLoader> classLoaderClass = Class.forName(classLoaderProperty)
                        .asSubclass(ClassLoader.class);
                // The class needs an accessible no-argument constructor. Class.newInstance passes
                // on whatever that constructor throws, checked exceptions included, and the catch
                // below handles them. Errors such as ExceptionInInitializerError or LinkageError
                // are not Exceptions, so they propagate out of this method.
                classLoader = classLoaderClass.newInstance();
            } catch (Exception e) {
                // On any failure, this class's own loader is stored in its place. A bad property
                // value is therefore tried only once, and later calls return the fallback
                // silently.
                classLoader = Movements.class.getClassLoader();
            }
            // This returns either the configured loader or the cached fallback.
            return classLoader;
        }
        // Nothing is cached on this path, so a property set later is still picked up on the next
        // call.
        return Movements.class.getClassLoader();
    }

    /**
     * Null until formatter() first runs. After that, the same instance is returned on every call.
     */
    private static LocaleMessageFormatter formatter;

    /**
     * Lazily creates the shared formatter on first use and reuses it afterwards.
     */
    private static final LocaleMessageFormatter formatter() {
        // The only time an instance is created, since nothing else in this class ever assigns the
        // field.
        if (formatter == null) {
            formatter = new DefaultLocaleMessageFormatter();
        }
        return formatter;
    }
}

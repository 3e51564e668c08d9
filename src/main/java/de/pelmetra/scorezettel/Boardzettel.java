package de.pelmetra.scorezettel;

import de.pelmetra.bridge.Direction;
import de.pelmetra.bridge.Vulnerability;
import de.pelmetra.score.Score;
import de.pelmetra.score.SingleScore;
import de.pelmetra.score.Wertung;
import de.pelmetra.turnier.Boardserie;
import de.pelmetra.turnier.Gruppe;
import de.pelmetra.util.FixedDecimal;
import de.pelmetra.util.ProgressListener;

import java.util.List;
import java.util.Map;

/**
 * Scorezettel mit Boardinformationen. Dies kann tatsächlich ein Board oder nur eine Abteilung sein.
 *
 */
public interface Boardzettel extends Scorezettel {

  /**
   * Liefert die Gruppe, der dieses Board zugeordnet ist.
   *
   * @return Gruppe, der dieses Board zugeordnet ist
   */
  Gruppe getGruppe();

  /**
   * Liefert die Boardserie, der dieses Board zugeordnet ist.
   *
   * @return Boardserie, der dieses Board zugeordnet ist
   */
  Boardserie getBoardserie();

  /**
   * Liefert die Boardnummer.
   *
   * @return Boardnummer
   */
  int getNummer();

  /**
   * Registriert einen {@link BoardListener}.
   *
   * @param listener Listener
   */
  void addBoardListener(BoardListener listener);

  /**
   * Deregistriert einen {@link BoardListener}.
   *
   * @param listener Listener
   */
  void removeBoardListener(BoardListener listener);

  /**
   * Beginnt einen Bulk-Vorgang, d.h. ab jetzt ausgelöste {@link BoardEvent}s sollen gepuffert
   * werden. Die BoardEvents werden erst wieder ausgelöst, sobald {@link #endBulkOperation()}
   * aufgerufen wird.
   */
  void beginBulkOperation();

  /**
   * Beendet einen Bulk-Vorgang, d.h. ab jetzt sollen {@link BoardEvent}s direkt ausgelöst werden.
   * Alle BoardEvents, die sich während des Bulk-Vorgangs angesammelt haben, werden jetzt ausgelöst.
   */
  void endBulkOperation();

  /**
   * Fügt einen {@link ProgressListener} hinzu.
   *
   * @param listener Listener
   * @param tellInitialState {@code true} = Listener mit aktuellem Stand benachrichtigen
   */
  void addProgressListener(ProgressListener listener, boolean tellInitialState);

  /**
   * Entfernt einen {@link ProgressListener}.
   *
   * @param listener Listener
   */
  void removeProgressListener(ProgressListener listener);

  /**
   * Liefert alle Paarungen des Boardes.
   *
   * @return alle Paarungen
   */
  @Override
  List<Paarung> getPaarungen();

  /**
   * Liefert die Scoregruppe zu einer Paarung.
   *
   * @param paarung Paarung
   * @return Scoregruppe
   */
  int getScoregruppe(Paarung paarung);

  /**
   * Liefert die Anzahl der Scoregruppen.
   *
   * @return Anzahl der Scoregruppen
   */
  int getAnzahlScoregruppen();

  /**
   * Tauscht zwei Paarnummern im Board gegenseitig aus.
   *
   * @param paar1 erste Paarnummer
   * @param paar2 zweite Paarnummer
   */
  void tauschePaarnummern(int paar1, int paar2);

  /**
   * Ordnet das Paar der angegebenen Scoregruppe zu.
   *
   * @param paarung Paar
   * @param gruppe Gruppe
   */
  void setScoregruppe(Paarung paarung, int gruppe);

  /**
   * Wechselt die Scoregruppe des Paares.
   *
   * @param paarung Paar
   */
  void wechsleScoregruppe(Paarung paarung);

  /**
   * Setzt den Score für das angegebene Paar.
   *
   * @param paarung Paar
   * @param score Score
   */
  void setScore(Paarung paarung, Score score);

  /**
   * Setzt den Score für das angegebene Paar zurück.
   *
   * @param paarung Paar
   */
  void resetScore(Paarung paarung);

  /**
   * Setzt den Status des Scores bestätigt für das angegebene Paar.
   *
   * @param paarung Paar
   */
  void bestaetigeScore(Paarung paarung);

  /**
   * Setzt den Status des Scores kontrolliert für das angegebene Paar.
   *
   * @param paarung Paar
   */
  void checkScore(Paarung paarung);

  /**
   * Liefert zurück, ob für das angebene Paar getauschte Paarnummern vergeben wurden.
   *
   * @param paarnummer Paar
   * @return {@code true} = getauschte Paarnummern vergeben
   */
  boolean isGetauschtePaarnummer(int paarnummer);

  /**
   * Liefert, ob der Scorezettel ausgefüllt ist, d.h. alle Paare des Zettels haben ihr Ergebnis
   * gemeldet.
   *
   * @return {@code true} = alle Ergebnisse gemeldet
   */
  @Override
  boolean isCompleted();

  /**
   * Liefert das Paar mit der Paarnummer.
   *
   * @param paarnummer Paarnummer
   * @return Paar mit der angegebenen Paarnummer
   */
  Paarung getPaarung(int paarnummer);

  /**
   * Liefert den Score des angegebenen Paares.
   *
   * @param paarnummer Paar
   * @return Score des angegebenen Paares
   */
  SingleScore getScore(int paarnummer);

  /**
   * Liefert die Ergebnisse des Boards für das Team als Map.
   *
   * @return Ergebnisse der Gesamtheit des Boards je Team
   */
  Map<Integer, FixedDecimal> getTeamErgebnis();

  /**
   * Liefert die Ergebnisse des Boards für die Paare als Map.
   *
   * @return Ergebnisse je Paar
   */
  Map<Integer, Wertung> getPaarErgebnis();

  /**
   * Liefert die Gefahrenlage des Boards.
   *
   * @return Gefahrenlage
   */
  Vulnerability getGefahrenlage();

  /**
   * Setzt die Gefahrenlage auf dem Board.
   *
   * @param gefahrenlage Gefahrenlage
   */
  void setGefahrenlage(Vulnerability gefahrenlage);

  /**
   * Liefert den Teiler des Boards.
   *
   * @return Teiler des Boards
   */
  Direction getTeiler();

}

package de.pelmetra.verwaltung;

import de.pelmetra.PelmeTra;
import de.pelmetra.i18n.Messages;
import de.pelmetra.i18n.Players;
import de.pelmetra.i18n.Terms;
import de.pelmetra.logging.PelmeTraLogging;
import de.pelmetra.preferences.PelmeTraPreferences;
import de.pelmetra.turnier.Gruppe;
import de.pelmetra.turnier.Turnier;
import de.pelmetra.util.Utilities;
import de.pelmetra.util.concurrent.ProgressViewManager;
import de.pelmetra.util.generation.FileCodeWriter;
import de.pelmetra.util.generation.XMLCodeGenerator;
import de.pelmetra.util.swing.ApplicationFrame;
import de.pelmetra.xml.verwaltung.SpielerkarteiXMLFactory;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Level;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/** Spieler kartei */
public class Spielerkartei {

  /** File name of player register */
  private String fileName;

  /** Player list */
  private final Map<Spieler.Key, Spieler> spielerMap = new HashMap<>();

  /** Player map for competition number */
  private final Map<String, Spieler> verbandsnummerMap = new HashMap<>();

  /** Tandems */
  private final List<Partnerschaft> partnerschaften = new ArrayList<>();

  /** List of change listeners */
  private final List<ChangeListener> changeListenerList = new CopyOnWriteArrayList<>();

  /** change event */
  private final ChangeEvent event = new ChangeEvent(this);

  /** During bulk loading, listener had not to be notified */
  private boolean bulkMode;

  /** Next number for auto generated club member numbers */
  private transient int nextAutoNr = 1;

  /** Default constructor */
  public Spielerkartei() {}

  /** @param spieler the given Spieler */
  public Spielerkartei(final Collection<? extends Spieler> spieler) {
    if (spieler != null) {
      for (Spieler s : spieler) {
        _addSpieler(s);
      }
    }
  }

  /**
   * Sets the file name
   *
   * @param fileName the file name
   */
  public void setFileName(final String fileName) {
    this.fileName = fileName;
  }

  /** @return the File */
  public String getFileName() {
    return fileName;
  }

  /**
   * Adds spieler
   *
   * @param spieler the swimmer
   * @return true if not belonging to the card file before
   */
  public boolean addSpieler(final Spieler spieler) {
    assert spieler != null;
    String nr = spieler.getNummer();
    // Precondition: the number is not held by another player. An empty number never counts as
    // taken.
    assert !isNummerVergeben(nr) : nr;

    // The number is assigned only after a successful insert, and before the event fires, so
    // listeners see the final number.
    if (_addSpieler(spieler)) {
      if (Utilities.isEmptyString(nr) && PelmeTraPreferences.isAutomatischeSpielernummern()) {
        spieler.setNummer(getNextNummer());
      }
      fireChanged();
      return true;
    }
    return false;
  }

  /**
   * Adds spieler WITHOUT fire event
   *
   * @param spieler the swimmer
   * @return true if not belonging to the card file before
   */
  private boolean _addSpieler(final Spieler spieler) {
    if (spieler == null) {
      return false;
    }
    Spieler.Key key = spieler.getKey();
    // A duplicate key is rejected. A player without a key gets a fresh one before it is stored.
    if (spielerMap.containsKey(key)) {
      return false;
    }
    if (key == null) {
      spieler.setKey(Spieler.createKey());
      key = spieler.getKey();
    }
    spielerMap.put(key, spieler);

    /* insert into competition number map */
    String verbandsnummer = spieler.getVerbandsnummer();
    // Only non-empty association numbers are indexed. A later player with the same number replaces
    // the earlier mapping.
    if (!verbandsnummer.isEmpty()) {
      verbandsnummerMap.put(verbandsnummer, spieler);
    }
    return true;
  }

  /** Notification that player data have been updated */
  public void updated(final Spieler spieler, final boolean updateMitglied) {

    Spieler.Key key = spieler.getKey();
    // Only the instance actually held under this key may touch the index; a copy carrying the same
    // key is ignored.
    if (spielerMap.get(key) == spieler) {

      /* Insert or update competition number for quick access */
      String verbandsnummer = spieler.getVerbandsnummer();
      if (verbandsnummer.isEmpty()) {
        // Removes this player's entry under its old number, so each player appears at most once in
        // the index.
        verbandsnummerMap.values().remove(spieler);
      } else if (verbandsnummerMap.get(verbandsnummer) != spieler) {
        verbandsnummerMap.values().remove(spieler);
        verbandsnummerMap.put(verbandsnummer, spieler);
      }

      /* Player from card file must have a link to club member row */
      if (updateMitglied) {
        Mitglied mitglied = spieler.getMitglied();
        if (mitglied != null) {
          mitglied.updateFrom(spieler);
        }
      }
    }
  }

  /**
   * Get player for a given key
   *
   * @param key the key
   * @return swimmer
   */
  public Spieler getSpieler(final Spieler.Key key) {
    return spielerMap.get(key);
  }

  /**
   * Get player for a given display name
   *
   * @param darstellung the display name
   * @return the corresponding Spieler
   */
  private Spieler getSpielerFuerDarstellung(final String darstellung) {
    for (Spieler s : spielerMap.values()) {
      if (s.getDarstellung().equalsIgnoreCase(darstellung)) {
        return s;
      }
    }
    return null;
  }

  /**
   * Get player for a given display name
   *
   * @param darstellung the display name
   * @return the corresponding Spieler
   */
  public Spieler getSpieler(final String darstellung) {

    Spieler s = getSpielerFuerDarstellung(darstellung);
    if (s != null) {
      return s;
    }
    return Spieler.getIdentischenSpieler(spielerMap.values(), new Spieler(darstellung));
  }

  /**
   * Return swimmer equals to given one, if in swimmer card file
   *
   * @param spieler the swimmer to search for
   * @param mitVerbandskartei true, wenn auch in der Verbandskartei gesucht werden soll
   * @return if contained in card file, return equal instance, otherwise null
   */
  public Spieler getSpieler(final Spieler spieler, final boolean mitVerbandskartei) {

    /* ids available? */
    if (spieler.getKey() != null) {
      // Lookup order is key, then exact display name with identity check, then content match, then
      // the association card file.
      Spieler s = getSpieler(spieler.getKey());
      if (s != null) {
        return s;
      }
    }

    /* direct search for given player name */
    Spieler s = getSpielerFuerDarstellung(spieler.getDarstellung());
    if (s != null && s.isIdentisch(spieler)) {
      return s;
    }

    /* search for equal swimmer */
    s = Spieler.getIdentischenSpieler(spielerMap.values(), spieler);

    /* look in association card file? */
    if (mitVerbandskartei && s == null) {
      Verbandskartei verbandskartei = PelmeTra.getDefaultVerbandskartei();
      s = verbandskartei.getSpieler(spieler);
      if (s != null) {
        // An association hit is mapped back to this card file's instance if one exists. The false
        // flag keeps the recursion to one level, and without a match the association instance
        // itself is returned.
        Spieler s1 = getSpieler(s, false);
        if (s1 != null) {
          s = s1;
        }
      }
    }
    return s;
  }

  /**
   * Determine next free auto number
   *
   * @return next auto number, e.g. "1"
   */
  public String getNextNummer() {
    // The counter only moves up, so numbers freed below it are not reused, and a number is not
    // reserved until it is set. With players "1", "2" and "3", the first call returns "4", and
    // repeating it without assigning returns "4" again.
    while (getSpielerFuerNummer(Integer.toString(nextAutoNr)) != null) {
      nextAutoNr++;
    }
    return Integer.toString(nextAutoNr);
  }

  /**
   * Returns the player for the given member number
   *
   * @param nummer the member number
   * @return the swimmer belonging to the member number
   */
  public Spieler getSpielerFuerNummer(final String nummer) {
    if (!Utilities.isEmptyString(nummer)) {
      for (Spieler s : spielerMap.values()) {
        if (nummer.equals(s.getNummer())) {
          return s;
        }
      }
    }
    return null;
  }

  /**
   * Returns the player for the given competition number
   *
   * @param nummer the competition number
   * @return the swimmer belonging to the competition number
   */
  public Spieler getSpielerFuerVerbandsnummer(final String nummer) {
    if (nummer != null && !nummer.isEmpty()) {
      Spieler spieler = verbandsnummerMap.get(nummer);
      if (spieler != null) {
        // An index entry must match the player's current number. A mismatch means the number
        // changed without a call to updated(); the assertion flags it, and otherwise null is
        // returned.
        if (nummer.equals(spieler.getVerbandsnummer())) {
          return spieler;
        }
        assert false;
      }
    }
    return null;
  }

  /**
   * Adapt player
   *
   * @param spieler player to adapt
   * @return corresponding Spieler object, if adapt was successfully, otherwise spieler
   */
  public Spieler adaptSpieler(final Spieler spieler) {

    /* search possible equal player */
    Spieler s = getSpieler(spieler, true);

    /* adapt, if found one */
    if (s != null) {
      // The stored instance is returned as is only if it looks the same and taking it would not
      // drop an association number the parameter carries. Otherwise the merge works on a clone so
      // the caller's object stays unchanged.
      if (s.equalsPresentation(spieler)
          && (!s.getVerbandsnummer().isEmpty() || spieler.getVerbandsnummer().isEmpty())) {
        return s;
      }

      /* clone because do no manipulate parameter */
      return adaptSpieler(spieler.clone(), s);
    }
    return spieler;
  }

  /**
   * Get corresponding swimmer object for display name
   *
   * @param darstellung display name
   * @return swimmer
   */
  public Spieler adaptSpieler(final String darstellung) {
    Spieler s = getSpieler(darstellung);
    if (s == null) {

      /* search in association card file */
      Verbandskartei verbandskartei = PelmeTra.getDefaultVerbandskartei();
      s = verbandskartei.getSpieler(darstellung);
      if (s != null) {
        Spieler s1 = getSpieler(s, false);
        if (s1 != null) {
          s = s1;
        }
      }
    }

    /* new Spieler */
    Spieler spieler = new Spieler(darstellung);
    if (s != null) {
      // A differing display name yields a new player merged with the found data; otherwise the
      // found instance is returned.
      if (!s.getDarstellung().equalsIgnoreCase(darstellung) && !s.equalsPresentation(spieler)) {
        return adaptSpieler(spieler, s);
      }
      return s;
    }
    return spieler;
  }

  /**
   * Adapt swimmer
   *
   * @param spieler the swimmer
   * @param vorlage the card file swimmer
   * @return adapted swimmer
   */
  @SuppressWarnings("PMD.AvoidReassigningParameters")
  private Spieler adaptSpieler(Spieler spieler, final Spieler vorlage) {

    /* look after carnet */
    if (spieler.getVerbandsnummer().isEmpty()) {
      spieler.setVerbandsnummer(vorlage.getVerbandsnummer());
    }
    // The member number and point-collector flag always come from the template. The association
    // number, club and public name come from it only when missing here.
    spieler.setNummer(vorlage.getNummer());
    spieler.setPunktesammler(vorlage.isPunktesammler());
    if (vorlage.getGeschlecht() != null) {
      spieler.setGeschlecht(vorlage.getGeschlecht());
    }
    if (spieler.getClub().isEmpty()) {
      spieler.setClub(vorlage.getClub());
    }
    if (spieler.getOeffentlicherName().isEmpty()) {
      spieler.setOeffentlicherName(vorlage.getOeffentlicherName());
    }

    /* same id */
    spieler.setKey(vorlage.getKey());

    /* look for missing data only */
    if (spieler.getNachname().isEmpty() && spieler.getVorname().isEmpty()) {
      spieler.setNachname(vorlage.getNachname());
      spieler.setVorname(vorlage.getVorname());
      spieler.setGrad(vorlage.getGrad());
      spieler.setZusatz(vorlage.getZusatz());
      spieler.setZusatzIstAnrede(vorlage.zusatzIstAnrede());
    }

    /* on identical name, adapt first name if shorter */
    if (spieler.getNachname().equalsIgnoreCase(vorlage.getNachname())) {
      spieler.setVornamenModus(vorlage.getVornamenModus());
      String spielerVorname = spieler.getVorname();
      String vorlageVorname = vorlage.getVorname();
      // A first name is lengthened only to the template's, for example "H." to "Hans", and only if
      // it is empty or matchesRespectAbbreviation accepts the pair.
      if (spielerVorname.length() < vorlageVorname.length()) {
        if (spielerVorname.isEmpty()
            || SpielerParser.matchesRespectAbbreviation(spielerVorname, vorlageVorname)) {
          spieler.setVorname(vorlageVorname);
        }
      }
    }

    /* If both have additions, there is no adoption */
    if (spieler.getZusatz().isEmpty() && vorlage.getZusatz().isEmpty()) {
      // The salutation flag is taken only when neither side has an addition.
      spieler.setZusatzIstAnrede(vorlage.zusatzIstAnrede());
    }
    return spieler;
  }

  /**
   * Update spieler
   *
   * @param spieler the swimmer
   * @return true if matching player found
   */
  public boolean updateSpieler(final Spieler spieler) {

    /* Spieler finden */
    Spieler s = getSpieler(spieler, false);
    if (s == null) {
      return false;
    }
    // Names, grade and addition are always overwritten, even with empty values. The other fields
    // change only when the input provides them.
    s.setNachname(spieler.getNachname());
    s.setVorname(spieler.getVorname());
    s.setGrad(spieler.getGrad());
    s.setZusatz(spieler.getZusatz());
    s.setZusatzIstAnrede(spieler.zusatzIstAnrede());
    if (spieler.getGeschlecht() != null) {
      s.setGeschlecht(spieler.getGeschlecht());
    }
    if (!spieler.getClub().isEmpty()) {
      s.setClub(spieler.getClub());
    }
    if (!spieler.getOeffentlicherName().isEmpty()) {
      s.setOeffentlicherName(spieler.getOeffentlicherName());
    }
    if (!spieler.getVerbandsnummer().isEmpty()) {
      s.setVerbandsnummer(spieler.getVerbandsnummer());
    }
    if (!spieler.getNummer().isEmpty() && !spieler.getNummer().equals(s.getNummer())) {
      // A new member number is applied only if no other player uses it.
      if (!isNummerVergeben(spieler.getNummer())) {
        s.setNummer(spieler.getNummer());
      }
    }
    return true;
  }

  /**
   * Löscht einen Spieler
   *
   * @param spieler der Spieler, der gelöscht werden soll
   * @return true, wenn der Spieler in der Kartei enthalten war
   */
  public boolean removeSpieler(final Spieler spieler) {
    Spieler s = spielerMap.remove(spieler.getKey());
    if (s != null) {
      // Partnerships involving the removed player are dropped with it.
      for (Iterator<Partnerschaft> iter = partnerschaften.iterator(); iter.hasNext(); ) {
        Partnerschaft p = iter.next();
        if (p.getSpieler1().equals(s) || p.getSpieler2().equals(s)) {
          iter.remove();
        }
      }
      // The passed instance loses its key, so adding it again creates a fresh one.
      spieler.setKey(null);

      // delete from competition no mapping to
      String verbandsnummer = s.getVerbandsnummer();
      // The index entry is removed only if it still points to this player, so another player
      // mapped under that number keeps its entry.
      if (verbandsnummer != null && s.equals(verbandsnummerMap.get(verbandsnummer))) {
        verbandsnummerMap.remove(verbandsnummer);
      }

      fireChanged();
      return true;
    }
    return false;
  }

  /**
   * Ist die Spielernummer bereits vergeben?
   *
   * @param nr die Spielernummer, die abgefragt wird
   * @return true, wenn die Nummer bereits vergeben ist
   */
  public boolean isNummerVergeben(final String nr) {
    if (getSpielerFuerNummer(nr) != null) {
      return true;
    }
    return false;
  }

  /**
   * Ist der Spieler bereits in der Kartei enthalten?
   *
   * @param spieler der Spieler
   * @return true, wenn der Spieler in der Kartei enthalten ist
   */
  public boolean containsSpieler(final Spieler spieler) {
    if (spieler != null && spielerMap.containsKey(spieler.getKey())) {
      return true;
    }
    return false;
  }

  /**
   * Fügt eine neue Partnerschaft hinzu, wenn die Spieler noch nicht in einer Partnerschaft sind
   *
   * @param s1 der erste Spieler
   * @param s2 der zweite Spieler
   * @return true, wenn diese Partnerschaft noch nicht in der Kartei enthalten war
   */
  public boolean addPartnerschaft(final Spieler s1, final Spieler s2) {
    // Null players or two identical players never form a partnership.
    if (s1 == null || s2 == null || Spieler.areIdentisch(s1, s2)) {
      return false;
    }
    return addPartnerschaft(new Partnerschaft(s1, s2));
  }

  /**
   * Fügt eine neue Partnerschaft hinzu, wenn die Spieler noch nicht in einer Partnerschaft sind
   *
   * @return true, wenn diese Partnerschaft noch nicht in der Kartei enthalten war
   */
  public boolean addPartnerschaft(final Partnerschaft p) {
    assert containsSpieler(p.getSpieler1()) && containsSpieler(p.getSpieler2());
    if (partnerschaften.contains(p)) {
      return false;
    }
    partnerschaften.add(p);
    fireChanged();
    return true;
  }

  /**
   * Erzeugt (evtl. eine neue) Partnerschaft aus den gegebenen Schlüsseln, wenn diese Schlüssel
   * existieren
   *
   * @param key1 der Schlüssel zum ersten Spieler
   * @param key2 der Schlüssel zum zweiten Spieler
   * @return neu erzeugte Partnerschaft, null, wenn einer Schlüssel nicht existiert
   */
  public Partnerschaft createPartnerschaft(final Spieler.Key key1, final Spieler.Key key2) {
    Spieler s1 = spielerMap.get(key1);
    Spieler s2 = spielerMap.get(key2);
    if (s1 != null && s2 != null) {
      // Returns the new object even when an equal partnership was already stored; the stored one
      // stays in the list.
      Partnerschaft p = new Partnerschaft(s1, s2);
      addPartnerschaft(p);
      return p;
    }
    return null;
  }

  /**
   * Löscht eine Partnerschaft aus der Kartei
   *
   * @param s1 der erste Spieler
   * @param s2 der zweite Spieler
   * @return true, wenn die Partnerschaft gelöscht wurde
   */
  public boolean removePartnerschaft(final Spieler s1, final Spieler s2) {
    Partnerschaft p = new Partnerschaft(s1, s2);
    if (partnerschaften.remove(p)) {
      fireChanged();
      return true;
    }
    return false;
  }

  /**
   * Ist eine Partnerschaft bereits in der Kartei enthalten?
   *
   * @param s1 der erste Spieler
   * @param s2 der zweite Spieler
   * @return true, wenn diese Partnerschaft schon in der Kartei enthalten war
   */
  public boolean containsPartnerschaft(final Spieler s1, final Spieler s2) {
    Partnerschaft p = new Partnerschaft(s1, s2);
    return partnerschaften.contains(p);
  }

  /**
   * Gibt die Spieler zurück, mit denen dieser Spieler gemäß der Kartei eine Partnerschaft hat.
   *
   * @param s der Spieler
   * @return die Partner des Spielers
   */
  public List<Spieler> getPartner(final Spieler s) {
    List<Spieler> partnerListe = new ArrayList<>();
    for (Partnerschaft p : partnerschaften) {
      Spieler partner = p.getPartner(s);
      if (partner != null) {
        partnerListe.add(partner);
      }
    }
    return partnerListe;
  }

  /**
   * Übernimmt die Partnerschaften aus einem Turnier
   *
   * @param turnier das Turnier
   */
  public void uebernehmePartnerschaften(final Turnier turnier) {
    // The boolean flag suppresses per-add events and does not nest. The finally block always
    // resets it and sends exactly one event, even on an exception or when nothing was added.
    bulkMode = true;
    try {
      for (Gruppe g : turnier.getGruppen()) {
        for (Partnerschaft p : g.getPartnerschaften()) {
          if (containsSpieler(p.getSpieler1()) && containsSpieler(p.getSpieler2())) {
            addPartnerschaft(p);
          }
        }
      }
    } finally {
      bulkMode = false;
      fireChanged();
    }
  }

  /** @return Liste der Spieler */
  public Collection<Spieler> getSpieler() {
    // Read-only live view; later changes to the card file show through.
    return Collections.unmodifiableCollection(spielerMap.values());
  }

  /** @return Liste der Partnerschaften */
  public List<Partnerschaft> getPartnerschaften() {
    return Collections.unmodifiableList(partnerschaften);
  }

  /**
   * Fügt einen ChangeListener hinzu
   *
   * @param listener der neue listener
   */
  public void addChangeListener(final ChangeListener listener) {
    // Adding the same listener twice registers it only once.
    if (!changeListenerList.contains(listener)) {
      changeListenerList.add(listener);
    }
  }

  /** Entfernt einen ChangeListener */
  public void removeChangeListener(final ChangeListener listener) {
    changeListenerList.remove(listener);
  }

  /** Event mitteilen, dass sich die Kartei geändert hat */
  private void fireChanged() {
    if (!bulkMode) {
      // The copy-on-write list lets listeners unregister during notification. All calls share one
      // event instance.
      for (ChangeListener listener : changeListenerList) {
        listener.stateChanged(event);
      }
    }
  }

  /**
   * Stores the card file in XML format
   *
   * @return true, if saved, false, if no save was necessary
   * @throws IOException when an I/O error occurs.
   */
  public boolean speichern() throws IOException {
    boolean busy = ApplicationFrame.showBusy();
    try {
      // write xml
      ProgressViewManager.setDetailText(Players.SAVING_PLAYER_REGISTER_IN_PROGRESS() + "...");
      String karteiFileName = getFileName();
      File karteiFile = new File(PelmeTra.getVerwaltungDir(), karteiFileName);
      FileCodeWriter fcw = new FileCodeWriter(karteiFile);
      fcw.setBackupCopy(true);
      XMLCodeGenerator cg = new XMLCodeGenerator(fcw);
      SpielerkarteiXMLFactory.writeXML(cg, this);
      cg.done();
      int status = fcw.writeFile();

      PelmeTraLogging.getLogger().info("Player register saved: " + karteiFile.getAbsolutePath());
      // A zero status from writeFile is reported as no save needed.
      return status != 0;
    } finally {
      // Idle is restored only if this call switched to busy, which keeps nested calls intact.
      if (busy) {
        ApplicationFrame.showIdle();
      }
    }
  }

  /**
   * Stores the card file. Exception handling if error occurs
   *
   * @param meldungsModus 1=Show success message only if modified,
   *     2=Show success message always, 0=no message
   * @return true, if saved
   */
  public boolean speichern(final int meldungsModus) {
    try {
      boolean modified = speichern();
      // && binds tighter than ||: mode 2 always reports, mode 1 only after a write, any other
      // value never.
      if (meldungsModus == 2 || meldungsModus == 1 && modified) {
        PelmeTra.showInfo(Players.PLAYER_REGISTER_SAVED()
            + "\n"
            + Terms.FILE()
            + ": "
            + getFileName()
            + "\n"
            + Terms.DIRECTORY()
            + ": "
            + PelmeTra.getVerwaltungDir());
      }
      return true;
    } catch (Exception e) {
      // Any exception, including runtime ones, is logged, shown and turned into false.
      PelmeTraLogging.getLogger()
          .log(Level.SEVERE, "Error at save player register: " + getFileName(), e);
      PelmeTra.showError(Messages.FILE_SAVE_ERROR(), e);
      return false;
    }
  }
}

package de.pelmetra.verwaltung;

import de.pelmetra.PelmeTra;
import de.pelmetra.i18n.Terms;
import de.pelmetra.locale.Sprache;
import de.pelmetra.util.Utilities;

import java.text.Collator;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * Datenobjekt für die Mitgliederkartei.
 */
public class Mitglied implements Comparable<Mitglied>
{
   /** Comparator für die Sortierung von Mitgliedern. */
   private static Comparator<Mitglied> mitgliedComparator;
   /** Karteiobjekt, bei dem das Mitglied hinterlegt ist. */
   private final Mitgliederkartei kartei;
   /** Schlüssel für den Spieler. */
   private Spieler.Key key;
   /**
    * Nachname. (Pflichtfeld, aber ist evtl. leer am Anfang beim Anlegen eines
    * neuen Objektes.)
    */
   private String nachname;
   /** Vorname. */
   private String vorname;
   /** Akademischer Grad präfix (optional). */
   private String grad;
   /** Zusatz. (Enthält evtl. weitere gewünschte Namenszusätze wie de, etc.) */
   private String zusatz;
   /** Soll der Zusatz als Anredepräfix genutzt werden? */
   private boolean zusatzIstAnrede;
   /**
    * Geschlecht. Entspricht dem Anredepräfix, welches entsprechend unterschiedlich
    * gesetzt werden soll.
    */
   private Geschlecht geschlecht;
   /** Verbandsnummer. */
   private String verbandsnummer;
   /** Straße mit Hausnummer. */
   private String strasseHnr;
   /** Postleitzahl. */
   private String plz;
   /** Wohnort. */
   private String wohnort;
   /** Telefon. */
   private String telefon;
   /** E-Mail-Adresse. */
   private String eMail;
   /** Sammler von Meisterschaftspunkten? */
   private boolean mpSammler;
   /** Ist das Mitglied ein 'Erstmitglied'? */
   private boolean erstmitglied;
   /** Geburtsdatum. */
   private Date geburtsdatum;
   /** Eintrittsdatum. */
   private Date eintrittsdatum;
   /** Austrittsdatum. */
   private Date austrittsdatum;
   /** Werte der freien Felder. */
   private final Map<String, Object> freieFelder = new HashMap<>();

   /**
    * Anlegen eines neuen Mitglieds.
    *
    * @param kartei Karteiobjekt.
    * @param key Schlüssel für den Spieler.
    * @param nachname Nachname.
    * @param vorname Vorname.
    * @param grad Akademischer Grad.
    * @param zusatz Zusatz.
    * @param zusatzIstAnrede Ist der Zusatz eine Anrede?
    * @param geschlecht Geschlecht.
    * @param verbandsnummer Verbandsnummer.
    * @param geburtsdatum Geburtsdatum.
    * @param eintrittsdatum Eintrittsdatum.
    * @param austrittsdatum Austrittsdatum.
    * @param erstmitglied Ist ein Erstmitglied?
    * @param mpSammler Punktesammler?
    * @param strasseHnr Straße/Hausnummer.
    * @param plz Postleitzahl.
    * @param wohnort Wohnort.
    * @param telefon Telefon.
    * @param eMail E-Mail-Adresse.
    * @param freieFelder Schlüssel/Wert Paare der freien Felder.
    *
    * @see #Mitglied(Mitgliederkartei, Spieler)
    * @see #Mitglied(Mitgliederkartei)
    */
   public Mitglied(final Mitgliederkartei kartei, final Spieler.Key key, final String nachname, final String vorname, final String grad, final String zusatz,
         final boolean zusatzIstAnrede, final Geschlecht geschlecht, final String verbandsnummer, final Date geburtsdatum, final Date eintrittsdatum,
         final Date austrittsdatum, final boolean erstmitglied, final boolean mpSammler,
         final String strasseHnr, final String plz, final String wohnort, final String telefon, final String eMail, final Map<String, Object> freieFelder)
   {
      this.key = key;
      this.nachname = nachname;
      this.vorname = vorname;
      this.grad = grad;
      this.zusatz = zusatz;
      this.zusatzIstAnrede = zusatzIstAnrede;
      this.geschlecht = geschlecht;
      this.verbandsnummer = verbandsnummer;
      this.strasseHnr = strasseHnr;
      this.plz = plz;
      this.wohnort = wohnort;
      this.telefon = telefon;
      this.eMail = eMail;
      // This goes through the setter so that an obligatory preset replaces the passed value.
      setPunktesammler(mpSammler);
      this.erstmitglied = erstmitglied;
      this.geburtsdatum = geburtsdatum;
      this.eintrittsdatum = eintrittsdatum;
      this.austrittsdatum = austrittsdatum;
      // The map is copied, so the caller's map may be changed later. It must not be null.
      this.freieFelder.putAll(freieFelder);
      this.kartei = kartei;
      // The member is registered before updateSpieler, so that the setKey(null) there is reported
      // to a kartei that already contains it. kartei must not be null.
      kartei.addMitglied(this);
      updateSpieler();
      // When no key is given, a player from the default Spielerkartei is adopted if names, Grad,
      // zusatzIstAnrede, gender and Verbandsnummer match. Zusatz is not compared here.
      if (this.key == null)
      {
         // eventuell gibt es bereits einen passenden Spieler:
         for (final Spieler s : PelmeTra.getDefaultSpielerkartei().getSpieler())
         {
            // Vergleiche Personendaten:
            if (!Objects.equals(s.getNachname(), getNachname()) || !Objects.equals(s.getVorname(), getVorname()) ||
                  !Objects.equals(s.getGrad(), getGrad()) || s.zusatzIstAnrede() != zusatzIstAnrede() ||
                  !Objects.equals(s.getGeschlecht(), getGeschlecht()) || !Objects.equals(s.getVerbandsnummer(), getVerbandsnummer()))
               continue;
            // Personendaten stimmen überein -> vermutl. dieselbe Person.
            // -> sollte noch nicht zu einem anderen Mitglied zugeordnet sein:
            if (kartei.getMitglied(s.getKey()) != null)
               continue;
            // wir gehen jetzt mal von Identität aus...
            // setze einfach den Schlüssel auf denjenigen im Spieler:
            setKey(s.getKey());
            // überschreibe Spieler-Daten mit diesen Daten:
            s.updateFrom(this);
            // Only the first suitable player is linked, and its data is overwritten by this
            // member's.
            return;
         }
      }
   }

   /**
    * Anlegen eines neuen Mitglieds, welches vom bereits vorhandenen Spieler
    * stammt. Die Verknüpfung geschieht mit dem Schlüssel.
    *
    * @param k Karteiobjekt.
    * @param spieler Der Spieler in der Spielerkartei.
    *
    * @see #Mitglied(Mitgliederkartei)
    * @see #Mitglied(Mitgliederkartei, Spieler.Key, String, String, String,
    *      String, boolean, Geschlecht, String, Date, Date, Date, boolean, boolean,
    *      String, String, String, String, String, Map)
    */
   public Mitglied(final Mitgliederkartei k, final Spieler spieler)
   {
      // kartei is still null during this call, so setKey does not notify any kartei; addMitglied
      // then registers the member with the key already set.
      this.updateFrom(spieler);
      this.kartei = k;
      k.addMitglied(this);
   }

   /**
    * Anlegen eines neuen Mitglieds, ohne dass bereits Daten vorliegen.
    *
    * @see #Mitglied(Mitgliederkartei, Spieler)
    * @see #Mitglied(Mitgliederkartei, Spieler.Key, String, String, String, String,
    *      boolean, Geschlecht, String, Date, Date, Date, boolean, boolean, String,
    *      String, String, String, String, Map)
    */
   public Mitglied(final Mitgliederkartei k)
   {
      /*
       * Nachname ist ein Pflichtfeld, darum setzte hier schon mind. Platzhalter-Wert:
       */
      nachname = "***" + Terms.NEW_().toUpperCase() + "***";
      // No key is set, so the new member is not linked to any player.
      this.kartei = k;
      /*
       * Vorbelegung für Punktesammler:
       */
      mpSammler = Spieler.getVoreinstellungMPSammler();
      k.addMitglied(this);
   }

   /**
    * Aktualisiert die Daten aus dem Spieler, ohne aber die Werte der freien Felder
    * zu verändern.
    *
    * @param spieler Der Spieler, aus welchem die Daten genommen werden.
    */
   public void updateFrom(final Spieler spieler)
   {
      // Address, dates, Erstmitglied and free fields are left unchanged. mpSammler is assigned
      // directly, so an obligatory preset is not applied here.
      setKey(spieler.getKey());
      nachname = spieler.getNachname();
      vorname = spieler.getVorname();
      grad = spieler.getGrad();
      zusatz = spieler.getZusatz();
      zusatzIstAnrede = spieler.zusatzIstAnrede();
      geschlecht = spieler.getGeschlecht();
      verbandsnummer = spieler.getVerbandsnummer();
      mpSammler = spieler.isPunktesammler();
   }

   /**
    * Aktualisiert die Spielerdaten mit den Daten des Mitglieds.
    *
    * @param spieler Zu aktualisierter Spieler.
    * @param spielerkartei Spielerkartei, welche den Spieler enthält.
    */
   public void updateSpieler(final Spieler spieler, final Spielerkartei spielerkartei)
   {
      // The key check only runs with assertions enabled.
      assert Objects.equals(spieler.getKey(), getKey());
      spieler.updateFrom(this);
   }

   /**
    * Aktualisiert das verknüpfte Spielerobjekt, falls ein verknüpftes Objekt
    * existiert; sonst wird der Schlüssel entfernt.
    */
   private void updateSpieler()
   {
      // A key whose player is no longer in the default Spielerkartei is dropped here.
      final Spieler spieler = getSpieler();
      if (spieler != null)
         spieler.updateFrom(this);
      else
         setKey(null);
   }

   /**
    * @return Das verknüpfte Spielerobjekt oder <code>null</code>.
    */
   public Spieler getSpieler()
   {
      if (key != null)
         return PelmeTra.getDefaultSpielerkartei().getSpieler(key);
      return null;
   }

   /**
    * @return Das Karteiobjekt, bei dem das Mitglied hinterlegt ist.
    */
   public Mitgliederkartei getMitgliederkartei()
   {
      return kartei;
   }

   /**
    * @return Der Schlüssel des Mitgliedobjektes.
    */
   public Spieler.Key getKey()
   {
      return key;
   }

   /**
    * Setzt den Schlüssel für das Mitglied und meldet die Änderung an die Kartei.
    *
    * @param k Neuer Schlüssel.
    */
   public void setKey(final Spieler.Key k)
   {
      final Spieler.Key oldKey = key;
      key = k;
      // The kartei is told about the change even when the old and new keys are equal.
      if (kartei != null)
         kartei.updateKey(oldKey, key, this);
   }

   /**
    * @return Nachname.
    */
   public String getNachname()
   {
      // Getters of text fields return "" instead of null.
      return (nachname != null ? nachname : "");
   }

   public void setNachname(String n)
   {
      // Name setters trim the input and treat null as "". The linked player is updated only when
      // the value actually changes.
      n = (n != null ? n.trim() : "");
      if (!n.equals(nachname))
      {
         nachname = n;
         updateSpieler();
      }
   }

   /**
    * @return Vorname.
    */
   public String getVorname()
   {
      return (vorname != null ? vorname : "");
   }

   public void setVorname(String v)
   {
      v = (v != null ? v.trim() : "");
      if (!v.equals(vorname))
      {
         vorname = v;
         updateSpieler();
      }
   }

   /**
    * @return Akademischer Grad
    */
   public String getGrad()
   {
      return (grad != null ? grad : "");
   }

   public void setGrad(String g)
   {
      g = (g != null ? g.trim() : "");
      if (!g.equals(grad))
      {
         grad = g;
         updateSpieler();
      }
   }

   /**
    * @return Zusatz.
    */
   public String getZusatz()
   {
      return (zusatz != null ? zusatz : "");
   }

   public void setZusatz(String zus)
   {
      zus = (zus != null ? zus.trim() : "");
      if (!zus.equals(zusatz))
      {
         zusatz = zus;
         updateSpieler();
      }
   }

   /**
    * @return Ist der Namenszusatz eine Anredeform?
    */
   public boolean zusatzIstAnrede()
   {
      return zusatzIstAnrede;
   }

   public void setZusatzIstAnrede(final boolean a)
   {
      if (zusatzIstAnrede != a)
      {
         zusatzIstAnrede = a;
         updateSpieler();
      }
   }

   /**
    * @return Geschlecht. Bedingt die Namensform in der Anrede.
    */
   public Geschlecht getGeschlecht()
   {
      return geschlecht;
   }

   public void setGeschlecht(final Geschlecht g)
   {
      // Reference comparison is enough for enum values. Null is allowed.
      if (g != this.geschlecht)
      {
         this.geschlecht = g;
         updateSpieler();
      }
   }

   /**
    * @return Verbandsnummer.
    */
   public String getVerbandsnummer()
   {
      return (verbandsnummer != null ? verbandsnummer : "");
   }

   public void setVerbandsnummer(String nr)
   {
      nr = (nr != null ? nr.trim() : "");
      if (!nr.equals(verbandsnummer))
      {
         verbandsnummer = nr;
         updateSpieler();
      }
   }

   /**
    * @return Ist das Mitglied ein Sammler von Meisterschaftspunkten?
    */
   public boolean isPunktesammler()
   {
      return mpSammler;
   }

   /**
    * Soll das Mitglied Meisterschaftspunkte sammeln?
    *
    * @param m
    */
   public void setPunktesammler(boolean m)
   {
      // Falls ein obligatorischer Wert vorgegeben ist:
      final Boolean obligatorisch = Spieler.getObligatorischerWertMPSammler();
      // An obligatory value overrides the argument, so the stored value can differ from what was
      // passed.
      if (obligatorisch != null)
      {
         // erzwinge obligatorischen Wert:
         m = obligatorisch;
      }
      if (mpSammler != m)
      {
         mpSammler = m;
         updateSpieler();
      }
   }

   /**
    * @return Geburtsdatum.
    */
   public Date getGeburtsdatum()
   {
      return geburtsdatum;
   }

   public void setGeburtsdatum(final Date d)
   {
      // Dates, address, phone and e-mail are not passed on to the player and are stored untrimmed.
      geburtsdatum = d;
   }

   /**
    * @return Eintrittsdatum.
    */
   public Date getEintrittsdatum()
   {
      return eintrittsdatum;
   }

   public void setEintrittsdatum(final Date d)
   {
      eintrittsdatum = d;
   }

   /**
    * @return Austrittsdatum.
    */
   public Date getAustrittsdatum()
   {
      return austrittsdatum;
   }

   public void setAustrittsdatum(final Date d)
   {
      austrittsdatum = d;
   }

   /**
    * Prüft, ob das Mitglied zum angegebenen Zeitpunkt ein Mitglied ist.
    *
    * @param stichtag Zeitpunkt, zu dem geprüft werden soll.
    *
    * @return Ist Mitglied zum angegebenen Zeitpunkt Mitglied?
    */
   public boolean isMitgliedAm(final Date stichtag)
   {
      // Both boundaries are inclusive, because after/before are strict. Example: entry date equal
      // to the Stichtag counts as a member. A missing date leaves that side open. stichtag must
      // not be null when either date is set.
      if ((eintrittsdatum != null && eintrittsdatum.after(stichtag)) ||
            (austrittsdatum != null && austrittsdatum.before(stichtag)))
         return false;
      return true;
   }

   /**
    * @return Ist das Mitglied ein 'Erstmitglied'?
    */
   public boolean isErstmitglied()
   {
      return erstmitglied;
   }

   /**
    * Mitglied ist ein 'Erstmitglied'.
    *
    * @param e
    */
   public void setErstmitglied(final boolean e)
   {
      erstmitglied = e;
   }

   /**
    * @return Straße mit Hausnummer.
    */
   public String getStrasseHnr()
   {
      return (strasseHnr != null ? strasseHnr : "");
   }

   public void setStrasseHnr(final String s)
   {
      strasseHnr = s;
   }

   /**
    * @return Postleitzahl.
    */
   public String getPlz()
   {
      return (plz != null ? plz : "");
   }

   public void setPlz(final String s)
   {
      plz = s;
   }

   /**
    * @return Wohnort.
    */
   public String getWohnort()
   {
      return (wohnort != null ? wohnort : "");
   }

   public void setWohnort(final String s)
   {
      wohnort = s;
   }

   /**
    * Liefert die kombinierte Anschrift aus Straße mit Hausnummer, Postleitzahl und
    * Wohnort. Trennzeichen sind: Komma bzw. Leerzeichen.
    *
    * @return Anschrift
    */
   public String getAnschrift()
   {
      final StringBuilder sb = new StringBuilder();
      sb.append(getStrasseHnr());
      // Postleitzahl + Wohnort:
      String ort = getPlz() + " " + getWohnort();
      // Trimming removes the separating space when PLZ or Wohnort is empty. Examples: street S,
      // PLZ P, Wohnort W gives "S, P W". Without a street it gives "P W", and without PLZ and
      // Wohnort only "S".
      ort = ort.trim();
      if (!ort.isEmpty())
      {
         if (sb.length() > 0)
         {
            sb.append(",");
            sb.append(" ");
         }
         sb.append(ort);
      }
      return sb.toString();
   }

   /**
    * @return Telefonnummer.
    */
   public String getTelefon()
   {
      return (telefon != null ? telefon : "");
   }

   public void setTelefon(final String s)
   {
      telefon = s;
   }

   /**
    * @return E-Mail-Adresse.
    */
   public String getEMail()
   {
      return (eMail != null ? eMail : "");
   }

   /**
    * Setzt die E-Mail-Adresse des Mitglieds.
    *
    * @param mail E-Mail-Adresse.
    */
   public void setEMail(final String mail)
   {
      eMail = mail;
   }

   /**
    * Holt den Wert des angegebenen Feldes. Wenn das Feld noch nicht in den freien
    * Feldern der Mitgliederkartei definiert ist, so wird <code>null</code>
    * zurückgegeben. Der Wert wird auf den vorgegebenen Typ konvertiert. Wenn das
    * nicht erfolgreich ist, wird ebenfalls <code>null</code> zurückgegeben.
    *
    * @param name Name des freien Feldes.
    *
    * @return Wert des freien Feldes, auf null falls nicht gesetzt oder
    *         inkompatiblem Datentyp.
    *
    */
   public Object getFreiesFeld(final String name)
   {
      Object val = freieFelder.get(name);
      // Without a kartei the raw stored value is returned, unconverted.
      if (val != null && kartei != null)
      {
         final FreifeldTyp typ = kartei.getFreieFelder().get(name);
         // A name not defined in the kartei yields null, even if a value is stored for it.
         if (typ == null)
            return null;
         val = typ.convert(val);
      }
      return val;
   }

   /**
    * Setzt das freie Feld auf den angegebenen Wert. Der Datentyp ist nicht erzwungen.
    *
    * @param name Name des freien Feldes.
    * @param val Wert für die Zuweisung.
    *
    */
   public void setFreiesFeld(final String name, final Object val)
   {
      // The value is stored raw; conversion to the field type happens on read. Storing null keeps
      // the name as a key.
      freieFelder.put(name, val);
   }

   /**
    * Benennt die freien Felder um.
    *
    * @param umbenennung Zuordnung von altem zu neuem Namen.
    */
   void renameFreieFelder(final Map<String, String> umbenennung)
   {
      // The temporary map lets renames chain or swap without overwriting each other. Example:
      // {a:1, b:2} with {a→b, b→a} gives {b:1, a:2}. A missing old name yields a null entry under
      // the new name.
      final Map<String, Object> tempMap = new HashMap<>();
      for (final Map.Entry<String, String> entry : umbenennung.entrySet())
      {
         tempMap.put(entry.getValue(), freieFelder.remove(entry.getKey()));
      }
      freieFelder.putAll(tempMap);
   }

   @Override
   public String toString()
   {
      // Trimming drops the leading space when there is no Zusatz. Example: Zusatz "von", Nachname
      // "X", Vorname "Y" gives "von X, Y".
      final String nachnameMitZusatz = (getZusatz() + " " + getNachname()).trim();
      if (getVorname().isEmpty())
         return nachnameMitZusatz;
      return nachnameMitZusatz + ", " + getVorname();
   }

   /**
    * Prüft, ob das Mitglied identisch mit dem angegebenen Mitglied ist. Ist ein
    * Schlüssel vorhanden, wird dieser verglichen, sonst Namen und Geburtsdatum.
    *
    * @param mitglied Prüfungsobjekt.
    *
    * @return Sind beide Mitglieder identisch?
    */
   public boolean isIdentisch(final Mitglied mitglied)
   {
      // Schlüssel sollten übereinstimmen.
      // Namen und Geburtsdatum sollten übereinstimmen.
      if (key != null)
         return key.equals(mitglied.key);
      // Reached only when this member has no key. The other member's key is then ignored. If this
      // member has a key and the other has none, the result is false.
      if (!getNachname().equals(mitglied.getNachname()))
         return false;
      if (!getVorname().equals(mitglied.getVorname()))
         return false;
      if (!Objects.equals(getGeburtsdatum(), mitglied.getGeburtsdatum()))
         return false;
      return true;
   }

   /**
    * Prüft, ob Mitglied und Spieler ausreichend übereinstimmen. Sind beide
    * Schlüssel vorhanden, werden diese verglichen, sonst die Personendaten.
    *
    * @param s Prüfungsobjekt.
    *
    * @return Passt der Spieler zum Mitglied?
    */
   public boolean matches(final Spieler s)
   {
      // Schlüssel sollten übereinstimmen bzw. falls noch nicht vorhanden,
      // Namen, Grad, Zusatz und Geschlecht sollten
      // übereinstimmen. Freie Felder sollen unterschiedlich sein dürfen.
      if (key != null && s.getKey() != null) // Mitglied und Spieler sind schon verknüpft:
         return key.equals(s.getKey());
      // Personal data decides only when at least one key is missing. Verbandsnummer and
      // zusatzIstAnrede are not compared here. kartei must not be null.
      if (!Objects.equals(getNachname(), s.getNachname()))
         return false;
      if (!Objects.equals(getVorname(), s.getVorname()))
         return false;
      if (!Objects.equals(getGrad(), s.getGrad()))
         return false;
      if (!Objects.equals(getZusatz(), s.getZusatz()))
         return false;
      if (!Objects.equals(getGeschlecht(), s.getGeschlecht()))
         return false;
      // Der Spieler darf noch keinem anderen Mitglied zugeordnet sein:
      if (s.getKey() != null && kartei.getMitglied(s.getKey()) != null)
         return false;
      return true;
   }

   @Override
   public int compareTo(final Mitglied m)
   {
      return getMitgliedComparator().compare(this, m);
   }

   /**
    * @return Comparator für die Sortierung von Mitgliedern.
    */
   public static Comparator<Mitglied> getMitgliedComparator()
   {
      // The comparator is built once on first use, so the collator of the locale active then is
      // kept for all later calls.
      if (mitgliedComparator == null)
      {
         final Collator collator = Sprache.forLocale().getCollator();

         // Hier werden die folgenden Vergleiche durchgeführt:
         // (1) Nachname.
         // (2) Nachnamenszusatz.
         // (3) Vorname.
         mitgliedComparator = Comparator.comparing(Mitglied::getNachname, collator).thenComparing(
               Mitglied::getZusatz, collator).thenComparing(Mitglied::getVorname, collator);
      }
      return mitgliedComparator;
   }

   /**
    * @return Comparator für die Sortierung von Mitgliedern nach Verbandsnummer.
    */
   public static Comparator<Mitglied> getVerbandsnummerComparator()
   {
      // A new instance is returned on every call. The Verbandsnummer is compared via
      // Utilities.numberCompare, with "" standing in for null.
      return new Comparator<Mitglied>()
      {
         @Override
         public int compare(final Mitglied m1, final Mitglied m2)
         {
            return Utilities.numberCompare(m1.getVerbandsnummer(), m2.getVerbandsnummer());
         }
      };
   }
}

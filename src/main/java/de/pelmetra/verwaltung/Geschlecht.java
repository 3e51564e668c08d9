package de.pelmetra.verwaltung;

import de.pelmetra.i18n.Players;
import de.pelmetra.preferences.NamenPreferences;

/**
 * Mann/Frau.
 */
public enum Geschlecht
{
   WEIBLICH, MAENNLICH;

   /**
    * Gibt das Kürzel für Männer bzw. Frauen zurück.
    */
   public String getKuerzel()
   {
      // These localized abbreviations are also what GeschlechtFeldTyp accepts as input, so parsing
      // depends on the current language.
      return (this == MAENNLICH ? Players.MALE_ABBREVIATION() : Players.FEMALE_ABBREVIATION());
   }

   /**
    * Liefert das Namenspräfix (vor dem Nachnamen) für Männer bzw. Frauen.
    */
   public String getNamenspraefix()
   {
      // The prefix comes from the name preferences, so it can differ from the abbreviation and can
      // change at runtime.
      return (this == MAENNLICH ? NamenPreferences.Male.LONG.toString() : NamenPreferences.Female.LONG.toString());
   }

   /**
    * Liefert das Namenspräfix (vor dem Nachnamen) für Männer bzw. Frauen in
    * Kurzform.
    */
   public String getNamenspraefixKuerzel()
   {
      return (this == MAENNLICH ? NamenPreferences.Male.SHORT.toString() : NamenPreferences.Female.SHORT.toString());
   }
}

/*
 * Lists the data types of free fields. Each constant converts arbitrary values into its own type,
 * and getFieldClass reports the target class passed to the constructor. Every convert returns null
 * for null input. DECIMAL and DATE also return null when parsing fails instead of throwing.
 * toString supplies a localized label for the type.
 */
package de.pelmetra.verwaltung;

import de.pelmetra.i18n.Terms;
import de.pelmetra.util.FixedDecimal;
import de.pelmetra.util.Utilities;
import de.pelmetra.util.i18n.Basic;

import java.text.ParseException;
import java.util.Date;

/**
 * Datentypen für 'freie' Felder.
 */
public enum FreifeldTyp implements FeldTyp<Object>
{
   /**
    * String.
    */
   STRING(String.class)
   {
      @Override
      public String convert(final Object val)
      {
         if (val == null)
            return null;
         // Dates and decimals use their formatted text, and booleans become the localized yes or
         // no word; anything else falls back to toString.
         if (val instanceof Date)
            return Utilities.getDatumString((Date)val);
         if (val instanceof FixedDecimal)
            return ((FixedDecimal)val).formatted();
         if (val instanceof Boolean)
            return Boolean.TRUE.equals(val) ? Basic.YES() : Basic.NO();
         return val.toString();
      }

      @Override
      public String toString()
      {
         return Terms.ALPHANUMERIC();
      }
   },
   /**
    * Numerischer Wert (Dezimalzahl).
    */
   DECIMAL(FixedDecimal.class)
   {
      @Override
      public FixedDecimal convert(final Object val)
      {
         if (val == null)
            return null;
         if (val instanceof FixedDecimal)
            return (FixedDecimal)val;
         try
         {
            // Surrounding whitespace is trimmed before parsing, and a ParseException is swallowed
            // and reported as null.
            return FixedDecimal.parse(val.toString().trim());
         } catch (final ParseException e)
         {
            return null;
         }
      }

      @Override
      public String toString()
      {
         return Terms.NUMERIC();
      }
   },
   /**
    * Ziffern 0-9.
    */
   DIGITS(String.class)
   {
      @Override
      public String convert(final Object val)
      {
         if (val == null)
            return null;
         // Booleans map directly to "1" or "0" without going through digit filtering.
         if (val instanceof Boolean)
            return Boolean.TRUE.equals(val) ? "1" : "0";
         final StringBuilder sb = new StringBuilder();
         if (val instanceof Date)
            sb.append(Utilities.getDatumString((Date)val));
         else
            sb.append(val.toString());
         // Walks backwards so that deleting a character never shifts an index still to be checked;
         // for example "a-1 b2" becomes "12".
         for (int i = sb.length(); --i >= 0;)
         {
            if (!Character.isDigit(sb.charAt(i)))
               sb.deleteCharAt(i);
         }
         return sb.toString();
      }

      @Override
      public String toString()
      {
         return Terms.DIGITS();
      }
   },
   /**
    * Datum.
    */
   DATE(Date.class)
   {
      @Override
      public Date convert(final Object val)
      {
         if (val == null)
            return null;
         if (val instanceof Date)
            return (Date)val;
         try
         {
            return Utilities.getDatum(val.toString().trim());
         } catch (final ParseException e)
         {
            return null;
         }
      }

      @Override
      public String toString()
      {
         return Basic.DATE();
      }
   },
   /**
    * true/false. Muss nicht gesetzt sein.
    */
   BOOLEAN(Boolean.class)
   {
      @Override
      public Boolean convert(final Object val)
      {
         if (val == null)
            return null;
         if (val instanceof Boolean)
            return (Boolean)val;
         final String s = val.toString().trim();
         // Returns true when the trimmed text starts with the first letter of the localized yes
         // word (case-insensitive) or equals "1". Any other text, including empty text, gives
         // false, so only null input stays unset.
         if (!s.isEmpty() && Character.toLowerCase(s.charAt(0)) == Basic.YES().toLowerCase().charAt(0) || "1".equals(s))
            return true;
         return false;
      }

      @Override
      public String toString()
      {
         return Basic.YES() + "/" + Basic.NO();
      }
   };

   private final Class<?> fieldClass;

   FreifeldTyp(final Class<?> fieldClass)
   {
      this.fieldClass = fieldClass;
   }

   @Override
   public Class<?> getFieldClass()
   {
      return fieldClass;
   }

   /**
    * Redeclared abstract so every constant must supply its own conversion.
    */
   @Override
   public abstract Object convert(Object value);
}

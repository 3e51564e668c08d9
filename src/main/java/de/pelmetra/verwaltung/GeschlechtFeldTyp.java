/*
 * Resolves a Geschlecht from an enum value, a Boolean, or text matched against each gender's
 * abbreviation, long name prefix and short name prefix.
 */
package de.pelmetra.verwaltung;

public final class GeschlechtFeldTyp implements FeldTyp<Geschlecht>
{
   @Override
   public Class<?> getFieldClass()
   {
      return Geschlecht.class;
   }

   @Override
   public Geschlecht convert(final Object val)
   {
      // A Boolean true means WEIBLICH and false means MAENNLICH.
      if (val instanceof Geschlecht)
         return ((Geschlecht)val);
      else if (val instanceof Boolean)
         return ((Boolean)val).booleanValue() ? Geschlecht.WEIBLICH : Geschlecht.MAENNLICH;
      // A null value becomes the text "null". The passes run in order, so an abbreviation match
      // wins over a prefix match, and no match returns null.
      final String s = String.valueOf(val);
      for (final Geschlecht g : Geschlecht.values())
      {
         if (g.getKuerzel().equalsIgnoreCase(s))
            return g;
      }
      for (final Geschlecht g : Geschlecht.values())
      {
         if (g.getNamenspraefix().equalsIgnoreCase(s))
            return g;
      }
      for (final Geschlecht g : Geschlecht.values())
      {
         if (g.getNamenspraefixKuerzel().equalsIgnoreCase(s))
            return g;
      }
      return null;
   }
}

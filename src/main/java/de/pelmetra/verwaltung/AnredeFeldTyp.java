/*
 * Converts a value into a pair of Geschlecht and an optional Boolean flag, with GeschlechtFeldTyp
 * handling the first part and FreifeldTyp.BOOLEAN the second.
 */
package de.pelmetra.verwaltung;

import de.pelmetra.util.Pair;

public final class AnredeFeldTyp implements FeldTyp<Pair<Geschlecht, Boolean>>
{
   private final GeschlechtFeldTyp geschlechtTyp = new GeschlechtFeldTyp();

   @Override
   public Pair<Geschlecht, Boolean> convert(final Object val)
   {
      if (val instanceof Pair<?, ?>)
      {
         final Geschlecht g = geschlechtTyp.convert(((Pair<?, ?>)val).first());
         final Boolean b = (Boolean)FreifeldTyp.BOOLEAN.convert(((Pair<?, ?>)val).second());
         return new Pair<>(g, b);
      }
      // A value that is not a pair only fills the Geschlecht and leaves the flag null; an
      // unrecognised value yields null rather than a pair.
      final Geschlecht g = geschlechtTyp.convert(val);
      if (g != null)
         return new Pair<>(g, null);
      return null;
   }

   @Override
   public Class<?> getFieldClass()
   {
      return Pair.class;
   }
}

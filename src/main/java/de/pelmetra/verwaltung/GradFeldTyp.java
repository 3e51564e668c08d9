package de.pelmetra.verwaltung;

import de.pelmetra.i18n.Players;

/**
 * Feldtyp für akademische Grade.
 */
public class GradFeldTyp implements FeldTyp<String>
{

   @Override
   public Class<?> getFieldClass()
   {
      return String.class;
   }

   @Override
   public String convert(final Object val)
   {
      // Any value is accepted through toString(). It is not checked against getValues().
      return (val != null ? val.toString() : null);
   }

   /**
    * Returns the possible academic degrees.
    *
    * @return possible values for this GradFeldTyp
    */
   public String[] getValues()
   {
      // The list is split on a comma plus any following whitespace. Example: "Dr., Prof." gives
      // ["Dr.", "Prof."]. Whitespace before a comma is kept.
      return Players.ACADEMIC_DEGREES_LIST().split(",\\s*");
   }
}

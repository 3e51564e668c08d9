package de.pelmetra.verwaltung;

import de.pelmetra.i18n.Players;

/** field implementation for supplements */
public class ZusatzFeldTyp implements FeldTyp<String> {

  /** @return field class */
  @Override
  public Class<?> getFieldClass() {
    return String.class;
  }

  /** Converts the value to its string form */
  @Override
  public String convert(final Object val) {
    // Null stays null.
    return val != null ? val.toString() : null;
  }

  /** @return string array of salutations for the gender */
  public String[] getAnreden(final Geschlecht geschlecht) {
    String valueString;
    if (geschlecht == Geschlecht.MAENNLICH) {
      valueString = Players.PEERAGE_MALE_LIST();
    } else if (geschlecht == Geschlecht.WEIBLICH) {
      valueString = Players.PEERAGE_FEMALE_LIST();
    } else {
      valueString = "";
    }
    // return string array
    return valueString.split("\\,\\s*");
  }
}

/*
 * Serves its parent's entries, replacing each ß with ss in string values.
 */
package de.pelmetra.util.i18n;

import java.util.Collections;
import java.util.Enumeration;
import java.util.ResourceBundle;

public class SwissGermanAutoResourceBundle extends ResourceBundle {
  @Override
  protected Object handleGetObject(String key) {
    Object obj = (parent != null) ? parent.getObject(key) : null;
    if (obj instanceof String) {
      // Non-string values pass through unchanged; without a parent every key yields null.
      obj = ((String) obj).replace("ß", "ss");
    }
    return obj;
  }

  @Override
  public Enumeration<String> getKeys() {
    if (parent != null) {
      return parent.getKeys();
    }
    return Collections.emptyEnumeration();
  }
}

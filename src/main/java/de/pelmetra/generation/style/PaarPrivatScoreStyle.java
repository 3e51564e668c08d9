/*
 * Holds the layout settings edited by PaarPrivatScoreStyleSelectionDialog as public fields: seven
 * FontInfo values, a page margin, two int spacings and six boolean switches. The constructor fills
 * every field from the static defaults. loadFromPreferences reads each field through LayoutStyle's
 * getters under a fixed key, passing the same default, and writeToPreferences stores each field
 * under that same key, so the two methods have to stay in step. getDefault builds an instance and
 * applies loadDefault to it.
 */
package de.pelmetra.generation.style;

import de.pelmetra.util.FontInfo;
import de.pelmetra.util.FontInfo.FontStyle;
import de.pelmetra.util.FontInfo.FontWeight;
import de.pelmetra.util.PageMargin;

public class PaarPrivatScoreStyle extends LayoutStyle {

  /**
   * Edited in the dialog row labelled Layout.BASE and previewed there with a board result line.
   */
  public FontInfo fontInfo;

  /**
   * Edited in the dialog row labelled Event.TOURNAMENT.
   */
  public FontInfo turnierFontInfo;

  public FontInfo ueberschriftFontInfo;

  public FontInfo kontraktFontInfo;

  public FontInfo ergebnisFontInfo;

  public FontInfo rundenFontInfo;

  public FontInfo korrekturFontInfo;

  public PageMargin margin;

  /**
   * Set in the dialog row labelled Layout.LINE_SPACING, through a spinner created with the bounds
   * 0 and 99.
   */
  public int abstand;

  /**
   * Set in the dialog row labelled Layout.BETWEEN_ROUNDS, with the same spinner bounds.
   */
  public int rundenAbstand;

  /**
   * Set by the dialog checkbox labelled Layout.CONTRACT_AND_LEAD_COLOURED.
   */
  public boolean colorMode;

  public boolean turnierUndGruppenZeile;

  public boolean gegnerErgebnis;

  public boolean rating;

  public boolean stretch;

  /**
   * true when the dialog's rounds radio button is chosen, false when the board-numbers button is.
   */
  public boolean sortierungNachRunden;

  /**
   * The defaults are shared static instances: every new style refers to these same objects until
   * one of its fields is replaced.
   */
  private final static FontInfo defaultFontInfo = new FontInfo("Serif", 10, FontStyle.NORMAL, FontWeight.NORMAL);

  private final static FontInfo defaultTurnierFontInfo = new FontInfo("Serif", 10, FontStyle.NORMAL, FontWeight.BOLD);

  private final static FontInfo defaultUeberschriftFontInfo = new FontInfo("Serif", 14, FontStyle.NORMAL, FontWeight.BOLD);

  private final static FontInfo defaultKontraktFontInfo = new FontInfo("Monospaced", 10, FontStyle.NORMAL, FontWeight.NORMAL);

  private final static FontInfo defaultErgebnisFontInfo = new FontInfo("Serif", 10, FontStyle.NORMAL, FontWeight.NORMAL);

  private final static FontInfo defaultRundenFontInfo = new FontInfo("Serif", 10, FontStyle.NORMAL, FontWeight.BOLD);

  private final static FontInfo defaultKorrekturFontInfo = new FontInfo("Serif", 10, FontStyle.NORMAL, FontWeight.NORMAL);

  /**
   * Assigned once when the class is initialised, so later calls to PageMargin.getDefaultMargin do
   * not change this value.
   */
  private final static PageMargin defaultMargin = PageMargin.getDefaultMargin();

  private final static int defaultAbstand = 0;

  private final static int defaultRundenAbstand = 0;

  private final static boolean defaultStretch = false;

  private final static boolean defaultColorMode = true;

  private final static boolean defaultTurnierUndGruppenZeile = false;

  private final static boolean defaultGegnerErgebnis = true;

  private static final boolean defaultRating = true;

  private static final boolean defaultSortierungNachRunden = true;

  public PaarPrivatScoreStyle() {
    super("paarPrivatScore");

    // Every field is set here, so an instance is complete before any preferences are read.
    fontInfo = defaultFontInfo;
    turnierFontInfo = defaultTurnierFontInfo;
    ueberschriftFontInfo = defaultUeberschriftFontInfo;
    kontraktFontInfo = defaultKontraktFontInfo;
    ergebnisFontInfo = defaultErgebnisFontInfo;
    rundenFontInfo = defaultRundenFontInfo;
    korrekturFontInfo = defaultKorrekturFontInfo;

    margin = defaultMargin;
    abstand = defaultAbstand;
    rundenAbstand = defaultRundenAbstand;
    colorMode = defaultColorMode;
    turnierUndGruppenZeile = defaultTurnierUndGruppenZeile;
    gegnerErgebnis = defaultGegnerErgebnis;
    rating = defaultRating;
    sortierungNachRunden = defaultSortierungNachRunden;
    stretch = defaultStretch;
  }

  public static PaarPrivatScoreStyle getDefault() {
    PaarPrivatScoreStyle style = new PaarPrivatScoreStyle();
    // The constructor already sets the defaults above; LayoutStyle's loadDefault is applied on top
    // before the instance is returned.
    style.loadDefault();
    return style;
  }

  @Override
  public void loadFromPreferences() {
    // Each call passes the same default the constructor uses, so the fallback for a key matches
    // what a fresh instance holds.
    fontInfo = getFontInfo("font", defaultFontInfo);
    turnierFontInfo = getFontInfo("turnierFont", defaultTurnierFontInfo);
    ueberschriftFontInfo = getFontInfo("ueberschriftFont", defaultUeberschriftFontInfo);
    kontraktFontInfo = getFontInfo("kontraktFont", defaultKontraktFontInfo);
    ergebnisFontInfo = getFontInfo("ergebnisFont", defaultErgebnisFontInfo);
    rundenFontInfo = getFontInfo("rundenFont", defaultRundenFontInfo);
    korrekturFontInfo = getFontInfo("korrekturFont", defaultKorrekturFontInfo);

    // The margin is read without a key or default argument, unlike the other fields;
    // writeToPreferences stores it through the matching setPageMargin.
    margin = getPageMargin();
    abstand = getInt("abstand", defaultAbstand);
    rundenAbstand = getInt("rundenAbstand", defaultRundenAbstand);
    stretch = getBoolean("stretch", defaultStretch);
    colorMode = getBoolean("colorMode", defaultColorMode);
    turnierUndGruppenZeile = getBoolean("turnierUndGruppenZeile", defaultTurnierUndGruppenZeile);
    gegnerErgebnis = getBoolean("gegnerErgebnis", defaultGegnerErgebnis);
    rating = getBoolean("rating", defaultRating);
    sortierungNachRunden = getBoolean("sortierungNachRunden", defaultSortierungNachRunden);
  }

  @Override
  public void writeToPreferences() {
    // These keys must be identical to those in loadFromPreferences, or saved values would not be
    // read back.
    setFontInfo("font", fontInfo);
    setFontInfo("turnierFont", turnierFontInfo);
    setFontInfo("ueberschriftFont", ueberschriftFontInfo);
    setFontInfo("kontraktFont", kontraktFontInfo);
    setFontInfo("ergebnisFont", ergebnisFontInfo);
    setFontInfo("rundenFont", rundenFontInfo);
    setFontInfo("korrekturFont", korrekturFontInfo);

    setPageMargin(margin);
    setInt("abstand", abstand);
    setInt("rundenAbstand", rundenAbstand);
    setBoolean("stretch", stretch);
    setBoolean("colorMode", colorMode);
    setBoolean("turnierUndGruppenZeile", turnierUndGruppenZeile);
    setBoolean("gegnerErgebnis", gegnerErgebnis);
    setBoolean("rating", rating);
    setBoolean("sortierungNachRunden", sortierungNachRunden);
  }

}

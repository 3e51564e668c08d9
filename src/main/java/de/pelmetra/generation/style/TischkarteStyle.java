/*
 * Holds the layout settings for table cards: eight fonts for the separate text parts, which table
 * to print, six display flags, a contrast value and the page margin. Every field starts at a
 * matching static default. loadFromPreferences reads the fonts, table choice, flags and contrast
 * under fixed keys, falling back to those defaults, and the margin through getPageMargin;
 * writeToPreferences stores everything under the same keys, so a key renamed in one method must be
 * renamed in the other. TabellenanzeigeMode lists the table choices with localized labels.
 */
package de.pelmetra.generation.style;

import de.pelmetra.i18n.BridgeTerms;
import de.pelmetra.i18n.GuideCard;
import de.pelmetra.util.FontInfo;
import de.pelmetra.util.PageMargin;

public class TischkarteStyle extends LayoutStyle {

  /**
   * Shared defaults: every new instance references these same objects, and loadFromPreferences
   * passes them as fallbacks for missing entries.
   */
  private static final FontInfo defaultFontInfo = new FontInfo("SansSerif", 14, FontInfo.FontStyle.NORMAL, FontInfo.FontWeight.NORMAL);
  private static final FontInfo defaultSpaltenueberschriftFontInfo = new FontInfo("Serif", 16, FontInfo.FontStyle.ITALIC, FontInfo.FontWeight.BOLD);
  private static final FontInfo defaultPaarnummerFontInfo = new FontInfo("SansSerif", 14, FontInfo.FontStyle.NORMAL, FontInfo.FontWeight.BOLD);
  private static final FontInfo defaultPositionFontInfo = new FontInfo("SansSerif", 36, FontInfo.FontStyle.NORMAL, FontInfo.FontWeight.BOLD);
  private static final FontInfo defaultTischnummerFontInfo = new FontInfo("SansSerif", 350, FontInfo.FontStyle.NORMAL, FontInfo.FontWeight.NORMAL);
  private static final FontInfo defaultEcknummerFontInfo = new FontInfo("SansSerif", 72, FontInfo.FontStyle.NORMAL, FontInfo.FontWeight.NORMAL);
  private static final FontInfo defaultWechselanweisungFontInfo = new FontInfo("Serif", 18, FontInfo.FontStyle.ITALIC, FontInfo.FontWeight.NORMAL);
  private static final FontInfo defaultMovementFontInfo = new FontInfo("Serif", 10, FontInfo.FontStyle.ITALIC, FontInfo.FontWeight.NORMAL);
  /**
   * Initial table choice, also the fallback in loadFromPreferences when nothing is stored.
   */
  private static final TabellenanzeigeMode defaultTabelleAnzeige = TabellenanzeigeMode.SUED;
  private static final boolean defaultTischnummerAnzeige = true;
  private static final boolean defaultWechselspaltenAnzeigen = false;
  private static final boolean defaultTauschspalteAnzeigen = true;
  private static final boolean defaultWechselanweisungenAnzeigen = true;
  private static final boolean defaultEcknummernAnzeige = true;
  private static final boolean defaultMovementAnzeige = true;
  private static final int defaultKontrastwert = 236;
  
  /**
   * Obtained once when the class is loaded; loadFromPreferences does not use it and takes the
   * margin from getPageMargin alone.
   */
  private static final PageMargin defaultMargin = PageMargin.getDefaultMargin();

  /** Allgemeine Schrift der Tischkarte. */
  public FontInfo fontInfo = defaultFontInfo;

  /** Schrift für Spaltenüberschriften. */
  public FontInfo spaltenueberschriftFontInfo = defaultSpaltenueberschriftFontInfo;

  /** Schrift für Paarnummern. */
  public FontInfo paarnummerFontInfo = defaultPaarnummerFontInfo;

  /** Schrift für Positionen. */
  public FontInfo positionFontInfo = defaultPositionFontInfo;

  /** Schrift für die Tischnummer. */
  public FontInfo tischnummerFontInfo = defaultTischnummerFontInfo;

  /**
   * Schriftart, Schriftgröße und Fettdruck für Ecknummern.
   */
  public FontInfo ecknummerFontInfo = defaultEcknummerFontInfo;

  /** Schriftart, Schriftgröße und Fettdruck für Wechselanweisungen. */
  public FontInfo wechselanweisungFontInfo = defaultWechselanweisungFontInfo;

  /** Schrift für das Movement. */
  public FontInfo movementFontInfo = defaultMovementFontInfo;

  /** Welche Tabellen angezeigt werden sollen. */
  public TabellenanzeigeMode tabelleAnzeige = defaultTabelleAnzeige;

  // Die Tischnummer soll angezeigt werde
  public boolean tischnummerAnzeige = defaultTischnummerAnzeige;

  // ob die Wechselspalten angezeigt werden
  public boolean wechselspaltenAnzeigen = defaultWechselspaltenAnzeigen;

  // ob die Tauschspalte angezeigt wird
  public boolean tauschspalteAnzeigen = defaultTauschspalteAnzeigen;

  // ob Wechselanweisungen angezeigt werden
  public boolean wechselanweisungenAnzeigen = defaultWechselanweisungenAnzeigen;

  // ob Ecknummern angezeigt werden
  public boolean ecknummernAnzeige = defaultEcknummernAnzeige;

  // ob das Movement angezeigt wird
  public boolean movementAnzeige = defaultMovementAnzeige;

  // Kontrastwert für die Schrift auf der Tischkarte
  public int kontrastwert = defaultKontrastwert;

  public PageMargin margin = defaultMargin;

  public TischkarteStyle() {
    // Passes the identifier tischkarte to LayoutStyle.
    super("tischkarte");
  }

  public static TischkarteStyle getDefault() {
    final TischkarteStyle style = new TischkarteStyle();
    // Unlike the plain constructor, this also calls loadDefault on the new instance before
    // returning it.
    style.loadDefault();
    return style;
  }

  @Override
  public void loadFromPreferences() {
    // Overwrites every field, so values set on the instance before this call are lost; the keys,
    // not the order, link these reads to the writes in writeToPreferences.
    fontInfo = getFontInfo("font", defaultFontInfo);
    spaltenueberschriftFontInfo = getFontInfo("spaltenueberschriftFont", defaultSpaltenueberschriftFontInfo);
    paarnummerFontInfo = getFontInfo("paarnummerFont", defaultPaarnummerFontInfo);
    positionFontInfo = getFontInfo("positionFont", defaultPositionFontInfo);
    tischnummerFontInfo = getFontInfo("tischnummerFont", defaultTischnummerFontInfo);
    ecknummerFontInfo = getFontInfo("ecknummerFont", defaultEcknummerFontInfo);
    wechselanweisungFontInfo = getFontInfo("wechselanweisungFont", defaultWechselanweisungFontInfo);
    movementFontInfo = getFontInfo("movementFont", defaultMovementFontInfo);
    tabelleAnzeige = getEnum("tabelleAnzeige", defaultTabelleAnzeige);
    tischnummerAnzeige = getBoolean("tischnummerAnzeige", defaultTischnummerAnzeige);
    wechselspaltenAnzeigen = getBoolean("wechselspaltenAnzeigen", defaultWechselspaltenAnzeigen);
    tauschspalteAnzeigen = getBoolean("tauschspalteAnzeigen", defaultTauschspalteAnzeigen);
    wechselanweisungenAnzeigen = getBoolean("wechselanweisungenAnzeigen", defaultWechselanweisungenAnzeigen);
    ecknummernAnzeige = getBoolean("ecknummernAnzeige", defaultEcknummernAnzeige);
    movementAnzeige = getBoolean("movementAnzeige", defaultMovementAnzeige);
    // A missing entry yields the same contrast default the field starts with.
    kontrastwert = getInt("kontrastwert", defaultKontrastwert);
    margin = getPageMargin();
  } // loadFromPreferences

  @Override
  public void writeToPreferences() {
    /* Schriftarten */
    setFontInfo("font", fontInfo);
    // All fields are written unconditionally, including those still at their defaults.
    setFontInfo("spaltenueberschriftFont", spaltenueberschriftFontInfo);
    setFontInfo("paarnummerFont", paarnummerFontInfo);
    setFontInfo("positionFont", positionFontInfo);
    setFontInfo("tischnummerFont", tischnummerFontInfo);
    setFontInfo("ecknummerFont", ecknummerFontInfo);
    setFontInfo("wechselanweisungFont", wechselanweisungFontInfo);
    setFontInfo("movementFont", movementFontInfo);

    /* Sonstiges */
    setEnum("tabelleAnzeige", tabelleAnzeige);
    setBoolean("tischnummerAnzeige", tischnummerAnzeige);
    setBoolean("wechselspaltenAnzeigen", wechselspaltenAnzeigen);
    setBoolean("tauschspalteAnzeigen", tauschspalteAnzeigen);
    setBoolean("wechselanweisungenAnzeigen", wechselanweisungenAnzeigen);
    setBoolean("ecknummernAnzeige", ecknummernAnzeige);
    setBoolean("movementAnzeige", movementAnzeige);
    setInt("kontrastwert", kontrastwert);
    // The margin is written without an explicit key, matching getPageMargin on load.
    setPageMargin(margin);
  }

  /**
   * Welche Tabelle auf der Tischkarte angezeigt wird.
   */
  public static enum TabellenanzeigeMode {
    /**
     * Each constant overrides toString to return a localized label, so displaying a constant shows
     * that text, while name() still returns the constant's name.
     */
    KEINE {
      @Override
      public String toString() {
        return GuideCard.NO_SCHEME();
      }
    },
    NORD {
      @Override
      public String toString() {
        return BridgeTerms.NORTH();
      }
    },
    SUED {
      @Override
      public String toString() {
        return BridgeTerms.SOUTH();
      }
    },
    OST {
      @Override
      public String toString() {
        return BridgeTerms.EAST();
      }
    },
    WEST {
      @Override
      public String toString() {
        return BridgeTerms.WEST();
      }
    };
  }
}

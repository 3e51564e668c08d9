/*
 * Holds the settings for rating list layouts: a body font and a heading font, page margin,
 * spacing, a column count, a stretch flag, a sort flag and three flags named for optional columns.
 * Fields start from private static defaults, so a new instance already has usable values.
 * loadFromPreferences reads each field under a fixed key, with its default as fallback, and
 * writeToPreferences writes them back under the same keys. Other code reads and sets the public
 * fields directly.
 */
package de.pelmetra.generation.style;

import de.pelmetra.util.FontInfo;
import de.pelmetra.util.FontInfo.FontStyle;
import de.pelmetra.util.FontInfo.FontWeight;
import de.pelmetra.util.PageMargin;

public class RatinglisteStyle extends LayoutStyle {

  private static final FontInfo defaultFontInfo = new FontInfo("Serif", 10, FontStyle.NORMAL, FontWeight.NORMAL);
  private static final FontInfo defaultUeberschriftFontInfo = new FontInfo("Serif", 14, FontStyle.NORMAL,
      FontWeight.BOLD);
  private static final PageMargin defaultMargin = PageMargin.getDefaultMargin();
  private static final int defaultAbstand = 0;
  /**
   * spalten defaults to 3, and this class places no bound on spalten or abstand.
   */
  private static final int defaultSpalten = 3;
  private static final boolean defaultStretch = false;
  private static final boolean defaultSpalteTurniere = false;
  private static final boolean defaultSpalteBoards = false;
  private static final boolean defaultSpalteStand = false;
  /**
   * sortierungNachRang is the only boolean setting whose default is true.
   */
  private static final boolean defaultSortierungNachRang = true;
  public FontInfo fontInfo = defaultFontInfo;
  public FontInfo ueberschriftFontInfo = defaultUeberschriftFontInfo;
  public PageMargin margin = defaultMargin;
  public boolean stretch = defaultStretch;
  public boolean spalteTurniere = defaultSpalteTurniere;
  public boolean spalteBoards = defaultSpalteBoards;
  public boolean spalteStand = defaultSpalteStand;
  public boolean sortierungNachRang = defaultSortierungNachRang;
  public int abstand = defaultAbstand;
  public int spalten = defaultSpalten;

  /**
   * Erzeugt einen neuen Stil mit dem Default-Key
   */
  public RatinglisteStyle() {
    // Every instance uses the fixed key ratingliste.
    super("ratingliste");
  }

  /**
   * Liefert einen Stil mit allen Parametern auf dem Default-Wert.
   *
   * @return der Default-Stil
   */
  public static RatinglisteStyle getDefault() {
    // Unlike the bare constructor, this calls loadDefault on the new instance before returning it.
    RatinglisteStyle style = new RatinglisteStyle();
    style.loadDefault();
    return style;
  }

  @Override
  public void loadFromPreferences() {
    // The body font uses the plain key font, and every key must match writeToPreferences exactly,
    // or a value is stored but never read back.
    fontInfo = getFontInfo("font", defaultFontInfo);
    ueberschriftFontInfo = getFontInfo("ueberschriftFont", defaultUeberschriftFontInfo);
    // getPageMargin takes no key or default, unlike the other getters.
    margin = getPageMargin();
    abstand = getInt("abstand", defaultAbstand);
    stretch = getBoolean("stretch", defaultStretch);
    spalten = getInt("spalten", defaultSpalten);
    sortierungNachRang = getBoolean("sortierungNachRang", defaultSortierungNachRang);
    spalteTurniere = getBoolean("spalteTurniere", defaultSpalteTurniere);
    spalteBoards = getBoolean("spalteBoards", defaultSpalteBoards);
    spalteStand = getBoolean("spalteStand", defaultSpalteStand);
  }

  @Override
  public void writeToPreferences() {
    // Mirrors loadFromPreferences key by key, so a new field needs an entry in both methods.
    setFontInfo("font", fontInfo);
    setFontInfo("ueberschriftFont", ueberschriftFontInfo);
    setPageMargin(margin);
    setInt("abstand", abstand);
    setBoolean("stretch", stretch);
    setInt("spalten", spalten);
    setBoolean("sortierungNachRang", sortierungNachRang);
    setBoolean("spalteTurniere", spalteTurniere);
    setBoolean("spalteBoards", spalteBoards);
    setBoolean("spalteStand", spalteStand);
  }

}

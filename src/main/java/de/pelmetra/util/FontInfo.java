package de.pelmetra.util;

import de.pelmetra.util.i18n.Util;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Toolkit;
import java.util.logging.Level;
import java.util.logging.Logger;

/** Describes a font by name, size, style and weight and provides it as
 *  {@link java.awt.Font} and as CSS definition. */
public class FontInfo {

  /**
   * toString gives the localized label for display, getWeight the CSS keyword.
   */
  public enum FontWeight {
    NORMAL("normal") {
      public String toString() {
        return Util.NORMAL();
      }},
    BOLD("bold") {
      public String toString() {
        return Util.BOLD();
      }};

    private String weight;

    private FontWeight(String name) {
      this.weight = name;
    }

    public String getWeight() {
      return weight;
    }
  }

  /**
   * toString gives the localized label for display, getStyle the CSS keyword.
   */
  public enum FontStyle {
    NORMAL("normal") {
      public String toString() {
        return Util.NORMAL();
      }
    },
    ITALIC("italic") {
      public String toString() {
        return Util.ITALIC();
      }
    };

    private String style;

    private FontStyle(String style) {
      this.style = style;
    }

    public String getStyle() {
      return style;
    }
  }

  private final String name;
  private final int size;
  private final FontStyle style;
  private final FontWeight weight;
  private Font font;

  /**
   *
   * Builds a new FontInfo object.
   *
   * @param name name of the font, that is passed as first argument to the appropriate j.a.Font.
   * @param size size in points, that is passed as third argument to the appropriate j.a.Font
   * @param style
   * @param weight
   */
  public FontInfo(String name, int size, FontStyle style, FontWeight weight) {
    this.name = name;
    this.size = size;
    this.style = style;
    this.weight = weight;
  }

  public Font getFont() {
    // Built on first use and cached; all fields it depends on are final.
    if (font == null) {
      // ITALIC and BOLD are bit flags, so both together give a bold italic font.
      font = new Font(name, (style == FontStyle.ITALIC ? Font.ITALIC : Font.PLAIN)
          | (weight == FontWeight.BOLD ? Font.BOLD : Font.PLAIN), size);
    }
    return font;
  }

  public String getName() {
    return name;
  }

  public int getSize() {
    return size;
  }

  public FontStyle getStyle() {
    return style;
  }

  public FontWeight getWeight() {
    return weight;
  }

  public FontMetrics getFontMetrics() {
    return Toolkit.getDefaultToolkit().getFontMetrics(getFont());
  }

  public String getCSSFontFamily() {
    // Use CSS generic font families for the logical Java fonts
    if ("Serif".equals(name)) {
      return "serif";
    } else if ("SansSerif".equals(name)) {
      return "sans-serif";
    } else if ("Monospaced".equals(name)) {
      return "monospace";
    } else {
      return name;
    }
  }

  public String getCSSFontStyle() {
    return style.getStyle();
  }

  public String getCSSFontWeight() {
    return weight.getWeight();
  }

  /**
   * "Serif", 12, ITALIC, BOLD gives "font-family: serif; font-style: italic; font-weight: bold;
   * font-size: 12pt;".
   */
  public String getCSS() {
    return "font-family: " + getCSSFontFamily()
      + "; font-style: " + getCSSFontStyle()
      + "; font-weight: " + getCSSFontWeight()
      + "; font-size: " + getSize() + "pt;";
  }

  @Override
  public int hashCode() {
    // Uses the same fields as equals; name must not be null.
    return (name.hashCode() + size + style.ordinal() + weight.ordinal());
  }

  @Override
  public boolean equals(Object o) {
    try {
      FontInfo fi = (FontInfo) o;

      // Null yields false. An object of another type raises ClassCastException, which fails the
      // assert when assertions are enabled.
      if ((fi == null) || !fi.name.equals(name) || (fi.size != size) || (fi.style != style) || (fi.weight != weight)) {
        return false;
      } else {
        return true;
      }
    } catch (ClassCastException cce) {
      assert false : cce;

      return false;
    }
  }

  /**
   * Structure that contains the vertical margins, to compensate the different leading of
   * several fonts to show the same text line middle-aligned.
   */
  public static class Margin {
    public final int top, bottom;

    /** None of the margins can be negative. If given value is negative, it is used
     *  as {@link #bottom}, resulting in a {@link #top} of zero. */
    public Margin(int value) {
      // The sign selects the side: -5 gives top 0 and bottom 5, and getValue returns -5 again.
      // Zero gives no margin at all.
      if (value < 0) {
        this.top = 0;
        this.bottom = -value;
      } else {
        this.top = value;
        this.bottom = 0;
      }
    }

    @Override
    public int hashCode() {
      final int prime = 31;
      int result = 1;
      result = prime * result + bottom;
      result = prime * result + top;
      return result;
    }

    @Override
    public boolean equals(Object obj) {
      if (this == obj) return true;
      if (obj == null) return false;
      if (getClass() != obj.getClass()) return false;
      final Margin other = (Margin) obj;
      if (bottom != other.bottom) return false;
      if (top != other.top) return false;
      return true;
    }

    /**
     * Returns the single value as can be passed to the constructor of this class.
     * At least one of {@link #top} and {@link #bottom} is zero.
     *
     * @return Margin as single value.
     */
    public int getValue() {
      return (bottom > 0 ? -bottom : top);
    }

    @Override
    public String toString() {
      return Integer.toString(getValue());
    }
  }

  /**
   * Calculates the vertical distances between {@link FontInfo}s, so that their baseline
   * is identical.
   *
   * @param fontInfos All fonts that have to have the same baseline.
   * @return The margins that have to be applied as top- or bottom-padding to fonts.
   */
  public static Margin[] compensation(FontInfo... fontInfos) {
    Margin[] margins = new Margin[fontInfos.length];
    FontMetrics[] metrics = new FontMetrics[fontInfos.length];
    int ascent = 0;

    // Determine the needed Padding (counteracts different leadings)
    Logger log = Logger.getLogger("de.pelmetra.Utilities");
    for (int i = 0; i < fontInfos.length; i++) {
      metrics[i] = fontInfos[i].getFontMetrics();
      // The largest ascent among all fonts is the common baseline; an empty argument gives an
      // empty result.
      ascent = Math.max(ascent, metrics[i].getAscent());
      if (log.isLoggable(Level.FINER)) {
        log.finer("Font (" + i + "): " + fontInfos[i].name + " / Ascent: " + metrics[i].getAscent()
            + " / Descent: " + metrics[i].getDescent() + " / Leading: " + metrics[i].getLeading()
            + " / Height: " + metrics[i].getHeight());
      }
    }

    for (int i = 0; i < margins.length; i++) {
      // Never negative, since ascent is the maximum, so this method only ever sets top margins.
      // Ascents 12 and 9 with a leading of 2 give a top of 3 - 2 = 1.
      int offset = (ascent - metrics[i].getAscent());

      if (offset > 0) {
        // The font's own leading already provides part of the space, but never more than the
        // offset.
        offset -= Math.min(offset, metrics[i].getLeading());
      }
      margins[i] = new Margin(offset);
      log.finer("Margin (" + i + "): " + margins[i]);
    }

    return margins;
  }

  /**
   * Returns the combined CSS definition of this font and a padding with the given
   * vertical values. The horizontal padding is 3/8 of the font size.
   *
   * @param top Top padding in points.
   * @param bottom Bottom padding in points.
   * @return The CSS definition.
   */
  public String getCSSPadding(float top, float bottom) {
    return getCSSPadding(new Margin(0), top, bottom);
  }

  public String getCSSPadding(Margin margin, float top, float bottom) {
    // Integer division: size 12 gives 36 / 8 = 4, not 4.5.
    int hPadding = getSize() * 3 / 8;

    return getCSSPadding(margin, top, bottom, hPadding);
  }

  public String getCSSPadding(Margin margin, float top, float bottom, float hPadding) {
    return getCSSPadding(margin, top, bottom, hPadding, hPadding);
  }

  public String getCSSPadding(Margin margin, float top, float bottom, float left, float right) {
    // CSS order is top, right, bottom, left; the margin adds to the given vertical values.
    return getCSS() + " padding: " + (top + margin.top) + "pt " + right + "pt " + (bottom + margin.bottom) + "pt " + left + "pt;";
  }
}

/*
 * Holds participant-list layout settings: a stretch flag, a landscape flag and a column list. The
 * nested SpaltenInfo type turns the column list into one preference string and back. It escapes
 * the '=' between header and width and the ';' between entries, so headers containing either
 * character survive the round trip.
 */
package de.pelmetra.generation.style;

import de.pelmetra.i18n.Terms;

public class TeilnehmerlisteStyle extends LayoutStyle
{
  private static final boolean          defaultStretch   = true;
  private static final boolean          defaultLandscape = false;

  /**
   * Returns a new array on every call, so the field initializer and the preference fallback never
   * share one array through the public field. It defines three columns, the last with an empty
   * header.
   */
  static private SpaltenInfo[] getDefaultSpaltenInfo() {
    return new SpaltenInfo[] {
        new SpaltenInfo(Terms.NR(),Integer.valueOf(10)),
        new SpaltenInfo(Terms.NAME(),Integer.valueOf(50)),
        new SpaltenInfo("",Integer.valueOf(130)) };
  }

  public boolean                        stretch          = defaultStretch;
  public boolean                        landscape        = defaultLandscape;
  public SpaltenInfo[]                  spaltenInfo      = getDefaultSpaltenInfo();

  public TeilnehmerlisteStyle()
  {
    super("teilnehmerliste");
  }

  static public TeilnehmerlisteStyle getDefault()
  {
    TeilnehmerlisteStyle  teilnehmerlisteStyle= new TeilnehmerlisteStyle();
    teilnehmerlisteStyle.loadDefault();
    return teilnehmerlisteStyle;
  }

  @Override
  public void loadFromPreferences() {
    stretch = getBoolean("stretch", defaultStretch);
    landscape = getBoolean("landscape", defaultLandscape);
    // The default array is used only when no string is stored under the key.
    spaltenInfo = getSpaltenInfo("spalten", getDefaultSpaltenInfo());
  }

  @Override
  public void writeToPreferences() {
    setBoolean("stretch", stretch);
    setBoolean("landscape", landscape);
    setSpaltenInfo("spalten", spaltenInfo);
  }

  static public class SpaltenInfo {
    public final String header;
    public final Integer  width;

    public SpaltenInfo(String header_, Integer width_) {
      header = header_;
      width = width_;
    }

    public SpaltenInfo(String header_) {
      this(header_, null);
    }

    @Override
    public String toString() {
      // Escapes '=' in the header before appending the separator. For example, header "a=b" with
      // width 10 gives "a\=b=10", and with a null width gives "a\=b=".
      return header.replace("=", "\\=") + "=" + (width != null ? width : "");
    }

    static public SpaltenInfo fromString(String info) {
      // Splits once at the first '=' not preceded by a backslash. "a\=b=10" yields "a\=b" and
      // "10", so the header is "a=b" and the width is 10. A missing or empty width stays null.
      // Non-numeric text raises an AssertionError only when assertions are enabled; otherwise the
      // width also stays null.
      String [] splitted = info.split("(?<!\\\\)=",2);
      String header = splitted[0].replace("\\=", "=");
      Integer width = null;
      if(splitted.length>1 && !splitted[1].isEmpty()) {
        try {
          width = Integer.valueOf(splitted[1]);
        }
        catch(NumberFormatException e) {
          assert (false);
        }
      }
      return new SpaltenInfo(header,width);
    }

    static public String toPreferences(SpaltenInfo [] spaltenInfo) {
      StringBuilder sb = new StringBuilder();
      for(int i = 0; i < spaltenInfo.length; ++i) {
        // Each entry has its ';' escaped and gets a ';' appended; the final one is cut off below.
        // Math.max keeps an empty array from producing a negative end index, so it yields "".
        sb.append(spaltenInfo[i].toString().replace(";", "\\;"));
        sb.append(';');
      }
      return sb.substring(0,Math.max(sb.length()-1,0));
    }

    static public SpaltenInfo[] fromPreferences(String info) {
      // Splits on each ';' not preceded by a backslash, then unescapes before parsing. An empty
      // string yields one entry with an empty header and a null width.
      String [] splitted = info.split("(?<!\\\\);");
      SpaltenInfo[] spaltenInfo = new SpaltenInfo[splitted.length];
      for(int i=0; i<splitted.length; ++i) {
        spaltenInfo[i] = fromString(splitted[i].replace("\\;", ";"));
      }
      return spaltenInfo;
    }
  };

  private SpaltenInfo[] getSpaltenInfo(String name, SpaltenInfo[] defaultSpaltenInfo) {
    String spaltenInfoPrefString = getString(name,null);
    // A null from getString means nothing is stored, and the given default array is returned
    // unchanged.
    return (spaltenInfoPrefString != null) ? SpaltenInfo.fromPreferences(spaltenInfoPrefString) : defaultSpaltenInfo;
  }

  private void setSpaltenInfo(String name, SpaltenInfo[] spaltenInfo) {
    setString(name, SpaltenInfo.toPreferences(spaltenInfo));
  }
}

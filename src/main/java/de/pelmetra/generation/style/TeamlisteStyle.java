/*
 * Holds the team-list layout settings: three fonts, a page margin, a spacing value and a stretch
 * flag. Each has a hard-coded default. The two preference methods move the values to and from
 * storage under fixed keys, and those keys must stay identical in both.
 */
package de.pelmetra.generation.style;

import de.pelmetra.util.FontInfo;
import de.pelmetra.util.PageMargin;

public class TeamlisteStyle extends LayoutStyle
{
  // Standard-Layout
  private static final FontInfo       defaultTurnierFontInfo = new FontInfo("Serif", 16, FontInfo.FontStyle.NORMAL, FontInfo.FontWeight.BOLD);
  private static final FontInfo       defaultTeamFontInfo    = new FontInfo("Serif", 14, FontInfo.FontStyle.NORMAL, FontInfo.FontWeight.BOLD);
  private static final FontInfo       defaultSpielerFontInfo = new FontInfo("Serif", 12, FontInfo.FontStyle.NORMAL, FontInfo.FontWeight.NORMAL);
  private static final PageMargin     defaultMargin          = PageMargin.getDefaultMargin();
  private static final int            defaultAbstand         = 0;
  private static final boolean        defaultStretch         = false;

  /**
   * Fields start at the static defaults, so a freshly constructed instance is usable before
   * anything is loaded. getDefault additionally calls loadDefault on it.
   */
  public FontInfo turnierFontInfo = defaultTurnierFontInfo;
  public FontInfo teamFontInfo    = defaultTeamFontInfo;
  public FontInfo spielerFontInfo = defaultSpielerFontInfo;
  public PageMargin margin         = defaultMargin;
  public int abstand               = defaultAbstand;
  public boolean stretch           = defaultStretch;

  public TeamlisteStyle() {
    super("teamliste");
  }

  static public TeamlisteStyle getDefault() {
    TeamlisteStyle teamlisteStyle = new TeamlisteStyle();
    teamlisteStyle.loadDefault();
    return teamlisteStyle;
  }

  @Override
  public void loadFromPreferences() {
    // Each read passes its matching default as the fallback. The keys turnierFont, teamFont,
    // spielerFont, abstand and stretch must match writeToPreferences, or saved values are not
    // found.
    turnierFontInfo = getFontInfo("turnierFont", defaultTurnierFontInfo);
    teamFontInfo = getFontInfo("teamFont", defaultTeamFontInfo);
    spielerFontInfo = getFontInfo("spielerFont", defaultSpielerFontInfo);
    margin = getPageMargin();
    abstand = getInt("abstand", defaultAbstand);
    stretch = getBoolean("stretch", defaultStretch);
  }

  @Override
  public void writeToPreferences() {
    // The writes use a different order than the reads; only the keys have to correspond.
    setFontInfo("turnierFont", turnierFontInfo);
    setFontInfo("spielerFont", spielerFontInfo);
    setFontInfo("teamFont", teamFontInfo);
    setPageMargin(margin);
    setInt("abstand", abstand);
    setBoolean("stretch", stretch);
  }
}

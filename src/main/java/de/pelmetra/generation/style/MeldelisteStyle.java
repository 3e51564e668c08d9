/*
 * Holds the layout settings for the entry list printout: a font for each kind of text, the page
 * margin, the line spacing and several on/off switches, all as public fields that start at the
 * static defaults. The settings are stored under the name given to the superclass.
 * loadFromPreferences and writeToPreferences read and write the same keys, so a key renamed in one
 * must be renamed in the other.
 */
package de.pelmetra.generation.style;

import de.pelmetra.util.FontInfo;
import de.pelmetra.util.FontInfo.FontStyle;
import de.pelmetra.util.FontInfo.FontWeight;
import de.pelmetra.util.PageMargin;

public class MeldelisteStyle extends LayoutStyle
{

	/**
	 * Each default serves as the initial field value and as the fallback passed to the getters in
	 * loadFromPreferences; several fields start out sharing the same FontInfo instance.
	 */
	private static final FontInfo defaultFontInfo=
			new FontInfo("Serif",11,FontStyle.NORMAL,FontWeight.NORMAL);

	private static final FontInfo defaultTurnierFontInfo=
			new FontInfo("Serif",16,FontStyle.NORMAL,FontWeight.BOLD);
	private static final FontInfo defaultPaarFontInfo=
			new FontInfo("Serif",11,FontStyle.NORMAL,FontWeight.NORMAL);
	private static final FontInfo defaultRatingFontInfo=
			new FontInfo("Serif",11,FontStyle.NORMAL,FontWeight.NORMAL);
	private static final FontInfo defaultTeamFontInfo=
			new FontInfo("Serif",11,FontStyle.NORMAL,FontWeight.BOLD);
	private static final FontInfo defaultUeberschriftFontInfo=
			new FontInfo("Serif",14,FontStyle.NORMAL,FontWeight.BOLD);
	private static final FontInfo defaultGruppennameFontInfo=
			new FontInfo("Serif",11,FontStyle.NORMAL,FontWeight.BOLD);

	private static final PageMargin defaultMargin=
			PageMargin.getDefaultMargin();

	/**
	 * Default line spacing; the dialog's spinner limits this value to 0–99.
	 */
	private static final int defaultAbstand=0;
	private static final boolean defaultStretch=false;
	private static final boolean defaultOrtUndDatumZeile=false;
	private static final boolean defaultRating=true;
	private static final boolean defaultFehlpaare=true;

	////////////////////////////////////////////////////////////////////////////

	public FontInfo fontInfo=defaultFontInfo;
	public FontInfo ratingFontInfo=defaultRatingFontInfo;

	public FontInfo turnierFontInfo=defaultTurnierFontInfo;
	public FontInfo paarFontInfo=defaultPaarFontInfo;
	public FontInfo teamFontInfo=defaultTeamFontInfo;
	public FontInfo ueberschriftFontInfo=defaultUeberschriftFontInfo;
	public FontInfo gruppennameFontInfo=defaultGruppennameFontInfo;
	
	public PageMargin margin=defaultMargin;
	public int abstand=defaultAbstand;
	public boolean stretch=defaultStretch;
	public boolean ortUndDatumZeile=defaultOrtUndDatumZeile;
	public boolean rating=defaultRating;
	public boolean fehlpaare=defaultFehlpaare;
	
	////////////////////////////////////////////////////////////////////////////
	
	public MeldelisteStyle()
	{
		super("anmeldeliste");
	}
	
	////////////////////////////////////////////////////////////////////////////
	
	public static MeldelisteStyle getDefault()
	{
		// Returns a fresh style after calling the inherited loadDefault on it.
		MeldelisteStyle style=new MeldelisteStyle();
		style.loadDefault();
		return style;
	}

	@Override
	public void loadFromPreferences()
	{
		// Each value falls back to its static default, passed as the second argument.
		fontInfo=getFontInfo("font",defaultFontInfo);
		ratingFontInfo=getFontInfo("ratingFont",defaultRatingFontInfo);
		
		turnierFontInfo=getFontInfo("turnierFont",defaultTurnierFontInfo);
		paarFontInfo=getFontInfo("paarFont",defaultPaarFontInfo);
		teamFontInfo=getFontInfo("teamFont",defaultTeamFontInfo);
		ueberschriftFontInfo=getFontInfo("ueberschriftFont",defaultUeberschriftFontInfo);
		gruppennameFontInfo=getFontInfo("gruppennameFont",defaultGruppennameFontInfo);
		// The margin uses the superclass's own getter with no key argument, unlike the other
		// values.
		margin=getPageMargin();
		abstand=getInt("abstand",defaultAbstand);
		stretch=getBoolean("stretch",defaultStretch);
		ortUndDatumZeile=getBoolean("ortUndDatumZeile",defaultOrtUndDatumZeile);
		rating=getBoolean("rating",defaultRating);
		fehlpaare=getBoolean("fehlpaare",defaultFehlpaare);
	}

	@Override
	public void writeToPreferences()
	{
		// Keys here must match those in loadFromPreferences one for one, or saved values will not
		// be read back.
		setFontInfo("font",fontInfo);
		setFontInfo("ratingFont",ratingFontInfo);
		
		setFontInfo("turnierFont",turnierFontInfo);
		setFontInfo("paarFont",paarFontInfo);
		setFontInfo("teamFont",teamFontInfo);
		setFontInfo("ueberschriftFont",ueberschriftFontInfo);
		setFontInfo("gruppennameFont",gruppennameFontInfo);
		setPageMargin(margin);
		setInt("abstand",abstand);
		setBoolean("stretch",stretch);
		setBoolean("ortUndDatumZeile",ortUndDatumZeile);
		setBoolean("rating",rating);
		setBoolean("fehlpaare",fehlpaare);
	}

}

/*
 * Lists the countries and regions that can be selected, each constant pairing a display name taken
 * from Countries with a short code. The code drives both the reverse lookup in get and the flag
 * image path in getIcon. toString returns the display name, so a constant can be shown wherever an
 * object is turned into text. getEmptyIcon borrows the size of one flag so that a place without a
 * flag takes the same space as one with a flag.
 */
package de.pelmetra.turnier;

import de.pelmetra.gui.IconManager;
import de.pelmetra.i18n.Countries;
import de.pelmetra.util.swing.EmptyIcon;
import de.pelmetra.util.swing.MultipleResolutionIcon;

import java.util.Arrays;

import javax.swing.Icon;

/**
 * Declaration order is the order of values() and of ordinal(), so inserting a constant in the
 * middle shifts the ordinal of every constant after it; get also scans in this order.
 */
public enum Land {
    /**
     * Each Countries call runs once, when the enum class is initialised, and its result is kept in
     * laendername; text that Countries would return on a later call is not picked up by the
     * constants.
     */
    AFGHANISTAN(Countries.AFGHANISTAN(), "AF"),
    ALAND_ISLANDS(Countries.ALAND_ISLANDS(), "AX"),
    ALBANIA(Countries.ALBANIA(), "AL"),
    ALGERIA(Countries.ALGERIA(), "DZ"),
    ANDORRA(Countries.ANDORRA(), "AD"),
    ANGOLA(Countries.ANGOLA(), "AO"),
    ANTIGUA_AND_BARBUDA(Countries.ANTIGUA_AND_BARBUDA(), "AG"),
    ARGENTINA(Countries.ARGENTINA(), "AR"),
    ARMENIA(Countries.ARMENIA(), "AM"),
    AUSTRALIA(Countries.AUSTRALIA(), "AU"),
    AUSTRIA(Countries.AUSTRIA(), "AT"),
    AZERBAIJAN(Countries.AZERBAIJAN(), "AZ"),
    BAHAMAS(Countries.BAHAMAS(), "BS"),
    BAHRAIN(Countries.BAHRAIN(), "BH"),
    BANGLADESH(Countries.BANGLADESH(), "BD"),
    BARBADOS(Countries.BARBADOS(), "BB"),
    BELARUS(Countries.BELARUS(), "BY"),
    BELGIUM(Countries.BELGIUM(), "BE"),
    BELIZE(Countries.BELIZE(), "BZ"),
    BENIN(Countries.BENIN(), "BJ"),
    BHUTAN(Countries.BHUTAN(), "BT"),
    BOLIVIA(Countries.BOLIVIA(), "BO"),
    BOSNIA_AND_HERZEGOVINA(Countries.BOSNIA_AND_HERZEGOVINA(), "BA"),
    BOTSWANA(Countries.BOTSWANA(), "BW"),
    BRAZIL(Countries.BRAZIL(), "BR"),
    BRUNEI(Countries.BRUNEI(), "BN"),
    BULGARIA(Countries.BULGARIA(), "BG"),
    BURKINA_FASO(Countries.BURKINA_FASO(), "BF"),
    BURUNDI(Countries.BURUNDI(), "BI"),
    CABO_VERDE(Countries.CABO_VERDE(), "CV"),
    CAMBODIA(Countries.CAMBODIA(), "KH"),
    CAMEROON(Countries.CAMEROON(), "CM"),
    CANADA(Countries.CANADA(), "CA"),
    CENTRAL_AFRICAN_REPUBLIC(Countries.CENTRAL_AFRICAN_REPUBLIC(), "CF"),
    CHAD(Countries.CHAD(), "TD"),
    CHILE(Countries.CHILE(), "CL"),
    CHINA(Countries.CHINA(), "CN"),
    COLOMBIA(Countries.COLOMBIA(), "CO"),
    COMOROS(Countries.COMOROS(), "KM"),
    CONGO_BRAZZAVILLE(Countries.CONGO_BRAZZAVILLE(), "CG"),
    CONGO_KINSHASA(Countries.CONGO_KINSHASA(), "CD"),
    COSTA_RICA(Countries.COSTA_RICA(), "CR"),
    COTE_DIVOIRE(Countries.COTE_DIVOIRE(), "CI"),
    CROATIA(Countries.CROATIA(), "HR"),
    CUBA(Countries.CUBA(), "CU"),
    CURACAO(Countries.CURACAO(), "CW"),
    CYPRUS(Countries.CYPRUS(), "CY"),
    CZECHIA(Countries.CZECHIA(), "CZ"),
    DENMARK(Countries.DENMARK(), "DK"),
    DJIBOUTI(Countries.DJIBOUTI(), "DJ"),
    DOMINICA(Countries.DOMINICA(), "DM"),
    DOMINICAN_REPUBLIC(Countries.DOMINICAN_REPUBLIC(), "DO"),
    ECUADOR(Countries.ECUADOR(), "EC"),
    EGYPT(Countries.EGYPT(), "EG"),
    EL_SALVADOR(Countries.EL_SALVADOR(), "SV"),
    /**
     * Codes need not be two letters: here getIcon builds flags/GB-ENG.png and get matches gb-eng
     * or GB-ENG, but not GB, which belongs to UNITED_KINGDOM because get compares the whole
     * string.
     */
    ENGLAND(Countries.ENGLAND(), "GB-ENG"),
    EQUATORIAL_GUINEA(Countries.EQUATORIAL_GUINEA(), "GQ"),
    ERITREA(Countries.ERITREA(), "ER"),
    ESTONIA(Countries.ESTONIA(), "EE"),
    ESWATINI(Countries.ESWATINI(), "SZ"),
    ETHIOPIA(Countries.ETHIOPIA(), "ET"),
    FAROE_ISLANDS(Countries.FAROE_ISLANDS(), "FO"),
    FIJI(Countries.FIJI(), "FJ"),
    FINLAND(Countries.FINLAND(), "FI"),
    FRANCE(Countries.FRANCE(), "FR"),
    GABON(Countries.GABON(), "GA"),
    GAMBIA(Countries.GAMBIA(), "GM"),
    GEORGIA(Countries.GEORGIA(), "GE"),
    GERMANY(Countries.GERMANY(), "DE"),
    GHANA(Countries.GHANA(), "GH"),
    GREECE(Countries.GREECE(), "GR"),
    GREENLAND(Countries.GREENLAND(), "GL"),
    GRENADA(Countries.GRENADA(), "GD"),
    GUATEMALA(Countries.GUATEMALA(), "GT"),
    GUINEA(Countries.GUINEA(), "GN"),
    GUINEA_BISSAU(Countries.GUINEA_BISSAU(), "GW"),
    GUYANA(Countries.GUYANA(), "GY"),
    HAITI(Countries.HAITI(), "HT"),
    HONDURAS(Countries.HONDURAS(), "HN"),
    HUNGARY(Countries.HUNGARY(), "HU"),
    ICELAND(Countries.ICELAND(), "IS"),
    INDIA(Countries.INDIA(), "IN"),
    INDONESIA(Countries.INDONESIA(), "ID"),
    IRAN(Countries.IRAN(), "IR"),
    IRAQ(Countries.IRAQ(), "IQ"),
    IRELAND(Countries.IRELAND(), "IE"),
    ISRAEL(Countries.ISRAEL(), "IL"),
    ITALY(Countries.ITALY(), "IT"),
    JAMAICA(Countries.JAMAICA(), "JM"),
    JAPAN(Countries.JAPAN(), "JP"),
    JORDAN(Countries.JORDAN(), "JO"),
    KAZAKHSTAN(Countries.KAZAKHSTAN(), "KZ"),
    KENYA(Countries.KENYA(), "KE"),
    KOSOVO(Countries.KOSOVO(), "XK"),
    KUWAIT(Countries.KUWAIT(), "KW"),
    KYRGYZSTAN(Countries.KYRGYZSTAN(), "KG"),
    LAOS(Countries.LAOS(), "LA"),
    LATVIA(Countries.LATVIA(), "LV"),
    LEBANON(Countries.LEBANON(), "LB"),
    LESOTHO(Countries.LESOTHO(), "LS"),
    LIBERIA(Countries.LIBERIA(), "LR"),
    LIBYA(Countries.LIBYA(), "LY"),
    LIECHTENSTEIN(Countries.LIECHTENSTEIN(), "LI"),
    LITHUANIA(Countries.LITHUANIA(), "LT"),
    LUXEMBOURG(Countries.LUXEMBOURG(), "LU"),
    MADAGASCAR(Countries.MADAGASCAR(), "MG"),
    MALAWI(Countries.MALAWI(), "MW"),
    MALAYSIA(Countries.MALAYSIA(), "MY"),
    MALDIVES(Countries.MALDIVES(), "MV"),
    MALI(Countries.MALI(), "ML"),
    MALTA(Countries.MALTA(), "MT"),
    MARSHALL_ISLANDS(Countries.MARSHALL_ISLANDS(), "MH"),
    MAURITANIA(Countries.MAURITANIA(), "MR"),
    MAURITIUS(Countries.MAURITIUS(), "MU"),
    MEXICO(Countries.MEXICO(), "MX"),
    MICRONESIA(Countries.MICRONESIA(), "FM"),
    MOLDOVA(Countries.MOLDOVA(), "MD"),
    MONACO(Countries.MONACO(), "MC"),
    MONGOLIA(Countries.MONGOLIA(), "MN"),
    MONTENEGRO(Countries.MONTENEGRO(), "ME"),
    MOROCCO(Countries.MOROCCO(), "MA"),
    MOZAMBIQUE(Countries.MOZAMBIQUE(), "MZ"),
    MYANMAR(Countries.MYANMAR(), "MM"),
    NAMIBIA(Countries.NAMIBIA(), "NA"),
    NAURU(Countries.NAURU(), "NR"),
    NEPAL(Countries.NEPAL(), "NP"),
    NETHERLANDS(Countries.NETHERLANDS(), "NL"),
    NEW_ZEALAND(Countries.NEW_ZEALAND(), "NZ"),
    NICARAGUA(Countries.NICARAGUA(), "NI"),
    NIGER(Countries.NIGER(), "NE"),
    NIGERIA(Countries.NIGERIA(), "NG"),
    NORTHERN_IRELAND(Countries.NORTHERN_IRELAND(), "GB-NIR"),
    NORTH_MACEDONIA(Countries.NORTH_MACEDONIA(), "MK"),
    NORWAY(Countries.NORWAY(), "NO"),
    OMAN(Countries.OMAN(), "OM"),
    PAKISTAN(Countries.PAKISTAN(), "PK"),
    PALAU(Countries.PALAU(), "PW"),
    PALESTINE(Countries.PALESTINE(), "PS"),
    PANAMA(Countries.PANAMA(), "PA"),
    PAPUA_NEW_GUINEA(Countries.PAPUA_NEW_GUINEA(), "PG"),
    PARAGUAY(Countries.PARAGUAY(), "PY"),
    PERU(Countries.PERU(), "PE"),
    PHILIPPINES(Countries.PHILIPPINES(), "PH"),
    POLAND(Countries.POLAND(), "PL"),
    PORTUGAL(Countries.PORTUGAL(), "PT"),
    QATAR(Countries.QATAR(), "QA"),
    ROMANIA(Countries.ROMANIA(), "RO"),
    RUSSIA(Countries.RUSSIA(), "RU"),
    RWANDA(Countries.RWANDA(), "RW"),
    SAINT_KITTS_AND_NEVIS(Countries.SAINT_KITTS_AND_NEVIS(), "KN"),
    SAINT_LUCIA(Countries.SAINT_LUCIA(), "LC"),
    SAINT_VINCENT_AND_THE_GRENADINES(Countries.SAINT_VINCENT_AND_THE_GRENADINES(), "VC"),
    SAMOA(Countries.SAMOA(), "WS"),
    SAN_MARINO(
            Countries.SAN_MARINO(),
            "SM"),
    SAO_TOME_AND_PRINCIPE(Countries.SAO_TOME_AND_PRINCIPE(), "ST"),
    SAUDI_ARABIA(Countries.SAUDI_ARABIA(), "SA"),
    SCOTLAND(Countries.SCOTLAND(), "GB-SCT"),
    SENEGAL(Countries.SENEGAL(), "SN"),
    SERBIA(Countries.SERBIA(), "RS"),
    SEYCHELLES(Countries.SEYCHELLES(), "SC"),
    SIERRA_LEONE(Countries.SIERRA_LEONE(), "SL"),
    SINGAPORE(Countries.SINGAPORE(), "SG"),
    SLOVAKIA(Countries.SLOVAKIA(), "SK"),
    SLOVENIA(Countries.SLOVENIA(), "SI"),
    SOLOMON_ISLANDS(Countries.SOLOMON_ISLANDS(), "SB"),
    SOMALIA(Countries.SOMALIA(), "SO"),
    SOUTH_AFRICA(Countries.SOUTH_AFRICA(), "ZA"),
    SOUTH_SUDAN(Countries.SOUTH_SUDAN(), "SS"),
    SPAIN(Countries.SPAIN(), "ES"),
    SRI_LANKA(Countries.SRI_LANKA(), "LK"),
    SUDAN(Countries.SUDAN(), "SD"),
    SURINAME(Countries.SURINAME(), "SR"),
    SWEDEN(Countries.SWEDEN(), "SE"),
    SWITZERLAND(Countries.SWITZERLAND(), "CH"),
    SYRIA(Countries.SYRIA(), "SY"),
    TAIWAN(Countries.TAIWAN(), "TW"),
    TAJIKISTAN(Countries.TAJIKISTAN(), "TJ"),
    TANZANIA(Countries.TANZANIA(), "TZ"),
    THAILAND(Countries.THAILAND(), "TH"),
    TIMOR_LESTE(Countries.TIMOR_LESTE(), "TL"),
    TOGO(Countries.TOGO(), "TG"),
    TONGA(Countries.TONGA(), "TO"),
    /**
     * TRANSNATIONAL is an entry like the others, so get("xx") returns it and getIcon looks for
     * flags/XX.png.
     */
    TRANSNATIONAL(Countries.TRANSNATIONAL(), "XX"),
    TRINIDAD_AND_TOBAGO(Countries.TRINIDAD_AND_TOBAGO(), "TT"),
    TUNISIA(Countries.TUNISIA(), "TN"),
    TURKEY(Countries.TURKEY(), "TR"),
    TURKMENISTAN(Countries.TURKMENISTAN(), "TM"),
    TUVALU(Countries.TUVALU(), "TV"),
    UGANDA(Countries.UGANDA(), "UG"),
    UKRAINE(Countries.UKRAINE(), "UA"),
    UNITED_ARAB_EMIRATES(Countries.UNITED_ARAB_EMIRATES(), "AE"),
    UNITED_KINGDOM(Countries.UNITED_KINGDOM(), "GB"),
    UNITED_STATES(Countries.UNITED_STATES(), "US"),
    URUGUAY(Countries.URUGUAY(), "UY"),
    UZBEKISTAN(Countries.UZBEKISTAN(), "UZ"),
    VANUATU(Countries.VANUATU(), "VU"),
    VATICAN_CITY(Countries.VATICAN_CITY(), "VA"),
    VENEZUELA(Countries.VENEZUELA(), "VE"),
    VIETNAM(Countries.VIETNAM(), "VN"),
    WALES(Countries.WALES(), "GB-WLS"),
    YEMEN(Countries.YEMEN(), "YE"),
    ZAMBIA(Countries.ZAMBIA(), "ZM"),
    ZIMBABWE(Countries.ZIMBABWE(), "ZW"),
    /**
     * The semicolon on its own line closes the constant list, so a new constant can be appended
     * after the last one with just a trailing comma.
     */
    ;

    /**
     * Display name fixed at class initialisation; returned by getLaendername and by toString.
     */
    private final String laendername;
    /**
     * Short code used for flag file names and for lookups in get, which finds an entry only by a
     * case-insensitive match on this whole string.
     */
    private final String kuerzel;

    /**
     * The first argument becomes the display name; nothing here checks the code's format or
     * whether another constant already uses it.
     */
    Land(String name, String kuerzel) {
        this.laendername = name;
        this.kuerzel = kuerzel;
    }

    public String getLaendername() {
        return laendername;
    }

    /**
     * Returning the display name rather than the constant name means string concatenation or
     * default Swing rendering shows the Countries text instead of, for example, GERMANY.
     */
    @Override
    public String toString() {
        return getLaendername();
    }

    public String getKuerzel() {
        return kuerzel;
    }

    /**
     * Builds the resource path from the upper-cased code, e.g. SWITZERLAND gives flags/CH.png;
     * every code listed is already upper case, so the conversion only matters for a code written
     * in lower case. The result depends on IconManager finding that file.
     */
    public MultipleResolutionIcon getIcon() {
        return IconManager.getImageIcon("flags/" + getKuerzel().toUpperCase() + ".png");
    }

    /**
     * Linear search over all constants comparing the whole code case-insensitively: get("de") and
     * get("DE") both return GERMANY, while an unknown code or null gives null, because
     * equalsIgnoreCase is false for them, so callers must handle null. Codes must stay unique so
     * the result does not depend on which match findAny picks.
     */
    public static Land get(String kuerzel) {
        return Arrays.stream(values()).filter(land -> land.getKuerzel().equalsIgnoreCase(kuerzel)).findAny().orElse(
				null);
    }

    /**
     * Leeres Icon in der Größe einer Flagge.
     */
    public static Icon getEmptyIcon() {
		// Germany's flag is the size reference, so this needs flags/DE.png to load; the blank icon
		// matches that image's size, not necessarily that of every other flag.
		Icon icon = Land.GERMANY.getIcon();
        // EmptyIcon receives only the width and height, so it paints nothing but reserves the same
        // space as a flag.
        return new EmptyIcon(icon.getIconWidth(), icon.getIconHeight());
    }

}

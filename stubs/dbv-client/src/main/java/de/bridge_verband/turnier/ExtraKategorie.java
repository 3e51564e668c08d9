/*
 * Stand-in for the federation's (DBV) client library, written from PelmeTra's calls; not the
 * federation's code. The built-in subcategory, valid for every category.
 */
package de.bridge_verband.turnier;

public enum ExtraKategorie implements IExtraKategorie {
	Standard
}

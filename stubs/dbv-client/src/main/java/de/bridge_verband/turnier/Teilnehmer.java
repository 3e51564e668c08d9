/*
 * Stand-in for the federation's (DBV) client library, written from PelmeTra's calls; not the
 * federation's code. One player of an uploaded team or pair.
 */
package de.bridge_verband.turnier;

public class Teilnehmer {
	protected String name;
	protected String dbvNr;
	protected boolean showName = true;
	protected boolean guest;
	protected String cp;

	protected Teilnehmer(String name, String dbvNr, boolean guest) {
		this.name = name;
		this.dbvNr = dbvNr;
		this.guest = guest;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setDBVNr(String dbvNr) {
		this.dbvNr = dbvNr;
	}

	public void setShowName(boolean showName) {
		this.showName = showName;
	}

	public void setGuest(boolean guest) {
		this.guest = guest;
	}

	public void setCP(String cp) {
		this.cp = cp;
	}
}

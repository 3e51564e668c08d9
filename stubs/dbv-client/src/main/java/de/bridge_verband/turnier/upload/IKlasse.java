/*
 * Stand-in for the federation's (DBV) client library, written from PelmeTra's calls; not the
 * federation's code. One class (group) of an uploaded tournament.
 */
package de.bridge_verband.turnier.upload;

import de.bridge_verband.turnier.ScoringType;
import de.bridge_verband.turnier.TurnierKlasse;

import java.util.Date;

public interface IKlasse extends TurnierKlasse {
	void setBezeichnung(String bezeichnung);

	void setScoringType(ScoringType type);

	void setAnzDurchgaenge(int anz);

	int getAnzDurchgaenge();

	void setTop(int top);

	void setCPFaktor(int faktor);

	void setTische(int tische);

	void setProgram(String program);

	IDirector createDirector();

	void setScorezeit(Date zeit);

	ITurnierRes getFinResByStNr(int stNr);

	ITurnierRes createFinRes();

	ITurnierRes getButlerResByStNr(int stNr);

	ITurnierRes createButlerRes();

	IUplTeilnehmerUnit getByStartNr(int stNr);

	IUplTeilnehmerUnit createTUnit(int stNr);

	IDurchgang getByNr(int nr);

	IDurchgang createDurchgang(int nr);
}

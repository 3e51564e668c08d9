/*
 * Declares what the rest of the program needs from any tournament. That covers name, place, start
 * and end date, Turnierleitung, rule set, optional masterpoint data, player registry and
 * membership queries, ordered groups, deal sets, score method and properties.
 * Turnierart.createTurnier builds an implementation for each kind. Callers can therefore treat
 * pair, team and individual tournaments alike through this contract, including the view,
 * recalculation and load-completion hooks.
 */
package de.pelmetra.turnier;

import de.pelmetra.gui.TurnierGruppenschema;
import de.pelmetra.gui.TurnierView;
import de.pelmetra.locale.Reglement;
import de.pelmetra.masterpunkte.MPTurnier;
import de.pelmetra.score.method.PaarScoreMethode;
import de.pelmetra.util.Properties;
import de.pelmetra.verwaltung.Spieler;
import de.pelmetra.verwaltung.Spielerkartei;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import java.util.Optional;

public interface Turnier {

	public TurnierView getView();

	public void setName(String name);

	public String getName();

	public void setOrt(String ort);

	public String getOrt();

	public void setDatum(Date datum);

	public Date getDatum();

	public String getDatumString();

	public void setBisDatum(Date bisDatum);

	public Date getBisDatum();

	public String getBisDatumString();

	public String getDatumVonBis();

	public Date getTurnierende();

	public void setTurnierleitung(String turnierleitung);

	public String getTurnierleitung();

	public Reglement getReglement();

	void initMasterpunktsystem();

	/**
	 * The Optional lets a tournament exist without masterpoint data.
	 */
	public Optional<MPTurnier> getMPTurnier();

	public boolean isGruppenGleichrangig();

	public void setGruppenGleichrangig(boolean gleichrangig);

	public void setRatingGewertet(boolean gewertet);

	public boolean isRatingGewertet();

	/**
	 * Liefert die Spielerkartei dieses Turniers.
	 */
	public Spielerkartei getSpielerkartei();

	/**
	 * A player may be found in several groups, while a pair resolves to a single group.
	 */
	public List<? extends Gruppe> getGruppenFuerSpieler(Spieler spieler);

	public Gruppe getGruppeFuerPaar(Paar paar);

	public boolean isSpieler(Spieler spieler);

	public boolean isCompleted();

	public boolean isInLoadMode();

	public Turnierart getArt();

	public PaarScoreMethode getScoreMethode();

	/**
	 * Setzt die Scoremethode des Turniers.
	 */
	public void setScoreMethode(PaarScoreMethode scoreMethode);

	public void erzeugeGruppen(int anzahl, TurnierGruppenschema schema,
			boolean groupsEqualRank);

	public void updateMPModus();

	public Gruppe addGruppe(String name);

	public void removeGruppe(Gruppe gruppe);

	public void setIndex(Gruppe gruppe, int index);

	public int getAnzahlGruppen();

	public List<? extends Gruppe> getGruppen();

	public BigDecimal getAnzahlTische();

	public boolean istNameVergeben(String name);

	public boolean istAngemeldet(Spieler spieler);

	public void neuBerechnen();

	public void loadCompleted();

	public List<DealSet> getDealSets();

	public void addDealSet(DealSet set);

	public void removeDealSet(DealSet set);

	Properties getProperties();

}

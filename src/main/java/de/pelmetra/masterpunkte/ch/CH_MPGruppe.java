/*
 * Computes points verts (PV) for one tournament group by pairing the group with its CH_MPTurnier.
 * Both berechne entry points compute only when that tournament's category is POINTS_VERTS, and
 * they hand off to the berechnePV overload for pair-style or team results. Subclasses for
 * individual, pair and team groups supply berechnePV, and also berechnePVErgebnis, which turns the
 * group's stored results into per-player win records inside a PVTurnierErgebnis. Configuration,
 * XML output and movement changes carry no behavior here.
 */
package de.pelmetra.masterpunkte.ch;

import de.pelmetra.masterpunkte.MPGruppe;
import de.pelmetra.masterpunkte.MPGruppenKonfiguration;
import de.pelmetra.masterpunkte.MPTeamErgebnis;
import de.pelmetra.masterpunkte.MPWertung;
import de.pelmetra.masterpunkte.ch.verwaltung.PVTurnierErgebnis;
import de.pelmetra.turnier.Gruppe;
import de.pelmetra.turnier.Paar;
import de.pelmetra.turnier.Turnier;
import de.pelmetra.turnier.nichtteam.NichtTeamturnierGruppenErgebnis;
import de.pelmetra.turnier.team.Team;
import de.pelmetra.turnier.team.TeamturnierGruppenErgebnis;
import de.pelmetra.util.generation.XMLCodeGenerator;

import java.util.Collections;
import java.util.Map;

public abstract class CH_MPGruppe<G extends Gruppe> implements MPGruppe {
    protected final CH_MPTurnier chmpTurnier;
    protected final G gruppe;

    protected CH_MPGruppe(CH_MPTurnier chmpTurnier, G gruppe) {
        this.chmpTurnier = chmpTurnier;
        this.gruppe = gruppe;
    }

    public final G getGruppe() {
        return gruppe;
    }

    public final Turnier getTurnier() {
        return gruppe.getTurnier();
    }

    @Override
    public String getKuerzel() {
        // The group's abbreviation is the category's abbreviation: "PV" for points verts and empty
        // for no points.
        return chmpTurnier.getTurnierkategorie().getKuerzel();
    }

    @Override
    public void movementChanged() {
    }

    @Override
    public Map<Paar, ? extends MPWertung> berechne(NichtTeamturnierGruppenErgebnis ergebnis) {
        // Any other category, such as KEINE_PUNKTE, falls through to an immutable empty map, so no
        // pair receives points.
        if(chmpTurnier.getTurnierkategorie() == CH_MPKategorie.POINTS_VERTS) {
            return berechnePV(ergebnis);
        }
        return Collections.emptyMap();
    }

    @Override
    public Map<Team, ? extends MPTeamErgebnis> berechne(TeamturnierGruppenErgebnis ergebnis) {
        if(chmpTurnier.getTurnierkategorie() == CH_MPKategorie.POINTS_VERTS) {
            return berechnePV(ergebnis);
        }
        return Collections.emptyMap();
    }

    protected abstract Map<Paar, PV> berechnePV(NichtTeamturnierGruppenErgebnis ergebnis);

    protected abstract Map<Team, ? extends MPTeamErgebnis> berechnePV(TeamturnierGruppenErgebnis ergebnis);

    public abstract void berechnePVErgebnis(PVTurnierErgebnis pvTurnierErgebnis);

    @Override
    public MPGruppenKonfiguration getKonfiguration() {
        return null;
    }

    @Override
    public void writeXML(XMLCodeGenerator cg) {
    }

}

/*
 * Base for pairs tournaments: it defaults to matchpoint scoring, holds an optional handicap
 * procedure that its groups filter by score method, and checks which players are registered or
 * already placed in a group. Pairs of a removed group are registered again as new participants.
 */
package de.pelmetra.turnier;

import de.pelmetra.PelmeTra;
import de.pelmetra.score.method.MatchpunktScoreMethode;
import de.pelmetra.turnier.nichtteam.NichtTeamTurnier;
import de.pelmetra.verwaltung.Spieler;

import java.util.LinkedHashSet;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

public abstract class AbstractNichtTeamTurnier<T extends AbstractNichtTeamGruppe<? extends AbstractNichtTeamTurnier<T, P>, ?, ?, P>, P extends Paar> extends AbstractTurnier<T, P> implements NichtTeamTurnier {

	private Handicapverfahren handicapverfahren;

	public AbstractNichtTeamTurnier(boolean inLoadMode) {
		super(inLoadMode);
		setScoreMethode(new MatchpunktScoreMethode());
	}

	@Override
	public void removeGruppe(Gruppe gruppe) {
		super.removeGruppe(gruppe);
		// Each pair, without Fehlpaare and non-regular pairs, is registered again under number 0
		// with its players, so they return to the registration list.
		for (Paar paar : gruppe.getPaare(false, false)) {
			P p = createTeilnehmer(0);
			p.setSpieler(paar.getSpieler1(), paar.getSpieler2());
			anmelden(p);
		}
	}

	@Override
	protected boolean isAnmeldbar(P paar) {
		// Fehlpaare skip the superclass checks and are always accepted.
		if (!paar.isFehlpaar()) {
			if (!super.isAnmeldbar(paar)) {
				return false;
			}
		}
		return true;
	}

	@Override
	public boolean istAngemeldet(Spieler spieler) {
		// Registrations are refreshed before the check.
		updateAnmeldungen();
		return anmeldungen.stream().anyMatch(a -> a.getTeilnehmer().containsSpieler(spieler));
	}

	@Override
	public boolean isZuordenbar(Paar paar) {
		for (Spieler s : paar) {
			if (s != null && isSpieler(s)) {
				return false;
			}
		}
		return true;
	}

	@Override
	public boolean isZugeordnet(Paar paar) {
		// Matches players in either seat order across all groups; an unnamed pair never counts as
		// placed.
		Spieler[] spieler = paar.getSpielerArray();
		for (T gruppe : getGruppen()) {
			for (Paar p : gruppe.getPaare()) {
				if (paar.isUnbenannt()) {
					continue;
				}
				Spieler[] s = p.getSpielerArray();
				if (Objects.equals(spieler[0], s[0]) && Objects.equals(spieler[1], s[1])) {
					return true;
				}
				if (Objects.equals(spieler[0], s[1]) && Objects.equals(spieler[1], s[0])) {
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public Set<P> getPaare() {
		// LinkedHashSet keeps registration order and drops duplicates.
		return anmeldungen.stream()
				.map(Anmeldung::getTeilnehmer)
				.collect(Collectors.toCollection(LinkedHashSet::new));
	}

	@Override
	public void setHandicap(boolean handicap) {
		handicapverfahren = handicap ? PelmeTra.getLaendereinstellung().createHandicapverfahren() : null;
		// Every group recomputes so its results reflect the new setting.
		getGruppen().forEach(Gruppe::neuBerechnen);

	}

	@Override
	public Handicapverfahren getHandicapverfahren() {
		return handicapverfahren;
	}

	@Override
	public boolean isHandicap() {
		if (handicapverfahren != null) {
			return true;
		}
		return false;
	}
}

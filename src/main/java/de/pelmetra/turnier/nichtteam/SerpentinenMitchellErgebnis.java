/*
 * Ranks the whole field as one list but moves the top serpentinenRaenge places of each Mitchell
 * direction to the front in rank order. The constructor builds an internal Mitchell result whose
 * top ranks are always tie-broken, and the comparator reads those ranks. getComparator runs only
 * later, in berechneRang through create, after mitchellErgebnis has been set, because the super
 * constructor does not sort.
 */
package de.pelmetra.turnier.nichtteam;

import de.pelmetra.turnier.Paar;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Map;

public class SerpentinenMitchellErgebnis extends NichtTeamturnierGruppenErgebnis {

	private final int serpentinenRaenge;
	private final NichtTeamturnierGruppenMitchellErgebnis mitchellErgebnis;

	public SerpentinenMitchellErgebnis(final NichtTeamGruppe gruppe, final int bisDurchgang, final int bisRunde, final int serpentinenRaenge) {
		super(gruppe, bisDurchgang, bisRunde);
		this.serpentinenRaenge = serpentinenRaenge;
		// The anonymous subclass makes ranks 1 through serpentinenRaenge always go through the
		// optional tie-break.
		mitchellErgebnis = new NichtTeamturnierGruppenMitchellErgebnis(gruppe, bisDurchgang, bisRunde) {
			@Override
			protected Iterable<Integer> getAufzuloesendeRaengeBeiGleichstand() {
				final ArrayList<Integer> raenge = new ArrayList<>();
				for (int i = 1; i <= serpentinenRaenge; ++i)
					raenge.add(i);
				return raenge;
			}
		};
		// isGesamtErgebnis still gates tie-breaking, so only the intermediate flag is bypassed.
		mitchellErgebnis.zwischenstand = false; // ties are resolved even for intermediate results
		// Called directly because this instance is not built through create.
		mitchellErgebnis.berechneRang();
	}

	@Override
	protected Comparator<NichtTeamturnierGruppenErgebnis.Ergebnis> getComparator() {
		final Comparator<NichtTeamturnierGruppenErgebnis.Ergebnis> comparator = super.getComparator();

		return (final NichtTeamturnierGruppenErgebnis.Ergebnis erg1, final NichtTeamturnierGruppenErgebnis.Ergebnis erg2) -> {
			final Map<Paar, NichtTeamturnierGruppenErgebnis.Ergebnis> map = mitchellErgebnis.getErgebnisse();
			final NichtTeamturnierGruppenErgebnis.Ergebnis mErg1 = map.get(erg1.getPaar());
			final NichtTeamturnierGruppenErgebnis.Ergebnis mErg2 = map.get(erg2.getPaar());
			// If either pair is within the top places of its direction, the better Mitchell rank
			// comes first. For example, with serpentinenRaenge 3, North-South rank 2 beats
			// East-West rank 5, while two first places fall through to the base comparator.
			if (mErg1.getRangAb() <= serpentinenRaenge || mErg2.getRangAb() <= serpentinenRaenge)
				{
					final int res = mErg1.getRangAb() - mErg2.getRangAb();
					if (res != 0)
						return res;
				}
			return comparator.compare(erg1, erg2);
		};
	}

}

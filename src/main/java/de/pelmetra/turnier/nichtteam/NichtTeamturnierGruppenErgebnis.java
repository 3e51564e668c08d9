/*
 * Builds a group's standings over sessions 1 to bisDurchgang, with the last session cut off after
 * round bisRunde. The constructor collects each session's result and weight, sums the weighted
 * scoring counts, and sorts pairs into scored results or dropouts. Each scored pair gets an inner
 * Ergebnis that adds up its weighted session points and any qualification points, then normalizes
 * them. After construction, berechneRang sorts the pairs and gives tied pairs a shared rank range.
 * It runs tie-breakers only for a complete standing that is not intermediate, then re-sorts and
 * hands out master points.
 */
package de.pelmetra.turnier.nichtteam;

import de.pelmetra.masterpunkte.MPWertung;
import de.pelmetra.score.method.PaarScoreverfahren;
import de.pelmetra.score.method.RundenPaarScoreverfahren;
import de.pelmetra.turnier.Handicapverfahren;
import de.pelmetra.turnier.Paar;
import de.pelmetra.turnier.TieBreakResult;
import de.pelmetra.turnier.paar.PaarErgebnis;
import de.pelmetra.util.FixedDecimal;
import de.pelmetra.util.Pair;
import de.pelmetra.util.UniqueArrayList;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.IntToDoubleFunction;

public class NichtTeamturnierGruppenErgebnis {

	protected final NichtTeamGruppe gruppe;
	protected final int bisDurchgang;
	protected final int bisRunde;
	
	/**
	 * Weighted sum of every session's scoring count plus the weighted qualification count, the
	 * group-wide divisor when the score method upgrades results.
	 */
	protected double wertungenGesamt;
	/**
	 * Stays 0.0 when the group has no qualification, and mitQualifikation tests exactly this value
	 * against zero.
	 */
	protected final double gewichteteAnzahlQualifikationsWertungen;
	/**
	 * Becomes true if any included session result is intermediate; while true,
	 * entscheideGleichstaende resolves no ties.
	 */
	protected boolean zwischenstand;
	
	/**
	 * Holds only scored pairs; dropouts go to ausfaelle, and pairs in neither wertung set appear
	 * in neither collection.
	 */
	protected final Map<Paar, Ergebnis> ergebnisse = new HashMap<>();

	protected final NichtTeamDurchgangErgebnis[] durchgangErgebnisGruppe;
	protected final double[]						durchgangGewichtung;
	
	protected final Collection<Paar> ausfaelle = new ArrayList<>();
	
	/**
	 * Null until berechneRang runs.
	 */
	protected List<Ergebnis> ergebnisListe;
		
	protected final Handicapverfahren handicap;

	public static NichtTeamturnierGruppenErgebnis create(final NichtTeamGruppe gruppe, final int bisDurchgang)
	{
		return create(gruppe, bisDurchgang, 0);
	}
	/**
	 * The rules' factory may return a subclass, and ranks and ergebnisListe stay unset until
	 * berechneRang runs here, so callers must go through create.
	 */
	public static NichtTeamturnierGruppenErgebnis create(final NichtTeamGruppe gruppe, final int bisDurchgang, final int bisRunde)
	{
		final NichtTeamturnierGruppenErgebnis erg = gruppe.getTurnier().getReglement()
				.getNichtTeamturnierErgebnisFactory().create(gruppe, bisDurchgang, bisRunde);
		
		erg.berechneRang();
		
		return erg;
	}
	
	public final class Ergebnis implements PaarErgebnis
	{
		private final Paar paar;
		private final NichtTeamDurchgangErgebnis.Ergebnis[] durchgangErgebnis;

		private FixedDecimal qualifikationsErgebnis;
		private FixedDecimal korrekturpunktSumme;
		private FixedDecimal gesamtpunkte;
		
		private FixedDecimal boardGesamtpunkte;

		private final FixedDecimal ergebnisBereinigt;
		private final FixedDecimal ergebnis;
		private final FixedDecimal boardErgebnis;
		
		private int rangAb;
		private int rangBis;

		private int mpRangAb;
		private int mpRangBis;

		private MPWertung mpWertung;
		private int anzWertungen;
		private int anzBoards;
		private double anzGewichtetWertungen;
		
		/**
		 * Reads the outer session arrays, weights and wertungenGesamt, so it may only run after
		 * the outer constructor has filled them. For example, session points 120 and 60 with
		 * weights 1.0 and 0.5 give gesamtpunkte 150 before qualification.
		 */
		private Ergebnis(final int dgAnz, final Paar paar)
		{
			this.paar = paar;
			final PaarScoreverfahren svf = gruppe.getScoreverfahren();
			final int scale = svf.getErgebnisSummiertNachkommastellen();
			
			korrekturpunktSumme = new FixedDecimal(0, scale);
			gesamtpunkte = new FixedDecimal(0, scale);
			
			durchgangErgebnis = new NichtTeamDurchgangErgebnis.Ergebnis[dgAnz];
			for (int i = 1; i <= dgAnz; ++i)
				{
					// Assumes every included session has a result for this pair number.
					final NichtTeamDurchgangErgebnis.Ergebnis dgErg = (durchgangErgebnis[i-1] = durchgangErgebnisGruppe[i-1].getErgebnis(paar.getNummer()));
					final double dgGewicht = durchgangGewichtung[i-1];
					
					korrekturpunktSumme = korrekturpunktSumme.add(dgErg.getKorrekturpunktSumme().multiply(dgGewicht));
					gesamtpunkte = gesamtpunkte.add(dgErg.getGesamtpunkte().multiply(dgGewicht));
					
					anzWertungen += dgErg.getAnzahlWertungen();
					anzBoards += dgErg.getAnzahlBoards();
					anzGewichtetWertungen += dgErg.getAnzahlWertungen() * dgGewicht;
				}
			
			if (mitQualifikation())
				{
					final NichtTeamQualifikation grQual = gruppe.getQualifikationsergebnis();
					qualifikationsErgebnis = grQual.getGewichtetePunkte(paar);
					if (qualifikationsErgebnis != null)
						gesamtpunkte = gesamtpunkte.add(qualifikationsErgebnis);
				}

			// With upgrading, every pair is normalized against the group total. Otherwise the
			// divisor is the pair's own weighted count plus the qualification result's count.
			final double anz;
			if (svf.ergebnisMitAufwertung())
				anz = wertungenGesamt;
			else
				{
					anz = anzGewichtetWertungen + (mitQualifikation()? gruppe.getQualifikationsergebnis().getAnzahlQualifikationsWertungen() : 0);
				}

			ergebnisBereinigt = svf.getErgebnisNormiert(gesamtpunkte, anz);
			
			// Needs at least one session, because get() on an empty reduction throws.
			boardGesamtpunkte = Arrays.stream(durchgangErgebnis).map(NichtTeamDurchgangErgebnis.Ergebnis::getBoardGesamtpunkte).reduce(FixedDecimal::add).get();
			// Round-based methods normalize the board points over the board count; otherwise the
			// total points, qualification included, go over the same divisor anz.
			if (svf.isRundenBasiert())
				boardErgebnis = svf.getBoardErgebnisNormiert(boardGesamtpunkte, anzBoards);
			else
				boardErgebnis = svf.getBoardErgebnisNormiert(gesamtpunkte, anz);

			// The handicap adjusts the already normalized result, so the handicapped and
			// unhandicapped values share one scale.
			if (handicap != null)
				ergebnis = handicap.getHandicapErgebnis(svf, ergebnisBereinigt, handicap.getHandicap(gruppe, paar.getNummer()));
			else
				ergebnis = ergebnisBereinigt;
		}

		@Override
		public Paar getPaar() {
			return paar;
		}

		@Override
		public int getRangAb() {
			return rangAb;
		}

		@Override
		public int getRangBis() {
			return rangBis;
		}
		
		@Override
		public int getAnzahlWertungen() {
			return anzWertungen;
		}
		
		@Override
		public int getAnzahlBoards() {
			return anzBoards;
		}
		
		public int getMpRangAb() {
			return mpRangAb;
		}
		
		public int getMpRangBis() {
			return mpRangBis;
		}
		
		public MPWertung getMP() {
			return mpWertung;
		}
		
		public List<NichtTeamDurchgangErgebnis.Ergebnis> getDurchgangsErgebnisse() {
			return Collections.unmodifiableList(Arrays.asList(durchgangErgebnis));
		}
		
		public FixedDecimal getQualifikationsErgebnis() {
			return qualifikationsErgebnis;
		}
		
		public FixedDecimal getKorrekturpunktSumme() {
			return korrekturpunktSumme;
		}
		
		@Override
		public FixedDecimal getGesamtpunkte() {
			return gesamtpunkte;
		}
		
		@Override
		public FixedDecimal getErgebnis() {
			return ergebnis;
		}
		
		@Override
		public FixedDecimal getBereinigtesErgebnis() {
			return ergebnisBereinigt;
		}

		@Override
		public FixedDecimal getBoardGesamtpunkte() {
			return boardGesamtpunkte;
		}

		@Override
		public FixedDecimal getBoardErgebnis() {
			return boardErgebnis;
		}
		
		@Override
		public FixedDecimal getBereinigtesBoardErgebnis() {
			// Removes the qualification share by subtracting its points and its weighted count
			// from the group total; this always uses wertungenGesamt, whatever the upgrading
			// setting.
			if (mitQualifikation() && !gruppe.getScoreverfahren().isRundenBasiert())
			{
				final FixedDecimal gesamtPunkteOhneQuali = qualifikationsErgebnis != null? gesamtpunkte.subtract(qualifikationsErgebnis) : gesamtpunkte;
				final double wertungenOhneQuali = wertungenGesamt - gewichteteAnzahlQualifikationsWertungen;
				
				return gruppe.getScoreverfahren().getBoardErgebnisNormiert(gesamtPunkteOhneQuali, wertungenOhneQuali);
			}
			else
				return getBoardErgebnis();
		}
		
		public NichtTeamturnierGruppenErgebnis getGruppenErgebnis() {
			return NichtTeamturnierGruppenErgebnis.this;
		}
		
	}
	
	public NichtTeamturnierGruppenErgebnis(final NichtTeamGruppe gruppe, final int bisDurchgang, final int bisRunde)
	{
		this.gruppe = gruppe;
		this.bisDurchgang = bisDurchgang;
		this.bisRunde = bisRunde;
		
		handicap = gruppe.getHandicapverfahren();
		durchgangErgebnisGruppe = new NichtTeamDurchgangErgebnis[bisDurchgang];
		durchgangGewichtung = new double[bisDurchgang];
		
		// Weight per session number comes from a round-based score method; any other method
		// weights every session 1.0.
		final IntToDoubleFunction gewichtung;
		if (gruppe.getScoreverfahren() instanceof RundenPaarScoreverfahren)
		{
			final RundenPaarScoreverfahren svf = (RundenPaarScoreverfahren)gruppe.getScoreverfahren();
			gewichtung = svf::getGewichtung;			
		}
		else
			gewichtung = i -> 1.0;
		
		
		for (int i = 1; i <= bisDurchgang; i++)
		{
			final NichtTeamDurchgang durchgang = gruppe.getDurchgang(i);
			// Only the last included session is cut to rounds 1 through bisRunde; earlier sessions
			// count in full.
			final NichtTeamDurchgangErgebnis dgErg = (i < bisDurchgang? durchgang.getErgebnis() : durchgang.getErgebnis(1, bisRunde)); 
			durchgangErgebnisGruppe[i-1] = dgErg;
			durchgangGewichtung[i-1] = gewichtung.applyAsDouble(i);
						
			zwischenstand |= dgErg.isZwischenstand();
			wertungenGesamt += dgErg.getAnzWertungenGesamt() * durchgangGewichtung[i-1];
		}
		
		gewichteteAnzahlQualifikationsWertungen = gruppe.mitQualifikation()? gruppe.getQualifikationsergebnis().getGewichteteAnzahlQualifikationsWertungen() : 0.0;
		// Qualification counts are added after the loop, so wertungenGesamt is complete before any
		// Ergebnis is built.
		wertungenGesamt += gewichteteAnzahlQualifikationsWertungen;
		
		final Pair<Set<Integer>, Set<Integer>> paarnummernFuerWertung = gruppe.getPaarnummernFuerWertung(bisDurchgang);
		final Set<Integer> mitWertung = paarnummernFuerWertung.first();
		final Set<Integer> ohneWertung = paarnummernFuerWertung.second();
		
		for (final Paar paar : gruppe.getPaare(false, false))
		{
			final int paarnummer = paar.getNummer();
			// ohneWertung is checked first, so a pair in both sets counts as a dropout.
			if (ohneWertung.contains(paarnummer))
				ausfaelle.add(paar);
			else if (mitWertung.contains(paarnummer))
			{
				if (gruppe.isAusgeschiedenOhneWertung(paarnummer, bisDurchgang))
					ausfaelle.add(paar);
				else
					ergebnisse.put(paar, new Ergebnis(bisDurchgang, paar));
			}
		}
	}
		
	public final NichtTeamGruppe getGruppe() {
		return gruppe;
	}
	
	public final int getBisDurchgang() {
		return bisDurchgang;
	}
	
	public final int getBisRunde() {
		return bisRunde;
	}

	public final boolean isGesamtErgebnis()
	{
		// True only when every session of the group is included.
		if (gruppe.getAnzahlDurchgaenge() == bisDurchgang)
			return true;
		else
			return false;
	}
	
	public final boolean isZwischenstand() {
		return zwischenstand;
	}

	public final boolean mitQualifikation() {
		if (gewichteteAnzahlQualifikationsWertungen > 0.0)
			return true;
		else
			return false;
	}
	
	public final double getWertungenGesamt() {
		return wertungenGesamt;
	}
	
	public final double getGewichteteAnzahlQualifikationsBoards() {
		return gewichteteAnzahlQualifikationsWertungen;
	}

	public boolean isMitchellMode() {
		return false;
	}
	
	public final List<Integer> getRaengeMitGleichstand() {
		// The unique list keeps each shared starting rank once. For example, three pairs tied on
		// ranks 4 to 6 add the single entry 4.
		final List<Integer> raengeMitGleichstand = new UniqueArrayList<>();
		for (final Ergebnis erg : ergebnisse.values())
			if (erg.rangAb != erg.rangBis)
				raengeMitGleichstand.add(erg.rangAb);
		Collections.sort(raengeMitGleichstand);
		return raengeMitGleichstand;
	}

	public final List<Ergebnis> getErgebnisListe() {
		return Collections.unmodifiableList(ergebnisListe);
	}

	/**
	 * Without a Mitchell split, only axis 0 has entries; any other axis gets an empty list.
	 */
	public List<Ergebnis> getErgebnisListe(final int achse) {
		if (achse == 0)
			return Collections.unmodifiableList(ergebnisListe);
		else
			return Collections.emptyList();
	}

	public final List<NichtTeamDurchgangErgebnis> getDurchgangsergebnisse()
	{
		return Collections.unmodifiableList(Arrays.asList(durchgangErgebnisGruppe)); 
	}
	
	public final Ergebnis getErgebnis(final int paarNr) {
		final Paar paar = gruppe.getPaar(paarNr);
		// Returns null for dropouts and for pairs that were never scored.
		return ergebnisse.get(paar);
	}
	
	public final Map<Paar, Ergebnis> getErgebnisse() {
		return Collections.unmodifiableMap(ergebnisse);
	}

	public final Collection<Paar> getAusfaelle() {
		return Collections.unmodifiableCollection(ausfaelle);
	}

	/**
	 * Sorts in descending order: by the handicapped result when there is a handicap, otherwise by
	 * raw total points, not the normalized result.
	 */
	protected Comparator<Ergebnis> getComparator() {
		if (handicap != null)
			return Comparator.comparing(Ergebnis::getErgebnis).reversed();
		else
			return Comparator.comparing(Ergebnis::getGesamtpunkte).reversed();
	}
	
	/**
	 * Order matters: tie-breakers need ranks and a sorted list, sortiereNach orders by final rank,
	 * and master points read the final ranks.
	 */
	protected void berechneRang() {
		ergebnisListe = new ArrayList<>(ergebnisse.values());

		sortiereVor(ergebnisListe);
		
		entscheideGleichstaende();
		
		sortiereNach(ergebnisListe);

		updateMP();
	}
	
	protected final void updateMP() {
		gruppe.getMPGruppe().ifPresent(mpGruppe -> {
			final Map<Paar, ? extends MPWertung> mpMap = mpGruppe.berechne(this);
			// Every pair the master-point group returns must be a scored pair, otherwise the map
			// lookup yields null.
			for (final Map.Entry<Paar, ? extends MPWertung> entry : mpMap.entrySet())
				ergebnisse.get(entry.getKey()).mpWertung = entry.getValue();
		});
	}
	
	protected final void sortiereVor(final List<Ergebnis> ergebnisse) {
		final Comparator<Ergebnis> comparator = getComparator();
		Collections.sort(ergebnisse, comparator);
			
		// Each run of entries that compare equal shares one range, from the run's first position
		// plus one to its last position. For example, points 60, 55, 55, 50 give 1-1, 2-3, 2-3,
		// 4-4, and the master-point ranks start out the same.
		int i = 0;
		while (i < ergebnisse.size()) {
			
			int j = i;
			while (++j < ergebnisse.size() && comparator.compare(ergebnisse.get(i), ergebnisse.get(j)) == 0) { /* do nothing */ }

			int rangAb = i + 1;
			while ( i < j ) {
				final Ergebnis erg = ergebnisse.get( i++ );

				erg.mpRangAb = rangAb;
				erg.rangAb = rangAb;
				
				erg.mpRangBis = j;
				erg.rangBis = j;
			}
		}
	}

	protected void sortiereNach() {
		sortiereNach(ergebnisListe);
	}
	
	protected final void sortiereNach(final List<Ergebnis> ergebnisse) {
		// Ties are ordered by Paar's natural order, so Paar must be Comparable.
		Collections.sort(ergebnisse, Comparator.comparingInt(Ergebnis::getRangAb).thenComparing(Ergebnis::getPaar));
	}

	protected final void entscheideGleichstaende() {
		// Partial or intermediate standings keep their shared ranks. Otherwise the mandatory
		// tie-break runs on each tied rank, then the optional one runs on the ranks the group asks
		// for.
		if (!isGesamtErgebnis() || isZwischenstand())
			return;
		
		for (final int rang : getRaengeMitGleichstand())
			entscheideRang(rang, false);			

		for (final int rang : getAufzuloesendeRaengeBeiGleichstand())
			entscheideRang(rang, true);
	}
	
	protected Iterable<Integer> getAufzuloesendeRaengeBeiGleichstand() {
		return gruppe.getAufzuloesendeRaengeBeiGleichstand();
	}
	
	protected NichtTeamTieBreaker getTieBreaker(final boolean optional) {
		return gruppe.getTurnier().getReglement().getNichtTeamTieBreaker(optional);
	}
	
	/**
	 * Mandatory results also move the master-point ranks, while optional ones change only the
	 * displayed ranks. If any starting rank moved, the list is re-sorted and the same rank is
	 * tried again, until the tie-breaker returns nothing or changes nothing.
	 */
	private boolean entscheideRang(final int rang, final boolean optional) {
		final NichtTeamTieBreaker tieBreaker = getTieBreaker(optional);
		if (tieBreaker != null)
		{
			final Collection<TieBreakResult<Paar>> result = tieBreaker.tiebreak(gruppe, this, rang);
			if (result.isEmpty())
				return false;
			
			boolean changed = false;
			for (final TieBreakResult<Paar> tbr : result)
			{
				final Ergebnis erg = ergebnisse.get(tbr.teilnehmer);
				changed |= erg.rangAb != tbr.rangAb;
				erg.rangAb = tbr.rangAb;
				erg.rangBis = tbr.rangBis;
				
				if (!optional)
				{
					erg.mpRangAb = erg.rangAb;
					erg.mpRangBis = erg.rangBis;
				}
			}
			
			if (!changed)
				return false;
			
			sortiereNach();
			entscheideRang(rang, optional);
			return true;
		}
		return false;
	}
	
	/**
	 * Runs an optional tie-break on one rank and recomputes master points only if the ranks
	 * changed.
	 */
	public final boolean entscheideRang(final int rang) {
		final boolean gleichstandAufgeloest = entscheideRang(rang, true);
		if (gleichstandAufgeloest)
			updateMP();
		return gleichstandAufgeloest;
	}

}

/*
 * Builds a pair movement from a fixed schema of encounters, each naming round, table, north-south
 * pair, east-west pair and board set. berechneSchemaBegegnungen copies every encounter into the
 * superclass, and the regular round count comes from the schema. validate throws
 * SchemaPaarMovementException with a readable message on the first inconsistency it finds.
 * getSitzrunden reports which pairs sit out in which rounds, and paarnummer supplies the pair
 * numbers shown in both.
 */
package de.pelmetra.movement.paar;

import de.pelmetra.i18n.BridgeTerms;
import de.pelmetra.i18n.Movements;
import de.pelmetra.movement.MovementException;
import de.pelmetra.movement.MovementSchema;
import de.pelmetra.movement.SchemaBegegnung;
import de.pelmetra.util.Pair;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Paar-Movement, das auf einem Movement-Schema beruht.
 */
public class SchemaPaarMovement extends PaarBegegnungAbteilungMovement {
	private final MovementSchema schema;
	/**
	 * When true, pairs form two lines of tische pairs each, which changes getAchsen and the
	 * displayed pair numbers.
	 */
	private final boolean zweiachsig;

	public SchemaPaarMovement(SchemaPaarMovementFamilie pmf, int tische, boolean zweiachsig,
			MovementSchema vorlage) {
		super(pmf, tische);
		this.zweiachsig = zweiachsig;
		this.schema = vorlage;
	}

	@Override
	protected void berechneSchemaBegegnungen() {
		for (SchemaBegegnung b : schema.getBegegnungen())
			add(b.getRunde(), b.getTisch(), b.getNordSued(), b.getOstWest(),
					b.getBoardsatz());
	}

	@Override
	public int getRegulaereRundenzahl() {
		return schema.getRegulaereRundenzahl();
	}

	@Override
	public int[] getAchsen() {
		int tische = getTischzahl();
		// For example, 7 tables give {7, 7} with two lines or {14} with one.
		return zweiachsig ? new int[] { tische, tische } : new int[] { 2 * tische };
	}

	public MovementSchema getSchema() {
		return schema;
	}

	@Override
	public SchemaPaarMovement clone() {
		return (SchemaPaarMovement) super.clone();
	}

	/**
	 * Ein etwas rigoroser Test des Movement-Schemas. Es wird sicher gestellt,
	 * dass das Movement möglichst fehlerfrei gespielt werden kann. (Kein
	 * ausführlicher Schleifentest.)
	 */
	public void validate() throws SchemaPaarMovementException {
		int tische = getTischzahl();
		int regulaereRundenzahl = getRegulaereRundenzahl();
		// Tupel im Format (Tisch, Runde) müssen eindeutig sein
		Set<Pair<Integer, Integer>> tischRundeSet = new HashSet<Pair<Integer, Integer>>();
		//  Tupel im Format (Runde, Paar) müssen eindeutig sein
		Set<Pair<Integer, Integer>> rundePaarSet = new HashSet<Pair<Integer, Integer>>();
		// Tupel im Format (Paar, Boardsatz) müssen eindeutig sein
		Set<Pair<Integer, Integer>> paarBoardsatzSet = new HashSet<Pair<Integer, Integer>>();
		Set<Integer> boardSaetze = new HashSet<Integer>();
		boolean[] rundeWirdGespielt = new boolean[regulaereRundenzahl];
		boolean[] spielendePaare = new boolean[2 * tische];
		int maxBoardsatz = 0;
		// Range checks run before any index into the arrays, so a pair number outside 1..2*tische
		// throws a schema exception instead of indexing past spielendePaare.
		for (SchemaBegegnung b : schema.getBegegnungen()) {
			if (b.getTisch() < 1 || b.getTisch() > tische)
				throw new SchemaPaarMovementException(this, b,
						Movements.ILLEGAL_TABLE() + " " + b.getTisch());
			if (b.getRunde() < 1)
				throw new SchemaPaarMovementException(this, b,
						Movements.ILLEGAL_ROUND() + " " + b.getRunde());
			if (b.getNordSued() < 1 || b.getNordSued() > 2 * tische)
				throw new SchemaPaarMovementException(this, b,
						Movements.ILLEGAL_PAIR() + " " + paarnummer(b.getNordSued()));
			if (b.getOstWest() < 1 || b.getOstWest() > 2 * tische)
				throw new SchemaPaarMovementException(this, b,
						Movements.ILLEGAL_PAIR() + " " + paarnummer(b.getOstWest()));
			if (b.getBoardsatz() < 1)
				throw new SchemaPaarMovementException(this, b,
						Movements.ILLEGAL_BOARDSET() + " " + b.getBoardsatz());
			boardSaetze.add(b.getBoardsatz());
			maxBoardsatz = Math.max(maxBoardsatz, b.getBoardsatz());
			if (!tischRundeSet.add(new Pair<Integer, Integer>(b.getTisch(), b.getRunde())))
				throw new SchemaPaarMovementException(this, b,
						Movements.DOUBLE_ENTRY() + ": " + Movements.TABLE() + " " + b.getTisch()
						+ " / " + Movements.ROUND() + " " + b.getRunde());
			// North-south and east-west share one set, so a pair may appear only once per round in
			// either seat. An encounter whose two pairs are equal also fails here.
			if (!rundePaarSet.add(new Pair<Integer, Integer>(b.getRunde(), b.getNordSued())))
				throw new SchemaPaarMovementException(this, b,
						Movements.DOUBLE_ENTRY() + ": " + BridgeTerms.PAIR() + " "
						+ paarnummer(b.getNordSued()) + " / " + Movements.ROUND() + " " + b.getRunde());
			if (!rundePaarSet.add(new Pair<Integer, Integer>(b.getRunde(), b.getOstWest())))
				throw new SchemaPaarMovementException(this, b,
						Movements.DOUBLE_ENTRY() + ": " + BridgeTerms.PAIR() + " "
						+ paarnummer(b.getOstWest()) + " / " + Movements.ROUND() + " " + b.getRunde());
			// A pair may play each board set only once.
			if (!paarBoardsatzSet.add(new Pair<Integer, Integer>(b.getNordSued(), b.getBoardsatz())))
				throw new SchemaPaarMovementException(this, b,
						Movements.DOUBLE_ENTRY() + ": " + BridgeTerms.PAIR() + " "
						+ paarnummer(b.getNordSued()) + " / " + Movements.BOARDSET() + " " + b.getBoardsatz());
			if (!paarBoardsatzSet.add(new Pair<Integer, Integer>(b.getOstWest(), b.getBoardsatz())))
				throw new SchemaPaarMovementException(this, b,
						Movements.DOUBLE_ENTRY() + ": " + BridgeTerms.PAIR() + " "
						+ paarnummer(b.getOstWest()) + " / " + Movements.BOARDSET() + " " + b.getBoardsatz());
			// Rounds beyond the regular count are accepted but not tracked for the missing-round
			// check.
			if (b.getRunde() <= regulaereRundenzahl)
				rundeWirdGespielt[b.getRunde() - 1] = true;
			spielendePaare[b.getNordSued() - 1] = true;
			spielendePaare[b.getOstWest() - 1] = true;
		}
		// Checked after the loop, so a malformed encounter is reported first.
		if (regulaereRundenzahl < 2)
			throw new SchemaPaarMovementException(this, Movements.MINIMUM_ROUNDS() + ": 2 " + Movements.ROUNDS());
		List<Integer> fehlpaare = new ArrayList<Integer>();
		for (int p = 1; p <= 2 * tische; p++)
			if (!spielendePaare[p - 1])
				fehlpaare.add(p);
		// One pair absent from every encounter is allowed as the sit-out pair; two or more are
		// listed, and substring drops the trailing comma and space.
		if (fehlpaare.size() > 1) {
			StringBuilder sb = new StringBuilder(Movements.MULTIPLE_SITOUT_PAIRS() + ": ");
			for (int p : fehlpaare) {
				sb.append(paarnummer(p)); sb.append(","); sb.append(" ");
			}
			throw new SchemaPaarMovementException(this, sb.substring(0, sb.length() - 2));
		}
		// Board sets must run 1..maxBoardsatz without gaps. maxBoardsatz itself is present, so
		// with fewer distinct sets the first gap below it is reported; sets {1, 3} give missing
		// set 2.
		if (boardSaetze.size() < maxBoardsatz)
			for (int s = 1; s < maxBoardsatz; s++)
				if (!boardSaetze.contains(s))
					throw new SchemaPaarMovementException(this,
							Movements.MISSING_BOARDSET(s));
		// Every regular round must contain at least one encounter.
		for (int r = 1; r <= regulaereRundenzahl; r++)
			if (!rundeWirdGespielt[r - 1])
				throw new SchemaPaarMovementException(this,
						Movements.MISSING_ROUND(r));
	}

	/**
	 * In two-line movements the second line is numbered from 101, so with 7 tables internal pair 9
	 * becomes 102. One-line numbers are unchanged.
	 */
	private int paarnummer(int nr) {
		return zweiachsig && nr > getTischzahl() ? nr + 100 - getTischzahl() : nr;
	}

	/**
	 * Zum Prüfe, ob die berechneten Paarnummern plausibel erscheinen.
	 * <ol>
	 * <li>Ist eine Liste von Paaren, die in einigen, aber nicht allen Runden
	 * sitzen; ihnen wird jeweils die Liste der Runden zugeordnet, in denen sie
	 * sitzen.</li>
	 * <li>Das (zuletzt gefundene) Paar, das in allen Runden sitzt, sonst
	 * null</li>
	 * </ol>
	 */
	public Pair<List<Pair<Integer, List<Integer>>>, Integer> getSitzrunden() {
		// Displayed number of the last pair found that misses every regular round.
		Integer fehlpaar = null;
		// Tupel im Format (Runde, Paar) sind genau dann vohanden, wenn das
		// Paar in der Runde spielt
		Set<Pair<Integer, Integer>> rundePaarSet = new HashSet<Pair<Integer, Integer>>();
		for (SchemaBegegnung b : schema.getBegegnungen()) {
			rundePaarSet.add(new Pair<Integer, Integer>(b.getRunde(),
					b.getNordSued()));
			rundePaarSet.add(new Pair<Integer, Integer>(b.getRunde(),
					b.getOstWest()));
		}
		List<Pair<Integer, List<Integer>>> sitzrunden = new ArrayList<Pair<Integer,List<Integer>>>();
		// For each pair, collects the regular rounds with no encounter for it. Pairs playing every
		// round are left out, a pair missing all rounds becomes fehlpaar, and the rest are listed
		// with their rounds.
		for (int p = 1; p <= 2 * getTischzahl(); p++) {
			// Enthält den Index der Runden, in denen das Paar sitzt
			List<Integer> runden = new ArrayList<Integer>();
			int regulaereRundenzahl = getRegulaereRundenzahl();
			for (int r = 1; r <= regulaereRundenzahl; r++)
				if (!rundePaarSet.contains(new Pair<Integer, Integer>(r, p)))
					runden.add(r);
			if (!runden.isEmpty()) {
				int paarnr = paarnummer(p);
				if (runden.size() == regulaereRundenzahl)
					fehlpaar = paarnr;
				else
					sitzrunden.add(new Pair<Integer, List<Integer>>(
							paarnr, runden));
			}
		}
		return new Pair<List<Pair<Integer,List<Integer>>>, Integer>(
				sitzrunden, fehlpaar);
	}

	/**
	 * Puts the movement's string form on its own line before the message. The second constructor
	 * also names the faulty encounter by table, round, both displayed pair numbers and board set.
	 */
	public static class SchemaPaarMovementException extends MovementException {
		SchemaPaarMovementException(SchemaPaarMovement mov, String msg) {
			super(mov + "\n" + msg);
		}

		SchemaPaarMovementException(SchemaPaarMovement mov, SchemaBegegnung b,
				String msg) {
			this(mov, Movements.TABLE() + " " + b.getTisch() + " / " + Movements.ROUND() + " " + b.getRunde()
					+ ": " + mov.paarnummer(b.getNordSued()) + " - "
					+ mov.paarnummer(b.getOstWest()) + " / " + Movements.BOARDSET() + " " + b.getBoardsatz()
					+ ":\n " + msg);
		}
	}
}

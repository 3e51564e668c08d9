/*
 * Stores a Mitchell movement spread over several halls and computes its table assignments round by
 * round. Tables are split evenly between the halls; rounds come in blocks of rundenProSaal, and
 * after each block the North-South and East-West groups move to other halls. Within a block pairs
 * rotate in a Mitchell pattern with skips. In scramble rounds the two pair numbers are swapped.
 * East-West pairs are numbered from tische + 1 on.
 */
package de.pelmetra.movement.paar;

import de.pelmetra.i18n.MovementNames;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Speichert ein Multisaal-Mitchellmovement
 *
 */
public class MultisaalMitchellMovement extends PaarBegegnungAbteilungMovement {
	private List<Integer> scramble;
	private final int runden;
	private final int saele;
	private final int rundenProSaal;

	/**
	 * The scramble list is stored as passed; the assert requires the table count to be a multiple
	 * of the hall count.
	 */
	public MultisaalMitchellMovement(int tische, int runden, int saele, int rundenProSaal, List<Integer> scramble) {
		super(MultisaalMitchellMovementFamilie.getInstance(), tische);
		assert tische % saele == 0;
		this.scramble = scramble;
		this.saele = saele;
		this.rundenProSaal = rundenProSaal;
		this.runden = runden;
	}

	@Override
	public String getName() {
		if (scramble.isEmpty())
			return MovementNames.MULTISITE_MITCHELL();
		else
			return MovementNames.SCRAMBLE_MULTISITE_MITCHELL();
	}

	@Override
	public int getRegulaereRundenzahl() {
		return runden;
	}

	@Override
	public int[] getAchsen() {
		return new int[]{ getTischzahl(), getTischzahl() };
	}

	/**
	 * Liefert Rundenangaben für Scrambles
	 *
	 * Die Liste beinhaltet alle Runden, in denen Nord-Süd und Ost-West getauscht werden.
	 *
	 * @return Unveränderbare Liste mit den Scramblerunden.
	 */
	public List<Integer> getScrambleRounds() {
		// Read-only view of the stored list, not a copy.
		return Collections.unmodifiableList(scramble);
	}


	/**
	 * Die Anzahl der Säle in denen das Movement laufen soll
	 * @return Anzahl der Säle
	 */
	public int getAnzahlSaele() {
		return saele;
	}

	public int getRundenProSaal() {
		return rundenProSaal;
	}

	@Override
	protected void berechneSchemaBegegnungen() {
		final int tische = getTischzahl();
		final int tischeProSaal = tische / saele;
		// With fewer rounds per hall than tables, boards are shared; e.g. 6 tables per hall and 3
		// rounds give factor 2 and 3 board sets used twice.
		final int duplizierFaktor = tischeProSaal / rundenProSaal;
		final int duplizierteBoardsProSaal = tischeProSaal / duplizierFaktor;
		// Tables left over after duplication get their own board sets; e.g. 7 tables, 3 rounds: 3
		// + 7 % 3 = 4 sets, table 7 receiving set 4.
		final int boardsProSaal = duplizierteBoardsProSaal + (tischeProSaal % duplizierteBoardsProSaal);
		// Integer.MAX_VALUE means no skip, used for an odd hall count or an odd table count per
		// hall.
		final int majorhammelsprung = (saele % 2 == 0) ? saele / 2 : Integer.MAX_VALUE;
		final int minorhammelsprung = (tischeProSaal % 2 == 0) ? tischeProSaal / 2 : Integer.MAX_VALUE;
		for (int runde = 1; runde <= runden; runde++) {
			int major = (runde - 1) / rundenProSaal + 1;
			int minor = (runde - 1) % rundenProSaal;
			boolean scrambleRunde = scramble.contains(runde);
			int grNSSaal1 = (major - 1);
			int grOWSaal1 = saele - grNSSaal1;
			// Past half the halls the East-West group is shifted back one hall, the skip at hall
			// level.
			if (major > majorhammelsprung)
				grOWSaal1--;
			for (int tisch = 1; tisch <= tische; tisch++) {
				int saal = (tisch - 1) / tischeProSaal + 1;
				int saaltisch = (tisch - 1) % tischeProSaal + 1;
				int grNS = (grNSSaal1 + saal - 1) % saele;
				int grOW = (grOWSaal1 + saal - 1) % saele;
				// Example: 12 tables, 2 halls, 6 rounds per hall, round 1, table 1 give
				// North-South 1 and East-West 1, which the next line maps to 13.
				int nordSued = grNS * tischeProSaal + (tischeProSaal + saaltisch - 1 - minor) % tischeProSaal + 1;
				// From the middle of a block on, East-West moves one extra table, the Mitchell
				// skip for an even table count per hall.
				int hs = (minor >= minorhammelsprung) ? 1 : 0;
				int ostWest = grOW * tischeProSaal + (saaltisch + minor + hs - 1) % tischeProSaal + 1;
				ostWest = (ostWest - 1) % tische + tische + 1;
				int bsIndex = (saaltisch - 1) % duplizierteBoardsProSaal + 1;
				if (saaltisch > duplizierFaktor * duplizierteBoardsProSaal)
					bsIndex += duplizierteBoardsProSaal;
				int boardsatz = (saal - 1) * boardsProSaal + bsIndex;
				if (scrambleRunde)
					add(runde, tisch, ostWest, nordSued, boardsatz);
				else
					add(runde, tisch, nordSued, ostWest, boardsatz);
			}
		}
	}

	@Override
	public MultisaalMitchellMovement clone() {
		MultisaalMitchellMovement movement = (MultisaalMitchellMovement) super.clone();
		if (scramble != null)
			movement.scramble = new ArrayList<>(scramble);
		return movement;
	}

}

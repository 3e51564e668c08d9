package de.pelmetra.turnier;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Prescribed start numbers of a participant list, as a pair tournament's list creates its pairs.
 */
class TeilnehmerListTest {

	@Test
	void vorgegebeneStartnummernBeiKanonischerZuordnung() {
		// positions 1-3 with their own numbers, then number 7 prescribed: it goes to the first position
		TeilnehmerList<Paar> liste = new TeilnehmerList<>(Paar::new);
		liste.setMovementStartnummern(List.of(1, 2, 3));
		liste.setVorgegebeneStartnummern(List.of(7));
		assertEquals(7, liste.getZuordnung().get(1));
		assertEquals(List.of(1, 2, 7), liste.getStartnummern());

		// prescribed before the movement sets the positions
		TeilnehmerList<Paar> neu = new TeilnehmerList<>(Paar::new);
		neu.setVorgegebeneStartnummern(List.of(7));
		neu.setMovementStartnummern(List.of(1, 2, 3));
		assertEquals(List.of(1, 2, 7), neu.getStartnummern());
	}
}

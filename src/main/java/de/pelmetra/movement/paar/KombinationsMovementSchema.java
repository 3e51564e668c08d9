/*
 * Combines several movement schemata into one. The regular round count is the largest among the
 * parts, and the encounters are all parts' encounters in list order. The constructor copies the
 * list, so later changes to the caller's list do not affect this schema.
 */
package de.pelmetra.movement.paar;

import de.pelmetra.movement.MovementSchema;
import de.pelmetra.movement.SchemaBegegnung;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Movementschema, das mehrere Schemata zu einem zusammenfasst.
 * 
 */
public class KombinationsMovementSchema implements MovementSchema {

	private final List<MovementSchema> schemata;

	public KombinationsMovementSchema(List<? extends MovementSchema> schemata) {
		this.schemata = new ArrayList<>(schemata);
	}

	@Override
	public int getRegulaereRundenzahl() {
		// An empty schema list gives 0 rounds.
		int runden = 0;
		for (MovementSchema schema : schemata) {
			runden = Math.max(runden, schema.getRegulaereRundenzahl());
		}
		return runden;
	}

	@Override
	public List<? extends SchemaBegegnung> getBegegnungen() {
		List<SchemaBegegnung> begegnungen = new ArrayList<>();
		for (MovementSchema schema : schemata) {
			begegnungen.addAll(schema.getBegegnungen());
		}
		return begegnungen;
	}

	public List<? extends MovementSchema> getSchemata() {
		return Collections.unmodifiableList(schemata);
	}
}

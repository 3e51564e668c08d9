/*
 * Schema of individual encounters given as an explicit list, which is handed to the shared schema
 * base constructor; the class also marks itself as an individual schema.
 */
package de.pelmetra.movement;

import de.pelmetra.movement.individual.IndividualMovementSchema;
import de.pelmetra.movement.individual.SchemaIndividualBegegnung;

import java.util.List;

public class ExplizitesIndividualMovementSchema extends AbstractMovementSchema<SchemaIndividualBegegnung>
		implements IndividualMovementSchema {
	public ExplizitesIndividualMovementSchema(List<? extends SchemaIndividualBegegnung> begegnungen) {
		super(begegnungen);
	}
}

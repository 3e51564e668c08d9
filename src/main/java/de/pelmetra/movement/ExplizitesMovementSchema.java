/*
 * Schema built from an explicitly given list of encounters, passed to the shared base constructor.
 */
package de.pelmetra.movement;

import java.util.List;

public class ExplizitesMovementSchema extends

AbstractMovementSchema<SchemaBegegnung> {
	public ExplizitesMovementSchema(List<? extends SchemaBegegnung> begegnungen) {
		super(begegnungen);
	}
}

package de.pelmetra.movement.individual;

/**
 * SchemaIndividualMovementPanel zeigt die Konfiguration einer {@link SchemaIndividualMovementFamilie} an.
 */
public class SchemaIndividualMovementPanel
    extends IndividualBegegnungAbteilungMovementKonfigurationsPanel<SchemaIndividualMovement, SchemaIndividualMovementFamilie>
{
	/**
	 * Eine neue Anzeige für die angegebene {@link Movement}s-Familie wird erzeugt.
	 * @param pmf die {@link Movement}s-Familie
	 */
	public SchemaIndividualMovementPanel(SchemaIndividualMovementFamilie pmf)
	{
		super(pmf);
	}

	@Override
	protected SchemaIndividualMovement createRawMovement()
	{
		// This is a clone of the template for the current players and rounds, or null if the
		// family has none.
		return getMovementFamilie().getMovement(getAnzSpieler(), getRegulaereRunden());
	}
}

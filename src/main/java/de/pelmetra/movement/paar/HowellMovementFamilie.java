/*
 * Howell family with no movements of its own. It delegates to a base schema family named in the
 * preferences and to an optional alternative family, also named there. Both are resolved again
 * through the movement factory by ID on every call, so a changed preference takes effect at the
 * next call. Table and round limits span both families' ranges, and a combination is allowed if
 * either family allows it. Movement lookups try the base family first and fall back to the
 * alternative.
 */
package de.pelmetra.movement.paar;

import de.pelmetra.logging.PelmeTraLogging;
import de.pelmetra.preferences.MovementPreferences;

import java.util.logging.Level;

/**
 * Implementierung der {@link MovementFamilie}n >Howell<.
 * <p>
 * Fuehrt keine eigenen Movements an, sondern sammelt diese aus anderen
 * Schema-{@link MovementFamilie}n.
 * 
 * @see SchemaPaarMovementFamilie
 * 
 */
public class HowellMovementFamilie extends
		PaarEinzelMovementFamilie<SchemaPaarMovement, HowellMovementFamilie> {

	private static HowellMovementFamilie instance;

	public static HowellMovementFamilie getInstance() {
		if (instance == null) {
			instance = new HowellMovementFamilie();
		}
		return instance;
	}

	private HowellMovementFamilie() {
		super("Howell");
	}

	@Override
	public int getMinimumTischzahl() {
		// Takes the smaller of the two minimums. If neither family exists, the MAX_VALUE start
		// remains and is replaced by 1.
		int result;
		SchemaPaarMovementFamilie pmf = getBasisFamilie();
		result = pmf != null ? pmf.getMinimumTischzahl() : Integer.MAX_VALUE;
		pmf = getAlternativFamilie();
		if (pmf != null) {
			result = Math.min(result, pmf.getMinimumTischzahl());
		}
		if (result == Integer.MAX_VALUE) {
			result = 1;
		}
		return result;
	}

	@Override
	public int getMaximumTischzahl() {
		int result;
		SchemaPaarMovementFamilie pmf = getBasisFamilie();
		// Without a base family the maximum starts at 1, so an alternative maximum of 10 gives 10
		// and no family at all gives 1.
		result = pmf != null ? pmf.getMaximumTischzahl() : 1;
		pmf = getAlternativFamilie();
		if (pmf != null) {
			result = Math.max(result, pmf.getMaximumTischzahl());
		}
		return result;
	}

	@Override
	public int getMinimumRegulaereRunden(int tischzahl) {
		// Same min-with-sentinel scheme as the table minimum, applied per table count.
		int result;
		SchemaPaarMovementFamilie pmf = getBasisFamilie();
		result = pmf != null ? pmf.getMinimumRegulaereRunden(tischzahl)
				: Integer.MAX_VALUE;
		pmf = getAlternativFamilie();
		if (pmf != null) {
			result = Math.min(result, pmf.getMinimumRegulaereRunden(tischzahl));
		}
		if (result == Integer.MAX_VALUE) {
			result = 1;
		}
		return result;
	}

	@Override
	public int getMaximumRegulaereRunden(int tischzahl) {
		int result;
		SchemaPaarMovementFamilie pmf = getBasisFamilie();
		result = pmf != null ? pmf.getMaximumRegulaereRunden(tischzahl) : 1;
		pmf = getAlternativFamilie();
		if (pmf != null) {
			result = Math.max(result, pmf.getMaximumRegulaereRunden(tischzahl));
		}
		return result;
	}

	@Override
	public boolean istErlaubt(int tischzahl, int regulaereRunden) {
		SchemaPaarMovementFamilie pmf = getBasisFamilie();
		// True as soon as either family permits the combination; a family that cannot be resolved
		// counts as not permitting it.
		if (pmf != null && pmf.istErlaubt(tischzahl, regulaereRunden)) {
			return true;
		}
		pmf = getAlternativFamilie();
		if (pmf != null && pmf.istErlaubt(tischzahl, regulaereRunden)) {
			return true;
		}
		return false;
	}
	
	public boolean isHowellMovement(PaarMovement movement) {
		// Multi-session movements never count as Howell. Otherwise only the abteilung movement at
		// index 0 of durchgang 1 is checked.
		if (!(movement instanceof PaarMultiSessionMovement)) {
			PaarDurchgangMovement durch = movement.getDurchgangMovement(1);
			if (isHowellMovement(durch.getAbteilungMovement(0))) {
				return true;
			}
		}
		return false;
	}
	
	public boolean isHowellMovement(PaarAbteilungMovement movement) {
		PaarMovementFamilie pmf = movement.getMovementFamilie();
		SchemaPaarMovementFamilie bmf = getBasisFamilie();
		// A movement of the base family always counts. One of the alternative family counts only
		// when there is no base family or the base family does not allow its table and round
		// count.
		if (pmf.equals(bmf)
				|| (pmf.equals(getAlternativFamilie()) && (bmf == null || !bmf.istErlaubt(
						movement.getTischzahl(),
						movement.getRegulaereRundenzahl())))) {
			return true;
		}
		return false;
	}
	
	@Override
	public PaarAbteilungMovementKonfigurationsPanel<SchemaPaarMovement, HowellMovementFamilie> createAbteilungKonfigurationsPanel() {
		return new HowellPanel(this);
	}

	public SchemaPaarMovement getMovement(int tischzahl, int regulaereRunden) {
		// The base family wins whenever it allows the combination; the result is null when neither
		// family allows it.
		SchemaPaarMovement movement = getMovement(getBasisFamilie(),
				tischzahl, regulaereRunden);
		if (movement == null) {
			movement = getMovement(getAlternativFamilie(), tischzahl,
					regulaereRunden);
		}
		return movement;
	}

	private SchemaPaarMovement getMovement(
			SchemaPaarMovementFamilie pmf, int tischzahl, int regulaereRunden) {
		if (pmf != null && pmf.istErlaubt(tischzahl, regulaereRunden)) {
			return pmf.getMovement(tischzahl, regulaereRunden);
		} else {
			return null;
		}
	}

	private SchemaPaarMovementFamilie getBasisFamilie() {
		String id = MovementPreferences.getHowellMovementFamilie();
		SchemaPaarMovementFamilie pmf = getFamilie(id);
		// When the preferred ID does not resolve to a schema family, this logs an error and falls
		// back to the fixed ID, which may also give null.
		if (pmf == null) {
			/* Fallback, falls die Familie nicht gefunden werden konnte */
			PelmeTraLogging
			.getLogger()
			.log(Level.SEVERE,
					"Preferred Howell Movements not found: " + id);
			pmf = getFamilie("Howell (PelmeTra)");
		}
		return pmf;
	}

	private SchemaPaarMovementFamilie getAlternativFamilie() {
		String id = MovementPreferences.getHowellMovementAlternative();
		return getFamilie(id);
	}

	private SchemaPaarMovementFamilie getFamilie(String id) {
		PaarMovementFamilie pmf = PaarMovementFactory.getFactory()
				.getMovementFamilieByID(id);
		// An unknown ID and an ID naming a non-schema family both give null.
		if (pmf instanceof SchemaPaarMovementFamilie) {
			return (SchemaPaarMovementFamilie) pmf;
		} else {
			return null;
		}
	}

}

/*
 * Writes and reads a "Durchgang-Movement" element that holds the department movements of one
 * session, each with its start numbers. writeXML writes departments only when the movement is an
 * IndividualBegegnungDurchgangMovement; any other type produces an empty element. On reading, the
 * "Abteilung" elements are collected, and getResult adds each one, with its own start numbers, to
 * a new IndividualBegegnungDurchgangMovement.
 */
package de.pelmetra.xml.movement.individual;

import de.pelmetra.movement.individual.IndividualBegegnungAbteilungMovement;
import de.pelmetra.movement.individual.IndividualBegegnungDurchgangMovement;
import de.pelmetra.movement.individual.IndividualDurchgangMovement;
import de.pelmetra.util.StateMap;
import de.pelmetra.util.generation.XMLCodeGenerator;
import de.pelmetra.util.generation.XMLFactory;

import java.util.List;

public class IndividualDurchgangMovementXMLFactory
extends XMLFactory<IndividualDurchgangMovement> {
	public static final String ROOT = "Durchgang-Movement";
	
	public static void writeXML(XMLCodeGenerator cg, IndividualDurchgangMovement movement) {
		cg.printlnTag(ROOT);

		if (movement instanceof IndividualBegegnungDurchgangMovement) {
			// Departments are indexed from 0 here, unlike sessions, which start at 1.
			for (int i = 0; i < movement.getAnzahlAbteilungen(); i++) {
				IndividualAbteilungMovementMitPaarnummernXMLFactory.writeXML(cg, movement.getAbteilungMovement(i));
			}
		}
		
		cg.printlnTagEnd(ROOT);
	}

	public IndividualDurchgangMovementXMLFactory() {
		super(ROOT);
	}

	@Override
	protected void init() {
		creator("MultiSessionMovement");
		tagMulti(new IndividualAbteilungMovementMitPaarnummernXMLFactory());
	}

	@Override
	protected IndividualDurchgangMovement getResult(StateMap stateMap, String text, Object parent) {
		IndividualBegegnungDurchgangMovement dgMovement = new IndividualBegegnungDurchgangMovement();
		List<IndividualBegegnungAbteilungMovement> abtMovements = stateMap.<List<IndividualBegegnungAbteilungMovement>>getState("Abteilung");
		// Each element of the list is cast to IndividualBegegnungAbteilungMovement when the loop
		// takes it.
		for (IndividualBegegnungAbteilungMovement abtMovement : abtMovements) {
			dgMovement.addAbteilungMovement(abtMovement, abtMovement.getStartnummern());
		}
		return dgMovement;
	}

}

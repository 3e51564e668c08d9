/*
 * Reads and writes the top-level Ausfallsicherung element that holds the recovery data of all
 * tournaments. writeXML delegates each tournament to TurnierRecoveryInfoXMLFactory. init registers
 * that factory for repeated children, so getResult can take them back as a list.
 */
package de.pelmetra.xml.ausfallsicherung;

import de.pelmetra.ausfallsicherung.RecoveryManager.RecoveryInfo;
import de.pelmetra.ausfallsicherung.RecoveryManager.TurnierRecoveryInfo;
import de.pelmetra.util.StateMap;
import de.pelmetra.util.generation.XMLCodeGenerator;
import de.pelmetra.util.generation.XMLFactory;

import java.util.Iterator;
import java.util.List;

public class RecoveryInfoXMLFactory extends
		XMLFactory<RecoveryInfo> {

	public static final String ROOT = "Ausfallsicherung";

	/**
	 * Schreibt eine XML-Beschreibung für die gespeicherten Einstellungen der Ausfallsicherung.
	 */
	public static void writeXML(XMLCodeGenerator cg, RecoveryInfo recoveryInfo) {
		cg.printlnTag(ROOT);
		Iterator<TurnierRecoveryInfo> it = recoveryInfo.turniere.iterator();
		while (it.hasNext()) {
			TurnierRecoveryInfoXMLFactory.writeXML(cg, it
					.next());
		}
		cg.printlnTagEnd(ROOT);
	}

	public RecoveryInfoXMLFactory() {
		super(ROOT);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected RecoveryInfo getResult(StateMap stateMap, String content,
			Object objectProduct) {
		RecoveryInfo result = new RecoveryInfo();
		// The key is that factory's ROOT; when no Turnier element was read, turniere keeps the
		// value the RecoveryInfo constructor gave it.
		if (stateMap.containsKey("Turnier")) {
			result.turniere = (List<TurnierRecoveryInfo>) stateMap.getState("Turnier");
		}
		return result;
	}

	@Override
	protected void init() {
		tagMulti(new TurnierRecoveryInfoXMLFactory());
	}

}

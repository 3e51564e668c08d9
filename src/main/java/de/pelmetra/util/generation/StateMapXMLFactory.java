package de.pelmetra.util.generation;

import de.pelmetra.util.StateMap;
import de.pelmetra.util.Utilities;

/**
 * Ein simpler Handler ermoeglicht es, Beschreibungen aus dem XML generell zu ermitteln.
 */
public class StateMapXMLFactory extends XMLFactory<StateMap> {

	/**
	 * Der Text wird im StateMap unter diesem Namen hinterlegt.
	 */
	public static final String _TEXT = "_Text";
	
	/**
	 * Das Objektgegenüber, ein Parent, ein Supercontainer.
	 */
	public static final String _PARENT = "_Parent";

	/**
	 * Erzeugt eine neue Instanz.
	 * @param rootTag Der Wurzeltag, unter dem die Elemente erzeugt werden sollen.
	 */
	public StateMapXMLFactory(String rootTag) {
		super(rootTag);
	}
	
	@Override
	protected StateMap getResult(StateMap state, String text, Object parent) {
		if (!Utilities.isEmptyString(text)) {
			state.put(_TEXT, text);
		}

		if (parent != null) {
			state.put(_PARENT, parent);
		}
		
		return state;
	}
	
	@Override
	protected void init() {
		acceptText();
	}
	
}

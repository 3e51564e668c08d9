package de.pelmetra.util.generation;

import de.pelmetra.util.StateMap;

/**
 * Factory, die ihr Ergebnis allein aus dem Text eines XML-Elements erzeugt.
 */
public abstract class SimpleXMLFactory<T> extends XMLFactory<T> {
	
	public SimpleXMLFactory(String tag) {
		super(tag);
	}

	@Override
	protected final T getResult(StateMap state, String text, Object parent) {
		return getResult(text);
	}
	
	protected abstract T getResult(String text);

	@Override
	protected final void init() {
		acceptText();
	}

}

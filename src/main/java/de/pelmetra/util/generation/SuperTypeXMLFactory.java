/*
 * Builds a factory that accepts one of several alternative child elements and returns that child's
 * parsed state, registering each alternative as a delegate or as an ordinary child tag.
 */
package de.pelmetra.util.generation;

import de.pelmetra.util.StateMap;
import de.pelmetra.util.StateMapEntry;

public class SuperTypeXMLFactory<T> extends XMLFactory<T> {

	public SuperTypeXMLFactory(String tagName, XMLFactory<?>... builders) {
		super(tagName);
		for (XMLFactory<?> builder : builders) {
			if (builder.isDelegateUse()) {
				delegate(builder);
			} else {
				tag(builder);
			}
		}
	}

	@Override
	protected final T getResult(StateMap poMap, String text, Object poParent) {
		// Exactly one alternative must have been parsed; none or several is an error.
		if (poMap.size() != 1) {
			throw new IllegalStateException();
		}
		StateMapEntry loEntry = poMap.iterator().next();
		return convert(loEntry);
	}

	@Override
	protected final void init() {
		// nothing to do
	}

	protected T convert(StateMapEntry poEntry) {
		return poEntry.getState();
	}
}

/*
 * Builds one object per XML element through an XMLFactory, as one node in a tree of handlers that
 * follows the element nesting. Child values and text are gathered in a state map until the factory
 * agrees to construct, and later values go straight to the built object. A handler can only
 * construct once the ancestor result its creator needs is known, so it waits in that ancestor's
 * list and is resumed when the ancestor builds. Each built result is passed to the parent handler
 * as an element named by the factory's root tag.
 */
package de.pelmetra.util.generation;

import de.pelmetra.util.ArraySet;
import de.pelmetra.util.Pair;
import de.pelmetra.util.SAXParseHandler;
import de.pelmetra.util.StateMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.xml.sax.SAXException;

class XMLFactoryElementHandler<T> extends SAXParseHandler.ElementHandler {
	private final Logger log = Logger.getLogger("de.pelmetra.XML");
	/**
	 * Sentinel returned by getResult and held in parentResult while a result cannot be built yet.
	 */
	private static final Object PENDING = new Object();
	private final XMLFactory<T> xmlFactory;
	/**
	 * Holds collected values until construction; null afterwards, which is the test for "built"
	 * throughout.
	 */
	private StateMap stateMap = new StateMap();
	private final List<Pair<String, Object>> delayedElements = new ArrayList<>();
	private final StringBuilder text = new StringBuilder();
	private T result;
	private boolean parseEnded;

	/**
	 * Result of the ancestor the creator needs; while it is PENDING, buildResult does nothing.
	 */
	private Object parentResult = PENDING;
	private XMLFactoryElementHandler<?> parentResultHandler;
	private final XMLFactoryElementHandler<?> parentFactoryElementHandler;
	/**
	 * One live handler per delegate factory; tags of that factory are forwarded to it instead of
	 * being mapped here.
	 */
	private final Map<XMLFactory<?>, XMLFactoryElementHandler<?>> currentDelegates = new HashMap<>();
	/**
	 * Descendant handlers waiting for this handler's result as their parentResult.
	 */
	private final List<XMLFactoryElementHandler<?>> delayedHandlers = new ArrayList<>();
	/**
	 * Child handlers not yet built; their root tags are offered to the factory before
	 * constructing.
	 */
	private final List<XMLFactoryElementHandler<?>> pendingSubHandlers = new ArrayList<>();

	XMLFactoryElementHandler(XMLFactory<T> factory, XMLFactoryElementHandler<?> parent) throws SAXException {
		xmlFactory = factory;
		xmlFactory.initialise();
		parentFactoryElementHandler = parent;
		// Walk up to the nearest ancestor whose root tag the creator accepts; if none matches, a
		// creator for null allows a null parent result, otherwise construction fails.
		if (xmlFactory.hasCreator() && parent != null) {
			parentResultHandler = parent;
			while (!xmlFactory.hasCreator(parentResultHandler.xmlFactory.rootTag)) {
				parentResultHandler = parentResultHandler.parentFactoryElementHandler;
				if (parentResultHandler == null) {
					if (xmlFactory.hasCreator(null)) {
						parentResult = null;
						break;
					} else {
						throw new SAXException();
					}
				}
			}
			if (parentResultHandler != null) {
				// An ancestor that has already built supplies its result now; otherwise this
				// handler waits in its delayedHandlers.
				if (parentResultHandler.stateMap == null) {
					parentResult = parentResultHandler.result;
				} else {
					parentResultHandler.delayedHandlers.add(this);
				}
			}
		} else {
			parentResult = null;
		}
		if (parent != null) {
			parent.pendingSubHandlers.add(this);
		}
		buildResult();
	}

	@Override
	public void element(String name, Object value) throws SAXException {
		// A child that could not build returns PENDING; it maps its result here itself later, from
		// buildResult.
		if (value == PENDING) {
			return;
		}
		XMLFactory<?> builder = xmlFactory.getDelegate(name);
		// Delegate tags go to their delegate, created first if needed; other tags are kept only if
		// the factory names them as attributes.
		if (builder != null) {
			XMLFactoryElementHandler<?> delegate = currentDelegates.get(builder);
			if (delegate == null) {
				createElementHandler(name);
				delegate = currentDelegates.get(builder);
			}
			delegate.element(name, value);
		} else if (xmlFactory.isAttribute(name)) {
			value = xmlFactory.convert(name, value);
			mapElement(name, value);
		}
	}

	/**
	 * Stores an element value for construction, or applies it directly once the
	 * result has been built.
	 */
	protected void mapElement(String name, Object value) throws SAXException {
		if (log.isLoggable(Level.FINER)) {
			log.finer(xmlFactory.rootTag + ": element(" + name + ", " + value + ")");
		}
		try {
			// After construction the value is applied to the result, delayed names wait for
			// construction, and others are stored, multi-valued names in a list, e.g. two "item"
			// values give a list of both.
			if (stateMap == null) {
				xmlFactory.delayedConstructed(result, name, value);
			} else if (xmlFactory.isDelayed(name)) {
				delayedElements.add(new Pair<>(name, value));
			} else {
				if (xmlFactory.isMultiValued(name)) {
					List<Object> lst = (List<Object>) stateMap.get(name);
					if (lst == null) {
						lst = new ArrayList<>();
						stateMap.put(name, lst);
					}
					lst.add(value);
				} else {
					stateMap.put(name, value);
				}
				buildResult();
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			throw new SAXException(e);
		}
	}

	@Override
	public Object getResult() throws SAXException {
		// Only the first call flushes delegates, feeding each result back through element under
		// the delegate's root tag.
		if (!parseEnded) {
			parseEnded = true;
			for (XMLFactory<?> builder : xmlFactory.getDelegates()) {
				XMLFactoryElementHandler<?> delegate = currentDelegates.remove(builder);
				if (delegate != null) {
					Object delegateResult = delegate.getResult();
					element(builder.rootTag, delegateResult);
				}
			}
			// delegate results may not have been elemented yet.
			if (stateMap == null) {
				xmlFactory.parsingDone(result);
			}
		}
		// Once the parse has ended, building no longer waits for the factory's tag check.
		if (stateMap != null) {
			buildResult();
		}
		return stateMap == null ? result : PENDING;
	}

	/**
	 * Returns the built result; fails if it is still pending.
	 */
	T getFinalResult() throws SAXException {
		if (getResult() == PENDING) {
			throw new SAXException("Pending result: " + xmlFactory.getClass().getName());
		}
		return result;
	}

	private void buildResult() throws SAXException {
		if (parentResult == PENDING) {
			return;
		}
		// Constructs when the parse has ended or the collected tags suffice, and then only if the
		// factory accepts the still pending child tags.
		if (parseEnded || xmlFactory.shouldConstructWithTags(stateMap.keySet())) {
			Set<String> pendingTags = pendingTags();
			if (log.isLoggable(Level.FINER)) {
				StringBuilder sb = new StringBuilder(xmlFactory.rootTag + ":buildResult - pending: ");
				if (pendingTags != null) {
					for (String name : pendingTags) {
						sb.append(name + " ");
					}
				} else {
					sb.append("*none*");
				}
				log.finer(sb.toString());
			}
			if (xmlFactory.shouldConstructWithPendingSubTags(pendingTags)) {
				try {
					result = xmlFactory.getResult(stateMap, text.toString(), parentResult);
					if (log.isLoggable(Level.FINER)) {
						log.finer(xmlFactory.rootTag + ": build successful - " + result);
					}
					if (parentFactoryElementHandler != null) {
						// Leave the parent's pending list before mapping into it below, so the
						// parent no longer counts this tag as pending.
						parentFactoryElementHandler.pendingSubHandlers.remove(this);
					}
					// delayed elements
					for (Pair<String, Object> delayedElement : delayedElements) {
						xmlFactory.delayedConstructed(result, delayedElement.first(), delayedElement.second());
					}
					// From here on, mapElement applies values to the built result instead of
					// storing them, also those of the sub-handlers notified below.
					stateMap = null;
					// notify delayed sub-handlers about completion
					Iterator<XMLFactoryElementHandler<?>> iter = delayedHandlers.iterator();
					// Each waiting descendant gets this result and tries to build in turn.
					while (iter.hasNext()) {
						XMLFactoryElementHandler<?> delayedHandler = iter.next();
						assert (delayedHandler.parentResultHandler == this);
						iter.remove();
						delayedHandler.parentResult = result;
						delayedHandler.buildResult();
					}
					// xml parsing complete callback
					if (parseEnded) {
						xmlFactory.parsingDone(result);
					}
					if (parentFactoryElementHandler != null) {
						parentFactoryElementHandler.mapElement(xmlFactory.rootTag, result);
					}
				} catch (RuntimeException e) {
					e.printStackTrace();
					throw new SAXException(e);
				}
			}
		}
	}

	/**
	 * Determine set of xml tag names for all pending direct sub-element
	 * handlers.
	 * 
	 * @return the pending tag names, or <code>null</code> if none are pending
	 */
	private Set<String> pendingTags() {
		Set<String> result = null;
		if (!pendingSubHandlers.isEmpty()) {
			result = new ArraySet<>();
			for (XMLFactoryElementHandler<?> h : pendingSubHandlers) {
				result.add(h.xmlFactory.rootTag);
			}
		}
		return result;
	}

	@Override
	public void text(String text) {
		if (text != null) {
			this.text.append(text);
			// Every live delegate receives the same character data.
			for (XMLFactoryElementHandler<?> delegate : currentDelegates.values()) {
				delegate.text(text);
			}
		}
	}

	@Override
	public XMLFactoryElementHandler<?> createElementHandler(String tagName) throws SAXException {
		XMLFactoryElementHandler<?> result = null;
		XMLFactory<?> builder = xmlFactory.getMappedXMLFactory(tagName);
		if (builder != null) {
			// The delegate handler creates the actual child handler; a multi-valued delegate gets
			// a fresh handler per tag, a single-valued one is reused.
			if (xmlFactory.getDelegates().contains(builder)) {
				XMLFactoryElementHandler<?> delegateHandler;
				if (xmlFactory.isMultiValued(builder.rootTag)) {
					delegateHandler = createMultiValuedDelegateSubHandler(builder);
					currentDelegates.put(builder, delegateHandler);
				} else { // delegate with single valued results
					delegateHandler = currentDelegates.get(builder);
					if (delegateHandler == null) {
						delegateHandler = createSubHandler(builder);
						currentDelegates.put(builder, delegateHandler);
					}
				}
				result = delegateHandler.createElementHandler(tagName);
			} else {
				result = createSubHandler(builder);
			}
		}
		return result;
	}

	private <S> XMLFactoryElementHandler<S> createSubHandler(XMLFactory<S> builder) throws SAXException {
		return new XMLFactoryElementHandler<>(builder, this);
	}

	private <S> XMLFactoryElementHandler<S> createMultiValuedDelegateSubHandler(final XMLFactory<S> builder)
			throws SAXException {
		return new XMLFactoryElementHandler<S>(builder, this) {
			@Override
			protected void mapElement(String name, Object value) throws SAXException {
				super.mapElement(name, value);
				// currentDelegates is the creating handler's map, since private fields are not
				// inherited; finishing after one value makes the next tag start a new delegate.
				currentDelegates.remove(builder);
				getResult();
			}
		};
	}
}

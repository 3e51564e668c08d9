/*
 * Provides a base for SAX-driven object builders. Each factory owns a root tag and, in its
 * constructor or init, records how child tags are read: as plain attributes, through converters,
 * or by nested or delegate factories, and whether they repeat or may be delayed. buildFromFile and
 * buildFromString clear the per-parse handler and run a SAXParseHandler with this factory. Every
 * text, attribute and element callback then goes to a lazily created XMLFactoryElementHandler,
 * whose final result is returned.
 */
package de.pelmetra.util.generation;

import de.pelmetra.util.FixedDecimal;
import de.pelmetra.util.SAXParseHandler;
import de.pelmetra.util.StateMap;
import de.pelmetra.util.UniqueArrayList;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.xml.sax.SAXException;

public abstract class XMLFactory<T> extends SAXParseHandler.ElementHandler {

	/**
	 * Turns the raw text of an attribute or simple tag into a typed value; it is registered per
	 * tag through tagConvert and applied by convert.
	 */
	public interface Converter<T> {
		T convert(String value);
	}

	protected static final Converter<Integer> intConverter = new Converter<Integer>() {
		public Integer convert(String s) {
			// Whitespace is trimmed first; non-numeric text raises NumberFormatException.
			return Integer.valueOf(s.trim());
		}
	};

	protected static final Converter<int[]> intArrayConverter = new Converter<int[]>() {
		public int[] convert(String s) {
			// Splits on commas and trims each piece, so "1, 2,3" gives [1, 2, 3]; an inner empty
			// piece, as in "1,,2", fails in intConverter, while String.split drops trailing empty
			// pieces, so "1,2," gives [1, 2].
			String[] splitted = s.split(",");
			int[] result = new int[splitted.length];
			for (int i = 0; i < splitted.length; i++) {
				result[i] = intConverter.convert(splitted[i]);
			}
			return result;
		}
	};

	protected static final Converter<FixedDecimal> fixedDecimalConverter = new Converter<FixedDecimal>() {
		public FixedDecimal convert(String s) {
			return new FixedDecimal(s.trim());
		}
	};

	protected static final Converter<Date> dateConverter = new Converter<Date>() {
		public Date convert(String s) {
			// Null or blank input gives null; otherwise the text must match the day.month.year
			// pattern, and a parse failure becomes IllegalArgumentException.
			if (s != null && s.trim().length() != 0) {
				try {
					return new SimpleDateFormat("dd.MM.yyyy").parse(s.trim());
				} catch (ParseException e) {
					throw new IllegalArgumentException();
				}
			}
			return null;
		}
	};

	private final Logger log = Logger.getLogger("de.pelmetra.XML");

	/**
	 * Holds the state of a single parse; the build methods clear it and getHandler creates it on
	 * the first callback.
	 */
	private XMLFactoryElementHandler<T> handler;
	/**
	 * Each registered tag maps to null for a plain tag, to a Converter, or to the factory that
	 * builds it; a delegate's tags map to the delegate, and its root tag maps to this factory.
	 */
	private final Map<String, Object> tagMap = new HashMap<String, Object>();
	private final Set<String> multiValued = new HashSet<String>();
	/**
	 * Tags whose values may still be pending when the object is constructed; read by
	 * shouldConstructWithPendingSubTags.
	 */
	private final Set<String> delays = new HashSet<String>();
	/**
	 * Stays null unless constructionSet is called, and then shouldConstructWithTags is always
	 * false.
	 */
	private Set<String> constructionSet;
	private final List<XMLFactory<?>> delegates = new ArrayList<XMLFactory<?>>();
	/**
	 * Created on first use; null means hasCreator returns false.
	 */
	private List<String> creatorTags;
	private boolean initialised;

	final String rootTag;
	boolean isAcceptingText;
	boolean isAcceptingAllAttributes;

	public XMLFactory(String ps_rootTag) {
		this.rootTag = ps_rootTag;
		assert ps_rootTag != null && ps_rootTag.length() > 0;
	}

	/**
	 * Runs init at most once. _delegate calls it so that a delegate's tags are registered before
	 * they are copied into this factory.
	 */
	final void initialise() {
		if (!initialised) {
			initialised = true;
			init();
		}
	}

	protected abstract void init();

	protected abstract T getResult(StateMap poMap, String text,
			Object poParent);

	protected void delayedConstructed(T creator, String delayedTag, Object state) {
		if (log.isLoggable(Level.FINER)) {
			log.finer(rootTag + " :delayedConstructed " + creator + " / "
					+ delayedTag + " = " + state);
		}
	}

	protected void parsingDone(T result) {
		if (log.isLoggable(Level.FINER)) {
			log.finer(rootTag + " :parsingDone " + result);
		}
	}

	/**
	 * Registers the builder under its own root tag; builders meant for delegate use must go
	 * through delegate instead.
	 */
	protected final void tag(XMLFactory<?> builder) {
		assert !builder.isDelegateUse();
		_tag(builder.rootTag, builder);
	}

	/**
	 * Children of the delegate are then parsed as if they were tags of this factory, while the
	 * delegate still builds their values.
	 */
	protected final void delegate(XMLFactory<?> builder) {
		_tag(builder.rootTag, this);
		_delegate(builder);
	}

	/**
	 * Wraps the builder under a different tag name; the wrapper's result is the state stored under
	 * the inner builder's root tag.
	 */
	protected final <S> void tag(String tagName, XMLFactory<S> builder) {
		tag(new RootXMLFactory<S>(tagName, builder, false));
	}

	protected final <S> void tagDelegate(String tagName, XMLFactory<S> builder) {
		tag(new RootXMLFactory<S>(tagName, builder, true));
	}

	protected final <S> void delegate(String tagName, XMLFactory<S> builder) {
		delegate(new RootXMLFactory<S>(tagName, builder, true));
	}

	protected final void tagMulti(XMLFactory<?> builder) {
		assert !builder.isDelegateUse();
		_tagMulti(builder.rootTag, builder);
	}

	protected final void delegateMulti(XMLFactory<?> builder) {
		// A builder with repeating tags of its own may not be merged as a repeating delegate.
		assert builder.multiValued.isEmpty();
		_tagMulti(builder.rootTag, this);
		_delegate(builder);
	}

	protected final <S> void tagMulti(String tagName, XMLFactory<S> builder) {
		tagMulti(new RootXMLFactory<S>(tagName, builder, false));
	}

	protected final <S> void delegateMulti(String tagName, XMLFactory<S> builder) {
		delegateMulti(new RootXMLFactory<S>(tagName, builder, true));
	}

	/**
	 * Same as tag, but the tag is also marked as delayed.
	 */
	protected final void tagDelayed(XMLFactory<?> builder) {
		tag(builder);
		delays.add(builder.rootTag);
	}

	protected final void delegateDelayed(XMLFactory<?> builder) {
		delegate(builder);
		delays.add(builder.rootTag);
	}

	protected final <S> void tagDelayed(String tagName, XMLFactory<S> builder) {
		tag(tagName, builder);
		delays.add(tagName);
	}

	protected final <S> void delegateDelayed(String tagName,
			XMLFactory<S> builder) {
		delegate(tagName, builder);
		delays.add(tagName);
	}

	protected final void tagDelayedMulti(XMLFactory<?> builder) {
		tagMulti(builder);
		delays.add(builder.rootTag);
	}

	protected final void delegateDelayedMulti(XMLFactory<?> builder) {
		delegateMulti(builder);
		delays.add(builder.rootTag);
	}

	protected final <S> void tagDelayedMulti(String tagName,
			XMLFactory<S> builder) {
		tagMulti(tagName, builder);
		delays.add(tagName);
	}

	protected final <S> void delegateDelayedMulti(String tagName,
			XMLFactory<S> builder) {
		delegateMulti(tagName, builder);
		delays.add(tagName);
	}

	/**
	 * A duplicate registration is caught only while assertions are enabled.
	 */
	protected final void tag(String ps_tagName) {
		assert !tagMap.containsKey(ps_tagName);
		tagMap.put(ps_tagName, null);
	}

	protected final void tagConvert(String ps_tagName, Converter<?> poConverter) {
		assert !tagMap.containsKey(ps_tagName);
		tagMap.put(ps_tagName, poConverter);
	}

	protected final void tagMulti(String ps_tagName) {
		tag(ps_tagName);
		multiValued.add(ps_tagName);
	}

	protected final void tagConvertMulti(String ps_tagName,
			Converter<?> poConverter) {
		tagConvert(ps_tagName, poConverter);
		multiValued.add(ps_tagName);
	}

	protected final void acceptText() {
		isAcceptingText = true;
	}

	protected final void acceptAllAttributes() {
		isAcceptingAllAttributes = true;
	}

	protected final void creator(String ps_tagName) {
		if (creatorTags == null) {
			creatorTags = new UniqueArrayList<String>();
		}
		creatorTags.add(ps_tagName);
	}

	/**
	 * The builder must already be registered as a factory under its root tag; its creator tags are
	 * then added to this factory's list.
	 */
	protected final void creatorFrom(XMLFactory<?> builder) {
		if (!(tagMap.get(builder.rootTag) instanceof XMLFactory)) {
			throw new IllegalArgumentException(builder.rootTag
					+ " not mapped.");
		}
		if (builder.creatorTags != null) {
			if (creatorTags == null) {
				creatorTags = new UniqueArrayList<String>();
			}
			creatorTags.addAll(builder.creatorTags);
		}
	}

	/**
	 * Each call replaces the previous set instead of extending it.
	 */
	protected final void constructionSet(String... tagNames) {
		constructionSet = new HashSet<String>();
		for (String tagName : tagNames) {
			constructionSet.add(tagName);
		}
	}

	/**
	 * A root tag starting with an underscore, such as "_items", marks a factory that is merged
	 * into a parent rather than matched as an element of its own.
	 */
	public boolean isDelegateUse() {
		return rootTag.startsWith("_");
	}

	/**
	 * Clearing the handler first means each build starts from fresh state, so one factory can be
	 * reused for consecutive builds.
	 */
	public final T buildFromFile(File poFile) throws SAXException, IOException {
		handler = null;
		getSAXParseHandler().parse(poFile);
		return getResult();
	}

	public final T buildFromString(String psFileContent) throws SAXException,
			IOException {
		handler = null;
		getSAXParseHandler().parse(psFileContent);
		return getResult();
	}

	/**
	 * rootTag is passed to the parser only for factories that are not delegate-use.
	 */
	protected SAXParseHandler getSAXParseHandler() {
		return isDelegateUse() ? new SAXParseHandler(this)
				: new SAXParseHandler(this, rootTag);
	}

	private void _tag(String name, XMLFactory<?> builder) {
		assert !tagMap.containsKey(name) : name;
		tagMap.put(name, builder);
	}

	private void _tagMulti(String name, XMLFactory<?> builder) {
		assert !multiValued.contains(name);
		_tag(name, builder);
		multiValued.add(name);
	}

	/**
	 * Delegate tags must not clash with tags already registered here; _tag asserts this for each
	 * copied tag.
	 */
	private void _delegate(XMLFactory<?> builder) {
		delegates.add(builder);
		builder.initialise();
		for (Map.Entry<String, Object> entry : builder.tagMap.entrySet()) {
			_tag(entry.getKey(), builder);
		}
	}

	private XMLFactoryElementHandler<T> getHandler() throws SAXException {
		if (handler == null) {
			handler = new XMLFactoryElementHandler<T>(this, null);
		}
		return handler;
	}

	public final T getResult() throws SAXException {
		return getHandler().getFinalResult();
	}

	public final void text(String ps_text) throws SAXException {
		getHandler().text(ps_text);
	}

	public final void attribute(String ps_tag, String ps_attribute)
			throws SAXException {
		getHandler().attribute(ps_tag, ps_attribute);
	}

	public final void element(String ps_tag, Object poObject)
			throws SAXException {
		getHandler().element(ps_tag, poObject);
	}

	public final SAXParseHandler.ElementHandler createElementHandler(String ps_tag)
			throws SAXException {
		return getHandler().createElementHandler(ps_tag);
	}

	XMLFactory<?> getMappedXMLFactory(String ps_tag) {
		Object loMapping = tagMap.get(ps_tag);
		return loMapping instanceof XMLFactory ? (XMLFactory<?>) loMapping
				: null;
	}

	/**
	 * Returns the factory only if it was added through _delegate, not if it is a plain child
	 * factory.
	 */
	final XMLFactory<?> getDelegate(String ps_tag) {
		XMLFactory<?> loFactory = getMappedXMLFactory(ps_tag);
		return (loFactory != null && delegates.contains(loFactory)) ? loFactory
				: null;
	}

	/**
	 * Nested factories are never attributes. With acceptAllAttributes any other name counts.
	 * Otherwise the name must be registered, and containsKey is needed because a tag registered by
	 * tag("id") and an unknown name both map to null.
	 */
	final boolean isAttribute(String ps_tag) {
		Object loMapping = tagMap.get(ps_tag);
		if (loMapping instanceof XMLFactory) {
			return false;
		}
		if (!isAcceptingAllAttributes) {
			if (loMapping == null) {
				return tagMap.containsKey(ps_tag);
			} else {
				assert loMapping instanceof Converter;
			}
		}
		return true;
	}

	/**
	 * Values without a Converter pass through unchanged; a Converter mapping needs the value to be
	 * a String.
	 */
	final Object convert(String ps_attributeName, Object poAttribute) {
		Object loMapping = tagMap.get(ps_attributeName);
		return loMapping instanceof Converter ? ((Converter<?>) loMapping)
				.convert((String) poAttribute) : poAttribute;
	}

	protected final boolean isChild(String ps_tag) {
		return tagMap.containsKey(ps_tag);
	}

	final boolean isMultiValued(String tagName) {
		return multiValued.contains(tagName);
	}

	final boolean isDelayed(String tagName) {
		return delays.contains(tagName);
	}

	final List<XMLFactory<?>> getDelegates() {
		return Collections.unmodifiableList(delegates);
	}

	final boolean hasCreator() {
		return creatorTags != null;
	}

	final boolean hasCreator(String tagName) {
		return hasCreator() && creatorTags.contains(tagName);
	}

	/**
	 * True when nothing is pending or every pending tag is delayed. For example, pending {a} with
	 * delays {a, b} allows construction, while pending {a, c} does not; an empty pending set also
	 * allows it.
	 */
	final boolean shouldConstructWithPendingSubTags(Set<String> pendingSubTags) {
		if (pendingSubTags == null || delays.containsAll(pendingSubTags)) {
			return true;
		}
		return false;
	}

	/**
	 * An empty construction set matches any tag set.
	 */
	final boolean shouldConstructWithTags(Set<String> tags) {
		return constructionSet != null && tags.containsAll(constructionSet);
	}

	/**
	 * Places another factory under a new tag name: the inner builder becomes a child or a
	 * delegate, its creator tags are inherited, and its state becomes the result.
	 */
	private static class RootXMLFactory<T> extends XMLFactory<T> {

		XMLFactory<? extends T> builder;

		RootXMLFactory(String ps_tagName, XMLFactory<? extends T> poBuilder,
				boolean pbDelegate) {
			super(ps_tagName);
			builder = poBuilder;

			// Delegation is forced when requested, or when the inner builder is meant for delegate
			// use, because tag asserts against that case.
			if (pbDelegate || poBuilder.isDelegateUse()) {
				delegate(poBuilder);
			} else {
				tag(poBuilder);
			}
			creatorFrom(poBuilder);
		}

		@Override
		protected T getResult(StateMap poMap, String text, Object poParent) {
			return poMap.getState(builder.rootTag);
		}

		@Override
		protected final void init() {
			// nothing to do
		}
	}
}

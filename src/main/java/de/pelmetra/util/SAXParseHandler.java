package de.pelmetra.util;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayDeque;
import java.util.Deque;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Liest ein XML-Dokument mit SAX und reicht die Elemente an einen Baum von {@link ElementHandler}n
 * weiter. Ein Element, fuer das der Handler des umgebenden Elements keinen eigenen Handler liefert,
 * ist ein einfaches Element: sein Text wird als Wert an den umgebenden Handler gegeben.
 */
public class SAXParseHandler extends DefaultHandler {

	/**
	 * Verarbeitet ein XML-Element.
	 */
	public static abstract class ElementHandler {

		/**
		 * Text des Elements (ggf. in mehreren Teilen).
		 */
		public abstract void text(String text) throws SAXException;

		/**
		 * Wert eines Unterelements.
		 */
		public abstract void element(String name, Object value) throws SAXException;

		/**
		 * @return Das Ergebnis fuer das behandelte Element.
		 */
		public abstract Object getResult() throws SAXException;

		/**
		 * Ein Attribut des Elements; wird wie ein einfaches Unterelement behandelt.
		 */
		public void attribute(String name, String value) throws SAXException {
			element(name, value);
		}

		/**
		 * @return Der Handler fuer ein Unterelement, <code>null</code> fuer ein einfaches Element.
		 */
		public ElementHandler createElementHandler(String tag) throws SAXException {
			return null;
		}
	}

	/**
	 * Ein offenes Element: sein Handler oder, bei einfachen Elementen, sein gesammelter Text.
	 */
	private static final class Frame {
		final String tag;
		final ElementHandler handler;
		final StringBuilder text = new StringBuilder();
		/** Wert wird an den umgebenden Handler gegeben. */
		final boolean deliver;

		Frame(String tag, ElementHandler handler, boolean deliver) {
			this.tag = tag;
			this.handler = handler;
			this.deliver = deliver;
		}
	}

	private final ElementHandler root;
	private final String rootTag;
	private final Deque<Frame> frames = new ArrayDeque<Frame>();

	/**
	 * Der Wurzel-Handler ist der (virtuelle) Elternteil des Dokument-Elements.
	 */
	public SAXParseHandler(ElementHandler root) {
		this(root, null);
	}

	/**
	 * Der Wurzel-Handler behandelt das Dokument-Element selbst, das den Namen rootTag tragen muss.
	 */
	public SAXParseHandler(ElementHandler root, String rootTag) {
		this.root = root;
		this.rootTag = rootTag;
	}

	public void parse(File file) throws SAXException, IOException {
		parse(new InputSource(file.toURI().toString()));
	}

	public void parse(String xml) throws SAXException, IOException {
		parse(new InputSource(new StringReader(xml)));
	}

	private void parse(InputSource source) throws SAXException, IOException {
		frames.clear();
		SAXParserFactory factory = SAXParserFactory.newInstance();
		factory.setNamespaceAware(false);
		factory.setValidating(false);
		try {
			factory.newSAXParser().parse(source, this);
		} catch (ParserConfigurationException e) {
			throw new SAXException(e);
		}
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes)
			throws SAXException {
		ElementHandler handler;
		boolean deliver;
		if (frames.isEmpty() && rootTag != null) {
			if (!rootTag.equals(qName)) {
				throw new SAXException("Root element " + rootTag + " expected, found " + qName);
			}
			handler = root;
			deliver = false;
		} else {
			ElementHandler parent = frames.isEmpty() ? root : frames.peek().handler;
			handler = parent != null ? parent.createElementHandler(qName) : null;
			deliver = parent != null;
		}
		if (handler != null) {
			for (int i = 0; i < attributes.getLength(); i++) {
				handler.attribute(attributes.getQName(i), attributes.getValue(i));
			}
		}
		frames.push(new Frame(qName, handler, deliver));
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		Frame frame = frames.peek();
		if (frame != null) {
			if (frame.handler != null) {
				frame.handler.text(new String(ch, start, length));
			} else {
				frame.text.append(ch, start, length);
			}
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		Frame frame = frames.pop();
		if (frame.deliver) {
			Object value = frame.handler != null ? frame.handler.getResult() : frame.text.toString();
			ElementHandler parent = frames.isEmpty() ? root : frames.peek().handler;
			parent.element(frame.tag, value);
		}
	}
}

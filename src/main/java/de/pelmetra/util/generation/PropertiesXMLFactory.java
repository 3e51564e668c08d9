/*
 * Writes Properties as XML child elements and reads such an element back by accepting all
 * attributes and copying the collected state into a new Properties object. getAttributes builds an
 * attribute string from the properties instead of child elements.
 */
package de.pelmetra.util.generation;

import de.pelmetra.util.Properties;
import de.pelmetra.util.StateMap;

/**
 * Abfuellung einer Properties-Gruppe eines XML-Strangs.
 */
public class PropertiesXMLFactory extends XMLFactory<Properties> {
	
	public static final String ROOT = "Properties";
	
	public static void writeXML(XMLCodeGenerator cg, Properties properties) {
		writeXML(cg, ROOT, properties);
	}
	
	public static void writeXML(XMLCodeGenerator cg, String root, Properties properties) {
		// A null Properties object writes nothing, not even the root tag.
		if (properties != null) {
			cg.printlnTag(root);
			
			for (String property : properties.getKeys()) {
				cg.println(property, properties.get(property));
			}
			
			cg.printlnTagEnd(root);
		}
	}
	
	public PropertiesXMLFactory(String rootTag) {
		super(rootTag);
	}

	public PropertiesXMLFactory() {
		this(ROOT);
	}

	@Override
	protected void init() {
		acceptAllAttributes();
	}
	
	@Override
	protected Properties getResult(StateMap state, String text, Object parent) {
		Properties p = new Properties();
		// The collected state holds the accepted attributes, and all of them become properties.
		p.putAll(state);
		return p;
	}
	
	public static String getAttributes(XMLCodeGenerator cg, Properties properties) {
		String attributes = "";
		
		if (properties != null) {
			for (String property : properties.getKeys()) {
				// Each call extends the accumulated string, so keys appear in the order getKeys
				// returns them.
				attributes = cg.attributes(attributes, property, properties.get(property));
			}

			return attributes;
		}

		return attributes;
	}

}

package de.pelmetra.util.generation;

import de.pelmetra.util.Utilities;
import de.pelmetra.util.i18n.OrdinalNumberFormatter;

import java.util.Arrays;
import java.util.Locale;
import java.util.stream.Collectors;

/**
 * Markierter Text wird erzeugt durch eine effektive direkte Schreibe, ohne die Bedeutung zu pruefen.
 * 
 * Bemerkungen: 
 *  Attribute werden immer durch Paare von Strings Name, Inhalt gegeben.
 */
public class HTMLCodeGenerator extends XMLCodeGenerator {
	
	private Locale nlsLocale;
	
	public HTMLCodeGenerator(CodeWriter codeWriter) {
		super(codeWriter);
		
		substMap.put('\'', "&#39;");
		substMap.put('\u2012', "&ndash;");
	}

	@Override
    protected void configureFileCodeWriter(FileCodeWriter codeWriter) {
        codeWriter.setExtension("html");
        
        if (codeWriter.getEncoding() == null) {
        	codeWriter.setEncoding("ISO-8859-1");
        }
    }

	@Override
	public void printlnDocumentType() {
		printlnRaw("<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.01 Transitional//EN\" \"http://www.w3.org/TR/html4/loose.dtd\">");
	}

	/**
     * Legt fest, wie ein Zeichen bei der Ausgabe veraendert werden soll.
     * @param c Der Buchstabe und damit die Bedeutung im Code-Zusammenhang.
     * @param substitute Die Ersetzung des Zeichens.
     */
    protected void setSubstitution(char c, String substitute) {
    	substMap.put(c, substitute);
    }
    
    protected void setNLS(Locale nlsLocale) {
    	this.nlsLocale = nlsLocale;
    }
	
	@Override
	protected String substChar(char c) {
		String subst = super.substChar(c);
		
		if (subst == null && c > 255) {
			subst = "&#" + Integer.toString(c) + ";";
		}
		
		return subst;
	}

	@Override
	protected void appendSubst(StringBuilder builder, String value) {
		super.appendSubst(builder, value);
	}

	@Override
	protected String postProcess(String value) {
		if (nlsLocale != null) {
			/*
			 * Gegevene Zeichenkette wird auf ihre Wertebedeutung untersucht.
			 * Hat sie eine eher qualifikatorische Bedeutung in der Menschensprache, 
			 * wird sie in der passenden Weise gestaltet, z. B. fuer die Anzeige in HTML.
			 */
			return OrdinalNumberFormatter.create(nlsLocale).toHTML(value);
		} else {
			return value;
		}
	}
	
	@Override
	public String tagged(String tag) {
		return MARK + "<" + tag + "></" + tag + ">" + MARK; 
	}
	
	@Override
    public String tagged(String tag, String attributes, String content) {
		if (isEmpty(attributes)) {
			return tagged(tag, content);
		}
		
		return MARK + "<" + tag + " " + attributes + ">" + MARK + Utilities.toStringHandleNull(content) + MARK + "</" + tag + ">" + MARK; 
    }
	
	/**
	 * Gibt einen Absatz aus.
	 */
	public void printlnPar() {
		println(protect("<p>"));
	}
	
	/**
	 * Gibt einen Absatz mit Attributen aus.
	 * @param attributes Attribute des Absatzes, ggf. leer oder null.
	 */
	public void printlnPar(String attributes) {
		if (isEmpty(attributes)) {
			printlnPar();
		} else {
			println(MARK + "<p " + attributes + ">" + MARK);
		}
	}

	/**
	 * Gibt einen HTML-meta-Tag zum globalen Verhalten aus.
	 * @param name Name des Elements (Angabe).
	 * @param content Wert der Angabe (Auswahl).
	 */
	public void printlnMeta(String name, String content) {
		println("meta", attributes("name", name, "content", content), null);
	}

	/**
	 * Gibt br() aus.
	 */
	public void breakline() {
		print(br());
	}
	
	/**
	 * @return Geschuetzter Code.
	 */
	public String br() {
		return protect("<br>");
	}
	
	/**
	 * @return Geschuetzter Code.
	 */
	public String nbsp() {
		return protect("&nbsp;");
	}
	
	/**
	 * Ein Text, der nicht umgebrochen werden soll, eingebettet in den Tag nobr.
	 * @param s Text vor der HTML-Uebersetzung.
	 * @return Markierter Text.
	 */
	public String nobreak(String s) {
		return tagged("nobr", s);
	}

	/**
	 * Ersetzt Leerzeichen durch nbsp(), ausser wenn ihnen ein Bindestrich vorangeht.
	 * @param s Ein Text.
	 * @return Der umgewandelte Text.
	 */
	public String smartbreak(String s) {
		StringBuilder sb = new StringBuilder();
		int index = 0;
		int nextIndex = -1;
		
		for (;;) {
			nextIndex++;
			nextIndex = s.indexOf(' ', nextIndex);
			
			if (nextIndex < 0) {
				break;
			}
			
			if (nextIndex > 0 && s.charAt(nextIndex - 1) == '-') {
				continue;
			}
			
			sb.append(s.substring(index, nextIndex));
			sb.append(nbsp());
			index = nextIndex + 1;
		}
		
		sb.append(s.substring(index));
		
		return sb.toString();
	}
	
	/**
	 * Die Teile des Textes werden mit nobreak() eingefasst und durch Leerzeichen verbunden.
	 * @param s Ein zu kodierender Text.
	 * @return Der umgewandelte Text.
	 */
	public String spacebreak(String s) {
		return Arrays.stream(s.split(" ")).map(this::nobreak).collect(Collectors.joining(" "));
	}
	
	/**
	 * @return Geschuetzter Code.
	 */
	public String emsp() {
		return protect("&emsp;");
	}
	
	/**
	 * Gedankenstrich.
	 * @return Geschuetzter Code.
	 */
	public String ndash() {
		return protect("&ndash;");
	}
	
	/**
	 * Langer Gedankenstrich.
	 * @return Geschuetzter Code.
	 */
	public String mdash() {
		return protect("&mdash;");
	}
	
	/**
	 * Minuszeichen.
	 * @return Geschuetzter Code.
	 */
	public String minus() {
		return protect("&minus;");
	}
	
	/**
	 * Umrahmt das Gegebene mit emsp().
	 * @param s Eine Angabe.
	 * @return Umgibt in HTML.
	 */
	public String wrap(String s) {
		return emsp() + s + emsp();
	}
	
	/**
	 * Setzt einen Text fett.
	 * @param text Ein zu fettender Text.
	 * @return Markierter Text.
	 */
	public String bold(String text) {
		return tagged("b", text);
	}
	
	/**
	 * Einen kursiv gedruckten Text unterbringen.
	 * @param text Zu druckender Text.
	 * @return Markierter Text.
	 */
	public String italic(String text) {
		return tagged("i", text);
	}
	
	/**
	 * Eine Verknuepfung.
	 * @param url Die Zieladresse.
	 * @param text Der angezeigte Text.
	 * @return Markierter Text.
	 */
	public String href(String url, String text) {
		return tagged("a", attributes("href", url), text);
	}
	
	public void printTable(String[][] content, String[] header, String caption, String align, int border) {
		printlnTag("table", attributes("align", align, "border", Integer.toString(border)));
	
		if (caption != null) {
			println(tagged("caption", caption));
		}
		
		if (header != null) {
			printlnTag("tr");
			
			for (int i = 0; i < header.length; ++i) {
				println(tagged("th", header[i]));
			}
			
			printlnTagEnd();
		}
		
		for (int i = 0; i < content.length; ++i) {
			printlnTag("tr");
			
			for (int j = 0; j < content[i].length; ++j) {
				println(tagged("td", content[i][j]));
			}
			
			printlnTagEnd();
		}
		
		printlnTagEnd();
	}

}

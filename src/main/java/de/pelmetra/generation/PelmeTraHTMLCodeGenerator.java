/*
 * Base class for the package's HTML generators. It wraps a CodeWriter and records whether output
 * is a standalone file. It also supplies the head metadata, the title and shared text helpers for
 * player, pair and rank cells. Subclasses fill in content(), and generate() runs content() and
 * then done(). A LinkManager is created on first request and is bound back to this generator
 * whenever one is set.
 */
package de.pelmetra.generation;

import de.pelmetra.PelmeTra;
import de.pelmetra.bridge.generation.BridgeHTMLCodeGenerator;
import de.pelmetra.i18n.BridgeTerms;
import de.pelmetra.i18n.Players;
import de.pelmetra.i18n.Result;
import de.pelmetra.lizenz.Lizenz;
import de.pelmetra.util.Utilities;
import de.pelmetra.util.generation.CodeWriter;
import de.pelmetra.util.generation.FileCodeWriter;
import de.pelmetra.util.generation.HTMLDocumentWriter;

import java.util.Locale;

public abstract class PelmeTraHTMLCodeGenerator extends BridgeHTMLCodeGenerator {
	private final boolean fileMode;
	private final HTMLDocumentWriter htmlDocumentWriter;
	private LinkManager linkManager;
	
	public PelmeTraHTMLCodeGenerator(CodeWriter writer, boolean fileMode) {
		super(writer);
		// Stays null when the writer is not an HTMLDocumentWriter, so callers of
		// getHTMLDocumentWriter() must handle null.
		this.htmlDocumentWriter = writer instanceof HTMLDocumentWriter ? (HTMLDocumentWriter)writer : null;
		this.fileMode = fileMode;
		
		// In file mode the figure dash character is mapped to the &minus; entity. The document
		// type is printed here only when the writer is not a FileCodeWriter.
		if (fileMode) {
			setSubstitution('\u2012', "&minus;");
			if (!(writer instanceof FileCodeWriter)) {
				printlnDocumentType();
			}
		}
		
		// Text from the i18n helpers follows the JVM default locale at construction time.
		setNLS(Locale.getDefault());
	}

	public abstract void content();
	public final void generate() { content(); done(); }
	
	public HTMLDocumentWriter getHTMLDocumentWriter() {
		return htmlDocumentWriter;
	}
	
	public void setLinkManager(LinkManager linkManager) {
		this.linkManager = linkManager;
		if (linkManager != null) {
			linkManager.setGenerator(this);
		}
	}
	
	public LinkManager getLinkManager() {
		if (linkManager == null) {
			// Goes through setLinkManager so that the new manager is bound to this generator
			// before it is returned.
			setLinkManager(new LinkManager());
		}
		return linkManager;
	}
	
	protected boolean isFileMode() { return fileMode; }
	
	protected String goodbreak() {
		// Outside file mode the goodbreak attribute marks rows where a break is preferred. In file
		// mode the result is an empty string.
		return isFileMode() ? "" : attributes("goodbreak");
	}
	
	@Override
	protected void configureFileCodeWriter(FileCodeWriter writer) {
		writer.setExtension("html");
		writer.setEncoding("ISO-8859-1");
	}
	
	public void printlnPelmeTraMeta(String description) {
		if (fileMode) {
			// Meta tags are written only in file mode. The charset declared here matches the
			// ISO-8859-1 encoding set in configureFileCodeWriter.
			println("meta", attributes("http-equiv", "content-type", "content", "text/html; charset=ISO-8859-1"), null);
			println("meta", attributes("http-equiv", "expires", "content", "0"), null);
			printlnMeta("author", PelmeTra.NAME);
			printlnMeta("copyright", "&copy;2009 Erika Beispiel, Germany, http://www.turnierplan.example");
			printlnMeta("licensee", Lizenz.getLizenznehmer());
			
			// The description meta tag is left out when the description is empty.
			if (!Utilities.isEmptyString(description)) {
				printlnMeta("description", description);
			}
		}
	}
	
	public void printlnTitle(String title) {
		if (fileMode) { print("title", title); }
	}

	protected String paar(String spieler1, String spieler2, String paarnummer, boolean isPaarturnier) {
		return isPaarturnier ? paar(spieler1, spieler2, paarnummer) : spieler(spieler1, paarnummer);
	}
	
	protected String paar(String spieler1, String spieler2, String paarnummer) {
		// A null in either slot yields the sit-out pair text, whatever the names and number are.
		if (spieler1 == null || spieler2 == null) return BridgeTerms.SITOUT_PAIR();
		
		// Only when both names are empty does the number matter: "12" gives "Pair 12", while
		// "9801" or a non-numeric value falls through to "N.N. – N.N.".
		if (spieler1.isEmpty() && spieler2.isEmpty()) {
			try {
				if (Integer.parseInt(paarnummer) < 9800) {
					return nobreak(BridgeTerms.PAIR() + " " + paarnummer);
				}
			}
			catch (NumberFormatException e) { }
		}
		
		if (spieler1.isEmpty()) spieler1 = "N.N.";
		if (spieler2.isEmpty()) spieler2 = "N.N.";
		
		return nobreak(spieler1) + " " + ndash() + " " + nobreak(spieler2);
	}
	
	protected String spieler(String spieler, String nummer) {
		if (spieler == null) {
			return BridgeTerms.SITOUT_INDIVIDUAL();
		}
		else if (spieler.isEmpty()) {
			return nobreak(Players.PLAYER() + " " + nummer);
		}
		else {
			return nobreak(spieler);
		}
	}
	
	/**
	 * rang(3, 5) joins both rank numbers with a hyphen and keeps them on one line. rang(3, 3) or
	 * rang(5, 3) returns only the first rank number, unwrapped.
	 */
	protected String rang(int rangAb, int rangBis) {
		String s = Result.RANK_NUMBER(rangAb);
		if (rangBis > rangAb) {
			s = nobreak(s + "-" + Result.RANK_NUMBER(rangBis));
		}
		return s; 
	}
}

package de.pelmetra.util.generation;

import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

public class XMLCodeGenerator extends CodeGenerator {

	protected static final String MARK = "\u0001";
	protected static final String MARK_PATTERN = "\\u0001";

	protected static final String LT = "&lt;";
	protected static final String GT = "&gt;";
	protected static final String AMP = "&amp;";
	protected static final String QUOT = "&quot;";
	protected static final String APOS = "&apos;";

	private final Stack<String> tags = new Stack<String>();

	protected Map<Character, String> substMap = new HashMap<Character, String>();

	public XMLCodeGenerator(CodeWriter writer) {
		super(writer);
		if (writer instanceof FileCodeWriter) {
			configureFileCodeWriter((FileCodeWriter) writer);
			printlnDocumentType();
		}
		substMap.put('<', LT);
		substMap.put('>', GT);
		substMap.put('&', AMP);
		substMap.put('"', QUOT);
		substMap.put('\'', APOS);
	}

	protected void configureFileCodeWriter(FileCodeWriter writer) {
		writer.setExtension("xml");
		writer.setEncoding("UTF-8");
	}

	public void printlnDocumentType() {
		printlnRaw("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
	}

	@Override
	protected void processLine(String line) {
		String[] parts = line.split(MARK_PATTERN, -1);
		StringBuilder sb = new StringBuilder();
		boolean raw = false;
		for (String part : parts) {
			if (raw) {
				sb.append(part);
			} else {
				appendSubst(sb, part);
			}
			raw = !raw;
		}
		addLine(postProcess(sb.toString()));
	}

	protected String postProcess(String line) {
		return line;
	}

	protected void appendSubst(StringBuilder sb, String txt) {
		int length = txt.length();
		for (int i = 0; i < length; i++) {
			char c = txt.charAt(i);
			String s = substChar(c);
			if (s != null) {
				sb.append(s);
			} else {
				sb.append(c);
			}
		}
	}

	protected String substChar(char pcChar) {
		return substMap.get(pcChar);
	}

	protected String protect(String txt) {
		return MARK + txt.replaceAll(MARK_PATTERN, "") + MARK;
	}
	
	public void printTag(String txt) {
		print(MARK + "<" + txt + ">" + MARK);
		tags.push(txt);
	}

	public void printlnTag(String txt) {
		printTag(txt);
		println();
		shift();
	}

	public void printTag(String tagName, String attributes) {
		if (isEmpty(attributes)) {
			printTag(tagName);
			return;
		}
		print(MARK + "<" + tagName + " " + attributes + ">" + MARK);
		tags.push(tagName);
	}

	public void printlnTag(String tagName, String attributes) {
		printTag(tagName, attributes);
		println();
		shift();
	}

	public String quote(String txt) {
		return "\"" + MARK + (txt != null ? txt : "") + MARK + "\"";
	}

	public String tagged(String tagName) {
		return MARK + "<" + tagName + "/>" + MARK;
	}

	public String tagged(String tagName, String text) {
		if (isEmpty(text)) {
			return tagged(tagName);
		}
		return MARK + "<" + tagName + ">" + MARK + text + MARK + "</"
				+ tagName + ">" + MARK;
	}

	public String tagged(String tagName, String attributes, String text) {
		if (isEmpty(attributes)) {
			return tagged(tagName, text);
		}
		if (isEmpty(text)) {
			return MARK + "<" + tagName + " " + attributes
					+ "/>" + MARK;
		}
		return MARK + "<" + tagName + " " + attributes + ">" + MARK + text + MARK + "</"
				+ tagName + ">" + MARK;
	}

	public void print(String tagName, String text) {
		print(tagged(tagName, text));
	}

	public void print(String tagName, String attributes, String text) {
		print(tagged(tagName, attributes, text));
	}

	public void println(String tagName, String text) {
		print(tagName, text);
		println();
	}

	public void println(String tagName, String attributes, String text) {
		print(tagName, attributes, text);
		println();
	}

	public String printTagEnd() {
		String lsTag;
		while ((lsTag = tags.pop()) == null) {
			super.unshift();
		}
		print(MARK + "</" + lsTag + ">" + MARK);
		return lsTag;
	}

	public String printlnTagEnd() {
		String lsTag = printTagEnd();
		println();
		return lsTag;
	}

	public void printTagEnd(String tagName) {
		while (!tagName.equals(printTagEnd()))
			;
	}

	public void printlnTagEnd(String tagName) {
		while (!tagName.equals(printlnTagEnd()))
			;
	}

	@Override
	public void shift() {
		super.shift();
		tags.push(null);
	}

	@Override
	public void unshift() {
		if (tags.peek() == null) {
			tags.pop();
			super.unshift();
		}
	}

	public String attributes(String... init) {
		StringBuilder sb = new StringBuilder();
		int index = (init.length % 2);
		if (index == 1 && !isEmpty(init[0])) {
			sb.append(init[0]);
			sb.append(' ');
		}
		if (index < init.length) {
			for (;;) {
				sb.append(init[index]);
				sb.append("=");
				sb.append(quote(init[index + 1]));
				index += 2;
				if (index >= init.length) {
					break;
				}
				sb.append(' ');
			}
		}
		return sb.toString();
	}

	public void printComment(String txt) {
		printlnRaw("<!-- " + txt + " -->");
	}

	protected boolean isEmpty(String txt) {
		return txt == null || txt.length() == 0;
	}

	@Override
	public void write(String line) {
		printlnRaw(line);
	}
}

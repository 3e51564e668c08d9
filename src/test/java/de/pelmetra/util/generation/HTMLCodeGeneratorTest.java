package de.pelmetra.util.generation;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.DecimalFormatSymbols;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class HTMLCodeGeneratorTest {

	private static final Set<String> VOID = Set.of("p", "br", "meta", "hr", "img", "input", "link");

	@Test
	void pageIsWellFormed() {
		StringBuilderCodeWriter writer = new StringBuilderCodeWriter();
		HTMLCodeGenerator cg = new HTMLCodeGenerator(writer);
		cg.printlnDocumentType();
		cg.printlnTag("html");
		cg.printlnTag("head");
		cg.printlnMeta("author", "Müller & \"Söhne\"");
		cg.println("title", "Paare <A> & B");
		cg.printlnTagEnd("head");
		cg.printlnTag("body", cg.attributes("class", "x"));
		cg.printlnPar(cg.attributes("class", "turnier", "align", "center"));
		cg.println(cg.bold("1. Runde") + cg.br() + cg.italic("a < b") + cg.nbsp() + cg.href("t.html?a=1&b=2", "Link"));
		cg.println(cg.spacebreak("Nord Süd") + cg.wrap(cg.smartbreak("Ost - West")));
		cg.printTable(new String[][] { { "1", "A & B" }, { "2", "" } }, new String[] { "Nr", "Name" }, "Tabelle", "center", 1);
		cg.printComment("Ende");
		cg.printlnTagEnd("body");
		cg.printlnTagEnd("html");
		cg.done();
		String html = writer.getContent().toString();

		assertTrue(html.startsWith("<!DOCTYPE HTML"), html);
		assertTrue(html.contains("<title>Paare &lt;A&gt; &amp; B</title>"), html);
		assertTrue(html.contains("<meta name=\"author\" content=\"Müller &amp; &quot;Söhne&quot;\"></meta>"), html);
		assertTrue(html.contains("<p class=\"turnier\" align=\"center\">\n"), html);
		assertTrue(html.contains("<b>1. Runde</b><br><i>a &lt; b</i>&nbsp;<a href=\"t.html?a=1&amp;b=2\">Link</a>"), html);
		assertTrue(html.contains("<nobr>Nord</nobr> <nobr>Süd</nobr>&emsp;Ost&nbsp;- West&emsp;"), html);
		assertTrue(html.contains("<th>Nr</th>"), html);
		assertTrue(html.contains("<!-- Ende -->"), html);
		assertTrue(!html.contains("\u0001"), html);

		// every tag but the paragraph (left open, as the generators do) is closed in order; text holds no raw markup characters
		Deque<String> open = new ArrayDeque<>();
		Matcher m = Pattern.compile("<(/?)([a-zA-Z]+)((?:\\s+[a-z]+=\"[^\"<>]*\")*)\\s*(/?)>|<!--.*?-->|<!DOCTYPE[^>]*>").matcher(html);
		int pos = 0;
		while (m.find()) {
			assertTrue(html.substring(pos, m.start()).matches("[^<>]*"), html.substring(pos, m.start()));
			pos = m.end();
			String name = m.group(2);
			if (name == null || VOID.contains(name) || !m.group(4).isEmpty()) {
				continue;
			}
			if (m.group(1).isEmpty()) {
				open.push(name);
			} else {
				assertEquals(open.isEmpty() ? null : open.pop(), name, html);
			}
		}
		assertTrue(html.substring(pos).matches("[^<>]*"));
		assertTrue(open.isEmpty(), open.toString());
	}

	@Test
	void fileCodeWriterAppendsToExistingFile(@TempDir Path dir) throws Exception {
		File file = dir.resolve("protokoll.txt").toFile();
		Files.writeString(file.toPath(), "alt" + System.lineSeparator());
		FileCodeWriter writer = new FileCodeWriter(file);
		writer.setAppendMode(true);
		writer.write("neu");
		writer.writeFile();
		assertEquals(List.of("alt", "neu"), Files.readAllLines(file.toPath()));
	}

	@Test
	void excelImportKeepsEightDecimals(@TempDir Path dir) throws Exception {
		File file = dir.resolve("liste.xlsx").toFile();
		try (Workbook wb = new XSSFWorkbook(); OutputStream out = new FileOutputStream(file)) {
			Sheet sheet = wb.createSheet();
			Row kopf = sheet.createRow(0);
			kopf.createCell(0).setCellValue("Wert");
			kopf.createCell(1).setCellValue("Doppelt");
			Row zeile = sheet.createRow(1);
			zeile.createCell(0).setCellValue(1.23456);
			zeile.createCell(1).setCellFormula("A2*2");
			wb.write(out);
		}
		char komma = DecimalFormatSymbols.getInstance().getDecimalSeparator();
		assertArrayEquals(new String[] { "1" + komma + "23456", "2" + komma + "46912" }, new ExcelImporter(file).read()[1]);
	}

	@Test
	void excelImportOfEmptySheetGivesNoData(@TempDir Path dir) throws Exception {
		File file = dir.resolve("leer.xls").toFile();
		try (Workbook wb = new HSSFWorkbook(); OutputStream out = new FileOutputStream(file)) {
			wb.createSheet();
			wb.write(out);
		}
		assertNull(new ExcelImporter(file).read());
	}
}

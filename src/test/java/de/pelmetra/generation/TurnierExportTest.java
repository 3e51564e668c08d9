/*
 * Plays a Mitchell pair tournament and runs the exports on the event thread through
 * Dialogwache.edt, so any dialog they open gets answered. Each written file is then read back with
 * Apache POI, the program's PBN parser or a Jackson streaming parser. Both tests write into the
 * same Excel folder, so each one tells its own file apart by the tournament name.
 */
package de.pelmetra.generation;

import static org.junit.jupiter.api.Assertions.*;

import de.pelmetra.PelmeTra;
import de.pelmetra.bridge.generation.PBNRecord;
import de.pelmetra.bridge.pbn.PBNParser;
import de.pelmetra.statistik.TurnierStatistik;
import de.pelmetra.statistik.TurnierStatistikBerechnung;
import de.pelmetra.turnier.AbstractTurnier;
import de.pelmetra.turnier.TurnierFileInfo;
import de.pelmetra.turnier.TurnierTestUmgebung;
import de.pelmetra.turnier.paar.Paarturnier;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.junit.jupiter.api.Test;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

/**
 * The tournament menu's exports (Excel, PBN, JSON) of a played pair tournament, and the
 * statistics screen's Excel export; each file is read back.
 */
class TurnierExportTest {

	private static Paarturnier gespielt(String name) throws Exception {
		Paarturnier turnier = TurnierTestUmgebung.neuesPaarturnier(name, 1, false);
		TurnierTestUmgebung.mitchellGespielt(turnier, 0);
		Field p = PelmeTra.class.getDeclaredField("properties");
		p.setAccessible(true);
		// A properties object installed earlier, for example by another test class in the same
		// JVM, is kept; a new one is made only when none is set.
		if (p.get(null) == null)
			p.set(null, new Properties());
		return turnier;
	}

	private static List<String> texte(File file) throws Exception {
		List<String> texte = new ArrayList<>();
		// Opened read-only with no password; toString gives each cell's shown text, numbers
		// included, in sheet, row and cell order.
		try (Workbook wb = WorkbookFactory.create(file, null, true)) {
			for (Sheet sheet : wb)
				for (Row row : sheet)
					for (Cell cell : row)
						texte.add(cell.toString());
		}
		return texte;
	}

	@Test
	void turnierNachExcelPbnUndJson() throws Exception {
		Paarturnier turnier = gespielt("Exportturnier");

		Dialogwache.edt(() -> {
			PelmeTra.getTurnierManager().excelExport(turnier);
			PelmeTra.getTurnierManager().pbnExport(turnier);
			PelmeTra.getTurnierManager().jsonExport(turnier);
			return null;
		});

		// Only files named after this tournament count, as the statistics test writes into the
		// same folder.
		File[] xls = PelmeTra.getExcelDir().listFiles((d, n) -> n.startsWith("Exportturnier"));
		assertEquals(1, xls.length, String.valueOf(Dialogwache.meldungen));
		List<String> zellen = texte(xls[0]);
		assertTrue(zellen.contains("Nord1"), zellen.toString());

		File[] pbn = PelmeTra.getPBNDir().listFiles((d, n) -> n.endsWith(".pbn"));
		assertEquals(1, pbn.length, String.valueOf(Dialogwache.meldungen));
		List<PBNRecord> records = new PBNParser().parse(pbn[0]);
		// 6 boards, each played at 3 tables
		assertEquals(18, records.size());
		assertEquals("Exportturnier", records.get(0).getEvent());

		File[] json = PelmeTra.getJSONDir().listFiles((d, n) -> n.endsWith(".json"));
		assertEquals(1, json.length, String.valueOf(Dialogwache.meldungen));
		String name = null;
		int pairs = 0;
		List<Integer> ewRanks = new ArrayList<>();
		try (JsonParser p = new JsonFactory().createParser(json[0])) {
			// Only the first tournament field gives the name, and every pairs field adds one to
			// the count, so a second pairs list would fail the check below.
			while (p.nextToken() != null)
				if (p.currentToken() == JsonToken.FIELD_NAME && p.currentName().equals("tournament") && name == null)
					name = p.nextTextValue();
				else if (p.currentToken() == JsonToken.FIELD_NAME && p.currentName().equals("pairs"))
					pairs++;
				else if (p.currentToken() == JsonToken.FIELD_NAME && p.currentName().equals("ewRanks")) {
					// Steps onto the array's START_ARRAY token so the loop starts at depth 0. Each
					// entry object raises the depth to 1, and a num read at depth 1 belongs to the
					// entry itself, not to anything nested in it. Ends of inner arrays only lower
					// the depth; the loop stops at the END_ARRAY met at depth 0. nextIntValue(0)
					// steps onto the value.
					p.nextToken();
					// the "num" of each ranked pair, one level into the array
					for (int tiefe = 0; !(p.nextToken() == JsonToken.END_ARRAY && tiefe == 0); )
						if (p.currentToken().isStructStart())
							tiefe++;
						else if (p.currentToken().isStructEnd())
							tiefe--;
						else if (tiefe == 1 && p.currentToken() == JsonToken.FIELD_NAME && p.currentName().equals("num"))
							ewRanks.add(p.nextIntValue(0));
				}
		}
		assertEquals("Exportturnier", name);
		assertEquals(1, pairs);
		// the Mitchell's East-West pairs ranked under ewRanks, in the order of the result list
		assertEquals(List.of(101, 102, 103), ewRanks);
	}

	@Test
	void statistikNachExcel() throws Exception {
		Paarturnier turnier = gespielt("Statistikturnier");
		// What initMasterpunktsystem does behind the club licence, so the statistics get a CP column.
		Field f = AbstractTurnier.class.getDeclaredField("mpTurnier");
		f.setAccessible(true);
		// The field is private, so it is set through reflection; the country setting's
		// master-point system builds the master-point tournament for this tournament.
		f.set(turnier, PelmeTra.getLaendereinstellung().getMasterpunktsystem().createMPTurnier(turnier));

		// The statistics screen with the open tournament ticked, then ">> Excel".
		Dialogwache.edt(() -> {
			// The statistics are computed over a list holding only this tournament's file info.
			TurnierStatistik statistik = new TurnierStatistikBerechnung().berechneStatistik(List.of(new TurnierFileInfo(turnier)));
			statistik.excelExport();
			return null;
		});

		// Every Excel file not named after the export test's tournament counts, so when both tests
		// run in one JVM this still finds only the statistics file.
		File[] xls = PelmeTra.getExcelDir().listFiles((d, n) -> !n.startsWith("Exportturnier"));
		assertEquals(1, xls.length, String.valueOf(Dialogwache.meldungen));
		List<String> zellen = texte(xls[0]);
		// A prefix match, since the cell may hold more than the pair name.
		assertTrue(zellen.stream().anyMatch(z -> z.startsWith("Sued101")), zellen.toString());
		assertTrue(zellen.contains("Statistikturnier"), zellen.toString());
		assertTrue(zellen.stream().anyMatch(z -> z.contains("CP")), zellen.toString());
	}
}

/*
 * Collects the tag values and tables of one PBN record while it is parsed, then converts them into
 * a PBNRecord and its Deal in createPBNRecord. Tags are stored lowercased, so lookups ignore case,
 * and the first value stored for a tag wins. setTable reads the table's column description from
 * the value stored under the same tag, so setValue must be called for that tag first. In
 * createPBNRecord, bad dates and numbers are skipped, but a malformed Deal string makes PBN.deal
 * throw. Score tags are split into NS and EW parts by parseSplit, and the side that declared fixes
 * the sign of single values.
 */
package de.pelmetra.bridge.pbn;

import de.pelmetra.bridge.Contract;
import de.pelmetra.bridge.Deal;
import de.pelmetra.bridge.Denomination;
import de.pelmetra.bridge.Direction;
import de.pelmetra.bridge.Vulnerability;
import de.pelmetra.bridge.generation.PBNRecord;
import de.pelmetra.bridge.generation.PBNTable;
import de.pelmetra.util.FixedDecimal;
import de.pelmetra.util.Triple;
import de.pelmetra.util.Utilities;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A data transfer object to store the data of a PBNRecord that is just parsed.
 */
class PBNParsedRecord {

	/**
	 * Holds both plain tag values and the column descriptions that setTable later reads for
	 * tables.
	 */
	private final Map<String,String> valueMap = new HashMap<String,String>();
	private final Map<String,PBNTable> tableMap = new HashMap<String,PBNTable>();
	
	public void setValue(String tag, String value) {
		tag = tag.toLowerCase();
		// A repeated tag is ignored, so the first occurrence in the record is kept.
		if(!valueMap.containsKey(tag))
			valueMap.put(tag, value);
	}
	
	private String getValue(String tag) {
		String s = valueMap.get(tag.toLowerCase());
		// "?" is returned as the empty string so that the isEmptyString checks treat an unknown
		// value as missing; an absent tag gives null.
		return "?".equals(s) ? "" : s;
	}
	
	public void setTable(String tag, List<String> elements) {
		tag = tag.toLowerCase();
		// A table is built only once per tag; later calls with the same tag are ignored.
		if(!tableMap.containsKey(tag)) {
			String description = valueMap.get(tag);
			if(Utilities.isEmptyString(description))
				throw new IllegalStateException("Table "+tag+" without description.");
			String[] colDesc = description.split(";");
			PBNTable table = new PBNTable();
			// Each column is an optional sign, a name, then optionally a backslash, a minimum
			// width and an L or R alignment; e.g. "Declarer\2R" gives name Declarer, width 2 and
			// alignment R, while "Result" gives only the name.
			Pattern pattern = Pattern.compile("([+-])?(.+?)(?:\\\\(\\d+)([LR])?)?");
			for(String col : colDesc) {
				// the +- flag is not evaluated
				Matcher matcher = pattern.matcher(col);
				if(!matcher.matches())
					throw new IllegalStateException("Table "+tag+" has invalid description.");
				String colName = matcher.group(2);
				String width = matcher.group(3);
				String alignment = matcher.group(4);
				if(width == null) {
					table.addColumn(colName);
				}
				else {
					int minWidth = Integer.parseInt(width);
					if(alignment == null) {
						table.addColumn(colName, minWidth);
					}
					else {
						table.addColumn(colName, minWidth, alignment.charAt(0));
					}
				}
			}
			// Elements fill the rows in column order; e.g. 3 columns and 60 elements give 20 rows,
			// while 59 elements throw here before any row is added.
			if(elements.size() % colDesc.length != 0)
				throw new IllegalStateException("Table "+tag+" has "+colDesc.length+" columns, but "+elements.size()+" elements. The number of elements has to be a multiple of the number of columns.");
			Iterator<String> iter = elements.iterator();
			while(iter.hasNext()) {
				table.newRow();
				for(int i = 0; i < colDesc.length; i++) {
					table.addElement(i, iter.next());
				}
			}
			tableMap.put(tag, table);
		}
	}
	
	private PBNTable getTable(String tag) {
		return tableMap.get(tag.toLowerCase());
	}
	
	public PBNRecord createPBNRecord() {
		PBNRecord pbnRecord = new PBNRecord();
		
		// Event
		pbnRecord.setEvent(getValue("Event"));
		
		// Site
		pbnRecord.setSite(getValue("Site"));
		
		// Date
		String date = getValue("Date");
		if(!Utilities.isEmptyString(date)) {
			try {
				// Only the yyyy.MM.dd form is accepted; other dates leave the record's date unset.
				pbnRecord.setDate(new SimpleDateFormat("yyyy.MM.dd").parse(date));
			} catch (ParseException e) {}
		}
		
		// Section
		pbnRecord.setSection(getValue("Section"));
		
		// Stage
		pbnRecord.setStage(getValue("Stage"));
		
		// Competition
		pbnRecord.setCompetition(getValue("Competition"));
		
		// West, North, East, South
		pbnRecord.setWest(getValue("West"));
		pbnRecord.setNorth(getValue("North"));
		pbnRecord.setEast(getValue("East"));
		pbnRecord.setSouth(getValue("South"));
		
		// Deal (with dealer information)
		String parsedDeal = getValue("Deal");
		Deal deal;
		// Without a Deal tag an empty Deal is used, so board, vulnerability and dealer can still
		// be set on it.
		if(Utilities.isEmptyString(parsedDeal))
			deal = new Deal();
		else
			deal = PBN.deal(parsedDeal);
		
		// Board – board number, e.g. “22”
		String board = getValue("Board");
		if(!Utilities.isEmptyString(board)) {
			try {
				deal.setBoardNr(Integer.parseInt(board));
			} catch (NumberFormatException e) {}
		}
		
		// Vulnerable
		String vulnerability = getValue("Vulnerable");
		if(!Utilities.isEmptyString(vulnerability)) {
			Vulnerability v = PBN.getVulnerability(vulnerability);
			if(v != null)
				deal.setVulnerability(PBN.getVulnerability(vulnerability));
		}
		
		// Dealer – N, E, S, W
		String dealer = getValue("Dealer");
		// A Dealer tag overrides any dealer prefix in the Deal string; only its first character is
		// read.
		if(!Utilities.isEmptyString(dealer)) {
			Direction d = PBN.getDirection(dealer.charAt(0));
			if(d != null)
				deal.setDealer(d);
		}
		
		// Contract
		boolean ewDeclares = false;
		String contract = getValue("Contract");
		if(!Utilities.isEmptyString(contract)) {
			String declarer = getValue("Declarer");
			Contract c = PBN.contract(declarer, contract);
			pbnRecord.setContract(c);
			// Remembered for the score tags below, where a single value is negated when East-West
			// declared.
			ewDeclares = c != null && !c.isPass() && c.getDeclarer().isEastWest();
		}
		
		// Result, e.g. “11”
		String result = getValue("Result");
		if(!Utilities.isEmptyString(result)) {
			try {
				pbnRecord.setResult(Integer.valueOf(result));
			} catch (NumberFormatException e) { /* couldn't set result */ }
		}
		// Scoring
		pbnRecord.setScoring(getValue("Scoring"));

		// Score  (values: [NS | EW ] integer, NS integer EW integer)
		String score = getValue("Score");
		if(!Utilities.isEmptyString(score)) {
			try {
				// The branches below cover four forms: a bare value, negated if East-West declared
				// (e.g. "420" with an East declarer gives -420); "NS a EW b", stored as the pair;
				// "EW b" alone, stored as -b; and "NS a" alone, stored as a.
				Triple<String,String,String> splitted = parseSplit(score);
				if(splitted.first() != null) {
					int s = Integer.parseInt(splitted.first());
					if(ewDeclares)
						s = -s;
					pbnRecord.setScore(Integer.valueOf(s));
				}
				else if(splitted.third() != null) {
					if(splitted.second() != null) {
						pbnRecord.setScore(Integer.parseInt(splitted.second()),Integer.parseInt(splitted.third()));
					}
					else {
						pbnRecord.setScore(Integer.valueOf(-Integer.parseInt(splitted.third())));
					}
				}
				else {
					pbnRecord.setScore(Integer.valueOf(Integer.parseInt(splitted.second())));
				}
			} catch (NumberFormatException e) { /* couldn't set score */ }
		}
		// ScoreIMP
		String scoreIMP = getValue("ScoreIMP");
		if(!Utilities.isEmptyString(scoreIMP)) {
			try {
				// Same four forms as Score, parsed as FixedDecimal with scale 1 instead of int.
				Triple<String,String,String> splitted = parseSplit(scoreIMP);
				if(splitted.first() != null) {
					FixedDecimal fd = new FixedDecimal(splitted.first(), 1);
					if(ewDeclares)
						fd = fd.negate();
					pbnRecord.setScoreIMP(fd);
				}
				else if(splitted.third() != null) {
					if(splitted.second() != null) {
						pbnRecord.setScoreIMP(new FixedDecimal(splitted.second(), 1), new FixedDecimal(splitted.third(), 1));
					}
					else {
						pbnRecord.setScoreIMP(new FixedDecimal(splitted.third(), 1).negate());
					}
				}
				else {
					pbnRecord.setScoreIMP(new FixedDecimal(splitted.second(),1));
				}
			} catch (NumberFormatException e) { /* couldn't set score */ }
		}
		// ScoreMP
		String scoreMP = getValue("ScoreMP");
		if(!Utilities.isEmptyString(scoreMP)) {
			try {
				// Same four forms as ScoreIMP.
				Triple<String,String,String> splitted = parseSplit(scoreMP);
				if(splitted.first() != null) {
					FixedDecimal fd = new FixedDecimal(splitted.first(), 1);
					if(ewDeclares)
						fd = fd.negate();
					pbnRecord.setScoreMP(fd);
				}
				else if(splitted.third() != null) {
					if(splitted.second() != null) {
						pbnRecord.setScoreMP(new FixedDecimal(splitted.second(), 1), new FixedDecimal(splitted.third(), 1));
					}
					else {
						pbnRecord.setScoreMP(new FixedDecimal(splitted.third(), 1).negate());
					}
				}
				else {
					pbnRecord.setScoreMP(new FixedDecimal(splitted.second(),1));
				}
			} catch (NumberFormatException e) { /* couldn't set score */ }
		}
		
		// DoubleDummyResult
		PBNTable optimum = getTable("OptimumResultTable");
		// Needs exactly 20 rows, one for each of 5 denominations times 4 directions.
		if(optimum != null && optimum.getRowCount() == 20) {
			int[] tricks = new int[20];
			// -1 marks slots not yet filled; a slot still at -1 after the loop means a repeated
			// pair left a combination out, and all results are discarded.
			Arrays.fill(tricks,-1);
			boolean valid = true;
			try {
				for(int i = 0; i < 20; i++) {
					// A missing column, an empty cell or a non-numeric result throws and is
					// silently ignored by the catch below.
					Direction d = PBN.getDirection(optimum.get(i, "Declarer").charAt(0));
					Denomination denom = PBN.getDenomination(optimum.get(i,"Denomination"));
					int t = Integer.parseInt(optimum.get(i, "Result"));
					if(t < 0 || t > 13 || d == null || denom == null) {
						valid = false;
						break;
					}
					// Groups by denomination, then by direction; e.g. denomination ordinal 2 and
					// direction ordinal 3 give index 11.
					int index = denom.ordinal()*4+d.ordinal();
					tricks[index] = t;
				}
				if(valid) {
					for(int t : tricks) {
						if(t < 0) {
							valid = false;
							break;
						}
					}
					if(valid)
						deal.setDoubleDummyResults(tricks);
				}
			}
			catch(Exception e) {
				// ignore
			}
		}
		
		pbnRecord.setDeal(deal);
		
		
		return pbnRecord;
	}
	
	/**
	 * Returns (both, ns, ew). Tries full matches in order: "NS a EW b", "EW b NS a", "NS a", "EW
	 * b"; anything else is returned whole as both. E.g. "EW 1 NS -1" gives ns "-1" and ew "1".
	 * Matching is case-sensitive.
	 */
	private Triple<String,String,String> parseSplit(String value) {
		String both = null;
		String ns = null;
		String ew = null;
		
		value = value.trim();
		Matcher matcher = Pattern.compile("NS\\s+(\\S+)\\s+EW\\s+(\\S+)").matcher(value);
		if(matcher.matches()) {
			ns = matcher.group(1);
			ew = matcher.group(2);
		}
		else {
			matcher = Pattern.compile("EW\\s+(\\S+)\\s+NS\\s+(\\S+)").matcher(value);
			if(matcher.matches()) {
				ew = matcher.group(1);
				ns = matcher.group(2);
			}
			else {
				matcher = Pattern.compile("NS\\s+(\\S+)").matcher(value);
				if(matcher.matches()) {
					ns = matcher.group(1);
				}
				else {
					matcher = Pattern.compile("EW\\s+(\\S+)").matcher(value);
					if(matcher.matches()) {
						ew = matcher.group(1);
					}
					else {
						both = value;
					}
				}
				
			}
		}
		return new Triple<String, String, String>(both,ns,ew);
	}

}

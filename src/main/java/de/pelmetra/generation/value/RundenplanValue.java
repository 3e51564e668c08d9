/*
 * Holds a session's round plan as plain public fields: header texts, then per round the sections
 * and each section's encounters. Encounters are BegegnungValue objects or their pair or individual
 * subclasses, which add seat numbers and names.
 */
package de.pelmetra.generation.value;

public class RundenplanValue {

	public static class BegegnungValue {
		
		public String tisch;
		public String boardsAb;
		public String boardsBis;
		public String boards;
		
		public BegegnungValue() {
		}
	}

	public static class PaarBegegnungValue extends BegegnungValue {

		public String nordSuedNr;
		public String ostWestNr;
		public String nordSued;
		public String ostWest;

		public PaarBegegnungValue() {
		}
	}

	public static class IndividualBegegnungValue extends BegegnungValue {

		public String nordNr;
		public String suedNr;
		public String ostNr;
		public String westNr;
		public String nord;
		public String sued;
		public String ost;
		public String west;

		public IndividualBegegnungValue() {
		}
	}

	public static class AbteilungValue {

		public String abteilung;
		/**
		 * May hold either subclass, so readers must check the runtime type before reading seat
		 * fields.
		 */
		public BegegnungValue[] begegnungen;
		public boolean teamModus;

		public AbteilungValue() {
		}
	}

	public static class RundenValue {

		public int runde;
		public String bezeichnung;
		public AbteilungValue[] abteilungen;

		public RundenValue() {
		}
	}
	
	public String turnier;
	public String ort;
	public String datum;
	public String wochentag;
	public String gruppe;
	public int durchgang;
	public RundenValue[] runden;
	public boolean isIndividualturnier;

	public RundenplanValue() {
	}
}

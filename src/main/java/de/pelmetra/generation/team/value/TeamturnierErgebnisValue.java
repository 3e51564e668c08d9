package de.pelmetra.generation.team.value;

/**
 * Wert-Objekt für die Daten eines Ergebnisdokuments eines Teamturniers.
 */
public class TeamturnierErgebnisValue {

	/**
	 * Handelt es sich um ein Endergebnis oder einen Zwischenstand?
	 */
	public String endOderZwischenstand;
	
	/**
	 * Der Name des Turniers.
	 */
	public String turnier;
	
	/**
	 * Der Ort des Turniers.
	 */
	public String ort;
	
	/**
	 * Das Turnierdatum oder der erste und letzte Tag eines Turniers über mehrere Tage.
	 */
	public String datum;

	/**
	 * Der Wochentag des Turniers.
	 */
	public String wochentag;
	
	/**
	 * Der Name des Turnierleiters.
	 */
	public String turnierleitung;
	
	/**
	 * Das Ergebnisdokument besteht aus einzelnen Ergebnissen für die Gruppen des Turniers.
	 */
	public GruppenValue[] gruppen;
	
	/**
	 * Ob Rating-Erfolge ausgegeben werden.
	 */
	public boolean mitRatingErfolg;
	/**
	 * These are plain value holders without constructors. Until a factory fills them, int fields
	 * are 0, booleans are false, and strings and arrays are null, so templates must cope with
	 * unset fields.
	 */
	public static class GruppenValue {
		
		/**
		 * Bezeichnung der Gruppe
		 */
		public String gruppe;
		/**
		 * ab dieser Runde wurden die aktuell angezeigten Ergebnisse gewertet
		 */
		public int abRunde;
		
		/**
		 * bis zu dieser Runde wurden die aktuell angezeigten Ergebnisse gewertet
		 */
		public int bisRunde;
		
		/**
		 * Bezeichnung der Ergebniseinheit
		 */
		public String einheit;
		
		/**
		 * Bezeichnung der zusätzlichen Ergebniseinheit
		 */
		public String sekundaerEinheit;
		
		/**
		 * Bezeichnung des Ergebnisses eines Paars
		 */
		public String paarEinheit1;
		
		/**
		 * Bezeichnung des zweiten Ergebnisses eines Paars
		 */
		public String paarEinheit2;
		
		/**
		 * Kürzel für Matchpunkte
		 */
		public String mpKuerzel;
		
		/**
		 * Werden Matchpunkte pro Spieler vergeben?
		 */
		public boolean mpProSpieler;
		
		/**
		 * Der Name des Gruppenleiters.
		 */
		public String gruppenleitung;
		
		/**
		 * true, wenn das Ergebnis Angaben zur Qualifikation enthält
		 */
		public boolean mitQualifikation;
		
		/**
		 * Ergebnis Tabelle, in der Rangfolge von oben nach unten
		 */
		public TeamValue[] teams;
		
		/**
		 * Paar-Ergebnis Tabelle, in der Rangfolge von oben nach unten
		 */
		public PaarValue[] paare;
		
		/**
		 * Teams listed apart from the result tables, with only number, name and player names.
		 */
		public AusfallValue[] ausfaelle;

		/**
		 * Kreuztabelle, nach Team-Nummern sortiert
		 */
		public KreuztabellenValue kreuztabelle;

		/**
		 * sortierte Kreuztabelle
		 */
		public KreuztabellenValue sortierteKreuztabelle;
		/**
		 * The group's correction entries, each giving team, points, round and reason as display
		 * text.
		 */
		public KorrekturpunkteValue[] korrekturpunkte;
	}
	
	public static class TeamValue {
		
		/**
		 * The rank is given as a range from rangAb to rangBis, in the same from/to manner as
		 * abRunde and bisRunde.
		 */
		public int rangAb;
		public int rangBis;
		
		/**
		 * Die Teamnummer
		 */
		public String teamnummer;
		/**
		 * Der Name des Teams.
		 */
		public String teamname;

		public String[] spielernamen;
		
		/**
		 * Matchpunkte der einzelnen Spieler
		 */
		public String[] mp;
		
		/**
		 * Die Punkte und ggf. Matchpunkte zusammen dargestellt.
		 */
		public String gesamtPunkte;
		
		/**
		 * Ob sich das Team qualifiziert hat
		 */
		public String qualifikation;
		
		/**
		 * Die Punkte, die vergeben/erspielt wurden.
		 */
		public String punkte;

		/**
		 * Die sekundären Punkte
		 */
		public String sekundaerPunkte;
		
		/**
		 * Die Anzahl der Matches.
		 */
		public String anzMatches;
		
		/**
		 * Die Matchpunkte des Teams
		 */
		public String mpTeam;
	
		/**
		 * Matchpunkte pro Spieler
		 */
		public String mpProSpieler;
		
		/**
		 * Matchpunkt-Kürzel für das Team
		 */
		public String mpKuerzel;
		
		/**
		 * Ist dies das letzte Team der Tabelle?
		 */
		public boolean letzter;
	}
	
	public static class PaarValue {
		
		public int rangAb;
		public int rangBis;
		
		/**
		 * Die Paarnummer
		 */
		public String paarnummer;
		
		/**
		 * spieler1 belongs to ratingErfolg1 and spieler2 to ratingErfolg2.
		 */
		public String spieler1;
		public String spieler2;
		
		/**
		 * Erstes Ergebnis des Paars
		 */
		public String punkte1;

		/**
		 * Zweites Ergebnis des Paars
		 */
		public String punkte2;

		
		/**
		 * Wie viele Wertungen bei den Punkten berücksichtigt wurden.
		 */
		public String anzWertungen;
		
		/**
		 * Rating des ersten Spielers (als Erfolg)
		 */
		public String ratingErfolg1;
		
		/**
		 * Rating des zweiten Spielers als Erfolg
		 */
		public String ratingErfolg2;
		
		/**
		 * Ist dies das letzte Paar der Tabelle?
		 */
		public boolean letzter;
	}
	
	public static class KreuztabellenValue {

		/**
		 * Die Zeilen der Kreuztabelle
		 */
		public KreuztabellenZeileValue[] zeilen;
		
		/**
		 * Sind Korrekturpunkte vorhanden?
		 */
		public boolean korrekturVorhanden;
		
		/**
		 * Gibt es freie Spiele?
		 */
		public boolean byeVorhanden;

		/**
		 * Like the flags above, this tells the template whether the qualifikation column of the
		 * rows is filled.
		 */
		public boolean qualifikationVorhanden;
	}
	
	public static class KreuztabellenZeileValue {
		public String teamnummer;
		
		/**
		 * One cell per match of this row's team. The bye values and row totals follow as separate
		 * fields.
		 */
		public KreuztabellenEintragValue[] matches;
		
		/**
		 * Punkte für freies Spiel
		 */
		public String byePunkte;

		/**
		 * Sekuendaerpunkte für freies Spiel
		 */
		public String byeSekundaerPunkte;
		
		/**
		 * Row totals are kept as preformatted strings rather than numbers, so all formatting
		 * happens before they are stored here.
		 */
		public String korrekturpunkte;
		public String qualifikation;
		public String punkte;
	}
	
	public static class KreuztabellenEintragValue {

		/**
		 * Punkte für dieses Spiel
		 */
		public String punkte;

		/**
		 * Sekundärpunkte für dieses Spiel
		 */
		public String sekundaerPunkte;
		
		/**
		 * Gegner-Punkte für dieses Spiel
		 */
		public String gegnerPunkte;

		/**
		 * Sekuendaer-Gegnerpunkte für dieses Spiel
		 */
		public String gegnerSekundaerPunkte;
	}
	
	public static class KorrekturpunkteValue {
		public String teamnummer;
		
		public String punkte;
		
		public String runde;
		
		public String grund;
	}
	
	/**
	 * Unlike TeamValue, this carries no ranks or points, only the team's identity and players.
	 */
	public static class AusfallValue {
		public String teamnummer;
		public String teamname;
		public String[] spielernamen;
	}
}

/*
 * Stand-in for the federation's (DBV) client library, written from PelmeTra's calls; not the
 * federation's code. The plain object model behind the I* interfaces: each object holds named
 * values and lists of child objects and writes itself as "path.key=value" entries (e.g.
 * "klasse.2.du.1.board.0.res.3.contract") for the stand-in server.
 */
package de.bridge_verband.turnier.upload;

import de.bridge_verband.turnier.ScoringType;
import de.bridge_verband.turnier.Teilnehmer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

abstract class UplObjekt {
	private final Map<String, Object> werte = new LinkedHashMap<>();
	private final Map<String, List<UplObjekt>> kinder = new LinkedHashMap<>();

	final void put(String key, Object value) {
		if (value == null)
			werte.remove(key);
		else
			werte.put(key, value);
	}

	final Object get(String key) {
		return werte.get(key);
	}

	final int getInt(String key) {
		Object v = werte.get(key);
		return v != null ? ((Number) v).intValue() : 0;
	}

	final <T extends UplObjekt> T add(String art, T kind) {
		kinder.computeIfAbsent(art, a -> new ArrayList<>()).add(kind);
		return kind;
	}

	@SuppressWarnings("unchecked")
	final <T> List<T> liste(String art) {
		return (List<T>) kinder.computeIfAbsent(art, a -> new ArrayList<>());
	}

	/** The first child of the kind whose value under key equals value, or null. */
	final <T extends UplObjekt> T finde(String art, String key, Object value) {
		List<T> l = liste(art);
		return l.stream().filter(k -> Objects.equals(k.get(key), value)).findFirst().orElse(null);
	}

	void schreiben(String prefix, Map<String, String> ziel, boolean mitKindern) {
		werte.forEach((k, v) -> ziel.put(prefix + k, text(v)));
		if (mitKindern)
			kinder.forEach((art, l) -> {
				for (int i = 0; i < l.size(); i++)
					l.get(i).schreiben(prefix + art + "." + i + ".", ziel, true);
			});
	}

	static String text(Object v) {
		if (v instanceof Date d)
			return d.toInstant().toString();
		if (v instanceof int[] a)
			return Arrays.stream(a).mapToObj(Integer::toString).collect(Collectors.joining(","));
		if (v instanceof Object[] a)
			return Arrays.stream(a).map(String::valueOf).collect(Collectors.joining(","));
		return String.valueOf(v);
	}

	static final class Director extends UplObjekt implements IDirector {
		public void setName(String name) { put("name", name); }
	}

	static final class TurnierRes extends UplObjekt implements ITurnierRes {
		public void setStNr(int stNr) { put("stnr", stNr); }
		public void setRang(int rang, int spanne) { put("rang", rang); put("rangspanne", spanne); }
		public void setPunkte(double punkte) { put("punkte", punkte); }
		public void setProzent(double prozent) { put("prozent", prozent); }
		public void setIMPAwayBoards(double imp) { put("impaway", imp); }
		public void setBezeichnung(String bezeichnung) { put("bezeichnung", bezeichnung); }
		public void setSpieler(int[] spieler) { put("spieler", spieler.clone()); }
		public void setGruppe(int gruppe) { put("gruppe", gruppe); }
		public void setGegnGruppe(int gruppe) { put("gegngruppe", gruppe); }
	}

	static final class UplTeilnehmer extends Teilnehmer {
		UplTeilnehmer(String name, String dbvNr, boolean guest) {
			super(name, dbvNr, guest);
		}

		void schreiben(String prefix, Map<String, String> ziel) {
			ziel.put(prefix + "name", String.valueOf(name));
			ziel.put(prefix + "dbvnr", String.valueOf(dbvNr));
			ziel.put(prefix + "showname", Boolean.toString(showName));
			ziel.put(prefix + "guest", Boolean.toString(guest));
			if (cp != null)
				ziel.put(prefix + "cp", cp);
		}
	}

	static final class TeilnehmerUnit extends UplObjekt implements IUplTeilnehmerUnit {
		private final List<Teilnehmer> spieler = new ArrayList<>();

		TeilnehmerUnit(int stNr) { put("stnr", stNr); }
		public void setTeamname(String name) { put("teamname", name); }
		public void setLand(int land) { put("land", land); }
		public List<Teilnehmer> getSpieler() { return Collections.unmodifiableList(spieler); }
		public Teilnehmer getSpieler(int index) { return spieler.get(index); }
		public void addSpieler(String name, String dbvNr, boolean guest) { spieler.add(new UplTeilnehmer(name, dbvNr, guest)); }
		public void setCP(String cp) { put("cp", cp); }

		@Override
		void schreiben(String prefix, Map<String, String> ziel, boolean mitKindern) {
			super.schreiben(prefix, ziel, mitKindern);
			for (int i = 0; i < spieler.size(); i++)
				((UplTeilnehmer) spieler.get(i)).schreiben(prefix + "spieler." + i + ".", ziel);
		}
	}

	static final class Penalty extends UplObjekt implements IPenalty {
		public void setBye(double bye) { put("bye", bye); }
		public void setStrafe(double strafe) { put("strafe", strafe); }
		public void setBonus(double bonus) { put("bonus", bonus); }
		public void setBemerkung(String bemerkung) { put("bemerkung", bemerkung); }
		public void setPNr(int nr) { put("pnr", nr); }
	}

	static final class Segment extends UplObjekt implements ISegment {
		public void setNr(int nr) { put("nr", nr); }
		public void setAnzBoards(int anz) { put("anzboards", anz); }
		public void setBoard1(int boardId) { put("board1", boardId); }
		public void setIMP(double home, double visiting) { put("imp", new Object[] { home, visiting }); }
		public void setSplit(Double home, Double visiting) { put("split", home == null && visiting == null ? null : new Object[] { home, visiting }); }
		public void setPNr(int homeNS, int homeOW, int visitingNS, int visitingOW) { put("pnr", new int[] { homeNS, homeOW, visitingNS, visitingOW }); }
		public void setOpenPlyPos(int n, int e, int s, int w) { put("openplypos", new int[] { n, e, s, w }); }
		public void setClosedPlyPos(int n, int e, int s, int w) { put("closedplypos", new int[] { n, e, s, w }); }
		public void setButler(double homeNS, double homeOW, double visitingNS, double visitingOW) { put("butler", new Object[] { homeNS, homeOW, visitingNS, visitingOW }); }
	}

	static final class Match extends UplObjekt implements IMatch {
		Match(int nr) { put("nr", nr); }
		public void setTeamNr(int home, int visiting) { put("teamnr", new int[] { home, visiting }); }
		public void setAnzBoards(int anz) { put("anzboards", anz); }
		public void setAnzSegmente(int anz) { put("anzsegmente", anz); }
		public void setIMP(double plus, double minus, double vpHome, double vpVisiting) { put("imp", new Object[] { plus, minus, vpHome, vpVisiting }); }
		public void setSplit(Double home, Double visiting) { put("split", home == null && visiting == null ? null : new Object[] { home, visiting }); }
		public void setFlag(int flag) { put("flag", flag); }
		public ISegment getSegment(int nr) { return finde("segment", "nr", nr); }
		public ISegment createSegment() { return add("segment", new Segment()); }
	}

	static final class BoardRes extends UplObjekt implements IBoardRes {
		public void setMtcNr_Open(int matchNr, boolean open) { put("match", matchNr); put("open", open); }
		public void setPNrNO(int nord, int ost) { put("pnrno", new int[] { nord, ost }); }
		public void setPNrSW(int sued, int west) { put("pnrsw", new int[] { sued, west }); }
		public void setIMP(double imp) { put("imp", imp); }
		public void setIMPSplit(double imp) { put("impsplit", imp); }
		public void setMP(double ns, double ow) { put("mp", new Object[] { ns, ow }); }
		public void setDateScore(String date) { put("datescore", date); }
		public void setRunde(int runde) { put("runde", runde); }
		public void setVerfBoard(int verf) { put("verfboard", verf); }
		public void setScoretype(int type) { put("scoretype", type); }
		public void setContract(String contract) { put("contract", contract); }
		public void setLead(String lead) { put("lead", lead); }
		public void setScoreNS(int score) { put("scorens", score); }
		public void setSplitScore(String score) { put("splitscore", score); }
		public void setGewScore(String score) { put("gewscore", score); }
	}

	static final class Board extends UplObjekt implements IBoard {
		Board(int boardNr, int boardId, byte vulnerability, byte dealer) {
			put("nr", boardNr);
			put("id", boardId);
			put("gefahr", vulnerability);
			put("teiler", dealer);
		}
		public void setDist(String[] hands) { put("dist", hands.clone()); }
		public void setPar(String par) { put("par", par); }
		public void setDD(String dd) { put("dd", dd); }
		public IBoardRes createBrdRes() { return add("res", new BoardRes()); }
	}

	static final class Durchgang extends UplObjekt implements IDurchgang {
		Durchgang(int nr) { put("nr", nr); }
		public int getNr() { return getInt("nr"); }
		public List<IPenalty> getStrafen() { return Collections.unmodifiableList(liste("penalty")); }
		public IPenalty createPenalty() { return add("penalty", new Penalty()); }
		public ITurnierRes getDuResByStNr(int stNr) { return finde("dures", "stnr", stNr); }
		public ITurnierRes createDuRes() { return add("dures", new TurnierRes()); }
		public ITurnierRes getZwResByStNr(int stNr) { return finde("zwstand", "stnr", stNr); }
		public ITurnierRes createZwStand() { return add("zwstand", new TurnierRes()); }
		public ITurnierRes getButlerByStNr(int stNr) { return finde("butler", "stnr", stNr); }
		public ITurnierRes createButler() { return add("butler", new TurnierRes()); }
		public IMatch getMatchByNr(int nr) { return finde("match", "nr", nr); }
		public IMatch createMatch(int nr) { return add("match", new Match(nr)); }
		public IBoard getBoardByID(int id) { return finde("board", "id", id); }
		public IBoard createBoard(int boardNr, int boardId, byte vulnerability, byte dealer) { return add("board", new Board(boardNr, boardId, vulnerability, dealer)); }
		public void setAnzBoards(int anz) { put("anzboards", anz); }
		public void setAnzBoardsGes(int anz) { put("anzboardsges", anz); }
		public void setTop(int top) { put("top", top); }
	}

	static final class Klasse extends UplObjekt implements IKlasse {
		Klasse(int nr) { put("nr", nr); put("id", 0L); put("flag", 0); }
		public int getNr() { return getInt("nr"); }
		public long getID() { return (Long) get("id"); }
		public void setID(long id) { put("id", id); }
		public int getFlag() { return getInt("flag"); }
		public void setFlag(int flag) { put("flag", flag); }
		public void setBezeichnung(String bezeichnung) { put("bezeichnung", bezeichnung); }
		public void setScoringType(ScoringType type) { put("scoringtype", type); }
		public void setAnzDurchgaenge(int anz) { put("anzdurchgaenge", anz); }
		public int getAnzDurchgaenge() { return getInt("anzdurchgaenge"); }
		public void setTop(int top) { put("top", top); }
		public void setCPFaktor(int faktor) { put("cpfaktor", faktor); }
		public void setTische(int tische) { put("tische", tische); }
		public void setProgram(String program) { put("program", program); }
		public IDirector createDirector() { return add("director", new Director()); }
		public void setScorezeit(Date zeit) { put("scorezeit", zeit); }
		public ITurnierRes getFinResByStNr(int stNr) { return finde("finres", "stnr", stNr); }
		public ITurnierRes createFinRes() { return add("finres", new TurnierRes()); }
		public ITurnierRes getButlerResByStNr(int stNr) { return finde("butlerres", "stnr", stNr); }
		public ITurnierRes createButlerRes() { return add("butlerres", new TurnierRes()); }
		public IUplTeilnehmerUnit getByStartNr(int stNr) { return finde("tunit", "stnr", stNr); }
		public IUplTeilnehmerUnit createTUnit(int stNr) { return add("tunit", new TeilnehmerUnit(stNr)); }
		public IDurchgang getByNr(int nr) { return finde("du", "nr", nr); }
		public IDurchgang createDurchgang(int nr) { return add("du", new Durchgang(nr)); }
	}
}

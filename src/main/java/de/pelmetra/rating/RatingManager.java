/*
 * Keeps rating lists as XML files in a directory for the configured rating procedure and computes
 * tournament ratings from them. File names are parsed once, on first use, into a sorted map from
 * stand (a date with an optional letter suffix) to grundlage and file; loaded lists are cached
 * through weak references. For each tournament an inner evaluation chooses the basis list valid on
 * the tournament date, asks the rating procedure for per-group results and merges them into a new
 * list. A result listener drops a group's cached result when its scores change. Instances come
 * only from the static factory, which uses the procedure set in the preferences.
 */
package de.pelmetra.rating;

import de.pelmetra.PelmeTra;
import de.pelmetra.i18n.Messages;
import de.pelmetra.i18n.Rating;
import de.pelmetra.i18n.Terms;
import de.pelmetra.lizenz.Lizenz;
import de.pelmetra.logging.PelmeTraLogging;
import de.pelmetra.preferences.RatingPreferences;
import de.pelmetra.score.ErgebnisEvent;
import de.pelmetra.score.ErgebnisListener;
import de.pelmetra.turnier.Gruppe;
import de.pelmetra.turnier.Paar;
import de.pelmetra.turnier.Turnier;
import de.pelmetra.turnier.individual.IndividualSpieler;
import de.pelmetra.turnier.team.Team;
import de.pelmetra.util.FixedDecimal;
import de.pelmetra.util.Pair;
import de.pelmetra.util.Utilities;
import de.pelmetra.util.generation.FileCodeWriter;
import de.pelmetra.util.generation.XMLCodeGenerator;
import de.pelmetra.util.swing.ApplicationFrame;
import de.pelmetra.verwaltung.Spieler;
import de.pelmetra.xml.rating.RatinglisteXMLFactory;

import java.io.File;
import java.io.IOException;
import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.WeakHashMap;
import java.util.function.Function;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JOptionPane;

import org.xml.sax.SAXException;

/**
 * T is the rating number type of the procedure; every list, comparison and evaluation here works
 * with that one type.
 */
public class RatingManager<T extends Ratingzahl<T>> {
	//helper class to encapsule all needed informations about the rating of one tournament
	private class Auswertung {
		private final Turnier turnier;
		/**
		 * Cached basis list; whenever a different list object is resolved, all group evaluations
		 * are discarded because they were computed against the old one.
		 */
		private Ratingliste<T> basis;
		/**
		 * Results per group, computed against basis; the result listener removes a group's entry
		 * so it is recomputed lazily.
		 */
		private final Map<Gruppe, RatingAuswertung<T>> gruppenauswertungen = new HashMap<>();
		Auswertung(Turnier turnier) {
			this.turnier = turnier;
		}
		void reset(Gruppe gruppe) {
			gruppenauswertungen.remove(gruppe);
		}
		/**
		 * Resolves the basis first so a changed basis clears stale evaluations before the lookup;
		 * null for groups that cannot be evaluated.
		 */
		RatingAuswertung<T> getGruppenauswertung(Gruppe gruppe) {
			getBasisRatingliste(); //ensure basis list
			return getGruppenauswertungOhneBasisCheck(gruppe);
		}
		private RatingAuswertung<T> getGruppenauswertungOhneBasisCheck(Gruppe gruppe) {
			RatingAuswertung<T> auswertung = gruppenauswertungen.get(gruppe);
			if(auswertung == null) {
				// Groups without entered names are not evaluated and nothing is cached, so the
				// next call tries again.
				if (!gruppe.isNamenErfasst()) {
					reset(gruppe);
					return null;
				}
				gruppe.addErgebnisListener(ergebnisListener);
				auswertung = ratingverfahren.berechne(gruppe, basis);
				gruppenauswertungen.put(gruppe, auswertung);
			}
			return auswertung;
		}
		/**
		 * Loads the list for the basis stand; if there is no stand, no file or the file cannot be
		 * read, an empty list with that stand (possibly null) and empty grundlage is created
		 * instead. The comparison is by identity, so a list reloaded after its weak reference was
		 * cleared also counts as a change and clears the evaluations.
		 */
		Ratingliste<T> getBasisRatingliste() {
			Ratingliste<T> ratingliste = null;
			String standVorher = getStandBasis();
			if(standVorher != null)
				ratingliste = getRatingliste(standVorher);
			if(ratingliste == null)
				ratingliste = ratingverfahren.createRatingliste(standVorher, "", false);
			if(ratingliste != basis) {
				basis = ratingliste;
				gruppenauswertungen.clear(); //rating changes => existing evaluations from Maps invalid
			}
			return basis;
		}
		/**
		 * The new list starts from the basis and takes a new rating only for players of real pairs
		 * whose group evaluation yields one; all other players keep their basis values. The
		 * unchecked group lookup is used because the basis was just resolved, and resolving it
		 * again per group is unnecessary.
		 */
		Ratingliste<T> getNeueRatingliste() {
			Ratingliste<T> basis = getBasisRatingliste();
			Ratingliste<T> neueRatingliste = ratingverfahren.createRatingliste(getStandNeu(), getGrundlage(turnier), false, basis);
			for(Gruppe gruppe : turnier.getGruppen()) {
				RatingAuswertung<T> gruppenauswertung = getGruppenauswertungOhneBasisCheck(gruppe);
				if(gruppenauswertung != null)
					for (Paar paar : gruppe.getPaare()) {
						if(paar.isFehlpaar())
							continue;
						for(Spieler spieler : paar) {
							if(spieler != null) {
								T ratingzahl = gruppenauswertung.getNeueRatingzahl(spieler);
								if(ratingzahl != null) //only spieler with a new rating
									neueRatingliste.setRating(spieler, ratingzahl);
							}
						}
					}
			}
			return neueRatingliste;
		}
		/**
		 * The sub-map from the day's key D (inclusive) to the next day's key (exclusive) holds D
		 * and all suffixed keys such as DA or DB, since those sort before the next date. No list
		 * on the day gives the newest earlier list (null if none); a list of this tournament gives
		 * the key just below it; otherwise the last list of the day is the basis.
		 */
		private String getStandBasis() {
			initRatinglistenFileMap();
			String stand = standFormat.format(turnier.getDatum());
			Calendar cal = Calendar.getInstance();
			cal.setTime(turnier.getDatum());
			cal.add(Calendar.DATE, 1);
			String standPlus1 = standFormat.format(cal.getTime());
			SortedMap<String,Pair<String, File>> subMap = ratinglistenFileMap.subMap(stand, standPlus1);
			if(subMap.isEmpty()) //no rating list for tournament date exists
				return ratinglistenFileMap.lowerKey(stand); //use last rating list before tournament date as basis
			String grundlage = getGrundlage(turnier);
			for(Map.Entry<String,Pair<String, File>> entry : subMap.entrySet()) {
				if(grundlage.equals(entry.getValue().first())) { //ratinglist for tournament exists
					return ratinglistenFileMap.lowerKey(entry.getKey()); //use list before the list for this tournament
				}
			}
			return subMap.lastKey(); //last day list is basis
		}
		/**
		 * Stand under which this tournament's list is written. No list on the day gives D; an
		 * existing list with the same grundlage keeps its stand, so saving again overwrites it;
		 * otherwise a key sorting after the last list of the day is derived.
		 */
		private String getStandNeu() {
			initRatinglistenFileMap();
			String stand = standFormat.format(turnier.getDatum());
			Calendar cal = Calendar.getInstance();
			cal.setTime(turnier.getDatum());
			cal.add(Calendar.DATE, 1);
			String standPlus1 = standFormat.format(cal.getTime());
			SortedMap<String,Pair<String, File>> subMap = ratinglistenFileMap.subMap(stand, standPlus1);
			if(subMap.isEmpty()) //no rating list for tournament date exists
				return stand; //use tournament date
			String grundlage = getGrundlage(turnier);
			for(Map.Entry<String,Pair<String, File>> entry : subMap.entrySet()) {
				if(grundlage.equals(entry.getValue().first())) { //ratinglist for tournament exists
					return entry.getKey(); //use same stand as before
				}
			}
			String vorTurnierStand = subMap.lastKey(); //stand of last rating list before tournament date
			// Example: only D exists, so the new stand is DA; if the last key is DA, the increment
			// below yields DB.
			if(vorTurnierStand.equals(stand)) //only list of this day exists
				return vorTurnierStand + "A"; //add appendix to date
			int len = vorTurnierStand.length();
			char appendix = vorTurnierStand.charAt(len - 1);
			// Example: DZ has no next letter, so DZA is used, which still sorts after DZ.
			if(appendix == 'Z') //last appendix
				return vorTurnierStand + "A"; //add one char to appendix
			return vorTurnierStand.substring(0, len - 1) + ((char) (appendix + 1)); //increase last char of appendix
		}
	}
	public static final String RATINGLISTE_EXT = ".r7r";
	/**
	 * Group 1 captures the stand (yyyy-MM-dd plus optional capitals), group 2 the grundlage; the
	 * extension's dot is escaped so it matches only a literal dot.
	 */
	public static final Pattern pattern = Pattern.compile("(\\d{4}-\\d{2}-\\d{2}[A-Z]*)\\s+(.*)\\" + RATINGLISTE_EXT);
	/**
	 * The year-month-day form sorts lexicographically in date order, which the TreeMap lookups and
	 * all stand comparisons rely on.
	 */
	private final SimpleDateFormat standFormat = new SimpleDateFormat("yyyy-MM-dd");
	//----------------- properties -------------------------
	private final Ratingverfahren<T> ratingverfahren;
	//--------------- instance variables -------------------
	private TreeMap<String,Pair<String, File>> ratinglistenFileMap; //stand -> grundlage,file
	/**
	 * Weak references let unused lists be collected; getRatingliste reloads from the file when a
	 * reference has been cleared.
	 */
	private final HashMap<String,WeakReference<Ratingliste<T>>> ratinglistenMap = new HashMap<>(); //stand -> ratingliste
	/**
	 * An evaluation reaches its tournament through its groups, so the weak key alone never frees it;
	 * removeTurnier drops it when the tournament is closed.
	 */
	private final WeakHashMap<Turnier, RatingManager<T>.Auswertung> auswertungsMap = new WeakHashMap<>();
	/**
	 * Any result change in a group throws away that group's cached evaluation; the next
	 * berechneRating call recomputes it.
	 */
	private final ErgebnisListener ergebnisListener = new ErgebnisListener() {
		@Override
		public void ergebnisGeaendert(ErgebnisEvent event) {
			Gruppe gruppe = (Gruppe) event.getSource();
			Auswertung auswertung = auswertungsMap.get(gruppe.getTurnier());
			if(auswertung != null)
				auswertung.reset(gruppe);
		}
	};
	//-------------------------------------------------------------------------------------
	private RatingManager(Ratingverfahren<T> ratingverfahren) {
		this.ratingverfahren = ratingverfahren;
	}
	public Ratingverfahren<T> getRatingverfahren() {
		return ratingverfahren;
	}
	/**
	 * The view is read-only but live, so lists saved or deleted later show up in it.
	 */
	public Map<String, Pair<String, File>> getRatinglistenFileMap() {
		initRatinglistenFileMap();
		return Collections.unmodifiableMap(ratinglistenFileMap);
	}
	/**
	 * The prognosis is based on the basis list, the state before the tournament; null when the
	 * rating module is not licensed.
	 */
	public Map<Paar, FixedDecimal> getPaarPrognose(Gruppe gruppe) {
		if(!Lizenz.hasModul("Rating")) return null;
		Ratingliste<T> ratingliste = getAuswertung(gruppe.getTurnier()).getBasisRatingliste();
		return ratingverfahren.getPaarPrognose(gruppe, ratingliste);
	}
	public T getPaarRating(Turnier turnier, Paar paar) {
		if(!Lizenz.hasModul("Rating")) return null;
		Ratingliste<T> ratingliste = getAuswertung(turnier).getBasisRatingliste();
		if(ratingliste == null)
			return null;
		return ratingverfahren.getPaarRating(paar, ratingliste);
	}
	public T getTeamRating(Turnier turnier, Team team) {
		if(!Lizenz.hasModul("Rating")) return null;
		Ratingliste<T> ratingliste = getAuswertung(turnier).getBasisRatingliste();
		if(ratingliste == null)
			return null;
		return ratingverfahren.getTeamRating(team, ratingliste);
	}
	/**
	 * Reuses the pair ordering, so an individual player is ranked exactly like a pair.
	 */
	public Comparator<IndividualSpieler> getIndividualRatingComparator(Turnier turnier) {
		Comparator<Paar> comparator = getPaarRatingComparator(turnier);
		return comparator != null? Comparator.comparing(Function.identity(), comparator) : null;
	}
	/**
	 * Ascending order: missing pairs first, then unnamed pairs, then the rest by rating, with
	 * unrated pairs before rated ones.
	 */
	public Comparator<Paar> getPaarRatingComparator(Turnier turnier) {
		Ratingliste<T> ratingliste = getAuswertung(turnier).getBasisRatingliste();
		if(ratingliste == null)
			return null;
		return new Comparator<Paar>() {
			@Override
			public int compare(Paar p1, Paar p2) {
				if(p1.isFehlpaar())
					return p2.isFehlpaar()? 0 : -1;
				else if(p2.isFehlpaar())
					return 1;
				if(p1.isUnbenannt())
					return p2.isUnbenannt()? 0 : -1;
				else if(p2.isUnbenannt())
					return 1;
				T rating1 = ratingverfahren.getPaarRating(p1, ratingliste);
				T rating2 = ratingverfahren.getPaarRating(p2, ratingliste);
				// Two unrated pairs compare as equal; one unrated pair sorts before any rated one.
				return rating1 == null? (rating2 == null? 0 : -1) : (rating2 == null? 1 : rating1.compareTo(rating2));
			}
		};
	}
	public Comparator<Team> getTeamRatingComparator(Turnier turnier) {
		Ratingliste<T> ratingliste = getAuswertung(turnier).getBasisRatingliste();
		if(ratingliste == null)
			return null;
		return new Comparator<Team>() {
			@Override
			public int compare(Team t1, Team t2) {
				T rating1 = ratingverfahren.getTeamRating(t1, ratingliste);
				T rating2 = ratingverfahren.getTeamRating(t2, ratingliste);
				return rating1 == null? (rating2 == null? 0 : -1) : (rating2 == null? 1 : rating1.compareTo(rating2));
			}
		};
	}
	/**
	 * Null when the module is not licensed, the tournament is not rated or the group cannot be
	 * evaluated.
	 */
	public RatingAuswertung<T> berechneRating(Gruppe gruppe) {
		if(!Lizenz.hasModul("Rating")) return null;
		Turnier turnier = gruppe.getTurnier();
		if(!turnier.isRatingGewertet()) return null;
		Auswertung auswertung = getAuswertung(turnier);
		return auswertung.getGruppenauswertung(gruppe);
	}
	/**
	 * Creates and registers the evaluation on first use; it lives until removeTurnier or
	 * ohneWertung removes it.
	 */
	private Auswertung getAuswertung(Turnier turnier) {
		Auswertung auswertung = auswertungsMap.get(turnier);
		if(auswertung == null) {
			auswertung = new Auswertung(turnier);
			auswertungsMap.put(turnier, auswertung);
		}
		return auswertung;
	}
	/**
	 * Returns the stand of the newest rating list
	 * @return null if no rating lists are present
	 */
	public String getAktuellerStand() {
		initRatinglistenFileMap();
		if(!ratinglistenFileMap.isEmpty())
			return ratinglistenFileMap.lastKey();
		return null;
	}
	public Ratingliste<T> getAktuelleRatingliste() {
		String stand = getAktuellerStand();
		if(stand != null)
			return getRatingliste(stand);
		return null;
	}
	/**
	 * Only allowed while no list exists at all; the first list uses the preset text as grundlage
	 * and is written at once.
	 */
	public Ratingliste<T> createInitialeRatingliste(Date datum) {
		if(getAktuellerStand() != null) //already a rating list exists
			return null;
		String stand = standFormat.format(datum);
		Ratingliste<T> ratingliste = ratingverfahren.createRatingliste(stand, Rating.PRESETTING(), true);
		ratinglisteSpeichern(ratingliste);
		return ratingliste;
	}
	/**
	 * Returns null when the stand is unknown, its file is gone or reading fails; failures are
	 * logged, including an exception wrapped in a SAXException.
	 */
	public Ratingliste<T> getRatingliste(String stand) {
		Reference<Ratingliste<T>> ref = ratinglistenMap.get(stand);
		if(ref != null) {
			Ratingliste<T> ratingliste = ref.get();
			if(ratingliste != null)
				return ratingliste;
		}
		Pair<String, File> p = ratinglistenFileMap.get(stand);
		if(p == null)
			return null;
		File f = p.second();
		try {
			if (!f.exists())
				return null;
			RatinglisteXMLFactory builder = new RatinglisteXMLFactory();
			// The factory's result is cast to this manager's rating type without a runtime check.
			Ratingliste<T> ratingliste = (Ratingliste<T>) builder.buildFromFile(f);
			ratinglistenMap.put(stand, new WeakReference<>(ratingliste));
			return ratingliste;
		} catch (Exception e) {
			Logger log = PelmeTraLogging.getXMLLogger();
			log.log(Level.SEVERE, "Error at reading rating list " + f.getAbsolutePath(), e);
			if(e instanceof SAXException) {
				Exception cause = ((SAXException) e).getException();
				if(cause != null)
					log.log(Level.SEVERE, "Embedded Exception: ", cause);
			}
		}
		return null;
	}
	public File getRatingDir() {
		return new File(PelmeTra.getRatingDir(), ratingverfahren.getName());
	}
	private String getFilename(Ratingliste<T> ratingliste) {
		return Utilities.convertToFileName(ratingliste.getStand() + " " + ratingliste.getGrundlage() + RATINGLISTE_EXT);
	}
	/**
	 * Produces "name - place", or just the name when the place is empty; it identifies a
	 * tournament's own list among the lists of one day.
	 */
	private String getGrundlage(Turnier turnier) { //turniername - turnierort
		StringBuilder sb = new StringBuilder();
		sb.append(turnier.getName());
		if(!turnier.getOrt().isEmpty()) {
			sb.append(" - ");
			sb.append(turnier.getOrt());
		}
		return sb.toString();
	}
	/**
	 * Scans the directory once; subdirectories and names not matching the pattern are skipped, and
	 * of two files with the same stand the one listed later wins.
	 */
	private void initRatinglistenFileMap() {
		if(ratinglistenFileMap == null) {
			ratinglistenFileMap = new TreeMap<>();
			File ratingDir = getRatingDir();
			if(ratingDir.exists()) {
				File[] files = ratingDir.listFiles();
				for(File file : files) {
					if(file.isDirectory())
						continue;
					Matcher matcher = pattern.matcher(file.getName());
					if(matcher.matches()) {
						ratinglistenFileMap.put(matcher.group(1), new Pair<>(matcher.group(2), file));
					}
				}
			}
		}
	}
	public void removeTurnier(Turnier turnier) {
		auswertungsMap.remove(turnier);
	}
	/**
	 * Deletes, without asking, the list this tournament would write under its new stand; the
	 * evaluation is taken out of the map first, so later calls start afresh.
	 */
	public void ohneWertung(Turnier turnier) {
		if(!Lizenz.hasModul("Rating")) return;
		Auswertung auswertung = getAuswertung(turnier);
		auswertungsMap.remove(turnier);
		Ratingliste<T> ratingliste = auswertung.getNeueRatingliste();
		String stand = ratingliste.getStand();
		assert stand != null && !stand.isEmpty();
		ratinglisteLoeschen(stand, false);
	}
	/**
	 * Only the newest list can be removed; an older stand just produces a notice. The map entry is
	 * removed only after the file was actually deleted.
	 */
	public void ratinglisteLoeschen(String stand, boolean mitNachfrage) {
		if(!Lizenz.hasModul("Rating")) return;
		initRatinglistenFileMap();
		Pair<String, File> p = ratinglistenFileMap.get(stand);
		if(p != null) {
			File ratingFile = p.second();
			if(ratingFile.exists()) {
				if(stand.compareTo(getAktuellerStand()) < 0) { //ratinglist is not the newest
					PelmeTra.showInfo(Rating.ONLY_NEWEST_RATINGLIST_REMOVABLE(stand + " - " + p.first()), Rating.ONLY_NEWEST_RATINGLIST_REMOVABLE_TITLE());
				} else if(!mitNachfrage || ApplicationFrame.showConfirmDialog(Rating.CONFIRM_REMOVE_RATINGLIST(stand + " - " + p.first()), Rating.CONFIRM_REMOVE_RATINGLIST_TITLE(), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION) {
					if(!ratingFile.delete())
						PelmeTra.showInfo(Messages.FILE_PROCESSING_ERROR());
					else {
						ratinglistenFileMap.remove(stand);
					}
				}
			}
		}
	}
	/**
	 * Copies the list of the given stand under the next stand for manual changes. A length of 10
	 * means a plain date without suffix, so D becomes DA, DA becomes DB and DZ becomes DZA.
	 * Returns null for a stand older than the newest or a list that cannot be loaded.
	 */
	public Ratingliste<T> getManuelleRatingliste(String stand) {
		initRatinglistenFileMap();
		if(stand.compareTo(getAktuellerStand()) < 0) //ratinglist is not the newest
			return null;
		int len = stand.length();
		char appendix = stand.charAt(len - 1);
		String neuerStand;
		if(len <= 10 || appendix == 'Z') //original stand without appendix or last appendix
			neuerStand = stand + "A"; //add one char to appendix
		else
			neuerStand = stand.substring(0, len - 1) + ((char)(appendix+1)); //increase last char of appendix
		// The grundlage records which stand the manual copy was taken from.
		String grundlage = Rating.CHANGE_OF() + " " + stand;
		Ratingliste<T> ratingliste = getRatingliste(stand);
		if(ratingliste == null)
			return null;
		Ratingliste<T> kopie = ratingverfahren.createRatingliste(neuerStand, grundlage, true, ratingliste);
		ratinglisteSpeichern(kopie);
		return kopie;
	}
	public Spieler openEditRatingDialog(Spieler spieler) {
		return ratingverfahren.openEditRatingDialog(spieler, getAktuelleRatingliste());
	}
	public Spieler openInsertRatingDialog() {
		return ratingverfahren.openInsertRatingDialog(getAktuelleRatingliste());
	}
	/**
	 * Saves only when the module is licensed, the tournament is rated and completed.
	 */
	public void ratinglisteSpeichern(Turnier turnier) {
		if(!Lizenz.hasModul("Rating")) return;
		if(!turnier.isRatingGewertet()) return;
		if(!turnier.isCompleted()) return;
		Auswertung auswertung = getAuswertung(turnier);
		Ratingliste<T> ratingliste = auswertung.getNeueRatingliste();
		if(ratinglisteSpeichern(ratingliste)) {
			String stand = ratingliste.getStand();
			// A stand ending in a letter means another list already exists for that day, so the
			// user is warned.
			if(!Character.isDigit(stand.charAt(stand.length()-1)))
				PelmeTra.showInfo(Rating.CONFIRM_RATINGLIST_SAME_DAY(ratingliste.getGrundlage()), Terms.WARNING());
		}
	}
	public void ratinglisteSpeichern(String stand) {
		Ratingliste<T> ratingliste = getRatingliste(stand);
		if(ratingliste != null)
			ratinglisteSpeichern(ratingliste);
	}
	/**
	 * @param ratingliste
	 * @return true, if a file was (or tried to) written
	 */
	public boolean ratinglisteSpeichern(Ratingliste<T> ratingliste) {
		String stand = ratingliste.getStand();
		assert stand != null && !stand.isEmpty();
		File ratingDir = getRatingDir();
		ratingDir.mkdir();
		File ratingFile = new File(ratingDir, getFilename(ratingliste));
		FileCodeWriter fcw = new FileCodeWriter(ratingFile);
		// Asks the writer to keep a backup copy of an existing file before it is replaced.
		fcw.setBackupCopy(true);
		XMLCodeGenerator cg = new XMLCodeGenerator(fcw);
		RatinglisteXMLFactory.writeXML(cg, ratingliste);
		cg.done();
		// Also initialises the file map, which the put after writing needs.
		String aktuellerStand = getAktuellerStand();
		if(aktuellerStand != null && stand.compareTo(aktuellerStand) < 0 && !fcw.isUnchanged()) { //stand is not the newest
			PelmeTra.showInfo(Rating.ONLY_NEWEST_RATINGLIST_SAVABLE(ratingliste.getGrundlage()), Rating.ONLY_NEWEST_RATINGLIST_SAVABLE_TITLE());
			return false;
		}
		try {
			int status = fcw.writeFile();
			// A positive status is logged as a completed save.
			if(status > 0)
				PelmeTraLogging.getRatingLogger().info("Rating list saved: " + ratingFile.getAbsolutePath());
			// Registers the file and caches the list so later lookups find it without rescanning
			// or rereading.
			ratinglistenFileMap.put(stand, new Pair<>(ratingliste.getGrundlage(),ratingFile));
			ratinglistenMap.put(stand, new WeakReference<>(ratingliste));
			return true;
		} catch (IOException e) {
			PelmeTraLogging.getRatingLogger().log(Level.SEVERE, "Error at save rating list: " + ratingFile.getAbsolutePath(), e);
			PelmeTra.showError(Messages.FILE_SAVE_ERROR(), e);
		}
		return false;
	}
	/*=======================================================================================*
	 * static methods                                                                        *
	 *=======================================================================================*/
	public static RatingManager<?> create() {
		Ratingverfahren<?> ratingverfahren = RatingPreferences.getRatingverfahren();
		if(ratingverfahren != null)
			return createRatingManager(ratingverfahren);
		return null;
	}
	/**
	 * Binds the wildcard procedure to a concrete type T so the constructor receives a typed
	 * procedure.
	 */
	private static <T extends Ratingzahl<T>> RatingManager<T> createRatingManager(Ratingverfahren<T> ratingverfahren) {
		return new RatingManager<>(ratingverfahren);
	}
}

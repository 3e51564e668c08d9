/*
 * Stand-in for the federation's (DBV) client library, written from PelmeTra's calls; not the
 * federation's code. A tournament to upload: head values and classes, and the server operations.
 * Each operation logs in with DBVClient.Username/Password on its own connection and returns the
 * server's errors (empty list = success) instead of throwing.
 */
package de.bridge_verband.turnier.upload;

import de.bridge_verband.ConnectionManager;
import de.bridge_verband.DBVClient;
import de.bridge_verband.DBVClientError;
import de.bridge_verband.DBVError;
import de.bridge_verband.DBVException;
import de.bridge_verband.MinTur;
import de.bridge_verband.turnier.IExtraKategorie;

import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

public class UplTurnier extends UplObjekt {
	private final Map<Integer, IKlasse> klassen = new TreeMap<>();
	private long id;
	private MinTur.Status live = MinTur.Status.NochNichtGestartet;

	public void setClub(int club) { put("club", club); }
	public void setName(String name) { put("name", name); }
	public void setDate(Date date) { put("date", date); }
	public void setTage(int tage) { put("tage", tage); }
	public void setTyp(MinTur.Art typ) { put("typ", typ); }
	public void setEbene(MinTur.Kategorie ebene) { put("ebene", ebene); }
	public void setExtraKategorie(IExtraKategorie kategorie) { put("extrakategorie", kategorie); }
	public void setSeclvl(MinTur.Security seclvl) { put("seclvl", seclvl); }
	public void setPassword(String password) { put("password", password); }
	public void setAnzKlassen(int anz) { put("anzklassen", anz); }
	public IDirector createDirector() { return add("director", new Director()); }

	public long getID() {
		return id;
	}

	public void setID(long id) {
		this.id = id;
	}

	public MinTur.Status getLive() {
		return live;
	}

	public void setLive(MinTur.Status live) {
		this.live = live;
	}

	public List<IKlasse> getKlassen() {
		return new ArrayList<>(klassen.values());
	}

	public IKlasse createKlasse(int nr) {
		IKlasse klasse = new Klasse(nr);
		klassen.put(nr, klasse);
		return klasse;
	}

	public IKlasse getClsObjByNr(int nr) {
		return klassen.get(nr);
	}

	/** "T:<id>;<class nr>:<class id>;..." */
	public String getSaveIDString() {
		StringBuilder sb = new StringBuilder("T:").append(id).append(';');
		klassen.values().forEach(k -> sb.append(k.getNr()).append(':').append(k.getID()).append(';'));
		return sb.toString();
	}

	/** Head and all classes; a new ID is given out when the ID is 0. */
	public List<DBVError> upload() {
		return ausfuehren(cm -> {
			List<String> reply = cm.request("PUT " + id, zeilen(kopf(true)));
			id = Long.parseLong(reply.get(0).trim());
			klassenIds(reply);
		});
	}

	/** Head and all classes of an existing tournament, IDs kept (live ticker turn). */
	public List<DBVError> update(boolean liveUpdate) {
		return ausfuehren(cm -> klassenIds(cm.request((liveUpdate ? "LIVE " : "UPDATE ") + id, zeilen(kopf(true)))));
	}

	public List<DBVError> updateHead() {
		return ausfuehren(cm -> cm.request("HEAD " + id, zeilen(kopf(false))));
	}

	/** The class's own values without its results. */
	public List<DBVError> updateKlasse(int nr) {
		return ausfuehren(cm -> {
			Map<String, String> werte = new LinkedHashMap<>();
			((UplObjekt) klassen.get(nr)).schreiben("klasse." + nr + ".", werte, false);
			cm.request("CLASSHEAD " + id + " " + nr, zeilen(werte));
		});
	}

	public List<DBVError> uploadKlasse(int nr, boolean mitErgebnissen) {
		return ausfuehren(cm -> {
			Map<String, String> werte = new LinkedHashMap<>();
			((UplObjekt) klassen.get(nr)).schreiben("klasse." + nr + ".", werte, mitErgebnissen);
			List<String> reply = cm.request("PUTCLASS " + id + " " + nr, zeilen(werte));
			klassen.get(nr).setID(Long.parseLong(reply.get(0).trim()));
		});
	}

	/** Null on success. */
	public DBVError deleteKlasseInDB(int nr) {
		List<DBVError> errors = ausfuehren(cm -> cm.request("DELCLASS " + id + " " + nr, null));
		return errors.isEmpty() ? null : errors.get(0);
	}

	private interface Aktion {
		void run(ConnectionManager cm) throws DBVException;
	}

	private static List<DBVError> ausfuehren(Aktion aktion) {
		List<DBVError> errors = new ArrayList<>();
		ConnectionManager cm = null;
		try {
			cm = DBVClient.connect();
			aktion.run(cm);
		} catch (DBVException e) {
			errors.add(e.getError());
		} catch (RuntimeException e) {
			errors.add(new DBVClientError(DBVError.ErrorType.OTHER, "Antwort unlesbar: " + e));
		} finally {
			if (cm != null)
				cm.closeConnSafely();
		}
		return errors;
	}

	private Map<String, String> kopf(boolean mitKlassen) {
		Map<String, String> werte = new LinkedHashMap<>();
		schreiben("head.", werte, true);
		werte.put("head.live", live.name());
		if (mitKlassen)
			klassen.forEach((nr, k) -> ((UplObjekt) k).schreiben("klasse." + nr + ".", werte, true));
		return werte;
	}

	private void klassenIds(List<String> reply) {
		for (String line : reply.subList(1, reply.size())) {
			String[] f = line.split(";");
			IKlasse k = klassen.get(Integer.parseInt(f[0]));
			if (k != null)
				k.setID(Long.parseLong(f[1]));
		}
	}

	/** The entries as lines, escaped by the java.util.Properties rules. */
	static Collection<String> zeilen(Map<String, String> werte) {
		Properties p = new Properties();
		p.putAll(werte);
		StringWriter sw = new StringWriter();
		try {
			p.store(sw, null);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		List<String> lines = new ArrayList<>();
		for (String line : sw.toString().split("\\R"))
			if (!line.isEmpty() && !line.startsWith("#"))
				lines.add(line);
		return lines;
	}
}

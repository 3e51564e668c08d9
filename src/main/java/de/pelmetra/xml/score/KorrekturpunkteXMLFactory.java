/*
 * Converts correction points (Korrekturpunkte) for a pair or a team to and from XML. The pair
 * writer covers Plus-Durchschnitt, percentage, standard, secondary and plain point types, while
 * the team writer covers only standard and plain points. Reading is tied to the listed Durchgang
 * elements. getResult chooses the concrete type from the value tag that was present, and it also
 * registers the new object with the parent Durchgang, so reading has an effect beyond the returned
 * value.
 */
package de.pelmetra.xml.score;

import de.pelmetra.score.DirektKorrekturpunkte;
import de.pelmetra.score.DirektTeamKorrekturpunkte;
import de.pelmetra.score.Korrekturpunkte;
import de.pelmetra.score.PlusDurchschnittKorrekturpunkte;
import de.pelmetra.score.ProzentualKorrekturpunkte;
import de.pelmetra.score.SekundaerKorrekturpunkte;
import de.pelmetra.score.StandardKorrekturpunkte;
import de.pelmetra.turnier.Paar;
import de.pelmetra.turnier.nichtteam.NichtTeamDurchgang;
import de.pelmetra.turnier.team.Team;
import de.pelmetra.turnier.team.TeamDurchgang;
import de.pelmetra.util.FixedDecimal;
import de.pelmetra.util.StateMap;
import de.pelmetra.util.Utilities;
import de.pelmetra.util.generation.XMLCodeGenerator;
import de.pelmetra.util.generation.XMLFactory;
import de.pelmetra.xml.turnier.TurnierXMLFactory;

public class KorrekturpunkteXMLFactory extends XMLFactory<Korrekturpunkte> {

	public static final String ROOT = "Korrekturpunkte";

	public static final String PAAR_NR = "Paar-Nr";
	public static final String TEAM_NR = "Team-Nr";
	public static final String RUNDE = "Runde";
	public static final String GRUND = "Grund";
	public static final String PUNKTE = "Punkte";
	public static final String PROZENT = "Prozent";
	public static final String STANDARD = "Standard";
	public static final String SEKUNDAER = "Sekundaer";
	public static final String PLUSDURCHSCHNITT = "Plus-Durchschnitt";

	/**
	 * Pair variant. A Plus-Durchschnitt entry writes its board number and its Runde, with no
	 * Grund. Every other type writes exactly one value tag, and Punkte is the fallback for the
	 * remaining types.
	 */
	public static void writeXML(XMLCodeGenerator cg, Korrekturpunkte kp, Paar paar) {
		cg.printlnTag(ROOT);
		cg.println(PAAR_NR, Integer.toString(paar.getNummer()));
		if (kp instanceof PlusDurchschnittKorrekturpunkte) {
			cg.println(PLUSDURCHSCHNITT, Integer.toString(((PlusDurchschnittKorrekturpunkte) kp).getBoardnummer()));
			if (kp.isRunde()) {
				cg.println(RUNDE, Integer.toString(kp.getRunde()));
			}
		} else {
			if (kp instanceof ProzentualKorrekturpunkte) {
				cg.println(PROZENT, Integer.toString(((ProzentualKorrekturpunkte) kp).getProzentsatz()));
			} else if (kp instanceof StandardKorrekturpunkte) {
				cg.println(STANDARD, ((StandardKorrekturpunkte) kp).getAnzahlEinheiten().toString());
			} else if (kp instanceof SekundaerKorrekturpunkte) {
				cg.println(SEKUNDAER, ((SekundaerKorrekturpunkte) kp).getPunkte().toString());
			} else {
				cg.println(PUNKTE, kp.getPunkte().toString());
			}
			if (kp.isRunde()) {
				cg.println(RUNDE, Integer.toString(kp.getRunde()));
			}
			// An empty Grund is omitted, so no Grund element appears for it.
			if (kp.getGrund().length() > 0) {
				cg.println(GRUND, kp.getGrund());
			}
		}
		cg.printlnTagEnd(ROOT);
	}

	/**
	 * Team variant: StandardKorrekturpunkte write Standard, and every other type falls back to its
	 * Punkte value, which is read back as DirektTeamKorrekturpunkte.
	 */
	public static void writeXML(XMLCodeGenerator cg, Korrekturpunkte kp, Team team) {
		cg.printlnTag(ROOT);
		cg.println(TEAM_NR, Integer.toString(team.getNummer()));
		if (kp instanceof StandardKorrekturpunkte) {
			cg.println(STANDARD, ((StandardKorrekturpunkte) kp).getAnzahlEinheiten().toString());
		} else {
			cg.println(PUNKTE, kp.getPunkte().toString());
		}
		if (kp.isRunde()) {
			cg.println(RUNDE, Integer.toString(kp.getRunde()));
		}
		if (kp.getGrund().length() > 0) {
			cg.println(GRUND, kp.getGrund());
		}
		cg.printlnTagEnd(ROOT);
	}

	public KorrekturpunkteXMLFactory() {
		super(ROOT);
	}

	@Override
	protected Korrekturpunkte getResult(StateMap stateMap, String text, Object parent) {
		// The type is chosen from the value tag that was read, checked in this fixed order:
		// Plus-Durchschnitt, Punkte, Standard, Prozent, Sekundaer; the first one present wins.
		Integer boardNr = (Integer) stateMap.getState(PLUSDURCHSCHNITT);
		int runde = Utilities._int((Integer) stateMap.getState(RUNDE));
		Korrekturpunkte kp;
		if (boardNr != null) {
			kp = new PlusDurchschnittKorrekturpunkte(boardNr, runde);
		} else {
			String grund = (String) stateMap.getState(GRUND);
			FixedDecimal punkte = (FixedDecimal) stateMap.getState(PUNKTE);
			if (punkte != null) {
				if (parent instanceof NichtTeamDurchgang) {
					// Under a pair Durchgang, Punkte with a positive Runde become
					// SekundaerKorrekturpunkte when TurnierXMLFactory.isBeforeIncluding("2.6.*")
					// holds, and DirektKorrekturpunkte otherwise. For example, Punkte with Runde 3
					// under that condition give a secondary entry, while Runde 0 gives a direct
					// one.
					if (runde > 0 && TurnierXMLFactory.isBeforeIncluding("2.6.*")) {
						kp = new SekundaerKorrekturpunkte(punkte, grund, runde);
					} else {
						kp = new DirektKorrekturpunkte(punkte, grund, runde);
					}
				} else {
					// Any parent that is not a NichtTeamDurchgang is treated as a team Durchgang
					// here.
					assert parent instanceof TeamDurchgang;
					kp = new DirektTeamKorrekturpunkte(punkte, grund, runde);
				}
			} else {
				FixedDecimal standard = (FixedDecimal) stateMap.getState(STANDARD);
				if (standard != null) {
					kp = new StandardKorrekturpunkte(standard, grund, runde);
				} else {
					Integer prozentsatz = (Integer) stateMap.getState(PROZENT);
					if (prozentsatz != null) {
						kp = new ProzentualKorrekturpunkte(prozentsatz, grund, runde);
					} else {
						FixedDecimal sekundaer = (FixedDecimal) stateMap.getState(SEKUNDAER);
						if (sekundaer != null) {
							kp = new SekundaerKorrekturpunkte(sekundaer, grund, runde);
						} else {
							// When no value tag is recognised, the element yields null and nothing
							// is added to the Durchgang.
							return null;
						}
					}
				}
			}
		}
		// The pair or team number must be present, because the cast to int unboxes it. The number
		// is resolved to a Paar or Team through the Durchgang's group before the correction is
		// attached.
		if (parent instanceof NichtTeamDurchgang) {
			NichtTeamDurchgang durchgang = (NichtTeamDurchgang) parent;
			int paarNr = (int) stateMap.getState(PAAR_NR);
			durchgang.addKorrekturpunkte(durchgang.getGruppe().getPaar(paarNr), kp);
		} else if (parent instanceof TeamDurchgang) {
			TeamDurchgang durchgang = (TeamDurchgang) parent;
			int teamNr = (int) stateMap.getState(TEAM_NR);
			durchgang.addKorrekturpunkte(durchgang.getGruppe().getTeam(teamNr), kp);
		}
		return kp;
	}

	@Override
	protected void init() {
		// These names are the Durchgang elements this factory is tied to. getResult handles
		// NichtTeamDurchgang and TeamDurchgang parents.
		creator("Paarturnier-Durchgang");
		creator("Schema-Team-Durchgang");
		creator("Sandkasten-5-Teams-Durchgang");
		creator("Freier-Team-Durchgang");
		creator("Teamturnier-Durchgang");
		creator("Schema-Club-Teamturnier-Durchgang");
		creator("Individualturnier-Durchgang");

		tagConvert(PROZENT, intConverter);
		tagConvert(STANDARD, fixedDecimalConverter);
		tagConvert(PAAR_NR, intConverter);
		tagConvert(TEAM_NR, intConverter);
		tagConvert(RUNDE, intConverter);
		tagConvert(PUNKTE, fixedDecimalConverter);
		tagConvert(SEKUNDAER, fixedDecimalConverter);
		tagConvert(PLUSDURCHSCHNITT, intConverter);
		// Grund is kept as plain text with no converter, which matches the String cast in
		// getResult.
		tag(GRUND);
	}

}

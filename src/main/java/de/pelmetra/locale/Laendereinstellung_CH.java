/*
 * Swiss country settings: German language with Swiss formats, the code "CH", the federation code
 * "FSB", the Swiss masterpoint system and the FSB regulations and configuration panel. The
 * federation member file is loaded from an Excel file, with the older format as a fallback. A
 * handicap procedure is supplied, and pair and individual groups each get a single action that
 * opens a handicap tab.
 */
package de.pelmetra.locale;

import de.pelmetra.gui.individual.IndividualturnierGruppenView;
import de.pelmetra.gui.paar.PaarturnierGruppenView;
import de.pelmetra.i18n.BridgeTerms;
import de.pelmetra.i18n.Locale_CH;
import de.pelmetra.i18n.Players;
import de.pelmetra.i18n.Terms;
import de.pelmetra.locale.ch.FSBHandicap;
import de.pelmetra.locale.ch.FSBHandicapPanel;
import de.pelmetra.locale.ch.FSBReglement;
import de.pelmetra.locale.ch.KonfigurationsPanel_CH;
import de.pelmetra.locale.ch.Verbandskartei_CH;
import de.pelmetra.masterpunkte.Masterpunktsystem;
import de.pelmetra.masterpunkte.ch.CH_MPSystem;
import de.pelmetra.turnier.Handicapverfahren;
import de.pelmetra.turnier.individual.IndividualturnierGruppe;
import de.pelmetra.turnier.paar.PaarturnierGruppe;
import de.pelmetra.verwaltung.Verbandskartei;

import java.awt.event.ActionEvent;
import java.io.IOException;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.swing.AbstractAction;
import javax.swing.Action;

/**
 * Schweizer Land-Einstellungen
 *
 */
public class Laendereinstellung_CH extends Laendereinstellung {
	
	Laendereinstellung_CH() {
	}

	@Override
	public String toString() {
		return Locale_CH.SWITZERLAND();
	}
	
	@Override
	public Locale getLocale() {
		return new Locale("de", "CH");
	}
	
	@Override
	public String getKuerzel() {
		return "CH";
	}
	
	@Override
	public Masterpunktsystem getMasterpunktsystem() {
		return new CH_MPSystem();
	}
	
	@Override
	public String getVerbandskuerzel() {
		return "FSB";
	}
	
	@Override
	public Reglement getReglement(Date datum) {
		// The date is not used; the same FSB regulations apply to any date.
		return new FSBReglement();
	}
	
	@Override
	public KonfigurationsPanel getKonfigurationsPanel() {
		return new KonfigurationsPanel_CH();
	}
	
	@Override
	public Verbandskartei getVerbandskartei() {
		// The .xlsx file is tried first; if it cannot be read or yields no players, the .xls file
		// is tried. The method returns null when both loads throw an IOException.
		Verbandskartei verbandskartei = null;
		try {
			verbandskartei = new Verbandskartei_CH("FSB-Mitglieder.xlsx");
		} catch (IOException e) {
		}
		if (verbandskartei == null || verbandskartei.getSpieler().isEmpty()) {
			try {
				verbandskartei = new Verbandskartei_CH("FSB-Mitglieder.xls");
			} catch (IOException e) {
			}
		}
		return verbandskartei;
	}
	
	@Override
	public Handicapverfahren createHandicapverfahren() {
		// Returning a non-null procedure makes the inherited hasHandicapverfahren report true for
		// Switzerland.
		return new FSBHandicap();
	}

	@Override
	public List<? extends Action> getPaarturnierActions(final PaarturnierGruppe gruppe) {
		return Collections.singletonList(new AbstractAction(BridgeTerms.HANDICAP()) {
			@Override
			public void actionPerformed(final ActionEvent e) {
				PaarturnierGruppenView view = gruppe.getView();
				// Without a view nothing happens; when selectTab with the handicap title returns
				// false, a new FSBHandicapPanel for the group is added under that title.
				if (view != null &&! view.selectTab(BridgeTerms.HANDICAP())) {
					view.addTab(BridgeTerms.HANDICAP(), new FSBHandicapPanel(gruppe));
				}
			}
		});
	}
	
	@Override
	public List<? extends Action> getIndividualturnierActions(final IndividualturnierGruppe gruppe) {
		return Collections.singletonList(new AbstractAction(BridgeTerms.HANDICAP()) {
			@Override
			public void actionPerformed(final ActionEvent e) {
				IndividualturnierGruppenView view = gruppe.getView();
				if (view != null &&! view.selectTab(BridgeTerms.HANDICAP())) {
					view.addTab(BridgeTerms.HANDICAP(), new FSBHandicapPanel(gruppe));
				}
			}
		});
	}
	
	@Override
	public String[] getMeldelistenImportHeader() {
		// Each position is a column of the entry list import; null marks a column without a
		// header, and several headers carry a trailing " #".
		return new String[]{Terms.COMMENT(), null, "FSB #", Terms.NAME() + " #", Players.LAST_NAME() + " #", Players.FIRST_NAME() + " #", null, null, Players.FORM_OF_ADDRESS() + " #"};
	}
	
}

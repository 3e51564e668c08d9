/*
 * Builds the editor for an individual movement that spans several sessions: a row of player-number
 * lines at the top and one tab per session below, each session holding a mapping tab followed by
 * one tab per section. The lines are kept in the outer linien list as (first number, count) pairs,
 * and every change to them marks each session's mapping panel dirty so it rebuilds its grid of
 * combo boxes. checkInput walks the sessions in tab order, passing one set of mapped player
 * numbers from each session to the next, and fills the warnings list that confirm shows, so
 * checkInput has to run before confirm. createMovement then turns the lines, the section movements
 * and the per-section start-number lists into one IndividualMultiSessionMovement.
 */
package de.pelmetra.movement.individual;

import de.pelmetra.PelmeTra;
import de.pelmetra.gui.IconManager;
import de.pelmetra.gui.laf.Styler;
import de.pelmetra.i18n.Actions;
import de.pelmetra.i18n.Movements;
import de.pelmetra.i18n.Terms;
import de.pelmetra.preferences.MovementPreferences;
import de.pelmetra.util.Pair;
import de.pelmetra.util.Utilities;
import de.pelmetra.util.swing.CloseableTabbedPane;
import de.pelmetra.util.swing.FixedScrollPane;
import de.pelmetra.util.swing.FramedPanel;
import de.pelmetra.util.swing.IntSpinner;
import de.pelmetra.util.swing.MultiCharKeySelectionManager;
import de.pelmetra.util.swing.OptionalTabbedPane;
import de.pelmetra.util.swing.SimpleComboBoxModel;
import de.pelmetra.util.swing.WarningBorderListCellRenderer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.ContainerOrderFocusTraversalPolicy;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class IndividualMultiSessionMovementPanel extends IndividualMovementFactory.MovementKonfigurationsPanel {

	/**
	 * Combo entry meaning a player has no seat; setZuordnung treats it like null, so it never
	 * appears in the maps.
	 */
	private static final String SITOUT = "---";
	/**
	 * One tab per session; a container listener keeps the titles numbered by position and lets
	 * tabs be closed only while more than one exists.
	 */
	private CloseableTabbedPane durchgangsPane;
	private LinienPanel linienPanel;
	/**
	 * Current lines as (first player number, number of players) pairs, replaced on every spinner
	 * change by LinienPanel.linienAnpassen and read by createMovement and every mapping panel.
	 */
	private List<Pair<Integer,Integer>> linien;
	
	/**
	 * Adds a session and copies the section movements of the session before it, so a new session
	 * starts with the same sections; the very first session is left with its default single
	 * section.
	 */
	private final Action durchgangHinzufuegenAction = new AbstractAction(Movements.ADD_SESSION()) {
		
		@Override
		public void actionPerformed(ActionEvent e) {
			addDurchgangsTab();
			int nr = durchgangsPane.getTabCount();
			if(nr>1) {
				// initFrom copies only when every section of the previous session is valid;
				// otherwise the new tab keeps its one default section.
				DurchgangKonfigurationsPanel konfPanel = (DurchgangKonfigurationsPanel) durchgangsPane.getComponentAt(nr-1);
				DurchgangKonfigurationsPanel initPanel = (DurchgangKonfigurationsPanel) durchgangsPane.getComponentAt(nr-2);
				konfPanel.initFrom(initPanel);
			}
		}
	};
	
	private final Action abteilungHinzufuegenAction = new AbstractAction(Movements.ADD_SECTION()) {
		
		@Override
		public void actionPerformed(ActionEvent e) {
			// Sections are added to the session currently shown; with no session tab selected
			// nothing happens.
			DurchgangKonfigurationsPanel dgKonfPanel = (DurchgangKonfigurationsPanel) durchgangsPane.getSelectedComponent();
			if(dgKonfPanel!=null)
				dgKonfPanel.addAbteilungsTab();
		}
	};
	
	private final Action linieHinzufuegenAction = new AbstractAction(Movements.ADD_LINE()) {
		
		@Override
		public void actionPerformed(ActionEvent e) {
			linienPanel.linieHinzufuegen();
		}
	};
	
	/**
	 * Warnings collected by the last checkInput call and shown by confirm; null before the first
	 * checkInput.
	 */
	private List<String> warnungen;
	
	public IndividualMultiSessionMovementPanel() {
		setLayout(new BorderLayout());

		durchgangsPane = new CloseableTabbedPane();
		// Titles are position based, so they are renumbered after every add or remove, e.g.
		// closing the second of three sessions turns the third into the second.
		durchgangsPane.addContainerListener(new ContainerListener() {
			
			@Override
			public void componentRemoved(ContainerEvent e) {
				check();
			}
			
			@Override
			public void componentAdded(ContainerEvent e) {
				check();
			}

			public void check() {
				int tabCount = durchgangsPane.getTabCount();
				for (int i = 0; i<tabCount; ++i ) {
					durchgangsPane.setTitleAt(i, tabName(i));
					//jeder Durchgang kann abtabbar sein, wenn mehr als einer vorhanden
					((JComponent) durchgangsPane.getComponentAt(i)).putClientProperty("closeable", tabCount > 1);
				}
			}
		});
		add(durchgangsPane,BorderLayout.CENTER);
		// Built after durchgangsPane because its constructor already adds the first line, which
		// calls setLinien and walks the session tabs.
		linienPanel = new LinienPanel();
		// Caps the line strip at the frame width minus 50 pixels; returning true from
		// isMaximumSizeSet makes the getMaximumSize override count, and a horizontal scroll bar
		// appears when the lines do not fit.
		JScrollPane linienScrollPane = new FixedScrollPane(linienPanel) {
			public Dimension getMaximumSize() {
				Dimension dim = PelmeTra.getFrame().getSize();
				dim.width -= 50;
				return dim;
			};
			
			@Override
			public boolean isMaximumSizeSet() {
				return true;
			}
		};
		linienScrollPane.setName("LINIEN");
		linienScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_NEVER);
		linienScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		add(linienScrollPane,BorderLayout.NORTH);
		
		// The panel starts with one session; setInitialMovement fills this tab before adding more.
		addDurchgangsTab();
	}

	/**
	 * The old tab count is the index of the new tab, so it serves for both the title and the
	 * selection.
	 */
	private void addDurchgangsTab() {
		int nr = durchgangsPane.getTabCount();
		durchgangsPane.addTab(tabName(nr), new DurchgangKonfigurationsPanel());
		durchgangsPane.setSelectedIndex(nr);
	}

	/**
	 * Index 0 gives the title for session 1.
	 */
	private String tabName(int index) {
		return Movements.SESSION_X(index+1);
	}
	
	/**
	 * Only marks the mapping panels dirty; each rebuilds at once if showing, otherwise when next
	 * shown or queried.
	 */
	private void setLinien(List<Pair<Integer, Integer>> linien) {
		this.linien = linien;
		for(Component comp : durchgangsPane.getComponents()) {
			if(comp instanceof DurchgangKonfigurationsPanel) {
				DurchgangKonfigurationsPanel dgPanel = (DurchgangKonfigurationsPanel) comp;
				dgPanel.zuordnungsPanel.setDirty();;
			}
		}
	}

	/**
	 * Each session's check receives the set of players mapped in the session before it and
	 * replaces its contents with its own players, so the warnings about players joining or leaving
	 * compare neighbouring sessions only. Errors are shown in a scrollable dialog and make the
	 * result false; warnings are kept for confirm.
	 */
	@Override
	public boolean checkInput() {
		List<String> fehler = new ArrayList<>();
		warnungen = new ArrayList<>();
		Set<Integer> paareDesVordurchgangs = new HashSet<>();
		for(int i=0; i<durchgangsPane.getTabCount(); ++i) {
			DurchgangKonfigurationsPanel konfPanel = (DurchgangKonfigurationsPanel) durchgangsPane.getComponentAt(i);
			konfPanel.checkInput(fehler,warnungen,tabName(i),paareDesVordurchgangs);
		}
		if(!fehler.isEmpty()) {
			Box textBox = Box.createVerticalBox();
			JLabel label = new JLabel(Movements.MOVEMENT_HAS_ERRORS() + ":");
			label.setForeground(Color.RED);
			textBox.add(label);
			textBox.add(Box.createVerticalStrut(label.getPreferredSize().height));
			for(String fText : fehler)
				textBox.add(new JLabel(fText));
			JScrollPane textScrollPane = Utilities.createScrollPane(textBox,800,600);
			JOptionPane.showMessageDialog(this, textScrollPane, Movements.MOVEMENT_ERROR(), JOptionPane.ERROR_MESSAGE);
			return false;
		}
		return true;
	}
	
	@Override
	public boolean confirm() {
		// Returns true straight away when checkInput found no warnings.
		if(!warnungen.isEmpty()) {
			Box textBox = Box.createVerticalBox();
			for(String wText : warnungen)
				textBox.add(new JLabel(wText));
			JLabel label = new JLabel(Movements.CONFIRM_MOVEMENT());
			textBox.add(Box.createVerticalStrut(label.getPreferredSize().height));
			textBox.add(label);
			JScrollPane textScrollPane = new JScrollPane(textBox);
			// Clamps the dialog to at most 800 by 600 pixels; when one side is clamped, room for
			// that side's scroll bar is added to the other, e.g. a preferred 1000 by 300 becomes
			// 800 by 300 plus the horizontal bar's height.
			Dimension prefSize = textScrollPane.getPreferredSize();
			if(prefSize.width>800) {
				prefSize.width = 800;
				prefSize.height += textScrollPane.getHorizontalScrollBar().getPreferredSize().height;
			}
			if(prefSize.height>600) {
				prefSize.height = 600;
				prefSize.width += textScrollPane.getVerticalScrollBar().getPreferredSize().width;
				if(prefSize.width>800)
					prefSize.width = 800;
			}
			textScrollPane.setPreferredSize(prefSize);
			int option = JOptionPane.showConfirmDialog(this, textScrollPane, Movements.MOVEMENT_WARNING(), JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
			if(option==JOptionPane.YES_OPTION) {
				return true;
			} else {
				return false;
			}
		}
		return true;
	}

	@Override
	public IndividualMultiSessionMovement createMovement() {
		// Lines are added first, then each session in tab order; any section without a valid
		// movement makes the whole result null.
		IndividualMultiSessionMovement movement = new IndividualMultiSessionMovement();
		int maxIndex = linien.size();
		for(int i=0; i<maxIndex; ++i) {
			Pair<Integer, Integer> linie = linien.get(i);
			movement.addLinie(linie.first(), linie.second());
		}
		
		for(int i=0; i<durchgangsPane.getTabCount(); ++i) {
			DurchgangKonfigurationsPanel konfPanel = (DurchgangKonfigurationsPanel) durchgangsPane.getComponentAt(i);
			List<IndividualBegegnungAbteilungMovement> abteilungMovements = konfPanel.getAbteilungMovements();
			if(abteilungMovements==null)
				return null;
			
			List<List<Integer>> zuordnungen = konfPanel.getZuordnungen();
			// Both lists come from the same section tabs, one start-number list per section in tab
			// order.
			assert zuordnungen.size() == abteilungMovements.size();
			Iterator<List<Integer>> zIter = zuordnungen.iterator();
			Iterator<IndividualBegegnungAbteilungMovement> abtIter = abteilungMovements.iterator();
			// The first section of a session creates the session movement itself; each further
			// section is attached with its start numbers through addAbteilung.
			IndividualBegegnungAbteilungMovement abtMov = abtIter.next();
			abtMov.setStartnummern(zIter.next());
			IndividualBegegnungDurchgangMovement durchgangMovement = abtMov.createDurchgangMovement();
			movement.addDurchgang(durchgangMovement);
			while(abtIter.hasNext()) {
				movement.addAbteilung( abtIter.next(), zIter.next());
			}
		}
		
		// done is called once, after all lines and sessions have been added.
		movement.done();
		return movement;
	}

	@Override
	public void setInitialMovement(IndividualMovement initialMovement) {
		// Lines are set first so the mapping panels know the player numbers before the sessions'
		// start numbers are applied.
		linienPanel.setInitial(initialMovement.getLinienOffsets());
		// Sessions are numbered from 1 here; session 1 reuses the tab made by the constructor and
		// every later session gets a new tab.
		for(int dg=1; dg<=initialMovement.getAnzahlDurchgaenge(); ++dg) {
			IndividualDurchgangMovement dgMov = initialMovement.getDurchgangMovement(dg);
			if(dg>1)
				addDurchgangsTab();
			DurchgangKonfigurationsPanel dgPanel = (DurchgangKonfigurationsPanel) 
					durchgangsPane.getComponentAt(dg-1);
			dgPanel.setInitialMovement( dgMov);
		}
	}

	@Override
	public void setInitialeSpielerzahl(int initialeSpielerzahl) {
	}

	@Override
	public Action[] getActions() {
		return new Action[] {
			durchgangHinzufuegenAction,
			abteilungHinzufuegenAction,
			linieHinzufuegenAction
		};
	}

	/**
	 * Row of start/end spinner pairs, one per line, whose values are turned into the outer linien
	 * list after every change.
	 */
	protected class LinienPanel extends JPanel {

		/**
		 * Spinner pairs in display order; linienAnpassen relies on this order to chain each line's
		 * limits to the next one.
		 */
		private final List<Pair<IntSpinner,IntSpinner>> spinner = new ArrayList<>();
		private final List<JPanel> spinnerPanels = new ArrayList<>();
		/**
		 * Shared by every spinner, so any value change recomputes all limits and lines.
		 */
		private final ChangeListener listener = new ChangeListener() {
			
			@Override
			public void stateChanged(ChangeEvent e) {
				linienAnpassen();
			}
		};
		
		public LinienPanel() {
			setLayout(new FlowLayout());
			setBorder(BorderFactory.createTitledBorder(Movements.PLAYER_NUMBERS_BY_LINE()));
			linieHinzufuegen();
		}
		
		/**
		 * Walks the pairs in order, tightening each pair's limits against its neighbours: a start
		 * must lie above the previous start and below the next start, and an end may not leave its
		 * start's hundred block. The step size of a start spinner becomes 100 when it sits at an
		 * x01 value and a full step of 100 fits in its range, so lines move by whole hundreds.
		 */
		private void linienAnpassen() {
			List<Pair<Integer, Integer>> linien = new ArrayList<>();
			int val = 0;
			Pair<IntSpinner, IntSpinner> recent = null;
			for(Pair<IntSpinner, IntSpinner> p : spinner) {
				if(recent!=null) {
					recent.first().setMaximum(p.first().value()-1);
					if(recent.first().value() % 100 == 1
						&& (recent.first().maximum()-recent.first().value()>=100
						|| recent.first().value() - recent.first().minimum() >=100)) {
						recent.first().setStepSize(100);
					} else
						recent.first().setStepSize(1);		
					// Example: previous start 101 and next start 150 give an end maximum of
					// min(149, 199) = 149.
					int maxVal = Math.min(p.first().value()-1, 100*(recent.first().value()/100)+99);
					recent.second().setMaximum(maxVal);
				}
				// val still holds the previous line's start, so this start must be at least one
				// above it; for the first line val is 0 and the minimum is 1.
				p.first().setMinimum(val+1);
				val = p.first().value();
				// An end below its start is pulled up, so a line holds at least one player.
				if(p.second().value()<val)
					p.second().setValue(val);
				p.second().setMinimum(val);
				recent = p;
				// Stored as (start, count); a line from 1 to 50 becomes (1, 50).
				linien.add(new Pair<Integer,Integer>(val, p.second().value()-val+1));
			}
			// The last line has no successor, so its start may go up to 999.
			if(recent!=null) {
				recent.first().setMaximum(999);
				if(recent.first().value() % 100 == 1)
					recent.first().setStepSize(100);
				else
					recent.first().setStepSize(1);
				recent.second().setMaximum(100*(recent.first().value()/100)+99);				
			}
			if(linien.size()>1) {
				Pair<IntSpinner, IntSpinner> lastSpinner = spinner.get(spinner.size()-1);
				lastSpinner.first().getTextComponent().setForeground(Color.BLACK);
				lastSpinner.second().getTextComponent().setForeground(Color.BLACK);
				Pair<IntSpinner, IntSpinner> preLastSpinner = spinner.get(spinner.size()-2);
				preLastSpinner.first().getTextComponent().setForeground(Color.BLACK);
				preLastSpinner.second().getTextComponent().setForeground(Color.BLACK);
			}
			// Publishing the list marks every session's mapping panel dirty.
			setLinien(linien);
		}
		
		/**
		 * The first line defaults to 1 to 50; each further line starts at the x01 number of the
		 * hundred block after the previous line's end and copies its length, e.g. a previous line
		 * (1, 50) ends at 50, giving start 100*(50/100)+101 = 101 and end 150. Returns the new
		 * pair so setInitial can overwrite the defaults.
		 */
		private Pair<IntSpinner, IntSpinner> linieHinzufuegen() {
			int start, ende;
			if(linien==null || linien.isEmpty()) {
				start = 1;
				ende = 50;
			}
			else {
				// Reads the outer linien, which the previous linienAnpassen call has already
				// updated.
				Pair<Integer, Integer> p = linien.get(linien.size()-1);
				start = 100*((p.first()+p.second()-1)/100)+101;
				ende = start + p.second() - 1;
			}
			IntSpinner anfangSpinner = new IntSpinner(start,1,999);
			IntSpinner endeSpinner = new IntSpinner(ende,1,999);
			final Pair<IntSpinner, IntSpinner> p = new Pair<>(anfangSpinner,endeSpinner);
			spinner.add(p);
			anfangSpinner.addChangeListener(listener);
			endeSpinner.addChangeListener(listener);
			final JPanel panel = new JPanel(new FlowLayout());
			spinnerPanels.add(panel);
			panel.setBorder( Styler.get().getDefaultBorder());
			panel.add(anfangSpinner);
			JButton linieEntfernenButton = new JButton();
			linieEntfernenButton.setAction( new AbstractAction() {
				
				@Override
				public void actionPerformed(ActionEvent e) {
					// Removing the pair and then recomputing shifts the neighbouring limits and
					// republishes the lines without this one.
					LinienPanel.this.remove(panel);
					spinner.remove(p);
					LinienPanel.this.revalidate();
					LinienPanel.this.repaint();
					linienAnpassen();
				}
				
			});
			linieEntfernenButton.setIcon( IconManager.getImageIcon("minus.png"));
			linieEntfernenButton.setMargin(new Insets(0,0,0,0));
			// The first pair's button stays disabled, as no other pair exists when it is created,
			// so at least one line always remains.
			linieEntfernenButton.setEnabled( spinner.size()>1);
			linieEntfernenButton.setFocusable(false);
			linieEntfernenButton.setBorder(null);
			panel.add(linieEntfernenButton);
			panel.add(endeSpinner);
			add(panel);
			revalidate();
			linienAnpassen();
			return p;
		}

		/**
		 * Rebuilds the spinners from (start, count) pairs; each setValue fires the shared
		 * listener, so linien is republished after each value is set.
		 */
		private void setInitial(List<Pair<Integer, Integer>> linienListe) {
			removeAll();
			spinner.clear();
			spinnerPanels.clear();
			for(Pair<Integer,Integer> linie : linienListe) {
				Pair<IntSpinner, IntSpinner> spinnerPair = linieHinzufuegen();
				spinnerPair.first().setValue(linie.first());
				// End is start + count - 1, the inverse of what linienAnpassen stores.
				spinnerPair.second().setValue(linie.first()+linie.second()-1);
			}
		}
		
	}
	
	/**
	 * One session: tab 0 holds the mapping of player numbers to section seats and tabs 1 onward
	 * each hold one section, so section i sits at tab index i and has the letter 'A'+i-1.
	 */
	protected class DurchgangKonfigurationsPanel extends JPanel {
		private final OptionalTabbedPane tabbedPane;
		private final ZuordnungsPanel zuordnungsPanel;
		
		private DurchgangKonfigurationsPanel() {
			setLayout(new BorderLayout());
			tabbedPane = new OptionalTabbedPane();
			add(tabbedPane, BorderLayout.CENTER);
			zuordnungsPanel = new ZuordnungsPanel();
			JScrollPane scrollPane = new FixedScrollPane(zuordnungsPanel);
			// The mapping tab can never be closed.
			scrollPane.putClientProperty("closeable", false);
			tabbedPane.addTab(Terms.MAPPING(), scrollPane);
			// A session starts with one section.
			addAbteilungsTab();
		}
		
		/**
		 * Copies the section movements of another session tab by tab; start-number mappings are
		 * not copied. Does nothing when that session has an invalid section, leaving this one with
		 * its default section.
		 */
		public void initFrom(DurchgangKonfigurationsPanel initPanel) {
			List<IndividualBegegnungAbteilungMovement> abtMovs = initPanel.getAbteilungMovements();
			if (abtMovs == null) return;
			for(int abt=0; abt<abtMovs.size(); ++abt) {
				if(abt>0)
					addAbteilungsTab();
				AbteilungMovementPanel abtMovPanel = getAbteilungMovementPanel(abt+1);
				abtMovPanel.setInitialMovement(abtMovs.get(abt));
			}
		}

		/**
		 * The section count excludes the mapping tab. Each invalid section adds an error with its
		 * letter, differing numbers of rounds to play add one warning naming the smallest and
		 * largest, and the mapping check then runs and updates the set passed on to the next
		 * session.
		 */
		public void checkInput(List<String> fehler, List<String> warnungen, String context, Set<Integer> paareDesVordurchgangs) {
			int anzAbt = tabbedPane.getTabCount()-1;
			int minRunden = Integer.MAX_VALUE;
			int maxRunden = 0;
			for(int i=0; i<anzAbt; ++i) {
				AbteilungMovementPanel abtMovPanel = getAbteilungMovementPanel(i+1);
				if(!abtMovPanel.checkInput())
					fehler.add(context + ": " + Movements.SECTION_MOVEMENT_HAS_ERRORS(Character.toString((char)('A'+i))));
				int runden = abtMovPanel.konfPanel.getZuSpielendeRunden();
				if(runden<minRunden)
					minRunden=runden;
				if(runden>maxRunden)
					maxRunden=runden;
			}
			if(minRunden!=maxRunden) {
				warnungen.add(context + ": " + Movements.ROUNDS_VARY(minRunden,maxRunden));
			}
			zuordnungsPanel.checkInput(fehler,warnungen,context, paareDesVordurchgangs);
		}

		/**
		 * The new section starts from the movement of the selected section, without extra pairs,
		 * or from the last section when the mapping tab is selected; when there is no section yet,
		 * as in the constructor, it starts blank.
		 */
		private void addAbteilungsTab() {
			int index = tabbedPane.getTabCount();
			int aktIndex = tabbedPane.getSelectedIndex();
			if(aktIndex<1) aktIndex = index-1;
			IndividualAbteilungMovement initMovement = (aktIndex>=1) ? getAbteilungMovementPanel(aktIndex).getMovementOhneZusatzpaare() : null;
			// tabName here is this class's own section naming, which hides the session naming of
			// the outer class: index 1 becomes section A.
			tabbedPane.addTab(tabName(index), new AbteilungMovementPanel(initMovement));
			checkAbteilungsPane();
			tabbedPane.setSelectedIndex(index);
		}
		
		/**
		 * Renames sections after adds and removals so letters follow tab order, and marks the
		 * mapping dirty because the seat identifiers depend on the sections.
		 */
		private void checkAbteilungsPane() {
			int tabCount = tabbedPane.getTabCount();
			for (int i = 1; i < tabCount; ++i ){
				tabbedPane.setTitleAt(i, tabName(i));
				//jede Abteilung kann abtabbar sein, wenn insgesamt mehr als zwei Tabs vorhanden (Zuordnung + 1 Abteilung)
				((JComponent) tabbedPane.getComponentAt(i)).putClientProperty("closeable", tabCount > 2);
			}
			zuordnungsPanel.setDirty();
		}

		private AbteilungMovementPanel getAbteilungMovementPanel(int i) {
			return (AbteilungMovementPanel) tabbedPane.getComponentAt(i);
		}
		
		private String tabName(int index) {
			return Movements.SECTION() + " " + Character.toString((char)('A'+index-1));
		}

		/**
		 * Returns null as soon as one section has no valid movement, so callers get either all
		 * sections or none.
		 */
		public List<IndividualBegegnungAbteilungMovement> getAbteilungMovements() {
			List<IndividualBegegnungAbteilungMovement> movements = new ArrayList<>();
			for(int i=1; i<tabbedPane.getTabCount(); ++i) {
				 AbteilungMovementPanel abtMovPanel = getAbteilungMovementPanel(i);
				 IndividualBegegnungAbteilungMovement abtMovement = abtMovPanel.getMovement();
				 if(abtMovement==null)
					 return null;
				 movements.add(abtMovement);
			}
			return movements;
		}

		/**
		 * Restores sections and their start numbers; the start numbers are copied into new lists
		 * before the mapping panel gets them.
		 */
		public void setInitialMovement(IndividualDurchgangMovement dgMov) {
			List<List<Integer>> zuordnungen = new ArrayList<>();
			for(int abt=0; abt<dgMov.getAnzahlAbteilungen(); ++abt) {
				if(abt>0)
					addAbteilungsTab();
				AbteilungMovementPanel abtMovPanel = getAbteilungMovementPanel(abt+1);
				abtMovPanel.setInitialMovement( dgMov.getAbteilungMovement(abt));
				zuordnungen.add(new ArrayList<>( dgMov.getAbteilungMovement(abt).getStartnummern()));
			}
			zuordnungsPanel.setInitialMovement(zuordnungen);
		}
		
		public void abteilungUpdated() {
			zuordnungsPanel.setDirty();
		}

		/**
		 * Rebuilds the mapping first if it is dirty, so the lists match the current sections and
		 * lines.
		 */
		public List<List<Integer>> getZuordnungen() {
			zuordnungsPanel.updatePanel();
			return zuordnungsPanel.getZuordnungen();
		}
		
		/**
		 * Grid of combo boxes, one per player number on every line, each choosing a seat
		 * identifier such as A3 (section letter plus seat number) or SITOUT. Two maps hold the
		 * same assignments from both sides and setZuordnung keeps them in step; a seat with more
		 * than one player is a conflict that checkInput reports.
		 */
		private class ZuordnungsPanel extends JPanel {

			/**
			 * Set when lines or sections change; the grid is rebuilt only while shown or when
			 * updatePanel is called directly.
			 */
			private boolean dirty;
			/**
			 * Combo boxes of the current grid; checkInput uses their count as the total number of
			 * players.
			 */
			private final List<JComboBox<?>> cbList = new ArrayList<>();
			/**
			 * Seat identifiers per section that has a valid movement, in seat order, as built by
			 * updateZuordnungsBezeichnungen.
			 */
			private final List<List<String>> bezeichnerList = new ArrayList<>();
			/**
			 * Seat identifier to the player numbers on it; lists can stay empty after
			 * reassignments, so readers test for emptiness as well as null.
			 */
			private final Map<String,List<Integer>> paarNrZuBezMap = new HashMap<>();
			/**
			 * Player number to its seat identifier; a missing entry means the player sits out.
			 */
			private final Map<Integer,String> bezZuPaarNrMap = new HashMap<>();
			/**
			 * Marks seats in the drop-down list that some player already holds, and the shown seat
			 * when more than one player holds it, i.e. this box conflicts with another.
			 */
			private final ListCellRenderer<Object> renderer = new WarningBorderListCellRenderer() {
				
				@Override
				protected boolean shouldWarnForSelectableItem(Object value) {
					List<Integer> paarNummern = paarNrZuBezMap.get(value);
					if(paarNummern!=null && paarNummern.size()>0)
						return true;
					return false;
				}
				
				@Override
				protected boolean shouldWarnForSelectedItem(Object value) {
					List<Integer> paarNummern = paarNrZuBezMap.get(value);
					if(paarNummern!=null && paarNummern.size()>1)
						return true;
					return false;
				}
				
			};
			private final JComboBox.KeySelectionManager keySelectionManager = new MultiCharKeySelectionManager();
			/**
			 * Skips the deselect half of a selection change so each change is recorded once; the
			 * repaint lets the other boxes redraw their warnings.
			 */
			private final ItemListener itemListener = new ItemListener() {
				
				@Override
				public void itemStateChanged(ItemEvent e) {
					if(e.getStateChange() == ItemEvent.DESELECTED) return;
					JComboBox<?> cb = (JComboBox<?>) e.getSource();
					Integer paarNr = (Integer) cb.getClientProperty("paarNr");
					setZuordnung(paarNr, (String) cb.getSelectedItem());
					repaint();
				}
			};
			/**
			 * Fills a whole line with consecutive seats. If its first player has no seat, the user
			 * picks a starting seat from each section's first seat and every x01 seat the section
			 * has, or the single option is taken without asking; no option or a closed dialog
			 * skips this. Each unassigned player then gets the first free seat after the seat of
			 * the player before it, so with A2 taken, players 1, 2, 3 starting at A1 get A1, A3,
			 * A4.
			 */
			private final Action ausfuellenAction = new AbstractAction() {
				
				@Override
				public void actionPerformed(ActionEvent e) {
					int index = (Integer) ((JComponent) e.getSource()).getClientProperty("achse");
					Pair<Integer, Integer> linie = linien.get(index);
					int start = linie.first();
					int ende = start + linie.second() - 1;
					
					String bezeichner = null;
					if(bezZuPaarNrMap.get(start)==null) {
						List<String> optionList = new ArrayList<>();
						for(List<String> bezList : bezeichnerList) {
							String bez = bezList.get(0);
							// nr runs 101, 201, ... so the offered seats are each hundred-block
							// start the section actually has, e.g. A1 and A101 for a section with
							// at least 101 seats.
							int nr = 101;
							do {
								optionList.add(bez);
								bez = bez.substring(0, 1) + nr;
								nr += 100;
							} while(bezList.contains(bez));
						}
						String[] options = optionList.toArray(new String[optionList.size()]);
						int option = (options.length>1) ? JOptionPane.showOptionDialog(
							IndividualMultiSessionMovementPanel.this, 
							Movements.ASSIGN_PLAYER_TO_AXIS(start),
							Movements.MAP_PLAYER(), 
							JOptionPane.YES_NO_OPTION,
							JOptionPane.QUESTION_MESSAGE, 
							null,
							options,
							null) 
							: options.length-1;
							
						if(option>=0) {
							bezeichner = options[option];
							// start is advanced so the loop below begins with the next player.
							setZuordnung(start++,bezeichner);
						}
					}
					for(int nr = start; nr<=ende; ++nr) {
						String bez = bezZuPaarNrMap.get(nr);
						// A player who already has a seat becomes the new reference, so filling
						// continues after that seat.
						if(bez!=null)
							bezeichner = bez;
						else if(bezeichner!=null) {
							abteilungen:
							for(List<String> abtBez : bezeichnerList) {
								Iterator<String> iter = abtBez.iterator();
								while(iter.hasNext()) {
									if(bezeichner.equals(iter.next())) {
										while(iter.hasNext()) {
											bezeichner = iter.next();
											List<Integer> pList = paarNrZuBezMap.get(bezeichner);
											// Seats whose list is empty count as free; if no free
											// seat follows in the section, this player stays
											// unassigned.
											if(pList==null || pList.isEmpty()) {
												setZuordnung(nr,bezeichner);
												break;
											}
										}
										break abteilungen;
									}
								}
							}							
						}
					}
					// Rebuilds the grid so the boxes show the new assignments.
					setDirty();
				}
			};
			/**
			 * Clears the seats of every player on the clicked line; the line index comes from the
			 * button's achse property.
			 */
			private final Action ruecksetzenAction = new AbstractAction() {
				
				@Override
				public void actionPerformed(ActionEvent e) {
					int index = (Integer) ((JComponent) e.getSource()).getClientProperty("achse");
					Pair<Integer, Integer> linie = linien.get(index);
					int start = linie.first();
					int ende = start + linie.second() - 1;
					for(Integer nr = start; nr<=ende; ++nr)
						setZuordnung(nr, null);
					setDirty();
				}
			};
			
			public ZuordnungsPanel() {
				setLayout(new GridBagLayout());
				setFocusTraversalPolicyProvider(true);
				// Tab focus moves only between buttons and combo boxes, skipping number labels and
				// scroll bars.
				ContainerOrderFocusTraversalPolicy ftp = new ContainerOrderFocusTraversalPolicy() {
					
					@Override
					protected boolean accept(Component aComponent) {
						if(aComponent instanceof JLabel || aComponent instanceof JScrollBar) return false;
						else return super.accept(aComponent);
					}
				};
				setFocusTraversalPolicy(ftp);
				// A rebuild deferred by setDirty happens here when the panel becomes visible.
				addHierarchyListener( new HierarchyListener() {
					
					@Override
					public void hierarchyChanged(HierarchyEvent e) {
						if ((e.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) != 0 && isShowing()) {
						    updatePanel();
						}
					}
				});
			}

			/**
			 * Removes the player's old seat from both maps before adding the new one, so a player
			 * never holds two seats; null or SITOUT leaves the player unassigned.
			 */
			private void setZuordnung(Integer paarNr, String bezeichner) {
				String alteBez = bezZuPaarNrMap.remove(paarNr);
				if(alteBez!=null) {
					paarNrZuBezMap.get(alteBez).remove(paarNr);
				}
				if(bezeichner!=null && !SITOUT.equals(bezeichner)) {
					bezZuPaarNrMap.put(paarNr, bezeichner);
					List<Integer> paarNrList = paarNrZuBezMap.get(bezeichner);
					if(paarNrList==null) {
						paarNrList = new ArrayList<>();
						paarNrZuBezMap.put(bezeichner, paarNrList);
					}
					paarNrList.add(paarNr);
				}
			}

			/**
			 * While hidden only the flag is set, so spinner steps do not rebuild hidden grids.
			 */
			public void setDirty() {
				dirty = true;
				if(isShowing())
					updatePanel();
			}
			
			/**
			 * Each line becomes a group of columns: row 0 has the reset and fill buttons, rows 1
			 * to 10 hold label and combo box pairs, ten players per column pair. A line of 25
			 * players uses columns spalte to spalte+5 for players 1-10, 11-20 and 21-25, the fill
			 * button spans the five columns right of the reset button, and the next line starts
			 * six columns later.
			 */
			public void updatePanel() {
				if(!dirty) return;
				removeAll();
				cbList.clear();
				List<String> alleBezeichner = updateZuordnungsBezeichnungen();
				String[] zuordnungsBezeichner = new String[alleBezeichner.size()];
				zuordnungsBezeichner = alleBezeichner.toArray(zuordnungsBezeichner);
				Set<Integer> paarNummern = new HashSet<>();
				GridBagConstraints c = new GridBagConstraints();
				c.insets = new Insets(2,2,2,2);
				int spalte = 0;
				for(int i=0; i<linien.size(); ++i) {
					Pair<Integer, Integer> linie = linien.get(i);
					{	c.gridx = spalte;
						c.gridy = 0;
						c.anchor = GridBagConstraints.CENTER;
						c.fill = GridBagConstraints.HORIZONTAL;
						JButton ruecksetzenButton = new JButton(ruecksetzenAction);
						ruecksetzenButton.setIcon(IconManager.getImageIcon("close.png"));
						ruecksetzenButton.putClientProperty("achse", i);
						add(ruecksetzenButton,c);
						c.gridx = spalte +1;
						c.gridwidth = 2*((linie.second()-1)/10)+1;
						JButton ausfuellenButton = new JButton(ausfuellenAction);
						ausfuellenButton.setIcon(IconManager.getImageIcon("lightning-bolt.png"));
						// Only lines of more than ten players are wide enough for the button text.
						if(linie.second()>10)
							ausfuellenButton.setText(Actions.FILL());
						ausfuellenButton.putClientProperty("achse", i);
						add(ausfuellenButton,c);
					}
					c.gridx = spalte;
					c.gridwidth = 1;
					for(int j=0, nr=linie.first(); j< linie.second(); ++j, ++nr) {
						paarNummern.add(nr);
						c.gridx = spalte + 2*(j/10);
						c.gridy = (j % 10)+1;
						c.anchor = GridBagConstraints.EAST;
						c.fill = GridBagConstraints.NONE;
						add( new JLabel(Integer.toString(nr)+":") ,c);
						@SuppressWarnings("unchecked")
						JComboBox<String> cb = new JComboBox<String>(zuordnungsBezeichner);
						String bezeichner = bezZuPaarNrMap.get(nr);
						// The stored seat is selected before the item listener is attached, so
						// restoring it does not go through setZuordnung again.
						if(bezeichner!=null)
							cb.setSelectedItem(bezeichner);
						cb.setRenderer(renderer);
						cb.putClientProperty("paarNr", nr);
						cb.addItemListener(itemListener);
						cb.setKeySelectionManager(keySelectionManager);
						c.gridx = c.gridx+1;
						c.anchor = GridBagConstraints.WEST;
						add(cb,c);
						cbList.add(cb);
					}
					spalte+=2*((linie.second()-1)/10)+2;
				}
				// Assignments of player numbers that no line contains any more are dropped from
				// both maps.
				Iterator<Map.Entry<Integer, String>> iter = bezZuPaarNrMap.entrySet().iterator();
				while(iter.hasNext()) {
					Map.Entry<Integer, String> entry = iter.next();
					if(!paarNummern.contains(entry.getKey())) {
						iter.remove();
						paarNrZuBezMap.get(entry.getValue()).remove(entry.getKey()); 
					}
				}
				dirty = false;
				revalidate();
				repaint();
			}
			
			/**
			 * Seat identifiers are the section letter taken from the tab index plus 1 up to the
			 * section's number of starters, with SITOUT first in the combo list. A section whose
			 * movement is invalid is skipped, but the letters of later sections do not shift.
			 */
			private List<String> updateZuordnungsBezeichnungen() {
				List<String> alleBezeichner = new ArrayList<>();
				alleBezeichner.add(SITOUT);
				bezeichnerList.clear();
				for(int i=1; i<tabbedPane.getTabCount(); ++i) {
					AbteilungMovementPanel abtMovPanel = getAbteilungMovementPanel(i);
					IndividualBegegnungAbteilungMovement abtMovement = abtMovPanel.getMovement();
					if(abtMovement==null)
						continue;
					int starter = abtMovement.getAnzahlStarter();
					List<String> abtBezeichner = new ArrayList<>();
					bezeichnerList.add(abtBezeichner);
					String prefix = Character.toString((char)('A'+i-1));
					for(int nr=1; nr<=starter; ++nr) {
						String bez = prefix + Integer.toString(nr);
						abtBezeichner.add(bez);
						alleBezeichner.add(bez);
					}
				}
				return alleBezeichner;
			}

			/**
			 * Seat j of section abt gets the j-th start number of that section; null entries are
			 * sit-outs and stay unassigned.
			 */
			public void setInitialMovement(List<List<Integer>> initZuordnungen) {
				updateZuordnungsBezeichnungen();
				assert initZuordnungen.size() == bezeichnerList.size();
				for(int abt=0; abt<bezeichnerList.size(); ++abt) {
					List<String> abtBezeichnungen = bezeichnerList.get(abt);
					List<Integer> abtZuordnungen = initZuordnungen.get(abt);
					assert abtZuordnungen.size() == abtBezeichnungen.size();
					for(int j=0; j<abtZuordnungen.size(); ++j) {
						Integer paarNr = abtZuordnungen.get(j);
						//zu setendes Sitout ist immer null
						if(paarNr!=null) {
							String bezeichnung = abtBezeichnungen.get(j);
							setZuordnung(paarNr,bezeichnung);
						}
					}
				}
			}

			/**
			 * A seat yields its player only when exactly one player holds it; free and conflicting
			 * seats both come out as null.
			 */
			public List<List<Integer>> getZuordnungen() {
				List<List<Integer>> zuordnungsListe = new ArrayList<>();
				for(List<String> abtBezeichner : bezeichnerList) {
					List<Integer> abtZuordnung = new ArrayList<>();
					zuordnungsListe.add(abtZuordnung);
					for(String bez : abtBezeichner) {
						List<Integer> paarnummern = paarNrZuBezMap.get(bez);
						if(paarnummern!=null && paarnummern.size()==1) {
							int paarNr = paarnummern.get(0);
							abtZuordnung.add(paarNr);
						} else {
							//immer Sitout
							abtZuordnung.add(null);
						}
					}
				}
				return zuordnungsListe;
			}

			/**
			 * Rebuilds first, then per section: a seat held by several players is an error, a
			 * section with no player at all is an error, and any free seats give a warning with
			 * their count.
			 */
			public void checkInput(List<String> fehler, List<String> warnungen, String context, Set<Integer> paareDesVordurchgangs) {
				updatePanel();
				Set<Integer> zugeordnetePaare = new HashSet<>();
				for(List<String> abtBezeichner : bezeichnerList) {
					int fehlpaarCounter = 0;
					for(String bez : abtBezeichner) {
						List<Integer> paarnummern = paarNrZuBezMap.get(bez);
						if(paarnummern!=null && !paarnummern.isEmpty()) {
							if(paarnummern.size()>1)
								fehler.add(context + ": " + Movements.PLAYER_MAPPING_NOT_UNIQUE(bez));
							for (int nr : paarnummern) {
								zugeordnetePaare.add(nr);
							}
						} else {
							++fehlpaarCounter;
						}
					}
					if(fehlpaarCounter>0) {
						if(fehlpaarCounter == abtBezeichner.size())
							fehler.add(context + ": " + Movements.PLAYER_MAPPING_EMPTY_SECTION(abtBezeichner.get(0).substring(0, 1)));
						warnungen.add(context + " " + Movements.SECTION() + " " + abtBezeichner.get(0).substring(0, 1) + ": " 
										+ ((fehlpaarCounter>1) ? Movements.PLAYER_MAPPING_SITOUTS(fehlpaarCounter) 
															   : Movements.PLAYER_MAPPING_SITOUT()));
					}
						
				}
				// With players from the previous session, warns for players who drop out and for
				// players who were not in it; for the first session, or after a session with
				// nobody mapped, it only warns when some combo boxes are left unassigned.
				if(!paareDesVordurchgangs.isEmpty()) {
					for(int nr : paareDesVordurchgangs) {
						if(!zugeordnetePaare.contains(nr))
							warnungen.add(context + ": " + Movements.PLAYER_NOT_MAPPED(nr));
					}
					for(int nr : zugeordnetePaare) {
						if(!paareDesVordurchgangs.contains(nr))
							warnungen.add(context + ": " + Movements.PLAYER_MISSED_PREVIOUS_SESSION(nr));
					}
				} else {
					int anzPaare = cbList.size();
					if(zugeordnetePaare.size()<anzPaare)
						warnungen.add(context + ": " + Movements.UNMAPPED_PLAYERS());
				}
				// Leaves this session's players in the set for the next session's check.
				paareDesVordurchgangs.clear();
				paareDesVordurchgangs.addAll(zugeordnetePaare);
			}

		}
		
		/**
		 * One section: a combo box of movement families and the configuration panel of the chosen
		 * family below it; picking a family replaces that panel.
		 */
		private class AbteilungMovementPanel extends FramedPanel {
			
			private final JPanel framedPanel;
			private final JComboBox<IndividualEinzelMovementFamilie<?,?>> movementComboBox;
			/**
			 * Replaced on every family change; getMovement, checkInput and the initialisation of
			 * new section tabs read the current one.
			 */
			private IndividualAbteilungMovementKonfigurationsPanel<?,?> konfPanel;
			/**
			 * Only selections rebuild the panel; deselect events are skipped.
			 */
			private final ItemListener movementListener = new ItemListener() {
				
				@Override
				public void itemStateChanged(ItemEvent e) {
					if(e.getStateChange()==ItemEvent.DESELECTED)
						return;
					konfigurationsPanelAnpassen( (IndividualEinzelMovementFamilie<?, ?>) movementComboBox.getSelectedItem());
				}
			};
			
			/**
			 * The initial movement, if given, is applied after the default family so its family
			 * and settings replace the default ones.
			 */
			private AbteilungMovementPanel(IndividualAbteilungMovement initMovement) {
				super.setAnchor(FramedPanel.Anchor.NORTH);
				setBorder(new EmptyBorder(10,10,10,10));
				framedPanel = new JPanel(new BorderLayout());
				
				movementComboBox = new JComboBox<>();
				initComboBoxMovements();
				
				JPanel topPanel = new JPanel(new FlowLayout());
				topPanel.add(new JLabel(Movements.MOVEMENT()+": "));
				topPanel.add(movementComboBox);
				framedPanel.add(topPanel,BorderLayout.NORTH);
				
				setFramedComponent(framedPanel);
				
				// With the listener attached by initComboBoxMovements, selecting the first family
				// goes through konfigurationsPanelAnpassen to build the configuration panel.
				movementComboBox.setSelectedIndex(0);
				if(initMovement!=null)
					setInitialMovement(initMovement);
			}
			
			/**
			 * Carries the player count and lowest board number over from the old panel when it had
			 * players. If the old family is no longer among the selectable ones, for example one
			 * added by setInitialMovement, the combo model is rebuilt without it. The new panel is
			 * registered with this session and refreshes itself whenever it is shown.
			 */
			private void konfigurationsPanelAnpassen(IndividualEinzelMovementFamilie<?,?> pmf) {
				boolean cbNeedsInit = false;
				int spielerzahl = 0;
				int minimumBoardNr = 0;
				if(konfPanel!=null) {
					cbNeedsInit = !getAuswaehlbareMovements().contains(konfPanel.getMovementFamilie());
					spielerzahl = konfPanel.getAnzSpieler();
					minimumBoardNr = konfPanel.getMinimumBoardNr();
					framedPanel.remove(konfPanel);
				}
				konfPanel = pmf.createAbteilungKonfigurationsPanel();
				if(cbNeedsInit) initComboBoxMovements();
				konfPanel.registerDurchgangKonfigurationsPanel( DurchgangKonfigurationsPanel.this);
				konfPanel.addHierarchyListener( new HierarchyListener() {
					
					@Override
					public void hierarchyChanged(HierarchyEvent e) {
						if ((e.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) != 0 && isShowing()) {
						    konfPanel.update();
						}
					}
				});
				if(spielerzahl>0) {
					konfPanel.setInitialeSpielerzahl(spielerzahl);
					konfPanel.setInitialeMinimumBoardNr(minimumBoardNr);
				}
				framedPanel.add(konfPanel,BorderLayout.CENTER);
				konfPanel.revalidate();
			}
			
			/**
			 * null unless the configuration passes its own check; getMovementOhneZusatzpaare
			 * follows the same rule.
			 */
			public IndividualBegegnungAbteilungMovement getMovement() {
				if(konfPanel!=null && konfPanel.checkInput()) {
					return konfPanel.createMovement();
				}
				return null;
			}

			public IndividualAbteilungMovement getMovementOhneZusatzpaare() {
				if(konfPanel!=null && konfPanel.checkInput()) {
					return konfPanel.createMovementOhneZusatzpaare();
				}
				return null;
			}

			/**
			 * A family missing from the selectable list is added so an existing movement can still
			 * be shown; selecting it rebuilds the configuration panel when it differs from the
			 * current family.
			 */
			public void setInitialMovement(IndividualAbteilungMovement abtMov) {
				IndividualEinzelMovementFamilie<?, ?> pmf = abtMov.getMovementFamilie();
				@SuppressWarnings("unchecked")
				SimpleComboBoxModel<IndividualEinzelMovementFamilie<?, ?>> model =  (SimpleComboBoxModel<IndividualEinzelMovementFamilie<?, ?>>) movementComboBox.getModel();
				if(model.getIndexOf(pmf)<0)
					model.addElement(pmf);
				movementComboBox.setSelectedItem(pmf);
				konfPanel.setInitialMovement(abtMov);
			}
			
			public boolean checkInput() {
				return konfPanel.checkInput();
			}

			/**
			 * The listener is removed while the model is swapped so the swap does not rebuild the
			 * configuration panel; the previous selection is then restored.
			 */
			private void initComboBoxMovements() {
				movementComboBox.removeItemListener(movementListener);
				Object selected = movementComboBox.getSelectedItem();
				List<IndividualEinzelMovementFamilie<?,?>> movements = getAuswaehlbareMovements();
				movementComboBox.setModel(new SimpleComboBoxModel<IndividualEinzelMovementFamilie<?,?>>(movements));
				movementComboBox.setSelectedItem(selected);
				movementComboBox.addItemListener(movementListener);			
			}

			/**
			 * Offers selectable families except those whose preference value is 2; if that leaves
			 * none, the first selectable family is offered so the box is not empty while one
			 * exists.
			 */
			private List<IndividualEinzelMovementFamilie<?,?>> getAuswaehlbareMovements() {
				List<IndividualEinzelMovementFamilie<?,?>> movements = new ArrayList<>();
				Map<String,Integer> movementAuswahl = MovementPreferences.getIndividualMovementauswahl();
				for(IndividualEinzelMovementFamilie<?, ?> pmf : IndividualMovementFactory.getFactory().getAbteilungMovementList()) {
					if(!pmf.istAuswaehlbar())
						continue;
					Integer val = movementAuswahl.get(pmf.getName());
					if(val == null || val != 2)
						movements.add(pmf);
				}
				if(movements.isEmpty()) {
					IndividualMovementFactory.getFactory().getAbteilungMovementList().stream()
						.filter(IndividualEinzelMovementFamilie::istAuswaehlbar).findFirst()
						.ifPresent(movements::add);
				}
				return movements;
			}
			
			/**
			 * Runs when the section tab is closed, so the remaining sections are relettered,
			 * closability is updated and the mapping is marked dirty.
			 */
			public void removeNotify() {
				super.removeNotify();
				DurchgangKonfigurationsPanel.this.checkAbteilungsPane();
			}
			
		}
		
	}
	
}

/*
 * Lets the user pick a session, a range of board series within it and a board number, and tells
 * registered listeners about each change once. The combo box is rebuilt from the chosen session's
 * series by createBoardserienbereiche, and the board spinner is then limited to the board numbers
 * of the selected range. The fireEventLevel counter is raised around each chain of dependent
 * updates (session to combo box to board spinner), so the inner listeners stay silent and only the
 * outermost step fires. Boardserienbereich groups series and, being an inner class, makes the
 * panel refresh itself when its deal set changes.
 */
package de.pelmetra.gui;

import de.pelmetra.gui.laf.Styler;
import de.pelmetra.i18n.Movements;
import de.pelmetra.turnier.Boardserie;
import de.pelmetra.turnier.BoardserienScope;
import de.pelmetra.turnier.DealSet;
import de.pelmetra.turnier.Durchgang;
import de.pelmetra.turnier.Gruppe;
import de.pelmetra.turnier.RundenBoardserienScope;
import de.pelmetra.turnier.team.SegmentBoardserienScope;
import de.pelmetra.util.swing.IntSpinner;
import de.pelmetra.util.swing.SimpleComboBoxModel;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import javax.swing.Box;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class DurchgangVerteilungenAuswahlPanel extends JPanel
{
	private Gruppe                     gruppe;

	private IntSpinner                 durchgangSpinner;
	private JComboBox<Boardserienbereich> boardserienComboBox;
	private JLabel                     boardLabel;
	private IntSpinner                 boardSpinner;

	/**
	 * Nur am Schluss einer Änderungskette wird ein Event ausgelöst. Um das gewährleisten zu können ist dieser Zähler dafür da.
	 */
	private int                        fireEventLevel;

	private final List<ChangeListener> changeListenerList = new ArrayList<>();

	public DurchgangVerteilungenAuswahlPanel(Gruppe grp)
	{
		this.gruppe = grp;
		this.setLayout(new FlowLayout());

		this.boardLabel = new JLabel(Movements.BOARD() + ":");
		this.boardSpinner = new IntSpinner(1, 1, 99);
		this.boardserienComboBox = new JComboBox<>();

		this.boardserienComboBox.addItemListener(new ItemListener() {

			@Override
			public void itemStateChanged(ItemEvent e)
			{
				// A selection change delivers a DESELECTED event for the old item and a SELECTED
				// event for the new one; acting only on the latter keeps one change to one event.
				if (e.getStateChange() == ItemEvent.DESELECTED)
				{
					return;
				}

				fireEventLevel++;
				adaptBoardSpinner();
				if (--fireEventLevel == 0)
				{
					fireStateChanged();
				}
			}
		});

		this.boardserienComboBox.setRenderer(new DefaultListCellRenderer() {

			@Override
			public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus)
			{
				super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
				if (value instanceof Boardserienbereich)
				{
					Boardserienbereich bsb = (Boardserienbereich) value;
					// Bold marks combined entries of more than one series.
					setFont(getFont().deriveFont(bsb.getBoardserien().size() > 1 ? Font.BOLD : Font.PLAIN));

					if (bsb.getDealSet() != null)
					{
						// Green when the range's deal set holds every board number the range
						// needs, red when some are missing, default colour when there is no deal
						// set.
						if (bsb.getDealSet().getBoardnummern().containsAll(bsb.getBoardnummern()))
						{
							setForeground(Styler.get().getGreenForeground());
						}
						else
						{
							setForeground(Styler.get().getRedForeground());
						}
					}
					else
					{
						setForeground(null);
					}
				}
				// A negative index is the closed combo box's own display; copying font and colour
				// onto the box makes it look like the chosen entry.
				if (index < 0)
				{
					boardserienComboBox.setFont(getFont());
					boardserienComboBox.setForeground(getForeground());
				}
				return this;
			}
		});

		// automatisch auf den letzten bereits begonnenen Durchgang positionieren
		// (Damit nicht std.mäßig auf einem zweiten, noch leeren 2. Durchgang)
		int anzDurchgaenge = gruppe.getAnzahlDurchgaenge();
		int dg = anzDurchgaenge;
		// Example: with three sessions, where session 3 has no completed round in its second half
		// but session 2 has round 8 of 8 completed, the panel starts on session 2.
		dgLoop: while (dg > 1)
		{
			Durchgang durchgang = gruppe.getDurchgang(dg);
			int runden = durchgang.getRundenzahl();
			for (int r = runden; r > runden / 2; r--)
			{
				if (durchgang.isCompleted(r, r))
				{
					break dgLoop;
				}
			}
			dg--;
		}

		this.durchgangSpinner = new IntSpinner(dg, 1, anzDurchgaenge);
		if (grp.getAnzahlDurchgaenge() > 1)
		{
			this.add(new JLabel(Movements.SESSION() + ":"));
			this.add(this.durchgangSpinner);

			this.durchgangSpinner.addChangeListener(new ChangeListener() {

				@Override
				public void stateChanged(ChangeEvent e)
				{
					// A session change is expected only from outside a chain; the increment keeps
					// the item and board listeners triggered by the rebuild silent, and the single
					// event follows the decrement.
					assert (fireEventLevel == 0);
					fireEventLevel++;
					adaptBoardserienComboBox();
					if (--fireEventLevel == 0)
					{
						fireStateChanged();
					}
				}
			});

			this.add(Box.createHorizontalStrut(10));
		}
		this.add(this.boardserienComboBox);
		this.add(Box.createHorizontalStrut(10));
		this.add(this.boardLabel);
		this.add(this.boardSpinner);
		this.boardSpinner.addChangeListener(new ChangeListener() {

			@Override
			public void stateChanged(ChangeEvent e)
			{
				// Fires only for direct board changes; when the allowed values are reset inside a
				// chain, the chain's outer step fires instead.
				if (fireEventLevel == 0)
				{
					fireStateChanged();
				}
			}
		});

		// Fills the combo box for the initial session; no listener is registered yet.
		this.adaptBoardserienComboBox();
	}

	public void addChangeListener(final ChangeListener l)
	{
		if (!this.changeListenerList.contains(l))
		{
			this.changeListenerList.add(l);
		}
	}

	public void removeChangeListener(final ChangeListener l)
	{
		this.changeListenerList.remove(l);
	}

	public void setBoardAuswahlEnabled(boolean value)
	{
		this.boardLabel.setVisible(value);
		this.boardSpinner.setVisible(value);
	}

	public void adaptBoardserienComboBox()
	{
		Durchgang dg = gruppe.getDurchgang(this.durchgangSpinner.value());
		Collection<Boardserie> boardserien = dg.getBoardserien();

		List<Boardserienbereich> boardserienbereiche = createBoardserienbereiche(dg);
		// Taken before the model is replaced; with nothing selected this is an empty range, which
		// never equals a built range, so the first entry gets selected.
		Boardserienbereich oldSelected = getBoardserienbereich();
		boardserienComboBox.setModel(new SimpleComboBoxModel<>(boardserienbereiche));

		// Selektion bleibt nach Möglichkeit erhalten
		boolean selectionValid = oldSelected != null && boardserienbereiche.contains(oldSelected);
		// Ranges compare by their list of series, so an equal range rebuilt for the new session
		// keeps the selection.
		if (selectionValid)
		{
			boardserienComboBox.setSelectedItem(oldSelected);
		}
		else
		{
			if (!boardserien.isEmpty())
			{
				boardserienComboBox.setSelectedIndex(0);
			}
		}

		// unsichtbar, wenn leer oder nur ein Eintrag darin ist.
		boardserienComboBox.setVisible(boardserienComboBox.getModel().getSize() > 1);
		adaptBoardSpinner();

		// Fires on its own only outside a chain and only when the selection moved; a kept
		// selection leaves the reported state unchanged. Calls through setDealSet arrive with the
		// counter at zero.
		if ((fireEventLevel == 0) && !selectionValid)
		{
			fireStateChanged();
		}
	}

	/**
	 * Builds the entries: first the combined ranges, then one range per series. Series sorted by
	 * scope feed akt, which collects duplicated series sharing a deal set with pairwise disjoint
	 * board numbers; a duplicated series that does not match closes the run and opens a new one,
	 * while a non-duplicated one is passed over without closing it. Only runs of two or more are
	 * kept. Example: duplicated A (boards 1-8), B (9-16), C (1-8) without deal set give [A+B],
	 * [A], [B], [C].
	 */
	private List<Boardserienbereich> createBoardserienbereiche(Durchgang dg)
	{
		List<Boardserienbereich> result = new ArrayList<>();

		// Einzelne Serien in eigenen Bereichen
		List<Boardserienbereich> einfache = new ArrayList<Boardserienbereich>();

		// aktuell zusammengefasster Bereich duplizierter Boardserien
		Boardserienbereich akt = new Boardserienbereich();

		ArrayList<Boardserie> boardserien = new ArrayList<>(dg.getBoardserien());
		Collections.sort(boardserien, Comparator.comparing(Boardserie::getScope));

		for (Boardserie bs : boardserien)
		{
			einfache.add(new Boardserienbereich(bs));
			// An empty akt matches any series, since allMatch over no elements is true, so the
			// first sorted series always opens the run.
			if (akt.matches(bs))
			{
				akt.add(bs);
			}
			else if (bs.getScope().isDupliziert())
			{
				if (akt.getBoardserien().size() > 1)
				{
					result.add(akt);
				}
				akt = new Boardserienbereich(bs);
			}
		}
		if (akt.getBoardserien().size() > 1)
		{
			result.add(akt);
		}

		// Einzelne Bereiche nach Scope sortiert hinter den zusammengefassten anhängen
		Collections.sort(einfache, Comparator.comparing((Boardserienbereich ber) -> ber.getBoardserien().get(0).getScope()));
		result.addAll(einfache);

		return result;
	}

	private void adaptBoardSpinner()
	{
		Boardserienbereich boardserienbereich = (Boardserienbereich) boardserienComboBox.getSelectedItem();
		if (boardserienbereich != null)
		{
			// Limits the spinner to the selected range's board numbers.
			boardSpinner.setPossibleValues(boardserienbereich.getBoardnummern());
		}
	}

	private void fireStateChanged()
	{
		final ChangeEvent evt = new ChangeEvent(this);
		for (final ChangeListener l : new ArrayList<>(changeListenerList))
		{
			l.stateChanged(evt);
		}
	}

	public int getBoardNummer()
	{
		return this.boardSpinner.value();
	}

	public void setBoardNummer(int nr)
	{
		this.boardSpinner.setValue(nr);
	}

	public Boardserienbereich getBoardserienbereich()
	{
		Boardserienbereich bereich = (Boardserienbereich) this.boardserienComboBox.getSelectedItem();
		// Never null: with no selection an empty range is returned, whose deal set is null and
		// whose board bounds default to 1.
		return bereich != null ? bereich : new Boardserienbereich();
	}

	public void setBoardserienbereich(Boardserienbereich boardserienbereich)
	{
		this.boardserienComboBox.setSelectedItem(boardserienbereich);
	}

	public int getDurchgang()
	{
		return this.durchgangSpinner.value();
	}

	public void setDurchgang(int durchgang)
	{
		this.durchgangSpinner.setValue(durchgang);
	}

	public void copyInto(DurchgangVerteilungenAuswahlPanel panel)
	{
		// Session first, so the target rebuilds its combo box for that session before the range is
		// selected by equality and the board number set.
		panel.durchgangSpinner.setValue(this.durchgangSpinner.getValue());
		panel.boardserienComboBox.setSelectedItem(boardserienComboBox.getSelectedItem());
		panel.boardSpinner.setValue(this.boardSpinner.getValue());
	}

	public final class Boardserienbereich
	{
		private List<Boardserie> boardserien = new ArrayList<>();

		public Boardserienbereich()
		{}

		public Boardserienbereich(Boardserie boardserie)
		{
			add(boardserie);
		}

		public List<Boardserie> getBoardserien()
		{
			return Collections.unmodifiableList(boardserien);
		}

		public DealSet getDealSet()
		{
			// Taken from the first series; combined ranges only hold series with equal deal sets,
			// and setDealSet sets all of them alike.
			return isEmpty() ? null : boardserien.get(0).getDealSet();
		}

		public void setDealSet(DealSet dealSet)
		{
			this.boardserien.forEach(bs -> bs.setDealSet(dealSet));
			// Rebuilds the owning panel's combo box so the entry colours and board spinner reflect
			// the new deal set.
			DurchgangVerteilungenAuswahlPanel.this.adaptBoardserienComboBox();
		}

		public int getMinBoardnummer()
		{
			return boardserien.stream().mapToInt(Boardserie::getMinBoardnummer).min().orElse(1);
		}

		public int getMaxBoardnummer()
		{
			return boardserien.stream().mapToInt(Boardserie::getMaxBoardnummer).max().orElse(1);
		}

		public SortedSet<Integer> getBoardnummern()
		{
			// Union of all series' board numbers, sorted ascending.
			return boardserien.stream().map(Boardserie::getBoardnummern).collect(TreeSet::new, Set::addAll, Set::addAll);
		}

		@Override
		public boolean equals(Object obj)
		{
			if (obj instanceof Boardserienbereich)
			{
				Boardserienbereich bsb = (Boardserienbereich) obj;
				// Equality and hash code use the series list in order; adaptBoardserienComboBox
				// relies on this to find the old selection in a freshly built list.
				if (this.boardserien.equals(bsb.boardserien))
				{
					return true;
				}
			}
			return false;
		}

		@Override
		public int hashCode()
		{
			return boardserien.hashCode();
		}

		public boolean isEmpty()
		{
			return boardserien.isEmpty();
		}

		public void add(Boardserie boardserie)
		{
			boardserien.add(boardserie);
		}

		public boolean matches(Boardserie boardserie)
		{
			return boardserien.stream().allMatch(bs -> matches(bs, boardserie));
		}

		private boolean matches(Boardserie bs1, Boardserie bs2)
		{
			if (!Objects.equals(bs1.getDealSet(), bs2.getDealSet()))
			{
				return false;
			}

			if (bs1.getScope().isDupliziert() && bs2.getScope().isDupliziert())
			{
				// Two duplicated series combine only when no board number appears in both.
				return Collections.disjoint(bs1.getBoardnummern(), bs2.getBoardnummern());
			}

			return false;
		}

		@Override
		public String toString()
		{
			if (isEmpty())
			{
				return "---";
			}
			if (boardserien.size() == 1)
			{
				return boardserien.get(0).toString();
			}

			// Builds a label such as round 3-5 or round 2.1-2.3 from the earliest and latest
			// scope; round scopes carry segment 0 and print no segment part, and scopes of other
			// types are skipped.
			int rundeAb = Integer.MAX_VALUE;
			int segmentAb = Integer.MAX_VALUE;
			int rundeBis = 0;
			int segmentBis = 0;
			for (Boardserie bs : boardserien)
			{
				BoardserienScope scope;
				int runde;
				int segment;
				if ((scope = bs.getScope()) instanceof RundenBoardserienScope)
				{
					RundenBoardserienScope rbs = (RundenBoardserienScope) scope;
					runde = rbs.getRunde();
					segment = 0;
				}
				else if ((scope = bs.getScope()) instanceof SegmentBoardserienScope)
				{
					SegmentBoardserienScope sbs = (SegmentBoardserienScope) scope;
					runde = sbs.getRunde();
					segment = sbs.getSegment();
				}
				else
				{
					continue;
				}

				if ((runde < rundeAb) || (runde == rundeAb && segment < segmentAb))
				{
					rundeAb = runde;
					segmentAb = segment;
				}
				if (segment == 0)
				{
					// As upper bound a whole round ranks after every segment of the same round,
					// and MAX_VALUE also suppresses the segment part below. Example: round 4 and
					// round 4 segment 2 give the upper bound 4 without suffix.
					segment = Integer.MAX_VALUE; // für Vergleich von bis-Runde
				}
				if ((runde > rundeBis) || (runde == rundeBis && segment > segmentBis))
				{
					rundeBis = runde;
					segmentBis = segment;
				}
			}
			StringBuilder sb = new StringBuilder(Movements.ROUND()).append(" ");
			sb.append(rundeAb);
			if (segmentAb > 0)
			{
				sb.append('.').append(segmentAb);
			}
			sb.append('-').append(rundeBis);
			if (segmentBis < Integer.MAX_VALUE)
			{
				sb.append('.').append(segmentBis);
			}
			return sb.toString();
		}
	}
}

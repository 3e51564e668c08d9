/*
 * Shows a scaled preview of one table card and prints one card or all cards of a section. The
 * selection panel reports session, section and table changes, which are cached in fields and
 * trigger updateHauptPanel. That method coalesces requests, which also come from resizing, showing
 * and style changes, into one deferred rebuild on the event thread. Printing builds its own value
 * from the same cached fields.
 */
package de.pelmetra.gui;

import de.pelmetra.PelmeTra;
import de.pelmetra.PelmeTraException;
import de.pelmetra.generation.style.TischkarteStyle;
import de.pelmetra.generation.style.TischkarteStyleSelectionDialog;
import de.pelmetra.generation.value.TischkarteValue;
import de.pelmetra.generation.value.TischkarteValueFactory;
import de.pelmetra.i18n.Actions;
import de.pelmetra.i18n.GuideCard;
import de.pelmetra.i18n.Terms;
import de.pelmetra.turnier.Gruppe;
import de.pelmetra.util.PelmeTraUtilities;
import de.pelmetra.util.i18n.Basic;
import de.pelmetra.util.print.PrintUtilities;
import de.pelmetra.util.swing.ButtonPanel;
import de.pelmetra.util.swing.CloseAction;
import de.pelmetra.util.swing.JScaledComponent;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.awt.print.PageFormat;
import java.awt.print.PrinterJob;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class TischkartenPanel extends JPanel {

	private final Action styleAction, printAction, printAllAction, closeAction;

	private final Gruppe gruppe;
	/**
	 * True while a rebuild is waiting in the event queue; further requests are dropped until it
	 * runs.
	 */
	private boolean updateQueued;

	private JScrollPane scrollPane;

	private final TischDurchgangAbteilungAuswahlPanel auswahlPanel;

	private final ButtonPanel buttonPanel;

	/**
	 * Cached copy of the selection, read by the preview and both print actions.
	 */
	private int durchgang, abteilung, tisch;

	public TischkartenPanel(Gruppe gruppe) {
		this.gruppe = gruppe;

		closeAction = new CloseAction(this);

		setLayout(new BorderLayout());

		auswahlPanel = new TischDurchgangAbteilungAuswahlPanel(gruppe);
		auswahlPanel.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				durchgang = auswahlPanel.getDurchgang();
				abteilung = auswahlPanel.getAbteilung();
				tisch = auswahlPanel.getTisch();
				updateHauptPanel();
			}
		});

		// The selection panel already ran adapt before this listener existed, so the initial
		// values are read here directly.
		durchgang = auswahlPanel.getDurchgang();
		abteilung = auswahlPanel.getAbteilung();
		tisch = auswahlPanel.getTisch();

		add(auswahlPanel, BorderLayout.NORTH);

		// A size change re-renders the preview because the scale depends on the panel size.
		addComponentListener(new ComponentAdapter() {
			@Override
			public void componentResized(ComponentEvent e) {
				updateHauptPanel();
			}
		});

		addHierarchyListener(new HierarchyListener() {
			@Override
			public void hierarchyChanged(HierarchyEvent e) {
				// The rebuild is skipped while the panel is hidden, so becoming visible has to
				// start it.
				if ((e.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) != 0
						&& isShowing())
					updateHauptPanel();
			}
		});

		styleAction = new AbstractAction(Terms.LAYOUT()) {

			@Override
			public void actionPerformed(ActionEvent e) {
				// The dialog is created and the preview is then rebuilt to show the chosen style.
				selectStyle();
				updateHauptPanel();
			}
		};
		printAction = new AbstractAction(Basic.PRINT()) {

			@Override
			public void actionPerformed(ActionEvent e) {
				drucken();
			}
		};
		printAllAction = new AbstractAction(Actions.PRINT_ALL()) {

			@Override
			public void actionPerformed(ActionEvent e) {
				alleDrucken();
			}
		};
		buttonPanel = new ButtonPanel();
		buttonPanel.add(new JButton(printAction));
		buttonPanel.add(new JButton(printAllAction));
		buttonPanel.add(new JButton(styleAction));
		buttonPanel.add(new JButton(closeAction));

		add(buttonPanel, BorderLayout.SOUTH);
	}

	private void drucken() {
		// Returns without printing in read-only mode.
		if (PelmeTra.isReadOnlyMode(false))
			return;

		final TischkarteValue value = new TischkarteValueFactory().create(gruppe, durchgang,
				abteilung, tisch);
		// Without card data for this table there is nothing to print.
		if (value == null)
			return;

		try {
			setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			// The print job name ends with the table number, such as the card term plus "_5" for
			// table 5.
			final PrinterJob pJob = PelmeTraUtilities.getPrinterJob(GuideCard.TABLE_GUIDE_CARD()
					+ "_" + tisch);
			// A null job ends printing quietly; the finally block still restores the cursor.
			if (pJob != null) {
				final PageFormat pf = PrintUtilities.getDefaultPageFormat(pJob,
						TischkarteStyle.getDefault().margin);
				PrintUtilities.print(new Tischkarte(value), pf, pJob);
			}
		} finally {
			setCursor(null);
		}
	}

	private void alleDrucken() {
		if (PelmeTra.isReadOnlyMode(false))
			return;

		// Without a table number the value covers all tables of the selected section, printed in
		// one job.
		final TischkarteValue value = new TischkarteValueFactory().create(gruppe, durchgang,
				abteilung);
		if (value == null)
			return;

		try {
			setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			final PrinterJob pJob = PelmeTraUtilities.getPrinterJob(GuideCard.TABLE_GUIDE_CARDS());
			if (pJob != null) {
				final PageFormat pf = PrintUtilities.getDefaultPageFormat(pJob,
						TischkarteStyle.getDefault().margin);
				PrintUtilities.print(new Tischkarte(value), pf, pJob);
			}
		} finally {
			setCursor(null);
		}
	}

	private void selectStyle() {
		new TischkarteStyleSelectionDialog(TischkarteStyle.getDefault());
	}

	private void updateHauptPanel() {
		// Repeated calls before the queued rebuild runs collapse into a single rebuild.
		if (updateQueued)
			return;

		updateQueued = true;

		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				// Cleared first so that requests arriving during this rebuild can queue another
				// one.
				updateQueued = false;

				// Nothing is built while hidden; the hierarchy listener calls again once the panel
				// is showing.
				if (!isShowing())
					return;

				// The old preview is removed before a new one is added in the center.
				if (scrollPane != null)
					remove(scrollPane);

				setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				try {
					final JComponent tischkarte = getTischkartenComponent();
					// Without card data the panel is left without a preview.
					if (tischkarte == null) {
						scrollPane = null;
						validate();
						repaint();
						return;
					}

					scrollPane = new JScrollPane(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
							JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
					// Space left for the card once the selector row, the button row and the scroll
					// pane's own preferred size are subtracted.
					int height = getHeight()
							- auswahlPanel.getPreferredSize().height
							- buttonPanel.getPreferredSize().height
							- scrollPane.getPreferredSize().height;
					int width = getWidth()
							- scrollPane.getPreferredSize().width;
					Dimension prefSize = tischkarte.getPreferredSize();
					double hScale = height / (double) prefSize.height;
					double wScale = width / (double) prefSize.width;
					// The smaller ratio makes the card fit both ways: a 600x850 card in 900x700 of
					// space gives 1.5 and about 0.82, so 0.82 is used.
					double scale = Math.min(hScale, wScale);
					// The scale is limited to 0.8..1.4; a panel too small for 0.8 relies on the
					// scroll bars.
					if (scale < .8)
						scale = .8;
					else if (scale > 1.4)
						scale = 1.4;
					JScaledComponent scaledComponent = new JScaledComponent(scale, tischkarte);
					scrollPane.setViewportView(scaledComponent);
					TischkartenPanel.this.add(scrollPane, BorderLayout.CENTER);

					// The scroll step follows the scale: 20 pixels at scale 1.0, 24 at scale 1.2.
					int unitIncrement = (int) (20.0 * scale);
					scrollPane.getVerticalScrollBar().setUnitIncrement(unitIncrement);
					scrollPane.getHorizontalScrollBar().setUnitIncrement(unitIncrement);
					validate();
				} catch (PelmeTraException e) {
					// If the card cannot be built, the panel is closed first and the error is
					// shown afterwards.
					closeAction.actionPerformed(new ActionEvent(TischkartenPanel.this,
							ActionEvent.ACTION_PERFORMED, "closing"));
					PelmeTra.showError(e);
					return;
				} finally {
					setCursor(null);
				}
			}
		});
	}

	/**
	 * Builds an unscaled component the size of the page, with the card margins applied; it returns
	 * null when the selection has no card data.
	 */
	private JComponent getTischkartenComponent() {
		final TischkarteValue value = new TischkarteValueFactory().create(gruppe, durchgang,
				abteilung, tisch);
		if (value == null)
			return null;
		final Tischkarte tischkarte = new Tischkarte(value);

		final PageFormat pf = PrintUtilities.getPageFormatA4();
		PrintUtilities.applyPageMargin(pf, TischkarteStyle.getDefault().margin);
		final JComponent tischkartenComponent = new JComponent() {

			@Override
			public void paint(Graphics g) {
				// Paints a white page centred in the component, or at the top-left corner when the
				// component is smaller than the page, and then draws the card on it.
				g.clipRect(0, 0, getWidth(), getHeight());
				int x = Math.max(0, (getWidth() - (int) pf.getWidth()) / 2);
				int y = Math.max(0, (getHeight() - (int) pf.getHeight()) / 2);
				g.setColor(Color.WHITE);
				g.translate(x, y);
				g.fillRect(0, 0, (int) Math.ceil(pf.getWidth()), (int) Math.ceil(pf.getHeight()));

				tischkarte.paint(g, pf);
			}

			@Override
			public Dimension getPreferredSize() {
				// The preferred size is the page size rounded up, which is the base for the scale
				// computed in updateHauptPanel.
				return new Dimension((int) Math.ceil(pf.getWidth()), (int) Math.ceil(pf.getHeight()));
			}
		};
		return tischkartenComponent;
	}
}

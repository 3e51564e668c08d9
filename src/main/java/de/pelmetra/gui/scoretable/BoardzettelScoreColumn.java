/*
 * A score column for a board slip whose header shows and changes vulnerability. The header is
 * wrapped in a component that paints it and overlays translucent red when this column's axis,
 * north-south or east-west, is vulnerable. A double click on the header toggles that axis's
 * vulnerability on the slip and refreshes the table, which repaints the overlay.
 */
package de.pelmetra.gui.scoretable;

import de.pelmetra.bridge.Vulnerability;
import de.pelmetra.gui.BoardzettelTable;
import de.pelmetra.scorezettel.Boardzettel;
import de.pelmetra.util.Utilities;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;

/**
 * Spaltenausgabe fuer ein Spielergebnis.
 */
public class BoardzettelScoreColumn extends ScoreColumn {

	/**
	 * An alpha of 100 out of 255, so the header text stays readable under the overlay.
	 */
	private static Color RED = Utilities.getTranslucentColor(Color.RED , 100);
	
	public BoardzettelScoreColumn(boolean nordSued) {
		super(nordSued, false);
	}
	
	@Override
	protected void prepare() {
	    super.prepare();
	    
	    // The listener sits on the whole header, so it hears clicks over every column and filters
	    // them by mouse position.
	    getTable().getTableHeader().addMouseListener(new MouseAdapter() {
	        @Override
	        public void mouseReleased(MouseEvent e) {
	            if (e.getClickCount() == 2 && isMouseEventInColumn(e)) {
	                // Doppelklick im Ueberschriftsbereich der Spalte: aendere Gefahrenlage
	                Boardzettel bz = ((BoardzettelTable) getTable()).getScorezettel();
	                Vulnerability gefahrenlage = bz.getGefahrenlage();
	                boolean nsInGefahr = gefahrenlage.isNorthSouthVulnerable();
	                boolean owInGefahr = gefahrenlage.isEastWestVulnerable();
	                if (nordSued) {
	                    nsInGefahr = !nsInGefahr;
	                } else {
	                    owInGefahr = !owInGefahr;
	                }
	                // Example: with nobody vulnerable, a double click on the north-south column
	                // gives (true, false), so north-south becomes vulnerable.
	                bz.setGefahrenlage(Vulnerability.getVulnerability(nsInGefahr, owInGefahr));
	                // Also refreshes the header, so the red overlay follows the new state.
	                getTable().tableDataChanged();
	            }
	        }
	    });
	}
	
	// ##########################################################################################
	// ### GUI Renderers/Layout
	// ##########################################################################################

	@Override
	public JComponent adaptHeaderComponent(final JComponent c) {
		JComponent cc = super.adaptHeaderComponent(c);
		cc.setOpaque(false);
		
		// Die Header-Komponente wird umhuellt und bei Gefahr rot ueberzeichnet
		final Boardzettel bz = ((BoardzettelTable) getTable()).getScorezettel();
		JComponent comp = new JComponent() {
			@Override
			public void paint(Graphics g) {
				// The wrapped component is not a child, so the wrapper sizes it to its own bounds
				// and paints it directly.
				cc.setBounds(getBounds());
				cc.paint(g);

				// Bei Gefahr die Komponente halbtransparent rot einfaerben
				Vulnerability gefahrenlage = bz.getGefahrenlage();
				if (nordSued ? gefahrenlage.isNorthSouthVulnerable() : gefahrenlage.isEastWestVulnerable()) {
					g.setColor(RED);
					g.fillRect(0, 0, getWidth(), getHeight());
				}

				super.paint(g);
			}

		};
		return comp;
	}

}

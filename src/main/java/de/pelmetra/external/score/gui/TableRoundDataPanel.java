/*
 * Shows one cell per board played at a table in a round, or a single dark cell for a bye. Cells
 * are green when scored and red when not. A scored board whose lead was entered from the wrong
 * side gets an orange inner rectangle, or a red one when the lead came from the wrong axis. The
 * panel registers itself with its TableRoundData, and update() recolours every cell. Tooltips are
 * built on demand, and the cells are registered with the shared ToolTipManager only while the
 * panel is displayed.
 */
package de.pelmetra.external.score.gui;

import de.pelmetra.external.score.ExternalScoreSection;
import de.pelmetra.external.score.TableRoundData;
import de.pelmetra.i18n.BridgeTerms;
import de.pelmetra.i18n.Bridgemate;
import de.pelmetra.i18n.Movements;
import de.pelmetra.i18n.Terms;
import de.pelmetra.scorezettel.Paarung;
import de.pelmetra.turnier.Paar;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.ToolTipManager;

public class TableRoundDataPanel extends JPanel
{
    private final int table;
    private final int round;
    private final ExternalScoreSection section;
    private final TableRoundData data;
    private final BoardComponent[] boardComponents;

    public TableRoundDataPanel(ExternalScoreSection section, int table, int round, TableRoundData tableRoundData)
    {
        this.table = table;
        this.round = round;
        this.section = section;
        this.data = tableRoundData;
        // Hands this panel to the data object before any cell exists.
        data.setPanel(this);

        // A bye gets one cell whatever the board count; GridLayout places the cells in one row
        // with no gaps.
        int n = data.isBye() ? 1 : data.getLength();
        boardComponents = new BoardComponent[n];
        setLayout(new GridLayout(1, n, 0, 0));

        for (int i = 0; i < boardComponents.length; i++)
        {
            add(boardComponents[i] = new BoardComponent(i));
        }

        update();
    }

    public void update()
    {
        for (BoardComponent bc : boardComponents)
        {
            bc.update();
        }
    }

    /** {@inheritDoc} */
    @Override
    public void addNotify()
    {
        // getToolTipText is overridden without setToolTipText being called, so the cells must be
        // registered by hand; unregistering in removeNotify keeps the shared manager from holding
        // removed cells.
        super.addNotify();

        ToolTipManager ttm = ToolTipManager.sharedInstance();

        for (BoardComponent c : boardComponents)
        {
            ttm.registerComponent(c);
        }
    }

    /** {@inheritDoc} */
    @Override
    public void removeNotify()
    {
        ToolTipManager ttm = ToolTipManager.sharedInstance();

        for (BoardComponent c : boardComponents)
        {
            ttm.unregisterComponent(c);
        }

        super.removeNotify();
    }

    private class BoardComponent extends JPanel
    {
        private final int index;
        /**
         * Lead check result: 0 none, 1 lead from the wrong side, 2 lead from the wrong axis.
         */
        private int ausspielStatus;

        BoardComponent(int index)
        {
            this.index = index;
            // Only the first cell draws a left edge, so neighbouring cells share a single
            // one-pixel line.
            setBorder(BorderFactory.createMatteBorder(1, index == 0 ? 1 : 0, 1, 1, Color.BLACK));
        }

        public void update()
        {
            if (data.isBye())
            {
                setBackground(Color.DARK_GRAY);
                setAusspielStatus(0);
            }
            else if (data.isScored(index))
            {
                setBackground(Color.GREEN);

                // The lead is checked only when one was recorded, by looking up the board's
                // pairing through the score section.
                if (data.getAusspiel(index) != null)
                {
                    Paarung p = section.getPelmeTraScoreSection()
                        .getPaarung(data.getBoards().get(index), table, round, data.getNSPair(),
                            data.getEWPair());

                    if (p != null && p.isAusspielVonFalscherSeite())
                    {
                        // A wrong axis takes precedence and yields 2; a wrong side on the correct
                        // axis yields 1.
                        if (p.isAusspielVonFalscherAchse())
                        {
                            setAusspielStatus(2);
                        }
                        else
                        {
                            setAusspielStatus(1);
                        }
                    }
                    else
                    {
                        setAusspielStatus(0);
                    }
                }
            }
            else
            {
                setBackground(Color.RED);
                setAusspielStatus(0);
            }
        }

        private void setAusspielStatus(int status)
        {
            // Repaints only when the status actually changes.
            if (ausspielStatus != status)
            {
                ausspielStatus = status;
                repaint();
            }
        }

        /** {@inheritDoc} */
        @Override
        protected void paintComponent(Graphics g)
        {
            super.paintComponent(g);

            if (ausspielStatus > 0)
            {
                g.setColor(ausspielStatus == 1 ? Color.ORANGE : Color.RED);
                // The 4-pixel inset leaves the green base colour visible as a frame around the
                // warning colour.
                g.fillRect(4, 4, getWidth() - 8, getHeight() - 8);
            }
        }

        /** {@inheritDoc} */
        @Override
        public String getToolTipText()
        {
            StringBuilder sb = new StringBuilder("<html>");

            if (data.isBye())
            {
                sb.append("<b>" + Movements.SIT_OUT() + "</b>&nbsp;&nbsp;&nbsp;" + Movements.TABLE() + " <b>");
                sb.append(table);
                sb.append("</b>&nbsp;&nbsp;&nbsp;" + Movements.ROUND() + " <b>");
                sb.append(round);
                sb.append("</b><br>");
                sb.append("<table width=\"100%\"><tr><td>");

                // A pair number of 0 means no pair in that direction, so its row stays empty.
                if (data.getNSPair() != 0)
                {
                    sb.append(BridgeTerms.NORTH_SOUTH_ABBREVIATION() + ": </td>");
                    sb.append(getNSDisplay());
                }

                sb.append("</b></td></tr><tr><td>");

                if (data.getEWPair() != 0)
                {
                    sb.append(BridgeTerms.EAST_WEST_ABBREVIATION() + ": </td>");
                    sb.append(getEWDisplay());
                }

                sb.append("</tr></table>");
            }
            else
            {
                sb.append(Movements.BOARD() + " <b>");
                sb.append(data.getBoards().get(index));
                sb.append("</b>&nbsp;&nbsp;&nbsp;" + Movements.TABLE() + " <b>");
                sb.append(table);
                sb.append("</b>&nbsp;&nbsp;&nbsp;" + Movements.ROUND() + " <b>");
                sb.append(round);
                sb.append("</b><br>");
                sb.append("<table width=\"100%\"><tr><td>");
                sb.append(BridgeTerms.NORTH_SOUTH_ABBREVIATION() + ": </td>");
                sb.append(getNSDisplay());
                sb.append("</b></td></tr><tr><td>");
                sb.append(BridgeTerms.EAST_WEST_ABBREVIATION() + ": </td>");
                sb.append(getEWDisplay());
                sb.append("</td></tr></table>");

                if (ausspielStatus > 0)
                {
                    // Both statuses name an incorrect lead entry and a fouled board; only status 1
                    // also offers a lead from the wrong side.
                    sb.append("<b>" + Bridgemate.INCORRECT_LEAD_INPUT());

                    if (ausspielStatus == 1)
                    {
                        sb.append("<br>" + Terms.OR() + " " + Bridgemate.LEAD_FROM_WRONG_SIDE());
                    }

                    sb.append("<br>" + Terms.OR() + " " + BridgeTerms.FOULED_BOARD() + "</b>");
                }
            }

            sb.append("</html>");
            return sb.toString();
        }

        private String getNSDisplay()
        {
            String display = "<td>" + BridgeTerms.PAIR() + " <b>" + data.getNSPair() + "</b></td>";
            // The last argument passes true for North-South, while getEWDisplay passes false; the
            // pair name is appended only when one is found.
            Paar p = section.getPelmeTraScoreSection().getPaar(data.getNSPair(), table, round, true);

            if (p != null)
            {
                display += "<td><b>" + p + "</b></td>";
            }

            return display;
        }

        private String getEWDisplay()
        {
            String display = "<td>" + BridgeTerms.PAIR() + " <b>" + data.getEWPair() + "</b></td>";
            Paar p = section.getPelmeTraScoreSection().getPaar(data.getEWPair(), table, round, false);

            if (p != null)
            {
                display += "<td><b>" + p + "</b></td>";
            }

            return display;
        }
    }
}

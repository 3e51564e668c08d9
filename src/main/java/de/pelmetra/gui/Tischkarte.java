/*
 * Renders printable bridge table cards, one page per entry of value.tische. Each card has an
 * optional movement line, mirrored in a band at the top and bottom, and a rounded frame. It also
 * carries the four seat names, each facing its own edge, with optional next-round change
 * instructions beside them, optional diagonal corner numbers, a large table number and an optional
 * per-round schedule drawn by a Swing JTable. renderPage builds the page by shrinking a free
 * rectangle step by step: drawMovement reserves the bands, drawPositions returns the area inside
 * the edge texts, drawEcknummern narrows it further, and drawTischnummer and drawTabelle share
 * what is left. The schedule table is built and painted on the Swing event dispatch thread.
 */
package de.pelmetra.gui;

import de.pelmetra.generation.style.TischkarteStyle;
import de.pelmetra.generation.style.TischkarteStyle.TabellenanzeigeMode;
import de.pelmetra.generation.value.TischkarteValue;
import de.pelmetra.i18n.BridgeTerms;
import de.pelmetra.i18n.GuideCard;
import de.pelmetra.i18n.Movements;
import de.pelmetra.i18n.Terms;
import de.pelmetra.util.Utilities;
import de.pelmetra.util.swing.EnhancedTable;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.Rectangle2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.plaf.basic.BasicTableUI;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableModel;

/**
 * Printable for a whole set of table cards, with page index i drawing value.tische[i]; paint
 * offers the same drawing for the first card outside a print job.
 */
public class Tischkarte implements Printable {

    /**
     * Per-table card data plus session numbers; every drawing method indexes value.tische by the
     * page index it is given.
     */
    private final TischkarteValue value;
    /**
     * Fetched once in the constructor; every flag, font and layout mode used while drawing is read
     * from this object.
     */
    private final TischkarteStyle style;

    public Tischkarte(TischkarteValue value) {
        this.value = value;
        this.style = TischkarteStyle.getDefault();
    }

    /**
     * Draws the card of table 0, so value.tische must not be empty; unlike print, it does not
     * dispose the graphics copy it creates.
     */
    public void paint(Graphics g, PageFormat pf) {
        // The origin is rounded up and the size shrunk by one pixel so the area stays inside the
        // imageable rectangle, e.g. X 72.4 and width 451.6 give origin 73 and width 450, ending at
        // 523 ≤ 524.
        int width = (int) pf.getImageableWidth() - 1;
        int height = (int) pf.getImageableHeight() - 1;
        Graphics2D g2 = (Graphics2D) g.create((int) Math.ceil(pf.getImageableX()),
                (int) Math.ceil(pf.getImageableY()), width, height);
        renderPage(g2, width, height, 0);
    }

    /**
     * Implements Printable. Prints one page of the table cards.
     *
     * @param g      Graphics
     * @param pf     Pageformat
     * @param pageIndex Number of this page.
     */
    public int print(Graphics g, PageFormat pf, int pageIndex) {
        // The page count equals the number of tables, so a print job stops at the first index past
        // the last table.
        if (pageIndex >= value.tische.length) {
            return Printable.NO_SUCH_PAGE;
        }
        Logger log = Logger.getLogger("de.pelmetra.Printing");
        // The diagnostic message is only assembled when FINE logging is enabled; the clip may be
        // null, which is logged as "none".
        if (log.isLoggable(Level.FINE)) {
            Rectangle clipBounds = g.getClipBounds();
            log.fine("Print Page " + (pageIndex + 1) + "/" + value.tische.length + "\n"
                    + "PageFormat " + (int) pf.getImageableWidth() + " x " + (int) pf.getImageableHeight() + "\n"
                    + "Clip " + (clipBounds != null ? clipBounds.toString() : " none"));
        }
        // Same area computation as in paint: the origin is rounded up and the size is one pixel
        // smaller, so the drawing cannot spill past the imageable area.
        int width = (int) pf.getImageableWidth() - 1;
        int height = (int) pf.getImageableHeight() - 1;
        Graphics2D g2 = (Graphics2D) g.create((int) Math.ceil(pf.getImageableX()),
                (int) Math.ceil(pf.getImageableY()), width, height);
        // The result of renderPage is not used here; the graphics copy is disposed because it was
        // created only for this page.
        renderPage(g2, width, height, pageIndex);
        g2.dispose();
        return Printable.PAGE_EXISTS;
    }

    /**
     * Order matters: each step draws and then narrows the space left for the next one. Rendering
     * hints are set on g2 first, so every g2.create() copy made by the helpers inherits them.
     */
    private int renderPage(Graphics2D g2, int width, int height, int pageIndex) {
        g2.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_GASP);
        g2.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
        g2.setColor(Color.BLACK);
        TischkarteValue.TischValue tval = value.tische[pageIndex];

        // drawMovement draws in the full page height and returns its band height. Moving the
        // origin down by one band and subtracting two bands leaves the frame between the top and
        // bottom copies, e.g. a 15-pixel band turns a height of 700 into 670 starting at y = 15.
        int movementHeight = drawMovement(g2, tval, width, height);
        g2.translate(0, movementHeight);
        height -= 2 * movementHeight;

        // The 2-pixel stroke is inset by one pixel so half of its width is not clipped at the
        // edges; the stroke is reset afterwards for the thin lines that follow.
        g2.setStroke(new BasicStroke(2));
        g2.drawRoundRect(1, 1, width - 2, height - 2, 50, 50);
        g2.setStroke(new BasicStroke());

        // Returns the rectangle left free inside the four seat names and their change
        // instructions.
        Rectangle2D r = drawPositions(g2, width, height, pageIndex);

        String tischnummer = tval.tischnummer;
        // drawEcknummern returns how far its corner numbers reach in from each edge, or 0 when
        // they are hidden. The same value bounds the left and top of r, and the right and bottom
        // are pulled in by the same amount, e.g. x = 40 and r.getX() = 30 give xDiff = 10 and a
        // width 20 smaller.
        double x = drawEcknummern(g2, width, height, tischnummer);
        double xDiff = Math.max(x - r.getX(), 0);
        double yDiff = Math.max(x - r.getY(), 0);
        r = new Rectangle2D.Double(r.getX() + xDiff, r.getY() + yDiff, r.getWidth() - 2 * xDiff, r.getHeight() - 2 * yDiff);

        // The exchange column appears only if the style allows it and this table has any
        // exchanges; the change columns depend on the style alone.
        boolean tauschspalte = style.tauschspalteAnzeigen && tval.tauschVorhanden;
        boolean wechselspalte = style.wechselspaltenAnzeigen;

        // Returns the distance from the top of the number's area to the bottom of the number
        // glyph, or 0 when no number is drawn.
        double nrHeight = drawTischnummer(g2, r, tischnummer, style.tabelleAnzeige);

        if (style.tabelleAnzeige != TabellenanzeigeMode.KEINE) {
            // Fifteen pixels of margin stay above and below the table, which is why 30 is
            // subtracted.
            double h = r.getHeight() - nrHeight - 30;
            double yOffset = 15;
            // When the table faces north, the number sits centred in the lower half of r, so its
            // top lies nrHeight above the bottom of r. The table therefore starts 15 below r's top
            // and ends 15 above the number. Otherwise the number is in the upper half and the
            // table starts 15 below the number's bottom.
            if (style.tabelleAnzeige != TabellenanzeigeMode.NORD) {
                yOffset += nrHeight;
            }
            r = new Rectangle2D.Double(r.getX(), r.getY() + yOffset, r.getWidth(), h);
            drawTabelle(g2, r, pageIndex, tauschspalte, wechselspalte);
        }
        // Always PAGE_EXISTS; the callers never check this value.
        return Printable.PAGE_EXISTS;
    }

    /**
     * Works out up to two instruction lines per seat, then draws each seat name centred along its
     * edge, rotated so it reads from that edge: north upside down, east and west sideways. The
     * instructions are placed between the name and the edge. Returns the rectangle left inside all
     * four edge texts.
     */
    private Rectangle2D drawPositions(Graphics2D g2, double width, double height, int pageIndex) {

        // The fallback instruction names where to look up the next move: the scheme when the
        // printed table has change columns, otherwise the guide card.
        String quelle = (style.tabelleAnzeige != TabellenanzeigeMode.KEINE && style.wechselspaltenAnzeigen) ?
                GuideCard.SCHEME() : GuideCard.GUIDE_CARD();
        TischkarteValue.TischValue tval = value.tische[pageIndex];
        String nordWechsel1;
        String suedWechsel1;
        String ostWechsel1;
        String westWechsel1;
        String nordWechsel2;
        String suedWechsel2;
        String ostWechsel2;
        String westWechsel2;
        // Pair tables get a seated-pair case or an independent instruction for NS and for EW;
        // individual tables get one instruction per seat. The second lines stay null except for a
        // seated pair with no fixed direction.
        if (tval instanceof TischkarteValue.PaarTischValue ptval) {
            // A positive sitzpaar marks a pair that stays at this table, so only the moving
            // opponents get a table change.
            if (ptval.sitzpaar > 0) {
                String laufpaarWechsel;
                if (ptval.laufpaarWechseltAnTisch != null) {
                    // The literal "BYE" as a target table means a bye next round; a null target
                    // falls back to the scheme or guide-card instruction.
                    if (ptval.laufpaarWechseltAnTisch.equals("BYE")) {
                        laufpaarWechsel = GuideCard.NEXT_ROUND_BYE();
                    } else {
                        if (ptval.laufpaarWechseltAls != null) {
                            laufpaarWechsel = GuideCard.NEXT_ROUND_CHANGE_TABLE_DIRECTION(ptval.laufpaarWechseltAnTisch, ptval.laufpaarWechseltAls);
                        } else {
                            laufpaarWechsel = GuideCard.NEXT_ROUND_CHANGE_TABLE(ptval.laufpaarWechseltAnTisch);
                        }
                    }
                } else {
                    laufpaarWechsel = GuideCard.NEXT_ROUND_CHANGE(quelle);
                }
                // When the seated pair has a fixed direction, its two seats say "stay" and the
                // other two seats get the moving pair's instruction.
                if (BridgeTerms.NORTH_SOUTH_ABBREVIATION().equals(ptval.sitzpaarAls)) {
                    nordWechsel1 = suedWechsel1 = GuideCard.NEXT_ROUND_STAY_DIRECTION(BridgeTerms.NORTH_SOUTH_ABBREVIATION());
                    westWechsel1 = ostWechsel1 = laufpaarWechsel;
                    westWechsel2 = ostWechsel2 = suedWechsel2 = nordWechsel2 = null;
                } else if (BridgeTerms.EAST_WEST_ABBREVIATION().equals(ptval.sitzpaarAls)) {
                    westWechsel1 = ostWechsel1 = GuideCard.NEXT_ROUND_STAY_DIRECTION(BridgeTerms.EAST_WEST_ABBREVIATION());
                    nordWechsel1 = suedWechsel1 = laufpaarWechsel;
                    westWechsel2 = ostWechsel2 = suedWechsel2 = nordWechsel2 = null;
                } else {
                    String s = BridgeTerms.PAIR() + " " + ptval.sitzpaar + " " + GuideCard.NEXT_ROUND_CHANGE(quelle);
                    westWechsel1 = ostWechsel1 = suedWechsel1 = nordWechsel1 = s;
                    String s1 = GuideCard.THE_OPPONENT_PAIR() + " " + laufpaarWechsel;
                    westWechsel2 = ostWechsel2 = suedWechsel2 = nordWechsel2 = s1;
                }
            } else {
                // No seated pair: NS and EW each resolve their own target with the same BYE,
                // table-and-direction, table-only or fallback order.
                if (ptval.nordSuedWechseltAnTisch != null) {
                    if (ptval.nordSuedWechseltAnTisch.equals("BYE")) {
                        nordWechsel1 = suedWechsel1 = GuideCard.NEXT_ROUND_BYE();
                    } else {
                        if (ptval.nordSuedWechseltAls != null) {
                            nordWechsel1 = suedWechsel1 = GuideCard.NEXT_ROUND_CHANGE_TABLE_DIRECTION(ptval.nordSuedWechseltAnTisch, ptval.nordSuedWechseltAls);
                        } else {
                            nordWechsel1 = suedWechsel1 = GuideCard.NEXT_ROUND_CHANGE_TABLE(ptval.nordSuedWechseltAnTisch);
                        }
                    }
                } else {
                    nordWechsel1 = suedWechsel1 = GuideCard.NEXT_ROUND_CHANGE(quelle);
                }
                if (ptval.ostWestWechseltAnTisch != null) {
                    if (ptval.ostWestWechseltAnTisch.equals("BYE")) {
                        westWechsel1 = ostWechsel1 = GuideCard.NEXT_ROUND_BYE();
                    } else {
                        if (ptval.ostWestWechseltAls != null) {
                            westWechsel1 = ostWechsel1 = GuideCard.NEXT_ROUND_CHANGE_TABLE_DIRECTION(ptval.ostWestWechseltAnTisch, ptval.ostWestWechseltAls);
                        } else {
                            westWechsel1 = ostWechsel1 = GuideCard.NEXT_ROUND_CHANGE_TABLE(ptval.ostWestWechseltAnTisch);
                        }
                    }
                } else {
                    westWechsel1 = ostWechsel1 = GuideCard.NEXT_ROUND_CHANGE(quelle);
                }
                westWechsel2 = ostWechsel2 = suedWechsel2 = nordWechsel2 = null;
            }
        } else {
            // Any table value that is not a pair table is cast to the individual type. Each of the
            // four seats is then resolved on its own.
            TischkarteValue.IndividualTischValue itval = (TischkarteValue.IndividualTischValue) tval;
            // "BYE".equals is used so a null target reaches the fallback branch instead of
            // throwing.
            if ("BYE".equals(itval.nordWechseltAnTisch)) {
                nordWechsel1 = GuideCard.NEXT_ROUND_BYE();
            } else {
                // A seat counts as staying only when its target is this table and its target
                // direction matches its own seat. The check uses the abbreviation, while the
                // instruction shows the full seat name.
                if (tval.tischnummer.equals(itval.nordWechseltAnTisch) && BridgeTerms.NORTH_ABBREVIATION().equals(itval.nordWechseltAls)) {
                    nordWechsel1 = GuideCard.NEXT_ROUND_STAY_DIRECTION(BridgeTerms.NORTH());
                } else {

                    if (itval.nordWechseltAnTisch != null) {
                        if (itval.nordWechseltAls != null) {
                            nordWechsel1 = GuideCard.NEXT_ROUND_CHANGE_TABLE_DIRECTION(itval.nordWechseltAnTisch,itval.nordWechseltAls);
                        } else {
                            nordWechsel1 = GuideCard.NEXT_ROUND_CHANGE_TABLE(itval.nordWechseltAnTisch);
                        }
                    } else {
                        nordWechsel1 = GuideCard.NEXT_ROUND_CHANGE(quelle);
                    }
                }
            }
            if ("BYE".equals(itval.suedWechseltAnTisch)) {
                suedWechsel1 = GuideCard.NEXT_ROUND_BYE();
            } else {
                if (tval.tischnummer.equals(itval.suedWechseltAnTisch) && BridgeTerms.SOUTH_ABBREVIATION().equals(itval.suedWechseltAls)) {
                    suedWechsel1 = GuideCard.NEXT_ROUND_STAY_DIRECTION(BridgeTerms.SOUTH());
                } else {
                    if (itval.suedWechseltAnTisch != null) {
                        if (itval.suedWechseltAls != null) {
                            suedWechsel1 = GuideCard.NEXT_ROUND_CHANGE_TABLE_DIRECTION(itval.suedWechseltAnTisch,itval.suedWechseltAls);
                        } else {
                            suedWechsel1 = GuideCard.NEXT_ROUND_CHANGE_TABLE(itval.suedWechseltAnTisch);
                        }
                    } else {
                        suedWechsel1 = GuideCard.NEXT_ROUND_CHANGE(quelle);
                    }
                }
            }
            if ("BYE".equals(itval.ostWechseltAnTisch)) {
                ostWechsel1 = GuideCard.NEXT_ROUND_BYE();
            } else {
                if (tval.tischnummer.equals(itval.ostWechseltAnTisch) && BridgeTerms.EAST_ABBREVIATION().equals(itval.ostWechseltAls)) {
                    ostWechsel1 = GuideCard.NEXT_ROUND_STAY_DIRECTION(BridgeTerms.EAST());
                } else {
                    if (itval.ostWechseltAnTisch != null) {
                        if (itval.ostWechseltAls != null) {
                            ostWechsel1 = GuideCard.NEXT_ROUND_CHANGE_TABLE_DIRECTION(itval.ostWechseltAnTisch,itval.ostWechseltAls);
                        } else {
                            ostWechsel1 = GuideCard.NEXT_ROUND_CHANGE_TABLE(itval.ostWechseltAnTisch);
                        }
                    } else {
                        ostWechsel1 = GuideCard.NEXT_ROUND_CHANGE(quelle);
                    }
                }
            }
            if ("BYE".equals(itval.westWechseltAnTisch)) {
                westWechsel1 = GuideCard.NEXT_ROUND_BYE();
            } else {
                if (tval.tischnummer.equals(itval.westWechseltAnTisch) && BridgeTerms.WEST_ABBREVIATION().equals(itval.westWechseltAls)) {
                    westWechsel1 = GuideCard.NEXT_ROUND_STAY_DIRECTION(BridgeTerms.WEST());
                } else {
                    if (itval.westWechseltAnTisch != null) {
                        if (itval.westWechseltAls != null) {
                            westWechsel1 = GuideCard.NEXT_ROUND_CHANGE_TABLE_DIRECTION(itval.westWechseltAnTisch,itval.westWechseltAls);
                        } else {
                            westWechsel1 = GuideCard.NEXT_ROUND_CHANGE_TABLE(itval.westWechseltAnTisch);
                        }
                    } else {
                        westWechsel1 = GuideCard.NEXT_ROUND_CHANGE(quelle);
                    }
                }
            }

            // Individual cards never have a second instruction line.
            nordWechsel2 = suedWechsel2 = ostWechsel2 = westWechsel2 = null;
        }

        Font wechselAnweisungFont = style.wechselanweisungFontInfo.getFont();
        Font positionFont = style.positionFontInfo.getFont();

        // The height of "T" in the instruction font is the unit for the line spacing and edge
        // margins below.
        double wah = Utilities.glyphBounds(g2, wechselAnweisungFont, "T").getHeight();
        double xOff;
        double yOff;
        if (style.wechselanweisungenAnzeigen) {
            // One instruction line needs 2 units of margin and two lines need 3.5, because each
            // extra line is shifted by 1.5 units; e.g. wah = 8 gives 16 or 28 pixels. xOff applies
            // to east and west, yOff to north and south.
            xOff = ((ostWechsel2 == null && westWechsel2 == null) ? 2 : 3.5) * wah;
            yOff = ((nordWechsel2 == null && suedWechsel2 == null) ? 2 : 3.5) * wah;
        } else {
            // Without instructions, only a third of the seat-name glyph height is kept free at
            // each edge.
            xOff = yOff = Utilities.glyphBounds(g2, positionFont, "T").getHeight() / 3;
        }
        // w and h start as the full size minus the far-edge margin; each edge's text height is
        // then subtracted.
        double w = width - xOff;
        double h = height - yOff;

        // Translating to (width, yOff) and rotating by π puts the upside-down baseline at y =
        // yOff. Positive y in gg then points toward the top edge, so the instruction lines move
        // outward.
        Graphics2D gg = (Graphics2D) g2.create();
        gg.translate(width, yOff);
        gg.rotate(Math.PI);
        // The free area begins below the north name plus half a unit of gap; subtracting y from h
        // also removes yOff.
        double y = yOff + drawPositionString(gg, positionFont, BridgeTerms.NORTH(), width) + 0.5 * wah;
        h -= y;
        if (style.wechselanweisungenAnzeigen) {
            gg.translate(0, 1.5 * wah);
            drawPositionString(gg, wechselAnweisungFont, nordWechsel1, width);
            if (nordWechsel2 != null) {
                gg.translate(0, 1.5 * wah);
                drawPositionString(gg, wechselAnweisungFont, nordWechsel2, width);
            }
        }

        gg = (Graphics2D) g2.create();
        // The south baseline lies yOff above the bottom edge; the instruction lines then move
        // downward toward that edge.
        gg.translate(0, height - yOff);
        h -= drawPositionString(gg, positionFont, BridgeTerms.SOUTH(), width) + 0.5 * wah;
        if (style.wechselanweisungenAnzeigen) {
            gg.translate(0, 1.5 * wah);
            drawPositionString(gg, wechselAnweisungFont, suedWechsel1, width);
            if (suedWechsel2 != null) {
                gg.translate(0, 1.5 * wah);
                drawPositionString(gg, wechselAnweisungFont, suedWechsel2, width);
            }
        }

        gg = (Graphics2D) g2.create();
        // After rotating by -π/2, gg's x-axis runs up the page and its y-axis runs right, toward
        // the east edge. Starting at the bottom with the full height centres the text along the
        // right edge.
        gg.translate(width - xOff, height);
        gg.rotate(-Math.PI / 2);
        w -= drawPositionString(gg, positionFont, BridgeTerms.EAST(), height) + 0.5 * wah;
        if (style.wechselanweisungenAnzeigen) {
            gg.translate(0, 1.5 * wah);
            drawPositionString(gg, wechselAnweisungFont, ostWechsel1, height);
            if (ostWechsel2 != null) {
                gg.translate(0, 1.5 * wah);
                drawPositionString(gg, wechselAnweisungFont, ostWechsel2, height);
            }
        }

        gg = (Graphics2D) g2.create();
        // After rotating by π/2, gg's x-axis runs down the page and its y-axis runs left, toward
        // the west edge.
        gg.translate(xOff, 0);
        gg.rotate(Math.PI / 2);
        // The free area starts to the right of the west margin, name and gap; w already had the
        // east part removed, and now loses this left part.
        double x = xOff + drawPositionString(gg, positionFont, BridgeTerms.WEST(), height) + 0.5 * wah;
        w -= x;
        if (style.wechselanweisungenAnzeigen) {
            gg.translate(0, 1.5 * wah);
            drawPositionString(gg, wechselAnweisungFont, westWechsel1, height);
            if (westWechsel2 != null) {
                gg.translate(0, 1.5 * wah);
                drawPositionString(gg, wechselAnweisungFont, westWechsel2, height);
            }
        }

        return new Rectangle2D.Double(x, y, w, h);
    }


    /**
     * Draws s centred within width on baseline 0 of the given, possibly rotated, graphics and
     * returns the height of its glyph bounds; callers use that to step inward.
     */
    private double drawPositionString(Graphics2D g2, Font f, String s, double width) {
        Rectangle2D bounds = Utilities.glyphBounds(g2, f, s);
        g2.setFont(f);
        g2.drawString(s, getDrawPosition(g2, f, s, width), 0);
        return bounds.getHeight();
    }

    /**
     * Centres by glyph bounds and subtracts the left bearing bounds.getX(). The cast applies to
     * the difference before the integer halving, e.g. width 200, text width 50 and x 2 give 150 /
     * 2 - 2 = 73.
     */
    private int getDrawPosition(Graphics2D g2, Font f, String s, double width) {
        Rectangle2D bounds = Utilities.glyphBounds(g2, f, s);
        return (int) (width - bounds.getWidth()) / 2 - (int) bounds.getX();
    }

    /**
     * Builds a single summary line and draws it twice, right-aligned to 7/8 of the width: once at
     * the bottom and once rotated by π at the top. It returns the band height that renderPage must
     * reserve; 0 when the line is switched off.
     */
    private int drawMovement(Graphics2D g2, TischkarteValue.TischValue tval, double width, double height) {
        if (!style.movementAnzeige) {
            return 0;
        }
        Font movementFont = style.movementFontInfo.getFont();

        // The section prefix is left out for an empty section; the session part only appears for a
        // positive session number.
        String movement = tval.abteilung.isEmpty() ? "" : Movements.SECTION() + " " + tval.abteilung + " - ";
        if (value.durchgang > 0) {
            movement += Movements.SESSION() + " " + value.durchgang + "/" + value.anzahlDurchgaenge + " - ";
        }
        movement += tval.movement + ", " + tval.anzahl + ", ";
        // A boards-per-round value of 0 prints only the round count.
        movement += (tval.boardsProRunde == 0) ? (tval.rundenzahl + " " + Movements.ROUNDS()) : GuideCard.ROUNDS_A_X_BOARDS(tval.rundenzahl, tval.boardsProRunde);

        Rectangle2D r = Utilities.glyphBounds(g2, movementFont, movement);
        Graphics2D gg = (Graphics2D) g2.create();
        gg.setFont(movementFont);
        // With this baseline the glyph bounds end exactly at height; rotating by π about (width,
        // height) mirrors the same placement to the top edge.
        gg.drawString(movement, (int) (7 * width / 8 - r.getWidth()), (int) (height - r.getHeight() - r.getY()));
        gg.translate(width, height);
        gg.rotate(Math.PI);
        gg.drawString(movement, (int) (7 * width / 8 - r.getWidth()), (int) (height - r.getHeight() - r.getY()));
        // The band is 1.3 times the text height plus 2 pixels, which leaves a gap between the text
        // and the frame.
        return (int) (1.3 * r.getHeight()) + 2;
    }

    /**
     * Draws the table number as large as its font allows, shrunk only when it does not fit, and
     * centred in its area. With a table shown, the area is the upper half of r, or the lower half
     * when the table faces north. Returns the distance from that area's top to the bottom of the
     * number glyph.
     */
    private double drawTischnummer(Graphics2D g2, Rectangle2D r, String tischnummer, TabellenanzeigeMode tabellenMode) {
        if (!style.tischnummerAnzeige) {
            return 0;
        }
        Font tischnummerFont = style.tischnummerFontInfo.getFont();
        Rectangle2D nr = Utilities.glyphBounds(g2, tischnummerFont, tischnummer);
        if (tabellenMode != TabellenanzeigeMode.KEINE) {
            double h = r.getHeight() / 2;
            double y = r.getY();
            if (tabellenMode == TabellenanzeigeMode.NORD) {
                y += h;
            }
            r = new Rectangle2D.Double(r.getX(), y, r.getWidth(), h);
        }
        // The scale never exceeds 1: the font size is an upper limit, and the smaller of the two
        // fit ratios keeps the aspect.
        double scalex = (nr.getWidth() > r.getWidth()) ? r.getWidth() / nr.getWidth() : 1.0;
        double scaley = (nr.getHeight() > r.getHeight()) ? r.getHeight() / nr.getHeight() : 1.0;
        double scale = Math.min(scalex, scaley);
        // offsetY centres the glyph bounds vertically, e.g. area height 200, glyph height 100 and
        // bounds y -100 at scale 1 give a baseline at 150 and a glyph from 50 to 150.
        double offsetY = (r.getHeight() - scale * nr.getHeight()) / 2 - scale * nr.getY();
        Graphics2D gg = (Graphics2D) g2.create();
        gg.translate(r.getX(), r.getY() + offsetY);
        gg.scale(scale, scale);
        // The width is divided by the scale because gg is already scaled; the position is computed
        // without the dot, so a dotted number keeps its digit centred.
        int drawPosition = getDrawPosition(gg, tischnummerFont, tischnummer, r.getWidth() / scale);
        gg.setFont(tischnummerFont);
        // a trailing dot tells 6 and 9 apart, as long as it still fits
        if ("6".equals(tischnummer) || "9".equals(tischnummer)) {
            // The dot is kept only if the wider string still ends inside the unscaled width.
            String tischnummerModif = tischnummer + ".";
            double width = Utilities.glyphBounds(gg, tischnummerFont, tischnummerModif).getWidth();
            if (drawPosition + width <= r.getWidth() / scale) {
                tischnummer = tischnummerModif;
            }
        }
        gg.drawString(tischnummer, drawPosition, 0);
        // Glyph bottom relative to the area's top, e.g. 150 in the example above.
        return offsetY + scale * (nr.getHeight() + nr.getY());
    }

    /**
     * Writes the table number diagonally across each of the four corners and returns how far those
     * numbers reach into the card along each axis, or 0 when they are off.
     */
    private double drawEcknummern(Graphics2D g2, double width, double height, String tischnummer) {
        if (!style.ecknummernAnzeige) {
            return 0;
        }
        Font ecknummerFont = style.ecknummerFontInfo.getFont();
        // Sizing by the prototype "44" gives every table the same corner box, whatever its number
        // of digits.
        Rectangle2D proto = Utilities.glyphBounds(g2, ecknummerFont, "44");
        // p is the horizontal or vertical extent of the prototype's width laid at 45 degrees, e.g.
        // a width of 30 gives about 21.2.
        double p = proto.getWidth() * Math.sqrt(2) / 2;
        // offset is the part of the prototype's glyph box below its baseline; each copy shifts its
        // baseline by it after rotating.
        double offset = proto.getHeight() + proto.getY();
        // The position is taken before a dot is appended to 6 or 9, so the dot sticks out past the
        // centred digit; here the dot is always added.
        int drawPosition = getDrawPosition(g2, ecknummerFont, tischnummer, proto.getWidth());
        if ("6".equals(tischnummer) || "9".equals(tischnummer)) {
            tischnummer += ".";
        }
        Graphics2D gg = (Graphics2D) g2.create();
        // Each corner translates to a point p away from the corner along one edge and rotates by
        // an odd multiple of π/4, so the number lies across that corner.
        gg.translate(p, 0);
        gg.rotate(3 * Math.PI / 4);
        gg.translate(0, offset);
        gg.setFont(ecknummerFont);
        gg.drawString(tischnummer, drawPosition, 0);

        gg = (Graphics2D) g2.create();
        gg.translate(width - p, height);
        gg.rotate(-Math.PI / 4);
        gg.translate(0, offset);
        gg.setFont(ecknummerFont);
        gg.drawString(tischnummer, drawPosition, 0);

        gg = (Graphics2D) g2.create();
        gg.translate(width, p);
        gg.rotate(-3 * Math.PI / 4);
        gg.translate(0, offset);
        gg.setFont(ecknummerFont);
        gg.drawString(tischnummer, drawPosition, 0);

        gg = (Graphics2D) g2.create();
        gg.translate(0, height - p);
        gg.rotate(Math.PI / 4);
        gg.translate(0, offset);
        gg.setFont(ecknummerFont);
        gg.drawString(tischnummer, drawPosition, 0);
        // The inset renderPage uses for the inner rectangle, e.g. prototype width 30 and height 20
        // give about 0.707 * 35 ≈ 24.7.
        return Math.sqrt(2) / 2 * (proto.getHeight() + proto.getWidth() / 2);
    }

    /**
     * Builds the round table for this page and paints it scaled into r, turned to face the edge
     * set by the style. Swing components are built and painted on the event dispatch thread:
     * directly when already on it, otherwise through invokeAndWait, which blocks until painting
     * ends and would fail if called from the dispatch thread itself.
     */
    private void drawTabelle(final Graphics2D g2, final Rectangle2D r, final int pageIndex,
                             final boolean tauschspalte, final boolean wechselspalte) {
        Runnable runnable = new Runnable() {
            public void run() {
                TischkarteValue.TischValue tval = value.tische[pageIndex];
                TischkarteValueTable t = (tval instanceof TischkarteValue.PaarTischValue) ?
                        new PaarTischkarteValueTable((TischkarteValue.PaarTischValue) tval, tauschspalte, wechselspalte, style) :
                        new IndividualTischkarteValueTable((TischkarteValue.IndividualTischValue) tval, tauschspalte, wechselspalte, style);
                // The extra change-header band is drawn above the table at negative y, so it is
                // added to the height that must fit.
                Dimension dim = t.getSize();
                int wechselRowHeight = t.getWechselRowHeight();
                dim.height += wechselRowHeight;


                double scalex, scaley;
                // For north and south the table is upright or flipped, so its width fits r's
                // width. For west and east it is turned by a quarter, so its width must fit r's
                // height and its height r's width.
                if (style.tabelleAnzeige == TabellenanzeigeMode.NORD || style.tabelleAnzeige == TabellenanzeigeMode.SUED) {
                    scalex = (dim.width > r.getWidth()) ? r.getWidth() / dim.width : 1.0;
                    scaley = (dim.height > r.getHeight()) ? r.getHeight() / dim.height : 1.0;
                } else {
                    scalex = (dim.width > r.getHeight()) ? r.getHeight() / dim.width : 1.0;
                    scaley = (dim.height > r.getWidth()) ? r.getWidth() / dim.height : 1.0;

                }
                double scale = Math.min(scalex, scaley);
                Graphics2D gg = (Graphics2D) g2.create();
                gg.translate(r.getX(), r.getY());
                // North and west are turned by π about r's far corner, so the table reads from the
                // opposite side.
                if (style.tabelleAnzeige == TabellenanzeigeMode.NORD || style.tabelleAnzeige == TabellenanzeigeMode.WEST) {
                    gg.translate(r.getWidth(), r.getHeight());
                    gg.rotate(Math.PI);
                }
                if (style.tabelleAnzeige == TabellenanzeigeMode.WEST || style.tabelleAnzeige == TabellenanzeigeMode.OST) {
                    // After the -π/2 rotation the table's x-axis points up the page, so drawing
                    // starts at the bottom, offsetY = (r.getHeight() + scaled width) / 2. The band
                    // above the table lies to its left, hence wechselRowHeight in offsetX.
                    double offsetX = (r.getWidth() - scale * dim.height) / 2 + wechselRowHeight;
                    double offsetY = (r.getHeight() + scale * dim.width) / 2;
                    gg.translate(offsetX, offsetY);
                    gg.rotate(-Math.PI / 2);
                } else {
                    double offsetX = (r.getWidth() - scale * dim.width) / 2;
                    // The table is centred in r and moved down by the band height so the change
                    // header drawn above it stays inside r.
                    double offsetY = (r.getHeight() - scale * dim.height) / 2 + wechselRowHeight;
                    gg.translate(offsetX, offsetY);
                }
                gg.scale(scale, scale);
                t.paint(gg);
            }
        };
        if (SwingUtilities.isEventDispatchThread()) {
            runnable.run();
        } else {
            try {
                SwingUtilities.invokeAndWait(runnable);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }

    }

    /**
     * Common base of the pair and individual round tables; getWechselRowHeight gives the height of
     * the change-header band drawn above the table, 0 when there are no change columns.
     */
    private static abstract class TischkarteValueTable extends EnhancedTable {

        TischkarteValueTable(TableModel tableModel) {
            super(tableModel);
        }

        public abstract int getWechselRowHeight();


    }

    /**
     * Round table for pair tables: columns for round, NS pair, EW pair, boards, an optional
     * exchange column and optional NS and EW change columns.
     */
    static class PaarTischkarteValueTable extends TischkarteValueTable {

        Font headerFont;
        Font font;
        Font paarnummernFont;
        /**
         * Right padding that makes entries ending in NS and in EW equally wide; only the one for
         * the narrower abbreviation is non-zero.
         */
        int nsExtra;
        int owExtra;
        /**
         * View index of the NS change column: 5 with the exchange column, 4 without, -1 with no
         * change columns; EW is the next column.
         */
        int wechselNSCol;
        int wechselOWCol;
        FontMetrics fm;

        PaarTischkarteValueTable(TischkarteValue.PaarTischValue tval,
                                 boolean tauschspalte, boolean wechselspalte, TischkarteStyle style) {
            super(new TischkarteValueTableModel(tval, tauschspalte, wechselspalte));
            setUI(new BasicTableUI());
            setOpaque(false);
            setGridColor(Color.BLACK);
            // kontrastwert is used for all three RGB components, giving a grey for the odd rows.
            setAlternateRowColor(new Color(style.kontrastwert, style.kontrastwert, style.kontrastwert));

            font = style.fontInfo.getFont();
            headerFont = style.spaltenueberschriftFontInfo.getFont();
            paarnummernFont = style.paarnummerFontInfo.getFont();
            fm = style.fontInfo.getFontMetrics();
            int nsWidth = fm.stringWidth(BridgeTerms.NORTH_SOUTH_ABBREVIATION());
            int owWidth = fm.stringWidth(BridgeTerms.EAST_WEST_ABBREVIATION());
            if (nsWidth > owWidth) {
                owExtra = nsWidth - owWidth;
            } else {
                nsExtra = owWidth - nsWidth;
            }
            wechselNSCol = wechselspalte ? (tauschspalte ? 5 : 4) : -1;
            wechselOWCol = wechselspalte ? wechselNSCol + 1 : -1;
            setDefaultRenderer(Object.class, new DefaultTableCellRenderer() {
                @Override
                public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
                    // Selection and focus are forced off so no cell is highlighted on the card;
                    // the header row and the pair-number columns get their own fonts.
                    JLabel c = (JLabel) super.getTableCellRendererComponent(table, value, false, false, row, column);
                    Font f = (row == 0) ? headerFont : ((column == 1 || column == 2) ? paarnummernFont : PaarTischkarteValueTable.this.font);
                    c.setFont(f);
                    int links = 0, rechts = 0;
                    // Cells in columns 4 and up whose text ends with NS or EW get extra right
                    // padding, so the table numbers before the abbreviation line up.
                    if (column >= 4) {
                        if (Utilities.toStringHandleNull(value).endsWith(BridgeTerms.NORTH_SOUTH_ABBREVIATION())) {
                            rechts = nsExtra;
                        } else if (Utilities.toStringHandleNull(value).endsWith(BridgeTerms.EAST_WEST_ABBREVIATION())) {
                            rechts = owExtra;
                        }

                    } else if (column == 3) {
                        String[] s = Utilities.toStringHandleNull(value).split("-");
                        if (s.length == 2) {
                            links = fm.stringWidth(s[1]) - fm.stringWidth(s[0]);
                            if (links < 0) {
                                rechts = -links;
                                links = 0;
                            }
                        }
                    }
                    // Every cell also gets half the font size as padding on both sides.
                    c.setBorder(BorderFactory.createEmptyBorder(0, f.getSize() / 2 + links, 0, f.getSize() / 2 + rechts));
                    // Round numbers are right-aligned below the header; every other cell is
                    // centred.
                    c.setHorizontalAlignment(row > 0 && column == 0 ? SwingConstants.RIGHT : SwingConstants.CENTER);
                    c.setOpaque(false);
                    return c;
                }

            });
            setMinimumScrollableHeight(0);
            setMinRowHeight(10);
            setBorder(BorderFactory.createLineBorder(Color.BLACK));
            // The table is never placed in a container, so no layout manager sizes it; it is sized
            // to its preferred size here and laid out, so drawTabelle can read getSize.
            adaptTable();
            setSize(getPreferredSize());
            adaptTable();
            doLayout();
        }

        public int getWechselRowHeight() {
            // The change column is never index 0, so a positive test is true exactly when change
            // columns exist; the band is as tall as the header row.
            return wechselNSCol > 0 ? getRowHeight(0) : 0;
        }

        /**
         * As the table is not opaque, row stripes are filled by hand first: white for even rows,
         * including header row 0, and the alternate colour for odd ones.
         */
        public void paint(Graphics g) {
            int y = 0;
            int w = getWidth();
            for (int i = 0; i < getRowCount(); i++) {
                g.setColor((i % 2 == 0) ? Color.WHITE : getAlternateRowColor());
                int h = getRowHeight(i);
                g.fillRect(0, y - 1, w - 1, h);
                y += h;
            }
            super.paint(g);
            Graphics2D g2 = (Graphics2D) g;
            int wechselRowHeight = getWechselRowHeight();
            if (wechselRowHeight > 0) {
                // off is the left edge of the change columns, which are the last columns of the
                // table.
                int off = getWidth() - getColumnModel().getColumn(wechselNSCol).getWidth() - getColumnModel().getColumn(wechselOWCol).getWidth() - 1;
                int width = getWidth() - off - 1;
                // The change header is drawn in the band above the table, at negative y, which
                // drawTabelle reserved by moving the table down.
                g2.draw(new Rectangle2D.Double(off, -wechselRowHeight, width, wechselRowHeight));
                Rectangle2D r = Utilities.glyphBounds(g2, headerFont, Terms.CHANGE());
                int offX = off + (int) (width - r.getWidth()) / 2 - (int) r.getX();
                // Centres the glyph vertically in the band from -wechselRowHeight to 0, e.g. band
                // 20 and glyph height 10 put the glyph from -15 to -5.
                int offY = -(wechselRowHeight - (int) r.getHeight()) / 2 - (int) r.getHeight() - (int) r.getY();
                g2.setFont(headerFont);
                g2.drawString(Terms.CHANGE(), offX, offY);
                int height = getRowHeight(getRowCount() - 1);
                g2.setColor(Color.WHITE);
                // Blanks the change cells of the last row; the fill reaches past the right and
                // bottom edges so their grid lines and border are covered too.
                g2.fill(new Rectangle2D.Double(off + 0.5, getHeight() - height - 0.5, getWidth() - off + 1.5, height + 2.5));
            }
        }

        /**
         * Row 0 is the header and rows 1 to n the rounds. The logical columns are round, NS, EW,
         * boards, exchange, NS change and EW change, and the exchange column is skipped when it is
         * off.
         */
        private static class TischkarteValueTableModel extends AbstractTableModel {

            TischkarteValue.PaarTischValue tval;
            boolean tauschspalte;
            boolean wechselspalte;

            TischkarteValueTableModel(TischkarteValue.PaarTischValue tval, boolean tauschspalte, boolean wechselspalte) {
                this.tval = tval;
                this.tauschspalte = tauschspalte;
                this.wechselspalte = wechselspalte;
            }

            @Override
            public int getColumnCount() {
                return (wechselspalte ? 6 : 4) + (tauschspalte ? 1 : 0);
            }

            @Override
            public int getRowCount() {
                return tval.runden.length + 1;
            }

            @Override
            public Object getValueAt(int rowIndex, int columnIndex) {
                // Without the exchange column, view indices above 3 are shifted by one, so view 4
                // reads NS change and view 5 EW change.
                if (columnIndex > 3 && tauschspalte == false) {
                    columnIndex++;
                }
                if (rowIndex == 0) {
                    switch (columnIndex) {
                        case 0:
                            // The round header is the upper-cased first letter of the localised
                            // word, so that term must not be empty.
                            return Movements.ROUND().substring(0, 1).toUpperCase();
                        case 1:
                            return BridgeTerms.NORTH_SOUTH_ABBREVIATION();
                        case 2:
                            return BridgeTerms.EAST_WEST_ABBREVIATION();
                        case 3:
                            return Movements.BOARDS();
                        case 4:
                            return GuideCard.SHARE();
                        case 5:
                            return BridgeTerms.NORTH_SOUTH_ABBREVIATION();
                        default:
                            return BridgeTerms.EAST_WEST_ABBREVIATION();
                    }
                }
                TischkarteValue.PaarRundenValue rval = tval.runden[rowIndex - 1];
                // A missing round shows its number from the row index and "---" in every other
                // column.
                if (rval == null) {
                    switch (columnIndex) {
                        case 0:
                            return Integer.toString(rowIndex);
                        default:
                            return "---";
                    }
                }

                switch (columnIndex) {
                    case 0:
                        return rval.runde;
                    case 1:
                        return rval.nordSued;
                    case 2:
                        return rval.ostWest;
                    case 3:
                        return rval.boardsAb + " - " + rval.boardsBis;
                    case 4:
                        return Utilities.concatWithDelimiter(rval.tausch, ", ");
                    case 5:
                        // A change target is shown with its direction. Without one, the final
                        // round shows "---" and any earlier round "BYE".
                        return (rval.nordSuedWechseltAnTisch != null) ?
                                rval.nordSuedWechseltAnTisch + " " + rval.nordSuedWechseltAls :
                                (rowIndex == tval.runden.length) ? "---" : "BYE";
                    default:
                        return (rval.ostWestWechseltAnTisch != null) ?
                                rval.ostWestWechseltAnTisch + " " + rval.ostWestWechseltAls :
                                (rowIndex == tval.runden.length) ? "---" : "BYE";
                }
            }
        }
    }

    /**
     * Round table for individual tables: round, the four players N S E W, boards, an optional
     * exchange column and optional change columns for each of the four seats.
     */
    static class IndividualTischkarteValueTable extends TischkarteValueTable {

        Font headerFont;
        Font font;
        Font paarnummernFont;
        /**
         * Right padding that widens each direction abbreviation to the widest one, e.g. widths 8,
         * 7, 9 and 12 give 4, 5, 3 and 0.
         */
        int nExtra, sExtra, oExtra, wExtra;
        /**
         * View index of the north change column: 7 with the exchange column, 6 without, -1 with no
         * change columns; south, east and west follow it.
         */
        int wechselNCol, wechselSCol, wechselOCol, wechselWCol;
        FontMetrics fm;

        IndividualTischkarteValueTable(TischkarteValue.IndividualTischValue tval,
                                       boolean tauschspalte, boolean wechselspalte, TischkarteStyle style) {
            super(new IndividualTischkarteValueTableModel(tval, tauschspalte, wechselspalte));
            setUI(new BasicTableUI());
            setOpaque(false);
            setGridColor(Color.BLACK);
            setAlternateRowColor(new Color(style.kontrastwert, style.kontrastwert, style.kontrastwert));

            font = style.fontInfo.getFont();
            headerFont = style.spaltenueberschriftFontInfo.getFont();
            paarnummernFont = style.paarnummerFontInfo.getFont();
            fm = style.fontInfo.getFontMetrics();
            nExtra = fm.stringWidth(BridgeTerms.NORTH_ABBREVIATION());
            sExtra = fm.stringWidth(BridgeTerms.SOUTH_ABBREVIATION());
            oExtra = fm.stringWidth(BridgeTerms.EAST_ABBREVIATION());
            wExtra = fm.stringWidth(BridgeTerms.WEST_ABBREVIATION());
            int max = Math.max(nExtra, Math.max(sExtra, Math.max(oExtra, wExtra)));
            nExtra = max - nExtra;
            sExtra = max - sExtra;
            oExtra = max - oExtra;
            wExtra = max - wExtra;
            wechselNCol = wechselspalte ? (tauschspalte ? 7 : 6) : -1;
            wechselSCol = wechselspalte ? wechselNCol + 1 : -1;
            wechselOCol = wechselspalte ? wechselSCol + 1 : -1;
            wechselWCol = wechselspalte ? wechselOCol + 1 : -1;

            setDefaultRenderer(Object.class, new DefaultTableCellRenderer() {
                @Override
                public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
                    JLabel c = (JLabel) super.getTableCellRendererComponent(table, value, false, false, row, column);
                    // Columns 1 to 4 hold player numbers and use the pair-number font.
                    Font f = (row == 0) ? headerFont : ((column >= 1 && column <= 4) ? paarnummernFont : IndividualTischkarteValueTable.this.font);
                    c.setFont(f);
                    int links = 0, rechts = 0;
                    // Columns 6 and up are padded by the first matching direction suffix, checked
                    // in the order N, S, E, W.
                    if (column >= 6) {
                        String v = Utilities.toStringHandleNull(value);
                        if (v.endsWith(BridgeTerms.NORTH_ABBREVIATION())) {
                            rechts = nExtra;
                        } else if (v.endsWith(BridgeTerms.SOUTH_ABBREVIATION())) {
                            rechts = sExtra;
                        } else if (v.endsWith(BridgeTerms.EAST_ABBREVIATION())) {
                            rechts = oExtra;
                        } else if (v.endsWith(BridgeTerms.WEST_ABBREVIATION())) {
                            rechts = wExtra;
                        }
                    } else if (column == 5) {
                        String[] s = Utilities.toStringHandleNull(value).split("-");
                        if (s.length == 2) {
                            links = fm.stringWidth(s[1]) - fm.stringWidth(s[0]);
                            if (links < 0) {
                                rechts = -links;
                                links = 0;
                            }
                        }
                    }
                    c.setBorder(BorderFactory.createEmptyBorder(0, f.getSize() / 2 + links, 0, f.getSize() / 2 + rechts));
                    c.setHorizontalAlignment(row > 0 && column == 0 ? SwingConstants.RIGHT : SwingConstants.CENTER);
                    c.setOpaque(false);
                    return c;
                }

            });
            setMinimumScrollableHeight(0);
            setMinRowHeight(10);
            setBorder(BorderFactory.createLineBorder(Color.BLACK));
            adaptTable();
            setSize(getPreferredSize());
            adaptTable();
            doLayout();
        }

        public int getWechselRowHeight() {
            // The north change column is never index 0, so this is non-zero exactly when change
            // columns exist.
            return wechselNCol > 0 ? getRowHeight(0) : 0;
        }

        public void paint(Graphics g) {
            int y = 0;
            int w = getWidth();
            for (int i = 0; i < getRowCount(); i++) {
                g.setColor((i % 2 == 0) ? Color.WHITE : getAlternateRowColor());
                int h = getRowHeight(i);
                g.fillRect(0, y - 1, w - 1, h);
                y += h;
            }
            super.paint(g);
            Graphics2D g2 = (Graphics2D) g;
            int wechselRowHeight = getWechselRowHeight();
            if (wechselRowHeight > 0) {
                // The change header spans the four seat change columns at the right end of the
                // table.
                int off = getWidth() - getColumnModel().getColumn(wechselNCol).getWidth() - getColumnModel().getColumn(wechselSCol).getWidth() - getColumnModel().getColumn(wechselOCol).getWidth() - getColumnModel().getColumn(wechselWCol).getWidth() - 1;
                int width = getWidth() - off - 1;
                g2.draw(new Rectangle2D.Double(off, -wechselRowHeight, width, wechselRowHeight));
                Rectangle2D r = Utilities.glyphBounds(g2, headerFont, Terms.CHANGE());
                int offX = off + (int) (width - r.getWidth()) / 2 - (int) r.getX();
                int offY = -(wechselRowHeight - (int) r.getHeight()) / 2 - (int) r.getHeight() - (int) r.getY();
                g2.setFont(headerFont);
                g2.drawString(Terms.CHANGE(), offX, offY);
                int height = getRowHeight(getRowCount() - 1);
                g2.setColor(Color.WHITE);
                // Blanks the last row's change cells, as in the pair table.
                g2.fill(new Rectangle2D.Double(off + 0.5, getHeight() - height - 0.5, getWidth() - off + 1.5, height + 2.5));
            }
        }

        /**
         * Row 0 is the header and rows 1 to n the rounds. The logical columns are round, N, S, E,
         * W, boards, exchange, and one change column per seat.
         */
        private static class IndividualTischkarteValueTableModel extends AbstractTableModel {

            TischkarteValue.IndividualTischValue tval;
            boolean tauschspalte;
            boolean wechselspalte;

            IndividualTischkarteValueTableModel(TischkarteValue.IndividualTischValue tval, boolean tauschspalte, boolean wechselspalte) {
                this.tval = tval;
                this.tauschspalte = tauschspalte;
                this.wechselspalte = wechselspalte;
            }

            @Override
            public int getColumnCount() {
                return (wechselspalte ? 10 : 6) + (tauschspalte ? 1 : 0);
            }

            @Override
            public int getRowCount() {
                return tval.runden.length + 1;
            }

            @Override
            public Object getValueAt(int rowIndex, int columnIndex) {
                // Without the exchange column, view indices above 5 are shifted by one so they
                // skip the logical exchange column.
                if (columnIndex > 5 && tauschspalte == false) {
                    columnIndex++;
                }
                if (rowIndex == 0) {
                    switch (columnIndex) {
                        case 0:
                            return Movements.ROUND().substring(0, 1).toUpperCase();
                        case 1:
                            return BridgeTerms.NORTH_ABBREVIATION();
                        case 2:
                            return BridgeTerms.SOUTH_ABBREVIATION();
                        case 3:
                            return BridgeTerms.EAST_ABBREVIATION();
                        case 4:
                            return BridgeTerms.WEST_ABBREVIATION();
                        case 5:
                            return Movements.BOARDS();
                        case 6:
                            return GuideCard.SHARE();
                        case 7:
                            return BridgeTerms.NORTH_ABBREVIATION();
                        case 8:
                            return BridgeTerms.SOUTH_ABBREVIATION();
                        case 9:
                            return BridgeTerms.EAST_ABBREVIATION();
                        default:
                            return BridgeTerms.WEST_ABBREVIATION();
                    }
                }
                TischkarteValue.IndividualRundenValue rval = tval.runden[rowIndex - 1];
                // A missing round shows only its number, with "---" in every other column.
                if (rval == null) {
                    switch (columnIndex) {
                        case 0:
                            return Integer.toString(rowIndex);
                        default:
                            return "---";
                    }
                }

                switch (columnIndex) {
                    case 0:
                        return rval.runde;
                    case 1:
                        return rval.nord;
                    case 2:
                        return rval.sued;
                    case 3:
                        return rval.ost;
                    case 4:
                        return rval.west;
                    case 5:
                        return rval.boardsAb + " - " + rval.boardsBis;
                    case 6:
                        return Utilities.concatWithDelimiter(rval.tausch, ", ");
                    case 7:
                        // Each seat's change cell shows target table and direction; with no
                        // target, the last round shows "---" and earlier rounds "BYE".
                        return (rval.nordWechseltAnTisch != null) ?
                                rval.nordWechseltAnTisch + " " + rval.nordWechseltAls :
                                (rowIndex == tval.runden.length) ? "---" : "BYE";
                    case 8:
                        return (rval.suedWechseltAnTisch != null) ?
                                rval.suedWechseltAnTisch + " " + rval.suedWechseltAls :
                                (rowIndex == tval.runden.length) ? "---" : "BYE";
                    case 9:
                        return (rval.ostWechseltAnTisch != null) ?
                                rval.ostWechseltAnTisch + " " + rval.ostWechseltAls :
                                (rowIndex == tval.runden.length) ? "---" : "BYE";
                    default:
                        return (rval.westWechseltAnTisch != null) ?
                                rval.westWechseltAnTisch + " " + rval.westWechseltAls :
                                (rowIndex == tval.runden.length) ? "---" : "BYE";
                }
            }
        }
    }
}

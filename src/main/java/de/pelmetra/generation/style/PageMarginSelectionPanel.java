/*
 * Lets the user edit a PageMargin in millimetres through four integer spinners, arranged like the
 * sides of a page around an empty centre. The constructor and setMargin multiply each PageMargin
 * value by 10 and round it. getMargin divides by 10 and builds a new PageMargin, so 2.54 is shown
 * as 25 and comes back as 2.5.
 */
package de.pelmetra.generation.style;

import de.pelmetra.util.PageMargin;
import de.pelmetra.util.swing.IntSpinner;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JPanel;

public class PageMarginSelectionPanel extends JPanel {

  private IntSpinner left;
  private IntSpinner top;
  private IntSpinner right;
  private IntSpinner bottom;

  public PageMarginSelectionPanel(PageMargin margin) {
    // Each spinner is bounded to 5 to 99 millimetres.
    left = new IntSpinner(millimeter(margin.left()), 5, 99);
    top = new IntSpinner(millimeter(margin.top()), 5, 99);
    right = new IntSpinner(millimeter(margin.right()), 5, 99);
    bottom = new IntSpinner(millimeter(margin.bottom()), 5, 99);
    setLayout(new BorderLayout());
    JPanel topPanel = new JPanel(new FlowLayout());
    topPanel.add(top);
    add(topPanel, BorderLayout.NORTH);
    JPanel leftPanel = new JPanel(new FlowLayout());
    leftPanel.add(left);
    add(leftPanel, BorderLayout.WEST);
    JPanel rightPanel = new JPanel(new FlowLayout());
    rightPanel.add(right);
    add(rightPanel, BorderLayout.EAST);
    // The centre strut is as wide as the top panel's preferred width, which holds the left and
    // right spinners that far apart.
    add(Box.createHorizontalStrut(topPanel.getPreferredSize().width), BorderLayout.CENTER);
    JPanel bottomPanel = new JPanel(new FlowLayout());
    bottomPanel.add(bottom);
    add(bottomPanel, BorderLayout.SOUTH);
    setBorder(BorderFactory.createEtchedBorder());
  }

  public PageMargin getMargin() {
    return new PageMargin(centimeter(left.value()), centimeter(top.value()), centimeter(right.value()),
        centimeter(bottom.value()));
  }

  public void setMargin(PageMargin margin) {
    left.setValue(millimeter(margin.left()));
    top.setValue(millimeter(margin.top()));
    right.setValue(millimeter(margin.right()));
    bottom.setValue(millimeter(margin.bottom()));
  }

  /**
   * Math.round returns a long, hence the cast; for example 1.75 gives 17.5, which rounds to 18.
   */
  private int millimeter(double centimeter) {
    return (int) Math.round(10.0 * centimeter);
  }

  private double centimeter(int millimeter) {
    return millimeter / 10.0;
  }

}

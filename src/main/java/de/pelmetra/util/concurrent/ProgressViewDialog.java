/*
 * A Swing dialog that implements ProgressView with a main text, a detail text and a progress bar.
 * The bar starts indeterminate and becomes determinate once setBounds supplies a range. Each
 * change to bounds or texts, and each time the dialog is shown, repacks it and recenters it over
 * its owner. A cancel button exists only when the dialog is interruptable; both it and the
 * window's close button go through userInterrupt, which disposes the dialog only in that case. The
 * reported preferred width never drops below the widest seen so far, so shorter texts don't make
 * the window narrower.
 */
package de.pelmetra.util.concurrent;

import de.pelmetra.util.i18n.Basic;
import de.pelmetra.util.i18n.Util;
import de.pelmetra.util.swing.ButtonPanel;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

public class ProgressViewDialog extends JDialog implements ProgressView {
	
	private JLabel mainLabel;
	private JLabel detailLabel;
	private JProgressBar progressBar;
	private JButton quitButton;
	/**
	 * Fixed at construction; decides both whether init adds a cancel button and whether
	 * userInterrupt closes the dialog.
	 */
	private final boolean interruptable;
	/**
	 * Largest preferred width reported so far; starts at zero and only grows, through
	 * getPreferredSize.
	 */
	private int minWidth;
	
	public ProgressViewDialog(final Frame owner) {
		this(owner,false);
	}
	
	public ProgressViewDialog(final Frame owner, final String title) {
		this(owner,false,title);
	}
	
	public ProgressViewDialog(final Frame owner, final boolean interruptable) {
		// Without an explicit title, a localized default title is used.
		this(owner,interruptable,Util.PLEASE_BE_PATIENT());
	}
	
	public ProgressViewDialog(final Frame owner, final boolean interruptable, final String title) {
		super(owner);
		// Must be assigned before init runs, because init reads it to decide on the cancel button.
		this.interruptable = interruptable;
		setTitle(title);
		init();
		setLocationRelativeTo(owner);
	}
	
	protected void init() {
		final Box b = new Box(BoxLayout.Y_AXIS);
		b.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		mainLabel = new JLabel();
		detailLabel = new JLabel();
		progressBar = new JProgressBar();
		// Hook for subclasses, called before the bar is placed in the layout.
		initProgressBar(progressBar);
		JPanel p1 = new JPanel(new FlowLayout());
		p1.add(mainLabel);
		b.add(p1);
		b.add(Box.createVerticalStrut(10));
		JPanel p2 = new JPanel(new FlowLayout());
		p2.add(detailLabel);
		b.add(p2);
		b.add(Box.createVerticalStrut(10));
		b.add(progressBar);
		if (interruptable) {
			quitButton = new JButton(Basic.CANCEL());
			quitButton.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(final ActionEvent e) {
					userInterrupt();
				}
			});
			b.add(Box.createVerticalStrut(10));
			ButtonPanel p = new ButtonPanel();
			p.add(quitButton);
			b.add(p);
		}
		add(b);
		// Closing the window doesn't dispose it directly; it goes through userInterrupt, so a
		// non-interruptable dialog stays open.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(final WindowEvent e) {
				userInterrupt();
			}
		});
	}
	
	/**
	 * Default leaves the bar indeterminate until setBounds gives it a range.
	 */
	protected void initProgressBar(final JProgressBar progressBar) {
		progressBar.setIndeterminate(true);
	}
	
	@Override
	public void setBounds(final int min, final int max) {
		progressBar.setIndeterminate(false);
		progressBar.setMinimum(min);
		progressBar.setMaximum(max);
		packAndSetLocation();
	}
	
	@Override
	public void setValue(final int val) {
		progressBar.setValue(val);
	}
	
	@Override
	public void step() {
		// Advances by one but stops at the maximum: with bounds 0..10, a step at value 10 leaves
		// it at 10.
		final int val = progressBar.getValue();
		if (val < progressBar.getMaximum()) {
			setValue(val+1);
		}
	}
	
	@Override
	public void setMainText(final String msg) {
		mainLabel.setText(msg);
		packAndSetLocation();
	}
	
	@Override
	public void setDetailText(final String detail) {
		detailLabel.setText(detail);
		packAndSetLocation();
	}
	
	@Override
	public void setVisible(final boolean show) {
		if (show) {
			// Packing before showing makes the window first appear at the size of its current
			// content.
			packAndSetLocation();
		}
		super.setVisible(show);
	}
	
	@Override
	public void done() {
		dispose();
	}
	
	/**
	 * Reached from the cancel button and from window closing; does nothing when the dialog isn't
	 * interruptable.
	 */
	public void userInterrupt() {
		if (interruptable) {
			done();
		}
	}

	@Override
	public Dimension getPreferredSize() {
		final Dimension d = super.getPreferredSize();
		// Widens to the largest width seen before, or records a new maximum: preferred widths 300
		// then 250 both come back as 300.
		if (d.width < minWidth) {
			d.width = minWidth;
		} else {
			minWidth = d.width;
		}
		return d;
	}
	
	private void packAndSetLocation() {
		pack();
		// Recenters only when there is an owner, since each pack may have changed the size.
		if (getOwner() != null) {
			setLocationRelativeTo(getOwner());
		}
	}
	
}

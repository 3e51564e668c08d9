/*
 * An internal frame for entering the scores of one slip at a time, where the current slip is given
 * by a SlipNavigator. The frame listens to the navigator and to the current slip. Any change to
 * the slip sets a flag, and when the frame moves to another slip or closes, SlipChangeListeners
 * get one event for the edited slip. Button presses go straight to the navigator, which then calls
 * slipChanged. A resize listener keeps a height cap, so switching slips does not undo a height the
 * user chose.
 */
package de.pelmetra.gui;

import de.pelmetra.i18n.ScoreEdit;
import de.pelmetra.i18n.Terms;
import de.pelmetra.scorezettel.Slip;
import de.pelmetra.scorezettel.SlipChangeEvent;
import de.pelmetra.scorezettel.SlipChangeListener;
import de.pelmetra.scorezettel.SlipEvent;
import de.pelmetra.scorezettel.SlipListener;
import de.pelmetra.util.Utilities;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.beans.PropertyVetoException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JPanel;

public class SlipEingabeFrame extends PelmeTraInternalFrame implements SlipNavigatorListener {

	private Slip slip;
	private final SlipPanel panel;
	private final SlipNavigator navigator;
	/**
	 * CopyOnWriteArrayList lets a listener add or remove listeners while fireSlipEditDone is
	 * iterating.
	 */
	private final List<SlipChangeListener> slipChangeListenerList = new CopyOnWriteArrayList<SlipChangeListener>();
	/**
	 * True once the current slip has changed since it was shown. It is reset after the edit-done
	 * event is fired.
	 */
	private boolean changeFlag;
	/**
	 * Upper bound on the height used when switching slips. It starts unbounded.
	 */
	private int maxHeight = Integer.MAX_VALUE;


	public SlipEingabeFrame(SlipNavigator navigator){
		super();
		this.navigator = navigator;
		Slip initialSlip = navigator.getAktuellenSlip();
		navigator.addSlipNavigatorListener(this);
		setResizable(true);
		setClosable(true);
		setFocusable(false);
		setMaximizable(false);
		setMinMaxSize(800, 150);
		
		// setSlip is called after the panel exists, because aktualisiereSlip passes the slip to
		// the panel.
		panel = new SlipPanel(initialSlip, false);
		panel.setNavigator(navigator);
		JPanel navPanel = createNavigationsPanel();
		getContentPane().add(panel, BorderLayout.CENTER);
		getContentPane().add(navPanel, BorderLayout.SOUTH);
		
		setSlip(initialSlip);

		pack();
		setVisible(true);
		addComponentListener(new ComponentAdapter() {
			@Override
			public void componentResized(ComponentEvent e) {
				// The cap records heights the user sets below the preferred height, and heights
				// that grow past the current cap. Example: preferred 300, resized to 200, so the
				// cap becomes 200 and a later slip preferring 320 opens at 200.
				if(getSize().height < getPreferredSize().height || getSize().height > maxHeight)
					maxHeight = getSize().height;
				
			}
		});
	}
	
	@Override
	public void abteilungChanged(SlipNavigationEvent event) {
		aktualisiereSlip();
		pack();
	}

	/**
	 * Only sets the flag; the event is deferred until the slip is left. The title is rebuilt only
	 * on structural changes, as it is built from the slip's text.
	 */
	private final SlipListener slipListener = new SlipListener(){
		@Override
		public void changed(SlipEvent e) {
			changeFlag = true;
			if(e.isStrukturGeaendert()){
				setTitle();
			}
		}
	};
	
	@Override
	public void dispose() {
		// A pending change is reported before closing, so edits to the last shown slip are not
		// lost.
		if(slip != null) {
			slip.removeSlipListener(slipListener);
			if(changeFlag){
				fireSlipEditDone(slip);
			}
			changeFlag = false;
		}
		navigator.removeSlipNavigatorListener(this);
		super.dispose();
	}

	@Override
	public void slipChanged(SlipNavigationEvent event) {
		// If the width was at its preferred value, it keeps following the preferred width of the
		// new slip. A width the user chose is kept.
		boolean isPrefWidth = getSize().width == getPreferredSize().width;
		
		setSlip(navigator.getAktuellenSlip());
		
		int width = isPrefWidth?getPreferredSize().width:getSize().width;
		int height = Math.min(getPreferredSize().height, maxHeight);
		setSize(width, height);
	}

	/**
	 * The slip must not be null. Setting the slip already shown does nothing, so listeners are not
	 * registered twice. The old slip is unregistered, and its edit event fired, only after the new
	 * one is installed.
	 */
	private void setSlip(Slip slip){
		if(!slip.equals(this.slip)){
			Slip old = this.slip;
			this.slip  = slip;
			aktualisiereSlip();
			this.slip.addSlipListener(slipListener);
			if(old != null){
				old.removeSlipListener(slipListener);
				if(changeFlag){
					fireSlipEditDone(old);
				}
				changeFlag = false;
			}
			activateFocus();
		}
	}

	private void aktualisiereSlip() {
		panel.setSlip(slip);
		setTitle();
	}
	
	public void spaltenAnpassen(){
		panel.spaltenAnpassen();
		pack();
	}
	
	/**
	 * A vetoed selection is ignored, and focus is still requested for the panel.
	 */
	public void activateFocus(){
		try {
			setSelected(true);
		} catch (PropertyVetoException e) {
		}
		Utilities.delayedRequestForFocus(panel);
	}

	private void setTitle() {
		setTitle(Terms.INPUT() + " - " + slip.toString());
	}

	public Slip getSlip() {
		return slip;
	}
	
	/**
	 * A listener that is already registered is not added again, so it gets each event only once.
	 */
	public void addSlipChangeListener(SlipChangeListener listener){
		if(!slipChangeListenerList.contains(listener))
			slipChangeListenerList.add(listener);
	}
	
	public void removeSlipChangeListener(SlipChangeListener listener){
		slipChangeListenerList.remove(listener);
	}

	private void fireSlipEditDone(Slip slip) {
		SlipChangeEvent event = new SlipChangeEvent(slip);
		for(SlipChangeListener listener: slipChangeListenerList){
			listener.changed(event);
		}
	}

	private JPanel createNavigationsPanel() {
		JPanel navPanel = new JPanel(new GridLayout(1, 0));
		
		JButton vorigerUnkompletterButton = new JButton("<<");
		vorigerUnkompletterButton.addActionListener(new AbstractAction(){
			public void actionPerformed(ActionEvent e) {
				navigator.vorigerUnkompletterSlip(true, true);
			}
		});
		vorigerUnkompletterButton.setFocusable(false);
		vorigerUnkompletterButton.setToolTipText(ScoreEdit.TO_PREVIOUS_INCOMPLETE_SLIP());
		JButton vorigerButton = new JButton("<");
		vorigerButton.addActionListener(new AbstractAction(){
			public void actionPerformed(ActionEvent e) {
				navigator.vorigerSlip(true);
			}
		});
		vorigerButton.setFocusable(false);
		vorigerButton.setToolTipText(ScoreEdit.TO_PREVIOUS_SLIP());
		JButton naechsterButton = new JButton(">");
		naechsterButton.addActionListener(new AbstractAction(){
			public void actionPerformed(ActionEvent e) {
				navigator.naechsterSlip(true);
			}
		});
		naechsterButton.setFocusable(false);
		naechsterButton.setToolTipText(ScoreEdit.TO_NEXT_SLIP());
		JButton naechsterUnkompletterButton = new JButton(">>");
		naechsterUnkompletterButton.addActionListener(new AbstractAction(){
			public void actionPerformed(ActionEvent e) {
				navigator.naechsterUnkompletterSlip(true, true);
			}
		});
		naechsterUnkompletterButton.setFocusable(false);
		naechsterUnkompletterButton.setToolTipText(ScoreEdit.TO_NEXT_INCOMPLETE_SLIP());
		// Pass and special-score buttons reuse the panel's actions. Like every navigation button,
		// they cannot take focus, so keyboard focus stays in the slip panel.
		JButton passButton = new JButton(panel.getRundpassAction());
		passButton.setText("PAS");
		passButton.setFocusable(false);
		JButton spezialButton = new JButton(panel.getSpezialScoreAction());
		spezialButton.setText("§§...");
		spezialButton.setFocusable(false);

		navPanel.add(vorigerUnkompletterButton);
		navPanel.add(vorigerButton);
		navPanel.add(passButton);
		navPanel.add(spezialButton);
		navPanel.add(naechsterButton);
		navPanel.add(naechsterUnkompletterButton);

		return navPanel;
	}
}

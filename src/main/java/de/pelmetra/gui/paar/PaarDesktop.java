/*
 * Desktop for a pair-tournament session that adds an internal frame with the intermediate result
 * of this session, next to the overall standings frame. A single Action toggles that frame, and
 * the menu check box, the frame's close button and movement changes all go through it. Its open
 * state is stored in settings under the zwischenstandDurchgang key. The frame and its menu entry
 * are offered only when the group is not a single-session group.
 */
package de.pelmetra.gui.paar;

import de.pelmetra.gui.DurchgangDesktop;
import de.pelmetra.gui.GesamtZwischenstandFrame;
import de.pelmetra.gui.PelmeTraInternalFrame;
import de.pelmetra.i18n.Movements;
import de.pelmetra.i18n.Result;
import de.pelmetra.turnier.paar.PaarDurchgang;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

public class PaarDesktop extends DurchgangDesktop {

	/**
	 * Null while the frame is closed; the action checks this to decide whether to open or close.
	 */
	private PaarDurchgangZwischenstandFrame durchgangZwischenstandFrame;
	private JCheckBoxMenuItem durchgangZwischenstandFrameCheckBoxMenuItem;
	private Action durchgangZwischenstandFrameAction;

	public PaarDesktop(PaarDurchgang durchgang) {
		super("PaarDurchgangDesktop", durchgang);
	}

	@Override
	protected void initActions() {
		super.initActions();
		// The action must exist before addMenuDurchgangZwischenstandFrame wraps it in the check
		// box item.
		initDurchgangZwischenstandFrameAction();
	}

	private void initDurchgangZwischenstandFrameAction() {
		durchgangZwischenstandFrameAction = new AbstractAction(
				String.format("%s (%s)", Result.INTERMEDIATE_RESULT(), Movements.SESSION()) // $NON-NLS$
		) {

			@Override
			public void actionPerformed(ActionEvent e) {
				// Toggles the frame: it opens and re-lays out the desktop when no frame exists,
				// and otherwise disposes of the frame, removes it, unticks the menu item and
				// clears the field.
				if (durchgangZwischenstandFrame == null) {
					showDurchgangZwischenstandFrame();
					reLayout();
				} else {
					durchgangZwischenstandFrame.dispose();
					removeFrame(durchgangZwischenstandFrame);
					setSelected(durchgangZwischenstandFrameCheckBoxMenuItem, false);
					durchgangZwischenstandFrame = null;
					// Only closes by the user, from the menu or with command "closing", store the
					// frame as disabled. A close with command "adapt" keeps the stored preference,
					// so the frame opens again once the group has several sessions.
					if (! "adapt".equals(e.getActionCommand()))
						settings.setEnabled(zwischenstandDurchgang, false); // $NON-NLS$
				}
			}
		};
	}

	@Override
	protected void initMenu() {
		addMenuBoardEingabeFrame();
		addMenuSlipEingabeFrame();
		addMenuPaarFormularEingabeFrame();
		addMenuKontrollFrame();
		menu.addSeparator();
		addMenuZwischenstandFrame();
		// The session entry goes right after the overall intermediate-result entry, inside the
		// same separator block.
		addMenuDurchgangZwischenstandFrame();
		menu.addSeparator();
		addMenuBoardButtonPanel();
		addMenuAbteilungen();
	}

	protected void addMenuDurchgangZwischenstandFrame() {
		durchgangZwischenstandFrameCheckBoxMenuItem = new JCheckBoxMenuItem(durchgangZwischenstandFrameAction);
		menu.add(durchgangZwischenstandFrameCheckBoxMenuItem);
	}

	@Override
	protected void initFrames() {
		super.initFrames();
		initDurchgangZwischenstandFrame();
	}

	private void initDurchgangZwischenstandFrame() {
		// The default is true, so the frame opens unless a disabled state was saved.
		if (settings.isEnabled(zwischenstandDurchgang, true)) {
			setSelected(durchgangZwischenstandFrameCheckBoxMenuItem, true);
			showDurchgangZwischenstandFrame();
		} else
			setSelected(durchgangZwischenstandFrameCheckBoxMenuItem, false);
		// adapt to the current movement
		adaptZwischenstand();
	}

	@Override
	protected PelmeTraInternalFrame createZwischenstandFrameInstance() {
		// The cast relies on the constructor having received a PaarDurchgang.
		return new GesamtZwischenstandFrame((PaarDurchgang)durchgang);
	}

	private void showDurchgangZwischenstandFrame() {
		// The guard stops repeated calls from creating a second frame.
		if (durchgangZwischenstandFrame == null) {
			durchgangZwischenstandFrame = new PaarDurchgangZwischenstandFrame(zwischenstandDurchgang, durchgang);
			durchgangZwischenstandFrame.addInternalFrameListener(new InternalFrameAdapter() {

				@Override
				public void internalFrameClosing(InternalFrameEvent e) {
					// Sends the close button through the action, so it behaves like unticking the
					// menu item, including saving the disabled state, because the command is
					// "closing" and not "adapt".
					durchgangZwischenstandFrameAction.actionPerformed(
							new ActionEvent(
									durchgangZwischenstandFrame,
									ActionEvent.ACTION_PERFORMED, "closing" // $NON-NLS$
							)
					);
				}
			});
			durchgangZwischenstandFrame.setName(zwischenstandDurchgang);
			setSelected(durchgangZwischenstandFrameCheckBoxMenuItem, true);
			// Records that the frame is open, so initDurchgangZwischenstandFrame shows it again
			// next time.
			settings.setEnabled(zwischenstandDurchgang, true);
			showFrame(durchgangZwischenstandFrame, -20, 20);
		}
	}

	@Override
	protected void packFramesImmediately() {
		// The session frame is packed in addition to the frames that the superclass handles.
		if (durchgangZwischenstandFrame != null)
			durchgangZwischenstandFrame.pack();
		super.packFramesImmediately();
	}

	@Override
	public void reset() {
		// The instanceof test also skips a null frame; only GesamtZwischenstandFrame is reset
		// here.
		if (zwischenstandFrame instanceof GesamtZwischenstandFrame)
			((GesamtZwischenstandFrame)zwischenstandFrame).reset();
		super.reset();
		updateMenuAbteilungen();
	}

	@Override
	public void scoreverfahrenGeaendert() {
		// Passes the change in the scoring method to both result frames that are present.
		if (zwischenstandFrame instanceof GesamtZwischenstandFrame)
			((GesamtZwischenstandFrame)zwischenstandFrame).scoreverfahrenGeaendert();
		if (durchgangZwischenstandFrame != null)
			durchgangZwischenstandFrame.scoreverfahrenGeaendert();
	}

	@Override
	public void movementGeaendert() {
		adaptZwischenstand();
	}

	private void adaptZwischenstand() {
		boolean durchgangZwischenstandEnabled = !durchgang.getGruppe().isEinzeldurchgang();
		// Toggles only where state and movement disagree. In a single-session group an open frame
		// is closed; in a multi-session group a missing one is opened unless the user disabled it.
		if (durchgangZwischenstandEnabled
				? durchgangZwischenstandFrame == null && settings.isEnabled(zwischenstandDurchgang, true)
				: durchgangZwischenstandFrame != null)
			durchgangZwischenstandFrameAction.actionPerformed(
				new ActionEvent(
						this,
						ActionEvent.ACTION_PERFORMED, "adapt" // $NON-NLS$
				)
		);
		// An example: when a single-session group has the frame open, it is closed with "adapt"
		// and the setting stays true. If the group later gets several sessions, the frame opens
		// again because that setting is still true. Without several sessions, the action is
		// disabled and its menu item hidden.
		durchgangZwischenstandFrameAction.setEnabled(durchgangZwischenstandEnabled);
		durchgangZwischenstandFrameCheckBoxMenuItem.setVisible(durchgangZwischenstandEnabled);
	}
}

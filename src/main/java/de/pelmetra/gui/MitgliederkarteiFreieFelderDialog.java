/*
 * Lets the user edit the member file's free fields as an in-memory list of name/type rows, which
 * is written back only when OK is pressed. Each entry is a Triple of the current name, the type,
 * and the name the field had when the dialog opened; fields added here have null as that third
 * element. Every add, remove, rename or move changes the freieFelder list, and anpassen then
 * rebuilds the whole panel from it, so each row's widgets always match its list position. Names
 * must pass checkFeldname before they enter the list. Only accept passes the list to the
 * Mitgliederkartei, while Cancel closes the dialog without writing anything.
 */
package de.pelmetra.gui;

import de.pelmetra.PelmeTra;
import de.pelmetra.i18n.Actions;
import de.pelmetra.i18n.Data;
import de.pelmetra.i18n.Terms;
import de.pelmetra.util.Triple;
import de.pelmetra.util.Utilities;
import de.pelmetra.util.i18n.Basic;
import de.pelmetra.util.swing.ButtonPanel;
import de.pelmetra.util.swing.CenteredDialog;
import de.pelmetra.verwaltung.FreifeldTyp;
import de.pelmetra.verwaltung.MitgliedMetaAccess;
import de.pelmetra.verwaltung.Mitgliederkartei;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextField;

public class MitgliederkarteiFreieFelderDialog extends CenteredDialog {

	private JPanel feldPanel;
	private JScrollPane scrollPane;
	private JTextField neuesFeldName;
	private JComboBox<FreifeldTyp> neuesFeldTyp;
	private final List<Triple<String, FreifeldTyp, String>> freieFelder;
	private final Mitgliederkartei kartei;
	/**
	 * Names of the card's fixed columns. A free field name may not equal any of them, comparing
	 * case-insensitively after trimming the new name.
	 */
	private final Collection<String> vordefinierteFeldnamen;

	private final Icon
			upIcon   = IconManager.getImageIcon("sort-up.png"),
			downIcon = IconManager.getImageIcon("sort-down.png");
	
	public MitgliederkarteiFreieFelderDialog(Mitgliederkartei mitgliederkartei) {
		this.setTitle(Terms.FREE_DEFINABLE_FIELDS());
		kartei = mitgliederkartei;
		vordefinierteFeldnamen = new ArrayList<>();
		// Free-field columns are skipped so that only fixed columns block a name. Existing free
		// fields are checked separately through getFeld.
		for(MitgliedMetaAccess.MitgliedMetaColumn col : new MitgliedMetaAccess(mitgliederkartei).getColumns())
			if(!(col instanceof MitgliedMetaAccess.FreiesFeldColumn))
				vordefinierteFeldnamen.add(col.getName());
		
		freieFelder = new ArrayList<>();
		for(Map.Entry<String, FreifeldTyp> entry : kartei.getFreieFelder().entrySet())
			freieFelder.add(new Triple<String, FreifeldTyp, String>(
					entry.getKey(),
					entry.getValue(),
					entry.getKey()));
		
		this.setLayout(new BorderLayout());
		ButtonPanel buttonPanel = new ButtonPanel();
		
		final JButton cancelButton = new JButton(new AbstractAction(Basic.CANCEL()){
			public void actionPerformed(ActionEvent e) {
				MitgliederkarteiFreieFelderDialog.this.dispose();
			}
		});
		buttonPanel.add(cancelButton);

		final JButton okButton = new JButton(new AbstractAction(Basic.OK()){
			public void actionPerformed(ActionEvent e) {
				MitgliederkarteiFreieFelderDialog.this.accept();
			}
		});
		buttonPanel.add(okButton);
		buttonPanel.add(cancelButton);
		
		this.add(buttonPanel, BorderLayout.SOUTH);
		
		// anpassen must run after freieFelder is filled, because it builds one row per entry and
		// also creates the new-field inputs that accept reads.
		anpassen();
		this.setAutoResizing(true);
		this.showCentered();
	}

	/**
	 * Discards the previous scroll pane and builds a fresh one, so the row indices captured by the
	 * listeners never go stale after the list changes.
	 */
	private void anpassen() {
		if(scrollPane != null)
			this.remove(scrollPane);
		feldPanel = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets(5, 5, 5, 5);
		c.gridy = 0;
		c.gridx = 0;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.anchor = GridBagConstraints.WEST;
		
		for(final Triple<String, FreifeldTyp, String> feld : freieFelder) {
			// The row number equals the field's position in freieFelder because rows are laid out
			// in list order, and every listener below uses it to address the list.
			final int index = c.gridy;
			String feldname = feld.first();
			final JTextField namensfeld = new JTextField(15);
			namensfeld.setText(feldname);
			feldPanel.add(namensfeld, c);
			namensfeld.addFocusListener(new FocusAdapter(){
				@Override
				public void focusLost(FocusEvent e) {
					JTextField textField = (JTextField) e.getSource();
					String neuerName = textField.getText();
					// A rejected name restores the stored text and keeps focus in the field. An
					// empty name removes the row instead.
					if(!feldUmbenennen(index, neuerName)) {
						textField.setText(freieFelder.get(index).first());
						textField.requestFocusInWindow();
					}
				}
			});
			
			c.gridx++;
			JComboBox<FreifeldTyp> typ = new JComboBox<>(FreifeldTyp.values());
			typ.setSelectedItem(feld.second());
			typ.addItemListener(new ItemListener() {
				public void itemStateChanged(ItemEvent e) {
					// A selection change fires DESELECTED for the old item and SELECTED for the
					// new one, so skipping the first avoids a double update. setSelectedItem above
					// runs before the listener is attached and so triggers nothing.
					if(e.getStateChange() == ItemEvent.DESELECTED)
						return;
					typAendern(index, (FreifeldTyp) ((JComboBox<?>) e.getSource()).getSelectedItem());
				}
			});
			feldPanel.add(typ, c);
			
			c.gridx++;
			JButton button = new JButton(new AbstractAction(Actions.REMOVE()){
				public void actionPerformed(ActionEvent e) {
					feldEntfernen(index);
				}
			});
			feldPanel.add(button, c);
			
			c.gridx++;
			// The first row gets no up button and the last row no down button, so feldUp and
			// feldDown never get an index that would leave the list.
			if(c.gridy > 0) {
				final JButton upButton = new JButton(new AbstractAction("Up"){
					public void actionPerformed(ActionEvent e) {
						feldUp(index);
					}
				});
				upButton.setText("");
				upButton.setIcon(upIcon);
				feldPanel.add(upButton, c);
			}
			
			// With two fields or fewer, no row has both arrows (row 0 only down, row 1 only up),
			// so they share column 3. From three fields on, the down arrow moves to column 4 so
			// that a middle row can show both.
			if(freieFelder.size() > 2)
				c.gridx++;
			if(c.gridy < freieFelder.size() - 1) {
				final JButton downButton = new JButton(new AbstractAction("Down"){
					public void actionPerformed(ActionEvent e) {
						feldDown(index);
					}
				});
				downButton.setText("");
				downButton.setIcon(downIcon);
				feldPanel.add(downButton, c);
			}
			
			c.gridy++;
			c.gridx = 0;
		}
		
		c.gridwidth = GridBagConstraints.REMAINDER;
		feldPanel.add(new JSeparator(), c);
		c.gridwidth = 1;
		c.gridy++;
		neuesFeldName = new JTextField(15);
		feldPanel.add(neuesFeldName, c);
		c.gridx++;
		neuesFeldTyp = new JComboBox<FreifeldTyp>(FreifeldTyp.values());
		feldPanel.add(neuesFeldTyp, c);
		c.gridx++;
		JButton button = new JButton(new AbstractAction(Actions.ADD()){
			public void actionPerformed(ActionEvent e) {
				feldHinzufuegen();
			}
		});
		feldPanel.add(button, c);
		
		scrollPane = Utilities.createScrollPane(feldPanel);
		this.add(scrollPane, BorderLayout.CENTER);
		neuesFeldName.requestFocusInWindow();
	}
	
	private boolean checkFeldname(String feldname) {
		// Checks run in order and stop at the first failure with a message. The empty test must
		// come before charAt(0), which would throw on an empty name.
		if(feldname.isEmpty()) {
			PelmeTra.showError(Data.INPUT_FIELD_NAME());
			return false;
		}
		// Duplicates are found by exact, case-sensitive comparison with the working list, whereas
		// the predefined-name check below ignores case.
		if(getFeld(feldname) != null) {
			PelmeTra.showError(Data.NON_UNIQUE_FIELD_NAME(
					"\"" + feldname + "\""
			));
			return false;
		}
		if(feldname.contains(";")) {
			PelmeTra.showError(Data.FIELD_NAME_WITH_SEMICOLON());
			return false;
		}
		
		if(!Character.isLetterOrDigit(feldname.charAt(0))) {
			PelmeTra.showError(Data.FIELD_NAME_MUST_START_WITH_LETTER());
			return false;
		}
		
		for(String s : vordefinierteFeldnamen)
			if(feldname.trim().equalsIgnoreCase(s)) {
				PelmeTra.showError(Data.FIELD_NAME_PREDEFINED(
							"\"" + feldname + "\""
				));
				return false;
			}
		
		return true;
	}
	
	/**
	 * The boolean result tells accept whether the dialog may close. On rejection the typed name
	 * stays and regains focus.
	 */
	private boolean feldHinzufuegen() {
		String feldname = neuesFeldName.getText();
		FreifeldTyp typ = (FreifeldTyp) neuesFeldTyp.getSelectedItem();
		if(!checkFeldname(feldname)) {
			neuesFeldName.requestFocusInWindow();
			return false;
		}
		freieFelder.add(new Triple<String, FreifeldTyp, String>(feldname, typ, null));
		anpassen();
		return true;
	}
	
	private void feldEntfernen(int index) {
		freieFelder.remove(index);
		anpassen();
	}
	
	private boolean feldUmbenennen(int index, String neuerName) {
		// Clearing a name deletes the field and counts as success, so focusLost does not restore
		// the old text.
		if(neuerName.isEmpty())
			feldEntfernen(index);
		else {
			Triple<String, FreifeldTyp, String> feld = freieFelder.get(index);
			// An unchanged name skips validation, because getFeld would otherwise find the field
			// itself and report a duplicate.
			if(!feld.first().equals(neuerName)) {
				if(!checkFeldname(neuerName))
					return false;
				freieFelder.set(index, new Triple<>(neuerName, feld.second(), feld.third()));
			}
		}
		return true;
	}
	
	private void feldUp(int index) {
		// Moves the entry by removing and reinserting it: for [A, B, C], feldUp(2) removes C
		// giving [A, B], then inserts at 1 giving [A, C, B].
		freieFelder.add(index - 1, freieFelder.remove(index));
		anpassen();
	}
	
	private void feldDown(int index) {
		// For [A, B, C], feldDown(0) removes A giving [B, C], then inserts at 1 giving [B, A, C].
		freieFelder.add(index + 1, freieFelder.remove(index));
		anpassen();
	}
	
	/**
	 * Only the list entry is replaced. The panel is not rebuilt because the combo box already
	 * shows the new type.
	 */
	private void typAendern(int index, FreifeldTyp neuerTyp) {
		Triple<String, FreifeldTyp, String> feld = freieFelder.get(index);
		freieFelder.set(index, new Triple<>(feld.first(), neuerTyp, feld.third()));
	}
	
	private void accept() {
		// A name still typed into the new-field row is added first. If it fails validation, the
		// dialog stays open so that the entry is not dropped.
		if(neuesFeldName.getText().isEmpty() || feldHinzufuegen()) {
			kartei.setFreieFelder(freieFelder);
			this.dispose();
		}
	}
	
	private Triple<String, FreifeldTyp, String> getFeld(String feldname) {
		for(Triple<String, FreifeldTyp, String> p : freieFelder)
			if(p.first().equals(feldname))
				return p;
		return null;
	}
}

/*
 * Edits prefixes in name text fields with function keys: F2 and F3 toggle the getFrau and getHerr
 * prefixes from NamenPreferences, and F4 and F5 insert the second and first GradFeldTyp value.
 * Insertions keep the order salutation prefix, F5 value, F4 value, then the rest of the name, and
 * the caret moves to the end after every edit. Escape on a SpielerField refreshes it, and every
 * other key is ignored.
 */
package de.pelmetra.gui;

import de.pelmetra.preferences.NamenPreferences;
import de.pelmetra.verwaltung.GradFeldTyp;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.text.JTextComponent;

public class NamenEingabeKeyListener extends KeyAdapter {
	
	@Override
	public void keyPressed(KeyEvent e) {
		JTextComponent c = (JTextComponent) e.getComponent();
		String kuerzel;
		int keyCode = e.getKeyCode();
		if(keyCode == KeyEvent.VK_F2) {
			kuerzel = NamenPreferences.getFrau();
			// An unset prefix or a missing degree value ends the handling without touching the
			// text.
			if(kuerzel.isEmpty())
				return;
		}
		else if(keyCode == KeyEvent.VK_F3) {
			kuerzel = NamenPreferences.getHerr();
			if(kuerzel.isEmpty())
				return;
		}
		else if(keyCode == KeyEvent.VK_F4) {
			kuerzel = dr();
			if(kuerzel == null)
				return;
		}
		else if(keyCode == KeyEvent.VK_F5) {
			kuerzel = prof();
			if(kuerzel == null)
				return;
		}
		else
			if(keyCode == KeyEvent.VK_ESCAPE
					&& c instanceof SpielerField) {
				((SpielerField) c).refresh();
				return;
			}
			else
				return;
		String text = c.getText();
		String herr = NamenPreferences.getHerr();
		String frau = NamenPreferences.getFrau();
		int i;
		// Pressing F2 again removes its own prefix. Otherwise it replaces every occurrence of the
		// getHerr prefix, or it is put in front, so the two prefixes swap for each other.
		if(keyCode == KeyEvent.VK_F2) {
			i = text.indexOf(kuerzel);
			if(i < 0) {
				// indexOf with an empty string returns 0, so an empty prefix is skipped explicitly
				// instead of being matched at the start.
				i = herr.isEmpty() ? -1 : text.indexOf(herr);
				if(i >= 0)
					text = text.replace(herr, kuerzel);
				else
					text = kuerzel + " " + text;
			}
			else
				text = removeKuerzel(text, kuerzel, i);
		}
		else if(keyCode == KeyEvent.VK_F3) {
			i = text.indexOf(kuerzel);
			if(i < 0) {
				i = frau.isEmpty() ? -1 : text.indexOf(frau);
				if(i >= 0)
					text = text.replace(frau, kuerzel);
				else
					text = kuerzel + " " + text;
			}
			else
				text = removeKuerzel(text, kuerzel, i);
		}
		else if(keyCode == KeyEvent.VK_F4) {
			// The value goes after its own last occurrence, else after the F5 value, else after a
			// salutation prefix, else at the front. So if it is already present, another copy is
			// added behind it.
			i = text.lastIndexOf(kuerzel);
			if(i >= 0)
				i += kuerzel.length();
			else {
				String prof = prof();
				i = prof != null
						? text.lastIndexOf(prof) : -1;
				if(i >= 0)
					i += prof.length();
			}
			if(i >= 0)
				text = text.substring(0, i) + " "
						+ kuerzel + text.substring(i);
			else {
				i = frau.isEmpty() ? -1 : text.indexOf(frau);
				if(i >= 0)
					text = text.substring(0, i) + frau + " "
							+ kuerzel + text.substring(i + frau.length());
				else {
					i = herr.isEmpty() ? -1 : text.indexOf(herr);
					if(i >= 0)
						text = text.substring(0, i) + herr + " "
								+ kuerzel + text.substring(i + herr.length());
					else
						text = kuerzel + " " + text;
				}
			}
		}
		else {
			String dr = dr();
			i = dr != null ? text.indexOf(dr) : -1;
			// The F5 value is placed directly in front of the dr() value so that it precedes it.
			if(i >= 0)
				text = text.substring(0, i)
						+ kuerzel + " "
						+ text.substring(i);
			else {
				i = text.lastIndexOf(kuerzel);
				if(i >= 0) {
					i += kuerzel.length();
					text = text.substring(0, i) + " "
							+ kuerzel + text.substring(i);
				}
				else {
					i = frau.isEmpty() ? -1 : text.indexOf(frau);
					if(i >= 0)
						text = text.substring(0, i) + frau + " "
								+ kuerzel + text.substring(i + frau.length());
					else {
						i = herr.isEmpty() ? -1 : text.indexOf(herr);
						if(i >= 0)
							text = text.substring(0, i) + herr + " "
									+ kuerzel + text.substring(i + herr.length());
						else
							text = kuerzel + " " + text;
					}
				}
			}
		}
		c.setText(text);
		c.setCaretPosition(text.length());
	}
	
	private String removeKuerzel(String text, String kuerzel, int i) {
		int klen = kuerzel.length();
		// One whitespace character after the prefix is removed as well: for text "X Name", prefix
		// "X" and i 0, klen becomes 2 and the result is "Name".
		if(text.length() > i + klen
				&& Character.isWhitespace(text.charAt(i + klen)))
			klen++;
		return text.substring(0, i) + text.substring(i + klen);
	}
	
	private String prof() {
		// A new GradFeldTyp is queried on each call, and null means the list has no first value.
		String[] values = new GradFeldTyp().getValues();
		return values.length > 0 ? values[0] : null;
	}
	
	private String dr() {
		String[] values = new GradFeldTyp().getValues();
		return values.length > 1 ? values[1] : null;
	}
}

package de.pelmetra.gui;

import de.pelmetra.util.swing.IntegerField;

/**
 * IntegerField, das mit 1 vorbelegt ist.
 */
public class PositiveIntegerDefaultOneSelectAllOnEnterField extends IntegerField {

	/**
	 * Erzeugt ein Feld und belegt es mit einer 1
	 * 
	 * @param digits
	 *            Anzahl darstellbarer Ziffern
	 */
	public PositiveIntegerDefaultOneSelectAllOnEnterField(int digits) {
		super(digits);
		setNonNegative(true);
		setSelectAllOnEnter(true);
		setValue(1);
	}

	/**
	 * Eine 0 wird an erster Stelle nicht erlaubt, sonst wie bei
	 * {@link IntegerField#check(String)}
	 */
	@Override
	protected boolean check(String s) {
		// Together with setNonNegative, refusing a leading 0 allows only values of 1 or more, or
		// an empty field, which getValue reads as 1.
		if (s.startsWith("0")) {
			return false;
		}
		return super.check(s);
	}

	/**
	 * Liefert eine 1 falls das Feld leer ist
	 */
	@Override
	public Integer getValue() {
		Integer value = super.getValue();
		return value != null ? value : 1;
	}

}

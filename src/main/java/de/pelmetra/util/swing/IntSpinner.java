package de.pelmetra.util.swing;

import de.pelmetra.util.Pair;
import de.pelmetra.util.Utilities;

import java.awt.event.ActionEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.ListIterator;
import java.util.Objects;

import javax.swing.AbstractAction;
import javax.swing.AbstractSpinnerModel;
import javax.swing.JComponent;
import javax.swing.JSpinner;
import javax.swing.KeyStroke;
import javax.swing.SpinnerModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Stellt eine spezielle/begrenzte Implementierung für einen {@link Integer}-{@link JSpinner} zur Verfügung.
 * Hierfür darf nur ein Bereich von festgelegten Werten verwendet werden.
 * Die Begrenzungen des Bereichs, sowie die Schritte, mit denen man vorwärts und rückwärts laufen will können variabel festgelegt werden.
 * Zudem kann der Richtwert für die Breite (mit {@link #setDigits(int)}) bestimmt werden, und mit {@link #setNullAllowed(boolean)} kann man festlegen, ob auch null als Wert gelten darf.
 */
public class IntSpinner extends JSpinner {

	/** die {@link #getTextComponent() Breite} des {@link RestrictedTextField} */
	private int digits;

	// die zum JSpinner gehörige Feldkomponente
	private IntegerField textComponent;

	/**
	 * Das zugehörige {@link AbstractSpinnerModel Modell} für einen sehr viel strengeren {@link IntSpinner}.
	 * Das heißt, der Bereich der Werte, die zwischen Minimum und Maximum (beide inklusive) verwendet werden dürfen, ist gleichfalls beschränkt.
	 */
	protected static class IntSpinnerModel extends AbstractSpinnerModel {

		private Integer value;
		private int minValue;
		private int maxValue;
		private int stepNext;
		private int stepPrevious;
		private boolean nullAllowed;
		private List<Integer> possibleValues;

		/**
		 * Stands for null: when null is allowed, a step below the minimum yields 0 and setValue
		 * turns 0 into null. This is why the range-based constructor requires a positive minimum
		 * when null is allowed.
		 */
		private final Integer NULL = 0;

		/** Konstruktor, aber ohne mögliche Werte */
		public IntSpinnerModel(Integer value, int minValue, int maxValue, boolean nullAllowed) {
			// With a non-null value the range check already implies minValue <= maxValue; only the
			// null case needs the separate check.
			if (value != null) {
				if (minValue > value || maxValue < value) {
					throw new IllegalArgumentException("minValue <= value <= maxValue is false");
				}
			} else {
				if (!nullAllowed) {
					throw new IllegalArgumentException("value == null, but nullAllowed == false");
				} else if (minValue > maxValue) {
					throw new IllegalArgumentException("minValue <= maxValue is false");
				}
				// else ok
			}
			// A minimum of 0 or less would let 0 be a real value that cannot be told apart from
			// the null marker.
			if (nullAllowed && minValue <= 0) {
				throw new IllegalArgumentException("minValue must be positive, if nullAllowed == true");
			}
			this.value = value;
			this.minValue = minValue;
			this.maxValue = maxValue;
			this.nullAllowed = nullAllowed;
			stepNext = stepPrevious = 1;
		}

		/** Konstruktor, aber mit möglichen Werten. */
		public IntSpinnerModel(Integer value, Collection<? extends Integer> possibleValues, boolean nullAllowed) {
			// possibleValues must be non-null and hold at least one element, or value must be
			// non-null; otherwise get(0) below fails.
			initPossibleValues(possibleValues);
			// A start value missing from the list is added, so it always counts as allowed.
			if (value != null && !this.possibleValues.contains(value)) {
				this.possibleValues.add(value);
				Collections.sort(this.possibleValues);
			}
			this.value = value;
			minValue = this.possibleValues.get(0);
			maxValue = this.possibleValues.get(this.possibleValues.size() - 1);
			this.nullAllowed = nullAllowed;
			stepNext = stepPrevious = 1;
		}

		public void setPossibleValues(Collection<? extends Integer> possibleValues) {
			// A null or empty collection removes the list and keeps the current minimum and
			// maximum.
			if (possibleValues == null || possibleValues.isEmpty()) {
				this.possibleValues = null;
				fireStateChanged();
			} else {
				initPossibleValues(possibleValues);
				minValue = this.possibleValues.get(0);
				maxValue = this.possibleValues.get(this.possibleValues.size() - 1);
				if (value != null) {
					int oldVal = value;
					setValueWithinLimits(value);
					// setValue fires only if the value changes; firing here lets listeners see the
					// new limits when it stays the same.
					if (oldVal == value) fireStateChanged();
				}
			}
		}
		public List<Integer> getPossibleValues() {
			return possibleValues != null ? Collections.unmodifiableList(possibleValues) : null;
		}
		/**
		 * Drops duplicates and sorts ascending, so index 0 is the minimum and the last index is
		 * the maximum.
		 */
		private void initPossibleValues(Collection<? extends Integer> possibleValues) {
			this.possibleValues = new ArrayList<>();
			for (Integer i : possibleValues) {
				if (!this.possibleValues.contains(i)) this.possibleValues.add(i);
			}
			Collections.sort(this.possibleValues);
		}

		public void setMinimum(int minimum) {
			if (minimum != minValue) {
				minValue = minimum;
				// With a list, the minimum is moved up to a listed value, e.g. list [2, 5, 9] and
				// setMinimum(3) give a minimum of 5. A value of 2 then becomes 5.
				if (possibleValues != null) minValue = getThisOrNextAllowedValue(minValue);
				if (minValue > maxValue) maxValue = minValue;
				if (value != null) value = getThisOrNextAllowedValue(value);
				fireStateChanged();
			}
		}

		public int getMinimum() {
			return minValue;
		}

		public void setMaximum(int maximum) {
			if (maximum != maxValue) {
				maxValue = maximum;
				if (possibleValues != null) maxValue = getThisOrPreviousAllowedValue(maxValue);
				if (maxValue < minValue) minValue = maxValue;
				if (value != null) value = getThisOrPreviousAllowedValue(value);
				fireStateChanged();
			}
		}

		public int getMaximum() {
			return maxValue;
		}

		public void setStepSize(int stepSize) {
			if (stepSize <= 0) throw new IllegalArgumentException("stepSize <= 0");
			if (stepNext != stepSize || stepPrevious != stepSize) {
				stepPrevious = stepNext = stepSize;
				fireStateChanged();
			}
		}

		public void setStepSizeNext(int stepSize) {
			if (stepSize <= 0) throw new IllegalArgumentException("stepSize <= 0");
			if (stepNext != stepSize) {
				stepNext = stepSize;
				fireStateChanged();
			}
		}

		public int getStepSizeNext() {
			return stepNext;
		}

		public void setStepSizePrevious(int stepSize) {
			if (stepSize <= 0) throw new IllegalArgumentException("stepSize <= 0");
			if (stepPrevious != stepSize) {
				stepPrevious = stepSize;
				fireStateChanged();
			}
		}

		public int getStepSizePrevious() {
			return stepPrevious;
		}

		@Override
		public Integer getNextValue() {
			// Stepping up from null starts at the minimum.
			if (value == null) return minValue;
			int val = value + stepNext;
			// A null result tells JSpinner there is no next value.
			if (val > maxValue) return null;
			// Moves up to the next listed value: list [2, 5, 9], value 2 and step 1 give 3, then
			// 5.
			return getThisOrNextAllowedValue(val);
		}

		@Override
		public Integer getPreviousValue() {
			// Nothing lies below null.
			if (value == null) return null;
			int val = value - stepPrevious;
			// Below the minimum, the 0 marker steps to null if that is allowed; otherwise there is
			// no previous value.
			if (val < minValue) return nullAllowed ? NULL : null;
			return getThisOrPreviousAllowedValue(val);
		}

		@Override
		public Integer getValue() {
			return value;
		}

		@Override
		public void setValue(Object val) {
			// Null prüfen
			if (val == null) {
				if (!nullAllowed) throw new IllegalArgumentException("null is not allowed");
			} else {
				if (!(val instanceof Integer)) {
					// Any other Number is truncated with intValue(), e.g. 3.7 becomes 3.
					if (val instanceof Number)
						val = ((Number)val).intValue();
					else
						throw new IllegalArgumentException(val + " is not allowed");
				}
				if (nullAllowed && val.equals(NULL)) val = null;
			}
			// setzen
			if (!Objects.equals(value, val)) {
				// val is an Integer or null at this point.
				value = (Integer) val;
				if (value != null) {
					// setValue does not clamp: a value outside the limits widens them and joins
					// the list. Use setValueWithinLimits to keep the limits.
					if (value < minValue) minValue = value;
					if (value > maxValue) maxValue = value;
					if (possibleValues != null && !possibleValues.contains(value)) {
						possibleValues.add(value);
						Collections.sort(possibleValues);
					}
				}
				fireStateChanged();
			}
		}

		public boolean isNullAllowed() {
			return nullAllowed;
		}

		public void setNullAllowed(boolean nullAllowed) {
			if (this.nullAllowed != nullAllowed) {
				this.nullAllowed = nullAllowed;
				// Switching null off while the value is null moves the value to the minimum.
				if (value == null && !nullAllowed) value = minValue;
				fireStateChanged();
			}
		}

		public void setValueWithinLimits(int val) {
			// Clamps first, then picks the nearer listed neighbour, and a tie goes up. Example:
			// list [2, 5, 9] and val 7 give v1 = 9, v2 = 5; 9 - 7 <= 7 - 5, so 9 is used.
			int limitedVal = Math.max(minValue, Math.min(maxValue, val));
			if (!isAllowedValue(limitedVal)) {
				int v1 = getThisOrNextAllowedValue(limitedVal);
				int v2 = getThisOrPreviousAllowedValue(limitedVal);
				limitedVal = v1 - limitedVal <= limitedVal - v2 ? v1 : v2;
			}
			setValue(limitedVal);
		}
		private int getThisOrNextAllowedValue(int val) {
			if (possibleValues != null) {
				for (Integer i : possibleValues) {
					// Returns the first listed value at or above both val and the minimum, or the
					// maximum if there is none.
					if (i >= val && i >= minValue) return i;
				}
				return maxValue;
			} else {
				if (val < minValue) return minValue;
				if (val > maxValue) return maxValue;
				return val;
			}
		}
		private Integer getThisOrPreviousAllowedValue(int val) {
			if (possibleValues != null) {
				// Scans the sorted list from the end, so the first hit is the largest listed value
				// at or below both val and the maximum.
				for (ListIterator<Integer> iter = possibleValues.listIterator(possibleValues.size()); iter.hasPrevious(); ) {
					Integer i = iter.previous();
					if (i <= val && i <= maxValue) return i;
				}
				return minValue;
			} else {
				if (val > maxValue) return maxValue;
				if (val < minValue) return minValue;
				return val;
			}
		}
		private boolean isAllowedValue(int val) {
			boolean correctLimits = val >= minValue && val <= maxValue;
			// With a list, a value must both lie within the limits and be listed.
			if (correctLimits) return possibleValues != null ? possibleValues.contains(val) : true;
			else return false;
		}

	}

	/**
	 * Komprimiertere Form des Konstruktors.
	 * @see #IntSpinner(Integer, int, int, int, boolean)
	 */
	public IntSpinner(int value, int minValue, int maxValue) {
		this(value, minValue, maxValue, 0);
	}

	/**
	 * Komprimiertere Form des Konstruktors.
	 * @see #IntSpinner(Integer, int, int, int, boolean)
	 */
	public IntSpinner(int value, int minValue, int maxValue, int digits) {
		this(value, minValue, maxValue, digits, false);
	}

	/**
	 * Komprimiertere Form des Konstruktors.
	 * @see #IntSpinner(Integer, int, int, int, boolean)
	 */
	public IntSpinner(Integer value, int minValue, int maxValue, boolean nullAllowed) {
		this(value, minValue, maxValue, 0, nullAllowed);
	}

	/**
	 * Konstruktor, aber ohne mögliche Werte.
	 *
	 * @param value der Standardwert, bzw. der Anfangswert des Spinners (immer Wert zwischen 'minimum' und 'maximum')
	 * @param minValue der minimale Wert, den der JSpinner annehmen darf
	 * @param maxValue das maximale Wert, den der JSpinner annehmen darf
	 * @param digits nur zur Erstellung der Komponente, die Breite des zugehörigen Textfeldes
	 * @param nullAllowed ob auch null als Wert des JSpinners erlaubt ist
	 */
	public IntSpinner(Integer value, int minValue, int maxValue, int digits, boolean nullAllowed) {
		super(new IntSpinnerModel(value, minValue, maxValue, nullAllowed));
		// The overridden setEnabled also requires minimum != maximum, so a spinner with a single
		// value stays disabled.
		setEnabled(minValue != maxValue);
		setDigits(digits);
	}

	/**
	 * Komprimiertere Form des Konstruktors.
	 * @see #IntSpinner(Integer, Collection, int, boolean)
	 */
	public IntSpinner(int value, Collection<? extends Integer> possibleValues) {
		this(value, possibleValues, 0);
	}

	/**
	 * Komprimiertere Form des Konstruktors.
	 * @see #IntSpinner(Integer, Collection, int, boolean)
	 */
	public IntSpinner(int value, Collection<? extends Integer> possibleValues, int digits) {
		this(value, possibleValues, digits, false);
	}

	/**
	 * Konstruktor, aber mit möglichen Werten.
	 *
	 * @param value der Standardwert, bzw. der Anfangswert des Spinners
	 * @param possibleValues eine Auflistung der Werte, die der JSpinner annehmen darf
	 * @param digits nur zur Erstellung der Komponente, die Breite des zugehörigen Textfeldes
	 * @param nullAllowed ob auch null als Wert des JSpinners erlaubt ist
	 */
	public IntSpinner(Integer value, Collection<? extends Integer> possibleValues, int digits, boolean nullAllowed) {
		super(new IntSpinnerModel(value, possibleValues, nullAllowed));
		setEnabled(minimum() != maximum());
		setDigits(digits);
	}

	/**
	 * Liefert den Wert des Spinners als int.
	 *
	 * @see Utilities#_int(Object)
	 * @return der Wert als <code>int</code>
	 */
	public int value() {
		return Utilities._int(getValue());
	}

	@Override
	public Integer getValue() {
		return (Integer) super.getValue();
	}

	/**
	 * Setzt den Wert auf 'value' sollte er sich zwischen Minimum und Maximum (beide inklusive) befinden.
	 * <p>
	 * Ist der Wert vom Modell nicht erlaubt, so wird der ihm nächste erlaubte Wert gesetzt.
	 * <p>
	 * Befindet er sich VOR Minimum, wird er auf Minimum gesetzt.
	 * Befindet er sich HINTER Maximum, wird er auf Maximum gesetzt.
	 *
	 * @param value der Wert, der gesetzt werden soll
	 */
	public void setValueWithinLimits(Object value) {
		if (value == null) {
			// Null goes to plain setValue, which the model rejects with an exception unless null
			// is allowed.
			setValue(null);
		} else if (value instanceof Integer) {
			((IntSpinnerModel) getModel()).setValueWithinLimits((Integer)value);
		} else {
			// Only Integer is accepted here, not other Number types.
			throw new IllegalArgumentException();
		}
	}

	/**
	 * Ob der übergebene Wert innerhalb der Grenzen, dann auch nicht null sein darf, usw.
	 *
	 * @return ob der übergebene Wert innerhalb der Grenzen, dann auch nicht null sein darf, usw.
	 */
	public boolean isAllowedValue(Object value) {
		// Null is allowed exactly when the model allows it. Other non-Integer values are never
		// allowed.
		if (value == null) return ((IntSpinnerModel) getModel()).isNullAllowed();
		return value instanceof Integer && ((IntSpinnerModel) getModel()).isAllowedValue((Integer)value);
	}

	// Standardmethoden von der Datenklasse

	public int minimum() {
		return ((IntSpinnerModel) getModel()).getMinimum();
	}

	public int maximum() {
		return ((IntSpinnerModel) getModel()).getMaximum();
	}

	public void setMinimum(int value) {
		((IntSpinnerModel) getModel()).setMinimum(value);
		setEnabled(value != maximum() || isNullAllowed());
		// digits
		int mDigits = digits(value);
		if (mDigits > digits) setDigits(mDigits);
	}

	public void setMaximum(int value) {
		((IntSpinnerModel) getModel()).setMaximum(value);
		setEnabled(value != minimum() || isNullAllowed());
		// digits
		int mDigits = digits(value);
		if (mDigits > digits) setDigits(mDigits);
	}

	public boolean isNullAllowed() {
		return ((IntSpinnerModel) getModel()).isNullAllowed();
	}

	public void setNullAllowed(boolean nullAllowed) {
		((IntSpinnerModel) getModel()).setNullAllowed(nullAllowed);
	}

	public void setStepSize(int stepSize) {
		((IntSpinnerModel) getModel()).setStepSize(stepSize);
	}

	public void setStepSizeNext(int stepSize) {
		((IntSpinnerModel) getModel()).setStepSizeNext(stepSize);
	}

	public void setStepSizePrevious(int stepSize) {
		((IntSpinnerModel) getModel()).setStepSizePrevious(stepSize);
	}

	public void setPossibleValues(Collection<? extends Integer> possibleValues) {
		((IntSpinnerModel) getModel()).setPossibleValues(possibleValues);
	}
	public List<? extends Integer> getPossibleValues() {
		return ((IntSpinnerModel) getModel()).getPossibleValues();
	}

	/**
	 * Legt fest, wie breit das zugehörige Textfeld ist im Bezug darauf, wie viele Zahlen in diesem Feld stehen.
	 *
	 * @param digits die Breite des Textfeldes
	 * @see IntegerField#setColumns(int)
	 */
	public void setDigits(int digits) {
		// The width is at least the digit count of the minimum and the maximum. Example: minimum
		// -5 and maximum 120 give 3. A positive digits argument can only widen this, e.g. 5 gives
		// 5.
		this.digits = Math.max(digits(minimum()), digits(maximum()));
		if (digits > 0) this.digits = Math.max(digits, this.digits);
		textComponent.setColumns(this.digits);
		revalidate();
	}

	@Override
	public void setEnabled(boolean enabled) {
		// Regardless of the argument, a spinner whose minimum equals its maximum is never enabled.
		super.setEnabled(enabled && minimum() != maximum());
	}

	@Override
	protected JComponent createEditor(SpinnerModel model) {
		// JSpinner's constructor calls this before IntSpinner's own field initializers run, so
		// textComponent must keep having no initializer, or it would be reset to null after the
		// editor is created.
		textComponent = new IntSpinnerEditor(this);
		return textComponent;
	}

	public IntegerField getTextComponent() {
		return textComponent;
	}

	private int digits(int value) {
		// Digit count: 9 gives ceil(log10 10) = 1, 10 gives ceil(log10 11) = 2, 100 gives 3.
		// Negative values count one extra position for the sign.
		if (value > 0) return (int) Math.ceil(Math.log10(value + 1));
		else if (value < 0) return digits(-value) + 1;
		else return 1;
	}

	/**
	 * Editor eines {@link IntSpinner}, der die Eingabe beim Verlassen des Feldes
	 * oder mit Enter in den Spinner übernimmt.
	 */
	protected static class IntSpinnerEditor extends IntegerField {

		private final IntSpinner spinner;

		private IntSpinnerEditor(IntSpinner spinner) {
			this.spinner = spinner;
			// Every model change rewrites the text, selects it all and forbids "-" when the
			// minimum is not negative.
			spinner.getModel().addChangeListener(new ChangeListener() {
				@Override
				public void stateChanged(ChangeEvent e) {
					// set value
					setToSpinnerValue();
					// change selectAll:
					selectAll();
					// change nonNegative:
					setNonNegative(spinner.minimum() >= 0);
				}
			});
			// Typed text is taken over only on focus loss or Enter, not on every keystroke.
			addFocusListener(new FocusAdapter() {
				@Override
				public void focusLost(FocusEvent e) {
					commitEdit();
				}
			});
			setToSpinnerValue();
			setSelectAllOnEnter(true);
			getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "commit");
			getActionMap().put("commit", new AbstractAction() {
				@Override
				public void actionPerformed(ActionEvent e) {
					commitEdit();
				}
			});
		}

		final void setToSpinnerValue() {
			Integer value = spinner.getValue();
			if (value != null) setValue(value);
			else setText(null);
		}

		final void commitEdit() {
			// Empty or unparsable text gives null, which is accepted only if the spinner allows
			// null.
			Integer value = getValue();
			// Unlike model.setValue, this rejects typed values outside the limits or the list. A
			// rejected entry restores the old text, beeps and keeps the focus.
			if (!spinner.isAllowedValue(value)) {
				setToSpinnerValue();
				Utilities.beep();
				requestFocusInWindow();
			} else spinner.setValue(value);
		}
	}

	// **********************************************
	// einige statische Methoden
	// **********************************************
	/**
	 * Parameter sind zwei IntSpinner, die einen Bereich fassen sollen.
	 * Z.B. für den Tag in einem Monat, oder Monate im Jahr.<br>
	 * Das heißt, 'abSpinner' ist höchstens 'bisSpinner', anders herum 'bisSpinner' mindestens 'abSpinner'.
	 * Diese Methode verbindet diese beiden JSpinner.
	 *
	 * @param abSpinner der Spinner für "Ab"
	 * @param bisSpinner der Spinner für "Bis"
	 */
	public static void rangeConnect(IntSpinner abSpinner, IntSpinner bisSpinner) {
		// One listener serves both spinners, and the event source decides which one is pushed.
		// Setting the other spinner fires again, but then ab <= bis holds and nothing more
		// changes.
		ChangeListener changeListener = new ChangeListener() { // für beide Spinner

			@Override
			public void stateChanged(ChangeEvent e) {
				Integer abValue = abSpinner.getValue();
				Integer bisValue = bisSpinner.getValue();
				if (abValue != null && bisValue != null && abValue > bisValue) {
					if (e.getSource() == abSpinner)
						bisSpinner.setValue(abValue);
					else
						abSpinner.setValue(bisValue);
				}
			}
		};
		// Einfügen des ChangeListener
		abSpinner.addChangeListener(changeListener);
		bisSpinner.addChangeListener(changeListener);
	}

	/**
	 * Methode kreiert für einen benötigten Bereich zwei IntSpinner, also Ab und Bis, und verbindet diese beiden über einen ChangeListener.
	 * Darauf liefert die Methode eine Zweierkombination dieser beiden Spinner.
	 * <p>
	 * @param abValue der Anfangswert des Ab-Spinners
	 * @param bisValue der Anfangswert des Bis-Spinners
	 * @param minValue das Minimum beider Spinner
	 * @param maxValue das Maximum beider Spinner
	 * @param digits die Breitenangabe der Textfelder
	 * @see #IntSpinner(int, int, int)
	 */
	public static Pair<IntSpinner, IntSpinner> range(int abValue, int bisValue, int minValue, int maxValue, int digits) {
		// Both spinners share the same minimum, maximum and width.
		IntSpinner abSpinner = new IntSpinner(abValue, minValue, maxValue, digits);
		IntSpinner bisSpinner = new IntSpinner(bisValue, minValue, maxValue, digits);
		rangeConnect(abSpinner, bisSpinner);
		return new Pair<>(abSpinner, bisSpinner);
	}

	/**
	 * analog. Nur ohne die Breitenangaben.
	 * (Wahlweise mit der Defaulteinstellung.)
	 *
	 * @see #range(int, int, int, int, int)
	 */
	public static Pair<IntSpinner, IntSpinner> range(int abValue, int bisValue, int minValue, int maxValue) {
		return range(abValue, bisValue, minValue, maxValue, 0);
	}
}

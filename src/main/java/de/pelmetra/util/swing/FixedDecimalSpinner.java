/*
 * Provides a spinner for FixedDecimal values whose model keeps the value between a minimum and a
 * maximum, can restrict it to a sorted list of allowed values, and can use different step sizes
 * for up and down. The model can also allow null. In that case stepping below the minimum yields
 * null, and stepping up from null yields the minimum. The editor is a FixedDecimalField that
 * reloads its text on every model change. It commits typed input on Enter or when focus is lost,
 * and reverts with a beep if the input is not allowed. The static range helpers link two spinners
 * so that, whenever the first value exceeds the second, the spinner that did not change is moved
 * to match.
 */
package de.pelmetra.util.swing;

import de.pelmetra.util.FixedDecimal;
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

public class FixedDecimalSpinner extends JSpinner {
	/**
	 * Column count last given to the text field; setMinimum and setMaximum only ever raise it.
	 */
	private int digits;
	private FixedDecimalField textComponent;
	protected static class FixedDecimalSpinnerModel extends AbstractSpinnerModel {
		private FixedDecimal value;
		private FixedDecimal minValue;
		private FixedDecimal maxValue;
		private FixedDecimal stepNext;
		private FixedDecimal stepPrevious;
		private final boolean nullAllowed;
		private List<FixedDecimal> possibleValues;
		// sentinel returned by getPreviousValue below the minimum; setValue turns it into null
		private final FixedDecimal NULL = new FixedDecimal(0, 0);
		/**
		 * A null value skips the range test, so in that branch min <= max is checked on its own;
		 * otherwise min <= value <= max already implies it.
		 */
		public FixedDecimalSpinnerModel(FixedDecimal value, FixedDecimal minValue, FixedDecimal maxValue, FixedDecimal stepSize,
				boolean nullAllowed) {
			this.value = value;
			this.minValue = Objects.requireNonNull(minValue);
			this.maxValue = Objects.requireNonNull(maxValue);
			this.stepNext = this.stepPrevious = Objects.requireNonNull(stepSize);
			this.nullAllowed = nullAllowed;
			if (value != null) {
				if (minValue.compareTo(value) > 0 || maxValue.compareTo(value) < 0)
					throw new IllegalArgumentException("minValue <= value <= maxValue is false");
			} else {
				if (!nullAllowed) {
					throw new IllegalArgumentException("value == null, but nullAllowed == false");
				} else if (minValue.compareTo(maxValue) > 0)
					throw new IllegalArgumentException("minValue <= maxValue is false");
			}
		}
		/**
		 * An empty collection makes get(0) throw IndexOutOfBoundsException. A starting value
		 * missing from the list is inserted, so the value is always one of the allowed values and
		 * lies between the first and last entries.
		 */
		public FixedDecimalSpinnerModel(FixedDecimal value, Collection<? extends FixedDecimal> possibleValues, FixedDecimal stepSize,
				boolean nullAllowed) {
			initPossibleValues(possibleValues);
			if (value != null && !this.possibleValues.contains(value)) {
				this.possibleValues.add(value);
				Collections.sort(this.possibleValues);
			}
			this.value = value;
			this.minValue = this.possibleValues.get(0);
			this.maxValue = this.possibleValues.get(this.possibleValues.size() - 1);
			this.nullAllowed = nullAllowed;
			stepNext = this.stepPrevious = Objects.requireNonNull(stepSize);
		}
		/**
		 * A null or empty collection removes the restriction but keeps the current bounds.
		 * Otherwise the bounds become the first and last entries and the value is moved to the
		 * nearest allowed one. An event is fired here only if the value stayed the same, because
		 * setValue fires its own event when it changes.
		 */
		public void setPossibleValues(Collection<? extends FixedDecimal> possibleValues) {
			if (possibleValues == null || possibleValues.isEmpty()) {
				this.possibleValues = null;
				fireStateChanged();
			} else {
				initPossibleValues(possibleValues);
				minValue = this.possibleValues.get(0);
				maxValue = this.possibleValues.get(this.possibleValues.size() - 1);
				if (value != null) {
					FixedDecimal oldVal = value;
					setValueWithinLimits(value);
					if (oldVal.equals(value))
						fireStateChanged();
				}
			}
		}
		public List<FixedDecimal> getPossibleValues() {
			return possibleValues != null ? Collections.unmodifiableList(possibleValues) : null;
		}
		/**
		 * Duplicates are dropped using equals before sorting, so the list is kept in ascending
		 * order without repeats.
		 */
		private void initPossibleValues(Collection<? extends FixedDecimal> possibleValues) {
			this.possibleValues = new ArrayList<>();
			for (FixedDecimal d : possibleValues) {
				if (!this.possibleValues.contains(d))
					this.possibleValues.add(d);
			}
			Collections.sort(this.possibleValues);
		}

		/**
		 * With a list, the new minimum is moved up to the next entry. For example, with list
		 * [1,3,5], setMinimum(2) gives a minimum of 3, and a value of 1 becomes 3. The value is
		 * assigned directly rather than through setValue, so the single event is fired below.
		 */
		public void setMinimum(FixedDecimal minimum) {
			if (!minValue.equals(Objects.requireNonNull(minimum))) {
				minValue = minimum;
				if (possibleValues != null)
					minValue = getThisOrNextAllowedValue(minValue);
				if (minValue.compareTo(maxValue) > 0)
					maxValue = minValue;
				if (value != null)
					value = getThisOrNextAllowedValue(value);
				fireStateChanged();
			}
		}
		public FixedDecimal getMinimum() {
			return minValue;
		}
		/**
		 * Mirrors setMinimum, moving the maximum and the value down to list entries, and pulling
		 * the minimum down if it would end up above the maximum.
		 */
		public void setMaximum(FixedDecimal maximum) {
			if (!maxValue.equals(Objects.requireNonNull(maximum))) {
				maxValue = maximum;
				if (possibleValues != null)
					maxValue = getThisOrPreviousAllowedValue(maxValue);
				if (maxValue.compareTo(minValue) < 0)
					minValue = maxValue;
				if (value != null)
					value = getThisOrPreviousAllowedValue(value);
				fireStateChanged();
			}
		}
		public FixedDecimal getMaximum() {
			return maxValue;
		}
		/**
		 * Sets both directions at once; each step must be positive, otherwise the up and down
		 * moves would reverse.
		 */
		public void setStepSize(FixedDecimal stepSize) {
			if (Objects.requireNonNull(stepSize).signum() <= 0)
				throw new IllegalArgumentException("stepSize <= 0");
			if (!stepNext.equals(stepSize) || !stepPrevious.equals(stepSize)) {
				stepPrevious = stepSize;
				stepNext = stepSize;
				fireStateChanged();
			}
		}
		public void setStepSizeNext(FixedDecimal stepSize) {
			if (Objects.requireNonNull(stepSize).signum() <= 0)
				throw new IllegalArgumentException("stepSize <= 0");
			if (!stepNext.equals(stepSize)) {
				stepNext = stepSize;
				fireStateChanged();
			}
		}
		public FixedDecimal getStepSizeNext() {
			return stepNext;
		}
		public void setStepSizePrevious(FixedDecimal stepSize) {
			if (Objects.requireNonNull(stepSize).signum() <= 0)
				throw new IllegalArgumentException("stepSize <= 0");
			if (!stepPrevious.equals(stepSize)) {
				stepPrevious = stepSize;
				fireStateChanged();
			}
		}
		public FixedDecimal getStepSizePrevious() {
			return stepPrevious;
		}
		@Override
		public FixedDecimal getNextValue() {
			if (value == null)
				return minValue;
			// Rescales to the larger of the two scales first so the sum keeps the step's fraction,
			// e.g. 1.5 with step 0.25 gives 1.75. A result above the maximum returns null, which
			// the SpinnerModel contract treats as there being no next value.
			FixedDecimal val = value.setScale(Math.max(value.scale(), stepNext.scale())).add(stepNext);
			if (val.compareTo(maxValue) > 0)
				return null;
			return getThisOrNextAllowedValue(val);
		}
		@Override
		public FixedDecimal getPreviousValue() {
			if (value == null)
				return null;
			// Stepping below the minimum returns the NULL sentinel when null is allowed, so the
			// spinner can move into the null state. When the value is already null, there is no
			// previous value.
			FixedDecimal val = value.setScale(Math.max(value.scale(), stepPrevious.scale())).subtract(stepPrevious);
			if (val.compareTo(minValue) < 0)
				return nullAllowed ? NULL : null;
			return getThisOrPreviousAllowedValue(val);
		}
		@Override
		public FixedDecimal getValue() {
			return value;
		}
		@Override
		public void setValue(Object val) {
			if (val == null) {
				if (!nullAllowed)
					throw new IllegalArgumentException("null is not allowed");
			} else if (!(val instanceof FixedDecimal)) {
				throw new IllegalArgumentException(val + " is not allowed");
			} else if (nullAllowed && val == NULL)
				val = null;
			if (!Objects.equals(value, val)) {
				value = (FixedDecimal) val;
				if (value != null) {
					if (value.compareTo(minValue) < 0)
						minValue = value;
					if (value.compareTo(maxValue) > 0)
						maxValue = value;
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
		public void setValueWithinLimits(FixedDecimal val) {
			// The value is clamped into the bounds first. If the clamped value is not in the list,
			// the nearer neighbour wins, measured as doubles, with ties going to the upper one.
			// For example, list [1,4] and input 2 gives 1, because 4-2=2 is more than 2-1=1.
			FixedDecimal limitedVal = minValue.max(maxValue.min(val));
			if (!isAllowedValue(limitedVal)) {
				FixedDecimal val1 = getThisOrNextAllowedValue(limitedVal);
				FixedDecimal val2 = getThisOrPreviousAllowedValue(limitedVal);
				limitedVal = val1.doubleValue() - limitedVal.doubleValue() <= limitedVal.doubleValue() - val2.doubleValue() ? val1 : val2;
			}
			setValue(limitedVal);
		}
		/**
		 * With a list, returns the first entry at or above both val and the minimum, or the
		 * maximum if there is none; without a list it simply clamps.
		 */
		private FixedDecimal getThisOrNextAllowedValue(FixedDecimal val) {
			if (possibleValues != null) {
				for (FixedDecimal d : possibleValues) {
					if (d.compareTo(val) >= 0 && d.compareTo(minValue) >= 0)
						return d;
				}
				return maxValue;
			}
			if (val.compareTo(minValue) < 0)
				return minValue;
			if (val.compareTo(maxValue) > 0)
				return maxValue;
			return val;
		}
		/**
		 * Walks the sorted list from the end so the first match is the largest entry at or below
		 * both val and the maximum; if there is none, it falls back to the minimum.
		 */
		private FixedDecimal getThisOrPreviousAllowedValue(FixedDecimal val) {
			if (possibleValues != null) {
				ListIterator<FixedDecimal> iter = possibleValues.listIterator(possibleValues.size());
				FixedDecimal d;
				while (iter.hasPrevious()) {
					if ((d = iter.previous()).compareTo(val) <= 0 && d.compareTo(maxValue) <= 0)
						return d;
				}
				return minValue;
			}
			if (val.compareTo(maxValue) > 0)
				return maxValue;
			if (val.compareTo(minValue) < 0)
				return minValue;
			return val;
		}
		private boolean isAllowedValue(FixedDecimal val) {
			if (val == null)
				return nullAllowed;
			if (val.compareTo(minValue) < 0 || val.compareTo(maxValue) > 0)
				return false;
			if (possibleValues != null)
				return possibleValues.stream().mapToInt(val::compareTo).anyMatch(i -> i == 0);
			return true;
		}
	}
	public FixedDecimalSpinner(FixedDecimal value, FixedDecimal minValue, FixedDecimal maxValue, FixedDecimal stepSize) {
		this(value, minValue, maxValue, stepSize, 0);
	}
	public FixedDecimalSpinner(FixedDecimal value, FixedDecimal minValue, FixedDecimal maxValue, FixedDecimal stepSize, int digits) {
		this(value, minValue, maxValue, stepSize, digits, false);
	}
	public FixedDecimalSpinner(FixedDecimal value, FixedDecimal minValue, FixedDecimal maxValue, FixedDecimal stepSize,
			boolean nullAllowed) {
		this(value, minValue, maxValue, stepSize, 0, nullAllowed);
	}
	public FixedDecimalSpinner(FixedDecimal value, FixedDecimal minValue, FixedDecimal maxValue, FixedDecimal stepSize,
			int digits, boolean nullAllowed) {
		// JSpinner's constructor calls createEditor, so textComponent is set during super and
		// setDigits can use it. The field must therefore have no initializer, since one would run
		// after super and overwrite it.
		super( new FixedDecimalSpinnerModel(value, minValue, maxValue, stepSize, nullAllowed));
		setEnabled(minValue.compareTo(maxValue) != 0);
		setDigits(digits);
	}
	public FixedDecimalSpinner(FixedDecimal value, Collection<? extends FixedDecimal> possibleValues, FixedDecimal stepSize) {
		this(value, possibleValues, stepSize, 0);
	}
	public FixedDecimalSpinner(FixedDecimal value, Collection<? extends FixedDecimal> possibleValues, FixedDecimal stepSize, int digits) {
		this(value, possibleValues, stepSize, digits, false);
	}
	public FixedDecimalSpinner(FixedDecimal value, Collection<? extends FixedDecimal> possibleValues, FixedDecimal stepSize, int digits,
			boolean nullAllowed) {
		super(new FixedDecimalSpinnerModel(value, possibleValues, stepSize, nullAllowed));
		// minimum() and maximum() already work here because the model was installed by super.
		setEnabled(minimum().compareTo(maximum()) != 0);
		setDigits(digits);
	}
	@Override
	public FixedDecimal getValue() {
		return (FixedDecimal) super.getValue();
	}
	/**
	 * A null goes through the normal setValue, so the model throws if null is not allowed; any
	 * type other than FixedDecimal is rejected.
	 */
	public void setValueWithinLimits(Object value) {
		if (value == null)
			setValue(null);
		else if (value instanceof FixedDecimal) {
			((FixedDecimalSpinnerModel) getModel()).setValueWithinLimits((FixedDecimal) value);
		} else
			throw new IllegalArgumentException();
	}
	public boolean isAllowedValue(Object value) {
		if (value == null)
			return ((FixedDecimalSpinnerModel) getModel()).isNullAllowed();
		if (value instanceof FixedDecimal && ((FixedDecimalSpinnerModel) getModel()).isAllowedValue((FixedDecimal) value))
			return true;
		return false;
	}
	public FixedDecimal minimum() {
		return ((FixedDecimalSpinnerModel) getModel()).getMinimum();
	}
	public FixedDecimal maximum() {
		return ((FixedDecimalSpinnerModel) getModel()).getMaximum();
	}
	/**
	 * If the new bound's text is longer than the current column count, the field is widened; it is
	 * never narrowed here.
	 */
	public void setMinimum(FixedDecimal value) {
		((FixedDecimalSpinnerModel) getModel()).setMinimum(value);
		setEnabled(value.compareTo(maximum()) != 0);
		int mDigits = digits(value);
		if (mDigits > digits)
			setDigits(mDigits);
	}
	public void setMaximum(FixedDecimal value) {
		((FixedDecimalSpinnerModel) getModel()).setMaximum(value);
		setEnabled(value.compareTo(minimum()) != 0);
		int mDigits = digits(value);
		if (mDigits > digits)
			setDigits(mDigits);
	}
	public void setStepSize(FixedDecimal stepSize) {
		((FixedDecimalSpinnerModel) getModel()).setStepSize(stepSize);
	}
	public void setStepSizeNext(FixedDecimal stepSize) {
		((FixedDecimalSpinnerModel) getModel()).setStepSizeNext(stepSize);
	}
	public void setStepSizePrevious(FixedDecimal stepSize) {
		((FixedDecimalSpinnerModel) getModel()).setStepSizePrevious(stepSize);
	}
	public void setPossibleValues(Collection<? extends FixedDecimal> possibleValues) {
		((FixedDecimalSpinnerModel) getModel()).setPossibleValues(possibleValues);
	}
	public List<? extends FixedDecimal> getPossibleValues() {
		return ((FixedDecimalSpinnerModel) getModel()).getPossibleValues();
	}
	/**
	 * A non-positive count falls back to the longer text length of the two bounds. That length is
	 * at least 1, so the recursive call always takes the first branch.
	 */
	public void setDigits(int digits) {
		if (digits > 0) {
			this.digits = digits;
			textComponent.setColumns(digits);
			revalidate();
		} else {
			int d = Math.max(digits(minimum()), digits(maximum()));
			setDigits(d);
		}
	}
	public void setDecimals(int decimals) {
		textComponent.setDecimals(decimals);
	}
	@Override
	public void setEnabled(boolean enabled) {
		// The spinner stays disabled while minimum equals maximum, whatever the caller asks for,
		// since there would be nothing to choose.
		super.setEnabled(enabled && minimum().compareTo(maximum()) != 0);
	}
	@Override
	protected JComponent createEditor(SpinnerModel model) {
		textComponent = new FixedDecimalSpinnerEditor(this);
		return textComponent;
	}
	public FixedDecimalField getTextComponent() {
		return textComponent;
	}
	/**
	 * Counts every character of the text form, so signs and separators take up columns too.
	 */
	private int digits(FixedDecimal value) {
		return value.toString().length();
	}
	protected static class FixedDecimalSpinnerEditor extends FixedDecimalField {
		private final FixedDecimalSpinner spinner;
		private FixedDecimalSpinnerEditor(FixedDecimalSpinner spinner) {
			this.spinner = spinner;
			// Reloads and selects the text after every model change, including changes caused by
			// this editor's own commit.
			spinner.getModel().addChangeListener(new ChangeListener() {
				@Override
				public void stateChanged(ChangeEvent e) {
					setToSpinnerValue();
					selectAll();
				}
			});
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
			setValue(spinner.getValue());
		}
		/**
		 * A disallowed entry is discarded: the field returns to the model value, beeps, and keeps
		 * focus. An allowed entry goes through the spinner, whose model event then reloads the
		 * text.
		 */
		final void commitEdit() {
			FixedDecimal value = getValue();
			if (!spinner.isAllowedValue(value)) {
				setToSpinnerValue();
				Utilities.beep();
				requestFocusInWindow();
			} else
				spinner.setValue(value);
		}
	}
	public static void rangeConnect(FixedDecimalSpinner abSpinner, FixedDecimalSpinner bisSpinner) {
		// JSpinner fires its change events with itself as the source, which tells the listener
		// which side moved. After the other spinner is set the two values are equal, so the event
		// that setting causes changes nothing more.
		ChangeListener changeListener = new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				FixedDecimal abValue = abSpinner.getValue();
				FixedDecimal bisValue = bisSpinner.getValue();
				if (abValue != null && bisValue != null && abValue.compareTo(bisValue) > 0) {
					if (e.getSource() == abSpinner)
						bisSpinner.setValue(abValue);
					else
						abSpinner.setValue(bisValue);
				}
			}
		};
		abSpinner.addChangeListener(changeListener);
		bisSpinner.addChangeListener(changeListener);
	}
	/**
	 * Both spinners share the same bounds and step. The starting values are not checked against
	 * each other; the link only acts on the first change.
	 */
	public static Pair<FixedDecimalSpinner, FixedDecimalSpinner> range(FixedDecimal abValue, FixedDecimal bisValue, FixedDecimal minValue, FixedDecimal maxValue,
			FixedDecimal stepSize, int digits) {
		FixedDecimalSpinner abSpinner = new FixedDecimalSpinner(abValue, minValue, maxValue, stepSize, digits);
		FixedDecimalSpinner bisSpinner = new FixedDecimalSpinner(bisValue, minValue, maxValue, stepSize, digits);
		rangeConnect(abSpinner, bisSpinner);
		return new Pair<>(abSpinner, bisSpinner);
	}
	public static Pair<FixedDecimalSpinner, FixedDecimalSpinner> range(FixedDecimal abValue, FixedDecimal bisValue, FixedDecimal minValue, FixedDecimal maxValue,
			FixedDecimal stepSize) {
		return range(abValue, bisValue, minValue, maxValue, stepSize, 0);
	}
}

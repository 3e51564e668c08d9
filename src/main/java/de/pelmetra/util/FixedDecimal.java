package de.pelmetra.util;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.util.Formattable;
import java.util.FormattableFlags;

/**
 * An immutable fixed decimal based on a {@link BigDecimal} with specified scale.
 * Arithmetic operations round their results (half up) to the scale of this
 * fixed decimal, so intermediate results have to be explicitly rescaled if a
 * different scale is desired.
 *
 * Equality delegates to {@link BigDecimal#equals(Object)}, so only two numbers
 * with the same value and the same scale are equal. Ordering delegates to
 * {@link BigDecimal#compareTo(BigDecimal)} and ignores the scale.
 *
 * In comparison to {@code BigDecimal}, this implementation omits some of the
 * {@code BigDecimal} functionalities which are, in fact, not fixed decimals
 * but rather differently scaled decimals. This are:<br />
 * <ul>
 * <li>pow and sqrt methods</li>
 * <li>IntValueExact or other exact method for integers</li>
 * <li>Precision, thus there is no Math context.</li>
 * </ul>
 *
 * For simpler usage, there are methods for all basic decimal operations
 * accepting {@code long} or {@code double} values.
 *
 * Additionally, methods allow getting formatted strings using a
 * locale-dependent decimal format and a configurable minus symbol.
 *
 */
public final class FixedDecimal extends Number implements Comparable<FixedDecimal>, Formattable {

    /** id for serialisation */
    private static final long serialVersionUID = 3257284729853523252L;

    /** Symbol to be used for the minus symbol in formatting and parsing. */
    private static String minusSymbol = "-";

    /**
     * The scale never changes after construction. Arithmetic results take the scale of this value,
     * not of the operand.
     */
    private final BigDecimal value;

    /**
     * Creates a fixed number with the value and scale of the given big decimal.
     *
     * @param bd
     *            {@code BigDecimal} value to be used for the fixed number
     */
    public FixedDecimal(BigDecimal bd) {
        // Keeps the scale of bd exactly, without rounding.
        this.value = bd;
    }

    /**
     * Creates a fixed number by rounding the given big decimal to the number of
     * decimal places given by the scale.
     *
     * @param bd
     *            {@code BigDecimal} value to be used
     * @param scale
     *            scale for rounding the big decimal value
     */
    public FixedDecimal(BigDecimal bd, int scale) {
        // Rounds half up, so 1.005 at scale 2 gives 1.01. A larger scale only appends zeros.
        this(bd.setScale(scale, RoundingMode.HALF_UP));
    }

    /**
     * Creates a fixed number from the given string with the string's scale.
     *
     * @param s
     *            string-encoded decimal value to be used for the fixed number,
     *            following the rules of {@link BigDecimal}.
     */
    public FixedDecimal(String s) {
        // The string's own scale is kept, so "1.50" has scale 2 and is not equal to "1.5".
        this(new BigDecimal(s));
    }

    /**
     * Creates a fixed number by rounding the given string to the number of
     * decimal places given by the scale.
     *
     * @param s
     *            string-encoded decimal value to be used, following the rules of
     *            {@link BigDecimal}.
     * @param scale
     *            scale for rounding the value
     */
    public FixedDecimal(String s, int scale) {
        this(new BigDecimal(s), scale);
    }

    /**
     * Creates a fixed number by rounding the given big integer to the number of
     * decimal places given by the scale.
     *
     * @param bi
     *            {@code BigInteger} value to be used.
     * @param scale
     *            scale for rounding the value
     */
    public FixedDecimal(BigInteger bi, int scale) {
        this(new BigDecimal(bi), scale);
    }

    /**
     * Creates a fixed number by rounding the given decimal value to the number
     * of decimal places given by the scale.
     *
     * @param i
     *            value to be used.
     * @param scale
     *            scale for rounding the value
     */
    public FixedDecimal(int i, int scale) {
        this(BigDecimal.valueOf(i), scale);
    }

    /**
     * Creates a fixed number by rounding the given decimal value to the number
     * of decimal places given by the scale.
     *
     * @param l
     *            value to be used.
     * @param scale
     *            scale for rounding the value
     */
    public FixedDecimal(long l, int scale) {
        this(BigDecimal.valueOf(l), scale);
    }

    /**
     * Creates a fixed number by rounding the given double to the number of
     * decimal places given by the scale.<br />
     * <br />
     * The double is converted to a {@link BigDecimal} with at least 10 digits
     * after the comma before rounding to the scale.
     *
     * @param d
     *            value to be used
     * @param scale
     *            scale for rounding the value
     */
    public FixedDecimal(double d, int scale) {
        // BigDecimal.valueOf goes through the shortest decimal string of d. So 2.675 stays 2.675
        // and rounds to 2.68 at scale 2, even though the binary double lies just below 2.675. The
        // intermediate step rounds to at least ten fraction digits before rounding to scale.
        this(BigDecimal.valueOf(d).setScale(Math.max(scale, 10), RoundingMode.HALF_UP), scale);
    }

    @Override
    public int intValue() {
        // Fraction digits are dropped. Values outside the int range keep only the low-order bits,
        // as with BigDecimal.intValue.
        return value.intValue();
    }

    @Override
    public long longValue() {
        return value.longValue();
    }

    @Override
    public float floatValue() {
        return value.floatValue();
    }

    @Override
    public double doubleValue() {
        return value.doubleValue();
    }

    /**
     * Returns the scale of the fixed decimal.
     *
     * @return scale
     */
    public int scale() {
        return value.scale();
    }

    /**
     * Returns a fixed decimal of the absolute value and same scale as this
     * fixed decimal.
     *
     * @return absolute value of this decimal.
     */
    public FixedDecimal abs() {
        // Non-negative values return this instance, which is possible because the value never
        // changes.
        return signum() >= 0 ? this : negate();
    }

    /**
     * Returns a fixed decimal of the addition of the given fixed decimal and
     * same scale as this fixed decimal.
     *
     * @param augend
     *            value to be added; may have any scale
     * @return result of this plus augend, rounded to the scale of this
     *         {@code FixedDecimal}
     */
    public FixedDecimal add(FixedDecimal augend) {
        return add(augend.toBigDecimal());
    }

    /**
     * Returns a fixed decimal of the addition of the given decimal and same
     * scale as this fixed decimal.
     *
     * @param augend
     *            value to be added; may have any scale
     * @return result of this plus augend, rounded/scaled to the scale of this
     *         {@code FixedDecimal}
     */
    public FixedDecimal add(BigDecimal augend) {
        // The sum is exact at the larger of both scales before rounding half up to this scale. For
        // example, 1.25 plus 0.005 is 1.255 and gives 1.26.
        return new FixedDecimal(value.add(augend), scale());
    }

    /**
     * Returns a fixed decimal of the addition of the given long decimal and
     * same scale as this fixed decimal.
     *
     * @param augend
     *            value to be added
     * @return result of this plus augend, rounded to the scale of this
     *         {@code FixedDecimal}
     */
    public FixedDecimal add(long augend) {
        return add(BigDecimal.valueOf(augend));
    }

    /**
     * Returns a fixed decimal of the addition of the given double decimal and
     * same scale as this fixed decimal.
     *
     * @param augend
     *            value to be added
     * @return result of this plus augend, with scale of this
     *         {@code FixedDecimal} (and rounded accordingly)
     */
    public FixedDecimal add(double augend) {
        // The double goes through its decimal string, so 0.1 adds exactly 0.1.
        return add(BigDecimal.valueOf(augend));
    }

    /**
     * Returns a fixed decimal of the subtraction of this fixed decimal minus
     * the given decimal and same scale as this fixed decimal.
     *
     * @param subtrahend
     *            value to be subtracted; may have any scale
     * @return result of this minus subtrahend, rounded to the scale of this
     *         {@code FixedDecimal}
     */
    public FixedDecimal subtract(FixedDecimal subtrahend) {
        return subtract(subtrahend.toBigDecimal());
    }

    /**
     * Returns a fixed decimal of the subtraction of this fixed decimal minus
     * the given decimal and same scale as this fixed decimal.
     *
     * @param subtrahend
     *            value to be subtracted; may have any scale
     * @return result of this minus subtrahend, rounded to the scale of this
     *         {@code FixedDecimal}
     */
    public FixedDecimal subtract(BigDecimal subtrahend) {
        return new FixedDecimal(value.subtract(subtrahend), scale());
    }

    /**
     * Returns a fixed decimal of the subtraction of this fixed decimal minus
     * the given long decimal and same scale as this fixed decimal.
     *
     * @param subtrahend
     *            value to be subtracted
     * @return result of this minus subtrahend, rounded to the scale of this
     *         {@code FixedDecimal}
     */
    public FixedDecimal subtract(long subtrahend) {
        return subtract(BigDecimal.valueOf(subtrahend));
    }

    /**
     * Returns a fixed decimal of the subtraction of this fixed decimal minus
     * the given double decimal and same scale as this fixed decimal.
     *
     * @param subtrahend
     *            value to be subtracted
     * @return result of this minus subtrahend, with scale of this
     *         {@code FixedDecimal} (and rounded accordingly)
     */
    public FixedDecimal subtract(double subtrahend) {
        return subtract(BigDecimal.valueOf(subtrahend));
    }

    /**
     * Returns a fixed decimal of the division of this fixed decimal divided by
     * the given decimal and same scale as this fixed decimal.
     *
     * @param divisor
     *            value to divide by
     * @return result of this dividedBy divisor, with scale of this
     *         {@code FixedDecimal} (and rounded accordingly)
     */
    public FixedDecimal divide(FixedDecimal divisor) {
        return divide(divisor.toBigDecimal());
    }

    /**
     * Returns a fixed decimal of the division of this fixed decimal divided by
     * the given decimal and same scale as this fixed decimal.
     *
     * @param divisor
     *            value to divide by
     * @return result of this dividedBy divisor, with scale of this
     *         {@code FixedDecimal} (and rounded accordingly)
     */
    public FixedDecimal divide(BigDecimal divisor) {
        // BigDecimal.divide with only a rounding mode keeps the scale of this value. So 1.00
        // divided by 3 gives 0.33, and 2.00 divided by 3 gives 0.67. A zero divisor throws
        // ArithmeticException.
        return new FixedDecimal(value.divide(divisor, RoundingMode.HALF_UP));
    }

    /**
     * Returns a fixed decimal of the division of this fixed decimal divided by
     * the given long decimal and same scale as this fixed decimal.
     *
     * @param divisor
     *            value to divide by
     * @return result of this dividedBy divisor, with scale of this
     *         {@code FixedDecimal} (and rounded accordingly)
     */
    public FixedDecimal divide(long divisor) {
        return divide(BigDecimal.valueOf(divisor));
    }

    /**
     * Returns a fixed decimal of the division of this fixed decimal divided by
     * the given double decimal and same scale as this fixed decimal.
     *
     * @param divisor
     *            value to divide by
     * @return result of this dividedBy divisor, with scale of this
     *         {@code FixedDecimal} (and rounded accordingly)
     */
    public FixedDecimal divide(double divisor) {
        return divide(BigDecimal.valueOf(divisor));
    }

    /**
     * Returns a two element array containing result of division and remainder.
     * The first element of the array is the integer part of the quotient and
     * the second element is the remainder.
     *
     * @param divisor
     *            value to divide by
     * @return result divided by divisor array, with fixed elements of the same
     *         scale as this fixed decimal
     * @see BigDecimal#divideAndRemainder(java.math.BigDecimal)
     */
    public FixedDecimal[] divideAndRemainder(FixedDecimal divisor) {
        return divideAndRemainder(divisor.toBigDecimal());
    }

    /**
     * Returns a two element array containing result of division and remainder.
     * The first element of the array is the integer part of the quotient and
     * the second element is the remainder.
     *
     * @param divisor
     *            value to divide by
     * @return result divided by divisor array, with fixed elements of the same
     *         scale as this fixed decimal
     * @see BigDecimal#divideAndRemainder(java.math.BigDecimal)
     */
    public FixedDecimal[] divideAndRemainder(BigDecimal divisor) {
        // The quotient is a whole number and the remainder keeps the sign of this value. Both are
        // rescaled to this scale, so 7.50 by 2 yields 3.00 and 1.50. A remainder with more
        // fraction digits than this scale is rounded half up.
        BigDecimal[] result = value.divideAndRemainder(divisor);
        return new FixedDecimal[] { new FixedDecimal(result[0], scale()), new FixedDecimal(result[1], scale()) };
    }

    /**
     * Returns a two element array containing result of division by a long
     * value and remainder. The first element of the array is the integer part
     * of the quotient and the second element is the remainder.
     *
     * @param divisor
     *            value to divide by
     * @return result divided by divisor array, with fixed elements of the same
     *         scale as this fixed decimal
     * @see #divideAndRemainder(FixedDecimal)
     */
    public FixedDecimal[] divideAndRemainder(long divisor) {
        return divideAndRemainder(BigDecimal.valueOf(divisor));
    }

    /**
     * Returns a two element array containing result of division by a double
     * value and remainder. The first element of the array is the integer part
     * of the quotient and the second element is the remainder.
     *
     * @param divisor
     *            value to divide by
     * @return result divided by divisor array, with fixed elements of the same
     *         scale as this fixed decimal
     * @see #divideAndRemainder(FixedDecimal)
     */
    public FixedDecimal[] divideAndRemainder(double divisor) {
        return divideAndRemainder(BigDecimal.valueOf(divisor));
    }

    /**
     * Returns the integral part of the result of dividing this fixed decimal by
     * another.
     *
     * @param divisor
     *            value to divide by.
     * @return this/divisor, rounded to integral part with same scale as this
     *         fixed decimal
     */
    public FixedDecimal divideToIntegralValue(FixedDecimal divisor) {
        return divideToIntegralValue(divisor.toBigDecimal());
    }

    /**
     * Returns the integral part of the result of dividing this fixed decimal by
     * another.
     *
     * @param divisor
     *            value to divide by.
     * @return this/divisor, rounded to integral part with same scale as this
     *         fixed decimal
     */
    public FixedDecimal divideToIntegralValue(BigDecimal divisor) {
        // The integral quotient is rescaled: 7.50 divided by 2 gives 3, returned as 3.00.
        return new FixedDecimal(value.divideToIntegralValue(divisor), scale());
    }

    /**
     * Returns the integral part of the result of dividing this fixed decimal by
     * another.
     *
     * @param divisor
     *            value to divide by.
     * @return this/divisor, rounded to integral part with same scale of this
     *         fixed decimal
     */
    public FixedDecimal divideToIntegralValue(long divisor) {
        return divideToIntegralValue(BigDecimal.valueOf(divisor));
    }

    /**
     * Returns the integral part of the result of dividing this fixed decimal by
     * another.
     *
     * @param divisor
     *            value to divide by.
     * @return this/divisor, rounded to integral part with same scale of this
     *         fixed decimal
     */
    public FixedDecimal divideToIntegralValue(double divisor) {
        return divideToIntegralValue(BigDecimal.valueOf(divisor));
    }

    /**
     * Returns the remainder that results from dividing this fixed decimal by an
     * other.
     *
     * @param divisor
     *            value to divide by.
     * @return this % divisor, with same scale of this fixed decimal
     */
    public FixedDecimal remainder(FixedDecimal divisor) {
        return remainder(divisor.toBigDecimal());
    }

    /**
     * Returns the remainder that results from dividing this fixed decimal by an
     * other.
     *
     * @param divisor
     *            value to divide by.
     * @return this % divisor, with same scale of this fixed decimal
     */
    public FixedDecimal remainder(BigDecimal divisor) {
        // The remainder keeps the sign of this value: -7.50 by 2 gives -1.50.
        return new FixedDecimal(value.remainder(divisor), scale());
    }

    /**
     * Returns the remainder that results from dividing this fixed decimal by an
     * other.
     *
     * @param divisor
     *            value to divide by.
     * @return this % divisor, with same scale of this fixed decimal
     */
    public FixedDecimal remainder(long divisor) {
        return remainder(BigDecimal.valueOf(divisor));
    }

    /**
     * Returns the remainder that results from dividing this fixed decimal by an
     * other.
     *
     * @param divisor
     *            value to divide by.
     * @return this % divisor, with same scale of this fixed decimal
     */
    public FixedDecimal remainder(double divisor) {
        return remainder(BigDecimal.valueOf(divisor));
    }

    /**
     * Returns a multiplication of this fixed decimal with another, rounded to
     * the same scale as this fixed decimal.
     *
     * @param multiplicand
     *            value to be multiplied with this decimal.
     * @return this * multiplicand, with same scale of this fixed decimal (and
     *         rounded accordingly)
     */
    public FixedDecimal multiply(FixedDecimal multiplicand) {
        return multiply(multiplicand.toBigDecimal());
    }

    /**
     * Returns a multiplication of this fixed decimal with another, rounded to
     * the same scale as this fixed decimal.
     *
     * @param multiplicand
     *            value to be multiplied with this decimal.
     * @return this * multiplicand, with same scale of this fixed decimal (and
     *         rounded accordingly)
     */
    public FixedDecimal multiply(BigDecimal multiplicand) {
        // The exact product carries the sum of both scales before rounding. For example, 1.25
        // times 0.5 is 0.625 and becomes 0.63.
        return new FixedDecimal(value.multiply(multiplicand), scale());
    }

    /**
     * Returns a multiplication of this fixed decimal with another, rounded to
     * the same scale as this fixed decimal.
     *
     * @param multiplicand
     *            value to be multiplied with this decimal.
     * @return this * multiplicand, with same scale of this fixed decimal (and
     *         rounded accordingly)
     */
    public FixedDecimal multiply(long multiplicand) {
        return multiply(BigDecimal.valueOf(multiplicand));
    }

    /**
     * Returns a multiplication of this fixed decimal with another, rounded to
     * the same scale as this fixed decimal.
     *
     * @param multiplicand
     *            value to be multiplied with this decimal.
     * @return this * multiplicand, with same scale of this fixed decimal (and
     *         rounded accordingly)
     */
    public FixedDecimal multiply(double multiplicand) {
        return multiply(BigDecimal.valueOf(multiplicand));
    }

    /**
     * Returns negation of this fixed decimal. The scale stays the same.
     *
     * @return -this, with same scale of this fixed decimal
     */
    public FixedDecimal negate() {
        // BigDecimal.negate keeps the scale.
        return new FixedDecimal(value.negate());
    }

    /**
     * Returns the sign of the fixed decimal as -1, 0 or 1. It is the sign of
     * the underlying big decimal.
     *
     * @return sign of big decimal
     * @see BigDecimal#signum()
     */
    public int signum() {
        return value.signum();
    }

    /**
     * Returns a new fixed decimal a differing scale with correctly rounded
     * value corresponding to the new scale.
     *
     * @param scale
     *            new scale for the decimal
     * @return this number with new scale, rounded if the new scale is smaller
     */
    public FixedDecimal setScale(int scale) {
        // Returns this when the scale already matches. Enlarging the scale only appends zeros.
        return scale == scale() ? this : new FixedDecimal(value.setScale(scale, RoundingMode.HALF_UP));
    }

    /**
     * Returns a new fixed decimal with same value but stripped trailing zeros,
     * i.e. the fractional decimal places are removed if they were only
     * containing zeros.<br />
     * <br />
     * Trailing zeros that are not fractional are kept, i.e. the resulting
     * scale is never negative.
     * 
     * <pre>
     * Examples:
     * 0.00.stripTrailingFractionalZeros() -> 0
     * 0.10.stripTrailingFractionalZeros() -> 0.1
     * 1.00.stripTrailingFractionalZeros() -> 1
     * 10.00.stripTrailingFractionalZeros() -> 10
     * 100.10.stripTrailingFractionalZeros() -> 100.1
     * </pre>
     *
     * @return this number, but without trailing fractional zeros
     */
    public FixedDecimal stripTrailingFractionalZeros() {
        // stripTrailingZeros turns 10.00 into 1E+1, which has scale -1.
        BigDecimal v = value.stripTrailingZeros();
        // Negative scales are raised back to 0, and zero is forced to scale 0 too. So 0.00 always
        // gives 0, whatever stripTrailingZeros returns for zero.
        if (v.scale() < 0 || v.signum() == 0) {
            // This only raises the scale or touches a zero value, so no digits are lost and no
            // rounding mode is needed.
            v = v.setScale(0);
        }
        return new FixedDecimal(v);
    }

    /**
     * Returns the smaller value of this and the given value. If they are equal,
     * this value is returned.
     * 
     * @param val
     *            to be compared with this.
     * @return this, if this is smaller or equal to val, val else.
     */
    public FixedDecimal min(FixedDecimal val) {
        // Ties return this even if the scales differ, so 1.0 min 1.00 returns 1.0.
        return compareTo(val) > 0 ? val : this;
    }

    /**
     * Returns the bigger value of this and the given value. If they are equal,
     * this value is returned.
     * 
     * @param val
     *            to be compared with this.
     * @return this, if this is bigger or equal to val, val else.
     */
    public FixedDecimal max(FixedDecimal val) {
        return compareTo(val) < 0 ? val : this;
    }

    /**
     * Compares this fixed decimal with the argument.
     *
     * @param fd
     *            the argument of type fixed decimal.
     * @return comparsion of underlying big decimals
     */
    @Override
    public int compareTo(FixedDecimal fd) {
        // Ignores scale: 1.0 and 1.00 compare as equal, unlike with equals.
        return value.compareTo(fd.toBigDecimal());
    }

    @Override
    public boolean equals(Object obj) {
        // Scale-sensitive like BigDecimal.equals: 1.0 and 1.00 differ. A hash set may therefore
        // keep both while a sorted set keeps only one.
        if (obj instanceof FixedDecimal && value.equals(((FixedDecimal) obj).toBigDecimal())) {
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Consistent with equals, since both use the same BigDecimal.
        return value.hashCode();
    }

    /**
     * Yield the underlying {@link BigDecimal} value with the precise current
     * scale, i.e. with exact same value. This {@link BigDecimal} is guaranteed
     * to be completely equivalent to the {@link FixedDecimal}, i.e. rounding to
     * the current scale is harmless. For example,
     * {@code new FixedDecimal(myBigDecimal).setScale(myBigDecimal.scale()).toBigDecimal()}
     * equals {@code myBigDecimal}.
     * 
     * @return {@link BigDecimal} with same value and current scale
     */
    public BigDecimal toBigDecimal() {
        // Returns the held instance itself, which BigDecimal's immutability permits.
        return value;
    }

    /**
     * Returns this fixed decimal as big integer. The decimal places of the
     * depending big decimal are just removed by rounding towards zero.
     *
     * @return this fixed decimal as big integer with decimal places stripped.
     */
    public BigInteger toBigInteger() {
        return value.toBigInteger();
    }

    /**
     * Returns the string representation of the underlying big decimal.
     *
     */
    @Override
    public String toString() {
        return value.toString();
    }

    /**
     * Returns a formatted string containing the fixed decimal, which is rounded
     * according to the locale-dependent format with number of digits after the
     * comma matching the scale of the fixed decimal.
     *
     */
    public String formatted() {
        // The minimum fraction digits equal the scale, so trailing zeros are shown.
        return formatted(false);
    }

    /**
     * Returns a formatted string containing the fixed decimal, which is rounded
     * according to the locale-dependent format with number of digits after the
     * comma matching the scale of the fixed decimal. This value can be stripped
     * from trailing fractional zeros if the scale is > 0.
     * 
     * @param stripTrailingZeros
     *            {@code true} to strip trailing fractional zeros of rounded
     *            value if scale > 0; {@code false} to always place the scale
     *            number of digits after the comma
     *
     */
    public String formatted(boolean stripTrailingZeros) {
        int scale = scale();
        // A negative scale shows no fraction digits. With stripping at scale 2, between 0 and 2
        // digits are allowed, so 1.50 shows as "1.5" and 1.00 as "1".
        return formatted(scale >= 0 && !stripTrailingZeros ? scale : 0, scale >= 0 ? scale : 0);
    }

    /**
     * Returns a formatted string containing the decimal, rounded according to
     * the locale-dependent format with number of digits after the comma as
     * specified.
     *
     * @param minimumFractionDigits
     *            minimum number of digits after the comma
     * @param maximumFractionDigits
     *            maximum number of digits after the comma
     */
    public String formatted(int minimumFractionDigits, int maximumFractionDigits) {
        // The default DecimalFormat uses the default locale's decimal and grouping separators, for
        // example "1,234.5" in an English locale.
        DecimalFormat df = new DecimalFormat();
        df.setMinimumFractionDigits(minimumFractionDigits);
        df.setMaximumFractionDigits(maximumFractionDigits);
        // HALF_UP matches the rounding of the arithmetic; DecimalFormat would otherwise use
        // HALF_EVEN.
        df.setRoundingMode(RoundingMode.HALF_UP);
        // Only the negative prefix is replaced, and this reads the shared static symbol at call
        // time. Positive numbers get no prefix.
        df.setNegativePrefix(minusSymbol);
        // The BigDecimal is formatted as an object, so its digits are not converted to double
        // first.
        return df.format(value);
    }

    /**
     * Sets the symbol used for the minus sign in negative numbers. This symbol
     * is used for all formatting issues of the fixed decimals thereafter.
     * 
     * @param symbol
     *            new minus symbol.
     */
    public static void setMinusSymbol(String symbol) {
        minusSymbol = symbol;
    }

    /**
     * Returns the currently used symbol for the minus symbol of negative
     * numbers used for formatting.
     */
    public static String getMinusSymbol() {
        return minusSymbol;
    }

    /**
     * Parses a string to a fixed decimal. Uses the current locale-dependent
     * decimal format.
     *
     * @param s
     *            decimal string in locale representation
     * @return corresponding fixed decimal, if successful
     * @throws ParseException
     *             if the string does not exactly match a number
     */
    public static FixedDecimal parse(String s) throws ParseException {
        // Turns the configured minus symbol back into "-" before parsing, mirroring the prefix set
        // when formatting.
        s = s.replace(minusSymbol, "-");

        DecimalFormat df = new DecimalFormat();
        // Parses directly into BigDecimal, so no digits are lost through a double.
        df.setParseBigDecimal(true);
        ParsePosition pp = new ParsePosition(0);
        BigDecimal bd = (BigDecimal) df.parse(s, pp);
        // The whole string must be consumed, so "12x" stops at index 2 and is rejected. Text with
        // no leading number leaves bd null.
        if (pp.getIndex() != s.length() || bd == null) {
            // The error offset is the position where parsing stopped.
            throw new ParseException(s, pp.getIndex());
        }
        return new FixedDecimal(bd);
    }

    /**
     * Returns the formatted fixed decimal with same scale. If the number is
     * null, an empty string is returned.
     * 
     * @param fd
     *            fixed decimal to format
     * @return fd formatted or "" if fd is {@code null}
     * @see #formatted()
     */
    public static String formatHandleNull(FixedDecimal fd) {
        // null gives the empty string; otherwise the number keeps its own scale.
        return fd == null ? "" : fd.formatted();
    }

    /**
     * Implements formatting of fixed decimals in formatted strings. See
     * {@link Formattable} for more details.<br/>
     * <br/>
     * The precision is interpreted as the maximum number of digits shown after
     * the comma. If the actual scale is lower than that, the number is printed
     * without rounding to the precision's scale. If the actual scale is higher,
     * the number is rounded to the precision.
     * 
     * This handles left adjustment and width. Any conversion type specifier is
     * ignored; all outputs are treated as plain strings and left-adjusted if an
     * adjustement is desired by the formatter.
     */
    @Override
    public void formatTo(java.util.Formatter formatter, int flags, int width, int precision) {
        // A precision below the scale is handled by rounding half up to the precision first. The
        // recursive call then has scale equal to the precision and takes the other branch. For
        // example, 3.14159 with precision 2 prints 3.14.
        if (precision >= 0 && precision < scale()) {
            // adjust precision to desired, then recurse
            setScale(precision).formatTo(formatter, flags, width, precision);
            
        } else {
            // either no precision given or larger than actual scale
            // build template for left justify and padded size but no
            // convert type since everything is treated as string
            StringBuilder sb = new StringBuilder();
            // Builds a plain string conversion such as "%-10s" for a left-justified width of 10.
            // All other flags are ignored.
            sb.append("%");
            if ((flags & FormattableFlags.LEFT_JUSTIFY) != 0) {
                sb.append("-");
            }
            if (width > 0) {
                sb.append(Integer.toString(width));
            }
            sb.append('s');
            
            // A precision at or above the scale prints the number at its own scale without adding
            // digits, so 1.5 with precision 3 stays "1.5". The number text uses the default
            // locale, not the formatter's.
            formatter.format(String.format(sb.toString(), formatted()));
        }
    }
    
    /**
     * A formatter mapping fixed decimals to strings.
     */
    @FunctionalInterface
    public static interface Formatter {
        /**
         * Returns a string representing the number.
         */
        public String format(FixedDecimal number);

        /**
         * Returns a formatter that handles null numbers gracefully. For null,
         * the empty string is returned.
         * 
         * @param formatter
         *            formatter to wrap handling null
         * @return wrapped formatter handling null gracefully
         */
        public static Formatter nullSafe(Formatter formatter) {
            return (number) -> {
                return number != null ? formatter.format(number) : "";
            };
        }

        /**
         * Returns a formatter that formats the value in locale-dependent form
         * including the trailing fractional zeros.
         * 
         * @return plain formatter
         */
        public static Formatter plain() {
            return (number) -> {
                // A null number throws NullPointerException; wrap this formatter with nullSafe
                // where nulls occur.
                return number.formatted();
            };
        }

        /**
         * Returns a formatter that formats the value in locale-dependent form
         * without any trailing fractional zeros.
         * 
         * @return stripped formatter
         */
        public static Formatter stripped() {
            return (number) -> {
                return number.formatted(true);
            };
        }
        
        /**
         * Returns a formatter that formats the value with defined fixed scale
         * by appending trailing fractional zeros.
         * 
         * @param scale
         *            scale to be always enforced when formatting
         * @return scaled formatter
         */
        public static Formatter scale(int scale) {
            return (number) -> {
                // Rounds or pads only the display to exactly scale digits: 1.5 shows as "1.50" and
                // 1.005 as "1.01" at scale 2.
                return number.formatted(scale, scale);
            };
        }
        
        /**
         * Returns a formatter that formats the value to defined scale but
         * removes trailing fractional zeros from the formatted result.
         * 
         * @param scale
         *            scale to be enforced when formatting
         * @return stripped and scaled formatter
         */
        public static Formatter scaleStripped(int scale) {
            return (number) -> {
                // Rounds the value to the scale first, then strips the zeros. At scale 2, 1.005
                // shows as "1.01" and 1.50 as "1.5".
                return number.setScale(scale).formatted(true);
            };
        }
    }
}

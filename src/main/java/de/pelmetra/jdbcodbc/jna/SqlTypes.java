/*
 * Mirrors ODBC C structures and holds small value classes used around the native calls. Each
 * Structure subclass fixes its native layout through getFieldOrder, so field order and widths must
 * match the C struct. The date and time structs convert to and from java.sql values through a
 * Calendar in the default time zone. DiagRec and ParamDescription are immutable holders. SQLLEN
 * carries a pointer-width integer as a Pointer's address.
 */
package de.pelmetra.jdbcodbc.jna;

import com.sun.jna.Native;
import com.sun.jna.Pointer;
import com.sun.jna.Structure;
import com.sun.jna.Union;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

@SuppressWarnings({"unused"})
public class SqlTypes {

    // codes defined in SqlConst, used by the type classes as SqlTypes.X
    public static final int SQL_NULL_DATA = SqlConst.SQL_NULL_DATA;
    public static final int SQL_NTS = SqlConst.SQL_NTS;
    public static final int SQL_NO_TOTAL = SqlConst.SQL_NO_TOTAL;
    public static final int SQL_BIT = SqlConst.SQL_BIT;
    public static final int SQL_TINYINT = SqlConst.SQL_TINYINT;
    public static final int SQL_INTEGER = SqlConst.SQL_INTEGER;
    public static final int SQL_NUMERIC = SqlConst.SQL_NUMERIC;
    public static final int SQL_DECIMAL = SqlConst.SQL_DECIMAL;
    public static final int SQL_FLOAT = SqlConst.SQL_FLOAT;
    public static final int SQL_DOUBLE = SqlConst.SQL_DOUBLE;
    public static final int SQL_BINARY = SqlConst.SQL_BINARY;
    public static final int SQL_VARBINARY = SqlConst.SQL_VARBINARY;
    public static final int SQL_LONGVARBINARY = SqlConst.SQL_LONGVARBINARY;
    public static final int SQL_C_CHAR = SqlConst.SQL_C_CHAR;
    public static final int SQL_C_WCHAR = SqlConst.SQL_C_WCHAR;
    public static final int SQL_C_SLONG = SqlConst.SQL_C_SLONG;
    public static final int SQL_C_SBIGINT = SqlConst.SQL_C_SBIGINT;
    public static final int SQL_C_DOUBLE = SqlConst.SQL_C_DOUBLE;
    public static final int SQL_C_BINARY = SqlConst.SQL_C_BINARY;

    // interval type codes for IntervalStruct.interval_type
    public static final int SQL_IS_YEAR                 = 1;
    public static final int SQL_IS_MONTH                = 2;
    public static final int SQL_IS_DAY                  = 3;
    public static final int SQL_IS_HOUR                 = 4;
    public static final int SQL_IS_MINUTE               = 5;
    public static final int SQL_IS_SECOND               = 6;
    public static final int SQL_IS_YEAR_TO_MONTH        = 7;
    public static final int SQL_IS_DAY_TO_HOUR          = 8;
    public static final int SQL_IS_DAY_TO_MINUTE        = 9;
    public static final int SQL_IS_DAY_TO_SECOND        = 10;
    public static final int SQL_IS_HOUR_TO_MINUTE       = 11;
    public static final int SQL_IS_HOUR_TO_SECOND       = 12;
    public static final int SQL_IS_MINUTE_TO_SECOND     = 13;

    private static final int SQL_MAX_NUMERIC_LEN = 16;

    // Three shorts with a 1-based month, whereas Calendar months are 0-based.
    public static class DateStruct extends Structure implements Structure.ByValue {
        public short year;
        public short month;
        public short day;
        protected List<String> getFieldOrder() {
            return Arrays.asList("year", "month", "day");
        }
        public DateStruct() {
            super();
        }
        /**
         * Backs the struct with existing native memory instead of allocating new memory, so field
         * transfers use that address.
         */
        public DateStruct(Pointer p) {
            super(p);
        }
        public void set(Date date) {
            Calendar cal = Calendar.getInstance();
            cal.setTime(date);
            set(cal);
        }
        public void set(Calendar cal) {
            year = (short) cal.get(Calendar.YEAR);
            // Calendar.MONTH is 0-based, so March arrives as 2 and is stored as 3.
            month = (short) (cal.get(Calendar.MONTH)+1);
            day = (short) cal.get(Calendar.DAY_OF_MONTH);
        }
        public Date get() {
            Calendar cal = Calendar.getInstance();
            // clear() zeroes every field first, so the hour, minutes and milliseconds of the
            // current time cannot leak in; the result is midnight in the default zone.
            cal.clear();
            cal.set(Calendar.YEAR, year);
            cal.set(Calendar.MONTH, month - 1);
            cal.set(Calendar.DAY_OF_MONTH, day);
            return new Date(cal.getTimeInMillis());
        }
        @Override
        public String toString() {
            return String.format("%04d-%02d-%02d", year, month, day);
        }
    }

    public static class TimeStruct extends Structure implements Structure.ByValue {
        public short hour;
        public short minute;
        public short second;
        protected List<String> getFieldOrder() {
            return Arrays.asList("hour", "minute", "second");
        }
        public TimeStruct() {
            super();
        }
        public TimeStruct(Pointer p) {
            super(p);
        }
        public void set(Time time) {
            Calendar cal = Calendar.getInstance();
            cal.setTime(time);
            set(cal);
        }
        public void set(Calendar cal) {
            hour = (short) cal.get(Calendar.HOUR_OF_DAY);
            minute = (short) cal.get(Calendar.MINUTE);
            second = (short) cal.get(Calendar.SECOND);
        }
        public Time get() {
            Calendar cal = Calendar.getInstance();
            // After clear() the date fields stay at the Calendar epoch defaults, and only the time
            // of day is set.
            cal.clear();
            cal.set(Calendar.HOUR_OF_DAY, hour);
            cal.set(Calendar.MINUTE, minute);
            cal.set(Calendar.SECOND, second);
            return new Time(cal.getTimeInMillis());
        }
        @Override
        public String toString() {
            return String.format("%02d:%02d:%02d", hour, minute, second);
        }
    }

    public static class TimestampStruct extends Structure implements Structure.ByValue {
        public short year;
        public short month;
        public short day;
        public short hour;
        public short minute;
        public short second;
        /**
         * Holds nanoseconds, as set(Timestamp) fills it from getNanos.
         */
        public int fraction;
        protected List<String> getFieldOrder() {
            return Arrays.asList("year", "month", "day", "hour", "minute", "second", "fraction");
        }
        public TimestampStruct() {
            super();
        }
        public TimestampStruct(Pointer p) {
            super(p);
        }
        public void set(Timestamp timestamp) {
            Calendar cal = Calendar.getInstance();
            cal.setTime(timestamp);
            setCalendarWithoutMillis(cal);
            // Taken from getNanos rather than the Calendar, so sub-millisecond precision survives;
            // 123456789 ns is stored unchanged.
            fraction = timestamp.getNanos();
        }
        public void set(Calendar cal) {
            setCalendarWithoutMillis(cal);
            // A Calendar only has milliseconds, so 250 ms becomes 250000000.
            fraction = cal.get(Calendar.MILLISECOND) * 1000000;
        }
        private void setCalendarWithoutMillis(Calendar cal) {
            year = (short) cal.get(Calendar.YEAR);
            month = (short) (cal.get(Calendar.MONTH)+1);
            day = (short) cal.get(Calendar.DAY_OF_MONTH);
            hour = (short) cal.get(Calendar.HOUR_OF_DAY);
            minute = (short) cal.get(Calendar.MINUTE);
            second = (short) cal.get(Calendar.SECOND);
        }
        public Timestamp get() {
            Calendar cal = Calendar.getInstance();
            cal.clear();
            cal.set(Calendar.YEAR, year);
            cal.set(Calendar.MONTH, month - 1);
            cal.set(Calendar.DAY_OF_MONTH, day);
            cal.set(Calendar.HOUR_OF_DAY, hour);
            cal.set(Calendar.MINUTE, minute);
            cal.set(Calendar.SECOND, second);
            Timestamp timestamp = new Timestamp(cal.getTimeInMillis());
            // Replaces the whole sub-second part. The cleared Calendar left the milliseconds at
            // zero, so nothing is counted twice.
            timestamp.setNanos(fraction);
            return timestamp;
        }
        @Override
        public String toString() {
            String s = String.format("%04d-%02d-%02d %02d:%02d:%02d", year, month, day, hour, minute, second);
            // Trailing zeros are trimmed from the nine-digit fraction: 500000000 prints as .5 and
            // 1500 as .0000015. The loop stops because a positive fraction has a nonzero digit.
            if (fraction > 0) {
                String f = String.format("%09d", fraction);
                int len = f.length();
                while (f.charAt(len-1) == '0') {
                    len--;
                }
                s += "." + f.substring(0, len);
            }
            return s;
        }
    }

    // Both interval parts use 32-bit int fields.
    public static class YearMonthStruct extends Structure implements Structure.ByValue {
        public int year;
        public int month;
        protected List<String> getFieldOrder() {
            return Arrays.asList("year", "month");
        }
    }

    public static class DaySecondStruct extends Structure implements Structure.ByValue {
        public int day;
        public int hour;
        public int minute;
        public int second;
        public int fraction;
        protected List<String> getFieldOrder() {
            return Arrays.asList("day", "hour", "minute", "second", "fraction");
        }
    }

    // interval_type selects the meaningful union member: year_month for SQL_IS_YEAR, SQL_IS_MONTH
    // and SQL_IS_YEAR_TO_MONTH, day_second otherwise. With a JNA Union, setType must pick that
    // member before reading or writing.
    public static class IntervalStruct extends Structure implements Structure.ByValue {
        public static class IntValUnion extends Union {
            public YearMonthStruct year_month;
            public DaySecondStruct day_second;
        }
        public int interval_type;
        public short interval_sign;
        public IntValUnion intval;
        protected List<String> getFieldOrder() {
            return Arrays.asList("interval_type", "interval_sign", "intval");
        }
    }

    // sign is 1 for positive and 0 for negative.
    public static class NumericStruct extends Structure implements Structure.ByValue {
        public byte precision;
        public byte scale;
        public byte sign;
        /**
         * val holds the unscaled magnitude as a little-endian unsigned integer. For 12.34 with
         * scale 2, the magnitude is 1234 = 0x04D2, so val[0] is 0xD2 and val[1] is 0x04. The array
         * must be preallocated so JNA knows its size.
         */
        public byte[] val = new byte[SQL_MAX_NUMERIC_LEN];
        protected List<String> getFieldOrder() {
            return Arrays.asList("precision", "scale", "sign", "val");
        }
    }

    public static class GUIDStruct extends Structure implements Structure.ByValue {
        public int data1;
        public short data2;
        public short data3;
        /**
         * Fixed at 8 bytes, giving a 16-byte struct.
         */
        public byte[] data4 = new byte[8];
        protected List<String> getFieldOrder() {
            return Arrays.asList("data1", "data2", "data3", "data4");
        }
    }

    // One diagnostic record as returned by SQLGetDiagRec; errorCode is the driver's native error.
    public static class DiagRec {
        public final String messageText;
        public final String sqlState;
        public final int errorCode;
        public DiagRec(String messageText, String sqlState, int errorCode) {
            this.messageText = messageText;
            this.sqlState = sqlState;
            this.errorCode = errorCode;
        }
    }

    // Results of SQLDescribeParam, with the pointer-width size narrowed to int.
    public static class ParamDescription {
        public final short sqlDataType;
        public final int parameterSize;
        public final short decimalDigits;
        public final short nullable;
        public ParamDescription(short sqlDataType, int parameterSize, short decimalDigits, short nullable) {
            this.sqlDataType = sqlDataType;
            this.parameterSize = parameterSize;
            this.decimalDigits = decimalDigits;
            this.nullable = nullable;
        }
    }

    /* Pointer-sized ODBC length value (SQLLEN) */
    public static class SQLLEN extends Pointer {

        /**
         * 4 or 8 bytes, depending on the process.
         */
        public static final int SIZE = Native.POINTER_SIZE;

        public static long getLong(Pointer pointer, long offset) {
            // Reads a pointer-width value at offset in a native buffer such as a length indicator.
            // A null buffer yields 0.
            return pointer != null ? Pointer.nativeValue(pointer.getPointer(offset)) : 0;
        }

        public static int getInt(Pointer pointer, long offset) {
            // Keeps the low 32 bits, which is enough for lengths and indicators in int range.
            return (int)getLong(pointer, offset);
        }

        /**
         * Stores the value as the address, so new SQLLEN(SQL_NTS) passes that code directly.
         */
        public SQLLEN(long value) {
            super(value);
        }

        public long getLong() {
            return Pointer.nativeValue(this);
        }

        public int getInt() {
            return (int)getLong();
        }

    }

    // Only static members and nested types, so no instances.
    private SqlTypes() {}


}

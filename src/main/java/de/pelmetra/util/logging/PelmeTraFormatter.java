/*
 * Turns a java.util.logging record into one text line: local time to the millisecond, level name,
 * logger name in brackets, thread id, then the message. When the record carries a throwable, its
 * stack trace follows below.
 */
package de.pelmetra.util.logging;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.logging.Formatter;
import java.util.logging.LogRecord;

/**
 * Formats a log record as one line with time stamp, level, logger, thread and message, followed
 * by the stack trace of the thrown exception, if any.
 */
public class PelmeTraFormatter extends Formatter {

    private static final DateTimeFormatter TIME_FORMAT =
            DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss.SSS").withZone(ZoneId.systemDefault());

    private static final String LINE_SEPARATOR = System.lineSeparator();

    @Override
    public String format(LogRecord record) {
        StringBuilder sb = new StringBuilder();
        sb.append(TIME_FORMAT.format(Instant.ofEpochMilli(record.getMillis())));
        sb.append(' ').append(record.getLevel().getName());
        sb.append(" [").append(record.getLoggerName()).append("]");
        sb.append(" (Thread ").append(record.getLongThreadID()).append(") ");
        // formatMessage fills in the record's parameters and localizes through its resource
        // bundle, if it has one, instead of using the raw message text.
        sb.append(formatMessage(record));
        sb.append(LINE_SEPARATOR);
        if (record.getThrown() != null) {
            StringWriter sw = new StringWriter();
            // Closing the PrintWriter flushes the trace into the StringWriter before it is
            // appended.
            try (PrintWriter pw = new PrintWriter(sw)) {
                record.getThrown().printStackTrace(pw);
            }
            sb.append(sw);
        }
        return sb.toString();
    }

}

/*
 * Implements a JDBC Driver that accepts URLs of the form jdbc:odbc:<name> and opens connections
 * through one shared ODBC environment handle. Every instance registers itself with DriverManager
 * on construction, and register and deregister act on the one instance recorded in a static field.
 * Connection handles from allocConnect stay in connectionList until closeConnection frees them.
 * When the list becomes empty, a daemon timer frees the environment after 60 seconds unless a new
 * handle is allocated first; the handle methods, the timer methods and the timer task all lock on
 * the driver. getPropertyInfo uses a temporary handle to browse the data source and turns its
 * attribute string into DriverPropertyInfo entries.
 */
package de.pelmetra.jdbcodbc;

import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Properties;
import java.util.Timer;
import java.util.TimerTask;
import java.util.logging.Logger;
import java.util.stream.Collectors;

/**
 * Odbc-Driver Um als JDBC-ODBC-Driver ansonsten unverändert benutzt zu werden.
 * 
 */
public final class JdbcOdbcDriver implements Driver {

    /** Environment-Handle. */
    private EnvironmentHandle hEnv;
    /**
     * Environment zu löschen. Löschen nur wenn 60 Sekunden kein Connection vorhanden, ansonsten Eintrag löschen.
     */
    private Timer envTimer;
    /**
     * The task that frees hEnv. It is non-null only while scheduled and is cancelled together with
     * envTimer.
     */
    private TimerTask freeEnvTask;
    /** Connection-Handle. */
    private List<ConnectionHandle> connectionList = new ArrayList<ConnectionHandle>();
    /** Timeout. */
    private int timeOut;
    /** Writer. */
    private PrintWriter outWriter;

    /**
     * The most recently registered instance. register() creates a new one only while this is null.
     */
    private static JdbcOdbcDriver registered;

    /** Konstruktor. */
    public JdbcOdbcDriver() {
        // Any instance, however it was created, registers itself and becomes the recorded one.
        registerDriver();
    }

    public static void register() {
        if (registered == null) {
            new JdbcOdbcDriver();
        }
    }

    public static void deregister() {
        // Only the recorded instance is removed.
        if (registered != null) {
            registered.deregisterDriver();
        }
    }

    /**
     * Registriert diesen Driver beim JDBC-DriverManager.
     */
    public void registerDriver() {
        try {
            DriverManager.registerDriver(this);
            // The instance is recorded only after DriverManager accepted it. On failure the error
            // is printed and registered keeps its old value.
            registered = this;
        } catch (final SQLException e) {
            System.err.println("Unable to register JdbcOdbcDriver.");
            e.printStackTrace(System.err);
        }
    }

    /**
     * Deregistriert diesen Driver beim JDBC-DriverManager.
     */
    public void deregisterDriver() {
        try {
            DriverManager.deregisterDriver(this);
            // The record is cleared only when it points to this instance, so deregistering another
            // instance leaves it intact.
            if (registered == this) {
                registered = null;
            }
        } catch (final SQLException e) {
            System.err.println("Unable to deregister JdbcOdbcDriver.");
            e.printStackTrace(System.err);
        }
    }

    @Override
    protected synchronized void finalize() {
        try {
            // Disconnects from the end of the list because disconnect removes each handle, and the
            // loop ends when the list is empty. The free-environment task then runs at once
            // instead of waiting for the timer. If a disconnect throws, the catch ends the
            // cleanup.
            while (!connectionList.isEmpty()) {
                disconnect(connectionList.get(connectionList.size() - 1));
            }
            if (freeEnvTask != null) {
                freeEnvTask.run();
            }
        } catch (final Exception e) {
            // ignore
        }
    }

    /**
     * Connect.
     * 
     * @throws SQLException
     * 
     */

    @Override
    public synchronized Connection connect(final String url, final Properties info) throws SQLException {
        return connect(url, info, null);
    }

    public synchronized JdbcOdbcConnection connect(final String url, final Properties info,
            final JdbcOdbcConnection.LifeCycleHandler lifeCycleHandler) throws SQLException {
        // Returns null for a URL this driver does not take, so DriverManager can try other
        // drivers.
        if (!acceptsURL(url)) {
            return null;
        }
        // The part after jdbc:odbc: becomes the data source name; for example, jdbc:odbc:Sales
        // gives Sales.
        final JdbcOdbcConnection con = new JdbcOdbcConnection(this, lifeCycleHandler, url, getSubName(url), info,
                timeOut());
        return con;
    }

    public void setTimeOut(final int paramTimeOut) {
        timeOut = paramTimeOut;
    }

    /**
     * Timeout <= 0: DriverManager.getLoginTimeout() wird verwendet.
     *
     * @return Timeout
     */
    private int timeOut() {
        return timeOut <= 0 ? DriverManager.getLoginTimeout() : timeOut;
    }

    public PrintWriter getWriter() {
        return outWriter;
    }

    public void setWriter(final PrintWriter paramWriter) {
        outWriter = paramWriter;
    }

    @Override
    public boolean acceptsURL(final String url) throws SQLException {
        // The match ignores case, so JDBC:ODBC:x is accepted. A URL with fewer than two colons
        // yields empty parts and is rejected.
        String s = getProtocol(url);
        if (s.equalsIgnoreCase("jdbc")) {
            s = getSubProtocol(url);
            if (s.equalsIgnoreCase("odbc")) {
                return true;
            }
        }
        return false;
    }

    @Override
    public DriverPropertyInfo[] getPropertyInfo(final String url, final Properties info) throws SQLException {
        if (!acceptsURL(url)) {
            return null;
        }
        // The given properties are sent along, so the data source reports which further attributes
        // it still needs.
        final String connectionString = buildConnectionString(info);
        final String attr = getConnectionAttributes(getSubName(url), connectionString);
        final List<DriverPropertyInfo> propertyInfos = getPropertyInfos(attr);
        final DriverPropertyInfo[] propertyInfo = new DriverPropertyInfo[propertyInfos.size()];
        return propertyInfos.toArray(propertyInfo);
    }

    @Override
    public int getMajorVersion() {
        return 1;
    }

    @Override
    public int getMinorVersion() {
        return 0;
    }

    /**
     * Returnwert immer false.
     */
    @Override
    public boolean jdbcCompliant() {
        return false;
    }

    /**
     * Extrahiert aus der mitgegebenen URL das Protokoll.
     *
     * @param url
     *            URL
     * @return Protokoll
     */
    private String getProtocol(final String url) {
        // Limit 2 keeps everything after the first colon together. A string without a colon has no
        // protocol and gives an empty string.
        final String[] parts = url.split(":", 2);
        return parts.length > 1 ? parts[0] : "";
    }

    /**
     * Extrahiert aus der mitgegebenen URL das UnterProtokoll.
     *
     * @param url
     *            URL
     * @return UnterProtokoll
     */
    private String getSubProtocol(final String url) {
        // With limit 3 the third part keeps any further colons. For example, jdbc:odbc:a:b gives
        // subprotocol odbc and subname a:b.
        final String[] parts = url.split(":", 3);
        return parts.length > 2 ? parts[1] : "";
    }

    /**
     * Extrahiert aus der mitgegebenen URL den UnterName.
     *
     * @param url
     *            URL
     * @return UnterName
     */
    private String getSubName(final String url) {
        final String[] parts = url.split(":", 3);
        return parts.length > 2 ? parts[2] : "";
    }

    public String getConnectionAttributes(final String dataSource, final String options) throws SQLException {
        // A semicolon goes between the DSN and the options only when the options are non-empty and
        // do not start with one. For example, source X with options UID=a gives DSN=X;UID=a.
        final String separator = options.isEmpty() || options.startsWith(";") ? "" : ";";
        final String dsn = "DSN=" + dataSource + separator + options;
        final ConnectionHandle hDbc = allocConnect();
        String attr;
        try {
            // On failure the handle is only freed and the error rethrown. On success, disconnect
            // also ends the browse session before the handle is freed.
            attr = hDbc.browseConnect(dsn, null, null);
        } catch (final SQLException e) {
            closeConnection(hDbc);
            throw e;
        }
        if (attr == null)
            attr = "";
        disconnect(hDbc);
        return attr;
    }

    private List<DriverPropertyInfo> getPropertyInfos(final String attributeString) {
        final List<DriverPropertyInfo> driverPropertyInfos = new ArrayList<>();
        // Parses semicolon-separated entries of the form [*]KEY[:Label]=value. A leading * marks
        // the attribute as required, and the label becomes the description. A value of {a,b}
        // becomes the choice list with no value, and ? means no value. For example, *UID:Login
        // ID=? gives name UID, description Login ID, required, value null. Entries without = are
        // skipped.
        for (String attribute : attributeString.split(";")) {
            attribute = attribute.trim();
            if (!attribute.isEmpty()) {
                final boolean required = attribute.charAt(0) == '*';
                final String[] nameValue = (required ? attribute.substring(1) : attribute).split("=", 2);
                if (nameValue.length == 2) {
                    String value = nameValue[1].trim();
                    final String[] shortNameLongName = nameValue[0].split(":");
                    final String shortName = shortNameLongName[0].trim();
                    final String longName = shortNameLongName.length > 1 ? shortNameLongName[1].trim() : shortName;
                    String[] choices = null;
                    if (value.startsWith("{") && value.endsWith("}")) {
                        choices = value.substring(1, value.length() - 1).split(",");
                        value = null;
                    } else if (value.equals("?")) {
                        value = null;
                    }
                    final DriverPropertyInfo info = new DriverPropertyInfo(shortName, value);
                    info.description = longName;
                    info.choices = choices;
                    info.required = required;
                    driverPropertyInfos.add(info);
                }
            }
        }
        return driverPropertyInfos;
    }

    private String buildConnectionString(final Properties info) {
        return info.stringPropertyNames().stream().map(propertyName -> {
            final String propertyValue = info.getProperty(propertyName);
            if (propertyValue != null) {
                // The JDBC properties user and password are renamed to the ODBC keys UID and PWD.
                // Other names pass through unchanged, every value is quoted, and the pairs are
                // joined with semicolons.
                if (propertyName.equalsIgnoreCase("user")) {
                    propertyName = "UID";
                } else if (propertyName.equalsIgnoreCase("password")) {
                    propertyName = "PWD";
                }
                return propertyName + "=" + JdbcOdbcConnection.quoteValue(propertyValue);
            } else {
                return null;
            }
        }).filter(Objects::nonNull).collect(Collectors.joining(";"));
    }

    /**
     * Allokiert einen Connection-Handle.
     *
     * @return Connection-Handle
     * @throws SQLException
     */

    public synchronized ConnectionHandle allocConnect() throws SQLException {
        // The environment is created on first use, or again after the timer has freed it.
        if (hEnv == null) {
            hEnv = EnvironmentHandle.create();
        }
        final ConnectionHandle hDbc = hEnv.allocConnect();
        connectionList.add(hDbc);
        // A new handle stops any pending release of the environment.
        cancelFreeEnvTask();
        return hDbc;
    }

    /**
     * Disconnect.
     * 
     * @throws SQLException
     * 
     */

    public synchronized void disconnect(final ConnectionHandle hDbc) throws SQLException {
        // Disconnects first and then frees and untracks the handle. If disconnect throws, the
        // handle stays in connectionList.
        hDbc.disconnect(null);
        closeConnection(hDbc);
    }

    /**
     * Gibt den Connection-Handle frei.
     * 
     * @throws SQLException
     * 
     */

    public synchronized void closeConnection(final ConnectionHandle hDbc) throws SQLException {
        hDbc.freeHandle();
        // The timer starts only when this call removed the last tracked handle; freeing an
        // untracked handle starts nothing.
        if (connectionList.remove(hDbc) && connectionList.isEmpty()) {
            startFreeEnvTask();
        }
    }

    @Override
    public boolean equals(final Object obj) {
        // All instances are equal to each other and share one hash code.
        return obj instanceof JdbcOdbcDriver;
    }

    @Override
    public int hashCode() {
        return getClass().hashCode();
    }

    private synchronized void startFreeEnvTask() {
        cancelFreeEnvTask();
        freeEnvTask = new TimerTask() {
            @Override
            public void run() {
                synchronized (JdbcOdbcDriver.this) {
                    // The task rechecks under the driver lock because a handle may have been
                    // allocated after it was scheduled, so the environment is freed only if it is
                    // still unused. A failed free is reported and the handle dropped anyway.
                    if (hEnv != null && connectionList.isEmpty()) {
                        try {
                            hEnv.freeHandle();
                        } catch (final SQLException e) {
                            System.err.println("Environment couldn't be freed.");
                        }
                        hEnv = null;
                    }
                    // Clears the task and stops the timer thread after the run.
                    cancelFreeEnvTask();
                }
            }
        };
        // The timer is a daemon, so it does not keep the JVM alive. It is recreated here because
        // cancelFreeEnvTask discards it.
        if (envTimer == null) {
            envTimer = new Timer("Odbc-Free-Environment-Timer", true);
        }
        // The delay is in milliseconds: 60 * 1000 is 60 seconds.
        envTimer.schedule(freeEnvTask, 60 * 1000);
    }

    private synchronized void cancelFreeEnvTask() {
        if (freeEnvTask != null) {
            // The whole timer is cancelled along with the task, which ends its thread;
            // startFreeEnvTask creates a new one when needed.
            freeEnvTask.cancel();
            envTimer.cancel();
            envTimer = null;
            freeEnvTask = null;
        }
    }

    @Override
    public Logger getParentLogger() throws SQLFeatureNotSupportedException {
        // Logging through java.util.logging is not offered.
        throw new SQLFeatureNotSupportedException();
    }

}

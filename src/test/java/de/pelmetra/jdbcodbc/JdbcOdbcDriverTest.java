/*
 * Exercises the JDBC-over-ODBC driver against a fresh copy of the empty scoring database for each
 * test. It covers prepared inserts with non-ASCII text and nulls, queries with a fetch size,
 * update counts, and commit and rollback with auto-commit off. It also covers the error paths: bad
 * SQL, a bad parameter index, executeQuery(String) on a PreparedStatement, and a URL the driver
 * does not accept. copyTemplate registers the driver before each test so that DriverManager finds
 * it for the URL that Bridgemate.getURL builds; the second test opens with the flag false.
 */
package de.pelmetra.jdbcodbc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.pelmetra.bridgemate.Bridgemate;
import de.pelmetra.util.Utilities;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The JDBC-over-ODBC driver as the device sessions use it: the empty scoring database copied from
 * the classpath and opened with the Access connection string (on Linux the stand-in driver from
 * stubs/odbc).
 */
class JdbcOdbcDriverTest {

	/**
	 * Replaced before every test, so writes from one test never reach another.
	 */
	private File dbFile;

	@BeforeEach
	void copyTemplate() throws Exception {
		// a blank in the path, as in "C:\Program Files"
		dbFile = new File(Files.createTempDirectory("pelmetra odbc").toFile(), "PelmeTra_test.bws");
		// Only the file is removed at JVM exit.
		dbFile.deleteOnExit();
		Utilities.copyResourceToFile("/de/pelmetra/bridgemate/default_2000_bm2.bws", dbFile);
		JdbcOdbcDriver.register();
	}

	@Test
	void preparedWritesQueriesAndTransactions() throws Exception {
		try (Connection con = DriverManager.getConnection(Bridgemate.getURL(dbFile, true))) {
			// Auto-commit is off so that the rollback at the end can undo the delete.
			con.setAutoCommit(false);
			Statement stm = con.createStatement();
			// max(ID) of an empty table reads as 0, as BridgemateSession relies on
			ResultSet rs = stm.executeQuery("select max(ID) from Session");
			assertTrue(rs.next());
			assertEquals(0, rs.getInt(1));
			assertTrue(rs.wasNull());
			assertFalse(rs.next());

			// ID is filled in by the database: the first client row gets 1.
			PreparedStatement ps = con.prepareStatement("insert into Clients (Computer) values (?)");
			// The umlauts check that text keeps its characters through the driver's encoding in
			// both directions.
			ps.setString(1, "Tisch-Rechner äöü");
			assertEquals(1, ps.executeUpdate());
			ps.close();
			rs = stm.executeQuery("select ID, Computer from Clients");
			assertTrue(rs.next());
			assertEquals(1, rs.getInt(1));
			assertEquals("Tisch-Rechner äöü", rs.getString(2));

			ps = con.prepareStatement("insert into PlayerNumbers (Section, \"Table\", Direction, \"Name\", Updated) values (?, ?, ?, ?, ?)");
			// Seven rows: table 3 has a NULL name, even tables have Updated true. The read-back
			// loop expects the same pattern.
			for (int t = 1; t <= 7; t++) {
				ps.setInt(1, 1);
				ps.setInt(2, t);
				ps.setString(3, "N");
				ps.setString(4, t == 3 ? null : "Spieler " + t);
				ps.setBoolean(5, t % 2 == 0);
				ps.executeUpdate();
			}
			ps.close();
			// After this commit, the later rollback can only undo work done since here, so the
			// seven rows survive it.
			con.commit();

			// the update-then-insert pattern: an update that hits nothing counts 0
			assertEquals(0, stm.executeUpdate("update Section set Letter = 'A' where ID = 1"));
			// Processed is not set by the inserts; this update must reach all seven committed
			// rows.
			assertEquals(7, stm.executeUpdate("update PlayerNumbers set Processed = false"));

			Statement multi = con.createStatement();
			// A fetch size of 3 below the 7 matching rows asks the driver to deliver the result in
			// more than one batch.
			multi.setFetchSize(3);
			rs = multi.executeQuery("select \"Table\", \"Name\", Updated from PlayerNumbers where Processed = false order by \"Table\"");
			int n = 0;
			while (rs.next()) {
				n++;
				assertEquals(n, rs.getInt(1));
				assertEquals(n == 3 ? null : "Spieler " + n, rs.getString("Name"));
				assertEquals(n % 2 == 0, rs.getBoolean(3));
			}
			assertEquals(7, n);

			stm.executeUpdate("delete from PlayerNumbers");
			// Undoes the delete back to the commit, so the count is 7 again.
			con.rollback();
			rs = stm.executeQuery("select count(*) from PlayerNumbers");
			rs.next();
			assertEquals(7, rs.getInt(1));
		}
	}

	@Test
	void errorsAndReadOnlyImport() throws Exception {
		try (Connection con = DriverManager.getConnection(Bridgemate.getURL(dbFile, false))) {
			Statement stm = con.createStatement();
			assertThrows(SQLException.class, () -> stm.executeQuery("select Nothing from NoTable"));
			ResultSet rs = stm.executeQuery("select Letter from Section");
			assertFalse(rs.next());
			PreparedStatement ps = con.prepareStatement("select Letter from Section where ID = ?");
			// The statement has a single parameter marker, so index 2 is out of range.
			assertThrows(SQLException.class, () -> ps.setInt(2, 1));
			ps.setInt(1, 1);
			assertFalse(ps.executeQuery().next());
			// JDBC forbids the String form of executeQuery on a PreparedStatement.
			assertThrows(SQLException.class, () -> ps.executeQuery("select 1"));
		}
		// The driver is looked up by an ODBC URL; connect must answer null, not throw, for a URL
		// of another subprotocol.
		assertNull(DriverManager.getDriver("jdbc:odbc:x").connect("jdbc:other:x", null));
	}
}

/*
 * Runs the plug-in inside the stub Server against a live MySQL database. Each test starts with no
 * settings file, so enabling writes defaults and connects, and with an empty Stats table. Each
 * test ends by disabling the plug-in. run() feeds input lines to Server.handle() and returns the
 * printed text, and row() reads one player's kills and deaths from the table.
 */
package com.github.FenriVo.MySQLStats;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.bukkit.Server;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class StatsTest {
    private static final Path SETTINGS = Path.of("plugins/MySQLStats/mysql.yml");
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private Server server;

    @BeforeEach
    void start() throws Exception {
        Files.deleteIfExists(SETTINGS);
        server = new Server();
        // Relies on the table the plug-in creates on enabling; emptying it makes each test's
        // counts start from zero.
        MySQL.getConnection().prepareStatement("DELETE FROM Stats").executeUpdate();
        System.setOut(new PrintStream(out, true, StandardCharsets.UTF_8));
    }

    @AfterEach
    void stop() {
        server.stop();
    }

    private String run(String... lines) throws Exception {
        out.reset();
        var c = MySQL.getConnection().unwrap(com.mysql.cj.jdbc.JdbcConnection.class);
        int open = c.getActiveStatementCount();
        for (String line : lines) {
            server.handle(line);
        }
        // Equal counts before and after show that the plug-in closed every statement it opened
        // while handling the lines.
        assertEquals(open, c.getActiveStatementCount());
        // Strips the section sign and the code letter after it, so "§6[Stats]" reads "[Stats]".
        return out.toString(StandardCharsets.UTF_8).replaceAll("§.", "");
    }

    private String row(String name) throws Exception {
        var ps = MySQL.getConnection().prepareStatement("SELECT kills, deaths FROM Stats WHERE UUID = ?");
        ps.setString(1, new org.bukkit.entity.Player(name).getUniqueId().toString());
        var rs = ps.executeQuery();
        // Gives "kills/deaths" such as "1/2", adds " twice" if a second row shares the UUID, or
        // gives "none" when there is no row.
        return rs.next() ? rs.getInt(1) + "/" + rs.getInt(2) + (rs.next() ? " twice" : "") : "none";
    }

    @Test
    void enablingWritesDefaultsConnectsAndCreatesTable() throws Exception {
        assertTrue(Files.readString(SETTINGS).contains("host: localhost"));
        // Dropping the table and enabling again shows that the plug-in recreates it; the new
        // Server reconnects because stop() closed the connection.
        MySQL.getConnection().prepareStatement("DROP TABLE Stats").executeUpdate();
        server.stop();
        server = new Server();
        assertTrue(MySQL.getConnection().getMetaData().getTables(null, null, "Stats", null).next());
        run("death Alex");
        assertEquals("0/1", row("Alex"));
    }

    @Test
    void deathsCountForVictimAndKiller() throws Exception {
        run("death Alex");
        assertEquals("0/1", row("Alex"));
        run("death Alex");
        assertEquals("0/2", row("Alex"));
        // Steve is the victim and Alex the killer, so Alex gains a kill and Steve a death.
        run("death Steve Alex");
        assertEquals("1/2", row("Alex"));
        assertEquals("0/1", row("Steve"));
        run("death Bob Steve", "death Bob Steve");
        assertEquals("2/1", row("Steve"));
    }

    @Test
    void statsShowsKillsDeathsAndRoundedRatio() throws Exception {
        for (int i = 0; i < 7; i++) {
            run("death Bob Alex");
        }
        run("op Alex");
        // With no deaths, the ratio shows the kill count, 7.0.
        assertTrue(run("Alex /Stats").endsWith("K/D: ~7.0\n"));
        run("death Alex", "death Alex", "death Alex");
        // 7 kills over 3 deaths is 2.333…, shown rounded to two places.
        assertEquals("Alex: [Stats] your stats:\nAlex: kills: 7\nAlex: deaths: 3\nAlex: K/D: ~2.33\n", run("Alex /Stats"));
    }

    @Test
    void statsRefusesOrExplains() throws Exception {
        // Without op, the output is only the usage line, with the label as typed.
        assertEquals("Alex: /Stats\n", run("Alex /Stats"));
        run("op Alex");
        assertEquals("Alex: [Stats] You have no stats. Sorry!\n", run("Alex /Stats"));
        assertEquals("Alex: [Stats] too many arguments\nAlex: /stats\n", run("Alex /stats me"));
        assertEquals("[Stats] This command is only for players!\n", run("/Stats"));
    }

    @Test
    void disablingClosesConnection() throws Exception {
        server.stop();
        // The @AfterEach stop() closes it again, which JDBC treats as a no-op.
        assertTrue(MySQL.getConnection().isClosed());
    }

    @Test
    void setStandardKeepsValuesInFile() throws Exception {
        Files.writeString(SETTINGS, "database: kept\n");
        MySQLFile f = new MySQLFile();
        f.setStandard();
        f.readData();
        assertEquals("kept", MySQL.database);
        assertTrue(Files.readString(SETTINGS).contains("host: localhost"));
    }
}

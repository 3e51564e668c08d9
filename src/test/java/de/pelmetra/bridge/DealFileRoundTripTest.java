package de.pelmetra.bridge;

import static org.junit.jupiter.api.Assertions.assertEquals;

import de.pelmetra.bridge.generation.DLMCodeGenerator;
import de.pelmetra.bridge.generation.LINCodeGenerator;
import de.pelmetra.bridge.generation.PBNCodeGenerator;
import de.pelmetra.generation.pbn.PelmeTraPBN;
import de.pelmetra.turnier.DealSet;
import de.pelmetra.turnier.DoubleDummySolveThread;
import de.pelmetra.util.generation.FileCodeWriter;

import java.io.File;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Saves deals the way DealSet.save does for each file type and reads them back with
 * DealSet.parse.
 */
class DealFileRoundTripTest {

    /**
     * DealSet queues its deals for the background double-dummy solver; the library crashes the
     * JVM if it exits in the middle of a solve.
     */
    @AfterAll
    static void stopBackgroundSolver() {
        DoubleDummySolveThread.waitForInterrupt();
    }

    @TempDir
    Path dir;

    @Test
    void dealsSurviveSavingAndLoadingAsPbnLinAndDlm() throws Exception {
        DealSet dealSet = DealSet.shuffle("Abend", 1, 8);
        // a board whose dealer and vulnerability are not the standard ones for its number
        dealSet.getDeal(3).setVulnerability(Vulnerability.ALL);

        File pbn = dir.resolve("Abend.pbn").toFile();
        FileCodeWriter cw = new FileCodeWriter(pbn);
        PBNCodeGenerator pbncg = new PBNCodeGenerator(cw);
        new PelmeTraPBN().writeDealSet(pbncg, dealSet);
        pbncg.done();
        cw.writeFile();

        File lin = dir.resolve("Abend.lin").toFile();
        cw = new FileCodeWriter(lin);
        new LINCodeGenerator(cw, dealSet.getDeals());
        cw.writeFile();

        File dlm = dir.resolve("Abend.dlm").toFile();
        cw = new FileCodeWriter(dlm);
        new DLMCodeGenerator(cw, dealSet.getDeals());
        cw.writeFile();

        for (File file : new File[] { pbn, lin, dlm }) {
            DealSet loaded = DealSet.parse(file);
            assertEquals("Abend", loaded.getName());
            assertEquals(dealSet.getBoardnummern(), loaded.getBoardnummern(), file.getName());
            for (int boardNr : dealSet.getBoardnummern()) {
                Deal expected = dealSet.getDeal(boardNr);
                Deal actual = loaded.getDeal(boardNr);
                for (Direction direction : Direction.VALUES) {
                    assertEquals(expected.getHand(direction), actual.getHand(direction), file.getName() + " board " + boardNr);
                }
            }
        }
        // PBN carries the vulnerability tag itself
        assertEquals(Vulnerability.ALL, DealSet.parse(pbn).getDeal(3).getVulnerability());
    }
}

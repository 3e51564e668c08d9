/*
 * Exports a whole pair tournament to PBN and counts the Play sections. All three pairings of one
 * board play 4S by North, but only one has an opening lead, so only it should get a Play section.
 * The setup builds a one-group Mitchell tournament, gives every board series of round 1 the same
 * shuffled deal set and adds that set to the tournament. It then writes through PelmeTraPBN and
 * PBNCodeGenerator into a temporary file.
 */
package de.pelmetra.bridge.generation;

import static org.junit.jupiter.api.Assertions.assertEquals;

import de.pelmetra.bridge.Card;
import de.pelmetra.bridge.Denomination;
import de.pelmetra.bridge.Direction;
import de.pelmetra.bridge.PlayedContract;
import de.pelmetra.bridge.Risk;
import de.pelmetra.generation.pbn.PelmeTraPBN;
import de.pelmetra.scorezettel.Board;
import de.pelmetra.scorezettel.Paarung;
import de.pelmetra.turnier.Boardserie;
import de.pelmetra.turnier.DealSet;
import de.pelmetra.turnier.DoubleDummySolveThread;
import de.pelmetra.turnier.Durchgang;
import de.pelmetra.turnier.TurnierTestUmgebung;
import de.pelmetra.turnier.paar.Paarturnier;
import de.pelmetra.turnier.paar.PaarturnierGruppe;
import de.pelmetra.util.generation.FileCodeWriter;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The tournament export as TurnierManager.pbnExport writes it.
 */
class TurnierPbnExportTest {

    @TempDir
    Path dir;

    /**
     * The shuffled deals go to the background double-dummy solver; waiting here keeps the JVM from
     * exiting in the middle of a solve.
     */
    @AfterAll
    static void stopBackgroundSolver() {
        DoubleDummySolveThread.waitForInterrupt();
    }

    @Test
    void aPairingWithoutLeadGetsNoPlaySection() throws Exception {
        Paarturnier turnier = TurnierTestUmgebung.neuesPaarturnier("PBN-Export", 1, false);
        PaarturnierGruppe gruppe = TurnierTestUmgebung.mitchell(turnier, 0);
        Durchgang durchgang = gruppe.getDurchgang(1);
        DealSet dealSet = DealSet.shuffle("Abend", 1, 6);
        for (Boardserie boardserie : durchgang.getBoardserien())
            boardserie.setDealSet(dealSet);
        turnier.addDealSet(dealSet);

        Board board = durchgang.getBoards().iterator().next();
        List<Paarung> paarungen = board.getPaarungen();
        // every table plays 4S by North; only the first records East's opening lead
        for (Paarung paarung : paarungen)
            board.setKontrakt(paarung, new PlayedContract(Direction.NORTH, 4, Denomination.SPADES, Risk.UNDOUBLED, 10));
        // Any card East holds will do, because only whether a lead is recorded matters; the first
        // card of East's hand is simply the easiest to get.
        Card lead = board.getTeilung().getHand(Direction.EAST).iterator().next();
        board.setAusspiel(paarungen.get(0), lead);

        File pbn = dir.resolve("export.pbn").toFile();
        FileCodeWriter cw = new FileCodeWriter(pbn);
        PBNCodeGenerator pbncg = new PBNCodeGenerator(cw);
        new PelmeTraPBN().writeTurnier(pbncg, turnier);
        // The generator is finished before the writer saves the file, in the same order as in
        // DealFileRoundTripTest.
        pbncg.done();
        cw.writeFile();

        // ISO-8859-1 maps every byte to one character, so reading the file cannot fail on any byte
        // value.
        String text = new String(Files.readAllBytes(pbn.toPath()), StandardCharsets.ISO_8859_1);
        assertEquals(3, paarungen.size());
        // With limit -1, split keeps trailing empty parts, so n tags always give n+1 parts even
        // when the text ends with the tag; one Play section gives 2 parts, and 2 - 1 = 1.
        assertEquals(1, text.split("\\[Play ", -1).length - 1, text);
    }
}

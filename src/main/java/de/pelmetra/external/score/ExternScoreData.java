/*
 * Holds a grid of TableRoundData for one section, with one row per table in the sorted list tische
 * and one column per round from startrunde to schlussrunde. One constructor copies a given grid
 * and trims leading and trailing rounds in which every cell is null or a bye. The other builds the
 * grid from a section's Begegnungen, optionally seats idle pairs at extra tables, and zeroes out
 * players who are Fehlpaar or ausgeschieden. Both constructors fill every empty cell with
 * TableRoundData.BYE, which getMaxBoardsProRunde relies on. getTableRoundData maps a table number
 * and round to a cell.
 */
package de.pelmetra.external.score;

import de.pelmetra.movement.Begegnung;
import de.pelmetra.turnier.Gruppe;
import de.pelmetra.turnier.individual.Individualturnier;
import de.pelmetra.util.Functions;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Klasse zum Speichern der TableRoundData eines Duplikatturniers
 */
public class ExternScoreData {
    private final List<Integer> tische;
    /**
     * The row index is the table's position in tische, not its table number, and the column index
     * is the round minus startrunde.
     */
    private final TableRoundData[][] tableRoundData; // tableRoundData[tischIdx][runde-startRunde]
    private int startrunde;
    private int schlussrunde;
    
    /**
     * Konstruktor, übernimmt die Daten und beschränkt sie auf die Runden
     * von der ersten bis zur letzten Runde mit echten Begegnungen
     * 
     * @param tische Liste aller gespielten Tische
     * @param tableRoundData alle spielrelevanten Daten der Turnierteilnehmer
     */
    public ExternScoreData(List<Integer> tische, TableRoundData[][] tableRoundData) {
        this.tische = new ArrayList<>(tische);
        // Row 0 gives the round count, so every other row must be at least this long, because it
        // is indexed up to schlussrunde-1.
        schlussrunde=tableRoundData.length>0?tableRoundData[0].length:0;
        
        //Ermitteln der ersten "echten" Runde
        findeStart: while(++startrunde<=schlussrunde) {
            for(TableRoundData[] tischData:tableRoundData) {
                TableRoundData trd=tischData[startrunde-1];
                if(trd!=null && !trd.isBye()) {
                    break findeStart;
                }
            }
        }
        
        //Ermitteln der letzten "echten" Runde
        findeSchluss: while(schlussrunde>startrunde) {
            for(TableRoundData[] tischData:tableRoundData) {
                TableRoundData trd=tischData[schlussrunde-1];
                if(trd!=null && !trd.isBye()) {
                    break findeSchluss;
                }
            }
            schlussrunde--;
        }        
        
        this.tableRoundData = new TableRoundData[tableRoundData.length][schlussrunde-startrunde+1];
        for (int t=0;t<tableRoundData.length;t++) {
            TableRoundData[] srcRow = tableRoundData[t];
            TableRoundData[] dstRow = this.tableRoundData[t];
            for (int r=startrunde;r<=schlussrunde;r++) {
                TableRoundData trd=srcRow[r-1];
                // The copy stores trd.clone() instead of the caller's cell, and a null cell
                // becomes BYE.
                dstRow[r-startrunde]=trd!=null?trd.clone():TableRoundData.BYE;
            }
        }
    }

    /**
     * Konstruktor, erstellt aus der ExternalScoreSection-Struktur lesbare
     * Spieldaten.
     * 
     * @param section Verwendete ExternalScoreSection
     * @param createExtraTische ob für Paare ohne Begegnung in einer Runde Extratische angelegt werden sollen
     */
    public ExternScoreData(ExternalScoreSection section, boolean createExtraTische) {
        PelmeTraScoreSection r7Section = section.getPelmeTraScoreSection();
        boolean individual=r7Section instanceof PelmeTraIndividualScoreSection;
        // Extra tables are only built for pair sections, never for individual ones.
        createExtraTische&=!individual;
        
        Collection<Begegnung> begegnungen = r7Section.getBegegnungen();
        int durchgang = r7Section.getDurchgang().getNummer();
        Gruppe gruppe = r7Section.getDurchgang().getGruppe();
        
        // die kommenden Tische und Runden ermitteln
        int maxTischNr = 0;
        // These start values make the first Begegnung set both bounds. With no Begegnungen the
        // range stays empty, because startrunde ends up greater than schlussrunde.
        schlussrunde = 0; 
        startrunde = Integer.MAX_VALUE; 
        
        // die gefundenen Tischnummern
        Set<Integer> tSet = new HashSet<>();
        for (Begegnung b : begegnungen) {
            int runde = b.getRunde();
            int tisch = b.getTisch();
            // The highest table number seen here becomes the base for numbering any extra tables.
            if(tSet.add(tisch)) {
                maxTischNr = Math.max(maxTischNr, tisch);
            }
            schlussrunde = Math.max(schlussrunde, runde);
            startrunde = Math.min(startrunde, runde);
        }
        
        
        tische = new ArrayList<>(tSet);
        // The list is sorted so that row order follows table number. Extra tables are appended
        // later with higher numbers, so the order stays sorted.
        Collections.sort(tische);
        
        Set<Integer> pSet = new HashSet<>(); // Die gefundenen Paarnummern - für die Extra-Tisch Erkennung
        Map<Integer, Set<Integer>> tMap=new HashMap<>(); // die in jeder Runde gespielten Einzeltischnummern
        Map<Integer, Set<Integer>> pMap=new HashMap<>(); // die in jeder Runde gespielten Paarnummern für die Extra-Tisch-Erkennung
        Map<Integer, List<Integer>> extraTische = new HashMap<>(); // pro Runde die Tischnummern für die Paare ohne Begegnung
        Map<Integer, List<Integer>> extraPaare = new HashMap<>(); // pro Runde alle Paarnummern für Extra-Tische

        if (createExtraTische) {
            for (Begegnung b : begegnungen) {
                int table = b.getTisch();
                int round = b.getRunde();
                int nsPair = b.getNordSued();
                int ewPair = b.getOstWest();
                tMap.computeIfAbsent(round, Functions.supply(HashSet::new)).add(table);
                Set<Integer> pSetForRound = pMap.computeIfAbsent(round, Functions.supply(HashSet::new));
                pSetForRound.add(nsPair);
                pSetForRound.add(ewPair);
                pSet.add(nsPair);
                pSet.add(ewPair);
            }

            // Fehlpaare are dropped here, so they never get an extra table.
            pSet.removeIf(gruppe::isFehlpaar); // Fehlpaare aus kompletter Liste "vorsortieren"

            // nun prüfen, für jede Runde, wie viele Extratische notwendig sind
            for (int runde = startrunde; runde <= schlussrunde; runde++) {
                Set<Integer> pExtra = new HashSet<>(pSet); // zunächst alle Paare
                // A round with no Begegnung at all has no entry in the map, and then every pair
                // counts as idle.
                Set<Integer> pSetForRound = pMap.get(runde);
                if (pSetForRound != null) {
                    pExtra.removeAll(pSetForRound); // die, die in dieser Runde schon spielen, raus
                }
                if (!pExtra.isEmpty()) {
                    List<Integer> pExtraList = new ArrayList<>(pExtra);
                    Collections.sort(pExtraList);
                    extraPaare.put(runde, pExtraList); // es werden solange Extra-Tische hinzugefügt, bis genug Tische zur Verfügung sind
                    // The free tables are all known tables that no Begegnung uses in this round.
                    List<Integer> tExtra=new ArrayList<>(tische);
                    Set<Integer> tSetForRound = tMap.get(runde); 
                    if (tSetForRound != null) {
                        tExtra.removeAll(tSetForRound);
                    }
                    // Two idle pairs share one table, rounded up. For example, 5 idle pairs need 3
                    // tables, and if only 1 table is free, the loop adds maxTischNr+1 and
                    // maxTischNr+2.
                    int anzExtraTische = (pExtra.size()+1)/2;
                    while (anzExtraTische>tExtra.size()) {
                        // A new table is also appended to tische, so it gets a row in every round,
                        // and its other rounds end up as BYE.
                        tische.add(++maxTischNr);
                        tExtra.add(maxTischNr);
                    }
                    extraTische.put(runde, tExtra);
                }
            }
        }
        
        // Math.max guards the empty case: startrunde MAX_VALUE and schlussrunde 0 would otherwise
        // give a negative width.
        tableRoundData = new TableRoundData[tische.size()][Math.max(schlussrunde-startrunde+1, 0)];

        if (createExtraTische) {
            for (int runde=startrunde;runde<=schlussrunde;runde++) {
                List<Integer> pExtra = extraPaare.get(runde);
                if (pExtra != null) {
                    Iterator<Integer> tIter = extraTische.get(runde).iterator();
                    Iterator<Integer> pIter = pExtra.iterator();
                    // Idle pairs are seated in ascending order, two per table, the first as NS and
                    // the second as OW. With pairs 3, 7 and 9, one table gets 3 against 7 and the
                    // next gets 9 against 0. The table iterator cannot run out, because enough
                    // tables were reserved above.
                    while (pIter.hasNext()) { // mindestens ein Paar pro Tisch
                        int tischNr = tIter.next();
                        int nsNr = pIter.next();
                        int owNr = pIter.hasNext()?pIter.next():0;
                        TableRoundData trd=new TableRoundData(nsNr, owNr, Collections.emptyList());
                        int tableIndex = tische.indexOf(tischNr);
                        // Extra tables were chosen only from tables free in this round, so the
                        // real Begegnungen written next do not land on these cells.
                        tableRoundData[tableIndex][runde-startrunde]=trd;
                    }
                }
            }
        }
        
        for (Begegnung b : begegnungen) {
            int runde = b.getRunde();
            int tisch = b.getTisch();
            int ns = b.getNordSued();
            int ow = b.getOstWest();
            List<Integer> boards = b.getBoardnummern();
            TableRoundData trd;
            if (individual) {
                // In an individual section, ns and ow each combine two player numbers, which nr1
                // and nr2 split into the N/S and O/W seats.
                int n= Individualturnier.nr1(ns);
                int s= Individualturnier.nr2(ns);
                int o= Individualturnier.nr1(ow);
                int w= Individualturnier.nr2(ow);
                // If either player on a side is Fehlpaar or ausgeschieden in this durchgang and
                // round, both seats on that side become 0. The boards are then emptied for the
                // whole table.
                if (gruppe.isFehlpaar(n) || gruppe.isAusgeschieden(n, durchgang, runde) || gruppe.isFehlpaar(s) || gruppe.isAusgeschieden(s, durchgang, runde)) {
                    s=n=0;
                    boards=Collections.emptyList();
                }
                if (gruppe.isFehlpaar(o) || gruppe.isAusgeschieden(o, durchgang, runde) || gruppe.isFehlpaar(w) || gruppe.isAusgeschieden(w, durchgang, runde)) {
                    o=w=0;
                    boards=Collections.emptyList();
                }
                // The constructor takes the arguments in the order n, o, s, w, not n, s, o, w.
                trd=new TableRoundData(n, o, s, w, boards);
            } else {
                // For pairs the same rule applies per pair number: an excluded pair becomes 0 and
                // the table gets no boards.
                if (gruppe.isFehlpaar(ns) || gruppe.isAusgeschieden(ns, durchgang, runde)) {
                    ns=0;
                    boards=Collections.emptyList();
                }
                if (gruppe.isFehlpaar(ow) || gruppe.isAusgeschieden(ow, durchgang, runde)) {
                    ow=0;
                    boards=Collections.emptyList();
                }
                trd=new TableRoundData(ns, ow, boards);
            }
            
            // Every Begegnung's table was collected into tische above, so indexOf finds it here.
            int tableIndex = tische.indexOf(tisch);
            tableRoundData[tableIndex][runde-startrunde]=trd;
        }
        
        // Cells left without a Begegnung or an extra table become BYE. With an empty round range
        // the bound is negative, so nothing runs.
        for (int t=0;t<tableRoundData.length;t++) {
            for (int r=0;r<=schlussrunde-startrunde;r++) {
                if (tableRoundData[t][r]==null) {
                    tableRoundData[t][r]=TableRoundData.BYE;
                }
            }
        }
    }

    public List<Integer> getTische() {
        return Collections.unmodifiableList(tische);
    }
    
    public int getTischzahl() {
        return tische.size();
    }
    
    public int getStartrunde() {
        return startrunde;
    }
    
    public int getSchlussrunde() {
        return schlussrunde;
    }

    /**
     * This returns the longest board list in any cell, and it relies on the BYE filling so that no
     * cell is null.
     */
    public int getMaxBoardsProRunde() {
        int maxBoardsProRunde = 0;
        
        for (TableRoundData[] tischData:tableRoundData) {
            for (TableRoundData trd:tischData) {
                maxBoardsProRunde=Math.max(trd.getBoards().size(), maxBoardsProRunde);
            }
        }
        return maxBoardsProRunde;
    }
    
    /**
     * It returns null for a table not in tische or a round outside startrunde to schlussrunde. For
     * example, with startrunde 3, round 5 reads column 2.
     */
    public TableRoundData getTableRoundData(int tisch, int runde) {
        int tischIndex = tische.indexOf(tisch);
        if (tischIndex<0 || tischIndex>=tableRoundData.length) {
            return null;
        }
        TableRoundData[] tischData = tableRoundData[tischIndex];
        if (runde<startrunde || tischData.length<=runde-startrunde) {
            return null;
        } 
        
        return tischData[runde-startrunde];
    }
}

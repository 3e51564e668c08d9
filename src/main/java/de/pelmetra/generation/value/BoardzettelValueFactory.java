/*
 * Turns one group's board series into a printable board-sheet value: header texts, and per board
 * its deal, its score rows and any weighted-score breakdowns. create walks the selected boards,
 * then each scoring group of a board, then every pairing of that board whose scoring group
 * matches. Each matching pairing becomes one AnschriftValue. Weighted scores are collected per
 * board and referenced from the rows as "MIX #n". The kontrakt, ausspiel and dealVorhanden flags
 * only ever switch on, so each ends true if any row or board needed it. For Butler scoring,
 * frequencies gathered while building the rows yield a datum score per scoring group, which
 * formatButler renders with a sign.
 */
package de.pelmetra.generation.value;

import de.pelmetra.bridge.Card;
import de.pelmetra.bridge.PlayedContract;
import de.pelmetra.generation.value.BoardzettelValue.AnschriftValue;
import de.pelmetra.generation.value.BoardzettelValue.AnteilValue;
import de.pelmetra.generation.value.BoardzettelValue.BoardValue;
import de.pelmetra.generation.value.BoardzettelValue.GewichtetValue;
import de.pelmetra.generation.value.BoardzettelValue.ScoregruppenValue;
import de.pelmetra.i18n.Scoring;
import de.pelmetra.preferences.UIPreferences;
import de.pelmetra.score.GewichteterScore;
import de.pelmetra.score.Score;
import de.pelmetra.score.SingleScore;
import de.pelmetra.score.SpielpunktScore;
import de.pelmetra.score.method.ButlerScoreverfahren;
import de.pelmetra.score.method.PaarScoreverfahren;
import de.pelmetra.score.team.method.TeamScoreverfahren;
import de.pelmetra.scorezettel.Board;
import de.pelmetra.scorezettel.Paarung;
import de.pelmetra.turnier.Boardserie;
import de.pelmetra.turnier.DealSet;
import de.pelmetra.turnier.Durchgang;
import de.pelmetra.turnier.DurchgangsBoardserienScope;
import de.pelmetra.turnier.Gruppe;
import de.pelmetra.turnier.Turnier;
import de.pelmetra.turnier.Turnierart;
import de.pelmetra.turnier.individual.Individualturnier;
import de.pelmetra.turnier.team.TeamturnierGruppe;
import de.pelmetra.util.FixedDecimal;
import de.pelmetra.util.Triple;
import de.pelmetra.util.Utilities;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

public class BoardzettelValueFactory extends ValueFactory
{

    /**
     * abBoardNr and bisBoardNr bound an inclusive range of board numbers. The group must hold
     * round durchgang, because dg is dereferenced for every pairing.
     */
    public BoardzettelValue create(Gruppe gruppe, int durchgang, Boardserie boardserie, int abBoardNr, int bisBoardNr)
    {

        // Decides below whether a seat number is split into two players or shown as one.
        boolean isIndividual = (gruppe.getTurnier().getArt() == Turnierart.INDIVIDUAL);
        BoardzettelValue value = new BoardzettelValue();
        Durchgang dg = gruppe.getDurchgang(durchgang);
        Turnier turnier = gruppe.getTurnier();

        value.team = (gruppe instanceof TeamturnierGruppe);
        // Stays null outside team tournaments; it is read only inside the later value.team branch.
        TeamturnierGruppe teamgruppe = value.team ? (TeamturnierGruppe)gruppe : null;

        value.turnier = turnier.getName();
        value.ort = turnier.getOrt();
        value.datum = turnier.getDatumVonBis();

        // Group name, round number and series name are blanked (empty string or 0) when they carry
        // no information. That is a single group, a single round, or a series scoped to the round.
        value.gruppe = (gruppe.getTurnier().getAnzahlGruppen() > 1) ? gruppe.getName() : "";
        value.durchgang = (gruppe.getAnzahlDurchgaenge() > 1) ? durchgang : 0;
        value.boardserie = (boardserie.getScope() instanceof DurchgangsBoardserienScope) ? "" : boardserie.toString();
        value.paarEinheit = gruppe.getScoreverfahren().getBoardEinheitSummiert();

        // Stays null for non-team groups, which is fine because it is only used under value.team.
        FixedDecimal.Formatter teamFormatter;
        if(value.team)
        {
        	TeamScoreverfahren tsvf = ((TeamturnierGruppe) gruppe).getTeamScoreverfahren();
        	teamFormatter = tsvf.getSekundaerFormatter();
        	value.teamEinheit = tsvf.getBoardEinheit();
        }
        else
        {
        	value.teamEinheit = "";
        	teamFormatter = null;
        }
        
        final PaarScoreverfahren scoreverfahren = gruppe.getScoreverfahren();
        final FixedDecimal.Formatter formatter = scoreverfahren.getBoardSummiertFormatter();
        
        // Cleared by the first pairing that has a score; if it survives all boards, the contract
        // and lead columns are forced on at the end.
        boolean ohneScoreerfassung = true;
        
        Collection<Board> boards;
        // If the requested range covers the whole series, all boards are taken as they are.
        // Otherwise numbers are generated and the upper end is clipped to the series maximum, e.g.
        // series 1–24 with 5..30 gives 5..24. Numbers for which getBoard yields null are dropped.
        if((abBoardNr <= boardserie.getMinBoardnummer()) && (bisBoardNr >= boardserie.getMaxBoardnummer()))
        {
            boards = boardserie.getBoards();
        }
        else
        {
            boards = IntStream.rangeClosed(abBoardNr, Math.min(bisBoardNr, boardserie.getMaxBoardnummer())).mapToObj(boardserie::getBoard).filter(Objects::nonNull).collect(Collectors.toList());
        }

        final DealSet deals = boardserie.getDealSet();
        // The array is sized from the chosen collection, and i fills it in that collection's
        // iteration order.
        value.boards = new BoardValue[boards.size()];
        
        int i = 0;
        for(Board board : boards)
        {
            
            final BoardValue bval = value.boards[i++] = new BoardValue();
            Map<Integer, FixedDecimal> teamErgebnis = value.team ? board.getTeamErgebnis() : null;
            
            bval.boardnummer = Integer.toString(board.getNummer());
            
            // A series without a DealSet leaves every deal null. dealVorhanden becomes true as
            // soon as one board has a deal.
            if(deals != null)
            {
                bval.deal = deals.getDeal(board.getNummer());
                value.dealVorhanden |= (bval.deal != null);
            }
                                
            final int anzScoregruppen = board.getAnzahlScoregruppen();
            bval.scoregruppen = new ScoregruppenValue[anzScoregruppen];
            
            // Shared by all scoring groups of this board, so MIX numbers keep counting across
            // scoring groups and restart at 1 on the next board.
            final List<GewichtetValue> gewichtet = new ArrayList<>();
                        
            for(int sg = 0; sg < anzScoregruppen; sg++)
            {
                
                List<AnschriftValue> anschriften = new ArrayList<>();
                // A fresh pair of frequency tallies per scoring group. Only Spielpunkt and
                // weighted scores are added, so other score types never influence the datum score.
                PaarScoreverfahren.Frequenzen nsFreq = new PaarScoreverfahren.Frequenzen(true);
                PaarScoreverfahren.Frequenzen owFreq = new PaarScoreverfahren.Frequenzen(false);
                
                for(Paarung paarung : board.getPaarungen())
                {
                    // Each scoring-group pass rescans all pairings of the board and keeps only
                    // those assigned to sg.
                    if(paarung.getScoregruppe() == sg)
                    {
                        
                        AnschriftValue aval = new AnschriftValue();
                        
                        final int ns = paarung.getNordSued();
                        final int ow = paarung.getOstWest();
                        
                        // A missing contract or lead gives an empty cell but leaves the sheet-wide
                        // flag untouched. That flag turns on once any row has the value.
                        final PlayedContract kontrakt = paarung.getKontrakt();
                        if(kontrakt != null)
                        {
                            aval.kontrakt = kontrakt.toSymbolString();
                            value.kontrakt = true;
                        }
                        else
                        {
                            aval.kontrakt = "";
                        }
                        
                        final Card ausspiel = paarung.getAusspiel();
                        if(ausspiel != null)
                        {
                            aval.ausspiel = ausspiel.toSymbolString();
                            value.ausspiel = true;
                        }
                        else
                        {
                            aval.ausspiel = "";
                        }
                        
                        final Score score = paarung.getScore();
                        if(score != null)
                        {

                        	ohneScoreerfassung = false ;
                            final SingleScore nsScore = score.getNordSuedScore();
                            final SingleScore owScore = score.getOstWestScore();
                            
                            // A weighted NS score gets label "MIX #n", with n one more than the
                            // entries collected so far on this board. With two already present it
                            // becomes "MIX #3", and its breakdown is appended right after, keeping
                            // label and list position in step.
                            if(nsScore instanceof GewichteterScore)
                            {
                                
                                // Mixed
                                
                                nsFreq.add((GewichteterScore)nsScore);
                                
                                  aval.plusScore = "MIX #" + (gewichtet.size() + 1);
                                         
                                GewichteterScore gewScore = (GewichteterScore)nsScore;
                                
                                GewichtetValue gewValue = new GewichtetValue();
                                
                                gewValue.bezeichnung = Scoring.WEIGHTED_SCORE() + " " + aval.plusScore;
                                
                                List<Triple<SpielpunktScore, Integer, Double>> anteile = gewScore.getAnteile();
                                gewValue.anteil = new AnteilValue[anteile.size()];
                                 
                                for(int j = 0; j < anteile.size(); j++)
                                {
                                    
                                    Triple<SpielpunktScore, Integer, Double> t = anteile.get(j);
                                    
                                    AnteilValue antval = gewValue.anteil[j] = new AnteilValue();
                                    
                                    // The third triple element is a fraction, so 0.375 gives
                                    // "37.50 %" and 0.05 gives " 5.00 %" (width 5). The decimal
                                    // separator follows the default locale of String.format.
                                    antval.prozentGewicht = String.format("%5.2f %%", t.third() * 100.);
                                    antval.plusScore = t.first().getLeftString();
                                    antval.minusScore = t.first().getRightString();
                                    
                                }
                                                                 
                                gewichtet.add(gewValue);
                                
                            }
                            else
                            {
                            	if(nsScore instanceof SpielpunktScore)
                            		nsFreq.add((SpielpunktScore)nsScore);
                                // Non-weighted scores show the score's own left text. Only
                                // Spielpunkt scores feed the Butler frequencies.
                                aval.plusScore = Utilities.toStringHandleNull(score.getLeftString());
                            }
                            
                            if(owScore instanceof GewichteterScore)
                            {
                                
                                // Mixed
                                
                                owFreq.add((GewichteterScore)owScore);
                                 
                                // When the OW weighted score equals the NS one, the NS label is
                                // reused instead of creating a second MIX entry. Only a different
                                // OW score gets its own number and breakdown.
                                if(!owScore.equals(nsScore))
                                {
                              
                                	aval.minusScore = "MIX #" + (gewichtet.size() + 1);
                                              
                                	GewichteterScore gewScore = (GewichteterScore)owScore;
                                            
	                                GewichtetValue gewValue = new GewichtetValue();
	                                
                                	gewValue.bezeichnung = Scoring.WEIGHTED_SCORE() + " " + aval.minusScore;
	                                
	                                List<Triple<SpielpunktScore, Integer, Double>> anteile = gewScore.getAnteile();
	                                gewValue.anteil = new AnteilValue[anteile.size()];
	                                 
	                                for(int j = 0; j < anteile.size(); j++)
	                                {
	                                    
	                                    Triple<SpielpunktScore, Integer, Double> t = anteile.get(j);
	                                    
	                                    AnteilValue antval = gewValue.anteil[j] = new AnteilValue();
	                                    
	                                    antval.prozentGewicht = String.format("%5.2f %%", t.third() * 100.);
	                                    antval.plusScore = t.first().getLeftString();
	                                    antval.minusScore = t.first().getRightString();
                                        
	                                }
	                                 
	                                gewichtet.add(gewValue);
                                
                                }
                                else
                                {
                                	// Shares the NS label, which is a "MIX #n" label when the NS
                                	// score is weighted.
                                	aval.minusScore = aval.plusScore;
                                }
                            }
                            else
                            {
                            	if(owScore instanceof SpielpunktScore)
                            		owFreq.add((SpielpunktScore)owScore);
                            	aval.minusScore = Utilities.toStringHandleNull(score.getRightString());
                            }
                            
                        }
                        else
                        {
                            // A pairing without a score still produces a row, with both score
                            // cells empty.
                            aval.minusScore = "";
                            aval.plusScore = "";
                        }

                        if(isIndividual)
                        {
                            
                            // In individual play the seat number is split via nr1 and nr2 and
                            // shown as "a/b".
                            aval.nordSued = Individualturnier.nr1(ns) + "/" + Individualturnier.nr2(ns);
                            aval.ostWest = Individualturnier.nr1(ow) + "/" + Individualturnier.nr2(ow);
                            
                            // Punkte beider Spieler; nur bei Abweichung mit Schrägstrich getrennt
                            FixedDecimal pkt1 = dg.getErgebnisFuerBoard(Individualturnier.nr1(ns), board);
                            FixedDecimal pkt2 = dg.getErgebnisFuerBoard(Individualturnier.nr2(ns), board);
                            aval.nordSuedPunkte = formatter.format(pkt1);
                            // The second player's points are appended only when they differ. Equal
                            // values give e.g. "62", different ones "60/65", in the formatter's
                            // notation.
                            if(!Objects.equals(pkt1, pkt2))
                            {
                                aval.nordSuedPunkte = aval.nordSuedPunkte + "/" + formatter.format(pkt2);
                            }
                            
                            pkt1 = dg.getErgebnisFuerBoard(Individualturnier.nr1(ow), board);
                            pkt2 = dg.getErgebnisFuerBoard(Individualturnier.nr2(ow), board);
                            aval.ostWestPunkte = formatter.format(pkt1);
                            if(!Objects.equals(pkt1, pkt2))
                            {
                                aval.ostWestPunkte = aval.ostWestPunkte + "/" + formatter.format(pkt2);
                            }
                        }
                        else
                        {
                            aval.nordSued = Integer.toString(ns);
                            aval.ostWest = Integer.toString(ow);
                            aval.nordSuedPunkte = formatter.format(dg.getErgebnisFuerBoard(ns, board));
                            aval.ostWestPunkte = formatter.format(dg.getErgebnisFuerBoard(ow, board));
                        }
                        
                        if(value.team)
                        {
                        	// Seat numbers above 9800 are shown as their last two digits in
                        	// parentheses, e.g. 9805 becomes "(5)".
                        	if(ns > 9800)
                        		aval.nordSued = "(" + ns % 100 + ")";
                        	if(ow > 9800)
                        		aval.ostWest = "(" + ow % 100 + ")";
                        	// Team points are looked up by the team that owns the seat.
                        	// teamErgebnis and teamFormatter are non-null here because both are
                        	// set whenever value.team holds.
                        	aval.nordSuedTeamPunkte = teamFormatter.format(teamErgebnis.get(teamgruppe.getTeamNr(ns)));
                        	aval.ostWestTeamPunkte = teamFormatter.format(teamErgebnis.get(teamgruppe.getTeamNr(ow)));
                        }
                        
                        anschriften.add(aval);
                        
                    }
                }
                
                // Scoregruppe fertig
                
                bval.scoregruppen[sg] = new ScoregruppenValue();
                bval.scoregruppen[sg].anschriften = anschriften.toArray(new AnschriftValue[anschriften.size()]);
                
                // Datum scores are only filled for Butler scoring and only when a frequency was
                // recorded. Otherwise both datum fields stay null.
                if((nsFreq.getCount() > 0) || (owFreq.getCount() > 0))
                {
                    
                    if(scoreverfahren instanceof ButlerScoreverfahren)
                    {
                        
                        int nsDat = ((ButlerScoreverfahren)scoreverfahren).getDatumScore(nsFreq);
                        int owDat = ((ButlerScoreverfahren)scoreverfahren).getDatumScore(owFreq);
                        
                        bval.scoregruppen[sg].nordSuedDatumScore = formatButler(nsDat);
                        // ostWestDatumScore is left null when it equals the NS value, so a single
                        // datum is set when both directions agree.
                        if(owDat != nsDat)
                        {
                            bval.scoregruppen[sg].ostWestDatumScore = formatButler(owDat);
                        }
                        
                    }
                    
                }
                
            }
            
            // gewichteten Score noch ans Board hängen
            
            bval.gewichtet = gewichtet.toArray(new GewichtetValue[gewichtet.size()]);
                    
        }
        
        // A sheet with no scored pairing at all shows both the contract and lead columns.
        if(ohneScoreerfassung)
        {
                value.ausspiel = true;
                value.kontrakt = true;
        }
        
        return value;
        
    }
        
    /**
     * 12 becomes "+12", 0 becomes "0", and -12 becomes the preference's minus symbol followed by
     * "12".
     */
    private String formatButler(int score)
    {           
        if(score > 0)
        {
            return "+" + Integer.toString(score);
        }

        if(score < 0)
        {
            return UIPreferences.getMinusSymbol() + Integer.toString(-score);
        }
        
        return "0";
        
    }
 
}

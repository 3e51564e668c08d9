/*
 * Stores a named set of deals together with the board series that use it, and restores that link
 * when reading. writeXML writes the name, then one Scope element per board series, naming the
 * group, run number and scope id, then each deal through TeilungXMLFactory. getResult casts its
 * parent to Turnier and builds the DealSet from the collected deals. It registers the set with the
 * tournament, then resolves each Scope against the tournament's current groups and attaches the
 * set to the matching board series. Scopes that match nothing are skipped without error.
 */
package de.pelmetra.xml.turnier;

import de.pelmetra.bridge.Deal;
import de.pelmetra.turnier.Boardserie;
import de.pelmetra.turnier.DealSet;
import de.pelmetra.turnier.Durchgang;
import de.pelmetra.turnier.Gruppe;
import de.pelmetra.turnier.Turnier;
import de.pelmetra.util.StateMap;
import de.pelmetra.util.generation.StateMapXMLFactory;
import de.pelmetra.util.generation.XMLCodeGenerator;
import de.pelmetra.util.generation.XMLFactory;
import de.pelmetra.xml.board.TeilungXMLFactory;

import java.util.List;

public class DealSetXMLFactory extends XMLFactory<DealSet> {

	public static final String ROOT = "Verteilungen";
	
	public static final String NAME = "Name";
	public static final String SCOPE = "Scope";
	public static final String GRUPPE = "Gruppe";
	public static final String DURCHGANG = "Durchgang";
	public static final String ID = "ID";
	
	public static void writeXML(XMLCodeGenerator cg, DealSet dealSet) {
        cg.printlnTag(ROOT, cg.attributes(NAME, dealSet.getName()));
        for (Boardserie boardserie : dealSet.getBoardserien()) {
            Durchgang durchgang = boardserie.getDurchgang();
            Gruppe gruppe = durchgang.getGruppe();
            cg.println(SCOPE, cg.attributes(GRUPPE, gruppe.getName(), 
                                            DURCHGANG, Integer.toString(durchgang.getNummer()), 
                                            ID, boardserie.getScope().getId()),
                       null);
        }
        // Deals are written after all scopes. Each deal is its own Teilung element.
        for (Deal deal : dealSet.getDeals()) TeilungXMLFactory.writeXML(cg, deal);
		cg.printlnTagEnd(ROOT);
	}
	
	public DealSetXMLFactory() {
		super(ROOT);
	}

	protected DealSet getResult(StateMap stateMap, String text, Object parent) {
		Turnier turnier = (Turnier)parent;
		String name = (String)stateMap.getState(NAME);
		DealSet dealSet = new DealSet(name);
		// TeilungXMLFactory is registered with tagMulti, so its results arrive as a list under
		// "Teilung". A missing list leaves the set empty.
		List<Deal> deals = (List<Deal>)stateMap.getState("Teilung");
		if (deals != null) {
		    for (Deal deal : deals) dealSet.addDeal(deal);
		}
		// The set is added to the tournament before any scope is resolved, so it stays registered
		// even if no board series matches.
		turnier.addDealSet(dealSet);
        List<StateMap> scopes = (List<StateMap>)stateMap.getState(SCOPE);
        if (scopes == null) return dealSet;
        scopes:
        for (StateMap scope : scopes) {
            String gruppenName = (String)scope.getState(GRUPPE);
            // Unboxed directly, so a Scope without a Durchgang value throws a
            // NullPointerException.
            int durchgang = (Integer)scope.getState(DURCHGANG);
            String id = (String)scope.getState(ID);
            for (Gruppe g : turnier.getGruppen()) {
                // Only the first group with a matching name is searched. For scope (A, 2, x), run
                // 2 of group A is looked up; if it is absent the scope is dropped, otherwise the
                // first board series whose scope id equals x receives the set. Every branch then
                // moves on to the next scope.
                if (g.getName().equals(gruppenName)) {
                    Durchgang dg = g.getDurchgang(durchgang);
                    if (dg == null) continue scopes;
                    for (Boardserie boardserie : dg.getBoardserien()) {
                        if (boardserie.getScope().getId().equals(id)) {
                            boardserie.setDealSet(dealSet);
                            continue scopes;
                        }
                    }
                    continue scopes;
                }
            }
        }
        return dealSet;
	}

	protected void init() {
		creator("Turnier");
        tag(NAME);
        // Each Scope element is read into its own StateMap holding its three values, and tagMulti
        // collects these into the list used in getResult.
        tagMulti(new StateMapXMLFactory(SCOPE) {
            protected void init() {
                tag(GRUPPE);
                tagConvert(DURCHGANG, intConverter);
                tag(ID);
            }
            
        });
		tagMulti(new TeilungXMLFactory());
	}

}

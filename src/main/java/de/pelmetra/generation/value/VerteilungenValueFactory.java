/*
 * Builds deal-sheet values from a deal set or from one deal, and splits a value into chunks of a
 * fixed size. Each stored deal is the result of clone() on its source deal.
 */
package de.pelmetra.generation.value;

import de.pelmetra.bridge.Deal;
import de.pelmetra.turnier.DealSet;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.SortedSet;

public class VerteilungenValueFactory extends ValueFactory {

    public VerteilungenValue create(DealSet dealSet, SortedSet<Integer> boardnummern) {
        VerteilungenValue value = new VerteilungenValue();
        value.name = dealSet.getName();

        Collection<Deal> deals;
        // When the requested boards cover the whole set, all deals are taken and the name is kept.
        // Otherwise only the set's boards that were also requested are kept, in the set's order,
        // and the name gets the first and last kept board number, e.g. boards 5 to 8 append "
        // (5-8)".
        if (boardnummern.containsAll(dealSet.getBoardnummern())) {
            deals = dealSet.getDeals();
        } else {
            List<Deal> dealList = dealSet.getBoardnummern()
                    .stream()
                    .filter(boardnummern::contains)
                    .map(dealSet::getDeal)
                    .toList();
            if (!dealList.isEmpty()) {
                value.name += " (" + dealList.get(0).getBoardNr() + "-" + dealList.get(dealList.size() - 1).getBoardNr() + ")";
            }
            deals = dealList;
        }

        value.verteilungen = new Deal[deals.size()];
        int i = 0;
        for (Deal deal : deals) {
            value.verteilungen[i++] = deal.clone();
        }

        return value;
    }

    public VerteilungenValue create(Deal deal) {
        VerteilungenValue value = new VerteilungenValue();
        value.name = "";
        value.verteilungen = new Deal[] {deal.clone()};
        return value;
    }

    public List<VerteilungenValue> split(VerteilungenValue value, int numberOfDeals) {
        List<VerteilungenValue> valueList = new ArrayList<>();

        // Example: 10 deals split by 4 give three values holding 4, 4 and 2 deals, all under the
        // same name.
        for (int i = 0; i < value.verteilungen.length; i += numberOfDeals) {
            VerteilungenValue vv = new VerteilungenValue();
            vv.name = value.name;
            int anz = Math.min(numberOfDeals, value.verteilungen.length - i);
            vv.verteilungen = new Deal[anz];
            for (int j = 0; j < anz; j++) {
                vv.verteilungen[j] = value.verteilungen[i + j].clone();
            }
            valueList.add(vv);
        }

        return valueList;
    }

}

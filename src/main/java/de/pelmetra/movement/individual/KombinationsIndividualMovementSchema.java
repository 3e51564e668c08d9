/*
 * Joins several individual schemata into one. The list is copied at construction, so later changes
 * to the caller's list have no effect here.
 */
package de.pelmetra.movement.individual;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class KombinationsIndividualMovementSchema implements IndividualMovementSchema
{
    private final List<IndividualMovementSchema> schemata;

    public KombinationsIndividualMovementSchema(List<? extends IndividualMovementSchema> schemata)
    {
        this.schemata = new ArrayList<>(schemata);
    }

    @Override
    public int getRegulaereRundenzahl()
    {
        // The round count is the largest of the parts, not their sum: parts with 7 and 9 rounds
        // give 9, and no parts give 0.
        int count = 0;
        for (IndividualMovementSchema schema : schemata)
        {
            int runden = schema.getRegulaereRundenzahl();
            count = Math.max(count, runden);
        }
        return count;
    }

    @Override
    public List<? extends SchemaIndividualBegegnung> getBegegnungen()
    {
        List<SchemaIndividualBegegnung> list = new ArrayList<>();

        // Encounters are joined end to end in the order of the schemata.
        for (IndividualMovementSchema schema : schemata)
            list.addAll(schema.getBegegnungen());

        return list;
    }

    public List<? extends IndividualMovementSchema> getSchemata()
    {
        return Collections.unmodifiableList(schemata);
    }
}

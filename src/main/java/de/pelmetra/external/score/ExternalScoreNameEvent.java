/*
 * Carries the player number and name read for one table and direction through the event queue. On
 * dispatch it passes them to the section's spielerNummerRead.
 */
package de.pelmetra.external.score;

import de.pelmetra.bridge.Direction;

public class ExternalScoreNameEvent extends AbstractExternalScoreSectionEvent {
    private final int table;
    private final Direction direction;
    private final String bmNummer;
    private final String bmName;

    public ExternalScoreNameEvent(ExternalScoreSession session, int section, int table,  Direction direction, String bmNummer, String bmName) {
        super(session, section);
        this.table = table;
        this.direction = direction;
        this.bmNummer = bmNummer;
        this.bmName = bmName;
    }

    @Override
    protected void dispatchOnEDT(ExternalScoreSection section) {
        section.spielerNummerRead(table, direction, bmNummer, bmName);
    }
}

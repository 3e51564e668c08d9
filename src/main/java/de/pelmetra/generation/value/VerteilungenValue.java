/*
 * Holds a name and the deals shown under it.
 */
package de.pelmetra.generation.value;

import de.pelmetra.bridge.Deal;

public class VerteilungenValue {

    public String name;
    public Deal[] verteilungen;
}

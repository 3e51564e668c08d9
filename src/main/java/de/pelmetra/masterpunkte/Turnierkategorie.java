/*
 * A tournament category that callers identify by its name.
 */
package de.pelmetra.masterpunkte;

public interface Turnierkategorie
{
    String getName();
}

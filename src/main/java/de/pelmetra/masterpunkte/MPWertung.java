/*
 * A score as whole points, together with a short code.
 */
package de.pelmetra.masterpunkte;

public interface MPWertung
{
    int getPunkte();

    String getKuerzel();
}

package de.pelmetra.rating;

import de.pelmetra.turnier.Gruppe;
import de.pelmetra.verwaltung.Spieler;

/**
 * Evaluates one group; T is the rating type computed per player.
 */
public interface RatingAuswertung<T extends Ratingzahl<T>> {
	public Gruppe getGruppe();
	public String getErfolg (Spieler spieler);
	
	/**
	 * Berechnet ein neues Rating für den übergebenen Spieler anhand der Ergebnisse in der Gruppe.
	 * 
	 * @return neues Rating für den Spieler
	 */
	public T getNeueRatingzahl (Spieler spieler);

}

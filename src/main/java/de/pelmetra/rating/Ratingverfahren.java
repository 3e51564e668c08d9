package de.pelmetra.rating;

import de.pelmetra.turnier.Gruppe;
import de.pelmetra.turnier.Paar;
import de.pelmetra.turnier.team.Team;
import de.pelmetra.util.FixedDecimal;
import de.pelmetra.verwaltung.Spieler;

import java.util.Map;

/**
 * Schnittstelle für die Ratingverfahren
 */
public interface Ratingverfahren<T extends Ratingzahl<T>> {

    /**
     * Liefert den Namen des Ratingverfahrens
     */
    String getName();

    Ratingliste<T> createRatingliste(String name, String kuerzel, boolean nurMitglieder);

    Ratingliste<T> createRatingliste(String name, String kuerzel, boolean nurMitglieder, Ratingliste<T> vorgaenger);

    T getPaarRating(Paar paar, Ratingliste<T> ratingliste);

    T getTeamRating(Team team, Ratingliste<T> ratingliste);

    Map<Paar, FixedDecimal> getPaarPrognose(Gruppe gruppe, Ratingliste<T> ratingliste);

    RatingAuswertung<T> berechne(Gruppe gruppe, Ratingliste<T> ratingliste);

    /**
     * The table calls this only with two non-null, unequal ratings, and shows the result in the
     * difference column.
     */
    Object getDiff(T rating1, T rating2);

    /**
     * The table uses this class as the column class of both rating columns and to look up their
     * renderer.
     */
    Class<?> getRatingClass();

    String getRatingExcelDataFormatString();

    /**
     * The column class and renderer type of the table's difference column. The values from getDiff
     * are shown there.
     */
    Class<?> getRatingDiffClass();

    String getRatingDiffExcelDataFormatString();

    /**
     * Zeigt einen Dialog zur Bearbeitung der Basis-Daten eines Spielers in einer Ratingliste und liefert das
     * - evtl. veraenderte - Spieler-Objekt.
     * @param spieler
     *      Der Spieler, dessen Rating bearbeitet werden soll.
     * @param ratingliste
     *      Die Ratingliste, in der das Rating bearbeitet werden soll.
     * @return
     *      Der veraenderte Spieler oder <code>null</code>, falls der Bearbeiten-Dialog mit CANCEL geschlossen wurde.
     */
    Spieler openEditRatingDialog(Spieler spieler, Ratingliste<T> ratingliste);

    /**
     * Zeigt einen Dialog, um ein neues Rating in die uebergebene Ratingliste einzufuegen. Zurueckgegeben wird der
     * Spieler, dessen Rating eingetragen werden soll. Diese Methode traegt das neue Rating noch nicht in die
     * Ratingliste ein. Das muss extern gemacht werden.
     * @param ratingliste
     *      Die Ratingliste, in die ein neues Rating eingefuegt werden soll.
     * @return
     *      Der Spieler, dessen Rating eingetragen werden soll oder <code>null</code>, falls der Bearbeiten-Dialog mit
     *      CANCEL geschlossen wurde.
     */
    Spieler openInsertRatingDialog(Ratingliste<T> ratingliste);

}

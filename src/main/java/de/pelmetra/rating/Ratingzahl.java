/*
 * Rating value with evaluation count, rated boards and last evaluation date, comparable within its
 * own type.
 */
package de.pelmetra.rating;

import java.util.Date;

public interface Ratingzahl<T extends Ratingzahl<T>> extends Comparable<T> {

    Object getRating();
    int getAuswertungen();
    int getGewerteteBoards();
    Date getLetzteAuswertung();

}

package de.pelmetra.util;

/**
 * Three values held together; equals and hashCode go by the values, so a Triple can be a map key.
 */
public record Triple<S, T, U>(S first, T second, U third) {

}

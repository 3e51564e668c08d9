package de.pelmetra.movement.paar;

/** Definiert Parameter zum Rover-Movement. */
public record RoverPaarKonfiguration(int abRunde, Integer tisch, Integer achse) {}

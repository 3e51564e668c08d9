/*
 * Shared single family for web Mitchell movements. It fixes the table range at 4 to 49 and the
 * round range at 3 up to the table count, creates movements on request and supplies the
 * configuration panel.
 */
package de.pelmetra.movement.paar;

import java.util.List;

public class WebMitchellMovementFamilie
	extends PaarEinzelMovementFamilie<WebMitchellMovement, WebMitchellMovementFamilie> {
	// Konstanten
	public static final int MIN_TISCHZAHL = 4;
	public static final int MAX_TISCHZAHL = 49;

	// Attribute
	private static WebMitchellMovementFamilie instance;

	// Konstruktoren
	public static WebMitchellMovementFamilie getInstance() {
		// Created on first call; each WebMitchellMovement attaches itself to this instance in its
		// constructor.
		if (instance == null) {
			instance = new WebMitchellMovementFamilie();
		}

		return instance;
	}

	private WebMitchellMovementFamilie() {
		super("Web-Mitchell");
	}

	// Methoden
	@Override
	public int getMinimumTischzahl() {
		return (MIN_TISCHZAHL);
	}

	@Override
	public int getMaximumTischzahl() {
		return (MAX_TISCHZAHL);
	}

	@Override
	public int getMinimumRegulaereRunden(int tischzahl) {
		return (3);
	}

	@Override
	public int getMaximumRegulaereRunden(int tischzahl) {
		// The round count may not exceed the table count, e.g. 8 tables allow 3 to 8 rounds.
		return (tischzahl);
	}

	@Override
	public WebMitchellPanel createAbteilungKonfigurationsPanel() {
		return (new WebMitchellPanel(this));
	}

	/**
	 * The scramble list is passed on to the movement, which keeps it without copying.
	 */
	public WebMitchellMovement createMovement(int tischzahl, int regulaereRunden, List<Integer> scramble) {
		return (new WebMitchellMovement(tischzahl, regulaereRunden, scramble));
	}
}

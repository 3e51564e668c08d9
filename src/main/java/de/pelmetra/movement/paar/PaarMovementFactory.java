/*
 * Keeps one lazily created registry of pair movement families and looks families up by display
 * name or by ID. The first call to getFactory runs init, which fills the list in a fixed order.
 * The built-in Howell and Mitchell families come first, then schema families loaded from ".r7m"
 * files. These files are read from the installation movement folder "Paar", its "Intern" subfolder
 * and the user movement folder "Paar", each folder sorted by FilenameComparator, and the
 * combination families come last. All lookups scan this list in order and return the first match
 * or null. The nested panels define the configuration dialog contract, and
 * EinzelDurchgangKonfigurationsPanel fits a single-section panel into it.
 */
package de.pelmetra.movement.paar;

import de.pelmetra.PelmeTra;
import de.pelmetra.util.FilenameComparator;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.swing.Action;
import javax.swing.JPanel;

public class PaarMovementFactory {

	public static final String HOWELL = "Howell";
	
	public static final String HOWELL_HANNER = "Howell (Hanner)";
	public static final String HOWELL_PELMETRA = "Howell (PelmeTra)";
	public static final String BAROMETER_HOWELL_HANNER = "Barometer-Howell (Hanner)";
	public static final String BAROMETER_HOWELL = "Barometer-Howell";
	public static final String INTERWOVEN_HOWELL = "Interwoven-Howell";
	public static final String INTERWOVEN_HOWELL_KOMBI = "Interwoven-Howell (für Kombi)";

	public static final String MITCHELL = "Mitchell";
	public static final String EXPANDED_MITCHELL = "Expanded Mitchell";
	public static final String BAROMETER_MITCHELL = "Barometer-Mitchell";
	public static final String DOUBLE_WEAVE_MITCHELL = "Double-Weave-Mitchell";
	public static final String RINGDANCE_MITCHELL = "Ringdance-Mitchell";
	public static final String WEB_MITCHELL = "Web-Mitchell";
	public static final String MULTISAAL_MITCHELL = "Multisaal-Mitchell";
	
	/**
	 * Assigned inside the constructor before init runs, so getFactory already returns this object
	 * while the list is still being filled.
	 */
	private static PaarMovementFactory instance;

	private final List<PaarMovementFamilie> movementFamilien = new ArrayList<>();
	
	private PaarMovementFactory() {
		instance = this;
		init();
	}
	
	public static PaarMovementFactory getFactory() {
		if(instance == null)
			new PaarMovementFactory();
		return instance;
	}
	
	/**
	 * Returns null both for an unknown ID and for a family that is not schema based; otherwise the
	 * family picks the movement for the given tables and rounds.
	 */
	public static SchemaPaarMovement getSchemaPaarMovement( final String id, final int tische, final int runden ) {
		final PaarMovementFamilie pmf = getFactory().getMovementFamilieByID(id);
		if(pmf instanceof SchemaPaarMovementFamilie) {
			return ((SchemaPaarMovementFamilie)pmf).getMovement(tische, runden);
		} else {
			return null;
		}
	}
	
	/**
	 * A read-only view of the live list, so families added later through
	 * addSchemaPaarMovementFamilie also show up in it.
	 */
	public List<PaarMovementFamilie> getMovementList() {
		return Collections.unmodifiableList(movementFamilien);
	}
	
	/**
	 * Builds a new list holding only the single-section families, in registry order.
	 */
	public List<PaarEinzelMovementFamilie<?,?>> getAbteilungMovementList() {
		final List<PaarEinzelMovementFamilie<?,?>> movementList = new ArrayList<>();
		for( final PaarMovementFamilie pmf : movementFamilien ) {
			if(pmf instanceof PaarEinzelMovementFamilie<?,?>) {
				movementList.add((PaarEinzelMovementFamilie<?,?>)pmf);
			}
		}
		return movementList;
	}
	
	/**
	 * Matches on getName with equals and returns the first hit, or null if no family has that
	 * name.
	 */
	public PaarMovementFamilie getMovementFamilie( final String name ) {
		for( final PaarMovementFamilie pmf : movementFamilien ) {
			if(pmf.getName().equals(name)) {
				return pmf;
			}
		}
		return null;
	}

	public PaarMovementFamilie getMovementFamilieByID( final String id ) {
		for( final PaarMovementFamilie pmf : movementFamilien ) {
			if(pmf.getID().equals(id)) {
				return pmf;
			}
		}
		return null;
	}

	/**
	 * Uniqueness of name and ID is checked only by assertions; without them a duplicate is
	 * appended, and lookups keep returning the earlier entry.
	 */
	public void addSchemaPaarMovementFamilie( final SchemaPaarMovementFamilie epmf ) {
		assert (getMovementFamilie(epmf.getName()) == null);
		assert (getMovementFamilieByID(epmf.getID()) == null);
		movementFamilien.add(epmf);
	}
	
	private void init() {
		movementFamilien.add(HowellMovementFamilie.getInstance());
		movementFamilien.add(MitchellMovementFamilie.getInstance());
		movementFamilien.add(ExpandedMitchellMovementFamilie.getInstance());
		movementFamilien.add(BarometerMitchellMovementFamilie.getInstance());
		movementFamilien.add(DoubleWeaveMitchellMovementFamilie.getInstance());
		movementFamilien.add(RingdanceMitchellMovementFamilie.getInstance());
		movementFamilien.add(WebMitchellMovementFamilie.getInstance());
		movementFamilien.add(MultisaalMitchellMovementFamilie.getInstance());

		final FilenameFilter filter = new FilenameFilter() {
			@Override
			public boolean accept( final File dir, final String name )
			{
				// The suffix test is case sensitive.
				return name.endsWith(".r7m");
			}
		};
		final Comparator<File> filenameComparator = new FilenameComparator();
		
		// The three sources pass the flag pairs (true, true), (true, false) and (false, true) to
		// SchemaPaarMovementFamilie.
		File dir = new File( PelmeTra.getInstMovementDir(), "Paar" );
		
		File[] files = dir.listFiles(filter);
		// listFiles returns null when the folder is missing or cannot be read, so such a folder
		// adds nothing.
		if(files != null) {
			Arrays.sort(files, filenameComparator);
			for( final File movementFile : files ) {
				final SchemaPaarMovementFamilie pmf = new SchemaPaarMovementFamilie(movementFile, true, true);
				movementFamilien.add(pmf);
			}
		}

		dir = new File( dir, "Intern" );
		files = dir.listFiles(filter);
		if(files != null) {
			Arrays.sort(files, filenameComparator);
			for( final File movementFile : files ) {
				final SchemaPaarMovementFamilie pmf = new SchemaPaarMovementFamilie(movementFile, true, false);
				movementFamilien.add(pmf);
			}
		}

		dir = new File( PelmeTra.getMovementDir(), "Paar" );
		if(dir.exists()) {
			files = dir.listFiles(filter);
			if(files != null) {
				Arrays.sort(files, filenameComparator);
				for( final File movementFile : files ) {
					final SchemaPaarMovementFamilie pmf = new SchemaPaarMovementFamilie(movementFile, false, true);
					movementFamilien.add(pmf);
				}
			}
		}
		
		// Added after every schema family, so they always end the list returned by
		// getMovementList.
		movementFamilien.add(Combined2SessionMovementFamilie.getInstance());
		movementFamilien.add(Combined3SessionMovementFamilie.getInstance());
		movementFamilien.add(PaarMultiSessionMovementFamilie.getInstance());
	}
	
	@SuppressWarnings("serial")
	public static abstract class MovementKonfigurationsPanel extends JPanel {

		public abstract void setInitialMovement( PaarMovement initialMovement );
		public abstract void setInitialeTischzahl( int initialeTischzahl );

		/**
		 * Erzeugt die Spielweise, falls die Nutzereingaben gültig sind
		 * und das O.K.-Button nun gedrückt werden kann, ansonsten null.
		 * @return PaarMovement oder null.
		 */
		public abstract PaarMovement createMovement();
		
		/**
		 * By default the OK action is switched on; panels that validate input override this.
		 */
		public void registerOKAction( final Action okAction ) {
			// OK should always be enabled by default...
			okAction.setEnabled(true);
		}
		
		public boolean checkInput() {
			return true;
		}
		
		public boolean confirm() {
			return true;
		}

		public Action[] getActions() {
			return null;
		}
		
	}

	@SuppressWarnings("serial")
	public static class EinzelDurchgangKonfigurationsPanel extends MovementKonfigurationsPanel {

		private final PaarAbteilungMovementKonfigurationsPanel<?,?> panel;

		/**
		 * The wrapped panel is added as a child of this panel and receives every call made through
		 * it.
		 */
		public EinzelDurchgangKonfigurationsPanel( final PaarAbteilungMovementKonfigurationsPanel<?,?> panel ) {
			this.panel = panel;
			add(panel);
		}

		@Override
		public void setInitialMovement( final PaarMovement initialMovement ) {
			// Uses section 0 of session 1.
			panel.setInitialMovement( initialMovement.getDurchgangMovement(1).getAbteilungMovement(0) );
		}

		@Override
		public void setInitialeTischzahl( final int initialeTischzahl ) {
			panel.setInitialeTischzahl(initialeTischzahl);
		}

		@Override
		public void registerOKAction( final Action okAction ) {
			panel.registerOKAction(okAction);
		}

		@Override
		public boolean checkInput() {
			return panel.checkInput();
		}

		@Override
		public boolean confirm() {
			return panel.confirm();
		}

		/**
		 * A null section movement is passed on as null, so the dialog still sees the input as
		 * invalid; otherwise the section becomes a session that is wrapped in a new PaarMovement.
		 */
		@Override
		public PaarMovement createMovement() {
			final PaarAbteilungMovement movement = panel.createMovement();
			if(movement == null)
				return null;
			return new PaarMovement(movement.createDurchgangMovement());
		}
		
	}
	
}

/*
 * Holds a family of pair movements read from an XML movement file, sorted into a list of valid
 * movements and a list of invalid ones. The valid list stays null until the first accessor calls
 * init. init loads the file once, validates every loaded movement and moves each one that fails
 * into the invalid list; a family created from a name alone starts empty. addMovement and
 * replaceMovement change the lists in memory, and save writes the whole family back through the
 * XML factory. The range queries and istErlaubt look only at valid movements, and callers get
 * single movements as clones through getMovement.
 */
package de.pelmetra.movement.paar;

import de.pelmetra.PelmeTra;
import de.pelmetra.i18n.Messages;
import de.pelmetra.i18n.Movements;
import de.pelmetra.i18n.Terms;
import de.pelmetra.logging.PelmeTraLogging;
import de.pelmetra.util.Utilities;
import de.pelmetra.util.generation.FileCodeWriter;
import de.pelmetra.util.generation.XMLCodeGenerator;
import de.pelmetra.xml.movement.MovementFamilieXMLFilePeek;
import de.pelmetra.xml.movement.paar.SchemaPaarMovementFamilieXMLFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;

public class SchemaPaarMovementFamilie
	extends PaarEinzelMovementFamilie<SchemaPaarMovement, SchemaPaarMovementFamilie> {
	// Attribute
	private List<SchemaPaarMovement> movements;
	/**
	 * Created only when the first invalid movement turns up, so null means there are none;
	 * getInvalidMovements turns null into an empty list.
	 */
	private	List<SchemaPaarMovement> invalidMovements;
	private File movementFile;
	/**
	 * Stays false for families created from a name; only the file constructor sets it.
	 */
	private boolean vordefiniert;
	private final boolean auswaehlbar;

	/**
	 * A family built this way has no file, so init has nothing to load and save picks a file path
	 * from the ID later.
	 */
	public SchemaPaarMovementFamilie(String name) {
		this(name, true);
	}

	public SchemaPaarMovementFamilie(File movementFile, boolean vordefiniert, boolean auswaehlbar) {
		// The name has to be known before the object exists, so it is read from the file by a
		// static helper.
		this(getMovementName(movementFile), auswaehlbar);

		this.movementFile = movementFile;
		this.vordefiniert = vordefiniert;
	}

	private SchemaPaarMovementFamilie(String name, boolean auswaehlbar) {
		super(name);

		this.auswaehlbar = auswaehlbar;
	}

	private static String getMovementName(File movementFile) {
		try {
			return (MovementFamilieXMLFilePeek.getMovementFamilienName(movementFile));
		}
		catch(Exception e) {
			// If the name can't be read from the XML, the error is logged and the file name
			// without its last extension is used instead, e.g. "Dreier.r7m" gives "Dreier".
			PelmeTraLogging.getXMLLogger().log(Level.SEVERE, Movements.ERROR_IDENTIFICATION_MOVEMENT_FAMILY_NAME() + ": " + movementFile.getAbsolutePath(), e);

			String fileName = movementFile.getName();
			return (fileName.substring(0, fileName.lastIndexOf('.')));
		}
	}

	public boolean istVordefiniert() {
		return vordefiniert;
	}

	@Override
	public boolean istAuswaehlbar() {
		return auswaehlbar;
	}

	public void addMovement(SchemaPaarMovement movement) {
		init();

		movements.add(movement);
	}

	/**
	 * Any entry with the same table and round counts is removed first, from either list, so each
	 * pair of counts appears once. The new movement then goes to the valid list if validate
	 * passes, otherwise to the invalid list.
	 */
	public void replaceMovement(SchemaPaarMovement movement) {
		init();

		removeMovement(movement.getTischzahl(), movement.getRegulaereRundenzahl());
		try {
			movement.validate();
			movements.add(movement);
		}
		catch(SchemaPaarMovement.SchemaPaarMovementException e) {
			if (invalidMovements == null) {
				invalidMovements = new ArrayList<>();
			}
			invalidMovements.add(movement);
		}
	}

	public void removeMovement(int tischzahl, int regulaereRundenzahl) {
		assert movements != null;

		// The valid list is searched first and the invalid list only when there is no valid match,
		// so one call removes at most one entry.
		SchemaPaarMovement vorlage = getVorlage(tischzahl, regulaereRundenzahl);
		if (vorlage != null) {
			movements.remove(vorlage);
		} else {
			vorlage = getInvalidMovement(tischzahl, regulaereRundenzahl);
			if (vorlage != null) {
				invalidMovements.remove(vorlage);
			}
		}
	}

	public List<SchemaPaarMovement> getMovements() {
		init();

		return (Collections.unmodifiableList(movements));
	}

	public List<SchemaPaarMovement> getInvalidMovements() {
		init();

		return invalidMovements != null ? Collections.unmodifiableList(invalidMovements) : Collections.emptyList();
	}

	public List<SchemaPaarMovement> getValidAndInvalidMovements() {
		List<SchemaPaarMovement> allMovements = new ArrayList<>();
		allMovements.addAll(getMovements());
		allMovements.addAll(getInvalidMovements());
		// Valid and invalid entries are merged into one order: by table count, then by regular
		// round count.
		Collections.sort(allMovements, new Comparator<SchemaPaarMovement>() {
			@Override
			public int compare(SchemaPaarMovement m1, SchemaPaarMovement m2) {
				int result = m1.getTischzahl() - m2.getTischzahl();
				return result != 0 ? result : m1.getRegulaereRundenzahl() - m2.getRegulaereRundenzahl();
			}
		});

		return allMovements;
	}

	@Override
	public int getMinimumRegulaereRunden(int tischzahl) {
		init();

		// An empty family reports 1. If movements exist but none has the given table count, the
		// result stays Integer.MAX_VALUE.
		if (movements.isEmpty()) {
			return 1;
		}

		int result = Integer.MAX_VALUE;
		for(SchemaPaarMovement movement : movements) {
			if (movement.getTischzahl() == tischzahl) {
				result = Math.min(result, movement.getRegulaereRundenzahl());
			}
		}

		return result;
	}

	@Override
	public int getMaximumRegulaereRunden(int tischzahl) {
		init();

		// Starting at 1 means 1 is also returned when no movement has this table count.
		int result = 1;
		for(SchemaPaarMovement movement : movements) {
			if (movement.getTischzahl() == tischzahl) {
				result = Math.max(result, movement.getRegulaereRundenzahl());
			}
		}

		return result;
	}

	@Override
	public int getMinimumTischzahl() {
		init();

		if (movements.isEmpty()) {
			return 1;
		}

		int result = Integer.MAX_VALUE;
		for(SchemaPaarMovement movement : movements) {
			result = Math.min(result, movement.getTischzahl());
		}

		return result;
	}

	@Override
	public int getMaximumTischzahl() {
		init();

		// Starting at 1 makes an empty family report 1, the same as getMinimumTischzahl.
		int result = 1;
		for(SchemaPaarMovement movement : movements) {
			result = Math.max(result, movement.getTischzahl());
		}

		return result;
	}


	/**
	 * Returns the stored instance itself and searches only the valid list.
	 */
	private SchemaPaarMovement getVorlage(int tischzahl, int regulaereRunden) {
		init();

		for(SchemaPaarMovement movement : movements) {
			if (movement.getTischzahl() == tischzahl && movement.getRegulaereRundenzahl() == regulaereRunden) {
				return (movement);
			}
		}

		return (null);
	}

	public SchemaPaarMovement getMovement(int tischzahl, int regulaereRunden) {
		SchemaPaarMovement movement = getVorlage(tischzahl, regulaereRunden);
		// Hands out a clone, so a caller that edits the result doesn't change the movement stored
		// in the family.
		return movement != null ? movement.clone() : null;
	}

	public SchemaPaarMovement getInvalidMovement(int tischzahl, int regulaereRunden) {
		init();

		if (invalidMovements != null) {
			for(SchemaPaarMovement movement : invalidMovements) {
				if (movement.getTischzahl() == tischzahl && movement.getRegulaereRundenzahl() == regulaereRunden) {
					return(movement);
				}
			}
		}

		return (null);
	}

	@Override
	public boolean istErlaubt(int tischzahl, int regulaereRunden) {
		// A combination is allowed only if the base rules accept it and a valid movement exists
		// for exactly this table and round count; invalid movements don't count.
		if (super.istErlaubt(tischzahl, regulaereRunden) == false) {
			return (false);
		}

		if (getVorlage(tischzahl, regulaereRunden) == null) {
			return (false);
		}

		return (true);
	}

	@Override
	public SchemaPaarMovementPanel createAbteilungKonfigurationsPanel() {
		return (new SchemaPaarMovementPanel(this));
	}

	public boolean save() {
		// A new family gets its file on the first save: a "Paar" folder below the movement
		// directory and a name built from the ID plus ".r7m". The path is kept, so later saves go
		// to the same file.
		if (movementFile == null) {
			File dir = new File(PelmeTra.getMovementDir(), "Paar");
			dir.mkdirs();
			movementFile = new File(dir, Utilities.convertToFileName(getID()) + ".r7m");
		}

		try {
			FileCodeWriter fcw = new FileCodeWriter(movementFile);
			fcw.setBackupCopy(true);

			XMLCodeGenerator cg = new XMLCodeGenerator(fcw);
			SchemaPaarMovementFamilieXMLFactory.writeXML(cg, this);
			cg.done();

			fcw.writeFile();
			PelmeTraLogging.getLogger().info("Movement Family saved: " + getID());

			return (true);
		}
		catch(Exception e) {
			PelmeTraLogging.getLogger().log(Level.SEVERE, "Error at Save Movement", e);
			PelmeTra.showError(Messages.FILE_SAVE_ERROR(), e);

			return (false);
		}
	}

	private void init() {
		// The list is assigned before the file is read, so a call back into this family while the
		// factory builds it finds a list and doesn't start a second load.
		if (movements == null) {
			movements = new ArrayList<>();

			if (movementFile != null) {
				SchemaPaarMovementFamilieXMLFactory factory = new SchemaPaarMovementFamilieXMLFactory();
				try {
					SchemaPaarMovementFamilie epm = factory.buildFromFile(movementFile);
					// The factory must return this very object. If it returns another family, the
					// IllegalStateException names the loaded ID and the expected one, and the
					// catch below treats it like a read error.
					if (epm == this) {
						Iterator<SchemaPaarMovement> iter = movements.iterator();
						while(iter.hasNext()) {
							SchemaPaarMovement epm2 = iter.next();
							try {
								epm2.validate();
							}catch(SchemaPaarMovement.SchemaPaarMovementException e) {
								// The iterator's remove lets the list shrink while it is being
								// walked.
								iter.remove();
								if (invalidMovements == null) {
									invalidMovements = new ArrayList<>();
								}
								invalidMovements.add(epm2);

								PelmeTraLogging.getLogger().log(Level.SEVERE, "Error at Read Movement " + movementFile.getName(), e);
								PelmeTra.showError(Movements.READ_MOVEMENT_ERROR() + ":\n" + movementFile.getAbsolutePath(), e);
							}
						}
					} else {
						throw (new IllegalStateException("ID: " + epm.getID() + " / " + Terms.EXPECTED() + ": " + this.getID()));
					}
				}
				catch(Exception e) {
					// On any load failure the valid list is emptied but stays non-null, so the
					// family counts as loaded and the file isn't read again.
					movements.clear();

					PelmeTraLogging.getLogger().log(Level.SEVERE, "Error at Read Movement " + movementFile.getName(), e);
					PelmeTra.showError(Movements.READ_MOVEMENT_ERROR() + ":\n" + movementFile.getAbsolutePath());
				}
			}
		}
	}
}

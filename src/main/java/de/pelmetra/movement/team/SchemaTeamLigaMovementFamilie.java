/*
 * Holds one family of team league movement schemas, with at most one expected per table count,
 * split into a list that passed validation and a list that did not. Both lists load lazily from
 * the family's XML file on the first read access through init(), and save() writes the family back
 * to that file. The table-count queries and the round fallback all work over the valid list only.
 */
package de.pelmetra.movement.team;

import de.pelmetra.PelmeTra;
import de.pelmetra.i18n.Messages;
import de.pelmetra.i18n.Movements;
import de.pelmetra.i18n.Terms;
import de.pelmetra.logging.PelmeTraLogging;
import de.pelmetra.util.Utilities;
import de.pelmetra.util.generation.FileCodeWriter;
import de.pelmetra.util.generation.XMLCodeGenerator;
import de.pelmetra.xml.movement.MovementFamilieXMLFilePeek;
import de.pelmetra.xml.movement.team.SchemaTeamLigaMovementFamilieXMLFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;

public class SchemaTeamLigaMovementFamilie implements TeamMovementFamilie {
	private final String id;
	
	/**
	 * Stays null until init() runs, and null means not yet loaded; the add, replace and remove
	 * methods assert it is set, so they need init() to have run first.
	 */
	private List<SchemaTeamLigaMovement> movements;
	/**
	 * Created on demand the first time a movement fails validation, so it can be null even after
	 * loading.
	 */
	private List<SchemaTeamLigaMovement> invalidMovements;
	private File movementFile;
	private boolean vordefiniert;
	private boolean auswaehlbar;
	
	/**
	 * A family made this way has no file, so init() leaves it with an empty movement list; it is
	 * selectable and not predefined.
	 */
	public SchemaTeamLigaMovementFamilie(String id) {
		this.id = id;
		auswaehlbar = true;
	}

	public SchemaTeamLigaMovementFamilie(File movementFile, boolean vordefiniert, boolean auswaehlbar) {
		this(getMovementName(movementFile));
		
		this.movementFile = movementFile;
		this.vordefiniert = vordefiniert;
		this.auswaehlbar = auswaehlbar;
	}
	
	/**
	 * Falls back to the file name without its extension when the name cannot be read from the
	 * file, for example "Liga8.r7m" gives "Liga8".
	 */
	private static String getMovementName(File movementFile) {
		try {
			return MovementFamilieXMLFilePeek.getMovementFamilienName(movementFile);
		} catch (Exception ex) {
			PelmeTraLogging.getXMLLogger().log(
					Level.SEVERE,
					Movements.ERROR_IDENTIFICATION_MOVEMENT_FAMILY_NAME() + ": "
							+ movementFile.getAbsolutePath(), ex);

			String name = movementFile.getName();
			return name.substring(0, name.lastIndexOf('.'));
		}
	}

	@Override
	public String getID() {
		return id;
	}

	public boolean istVordefiniert() {
		return vordefiniert;
	}

	@Override
	public boolean istAuswaehlbar() {
		return auswaehlbar;
	}

	public void addMovement(SchemaTeamLigaMovement movement) {
		assert movements != null;
		
		movements.add(movement);
	}

	/**
	 * Drops any entry with the same table count, then files the new movement by its validation
	 * result, so a failing replacement ends up in the invalid list.
	 */
	public void replaceMovement(SchemaTeamLigaMovement movement) {
		assert movements != null;
		
		removeMovement(movement.getTischzahl());
		try {
			movement.validate();
			movements.add(movement);
		} catch (SchemaTeamLigaMovement.SchemaTeamMovementException ex) {
			if (invalidMovements == null) {
				invalidMovements = new ArrayList<SchemaTeamLigaMovement>();
			}
			invalidMovements.add(movement);
		}
	}
	
	public void removeMovement(int tischzahl) {
		assert movements != null;
		
		// The valid list is searched first, and the invalid list only when no valid entry has this
		// table count.
		SchemaTeamLigaMovement movement = getVorlage(tischzahl);
		if (movement != null) {
			movements.remove(movement);
		} else {
			movement = getInvalidMovement(tischzahl);
			if (movement != null) {
				invalidMovements.remove(movement);
			}
		}
	}
	
	public List<SchemaTeamLigaMovement> getMovements() {
		init();
		
		// Read-only view over the internal list, so later changes to the family show through it.
		return Collections.unmodifiableList(movements);
	}
	
	public List<SchemaTeamLigaMovement> getInvalidMovements() {
		init();
		
		return (invalidMovements != null) ? Collections.unmodifiableList(invalidMovements) : Collections.<SchemaTeamLigaMovement>emptyList();
	}
	
	public List<SchemaTeamLigaMovement> getValidAndInvalidMovements() {
		List<SchemaTeamLigaMovement> result = new ArrayList<SchemaTeamLigaMovement>();
		result.addAll(getMovements());
		result.addAll(getInvalidMovements());
		
		// Ascending by team count; because Collections.sort is stable, valid movements stay ahead
		// of invalid ones that have the same team count.
		Collections.sort(result, new Comparator<SchemaTeamLigaMovement>() {
			public int compare(SchemaTeamLigaMovement o1, SchemaTeamLigaMovement o2) {
				return o1.getAnzahlTeams() - o2.getAnzahlTeams();
			}
		});
		
		return result;
	}
	
	public int getMinimumTischzahl() {
		init();
		
		// An empty family reports 1, which is the same floor getMaximumTischzahl starts from.
		if (movements.isEmpty()) {
			return 1;
		} else {
			int result = Integer.MAX_VALUE;
			for (SchemaTeamLigaMovement movement : movements) {
				result = Math.min(result, movement.getTischzahl());
			}
			
			return result;
		}
	}
	
	public int getMaximumTischzahl() {
		init();
		
		int result = 1;
		for (SchemaTeamLigaMovement movement : movements) {
			result = Math.max(result, movement.getTischzahl());
		}
		
		return result;
	}

	private SchemaTeamLigaMovement getVorlage(int tischzahl) {
		init();
		
		for (SchemaTeamLigaMovement movement : movements) {
			if (movement.getTischzahl() == tischzahl) {
				return movement;
			}
		}
		
		return null;
	}
	
	/**
	 * Returns a clone so callers can edit it without touching the stored movement; getVorlage
	 * hands out the stored instance itself.
	 */
	public SchemaTeamLigaMovement getMovement(int tischzahl) {
        SchemaTeamLigaMovement movement = this.getVorlage(tischzahl);
        
        return (movement != null) ? movement.clone() : null;
	}
	
	public SchemaTeamLigaMovement getInvalidMovement(int tischzahl) {
		init();
		
		if (invalidMovements != null) {
			for (SchemaTeamLigaMovement movement : invalidMovements) {
				if (movement.getTischzahl() == tischzahl) {
					return movement;
				}
			}
		}
		
		return null;
	}
	
	public boolean istErlaubt(int tischzahl) {
		// The range check alone is not enough: with movements for 3, 5 and 7, a count of 4 is in
		// range but has no entry, so it yields false.
		if (tischzahl < getMinimumTischzahl() || tischzahl > getMaximumTischzahl()) {
			return false;
		}
		
		return (getVorlage(tischzahl) != null);
	}
	
	public boolean hatSandkasten(int tischzahl) {
		// Even counts return false without looking up a movement.
		if (tischzahl % 2 == 0) {		// gerade tischzahl?  ==>  kein Sandkasten
			return false;
		}
		
		SchemaTeamLigaMovement movement = getVorlage(tischzahl);
		return ((movement != null) && !movement.getSchema().getSandkaesten().isEmpty());
	}
	
	public int getRundenzahl(int totalTische) {
        SchemaTeamLigaMovement movement = this.getVorlage(totalTische);
		if (movement != null) {
            return movement.getRundenzahl();
        } else if (totalTische % 2 == 0) {		// gerade tischzahl?  ==> n - 1 runden
			return totalTische - 1;
		} else {
			return totalTische;
		}
		
	}
	
	@Override
	public TeamMovementFactory.MovementKonfigurationsPanel createKonfigurationsPanel() {
		return new SchemaTeamLigaPanel(this);
	}

	@Override
	public String toString() {
		return getName();
	}

	public boolean save() {
		if (movementFile == null) {
			// A family without a file gets one in the Team subfolder, named after its converted
			// ID, and keeps it for later saves.
			File movementDir = new File(PelmeTra.getMovementDir(), "Team");
			movementDir.mkdirs();

			movementFile = new File(movementDir, Utilities.convertToFileName(getID()) + ".r7m");
		}
		
		try {
			FileCodeWriter writer = new FileCodeWriter(movementFile);
			// The writer is asked to keep a backup copy when it replaces the file.
			writer.setBackupCopy(true);
			XMLCodeGenerator codeGenerator = new XMLCodeGenerator(writer);
			
			SchemaTeamLigaMovementFamilieXMLFactory.writeXML(codeGenerator, this);
			codeGenerator.done();
			
			writer.writeFile();
			PelmeTraLogging.getLogger().info("Movement Family saved: " + getID());
			
			return true;
		} catch (Exception ex) {
			PelmeTraLogging.getLogger().log(Level.SEVERE, "Error at Save Movement", ex);
			PelmeTra.showError(Messages.FILE_SAVE_ERROR(), ex);
			
			// Failures are logged and shown to the user instead of thrown.
			return false;
		}
	}

	private void init() {
		if (movements == null) {
			// The list is set before reading, so a nested call to init() during the read returns
			// at once, and addMovement's assertion holds while the reader fills the list.
			movements = new ArrayList<SchemaTeamLigaMovement>();
			
			if (movementFile != null) {
				SchemaTeamLigaMovementFamilieXMLFactory reader = new SchemaTeamLigaMovementFamilieXMLFactory();
				try {
					SchemaTeamLigaMovementFamilie loadedMovement = reader.buildFromFile(movementFile);
					// The reader must return this very instance; any other result counts as a read
					// failure and goes to the outer catch.
					if (loadedMovement != this) {
						throw new IllegalStateException("ID: " + loadedMovement.getID() + " / " + Terms.EXPECTED() + ": " + getID());
					}
					
					// The loop checks whatever entries the read added, moving each failing one to
					// the invalid list and reporting it separately.
					Iterator<SchemaTeamLigaMovement> it = movements.iterator();
					while (it.hasNext()) {
						SchemaTeamLigaMovement movement = it.next();
						try {
							movement.validate();
						} catch (SchemaTeamLigaMovement.SchemaTeamMovementException ex) {
							it.remove();
							if (invalidMovements == null) {
								invalidMovements = new ArrayList<SchemaTeamLigaMovement>();
							}
							invalidMovements.add(movement);
							
							PelmeTraLogging.getLogger().log(Level.SEVERE, "Error at Read Movement " + movementFile.getName(), ex);
							
							PelmeTra.showError(Movements.READ_MOVEMENT_ERROR() + ":\n" + movementFile.getAbsolutePath(), ex);
						}
					}
				} catch (Exception ex) {
					// Any read failure leaves the valid list empty, and the family stays marked as
					// loaded.
					movements.clear();
					PelmeTraLogging.getLogger().log(Level.SEVERE, "Error at Read Movement " + movementFile.getName(), ex);
					PelmeTra.showError(Movements.READ_MOVEMENT_ERROR() + ":\n" + movementFile.getAbsolutePath());
				}
			}
		}
	}
}

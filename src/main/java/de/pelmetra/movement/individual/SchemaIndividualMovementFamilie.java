package de.pelmetra.movement.individual;

import de.pelmetra.PelmeTra;
import de.pelmetra.i18n.Messages;
import de.pelmetra.i18n.Movements;
import de.pelmetra.i18n.Terms;
import de.pelmetra.logging.PelmeTraLogging;
import de.pelmetra.util.Utilities;
import de.pelmetra.util.generation.FileCodeWriter;
import de.pelmetra.util.generation.XMLCodeGenerator;
import de.pelmetra.xml.movement.MovementFamilieXMLFilePeek;
import de.pelmetra.xml.movement.individual.IndividualMovementFamilieXMLFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;

/**
 * SchemaIndividualMovementFamilie bildet die Beschreibung einer {@link Movement}s-Familie und den möglichen
 * Konfigurationen der Familie ab.
 */
public class SchemaIndividualMovementFamilie
    extends IndividualEinzelMovementFamilie<SchemaIndividualMovement, SchemaIndividualMovementFamilie>
{
	/**
	 * Both lists stay null until first needed: init() fills movements from the file on first
	 * access, and invalidMovements is created only when the first invalid template turns up.
	 */
	private List<SchemaIndividualMovement> movements;
	private List<SchemaIndividualMovement> invalidMovements;
	private File                         movementFile;
	private boolean                      vordefiniert;
	private final boolean                auswaehlbar;

	/**
	 * Erzeugt eine neue leere {@link Movement}s-Familie
	 * @param name der Name
	 */
	public SchemaIndividualMovementFamilie(String name)
	{
		this(name, true);
	}

	/**
	 * Erzeugt ein neue {@link Movement}s-Familie aus einer Datei.
	 * @param movementFile die {@link Movement}s-Datei
	 * @param vordefiniert true wenn die Datei vordefiniert, false wenn benutzerdefiniert ist
	 * @param auswaehlbar true wenn ein Anwender diese {@link Movement}s-Familie auswählen darf, false wenn nur das
	 * Programm und nicht der Anwender die Familie auswählen darf
	 */
	public SchemaIndividualMovementFamilie(File movementFile, boolean vordefiniert, boolean auswaehlbar)
	{
		// The name has to be known before the superclass constructor runs, so it is read from the
		// file first; the file and the flag are set only after that.
		this(getMovementName(movementFile), auswaehlbar);
		this.movementFile = movementFile;
		this.vordefiniert = vordefiniert;
	}

	/**
	 * Erzeugt eine neue Familie
	 * @param name der Name
	 * @param auswaehlbar true wenn ein Anwender diese {@link Movement}s-Familie auswählen darf, false wenn nur das
	 * Programm und nicht der Anwender die Familie auswählen darf
	 */
	private SchemaIndividualMovementFamilie(String name, boolean auswaehlbar)
	{
		super(name);
		this.auswaehlbar = auswaehlbar;
	}

	/**
	 * @return der Name einer Movement Familie aus der Datei.
	 * @param movementFile die Movement Datei
	 */
	private static String getMovementName(File movementFile)
	{
		try
		{
			return MovementFamilieXMLFilePeek.getMovementFamilienName(movementFile);
		}
		catch (Exception e)
		{
			PelmeTraLogging.getXMLLogger().log(Level.SEVERE,
			        Movements.ERROR_IDENTIFICATION_MOVEMENT_FAMILY_NAME() + ": " + movementFile.getAbsolutePath(), e);
			String fileName = movementFile.getName();
			// If reading the name fails, the file name without its extension is used instead, e.g.
			// "Mitchell.r7m" gives "Mitchell".
			return fileName.substring(0, fileName.lastIndexOf('.'));
		}
	}

	/**
	 * @return true wenn die Familie vordefiniert ist, false wenn die Familie benutzerdefiniert ist
	 */
	public boolean istVordefiniert()
	{
		return vordefiniert;
	}

	@Override
	public boolean istAuswaehlbar()
	{
		return auswaehlbar;
	}

	/**
	 * Fügt in der {@link Movement}s-Vorlage hinzu.
	 * @param movement die hinzuzufügende {@link Movement}s-Vorlage
	 */
	public void addMovement(SchemaIndividualMovement movement)
	{
		// init() has to run before the add. Once movements is non-null, init() never reads the
		// file, so an add on an unloaded family would hide the file's templates.
		init();
		movements.add(movement);
	}

	/**
	 * Ersetzt ein existierende {@link Movement}s-Vorlage.
	 * @param movement neue {@link Movement}s-Vorlage
	 */
	public void replaceMovement(SchemaIndividualMovement movement)
	{
		init();
		// Any template with the same number of starters and rounds is removed first, whether valid
		// or invalid, so this key holds at most one template afterwards.
		removeMovement(movement.getAnzahlStarter(), movement.getRegulaereRundenzahl());
		try
		{
			movement.validate();
			movements.add(movement);
		}
		catch (SchemaIndividualMovement.SchemaIndividualMovementException e)
		{
			if (invalidMovements == null)
				invalidMovements = new ArrayList<SchemaIndividualMovement>();
			// A template that fails validation is still kept, but only in the invalid list. It is
			// then not offered by getMovement() or istErlaubt().
			invalidMovements.add(movement);
		}
	}

	/**
	 * Entfernt eine existierende {@link Movement}s-Vorlage.
	 * @param anzSpieler die Anzahl der Spieler
	 * @param regulaereRundenzahl die Anzahl der regulären Runden
	 */
	public void removeMovement(int anzSpieler, int regulaereRundenzahl)
	{
		// Callers must already have loaded the family. The null check on invalidMovements below is
		// not needed, because getInvalidMovement() returns null whenever that list is null.
		assert movements != null;
		SchemaIndividualMovement vorlage = getVorlage(anzSpieler, regulaereRundenzahl);
		if (vorlage != null)
			movements.remove(vorlage);
		else
		{
			vorlage = getInvalidMovement(anzSpieler, regulaereRundenzahl);
			if (vorlage != null)
				invalidMovements.remove(vorlage);
		}
	}

	/**
	 * @return eine Liste aller gültigen {@link Movement}sschemen.
	 */
	public List<SchemaIndividualMovement> getMovements()
	{
		init();
		// This is a read-only view; changes must go through addMovement, replaceMovement or
		// removeMovement.
		return Collections.unmodifiableList(movements);
	}

	/**
	 * @return eine Liste aller ungültigen {@link Movement}sschemen.
	 */
	public List<SchemaIndividualMovement> getInvalidMovements()
	{
		init();
		return invalidMovements != null ? Collections.unmodifiableList(invalidMovements)
		        : Collections.<SchemaIndividualMovement> emptyList();
	}

	/**
	 * @return eine Liste aller gültigen und aller ungültigen {@link Movement}sschemen, gemeinsam sortiert nach Anzahl
	 * der Starter und danach nach der regulären Rundenzahl.
	 */
	public List<SchemaIndividualMovement> getValidAndInvalidMovements()
	{
		List<SchemaIndividualMovement> allMovements = new ArrayList<SchemaIndividualMovement>();
		allMovements.addAll(getMovements());
		allMovements.addAll(getInvalidMovements());
		// Example order: (8 starters, 3 rounds), (8, 5), (10, 2). Valid and invalid templates are
		// mixed in the result.
		Collections.sort(allMovements, new Comparator<SchemaIndividualMovement>()
		{
			@Override
			public int compare(SchemaIndividualMovement m1, SchemaIndividualMovement m2)
			{
				int result = m1.getAnzahlStarter() - m2.getAnzahlStarter();
				return result != 0 ? result : m1.getRegulaereRundenzahl() - m2.getRegulaereRundenzahl();
			}
		});
		return allMovements;
	}

	@Override
	public int getMinimumRegulaereRunden(int anzSpieler)
	{
		init();
		// An empty family reports 1. If templates exist but none fits anzSpieler,
		// Integer.MAX_VALUE is returned.
		if (movements.isEmpty())
			return 1;
		int result = Integer.MAX_VALUE;
		for (SchemaIndividualMovement movement : movements)
		{
			if (movement.getAnzahlStarter() == anzSpieler)
				result = Math.min(result, movement.getRegulaereRundenzahl());
		}
		return result;
	}

	@Override
	public int getMaximumRegulaereRunden(int anzSpieler)
	{
		init();
		// The result is at least 1, even when no template fits anzSpieler.
		int result = 1;
		for (SchemaIndividualMovement movement : movements)
		{
			if (movement.getAnzahlStarter() == anzSpieler)
				result = Math.max(result, movement.getRegulaereRundenzahl());
		}
		return result;
	}

	@Override
	public List<Integer> getMoeglicheRegulaereRunden(int anzSpieler)
	{
		init();
		// The rounds come in list order, unsorted, and the list is empty when no template fits.
		List<Integer> runden = new ArrayList<Integer>();
		for (SchemaIndividualMovement movement : movements)
		{
			if (movement.getAnzahlStarter() == anzSpieler)
			{
				runden.add(movement.getRegulaereRundenzahl());
			}
		}
		return runden;
	}

	@Override
	public int getMinimumSpielerzahl()
	{
		init();
		// An empty family reports 1 as its minimum.
		if (movements.isEmpty())
			return 1;
		int result = Integer.MAX_VALUE;
		for (SchemaIndividualMovement movement : movements)
		{
			result = Math.min(result, movement.getAnzahlStarter());
		}
		return result;
	}

	@Override
	public int getMaximumSpielerzahl()
	{
		init();
		// The result is at least 1, including for an empty family.
		int result = 1;
		for (SchemaIndividualMovement movement : movements)
		{
			result = Math.max(result, movement.getAnzahlStarter());
		}
		return result;
	}

	/**
	 * This returns the stored instance itself; outside callers get a clone through getMovement().
	 */
	private SchemaIndividualMovement getVorlage(int anzSpieler, int regulaereRunden)
	{
		init();
		for (SchemaIndividualMovement movement : movements)
		{
			if (movement.getAnzahlStarter() == anzSpieler && movement.getRegulaereRundenzahl() == regulaereRunden)
				return movement;
		}
		return null;
	}

	/**
	 * @param anzSpieler die Anzahl der Spieler
	 * @param regulaereRunden die Anzahl der regulären Runden
	 * @return ein Clone der {@link Movement}s-Vorlage von dieser {@link Movement}s-Familie mit den angegebenen Parametern oder null
	 */
	public SchemaIndividualMovement getMovement(int anzSpieler, int regulaereRunden)
	{
		SchemaIndividualMovement movement = getVorlage(anzSpieler, regulaereRunden);
		// A clone is returned so that a caller cannot change the stored template.
		return movement != null ? movement.clone() : null;
	}

	/**
	 * @param anzSpieler die Anzahl der Spieler
	 * @param regulaereRunden die Anzahl der regulären Runden
	 * @return eine ungültige {@link Movement}s-Vorlage von dieser {@link Movement}s-Familie mit den angegebenen Parametern oder null
	 */
	public SchemaIndividualMovement getInvalidMovement(int anzSpieler, int regulaereRunden)
	{
		// Unlike getMovement(), this returns the stored invalid instance, not a copy.
		init();
		if (invalidMovements != null)
		{
			for (SchemaIndividualMovement movement : invalidMovements)
			{
				if (movement.getAnzahlStarter() == anzSpieler && movement.getRegulaereRundenzahl() == regulaereRunden)
					return movement;
			}
		}
		return null;
	}

	@Override
	public boolean istErlaubt(int anzSpieler, int regulaereRunden)
	{
		// Both the superclass rule and a valid template for exactly this number of players and
		// rounds are required; invalid templates never count.
		if (super.istErlaubt(anzSpieler, regulaereRunden) && getVorlage(anzSpieler, regulaereRunden) != null)
			return true;
		else
			return false;
	}

	@Override
	public SchemaIndividualMovementPanel createAbteilungKonfigurationsPanel()
	{
		return new SchemaIndividualMovementPanel(this);
	}

	/**
	 * Speichert diese {@link SchemaIndividualMovementFamilie}.
	 * @return true wenn das Speichern erfolgreich war, sonst false
	 */
	public boolean save()
	{
		// A new family without a file gets one in the "Individual" subdirectory of the movement
		// directory, named from its ID with ".r7m". The path is kept for later saves even if this
		// write fails.
		if (movementFile == null)
		{
			File dir = new File(PelmeTra.getMovementDir(), "Individual");
			dir.mkdirs();
			movementFile = new File(dir, Utilities.convertToFileName(getID()) + ".r7m");
		}
		try
		{
			FileCodeWriter fcw = new FileCodeWriter(movementFile);
			fcw.setBackupCopy(true);
			XMLCodeGenerator cg = new XMLCodeGenerator(fcw);
			IndividualMovementFamilieXMLFactory.writeXML(cg, this);
			cg.done();
			fcw.writeFile();
			PelmeTraLogging.getLogger().info("Movement Family saved: " + getID());
			return true;
		}
		catch (Exception e)
		{
			PelmeTraLogging.getLogger().log(Level.SEVERE, "Error at Save Movement", e);
			PelmeTra.showError(Messages.FILE_SAVE_ERROR(), e);
			return false;
		}
	}

	/**
	 * Lädt beim ersten Zugriff die Vorlagen aus der Datei und verschiebt ungültige Vorlagen in die Liste der
	 * ungültigen {@link Movement}s.
	 */
	private void init()
	{
		// Loading happens only once. The empty list is assigned before reading, so any init()
		// reached while the file is loaded into this instance returns at once instead of loading
		// again.
		if (movements == null)
		{
			this.movements = new ArrayList<SchemaIndividualMovement>();
			if (movementFile != null)
			{
				IndividualMovementFamilieXMLFactory factory = new IndividualMovementFamilieXMLFactory();
				try
				{
					SchemaIndividualMovementFamilie pmf = factory.buildFromFile(movementFile);
					// The factory must resolve the file to this very instance; anything else
					// counts as a read failure and leaves the family empty.
					if (pmf != this)
						throw new IllegalStateException("ID: " + pmf.getID() + " / " + Terms.EXPECTED() + ": " + getID());
					// An explicit iterator is used so that invalid templates can be moved out of
					// movements during the loop.
					for (Iterator<SchemaIndividualMovement> iter = movements.iterator(); iter.hasNext();)
					{
						SchemaIndividualMovement epm = iter.next();
						try
						{
							epm.validate();
						}
						catch (SchemaIndividualMovement.SchemaIndividualMovementException e)
						{
							iter.remove();
							if (invalidMovements == null)
								invalidMovements = new ArrayList<SchemaIndividualMovement>();
							invalidMovements.add(epm);
							PelmeTraLogging.getLogger().log(Level.SEVERE,
							        "Error at Read Movement " + movementFile.getName(), e);
							PelmeTra.showError(
							        Movements.READ_MOVEMENT_ERROR() + ":\n" + movementFile.getAbsolutePath(), e);
						}
					}
				}
				catch (Exception e)
				{
					// After a failed read the family stays empty, and because movements is
					// non-null the file is not read again.
					movements.clear();
					PelmeTraLogging.getLogger().log(Level.SEVERE, "Error at Read Movement " + movementFile.getName(), e);
					PelmeTra.showError(Movements.READ_MOVEMENT_ERROR() + ":\n" + movementFile.getAbsolutePath());
				}
			}
		}
	}
}

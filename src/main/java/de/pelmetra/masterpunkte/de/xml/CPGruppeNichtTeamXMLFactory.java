/*
 * Writes and reads the club-point settings of a pair or individual tournament group: the base
 * table count and the point scale. writeXML emits them as two optional child tags. When reading,
 * getResult creates no object of its own. It fills in the CPGruppe that the parent Gruppe already
 * holds as its MP group, so that group must exist before this tag is parsed.
 */
package de.pelmetra.masterpunkte.de.xml;

import de.pelmetra.masterpunkte.MPGruppe;
import de.pelmetra.masterpunkte.de.CPGruppe;
import de.pelmetra.turnier.Gruppe;
import de.pelmetra.util.StateMap;
import de.pelmetra.util.generation.XMLCodeGenerator;
import de.pelmetra.util.generation.XMLFactory;

import java.util.Arrays;
import java.util.stream.Collectors;

public class CPGruppeNichtTeamXMLFactory extends XMLFactory<CPGruppe<?>>
{
	
	public static final String ROOT = "_CPGruppeNichtTeam";
	public static final String CP_BASIS = "CP-Basistischzahl";
	public static final String CP_SKALA = "CP-Skala";
	
	public static void writeXML(XMLCodeGenerator cg, CPGruppe<?> cpGruppe)
	{
		// -1 marks an unset base count, so no tag is written and reading leaves the group's
		// current value alone.
		if (cpGruppe.getCpBasisTischzahl() != -1)
			cg.println(CP_BASIS, Integer.toString(cpGruppe.getCpBasisTischzahl()));
		
		int[] cpSkala = cpGruppe.getCpSkala();
		if (cpSkala != null)
			cg.println(CP_SKALA, Arrays.stream(cpSkala).mapToObj(Integer::toString).collect(Collectors.joining(", ")));
	}
	
	public CPGruppeNichtTeamXMLFactory()
	{
		super(ROOT);
	}
	
	@Override
	protected CPGruppe<?> getResult(StateMap stateMap, String text, Object parent)
	{
		Gruppe gruppe = (Gruppe) parent;
		// A group without an MP group, or one whose MP group is not a CPGruppe, falls to the else
		// branch and yields null with nothing changed.
		MPGruppe mpGruppe = gruppe.getMPGruppe().orElse(null);
		
		if (mpGruppe instanceof CPGruppe<?> cpGruppe)
		{
			if (stateMap.containsKey(CP_BASIS))
			{
				int cpBasisTischzahl = (int) stateMap.getState(CP_BASIS);
				cpGruppe.setCpBasisTischzahl(cpBasisTischzahl);
			}
			// Unlike the base count, the scale is set whether or not its tag was present.
			cpGruppe.setCpSkala((int[]) stateMap.getState(CP_SKALA));
			
			return cpGruppe;
		}
		else
			return null;
	}
	
	@Override
	protected void init()
	{
		creator("Paarturnier-Gruppe");
		creator("Individualturnier-Gruppe");
		
		tagConvert(CP_BASIS, intConverter);
		// Splits on commas and trims each part, so "10, 6,3" gives [10, 6, 3]; a part that is not
		// an integer throws NumberFormatException.
		tagConvert(CP_SKALA, s -> Arrays.stream(s.split(",")).map(String::trim).mapToInt(Integer::parseInt).toArray());
	}
	
}

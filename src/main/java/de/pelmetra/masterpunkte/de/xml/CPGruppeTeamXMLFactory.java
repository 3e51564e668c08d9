/*
 * Writes and reads the club-point settings of a team tournament group: base table count, point
 * scale and the points per win. The points per win go under one of two tags, and the tag chosen
 * records whether the points count per player or for the whole team. As with the non-team variant,
 * getResult fills in the CPGruppeTeam already held by the parent Gruppe instead of building a new
 * object.
 */
package de.pelmetra.masterpunkte.de.xml;

import de.pelmetra.masterpunkte.MPGruppe;
import de.pelmetra.masterpunkte.de.CPGruppe;
import de.pelmetra.masterpunkte.de.CPGruppeTeam;
import de.pelmetra.turnier.Gruppe;
import de.pelmetra.util.StateMap;
import de.pelmetra.util.generation.XMLCodeGenerator;
import de.pelmetra.util.generation.XMLFactory;

import java.util.Arrays;
import java.util.stream.Collectors;

public class CPGruppeTeamXMLFactory extends XMLFactory<CPGruppe<?>>
{
	
	public static final String ROOT = "_CPGruppeNichtTeam";
	public static final String CP_BASIS = "CP-Basistischzahl";
	public static final String CP_SKALA = "CP-Skala";
	public static final String CP_PRO_SIEG_PRO_SPIELER = "CP-Pro-Sieg-Pro-Spieler";
	public static final String CP_PRO_SIEG_FUER_TEAM = "CP-Pro-Sieg-Fuer-Team";
	
	public static void writeXML(XMLCodeGenerator cg, CPGruppeTeam cpGruppe)
	{
		// -1 means no base count is set, so the tag is left out.
		if (cpGruppe.getCpBasisTischzahl() != -1)
			cg.println(CP_BASIS, Integer.toString(cpGruppe.getCpBasisTischzahl()));
		
		int[] cpSkala = cpGruppe.getCpSkala();
		if (cpSkala != null)
			cg.println(CP_SKALA, Arrays.stream(cpSkala).mapToObj(Integer::toString).collect(Collectors.joining(", ")));
		
		int cps = cpGruppe.getCpProSieg();
		// Zero or negative points per win write neither tag. Reading then never calls
		// setCpProSieg, and the group keeps whatever value it had.
		if (cps > 0)
		{
			if (cpGruppe.isCpProSiegProSpieler())
				cg.println(CP_PRO_SIEG_PRO_SPIELER, Integer.toString(cps));
			else
				cg.println(CP_PRO_SIEG_FUER_TEAM, Integer.toString(cps));
		}
	}
	
	public CPGruppeTeamXMLFactory()
	{
		super(ROOT);
	}
	
	@Override
	protected CPGruppe<?> getResult(StateMap stateMap, String text, Object parent)
	{
		Gruppe gruppe = (Gruppe) parent;
		MPGruppe mpGruppe = gruppe.getMPGruppe().orElse(null);
		
		// Only a CPGruppeTeam is filled; any other MP group, or none, returns null.
		if (mpGruppe instanceof CPGruppeTeam cpGruppe)
		{
			if (stateMap.containsKey(CP_BASIS))
			{
				int cpBasisTischzahl = (int) stateMap.getState(CP_BASIS);
				cpGruppe.setCpBasisTischzahl(cpBasisTischzahl);
			}
			cpGruppe.setCpSkala((int[]) stateMap.getState(CP_SKALA));
			
			// If both tags are present, the per-player tag wins and the team tag is ignored.
			if (stateMap.containsKey(CP_PRO_SIEG_PRO_SPIELER))
			{
				int cps = (int) stateMap.getState(CP_PRO_SIEG_PRO_SPIELER);
				cpGruppe.setCpProSieg(cps, true);
			}
			else if (stateMap.containsKey(CP_PRO_SIEG_FUER_TEAM))
			{
				int cps = (int) stateMap.getState(CP_PRO_SIEG_FUER_TEAM);
				cpGruppe.setCpProSieg(cps, false);
			}
			
			return cpGruppe;
		}
		else
			return null;
	}
	
	@Override
	protected void init()
	{
		// Only team tournament groups are parents here; pair and individual groups use the
		// non-team factory.
		creator("Teamturnier-Gruppe");
		
		tagConvert(CP_BASIS, intConverter);
		tagConvert(CP_SKALA, s -> Arrays.stream(s.split(",")).map(String::trim).mapToInt(Integer::parseInt).toArray());
		tagConvert(CP_PRO_SIEG_FUER_TEAM, intConverter);
		tagConvert(CP_PRO_SIEG_PRO_SPIELER, intConverter);
	}
	
}

/*
 * Base for full team movements that keeps a map from start numbers to participant numbers.
 * `convert` looks a number up and falls back to the number itself. `getTeilnehmernummern` maps
 * every start number and sorts the result. `clone` gives the copy its own map.
 */
package de.pelmetra.movement.team;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public abstract class AbstractFullTeamDurchgangMovement
	implements FullTeamDurchgangMovement
{

	private Map<Integer, Integer> zuordnung = new HashMap<>();


	protected AbstractFullTeamDurchgangMovement()
	{
	}


	@Override
	public void setZuordnung( Map<Integer, Integer> zuordnung )
	{
		// Copying the map means later changes to the caller's map have no effect here.
		this.zuordnung = new HashMap<>( zuordnung );
	}


	protected final int convert( int nr )
	{
		// With the map {3→7}, `convert(3)` gives 7 and `convert(4)` gives 4.
		return zuordnung.getOrDefault( Integer.valueOf( nr ), Integer.valueOf( nr ) ).intValue();
	}


	@Override
	public List<Integer> getTeilnehmernummern()
	{
		List<Integer> teilnehmernummern = getStartnummern().stream().map( this::convert ).collect(
			Collectors.toCollection( ArrayList::new ) );
		Collections.sort( teilnehmernummern );
		return teilnehmernummern;
	}


	@Override
	public AbstractFullTeamDurchgangMovement clone()
	{
		try
		{
			AbstractFullTeamDurchgangMovement movement = (AbstractFullTeamDurchgangMovement) super.clone();
			// Without a new map, the clone and the original would share one mapping.
			movement.zuordnung = new HashMap<>( zuordnung );
			return movement;
		}
		catch( CloneNotSupportedException e )
		{
			throw new RuntimeException( e );
		}
	}
}

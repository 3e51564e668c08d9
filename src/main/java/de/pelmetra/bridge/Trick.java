package de.pelmetra.bridge;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The trick in progress: the hand on lead and the cards already played to it (0 to 3), in play
 * order. The deal solved with it must no longer hold these cards.
 */
public final class Trick
{
	private final Direction		lead;
	private final List<Card>	playedCards;

	public Trick(Direction lead, List<Card> playedCards)
	{
		this.lead = lead;
		this.playedCards = Collections.unmodifiableList(new ArrayList<Card>(playedCards));
	}

	public Direction getLead()
	{
		return lead;
	}

	public List<Card> getPlayedCardsAsList()
	{
		return playedCards;
	}
}

/*
 * Holds the boards of one scope within a round, sorted by board number, and relays their changes.
 * Every board created here gets the shared boardListener. It first forwards each board event to
 * the Durchgang, then notifies the BoardserienListeners with the one reused event. setDealSet
 * keeps the DealSet's back-reference to this series in step, and destroy detaches boards,
 * listeners and the deal set.
 */
package de.pelmetra.turnier;

import de.pelmetra.scorezettel.Board;
import de.pelmetra.scorezettel.BoardEvent;
import de.pelmetra.scorezettel.BoardListener;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.NavigableMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Eine Boardserie umfasst alle Boards eines {@link BoardserienScope} innerhalb eines
 * {@link Durchgang}s.
 */
public class Boardserie
{
	private final Durchgang durchgang;
	private final BoardserienScope scope;
	private DealSet dealSet;
	private final NavigableMap<Integer,Board> boards = new TreeMap<>();
	/**
	 * One instance is registered on every board created here.
	 */
	private final BoardListener boardListener = new BoardListener()
	{
		@Override
		public void changed(final BoardEvent e)
		{
			boardChanged(e);
		}
	};
	/**
	 * Copy-on-write lets listeners register or unregister while an event is being fired.
	 */
	private final List<BoardserienListener> boardserienListenerList = new CopyOnWriteArrayList<BoardserienListener>();
	/**
	 * The same event object is passed to every notification.
	 */
	private final BoardserienEvent event = new BoardserienEvent(this);


	/**
	 * The listener list is cleared before setDealSet(null), so its dealSetChanged notification
	 * reaches no one.
	 */
	void destroy()
	{
		for (final Board board : boards.values())
		{
			board.removeAllListener();
		}
		
		boards.clear();
		boardserienListenerList.clear();
		setDealSet(null);
	}


	public Boardserie(final Durchgang durchgang, final BoardserienScope scope)
	{
		this.durchgang = durchgang;
		this.scope = scope;
	}


	public Gruppe getGruppe()
	{
		return durchgang.getGruppe();
	}


	public Durchgang getDurchgang()
	{
		return durchgang;
	}


	public DealSet getDealSet()
	{
		return dealSet;
	}


	/**
	 * Unregisters from the previous deal set before registering with the new one, and fires even
	 * when the value does not change.
	 */
	public void setDealSet(final DealSet dealSet)
	{
		if (this.dealSet != null)
		{
			this.dealSet.removeBoardserie(this);
		}
		
		this.dealSet = dealSet;
		
		if (this.dealSet != null)
		{
			this.dealSet.addBoardserie(this);
		}
		
		fireDealSetChanged();
	}


	private void boardChanged(final BoardEvent e)
	{
		// The Durchgang is informed before this series' own listeners.
		durchgang.boardChanged(e);
		fireBoardserieChanged();
	}


	public int getMinBoardnummer()
	{
		// Returns 0 for a series with no boards, as getMaxBoardnummer does.
		return boards.isEmpty() ? 0 : boards.firstKey();
	}


	public int getMaxBoardnummer()
	{
		return boards.isEmpty() ? 0 : boards.lastKey();
	}


	/**
	 * A read-only live view that follows later additions and removals.
	 */
	public SortedSet<Integer> getBoardnummern()
	{
		return Collections.unmodifiableSortedSet(boards.navigableKeySet());
	}


	public Collection<Board> getBoards()
	{
		return Collections.unmodifiableCollection(boards.values());
	}


	public Board getBoard(final int nummer)
	{
		return boards.get(nummer);
	}


	/**
	 * Erzeugt sofort ein neues Board und meldet sich als Listener daran an
	 */
	public Board createBoard(final int nummer)
	{
		// Precondition: no board with this number exists yet, checked only when assertions are
		// enabled.
		assert getBoard(nummer) == null;

		final Board board = new Board(this, nummer);

		boards.put(nummer, board);
		board.addBoardListener(boardListener);
		fireBoardserieChanged();
		return board;
	}


	public Board createAndKeepBoardWhenEmpty(final int nummer)
	{
		final Board board = createBoard(nummer);

		// The flag is set after createBoard has already notified listeners.
		board.setKeepWhenEmpty(true);
		return board;
	}


	public Board getOrCreateBoard(final int nummer)
	{
		Board board = getBoard(nummer);

		if (board == null) board = createBoard(nummer);

		return board;
	}


	public void removeBoard(final Board board)
	{
		// Looks up by number; listeners are notified only if a board was actually removed.
		final Board b = boards.remove(board.getNummer());

		if (b != null)
		{
			assert b == board;
			fireBoardserieChanged();
		}
	}


	public BoardserienScope getScope()
	{
		return scope;
	}


	public void addBoardserienListener(final BoardserienListener listener)
	{
		// A listener is added once; repeated registration is ignored.
		if (!boardserienListenerList.contains(listener)) boardserienListenerList.add(listener);
	}


	public void removeBoardserienListener(final BoardserienListener listener)
	{
		boardserienListenerList.remove(listener);
	}


	public List<BoardserienListener> getBoardserienListener()
	{
		// Returns a snapshot copy, so changing it does not affect registration.
		return new ArrayList<BoardserienListener>(boardserienListenerList);
	}


	private void fireBoardserieChanged()
	{
		for (final BoardserienListener listener : boardserienListenerList)
		{
			listener.changed(event);
		}
	}


	private void fireDealSetChanged()
	{
		for (final BoardserienListener listener : boardserienListenerList)
		{
			listener.dealSetChanged(event);
		}
	}


	@Override
	public String toString()
	{
		return scope.toString();
	}
}

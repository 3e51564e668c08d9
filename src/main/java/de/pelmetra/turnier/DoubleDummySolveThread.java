/*
 * Computes double-dummy results in the background for queued deals, with at most one working
 * daemon thread of minimum priority at a time. add queues only uncalculated deals and only when
 * the solver is supported, then calls restart. restart starts a new thread only if deals are
 * waiting and no thread is working. waitForInterrupt soft-interrupts the current thread and joins
 * it, and callers resume by calling restart.
 */
package de.pelmetra.turnier;

import de.pelmetra.bridge.Deal;
import de.pelmetra.bridge.dds.jna.DoubleDummySolver;
import de.pelmetra.util.concurrent.ThreadUtilities;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class DoubleDummySolveThread
extends Thread
{
	private static final Queue<Deal> queue = new ConcurrentLinkedQueue<Deal>();
	private static DoubleDummySolveThread thread;

	private volatile boolean working;

	/** Fügt das Deal der Double-Dummy-Warteschlange hinzu. */
	public static synchronized void add( Deal deal )
	{
		if ( !deal.isDoubleDummyCalculated() && DoubleDummySolver.isSupported() )
		{
			queue.add( deal );
			restart();
		}
	}

	/** Entfernt das Deal aus der Double-Dummy-Warteschlange. */
	public static synchronized void remove( Deal deal )
	{
		// queue.remove takes out one occurrence per call, so the loop repeats until no copy of the
		// deal is left.
		do
		{
		}
		while ( queue.remove( deal ) );
	}

	public static void waitForInterrupt()
	{
		if ( thread != null )
		{
			ThreadUtilities.softInterrupt( thread );
			try
			{
				thread.join();
			}
			catch ( InterruptedException ex )
			{
			}
		}
	}

	public static synchronized void restart()
	{
		if ( !queue.isEmpty() && ( thread == null || !thread.working ) )
		{
			thread = new DoubleDummySolveThread();
			thread.start();
		}
	}

	private DoubleDummySolveThread()
	{
		super( "DoubleDummySolve-Thread" );
		setPriority( Thread.MIN_PRIORITY );
		setDaemon( true );
		working = true;
	}

	@Override
	public void run()
	{
		try
		{
			while ( true )
			{
				while ( !ThreadUtilities.isSoftInterrupted() )
				{
					Deal deal = queue.poll();
					if ( deal != null )
					{
						try
						{
							deal.getDoubleDummy();
						}
						catch ( IllegalArgumentException ex )
						{
						}
					}
					else
						break;
				}

				// zwischenzeitlich neu eingereihte Deals weiter abarbeiten
				synchronized ( DoubleDummySolveThread.class )
				{
					// Deciding under the class lock pairs with the synchronized add and restart. A
					// deal queued before this check keeps the thread going; one queued after it
					// finds working false and starts a new thread.
					if ( queue.isEmpty() || ThreadUtilities.isSoftInterrupted() )
						working = false;
				}
				if ( !working )
					return;
			}
		}
		finally
		{
			synchronized ( DoubleDummySolveThread.class )
			{
				working = false;
			}
		}
	}
}

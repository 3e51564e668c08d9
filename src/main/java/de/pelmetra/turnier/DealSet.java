/*
 * Holds a named set of bridge deals keyed by board number and links it to the board series that
 * use it. Each deal added with all hands present goes to DoubleDummySolveThread for background
 * solving. calculateDoubleDummy pauses that thread, solves a range in the foreground behind a
 * progress view and restarts the thread afterwards. getScope condenses the sessions, rounds and
 * segments of one group's series into one label. The static load, parse and shuffle methods create
 * sets from PBN, DLM or LIN files or from freshly generated deals, and save writes a set in the
 * format picked in the dialog.
 */
package de.pelmetra.turnier;

import de.pelmetra.PelmeTra;
import de.pelmetra.bridge.Deal;
import de.pelmetra.bridge.DealGenerator;
import de.pelmetra.bridge.Direction;
import de.pelmetra.bridge.Vulnerability;
import de.pelmetra.bridge.dlm.DLMParser;
import de.pelmetra.bridge.generation.DLMCodeGenerator;
import de.pelmetra.bridge.generation.LINCodeGenerator;
import de.pelmetra.bridge.generation.PBNCodeGenerator;
import de.pelmetra.bridge.generation.PBNRecord;
import de.pelmetra.bridge.lin.LINParser;
import de.pelmetra.bridge.pbn.PBNParser;
import de.pelmetra.generation.pbn.PelmeTraPBN;
import de.pelmetra.i18n.Data;
import de.pelmetra.i18n.Deals;
import de.pelmetra.i18n.Messages;
import de.pelmetra.i18n.Movements;
import de.pelmetra.i18n.Terms;
import de.pelmetra.logging.PelmeTraLogging;
import de.pelmetra.turnier.team.SegmentBoardserienScope;
import de.pelmetra.util.Utilities;
import de.pelmetra.util.WeakCollection;
import de.pelmetra.util.concurrent.InterruptionMode;
import de.pelmetra.util.concurrent.ProgressViewManager;
import de.pelmetra.util.concurrent.ThreadUtilities;
import de.pelmetra.util.generation.FileCodeWriter;
import de.pelmetra.util.swing.ApplicationFrame;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.NavigableMap;
import java.util.SortedSet;
import java.util.TreeMap;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * Containerobjekt für Deals gekapselt unter einem Namen.
 */
public class DealSet
{

	/**
	 * Sorted by board number, so firstKey/lastKey give the board range and every view iterates in
	 * ascending board order; there is at most one deal per number.
	 */
	private final NavigableMap<Integer,Deal> deals;
	private String name;
	private final WeakCollection<Boardserie> boardserien;

	public DealSet( String name )
	{
		deals = new TreeMap<Integer,Deal>();
		boardserien = new WeakCollection<Boardserie>();
		this.name = name;
	}

	/** Name der Datei / des Deal-Sets. */
	public String getName()
	{
		return name;
	}

	/** Name der Datei / des Deal-Sets. */
	public void setName( String name )
	{
		this.name = name;
	}

	public int getMinBoardnummer()
	{
		// An empty set reports 0 for both bounds; toString relies on a maximum of 0 to leave out
		// the range.
		return deals.isEmpty() ? 0 :  deals.firstKey();
	}

	public int getMaxBoardnummer()
	{
		return deals.isEmpty() ? 0 :  deals.lastKey();
	}

	public SortedSet<Integer> getBoardnummern()
	{
		// The wrapper is a read-only view of the live key set, so later additions and removals
		// show through it.
		return Collections.unmodifiableSortedSet( deals.navigableKeySet() );
	}

	public void addDeal( Deal deal )
	{
		// The deal's own board number picks its slot, so a deal whose number already exists
		// replaces the earlier one.
		int boardNr = deal.getBoardNr();
		addDeal( boardNr, deal );
	}

	public void addDeal( int boardNr, Deal deal )
	{
		// Board numbers start at 1. The number is written into the deal before storing, so the map
		// key and the deal's number always agree.
		if ( boardNr < 1 )
			throw new IllegalArgumentException( "Board number: "+boardNr );
		deal.setBoardNr( boardNr );
		deals.put( boardNr, deal );

		// Only deals with all hands present are queued for background double-dummy solving.
		if ( deal.isFull() )
			DoubleDummySolveThread.add( deal );
	}

	public Deal getDeal( int boardNr )
	{
		return deals.get( boardNr );
	}

	public void removeDeal( int boardNr )
	{
		deals.remove( boardNr );
	}

	public Collection<Deal> getDeals()
	{
		return Collections.unmodifiableCollection( deals.values() );
	}

	/**
	 * Liefert den Ausschnitt der Deals in den übergebenen Grenzen.
	 * @param abBoardNr bei 1 anfangen
	 * @param bisBoardNr einschliesslich
	 */
	public Collection<Deal> getDeals( int abBoardNr, int bisBoardNr )
	{
		// subMap excludes its upper key, so bisBoardNr+1 makes the range inclusive: boards 1 to 16
		// read subMap(1, 17). Missing numbers are simply skipped, and abBoardNr greater than
		// bisBoardNr+1 makes subMap throw IllegalArgumentException.
		return Collections.unmodifiableCollection( deals.subMap( abBoardNr, bisBoardNr+1 ).values() );
	}

	public void addBoardserie( Boardserie boardserie )
	{
		// The check keeps each series in the collection at most once.
		if ( !boardserien.contains( boardserie ) )
			boardserien.add( boardserie );
	}

	public void removeBoardserie( Boardserie boardserie )
	{
		boardserien.remove( boardserie );
	}

	public Collection<Boardserie> getBoardserien()
	{
		return boardserien.getSnapshot();
	}

	public boolean isDoubleDummyCalculated()
	{
		// True for an empty set, since no deal fails the test.
		for ( Deal deal : deals.values() )
			if ( !deal.isDoubleDummyCalculated() )
				return false;

		return true;
	}

	public boolean calculateDoubleDummy()
	{
		return calculateDoubleDummy( getDeals() );
	}

	public boolean calculateDoubleDummy( int abBoardNr, int bisBoardNr )
	{
		return calculateDoubleDummy( getDeals( abBoardNr, bisBoardNr ) );
	}

	private boolean calculateDoubleDummy( final Collection<Deal> deals )
	{
		// With nothing to solve, the background thread is neither paused nor restarted.
		if ( deals.isEmpty() )
			return true;

		Runnable calcDoubleDummyRunnable = new Runnable()
			{
				@Override
				public void run()
				{
					// Stops the background solver and waits for it to end before solving here; the
					// finally block below restarts it for whatever is still queued.
					DoubleDummySolveThread.waitForInterrupt();
					int size = deals.size();
					// With a single deal no bounds are set, so the progress view gets no step
					// range.
					if ( size > 1 )
						ProgressViewManager.setBounds( 1, size );
					for ( Deal deal : deals )
					{
						// A soft interrupt ends the loop early, and the deals after this one stay
						// unsolved.
						if ( ThreadUtilities.isSoftInterrupted() )
							return;

						ProgressViewManager.setDetailText( Movements.BOARD()+" "+deal.getBoardNr() );
						try
						{
							// A failure on one deal is ignored, so the remaining deals are still
							// solved and the progress still advances.
							deal.getDoubleDummy();
						}
						catch ( Exception ex )
						{
						}
						ProgressViewManager.step();
					}
				}
			};
			boolean success = false;
			try
			{
				// Runs the solving loop with a progress view and waits for it; success stays false
				// if this call throws.
				ThreadUtilities.invokeAndWaitProgress
					( calcDoubleDummyRunnable, 0L, InterruptionMode.INTERRUPT_TARGET_AND_EXIT, Deals.DOUBLE_DUMMY_ANALYSIS(), Terms.TIME_CONSUMING_CALCULATION() );
				success = true;
			}
			catch ( Exception ex )
			{
			}
			finally
			{
				// Runs on success and failure alike, so the queued deals are picked up again.
				DoubleDummySolveThread.restart();
			}

		return success;
	}

	@Override
	public String toString()
	{
		// Appends the board range with "-" when every number between min and max is present and
		// "~" when some are missing. A set "Abend" holding boards 1, 2 and 5 has 3 deals against
		// 5-1+1 = 5 and prints "Abend (1~5)", while boards 1 to 24 all present print "Abend
		// (1-24)". An empty set prints just its name.
		StringBuilder sb = new StringBuilder( getName() );
		int max = getMaxBoardnummer();
		if ( max > 0 )
		{
			int min = getMinBoardnummer();
			boolean complete = deals.size() == max-min + 1;
			sb.append( " (" );
			sb.append( min );
			sb.append( complete ? "-" : "~" );
			sb.append( max );
			sb.append( ")" );
		}

		return sb.toString();
	}

	public String getScope( Gruppe gruppe )
	{
		// Only series whose session belongs to the given group count; with none the result is
		// null.
		List<Boardserie> serien = getBoardserien().stream().filter( serie -> gruppe.equals( serie.getDurchgang().getGruppe() ) ).toList();
		if ( serien.isEmpty() )
			return null;

		// The loop finds the smallest and the largest (session, round, segment) triple in that
		// order of priority. A round or segment of 0 stands for a series covering a whole session
		// or a whole round.
		int durchgangAb = Integer.MAX_VALUE;
		int durchgangBis = 0;
		int rundeAb = Integer.MAX_VALUE;
		int segmentAb = Integer.MAX_VALUE;
		int rundeBis = 0;
		int segmentBis = 0;

		// Grenzen bestimmen ...
		for ( Boardserie bs : serien )
		{
			int durchgang = bs.getDurchgang().getNummer();
			int runde, segment;
			// Session-wide series carry round and segment 0 and round-wide series carry segment 0;
			// any other scope type makes the whole result null.
			if ( bs.getScope() instanceof DurchgangsBoardserienScope )
				runde = segment = 0;
			else if ( bs.getScope() instanceof RundenBoardserienScope rbs )
			{
				runde = rbs.getRunde();
				segment = 0;
			}
			else if ( bs.getScope() instanceof SegmentBoardserienScope sbs )
			{
				runde = sbs.getRunde();
				segment = sbs.getSegment();
			}
			else
				return null; // unbekannter Scope

			// For the start, 0 sorts before every real round or segment, so a series covering a
			// whole session or round wins over one of its parts.
			if ( ( durchgang < durchgangAb )
			||   ( durchgang == durchgangAb && ( ( runde < rundeAb )
			||   ( runde == rundeAb && segment < segmentAb ) ) ) )
			{
				durchgangAb = durchgang;
				rundeAb = runde;
				segmentAb = segment;
			}

			// For the end, 0 counts as unbounded, so a whole-session or whole-round series reaches
			// past all of its parts. An end value of Integer.MAX_VALUE later means no round or
			// segment number is printed.
			if ( runde == 0 )
				runde = Integer.MAX_VALUE;
			if ( segment == 0 )
				segment = Integer.MAX_VALUE;

			if ( ( durchgang > durchgangBis )
			||   ( durchgang == durchgangBis && ( ( runde > rundeBis )
			||   ( runde == rundeBis && segment > segmentBis ) ) ) )
			{
				durchgangBis = durchgang;
				rundeBis = runde;
				segmentBis = segment;
			}
		}

		StringBuilder sb = new StringBuilder();
		// Within a single-session group the session number is left out. A start round of 0 means
		// some series covers the whole session, which prints as the session word alone.
		if ( gruppe.isEinzeldurchgang() )
		{
			if ( rundeAb == 0 )
				sb.append( Movements.SESSION() );
			else
			{
				sb.append( Movements.ROUND() );
				sb.append( " " );
				sb.append( rundeAb );
				if ( segmentAb > 0 )
				{
					sb.append( '.' );
					sb.append( segmentAb );
				}

				// A range is printed only when the end differs: a different round, or a different
				// segment when the start has one. Segments 2.1 and 3.2 give start (2,1) and end
				// (3,2) and print the round word followed by "2.1-3.2".
				if ( rundeAb != rundeBis || segmentAb > 0 && segmentAb != segmentBis )
				{
					sb.append( '-' );
					sb.append( rundeBis );
					// An end segment of Integer.MAX_VALUE means the last series covers a whole
					// round, so only its round is printed.
					if ( segmentBis < Integer.MAX_VALUE )
					{
						sb.append( '.' );
						sb.append( segmentBis );
					}
				}
			}
		}
		else
		{
			sb.append( Movements.SESSION() );
			sb.append( " " );
			sb.append( durchgangAb );
			// Across several sessions the start shows its round and segment only when it is not
			// session-wide, and the end shows them only where they are bounded. Session 1 as a
			// whole plus round 3 of session 2 give start (1,0,0) and end (2,3,MAX) and print the
			// session word followed by "1-2.3".
			if ( durchgangAb != durchgangBis )
			{
				if ( rundeAb > 0 )
				{
					sb.append( '.' );
					sb.append( rundeAb );
					if ( segmentAb > 0 )
					{
						sb.append( '.' );
						sb.append( segmentAb );
					}
				}

				sb.append( '-' );
				sb.append( durchgangBis );
				if ( rundeBis < Integer.MAX_VALUE )
				{
					sb.append( '.' );
					sb.append( rundeBis );
					if ( segmentBis < Integer.MAX_VALUE )
					{
						sb.append( '.' );
						sb.append( segmentBis );
					}
				}
			}
			else if ( rundeAb > 0 )
			{
				sb.append( " " );
				sb.append( Movements.ROUND() );
				sb.append( " " );
				sb.append( rundeAb );
				if ( segmentAb > 0 )
				{
					sb.append( '.' );
					sb.append( segmentAb );
				}

				if ( rundeAb != rundeBis || segmentAb > 0 && segmentAb != segmentBis )
				{
					sb.append( '-' );
					sb.append( rundeBis );
					if ( segmentBis < Integer.MAX_VALUE )
					{
						sb.append( '.' );
						sb.append( segmentBis );
					}
				}
			}
		}

		return sb.toString();
	}

	/**
	 * The dialog starts in the event's DATA directory when an event is set, otherwise in the PBN
	 * directory, and proposes the set's name as a file name. The format follows the chosen filter,
	 * not the typed extension. Returns true once the file is written and false when the dialog is
	 * cancelled.
	 */
	public boolean save()
	throws IOException
	{
		File eventDir = PelmeTra.getBOSEvent();
		File startDir = eventDir != null ? Utilities.mkDir( eventDir, "DATA" ) : PelmeTra.getPBNDir();
		JFileChooser fc = new JFileChooser( startDir );
		fc.setDialogTitle( Deals.SAVE_DEALS() );
		fc.setAcceptAllFileFilterUsed( false );
		fc.setFileSelectionMode( JFileChooser.FILES_ONLY );
		FileFilter pbnFilter = new FileNameExtensionFilter( "PBN - Portable Bridge Notation", "pbn" );
		FileFilter dlmFilter = new FileNameExtensionFilter( "DLM - Duplimate", "dlm" );
		FileFilter linFilter = new FileNameExtensionFilter( "LIN - Bridge Base Online Notation", "lin" );
		fc.setFileFilter( pbnFilter );
		fc.addChoosableFileFilter( dlmFilter );
		fc.addChoosableFileFilter( linFilter );
		File file = new File( startDir, Utilities.convertToFileName( getName() ) );
		fc.setSelectedFile( file );
		if ( fc.showSaveDialog( ApplicationFrame.getActiveFrame() ) == JFileChooser.APPROVE_OPTION )
		{
			file = fc.getSelectedFile();
			if ( file != null )
			{
				// The filters are compared by identity with the instances created above.
				if ( pbnFilter == fc.getFileFilter() )
				{
					// An existing file keeps the name as chosen, even without the extension; only
					// a new file gets the extension appended.
					if ( !file.exists() )
					{
						if ( !file.getName().toLowerCase().endsWith( ".pbn" ) )
							file = new File( file.getAbsolutePath() + ".pbn" );
					}
					FileCodeWriter cw = new FileCodeWriter( file );
					PBNCodeGenerator pbncg = new PBNCodeGenerator( cw );
					// The set is written into the generator, done() is called on it, and only then
					// does writeFile store the writer's content.
					new PelmeTraPBN().writeDealSet( pbncg, this );
					pbncg.done();
					cw.writeFile();
				}
				else if ( linFilter == fc.getFileFilter() )
				{
					if ( !file.exists() )
					{
						if ( !file.getName().toLowerCase().endsWith( ".lin" ) )
							file = new File( file.getAbsolutePath() + ".lin" );
					}
					FileCodeWriter cw = new FileCodeWriter( file );
					// The generator object is not kept; constructing it with the writer and the
					// deals is what fills cw before writeFile.
					new LINCodeGenerator( cw, getDeals() );
					cw.writeFile();
				}
				else
				{
					// Only three filters are offered and the all-files filter is disabled, so the
					// remaining case is DLM.
					assert dlmFilter == fc.getFileFilter();
					if ( !file.exists() )
					{
						if ( !file.getName().toLowerCase().endsWith( ".dlm" ) )
							file = new File( file.getAbsolutePath() + ".dlm" );
					}
					FileCodeWriter cw = new FileCodeWriter( file );
					new DLMCodeGenerator( cw, getDeals() );
					cw.writeFile();
				}

				PelmeTraLogging.getLogger().info( "Deals "+name+" saved to : "+file.getAbsolutePath() );
				return true;
			}
		}

		return false;
	}

	public static String getDefaultName()
	{
		return getDefaultName( null );
	}

	public static String getDefaultName( Date date )
	{
		return Utilities.yyyy_MM_dd( date );
	}

	/**
		Erzeugt einen neuen <code>DealSet</code>-Container mit neu geshuffelten <code>Deal</code>-Objekten.

		@param minBoardNr kleinste Boardnummer.
		@param maxBoardNr größte Boardnummer.
	*/
	public static DealSet shuffle( String name, int minBoardNr, int maxBoardNr )
	{
		DealSet dealSet = new DealSet( name );

		DealGenerator generator = new DealGenerator();
		for ( int boardNr=minBoardNr; boardNr<=maxBoardNr; boardNr++ )
		{
			Deal deal = generator.nextDeal();
			dealSet.addDeal( boardNr, deal );
		}

		return dealSet;
	}

	/**
	 * Opens the same file chooser as save and parses the chosen file. Null means the dialog was
	 * cancelled, the file does not exist, or the user cancelled the dealer check.
	 */
	public static DealSet load()
	throws IOException
	{
		File eventDir = PelmeTra.getBOSEvent();
		File startDir = eventDir != null ? Utilities.mkDir( eventDir, "DATA" ) : PelmeTra.getPBNDir();
		JFileChooser fc = new JFileChooser( startDir );
		fc.setDialogTitle( Deals.READ_DEALS() );
		fc.setAcceptAllFileFilterUsed( false );
		fc.setFileSelectionMode( JFileChooser.FILES_ONLY );
		FileFilter pbnFilter = new FileNameExtensionFilter( "PBN - Portable Bridge Notation", "pbn" );
		FileFilter dlmFilter = new FileNameExtensionFilter( "DLM - Duplimate", "dlm" );
		FileFilter linFilter = new FileNameExtensionFilter( "LIN - Bridge Base Online Notation", "lin" );
		fc.setFileFilter( pbnFilter );
		fc.addChoosableFileFilter( dlmFilter );
		fc.addChoosableFileFilter( linFilter );
		if ( fc.showOpenDialog( ApplicationFrame.getActiveFrame() ) == JFileChooser.APPROVE_OPTION )
		{
			File file = fc.getSelectedFile();
			if ( file != null && file.exists() )
			{
				DealSet dealSet = parse( file );
				// korrektur records a Yes to the first mismatch, so the question is asked at most
				// once and every later mismatch is corrected without asking.
				boolean korrektur = false;
				for ( Deal deal : dealSet.getDeals() )
				{
					int boardNr = deal.getBoardNr();
					// Each deal's dealer and vulnerability are compared with the standard ones
					// derived from its board number.
					if ( deal.getDealer() != Direction.getDealer( boardNr )
					||   deal.getVulnerability() != Vulnerability.getVulnerability( boardNr ) )
					{
						if ( !korrektur )
						{
							int option = ApplicationFrame.showConfirmDialog
								( Deals.ABNORMAL_DEALERS_OR_VULNERABILITIES_FOUND(), Deals.READ_DEALS(), JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE );
							if ( option == JOptionPane.YES_OPTION )
								korrektur = true;
							else if ( option == JOptionPane.NO_OPTION )
								break;
							else
								return null;
						}

						deal.setDealer( Direction.getDealer( boardNr ) );
						deal.setVulnerability( Vulnerability.getVulnerability( boardNr ) );
					}
				}

				return dealSet;
			}
		}

		return null;
	}

	/**
	 * The format comes from the lower-cased extension, and the set name is the file name without
	 * its four-character extension, so "Club.PBN" yields "Club". Deals keep the board numbers the
	 * parsers give them, so a repeated number replaces the earlier deal and a number below 1 makes
	 * addDeal throw. Other extensions throw IllegalArgumentException.
	 */
	public static DealSet parse( File file )
	throws IOException
	{
		DealSet dealSet;
		String fileName = file.getName();

		if ( fileName.toLowerCase().endsWith( ".pbn" ) )
		{
			dealSet = new DealSet( fileName.substring( 0, fileName.length()-4 ) );
			List<PBNRecord> pbnRecords = new PBNParser().parse( file );
			for ( PBNRecord record : pbnRecords )
			{
				Deal deal = record.getDeal();
				dealSet.addDeal( deal );
			}
		}
		else
		{
			if ( fileName.toLowerCase().endsWith( ".dlm" ) )
			{
				StringBuilder errorLog = new StringBuilder();
				StringBuilder warningLog = new StringBuilder();
				List<Deal> deals = new DLMParser().parse( file, errorLog, warningLog );
				// Parser errors are shown to the user but do not stop loading: the deals parsed
				// anyway still form the set. Warnings go only to the log.
				if ( errorLog.length() > 0 )
					PelmeTra.showError( Messages.FILE_PROCESSING_ERROR()+"\n" + file.getAbsolutePath()+":\n"+errorLog.toString() );
				if ( warningLog.length() > 0 )
					PelmeTraLogging.getLogger().warning( "Read deals "+file.getAbsolutePath()+":\n"+warningLog.toString() );

				dealSet = new DealSet( fileName.substring( 0, fileName.length()-4 ) );
				for ( Deal deal : deals )
					dealSet.addDeal( deal );
			}
			else if ( fileName.toLowerCase().endsWith( ".lin" ) )
			{
				StringBuilder errorLog = new StringBuilder();
				StringBuilder warningLog = new StringBuilder();
				List<Deal> deals = new LINParser().parse( file, errorLog, warningLog );
				if ( errorLog.length() > 0 )
					PelmeTra.showError( Messages.FILE_PROCESSING_ERROR()+"\n" + file.getAbsolutePath()+":\n"+errorLog.toString() );
				if ( warningLog.length() > 0 )
					PelmeTraLogging.getLogger().warning( "Read deals "+file.getAbsolutePath()+":\n"+warningLog.toString() );

				dealSet = new DealSet( fileName.substring( 0, fileName.length()-4 ) );
				for ( Deal deal : deals )
					dealSet.addDeal( deal );
			}
			else
			{
				throw new IllegalArgumentException( Data.UNSUPPORTED_FORMAT() );
			}
		}

		PelmeTraLogging.getLogger().info( "Deals "+dealSet.getName()+" loaded from : "+file.getAbsolutePath() );
		return dealSet;
	}
}

/*
 * Loads the native double dummy solver through JNA once per JVM and gives access to whole-deal
 * trick tables, single-board card queries and batches of board queries. Every calculation first
 * calls ensureResources, which returns holding the read lock of resourceLock; the calculation
 * releases it in a finally block, so freeMemory (write lock) waits for running calculations.
 * Inside that, a bit mask of solver thread slots guarded by the INSTANCE monitor coordinates the
 * native calls. A single-board solve claims one free slot and passes its number to the library. A
 * table or batch solve waits until no slot is in use and then claims them all. Native input and
 * output structures are filled and written to native memory before the native call, and are read
 * back automatically after it.
 */
package de.pelmetra.bridge.dds.jna;

import com.sun.jna.Library;
import com.sun.jna.Native;
import com.sun.jna.NativeLibrary;
import com.sun.jna.Platform;
import com.sun.jna.win32.StdCallLibrary;

import de.pelmetra.bridge.Card;
import de.pelmetra.bridge.CardSet;
import de.pelmetra.bridge.Deal;
import de.pelmetra.bridge.Denomination;
import de.pelmetra.bridge.Direction;
import de.pelmetra.bridge.Rank;
import de.pelmetra.bridge.Suit;
import de.pelmetra.bridge.Trick;
import de.pelmetra.bridge.pbn.PBN;
import de.pelmetra.util.Utilities;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class DoubleDummySolver {
    /*
       DDS_MaxThreads: maximum number of DDS threads; 0 or unset chooses a default based on the number of cores.
       DDS_MaxMemoryMB: maximum memory in MB passed to the DDS library; 0 or unset uses the library default. */
    public static final String DDS_MAX_THREADS_PROPERTY = "DDS_MaxThreads";
    public static final String DDS_MAX_MEMORY_MB_PROPERTY = "DDS_MaxMemoryMB";

    /**
     * Volatile so the unlocked null check in initDDS sees a fully loaded library; the same object
     * also serves as the monitor for threadBits, maxThreads and the wait/notifyAll hand-off.
     */
    private static volatile DDS INSTANCE;
    /**
     * Set true at the end of initResources and false by freeMemory; ensureResources reinitializes
     * when it finds false.
     */
    private static volatile boolean initialized;

    private static final ReadWriteLock resourceLock = new ReentrantReadWriteLock();
    /**
     * Bit i is set while slot i is used by a solveBoard call; while calcTable or solveAll runs it
     * equals allThreadBits.
     */
    private static volatile int threadBits;
    /**
     * The mask of the lowest maxThreads bits; for example maxThreads 4 gives (1 << 4) - 1 = 15.
     */
    private static volatile int allThreadBits;
    private static int maxThreads;
    private static ThreadPoolExecutor executor;

    /**
     * A denomination's index in this list is the trump code sent to the library, from 0 for SPADES
     * to 4 for NO_TRUMP.
     */
    static final List<Denomination> DDS_DENOMINATIONS = Collections.unmodifiableList(Arrays.asList(Denomination.SPADES, Denomination.HEARTS,
            Denomination.DIAMONDS, Denomination.CLUBS, Denomination.NO_TRUMP));
    /**
     * The index in this list is the suit code sent to the library and also fixes the order of each
     * hand's suit entries in fillCards.
     */
    static final List<Suit> DDS_SUITS = Suit.VALUES_DESCENDING;
    static final List<Direction> DDS_DIRECTIONS = Direction.VALUES;

    /**
     * Throws UnsupportedOperationException if the native library cannot be loaded.
     */
    public DoubleDummySolver() {
        // assert dds library can be instantiated and resources are ready to use
        initDDS();
    }

    /**
     * Double-checked locking: the second null check under the write lock makes sure only one
     * thread loads the library and runs initResources.
     */
    private static void initDDS() {
        if (INSTANCE == null) {
            resourceLock.writeLock().lock();
            try {
                if (INSTANCE == null) {
                    Class<? extends DDS> ddsClass = DDS.class;
                    Map<String, Object> options = new HashMap<>();
                    // When the class's resource file is found, the library is searched in a "dds"
                    // folder beside it, with an x64 subfolder on 64-bit Windows or an osx
                    // subfolder on macOS; otherwise only JNA's default search applies.
                    File file = Utilities.getResourceFile(DoubleDummySolver.class);
                    if (file != null) {
                        file = new File(file.getParentFile(), "dds"); // component folder
                        if (Platform.isWindows()) {
                            options.put(Library.OPTION_CALLING_CONVENTION, StdCallLibrary.STDCALL_CONVENTION);
                            if (Platform.is64Bit()) {
                                file = new File(file, "x64");
                            }
                        }
                        else if (Platform.isMac()) {
                            file = new File(file, "osx");
                        }
                        NativeLibrary.addSearchPath("dds", file.getAbsolutePath());
                    }
                    try {
                        INSTANCE = (DDS) Native.load("dds", ddsClass, options);
                    }
                    catch (Throwable e) {
                        // Load errors such as UnsatisfiedLinkError are wrapped as well; INSTANCE
                        // stays null, so a later construction tries again.
                        throw new UnsupportedOperationException("DoubleDummySolver library is not available.", e);
                    }
                    initResources();
                }
            } finally {
                resourceLock.writeLock().unlock();
            }

            assert INSTANCE != null;
        }
    }

    /**
     * Runs under the write lock. Example: property unset, 8 cores on 64-bit Linux gives min(8, 16)
     * = 8 threads and allThreadBits 255. A property of 40 is capped to 31, which keeps 1 <<
     * maxThreads a positive int. A zero or negative property falls back to the default.
     */
    private static void initResources() {
        maxThreads = Integer.getInteger(DDS_MAX_THREADS_PROPERTY, 0);
        if (maxThreads <= 0) {
            // set default max threads based on OS/bit, 32 bit Windows is limited to 4 threads
            int cores = Runtime.getRuntime().availableProcessors();
            if (Platform.isWindows() && !Platform.is64Bit()) {
                maxThreads = Math.min(cores, 4);
            }
            else {
                maxThreads = Math.min(cores, 16);
            }
            maxThreads = Math.min(31, Math.min(maxThreads, cores));
        }
        maxThreads = Math.min(31, maxThreads);
        allThreadBits = (1 << maxThreads) - 1;
        // The executor is created on the first initialization; after freeMemory and a later
        // re-initialization the existing pool is only resized.
        if (executor == null) {
            executor = new ThreadPoolExecutor(maxThreads, maxThreads, 60L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(),
                    new ThreadFactory() {
                        @Override
                        public Thread newThread(Runnable r) {
                            Thread t = new Thread(r);
                            t.setDaemon(true);
                            return t;
                        }
                    });
        }
        else {
            // The maximum is raised before the core size is set, because ThreadPoolExecutor
            // rejects a core size larger than the current maximum; only then is the maximum
            // lowered to maxThreads.
            executor.setMaximumPoolSize(Math.max(maxThreads, executor.getMaximumPoolSize()));
            executor.setCorePoolSize(maxThreads);
            executor.setMaximumPoolSize(maxThreads);
        }
        // Negative memory values are clamped to 0.
        int maxMemoryMB = Math.max(Integer.getInteger(DDS_MAX_MEMORY_MB_PROPERTY, 0), 0);
        INSTANCE.SetResources(maxMemoryMB, maxThreads);
        initialized = true;
    }

    /**
     * Shrinks the slot range to [0, illegalThreadNo), so the rejected slot and all higher ones are
     * no longer handed out. For example, maxThreads 8 with slot 5 rejected becomes maxThreads 5
     * and allThreadBits 31. It only ever shrinks; a later initResources sets the value from the
     * property or cores again.
     */
    private static void reconfigure(int illegalThreadNo) {
        synchronized (INSTANCE) {
            if (illegalThreadNo < maxThreads) {
                maxThreads = illegalThreadNo;
                allThreadBits = (1 << maxThreads) - 1;
                threadBits &= allThreadBits;
                executor.setCorePoolSize(maxThreads);
                executor.setMaximumPoolSize(maxThreads);
            }
        }
    }

    /**
     * Returns holding the read lock in both branches; every caller must release it in a finally
     * block.
     */
    private void ensureResources() {
        if (initialized) {
            // lock read so reinitialization can't happen during work on threads
            resourceLock.readLock().lock();
            // freeMemory may have taken the write lock between the unlocked check and this lock;
            // if so, the read lock is dropped and the method starts over.
            if (!initialized) { // concurrent free() happened meanwhile
                resourceLock.readLock().unlock();
                ensureResources();
            }
        }
        else {
            resourceLock.writeLock().lock();
            try {
                if (!initialized) {
                    initResources();
                }
                // ReentrantReadWriteLock allows taking the read lock while holding the write lock,
                // so no freeMemory can slip in before this thread's calculation starts.
                resourceLock.readLock().lock(); // re-lock read again while still in write
            } finally {
                resourceLock.writeLock().unlock();
            }
        }
    }

    /**
     * Also reports false when the library fails to load, because the UnsupportedOperationException
     * from initDDS is caught here.
     */
    public static boolean isSupported() {
        try {
            initDDS();
            return true;
        }
        catch (Throwable e) {
            return false;
        }
    }

    /**
     * Frees the memory used by the Double Dummy Solver library. The resources are initialized again with the next calculation.
     */
    public void freeMemory() {
        // The write lock waits until every running calculation has released its read lock.
        resourceLock.writeLock().lock();
        try {
            synchronized (INSTANCE) {
                if (initialized) {
                    INSTANCE.FreeMemory();
                    initialized = false;
                }
            }
        } finally {
            resourceLock.writeLock().unlock();
        }
    }

    /**
     * Creates a Double-Dummy Table for all possible strain-declarer combinations of a full deal.
     *
     * @param deal the {@code Deal} to be solved
     * @return the calculated DoubleDummy Table Result
     * @throws IllegalArgumentException if the {@code Deal} is not full
     */
    public DoubleDummyTable calcTable(final Deal deal) {
        if (!deal.isFull()) {
            throw new IllegalArgumentException("Deal is not valid: " + deal);
        }
        // From here the read lock is held until the outer finally block.
        ensureResources();
        DoubleDummyTable table;
        try {
            // minimize synchronization to block as less as possible concurrent instances
            DDS.DDTableDeal ddTableDeal;
            DDS.DDTableResults ddTableResults;
            synchronized (INSTANCE) {
                // wait until no other active thread
                boolean interrupted = false;
                // The table calculation waits until no slot is in use and then claims them all, so
                // no solveBoard or batch runs in the library at the same time.
                while (threadBits > 0) {
                    try {
                        INSTANCE.wait();
                    } catch (InterruptedException e) {
                        // remembered and restored once the wait is over
                        interrupted = true;
                    }
                }
                // Interrupts caught while waiting are not lost: the flag is restored once a slot
                // is free.
                if (interrupted) {
                    Thread.currentThread().interrupt();
                }
                threadBits = allThreadBits;
                ddTableDeal = createDDTableDeal(deal);
                ddTableResults = createDDTableResults();
            }
            try {
                // The native call runs outside the monitor so that other threads can enter it and
                // wait; any result code other than 1 is treated as a failure.
                int result = INSTANCE.CalcDDtable(ddTableDeal, ddTableResults);
                if (result != 1) {
                    throw new IllegalStateException("result code = " + result);
                }
                table = new DoubleDummyTable(ddTableResults);
            } finally {
                // Releasing all slots and waking every waiting thread lets both single-board and
                // full-library callers re-check their conditions.
                synchronized (INSTANCE) {
                    threadBits = 0;
                    INSTANCE.notifyAll();
                }
            }
        } finally {
            resourceLock.readLock().unlock();
        }
        return table;
    }

    /**
     * Scores all cards of the hand to play in the trick.
     *
     * @param deal the {@code Deal} which includes the {@code Trick}
     * @param trick the {@code Trick} for which the double dummy card scores shall be calculated.
     * @param trump the {@code Denomination} of the played trick
     * @return the {@code Card}s of the hand to play with their scores
     */
    public Map<Card, Integer> scoreCards(final Deal deal, final Trick trick, final Denomination trump) {
        DDSCalculation calc = DDSCalculation.scoreCards(deal, trick, trump);
        return solveBoard(calc);
    }

    /**
     * With one solution requested, the first map entry is the library's card; null if no card is
     * returned or its score is below target.
     */
    public Card getOneCardForTarget(final Deal deal, final Trick trick, final Denomination trump, final int target) {
        DDSCalculation calc = DDSCalculation.oneCardForTarget(deal, trick, trump, target);
        Map<Card, Integer> map = solveBoard(calc);
        if (map.isEmpty()) {
            return null;
        }
        Map.Entry<Card, Integer> entry = map.entrySet().iterator().next();
        if (entry.getValue() < target) {
            return null;
        }
        return entry.getKey();
    }

    /**
     * Keeps only the cards whose score reaches the target, in the library's order.
     */
    public Set<Card> getCardsForTarget(final Deal deal, final Trick trick, final Denomination trump, final int target) {
        DDSCalculation calc = DDSCalculation.cardsForTarget(deal, trick, trump, target);
        Map<Card, Integer> map = solveBoard(calc);
        Set<Card> cards = new LinkedHashSet<>();
        for (Map.Entry<Card, Integer> entry : map.entrySet()) {
            if (entry.getValue() >= target) {
                cards.add(entry.getKey());
            }
        }
        return cards;
    }

    public Map.Entry<Card, Integer> getOneBestCard(final Deal deal, final Trick trick, final Denomination trump) {
        DDSCalculation calc = DDSCalculation.oneBestCard(deal, trick, trump);
        Map<Card, Integer> map = solveBoard(calc);
        if (map.isEmpty()) {
            return null;
        }
        return map.entrySet().iterator().next();
    }

    /**
     * Returns all cards of the hand to play that achieve the highest number of tricks.
     *
     * @param deal the {@code Deal}
     * @param trick the {@code Trick} to find the cards for
     * @param trump the {@code Denomination} of the trick
     * @return the best cards and their number of achievable tricks
     */
    public Map<Card, Integer> getBestCards(final Deal deal, final Trick trick, final Denomination trump) {
        DDSCalculation calc = DDSCalculation.bestCards(deal, trick, trump);
        return solveBoard(calc);
    }

    /**
     * Uses target 0 with solutions 2 and returns the key view of the result map held by calc.
     */
    public Set<Card> getLegalCards(final Deal deal, final Trick trick, final Denomination trump) {
        DDSCalculation calc = DDSCalculation.legalCards(deal, trick, trump);
        Map<Card, Integer> map = solveBoard(calc);
        return map.keySet();
    }

    /**
     * Solves a list of calculations in batches of 100. The results are stored in the calculations, which can be created with the static
     * factory methods of {@link DDSCalculation}.
     *
     * @param calculations the deals and calculations to be solved
     */
    public void solveAll(final List<DDSCalculation> calculations) {
        // Works through the list in batches of 100, for example 250 calculations as 100, 100 and
        // 50. Each batch claims all slots like calcTable. Results are written back by position
        // offset + i, so the list must not change during the call.
        ensureResources();
        try {
            int size = calculations.size();
            for (int offset = 0; offset < size; offset += 100) {
                // minimize synchronization to block as less as possible concurrent instances
                DDS.BoardsPBN boardsPBN;
                DDS.SolvedBoards solvedBoards;
                synchronized (INSTANCE) {
                    // wait until no other active thread
                    boolean interrupted = false;
                    while (threadBits > 0) {
                        try {
                            INSTANCE.wait();
                        } catch (InterruptedException e) {
                            // remembered and restored once the wait is over
                            interrupted = true;
                        }
                    }
                    if (interrupted) {
                        Thread.currentThread().interrupt();
                    }
                    threadBits = allThreadBits;
                    boardsPBN = createBoardsPBN(calculations, offset);
                    solvedBoards = createSolvedBoards();
                }
                try {
                    int result = INSTANCE.SolveAllBoards(boardsPBN, solvedBoards);
                    if (result != 1) {
                        throw new IllegalStateException("result code = " + result);
                    }
                    // The loop runs over the number of boards the library reports as solved.
                    for (int i = 0; i < solvedBoards.noOfBoards; i++) {
                        calculations.get(offset + i).setResult(solvedBoards.solvedBoard[i]);
                    }
                } finally {
                    synchronized (INSTANCE) {
                        threadBits = 0;
                        INSTANCE.notifyAll();
                    }
                }
            }
        } finally {
            resourceLock.readLock().unlock();
        }
    }

    /**
     * Claims one free slot, for example threadBits 0b0101: slot 0 is taken, slot 1 is free, so
     * threadNo 1 and threadBits becomes 0b0111. The slot number goes to the library, so concurrent
     * calls never share one.
     */
    public Map<Card, Integer> solveBoard(final DDSCalculation calc) {
        Map<Card, Integer> result;
        int threadNo = -1;
        int threadBit = 1;
        ensureResources();
        try {
            // minimize synchronization to block as less as possible concurrent instances
            DDS.Deal ddDeal;
            DDS.FutureTricks futureTricks;
            synchronized (INSTANCE) {
                // wait until a resource free
                boolean interrupted = false;
                // Waits only while every slot is taken, including while calcTable or solveAll
                // holds all of them.
                while (threadBits == allThreadBits) {
                    try {
                        INSTANCE.wait();
                    } catch (InterruptedException e) {
                        // remembered and restored once the wait is over
                        interrupted = true;
                    }
                }
                if (interrupted) {
                    Thread.currentThread().interrupt();
                }
                for (int i = 0; i < maxThreads; i++) {
                    if ((threadBits & threadBit) == 0) {
                        threadNo = i;
                        break;
                    }
                    threadBit <<= 1;
                }
                assert threadNo >= 0 && threadNo < maxThreads;
                threadBits |= threadBit;
                ddDeal = createDeal(calc.getDeal(), calc.getTrick(), calc.getTrump());
                futureTricks = createFutureTricks();
            }
            try {
                int result1 = INSTANCE.SolveBoard(ddDeal, calc.getTarget(), calc.getSolutions(), 1, futureTricks, threadNo);
                // Slot 0 is never given up this way, so maxThreads stays at least 1. The retry
                // runs while this call still holds its slot and read lock: the read lock is
                // reentrant, and both are released in the finally blocks once the retry returns.
                if (result1 == -15 && threadNo > 0) {
                    // the library rejected the thread number, so limit max threads to it
                    // and rerun the calculation
                    reconfigure(threadNo);
                    return solveBoard(calc);
                }
                if (result1 != 1) {
                    throw new IllegalStateException("result code = " + result1 + " threadNo = " + threadNo);
                }
                // calc keeps the result map, so the returned map is the same object that
                // calc.getResult gives.
                calc.setResult(futureTricks);
                result = calc.getResult();
            } finally {
                synchronized (INSTANCE) {
                    threadBits &= ~threadBit;
                    INSTANCE.notifyAll();
                }
            }
        } finally {
            resourceLock.readLock().unlock();
        }
        return result;
    }

    /**
     * Runs solveBoard on the daemon pool sized to maxThreads; further submissions wait in the
     * unbounded queue. The executor exists because the constructor's initDDS runs initResources.
     */
    public Future<Map<Card, Integer>> startSolveBoard(final DDSCalculation calc) {
        return executor.submit(new Callable<Map<Card, Integer>>() {
            @Override
            public Map<Card, Integer> call() {
                return solveBoard(calc);
            }
        });
    }

    /**
     * Writes one entry per hand and suit in DDS_DIRECTIONS order, then DDS_SUITS order, so hand d
     * and suit s land at d * DDS_SUITS.size() + s.
     */
    private void fillCards(final Deal deal, final int[] cards) {
        int i = 0;
        for (Direction direction : DDS_DIRECTIONS) {
            CardSet hand = deal.getHand(direction);
            for (Suit suit : DDS_SUITS) {
                cards[i++] = convert(hand.getRanks(suit));
            }
        }
    }

    /**
     * Sets bit ordinal + 2 for each rank; for example ordinals 0 and 12 give 1 | 4096 = 4097, and
     * after the shift 16388. An empty suit gives 0.
     */
    private int convert(final Set<Rank> suitCards) {
        int result = 0;
        for (Rank rank : suitCards) {
            result |= (1 << rank.ordinal());
        }
        result <<= 2;   // DDS rank bits start at bit 2
        return result;
    }

    private DDS.DDTableDeal createDDTableDeal(final Deal deal) {
        DDS.DDTableDeal ddTableDeal;
        synchronized (INSTANCE) {
            ddTableDeal = new DDS.DDTableDeal();
            fillCards(deal, ddTableDeal.cards);
            // JNA auto-read copies native memory back into the fields after the native call;
            // auto-write is off, and the single write() pushes the filled fields now.
            ddTableDeal.setAutoRead(true);
            ddTableDeal.setAutoWrite(false);
            ddTableDeal.write();
        }
        return ddTableDeal;
    }

    private DDS.DDTableResults createDDTableResults() {
        DDS.DDTableResults ddTableResults = new DDS.DDTableResults();
        ddTableResults.setAutoRead(true);
        ddTableResults.setAutoWrite(false);
        ddTableResults.write();
        return ddTableResults;
    }

    private DDS.BoardsPBN createBoardsPBN(final List<DDSCalculation> calculations, final int offset) {
        DDS.BoardsPBN boardsPBN;
        synchronized (INSTANCE) {
            boardsPBN = new DDS.BoardsPBN();
            // Holds the remaining count capped at 100.
            boardsPBN.noOfBoards = Math.min(calculations.size() - offset, 100);

            // create list of hands
            int i = 0;
            for (; i < boardsPBN.noOfBoards; i++) {
                DDSCalculation calc = calculations.get(offset + i);
                boardsPBN.deals[i] = createDealPBN(calc.getDeal(), calc.getTrick(), calc.getTrump());
                boardsPBN.target[i] = calc.getTarget();
                boardsPBN.solutions[i] = calc.getSolutions();
                // Mode 1 is the same value solveBoard passes to SolveBoard.
                boardsPBN.mode[i] = 1;
            }
            boardsPBN.setAutoRead(true);
            boardsPBN.setAutoWrite(false);
            boardsPBN.write();
        }
        return boardsPBN;
    }

    private DDS.SolvedBoards createSolvedBoards() {
        DDS.SolvedBoards solvedBoards;
        synchronized (INSTANCE) {
            solvedBoards = new DDS.SolvedBoards();
            solvedBoards.setAutoRead(true);
            solvedBoards.setAutoWrite(false);
            solvedBoards.write();
        }
        return solvedBoards;
    }

    private DDS.Deal createDeal(final Deal deal, final Trick trick, final Denomination trump) {
        DDS.Deal ddDeal;
        synchronized (INSTANCE) {
            ddDeal = new DDS.Deal();
            ddDeal.trump = DDS_DENOMINATIONS.indexOf(trump);
            // indexOf returns -1 for a trump or lead that is not in the lists, and that value is
            // passed to the library unchanged.
            ddDeal.first = DDS_DIRECTIONS.indexOf(trick.getLead());
            List<Card> cardsOfTrick = trick.getPlayedCardsAsList();
            ListIterator<Card> iter = cardsOfTrick.listIterator();
            while (iter.hasNext()) {
                int index = iter.nextIndex();
                Card card = iter.next();
                // Played cards are stored in play order at indexes 0, 1, …, with the same +2 rank
                // offset as convert's bit positions.
                ddDeal.currentTrickSuit[index] = DDS_SUITS.indexOf(card.getSuit());
                ddDeal.currentTrickRank[index] = card.getRank().ordinal() + 2;
            }
            fillCards(deal, ddDeal.remainCards);
            ddDeal.setAutoRead(true);
            ddDeal.setAutoWrite(false);
            ddDeal.write();
        }
        return ddDeal;
    }

    private DDS.DealPBN createDealPBN(final Deal deal, final Trick trick, final Denomination trump) {
        DDS.DealPBN dealPBN;
        synchronized (INSTANCE) {
            dealPBN = new DDS.DealPBN();
            dealPBN.trump = DDS_DENOMINATIONS.indexOf(trump);
            dealPBN.first = DDS_DIRECTIONS.indexOf(trick.getLead());
            List<Card> cardsOfTrick = trick.getPlayedCardsAsList();
            ListIterator<Card> iter = cardsOfTrick.listIterator();
            while (iter.hasNext()) {
                int index = iter.nextIndex();
                Card card = iter.next();
                dealPBN.currentTrickSuit[index] = DDS_SUITS.indexOf(card.getSuit());
                dealPBN.currentTrickRank[index] = card.getRank().ordinal() + 2;
            }
            // The PBN text is encoded with the platform default charset; arraycopy throws
            // IndexOutOfBoundsException if it is longer than the remainCards buffer.
            byte[] pbnBytes = PBN.toString(deal).getBytes();
            System.arraycopy(pbnBytes, 0, dealPBN.remainCards, 0, pbnBytes.length);
            dealPBN.setAutoRead(true);
            dealPBN.setAutoWrite(false);
            dealPBN.write();
        }
        return dealPBN;
    }

    /**
     * The structure starts empty and is written once so native memory is initialized; auto-read
     * fills it from the library's result.
     */
    private DDS.FutureTricks createFutureTricks() {
        DDS.FutureTricks futureTricks;
        synchronized (INSTANCE) {
            futureTricks = new DDS.FutureTricks();
            futureTricks.setAutoRead(true);
            futureTricks.setAutoWrite(false);
            futureTricks.write();
        }
        return futureTricks;
    }
}

/*
 * Base for a polling thread that reads an external scoring session. It sleeps between polls, or
 * skips sleeping in priority mode. While the session is ACTIVE it calls prepare once, then calls
 * retrieve repeatedly under the session lock, turning the data it reads into queued events. After
 * each poll it waits until those events are dispatched, then updates movements and player names on
 * the Swing thread. Any failure triggers cleanUp and a fresh prepare. Priority mode turns off the
 * application autosave, and a static flag shared by all instances lets autosave come back on once
 * no session is in priority mode.
 */
package de.pelmetra.external.score;

import de.pelmetra.PelmeTra;
import de.pelmetra.bridge.Card;
import de.pelmetra.bridge.Deal;
import de.pelmetra.bridge.Direction;
import de.pelmetra.bridge.PlayedContract;
import de.pelmetra.i18n.BridgeTerms;
import de.pelmetra.i18n.Bridgemate;
import de.pelmetra.i18n.Movements;
import de.pelmetra.i18n.Terms;
import de.pelmetra.score.KuenstlicherScore;

import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import javax.swing.SwingUtilities;

public abstract class ExternalScoreRetrieveThread<S extends ExternalScoreSession> extends Thread {

    protected final S session;
    /**
     * Set by nosleep and cleared by resetPriorityMode, so that each change is logged only once.
     */
    private boolean priorityMode;

    /**
     * This is true only while this class itself turned autosave off, so an autosave the user
     * disabled is never switched back on. It is guarded by the class monitor.
     */
    private static boolean autoSaveDisabled;

    public ExternalScoreRetrieveThread(S session) {
        super(session.getScoresystem() + "-Retrieve-Thread");
        this.setDaemon(true);
        this.setPriority(Thread.MIN_PRIORITY);

        this.session = session;
    }

    /**
     * Leaves priority mode before each pause, which can re-enable autosave.
     */
    protected final void sleep() throws InterruptedException {
        resetPriorityMode();
        Thread.sleep(getInterval());
    }

    private void resetPriorityMode() {
        if(priorityMode) {
            session.logInfo("Priority Mode OFF");
            priorityMode=false;
            synchronized(ExternalScoreRetrieveThread.class) {
                // Autosave comes back only when no session at all still reports priority mode.
                if (autoSaveDisabled && ExternalScoreSession.getAllSessions().stream().noneMatch(ExternalScoreSession::isPriorityMode)) {
                    autoSaveDisabled=false;
                    PelmeTra.getAutoSaveManager().setAutoSaveEnabled(true);
                }
            }
       }
    }

    protected final void nosleep() {
        if (!priorityMode) {
            session.logInfo("Priority Mode ON");
            priorityMode = true;
            synchronized(ExternalScoreRetrieveThread.class) {
                // Autosave is disabled only if it is currently on, which is what makes the flag
                // record this class's own change.
                if (!autoSaveDisabled && PelmeTra.getAutoSaveManager().isAutoSaveEnabled()) {
                    autoSaveDisabled=true;
                    PelmeTra.getAutoSaveManager().setAutoSaveEnabled(false);
                }
            }
        }
    }

    protected abstract long getInterval(); // in Millisekunden

    protected abstract void prepare() throws ExternalScoreException; // vor der ersten Abfrage, kann Exceptions werfen

    protected abstract void retrieve() throws ExternalScoreException; // in jedem Abfragedurchlauf, nur neue Daten, kann Exceptions werfen

    protected abstract void cleanUp(); // nach jeder Exception, vorbereiten für ein neues prepare

    /**
     * By default this only runs cleanUp, and it is called once when run ends.
     */
    protected void finalCleanUp() { // soll alle offenen Resourcen schließen und andere Aufräumarbeiten durchführen
        cleanUp();
    }

    protected String logString(int section, int board, int pairNS, int pairEW) {
        // Section 1 is shown as 'A' and section 3 as 'C'.
        return Bridgemate.BM_SECTION()+" "+(char)('A'+section-1)+" "+Movements.BOARD()+" "+board+": "+pairNS+"-"+pairEW;
    }

    /**
     * The event is queued before logging. All three values null means a removed result and is
     * logged as info. A result with a score is logged as info, and one without a score at fine
     * level.
     */
    protected void retrievedScore(int section, int table, int round, int board, int pairNS, int pairEW, KuenstlicherScore kScore, PlayedContract kontrakt, Card ausspiel) {
        ExternalScoreEvent event = new ExternalScoreEvent(session, section, table, round, board, pairNS, pairEW, kScore, kontrakt, ausspiel);
        event.enqueue();
        StringBuilder sb = new StringBuilder(logString(section, board, pairNS, pairEW));
        sb.append(":");
        if (kScore==null && kontrakt==null && ausspiel==null) {
            sb.append(' ');
            sb.append(Terms.REMOVED());
            session.logInfo(sb.toString());
        } else {
            if (kontrakt!=null) {
                sb.append(' ');
                sb.append(kontrakt);
            }
            if (ausspiel!=null) {
                sb.append(' ');
                sb.append(BridgeTerms.LEAD()).append(' ').append(':').append(ausspiel);
            }
            if (kScore!=null) {
                sb.append(' ');
                sb.append(kScore);
                session.logInfo(sb.toString());
            } else {
                session.logFine(sb.toString());
            }
        }
    }

    protected void retrievePlayer(int section, int table, Direction direction, String nummer, String name) {
        ExternalScoreNameEvent event = new ExternalScoreNameEvent(session, section, table, direction, nummer, name);
        event.enqueue();
    }

    protected void retrieveDeal(int section, int board, Deal deal) {
        ExternalDealEvent event = new ExternalDealEvent(session, section, board, deal);
        event.enqueue();
    }

    /**
     * If the session throws, polling falls back to normal sleeping instead of ending the thread.
     */
    private boolean isPriorityMode() {
        try {
            return session.isPriorityMode();
        } catch (Exception e) {
            session.logError("Exception in isPriorityMode", e);
            return false;
        }
    }

    @Override
    public final void run() {
        Lock lock = new ReentrantLock();
        Condition allEventsProcessed = lock.newCondition();

        while(session.getState()!=ExternalScoreSession.State.CLOSED && !isInterrupted()) {
            try {
                this.sleep();
                // When the session is not ACTIVE, control returns to the outer loop, which sleeps
                // again; prepare waits until the session is active.
                if(session.getState()!=ExternalScoreSession.State.ACTIVE) continue;

                synchronized(session) {
                    this.prepare();
                }

                while(session.getState()!=ExternalScoreSession.State.CLOSED && !isInterrupted()) {
                    if(this.isPriorityMode()) {
                        this.nosleep();
                    } else {
                        this.sleep();
                    }
                    // Here the loop only skips this retrieve and stays in the inner loop, without
                    // calling prepare again.
                    if(session.getState()!=ExternalScoreSession.State.ACTIVE) continue;

                    synchronized(session) {
                        this.retrieve();
                    }

                    // The lock is taken before the marker is queued, and the marker's task needs
                    // the same lock before it can signal. So the signal cannot come before await
                    // has released the lock, and this thread wakes only after the dispatcher has
                    // reached the marker, which is queued behind the events that retrieve
                    // produced.
                    lock.lock();
                    try {
                        session.enqueue(new ExternalScoreRunnableEvent(session, () -> {
                            lock.lock();
                            try {
                                allEventsProcessed.signal();
                            } finally {
                                lock.unlock();
                            }
                        }));
                        allEventsProcessed.await();
                    } finally {
                        lock.unlock();
                    }
                    // Each empty invokeAndWait returns only after tasks already queued on the
                    // Swing thread have run. The loop repeats until the session reports idle.
                    while(!session.isIdle()) {
                        SwingUtilities.invokeAndWait(() -> {
                            // wait for new events to have been processed
                        });
                    }
                    // Movements and player names are refreshed on the Swing thread under the
                    // session lock, only after the poll's events are handled.
                    SwingUtilities.invokeAndWait(() -> {
                        synchronized(session) {
                            session.updateMovements();
                            session.updateSpielerNamen();
                        }
                    });
                }
            } catch(ExternalScoreException | InterruptedException e) {
                // Restoring the interrupt flag lets the isInterrupted checks end both loops after
                // cleanUp.
                if (e instanceof InterruptedException) {
                    Thread.currentThread().interrupt();
                }
                // start from scratch
                this.cleanUp();
            } catch(Exception e) {
                // Other exceptions are logged, followed by cleanUp, and the outer loop then starts
                // over with prepare.
                session.logError("Exception in "+this.getClass().getName(), e);
                this.cleanUp();
            }
        }
        // Leaving priority mode on exit lets autosave be re-enabled before the final cleanup.
        resetPriorityMode();

        this.finalCleanUp();
    }
}

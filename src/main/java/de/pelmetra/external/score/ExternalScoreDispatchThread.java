package de.pelmetra.external.score;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Beschreibt den zum Eventdispatchen notwendigen Thread des externen
 * Scoringsystem, welcher asynchron versendete Bordergebnisse aufnimmt und
 * verarbeitet.
 */
public class ExternalScoreDispatchThread extends Thread {

    private final BlockingQueue<AbstractExternalScoreEvent> eventQueue = new LinkedBlockingQueue<>();
    
    private final ExternalScoreSession session;

    /**
     * Konstruktor, welcher den Thread mit dem entsprechenden Scoringsystem
     * verbindet
     * 
     * @param session Verbundene Session des Scoringsystems
     */
    public ExternalScoreDispatchThread(ExternalScoreSession session) {
        super(session.getScoresystem() + "-Dispatch-Thread");
        // Daemon thread, so it does not keep the JVM alive.
        this.setDaemon(true);
        this.setPriority(Thread.MIN_PRIORITY);
        this.session = session;
    }

    public void enqueue(AbstractExternalScoreEvent event) {
        eventQueue.add(event);
    }

    /**
     * True as soon as the queue holds no more than runnable events (such as the retrieve thread's
     * marker queued right behind a poll's last event), even while the last taken event is still
     * being dispatched.
     */
    public boolean isIdle() {
        return eventQueue.stream().allMatch(e -> e instanceof ExternalScoreRunnableEvent);
    }

    @Override
    public void run() {
        // take() clears the interrupt flag when it throws, so an interrupt only leaves the inner
        // loop. The thread resumes taking events unless the session is CLOSED.
        while (session.getState() != ExternalScoreSession.State.CLOSED) {
            while (!isInterrupted()) {
                try {
                    AbstractExternalScoreEvent event = eventQueue.take();
                    event.dispatch();
                } catch (InterruptedException e) {
                    break;
                } catch (Exception e) {
                    session.logError(e.getMessage(), e);
                }
            }
        }
    }
    
 
}

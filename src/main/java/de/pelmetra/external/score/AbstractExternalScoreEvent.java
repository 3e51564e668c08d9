package de.pelmetra.external.score;

import de.pelmetra.PelmeTra;

import java.lang.reflect.InvocationTargetException;

import javax.swing.SwingUtilities;

public abstract class AbstractExternalScoreEvent {

  protected final ExternalScoreSession session;

  protected AbstractExternalScoreEvent(final ExternalScoreSession session) {
    this.session = session;
  }

  /**
   * Blocks until dispatchOnEDT() has run on the EDT, holding the PelmeTra.class lock so dispatches
   * never overlap. Never call this from the EDT, where invokeAndWait throws.
   */
  public final void dispatch() {
    synchronized (PelmeTra.class) {
      try {
        SwingUtilities.invokeAndWait(new Runnable() {
          public void run() {
            dispatchOnEDT();
          }
        });
      } catch (final InterruptedException e) {
        // ignore
      } catch (final InvocationTargetException e) {
        // Falls back to the wrapper, so the logged throwable is never null.
        Throwable cause = e.getCause();
        if (cause == null) {
          cause = e;
        }
        session.logError(cause.getMessage(), cause);
      }
    }
  }

  protected abstract void dispatchOnEDT();

  public void enqueue() {
    session.enqueue(this);
  }

}

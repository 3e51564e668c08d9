/*
 * Collapses result-change events so that at most one per source is pending, and delivers each one
 * later on the Swing event thread through bufferedErgebnisGeaendert.
 */
package de.pelmetra.score;

import java.util.LinkedList;
import java.util.List;

import javax.swing.SwingUtilities;

public abstract class BufferedErgebnisAdapter implements ErgebnisListener {

  private final List<ErgebnisEvent> buffer = new LinkedList<>();

  @Override
  public final void ergebnisGeaendert(final ErgebnisEvent event) {
    // an event from the same source is already pending
    for (ErgebnisEvent buffered : buffer) {
      if (buffered.getSource().equals(event.getSource())) {
        return;
      }
    }
    buffer.add(event);

    // Each buffered event schedules exactly one removal, so events leave in arrival order and
    // their source can be queued again.
    SwingUtilities.invokeLater(new Runnable() {
      @Override
      public void run() {
        bufferedErgebnisGeaendert(buffer.remove(0));
      }
    });
  }

  protected abstract void bufferedErgebnisGeaendert(ErgebnisEvent event);

}

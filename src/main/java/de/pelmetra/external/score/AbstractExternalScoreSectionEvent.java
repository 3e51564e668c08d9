/*
 * Event tied to a numbered section, which is resolved on the EDT when dispatched.
 */
package de.pelmetra.external.score;

public abstract class AbstractExternalScoreSectionEvent extends AbstractExternalScoreEvent {

  protected final int section;

  protected AbstractExternalScoreSectionEvent(final ExternalScoreSession session, final int section) {
    super(session);
    this.section = section;
  }

  protected void dispatchOnEDT() {
    // Number 1 maps to 'A', 2 to 'B', and so on; if the session has no section with that letter,
    // the event is silently dropped.
    final ExternalScoreSection extSection = session.getSection((char) ('A' + section - 1));
    if (extSection != null) {
      dispatchOnEDT(extSection);
    }
  }

  protected abstract void dispatchOnEDT(ExternalScoreSection section);

}

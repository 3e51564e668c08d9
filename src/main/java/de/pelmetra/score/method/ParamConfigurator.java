/*
 * Base for a Swing editor of a parameter of type T: subclasses place controls on a panel, read and
 * write the value and call fireChange on user edits, while setValue suppresses notifications
 * during programmatic updates.
 */
package de.pelmetra.score.method;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public abstract class ParamConfigurator<T> {

    public abstract T getValue();

    public final void setValue(T value) {
        // Blocks events around _setValue so any fireChange it triggers reaches no listener;
        // finally clears the flag even when _setValue throws.
        blockEvents = true;
        try {
            _setValue(value);
        } finally {
            blockEvents = false;
        }
    }

    protected abstract void _setValue(T value);

    public abstract void addTo(JPanel panel);

    public abstract void removeFrom(JPanel panel);

    /**
     * Copy-on-write lets listeners add or remove themselves while a notification is running.
     */
    private final List<ChangeListener> listenerList = new CopyOnWriteArrayList<>();
    private javax.swing.event.ChangeEvent event;
    private boolean blockEvents;

    public void addChangeListener(ChangeListener listener) {
        listenerList.add(listener);
    }

    public void removeChangeListener(ChangeListener listener) {
        listenerList.remove(listener);
    }

    protected void fireChange() {
        if (blockEvents || listenerList.isEmpty())
            return;

        // One event, sourced on this configurator, is created lazily and reused for every
        // notification.
        if (event == null)
            event = new ChangeEvent(this);

        for (ChangeListener listener : listenerList)
            listener.stateChanged(event);
    }
}

/*
 * Type-ahead selection for JComboBox: typed keys build a prefix that is matched against each
 * element's toString, and the index of the first match is returned. The prefix is kept between
 * keys while the same model and the same selected item remain, and is dropped as soon as either
 * changes. Subclasses can filter keys, change matching or alter how the prefix is shortened.
 */
package de.pelmetra.util.swing;

import java.util.Objects;

import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;

public class StatefulKeySelectionManager implements JComboBox.KeySelectionManager
{
    /**
     * Created by clear on the first selectionForKey call, which always resets because lastActive
     * starts null.
     */
    protected StringBuilder input;
    private ComboBoxModel<?> lastActive;
    private Object lastSelectedItem;

    @Override
    public int selectionForKey(char key, ComboBoxModel cbModel)
    {
        // A different combo model, or a selection changed by other means, discards the typed
        // prefix.
        if (cbModel != lastActive || !Objects.equals(lastSelectedItem, cbModel.getSelectedItem()))
        {
            lastActive = cbModel;
            lastSelectedItem = cbModel.getSelectedItem();
            clear();
        }
        if (!testKey(key))
            return -1;

        addKey(key);
        int index = performSearch(cbModel);

        if (index >= 0)
        {
            // Remembering the chosen element lets the next key see this selection as its own and
            // keep the prefix.
            lastSelectedItem = cbModel.getElementAt(index);
        }
        return index;
    }

    public void clear()
    {
        input = new StringBuilder();
    }

    /**
     * Tries the whole prefix; when nothing matches, resetInput keeps only the last typed key and
     * the scan repeats, so ab with no match retries as b. Once a single key fails too, the buffer
     * is cleared and -1 returned.
     */
    protected int performSearch(ComboBoxModel<?> cbModel)
    {
        while (true)
        {
            for (int i = 0; i < cbModel.getSize(); i++)
            {
                if (matches(cbModel.getElementAt(i)))
                {
                    return i;
                }
            }
            if (input.length() <= 1)
            {
                clear();
                return -1;
            }
            else
            {
                resetInput();
            }
        }
    }

    protected boolean matches(Object obj)
    {
        return (obj != null && obj.toString().startsWith(input.toString()));
    }

    /**
     * Hook for subclasses; a rejected key returns -1 and leaves the buffer as it was.
     */
    protected boolean testKey(char key)
    {
        return true;
    }

    protected void resetInput()
    {
        // Deletes every character except the last one.
        input.delete(0, input.length() - 1);
    }

    protected void addKey(char key)
    {
        input.append(key);
    }
}

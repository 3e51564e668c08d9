/*
 * Adds a current selection to SimpleListModel and keeps it pointing at a list element where it
 * can. Each mutating override selects the first element when the list gains its first content,
 * follows an element that is replaced, and moves off an element that is removed. Selection changes
 * fire contentsChanged with indices -1 and -1, which combo boxes take as a selection change.
 */
package de.pelmetra.util.swing;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import javax.swing.MutableComboBoxModel;

public class SimpleComboBoxModel<T> extends SimpleListModel<T> implements MutableComboBoxModel<T>
{
    /**
     * Can be null, and can hold a value not in the list, since setSelectedItem accepts any object.
     */
    private Object selectedItem;

    public SimpleComboBoxModel()
    {
    }

    /**
     * A non-empty collection starts with its first element selected.
     */
    public SimpleComboBoxModel(Collection<? extends T> data)
    {
        super(data);
        Iterator<?> iter = data.iterator();
        if (iter.hasNext())
        {
            selectedItem = iter.next();
        }
    }

    @SafeVarargs
    public SimpleComboBoxModel(T... data)
    {
        super(data);
        if (data.length > 0)
        {
            selectedItem = data[0];
        }
    }

    @Override
    public void setSelectedItem(Object anItem)
    {
        // Setting a value equal to the current selection fires no event.
        if (!(Objects.equals(selectedItem, anItem)))
        {
            selectedItem = anItem;
            fireContentsChanged(this, -1, -1);
        }
    }

    @Override
    public Object getSelectedItem()
    {
        return selectedItem;
    }

    @Override
    public boolean setData(List<? extends T> data)
    {
        // The selection is cleared before the data is swapped when the new list lacks it, then the
        // first element is chosen if nothing is selected; for example selection b with new data x,
        // y goes to null and then to x.
        if (!data.contains(selectedItem))
        {
            setSelectedItem(null);
        }
        boolean changed = super.setData(data);
        if (selectedItem == null && getSize() > 0)
        {
            setSelectedItem(getElementAt(0));
        }
        return changed;
    }

    @Override
    public void addElement(T obj)
    {
        super.addElement(obj);
        if (selectedItem == null && getSize() == 1)
        {
            setSelectedItem(getElementAt(0));
        }
    }

    @Override
    public void addAllElements(Collection<? extends T> values)
    {
        super.addAllElements(values);
        // The size can equal values.size only when the list was empty before, so auto-selection
        // happens only when this batch is the first content.
        if (selectedItem == null && getSize() > 0 && getSize() == values.size())
        {
            setSelectedItem(getElementAt(0));
        }
    }

    @Override
    public void insertElementAt(T obj, int index)
    {
        super.insertElementAt(obj, index);
        if (selectedItem == null && getSize() == 1)
        {
            setSelectedItem(getElementAt(0));
        }
    }

    @Override
    public void insertAllElementsAt(Collection<? extends T> values, int index)
    {
        super.insertAllElementsAt(values, index);
        if (selectedItem == null && getSize() > 0 && getSize() == values.size())
        {
            setSelectedItem(getElementAt(0));
        }
    }

    @Override
    public void setElementAt(T obj, int index)
    {
        T oldElement = getElementAt(index);
        super.setElementAt(obj, index);
        // If the replaced element was the selection, the selection moves to the new value.
        if (Objects.equals(oldElement, selectedItem))
        {
            setSelectedItem(obj);
        }
    }

    @Override
    public void removeElementAt(int index)
    {
        // The selection is moved while the element is still present so indices stay valid: to the
        // previous element, or to the next one when index is 0; removing index 0 from a, b selects
        // b, and from a alone selects null.
        if (Objects.equals(getElementAt(index), selectedItem))
        {
            if (index == 0)
            {
                setSelectedItem(getSize() == 1 ? null : getElementAt(1));
            }
            else
            {
                setSelectedItem(getElementAt(index - 1));
            }
        }
        super.removeElementAt(index);
    }

    /**
     * Returns -1 when obj is absent, as List.indexOf does.
     */
    public int getIndexOf(Object obj)
    {
        return getData().indexOf(obj);
    }
}

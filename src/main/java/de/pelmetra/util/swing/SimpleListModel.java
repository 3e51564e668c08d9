/*
 * Keeps list model rows in an ArrayList and fires the matching AbstractListModel interval event
 * after every change, so attached list views and combo boxes refresh. All mutations go through
 * these methods; getData hands out only a read-only view.
 */
package de.pelmetra.util.swing;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.swing.AbstractListModel;

public class SimpleListModel<T> extends AbstractListModel<T>
{
    /**
     * Constructors copy their input into this list, so later changes to the caller's collection do
     * not reach the model.
     */
    private final List<T> data = new ArrayList<>();

    public SimpleListModel()
    {
    }

    public SimpleListModel(Collection<? extends T> data)
    {
        this.data.addAll(data);
    }

    @SafeVarargs
    public SimpleListModel(T... data)
    {
        this(Arrays.asList(data));
    }

    @Override
    public T getElementAt(int index)
    {
        return data.get(index);
    }

    @Override
    public int getSize()
    {
        return data.size();
    }

    public boolean isEmpty()
    {
        return data.isEmpty();
    }

    public List<T> getData()
    {
        // Read-only view that reflects later changes to the model.
        return Collections.unmodifiableList(data);
    }

    /**
     * Returns false with no events when the new list is element-wise equal. Otherwise it fires
     * added or removed for the size difference, then contentsChanged over every new row; going
     * from 3 to 5 rows fires added 3 to 4, then changed 0 to 4.
     */
    public boolean setData(List<? extends T> data)
    {
        if (this.data.equals(data))
        {
            return false;
        }
        int oldSize = getSize();
        this.data.clear();
        this.data.addAll(data);
        int newSize = getSize();
        if (oldSize < newSize)
        {
            fireIntervalAdded(this, oldSize, newSize - 1);
        }
        else if (oldSize > newSize)
        {
            fireIntervalRemoved(this, newSize, oldSize - 1);
        }
        fireContentsChanged(this, 0, newSize - 1);
        return true;
    }

    public void addElement(T obj)
    {
        int size = getSize();
        data.add(obj);
        fireIntervalAdded(this, size, size);
    }

    public void addAllElements(Collection<? extends T> values)
    {
        int size = getSize();
        // An empty values collection makes addAll return false, so no event is fired.
        if (data.addAll(values))
        {
            fireIntervalAdded(this, size, getSize() - 1);
        }
    }

    public void insertElementAt(T obj, int index)
    {
        // An index outside 0 to size throws from List.add before any event is fired.
        data.add(index, obj);
        fireIntervalAdded(this, index, index);
    }

    public void insertAllElementsAt(Collection<? extends T> values, int index)
    {
        if (data.addAll(index, values))
        {
            fireIntervalAdded(this, index, index + values.size() - 1);
        }
    }

    public void setElementAt(T obj, int index)
    {
        data.set(index, obj);
        fireContentsChanged(this, index, index);
    }

    public void removeElement(Object obj)
    {
        // Only the first equal element is removed, and it goes through removeElementAt so
        // overrides such as the combo model's selection handling still run.
        int index = data.indexOf(obj);
        if (index >= 0)
        {
            removeElementAt(index);
        }
    }

    public void removeElementAt(int index)
    {
        data.remove(index);
        fireIntervalRemoved(this, index, index);
    }
}

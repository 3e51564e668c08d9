/*
 * Represents a run of consecutive ints as a read-only List that stores only its start and length
 * and computes each element on demand.
 */
package de.pelmetra.util;

import java.io.Serializable;
import java.util.AbstractList;

public final class IntegerRange
extends AbstractList<Integer>
implements Serializable, Cloneable
{
	private int first;
  private int size;
  private Integer cachedHashCode;

  /**
   * Creates an Integer Range.
   */
  public IntegerRange(int first, int last)
  {
		this.first = first;
		// Example: (3, 5) gives size 3 with elements 3, 4, 5; (5, 3) gives size -1, so the range
		// becomes empty with start 0, which makes all empty ranges field-equal.
		size = last - first + 1;
		if (size <= 0)
		{
			size = 0;
			this.first = 0;
		}
  }

  public Integer get(int index)
  {
  	if (index >= 0 && index < size)
      return Integer.valueOf(first + index);
    else
			throw new IndexOutOfBoundsException("Index: " + index + ", Size: " + size);
	}

  public int size()
  {
    return size;
  }
  
  public Integer first()
  {
  	return size > 0 ? Integer.valueOf(first) : null;
  }

  public Integer last()
  {
  	return size > 0 ? Integer.valueOf(first + size - 1) : null;
  }
  
  @Override
	public int hashCode()
	{
		// Caching holds because no method changes first or size after construction.
		if (cachedHashCode == null)
			cachedHashCode = super.hashCode();

		return cachedHashCode;
	}
  
  @Override
	public boolean equals(Object obj)
	{
  	if (obj == this)
			return true;
  	
  	if (obj instanceof IntegerRange)
  	{
  		var range = (IntegerRange) obj;
			if (first != range.first || size != range.size)
				return false;
				
			return true;
  	}
  	
		// Any other List with the same elements in order, such as [3, 4, 5], compares equal
		// through AbstractList.
		return super.equals(obj);
	}
  
  @Override
  public String toString()
  {
  	return "[" + (size > 0 ? first + " - " + last() : "") + "]";
  }

  @Override
	public IntegerRange clone()
	{
    // Dieses Objekt ist im Grunde immutable.
		return this;
	}
}

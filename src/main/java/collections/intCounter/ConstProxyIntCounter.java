/*
 * Wraps another read-only counter and forwards every query to it, so later changes to the wrapped
 * counter show through this view. The key set is handed out through an unmodifiable wrapper, so
 * callers cannot remove keys by way of this view.
 */
package collections.intCounter;

import java.util.Collections;
import java.util.Set;

public class ConstProxyIntCounter<T> implements ConstIntCounter<T>
{
	protected ConstIntCounter<T> myIntCounter;
	
	public ConstProxyIntCounter(ConstIntCounter<T> intCounter)
	{
		myIntCounter = intCounter;
	}
	
	@Override
	public Set<T> keySet()
	{
		return Collections.unmodifiableSet(myIntCounter.keySet());
	}
	
	@Override
	public int size()
	{
		return myIntCounter.size();
	}
	
	@Override
	public boolean isEmpty()
	{
		return myIntCounter.isEmpty();
	}
	
	@Override
	public boolean containsKey(T key)
	{
		return myIntCounter.containsKey(key);
	}
	
	@Override
	public int getCount(T key)
	{
		return myIntCounter.getCount(key);
	}
	
	@Override
	public String toString()
	{
		return myIntCounter.toString();
	}
}

/*
 * Copies another counter's keys and counts into its own HashMap once, at construction. Later
 * changes to the source are not seen, and every query reads only this private map.
 */
package collections.intCounter;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class FinalConstIntCounter<T> implements ConstIntCounter<T>
{
	protected Map<T, Integer> myKeysToCounts;
	
	public FinalConstIntCounter(ConstIntCounter<T> intCounter)
	{
		myKeysToCounts = new HashMap<T, Integer>();
		for (T key : intCounter.keySet())
		{
			// Only keys reported by the source's keySet are copied, so keys the source counts as 0
			// without listing are left out.
			myKeysToCounts.put(key, intCounter.getCount(key));
		}
	}
	
	@Override
	public Set<T> keySet()
	{
		return Collections.unmodifiableSet(myKeysToCounts.keySet());
	}
	
	@Override
	public int size()
	{
		return myKeysToCounts.size();
	}
	
	@Override
	public boolean isEmpty()
	{
		return myKeysToCounts.isEmpty();
	}
	
	@Override
	public boolean containsKey(T key)
	{
		return myKeysToCounts.containsKey(key);
	}
	
	@Override
	public int getCount(T key)
	{
		Integer count = myKeysToCounts.get(key);
		
		// A key missing from the snapshot reports 0 rather than unboxing null.
		return count == null ? 0 : count.intValue();
	}
	
	@Override
	public String toString()
	{
		return myKeysToCounts.toString();
	}
}

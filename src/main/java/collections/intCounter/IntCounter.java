/*
 * Mutable counter backed by a HashMap in which a missing key counts as 0. Every mutator keeps the
 * rule that the map never stores a 0: setCount and incrementCount remove an entry whose count
 * would become 0. Because of this, size, isEmpty and keySet cover only keys with nonzero counts,
 * and those counts may be negative. The bulk methods and copy constructors pass each element, or
 * each key and its count, through incrementCount, so they keep the same rule.
 */
package collections.intCounter;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class IntCounter<T> implements ConstIntCounter<T>
{
	protected Map<T, Integer> myKeysToCounts;
	
	public IntCounter()
	{
		myKeysToCounts = new HashMap<T, Integer>();
	}
	
	public IntCounter(Collection<? extends T> collection)
	{
		// Each occurrence adds 1, so duplicates add up: [a, a, b] gives a=2 and b=1.
		this(collection, 1);
	}
	
	public IntCounter(Collection<? extends T> collection, int initialCount)
	{
		myKeysToCounts = new HashMap<T, Integer>();
		// An initialCount of 0 stores nothing, since incrementCount skips zero counts.
		incrementAll(collection, initialCount);
	}
	
	public IntCounter(ConstIntCounter<T> toCopy)
	{
		myKeysToCounts = new HashMap<T, Integer>();
		incrementAll(toCopy);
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
	
	//Removes any record of the given key and returns the count which was previously associated with the key.
	//If there was no count associated with the key to begin with, then 0 is returned instead.
	public int removeKey(T key)
	{
		Integer previousCount = myKeysToCounts.remove(key);
		
		return previousCount == null ? 0 : previousCount.intValue();
	}
	
	@Override
	public int getCount(T key)
	{
		Integer count = myKeysToCounts.get(key);
		
		return count == null ? 0 : count.intValue();
	}
	
	public int setCount(T key, int count)
	{
		// A count of 0 is stored as the key's absence. The previous count is still returned, 0 if
		// the key was absent.
		if(count == 0)
		{
			Integer previousCount = myKeysToCounts.remove(key);
			
			return previousCount == null ? 0 : previousCount.intValue();
		}
		else
		{
			Integer previousCount = myKeysToCounts.put(key, count);
			
			return previousCount == null ? 0 : previousCount.intValue();
		}
	}
	
	public int setMinCount(T key, int count)
	{
		int previousCount = getCount(key);
		// Only raises a count. With 3 stored, setMinCount(k, 5) stores 5 and returns 3, while
		// setMinCount(k, 2) keeps 3 and returns 3.
		if(count > previousCount)
		{
			return setCount(key, count);
		}
		else
			return previousCount;
	}
	
	public void incrementCount(T key, int count)
	{
		Integer originalCount = myKeysToCounts.get(key);
		if(originalCount == null)
		{
			if(count != 0)
				myKeysToCounts.put(key, count);
		}
		else
		{
			// A sum of 0 removes the key. With 2 stored, incrementCount(k, -2) drops k, so
			// containsKey(k) becomes false.
			int newCount = originalCount.intValue() + count;
			if(newCount != 0)
				myKeysToCounts.put(key, newCount);
			else
				myKeysToCounts.remove(key);
		}
	}
	
	public void decrementCount(T key, int count)
	{
		// The count is negated, so decrementCount(k, -3) adds 3.
		incrementCount(key, -count);
	}
	
	public void incrementAll(Collection<? extends T> collection, int count)
	{
		for(T key : collection)
			incrementCount(key, count);
	}
	
	public void decrementAll(Collection<? extends T> collection, int count)
	{
		for(T key : collection)
			decrementCount(key, count);
	}
	
	public <U extends T> void incrementAll(ConstIntCounter<U> counter)
	{
		for(U key : counter.keySet())
			incrementCount(key, counter.getCount(key));
	}
	
	public <U extends T> void decrementAll(ConstIntCounter<U> counter)
	{
		for(U key : counter.keySet())
			decrementCount(key, counter.getCount(key));
	}
	
	public void clear()
	{
		myKeysToCounts.clear();
	}
	
	@Override
	public String toString()
	{
		return myKeysToCounts.toString();
	}
}

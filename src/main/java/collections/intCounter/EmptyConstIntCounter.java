/*
 * Answers every ConstIntCounter query as a counter with no keys would: an empty key set, size 0,
 * no key contained, and a count of 0 for any key.
 */
package collections.intCounter;

import java.util.Collections;
import java.util.Set;

/**
 * Immutable counter holding no key: every count is 0.
 */
public class EmptyConstIntCounter<T> implements ConstIntCounter<T>
{
	@Override
	public Set<T> keySet()
	{
		return Collections.emptySet();
	}
	
	@Override
	public int size()
	{
		return 0;
	}
	
	@Override
	public boolean isEmpty()
	{
		return true;
	}
	
	@Override
	public boolean containsKey(T key)
	{
		return false;
	}
	
	@Override
	public int getCount(T key)
	{
		return 0;
	}
	
	@Override
	public String toString()
	{
		return "{}";
	}
}

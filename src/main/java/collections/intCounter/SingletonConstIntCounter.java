/*
 * Immutable counter holding one key with a nonzero count. Every query compares against that key
 * and answers 0 for any other key.
 */
package collections.intCounter;

import java.util.Collections;
import java.util.Set;

public class SingletonConstIntCounter<T> implements ConstIntCounter<T>
{
	protected T myKey;
	protected int myCount;
	
	public SingletonConstIntCounter(T key, int count)
	{
		// Zero is rejected so that this single entry agrees with IntCounter, which never stores a
		// 0 and reports size 1 only for a key it holds.
		if(count == 0)
		{
			throw new IllegalArgumentException("The count should not be 0 but is "+count+" instead.");
		}
		
		myKey = key;
		myCount = count;
	}
	
	@Override
	public Set<T> keySet()
	{
		return Collections.singleton(myKey);
	}
	
	@Override
	public int size()
	{
		return 1;
	}
	
	@Override
	public boolean isEmpty()
	{
		return false;
	}
	
	@Override
	public boolean containsKey(T key)
	{
		// The stored key must be non-null, because equals is called on it.
		return myKey.equals(key);
	}
	
	@Override
	public int getCount(T key)
	{
		return myKey.equals(key) ? myCount : 0;
	}
	
	@Override
	public String toString()
	{
		return new StringBuilder("{").append(myKey.toString()).append("=").append(myCount).append("}").toString();
	}
}

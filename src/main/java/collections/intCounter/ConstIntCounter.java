/*
 * Read-only view of a counter mapping keys to int counts, queried by key.
 */
package collections.intCounter;

import java.util.Set;

public interface ConstIntCounter<T>
{
	Set<T> keySet();
	
	int size();
	
	boolean isEmpty();
	
	boolean containsKey(T key);
	
	int getCount(T key);
	
	String toString();
}

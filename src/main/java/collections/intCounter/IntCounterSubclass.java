package collections.intCounter;

/*
	A mutable IntCounter with only the mutator functions needed for subclassing.
	These fundamental functions define the class of IntCounters.
*/
public interface IntCounterSubclass<T>
{
	/**
	 * In IntCounter, removeKey and setCount return the count held before the call.
	 */
	int removeKey(T key);
	
	int setCount(T key, int count);
	
	void incrementCount(T key, int count);
	
	void clear();
}

/*
 * Stores ints in a plain array that grows by doubling, with mySize counting how many leading slots
 * hold elements. add appends and grows the array as needed, while get and set read and write slots
 * directly by index. clear only resets the count, so the capacity is kept for reuse.
 */
package collections;

/**
 * A lightweight, growable list of primitive ints that avoids autoboxing.
 */
public class IntList {

	protected int mySize = 0;
	/**
	 * Capacity starts at 1 so that doubling in add always makes room; it goes 1, 2, 4, 8, 16 as
	 * elements arrive.
	 */
	protected int[] myInts = new int[1];
	
	//---------------------------------------------------------------------------------------------
	
	// Doubles the capacity of the backing array when it is full.
	
	public void add (int newInt) {
		
		if (myInts.length == mySize) {
		   
			// Reached only when the array is full; in main, the fifth add after clear grows
			// capacity from 4 to 8, and the ninth grows it from 8 to 16.
			int[] newInts = new int[mySize*2];
			
			for (int i = 0; i < mySize; i++) {
				newInts[i] = myInts[i];
			}
			
			myInts = newInts;
		}
		
		myInts[mySize] = newInt;
		mySize++;
	}
	
	//---------------------------------------------------------------------------------------------
	
	public int get (int index) {
		return myInts[index];
	}
	
	//---------------------------------------------------------------------------------------------
	
	public int set (int index, int element) {
		
		int prevInt = myInts[index];
		myInts[index] = element;
		return prevInt;
	}
	
	//---------------------------------------------------------------------------------------------
	
	public void clear () {
		// Old values stay in the array until later adds overwrite them.
		mySize = 0;
	}
	
	//---------------------------------------------------------------------------------------------
	
	public int size () {
		return mySize;
	}
	
	//---------------------------------------------------------------------------------------------
	
	public boolean isEmpty () {
		
		if (mySize == 0) {
			return true;
		} else {
			return false;
		}
	}
	
	//---------------------------------------------------------------------------------------------
	
	@Override
	public String toString () {
		
		String string = "[";
		
		if (mySize > 0) {
			string += myInts[0];
			for (int i = 1; i < mySize; i++) {
				string += ", " + myInts[i];
			}
		}
		
		string += "]";
		return string;
	}
	
	//<<=================================================================================================================>>
	
	
	public static void main (String[] args) {
		
		IntList ints = new IntList();
		
		// Add
		ints.add(1);
		ints.add(3);
		ints.add(6);
		
		System.out.println(ints);
		
		// Clear
		ints.clear();
		System.out.println(ints);
		
		// Add
		for (int i = 0; i < 10; i++) {
			ints.add(i*i);
		}
		
		System.out.println(ints);
	}

}

package algorithms;

/**
 * Allows a single function to be passed around as data, without having to create an entire class that
 * implements that one function. A general-purpose interface for making and using callbacks.
 * 
 * @param <ReturnType> The type of value that is returned from the callback() function.
 */
public interface Callback <ReturnType> {

	/**
	 * Called with no arguments, so any input must be held by the implementing object.
	 */
	public ReturnType callback ();
}

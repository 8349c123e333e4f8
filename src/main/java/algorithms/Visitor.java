/*
 * Receives values of type T one by one through visit and returns nothing.
 */
package algorithms;

public interface Visitor <T> {

	public void visit (T value);
}

/*
 * Orders objects by comparing their toString() text character by character, so "10" comes before
 * "9".
 */
package functions;

import java.util.Comparator;

/**
 * Orders objects by their toString().
 */
public class ToStringComparator implements Comparator<Object>
{
	@Override
	public int compare(Object first, Object second)
	{
		return first.toString().compareTo(second.toString());
	}
}

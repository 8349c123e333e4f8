package edu.berkeley.nlp.starcraft.util;

/**
 * Two values held together; equal pairs hold equal values, so a pair can be a map key.
 */
public class Pair<F, S>
{
	protected F myFirst;
	protected S mySecond;
	
	public Pair(F first, S second)
	{
		myFirst = first;
		mySecond = second;
	}
	
	public static <F, S> Pair<F, S> makePair(F first, S second)
	{
		return new Pair<F, S>(first, second);
	}
	
	public F getFirst()
	{
		return myFirst;
	}
	
	public S getSecond()
	{
		return mySecond;
	}
	
	@Override
	public boolean equals(Object object)
	{
		if (!(object instanceof Pair))
			return false;
		Pair<?, ?> pair = (Pair<?, ?>) object;
		return java.util.Objects.equals(myFirst, pair.myFirst) && java.util.Objects.equals(mySecond, pair.mySecond);
	}
	
	@Override
	public int hashCode()
	{
		return java.util.Objects.hash(myFirst, mySecond);
	}
	
	@Override
	public String toString()
	{
		return "(" + myFirst + ", " + mySecond + ")";
	}
}

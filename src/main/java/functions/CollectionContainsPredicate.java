package functions;

import java.util.Collection;

/**
 * The predicate that holds for the members of a collection.
 */
public class CollectionContainsPredicate<A> implements UnaryPredicate<A>
{
	protected Collection<A> myCollection;
	
	public CollectionContainsPredicate(Collection<A> collection)
	{
		myCollection = collection;
	}
	
	@Override
	public boolean test(A argument)
	{
		return myCollection.contains(argument);
	}
}

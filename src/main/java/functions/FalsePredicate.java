package functions;

/**
 * The predicate that holds for nothing.
 */
public class FalsePredicate<A> implements UnaryPredicate<A>
{
	@Override
	public boolean test(A argument)
	{
		return false;
	}
}

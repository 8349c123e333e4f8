package functions;

/**
 * A yes-or-no test of one argument.
 */
public interface UnaryPredicate<A>
{
	boolean test(A argument);
}

package functions;

/**
 * A function of one argument giving a double, such as a score.
 */
public interface ToDoubleFunction<A>
{
	double get(A argument);
}

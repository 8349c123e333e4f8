package functions;

/**
 * The function giving an object's toString().
 */
public class ToStringUnaryFunction implements UnaryFunction<Object, String>
{
	@Override
	public String get(Object argument)
	{
		return argument.toString();
	}
}

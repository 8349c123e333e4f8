package edu.berkeley.nlp.starcraft.util;

/**
 * A slot that a callee fills in, so that a value can be handed back through an argument.
 */
public class Reference<T>
{
	public T data;
}

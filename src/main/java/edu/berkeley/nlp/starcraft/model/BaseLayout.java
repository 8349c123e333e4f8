/*
 * Declares an empty, deprecated class with no fields or methods.
 */
package edu.berkeley.nlp.starcraft.model;

@Deprecated
public class BaseLayout {
}

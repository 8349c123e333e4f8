/*
 * Tests ConstraintSpan parsing of "label[start,end]", its toString, and equals and hashCode
 * against a span built from its parts.
 */
package renviza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

public class ConstraintSpanTest {

	@Test
	public void parsesPrintsAndCompares() {
		ConstraintSpan span = new ConstraintSpan("NP[3,7]");
		assertEquals("NP", span.label);
		assertEquals(3, span.start);
		assertEquals(7, span.end);
		assertEquals("NP[3,7]", span.toString());
		ConstraintSpan same = new ConstraintSpan("NP", 3, 7);
		assertEquals(span, same);
		assertEquals(span.hashCode(), same.hashCode());
		// A differing end alone makes two spans unequal.
		assertNotEquals(span, new ConstraintSpan("NP", 3, 8));
	}

	@Test(expected = StringIndexOutOfBoundsException.class)
	public void aLineWithoutBracketThrows() {
		// Text with no '[' makes parsing throw StringIndexOutOfBoundsException.
		new ConstraintSpan("NP3,7");
	}
}

/*
 * Checks word wrapping and the interval helpers on small cases worked out by hand.
 */
package algorithms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

public class AlgorithmsTest {

	@Test
	public void wordWrapFillsLinesUpToTheLimitAndGivesALongWordItsOwnLine () {
		// With a limit of 16, "no government is" is exactly 16 characters, while "fundamentally
		// bad" would be 17.
		assertEquals(Arrays.asList("no government is", "necessary;", "fundamentally", "bad"),
				StringUtils.getWordWrappedLines(Arrays.asList("no", "government", "is", "necessary;", "fundamentally", "bad"), 10 + 6));
		assertEquals(Arrays.asList("averyveryverylongword", "x"),
				StringUtils.getWordWrappedLines(Arrays.asList("averyveryverylongword", "x"), 5));
		assertEquals("a b\\nc", StringUtils.getWordWrappedText("  a b c", 3));
	}

	@Test
	public void intervalsAreHalfOpen () {
		// Read as start and length: [2,3) and [1,3) overlap, [1,3) and [3,7) only touch, and [1,5)
		// holds [2,5) but not [2,6).
		assertTrue(MathUtils.intervalsOverlap(2, 1, 1, 2));
		assertFalse(MathUtils.intervalsOverlap(1, 2, 3, 4));
		assertTrue(MathUtils.interval1ContainsInterval2(1, 4, 2, 3));
		assertFalse(MathUtils.interval1ContainsInterval2(1, 4, 2, 4));
		assertEquals(5, MathUtils.clampToInterval(9, 0, 5));
		assertEquals(0, MathUtils.clampToInterval(-1, 0, 5));
	}
}

package algorithms;

/**
 * A collection of small math helper functions.
 */
public class MathUtils {

	/**
	 * Floors first, then casts, so -1.5 gives -2; values beyond the int range saturate at
	 * Integer.MIN_VALUE or MAX_VALUE.
	 */
	public static int floor (double n) {
		
		return (int) Math.floor(n);
	}
	
	public static int ceil (double n) {
		
		return (int) Math.ceil(n);
	}
	
	public static int round (double n) {
		
		// Math.round on a double returns a long, so the cast wraps outside the int range; halves
		// round up, so 2.5 gives 3 and -2.5 gives -2.
		return (int) Math.round(n);
	}
	
	public static int square (int n) {
		
		return n * n;
	}
	
	public static double square (double n) {
		
		return n * n;
	}
	
	// Does the first interval overlap even by one space with the second interval?
	
	public static boolean intervalsOverlap (int base1, int width1, int base2, int width2) {
		
		// Intervals are half-open: base 1 width 2 covers 1 and 2, so it touches base 3 without
		// overlapping it.
		if (base1 < base2) {
			if (base1 + width1 > base2) {
				return true;
			} else {
				return false;
			}
		}
			
		// Base2 is less than base1.
		else if (base2 < base1) {
			if (base2 + width2 > base1) {
				return true;
			} else {
				return false;
			}
		}
		
		// They must start at the same base location.
		else {
			// Equal bases count as overlapping whatever the widths.
			return true;
		}
	}
	
	// Does the first interval contain the second one?
	
	public static boolean interval1ContainsInterval2 (int base1, int width1, int base2, int width2) {
		
		if (base1 <= base2 && (base1 + width1) >= (base2 + width2)) {
			return true;
		} else {
			return false;
		}
	}
	
	//---------------------------------------------------------------------------------------------
	
	public static int clampToInterval (int n, int lowerBound, int upperBound) {
		
		// Expects lowerBound <= upperBound; the lower check runs first.
		if (n < lowerBound) {
			return lowerBound;
		}
		if (n > upperBound) {
			return upperBound;
		}
		else {
			return n;
		}
	}

	
	//<<=================================================================================================================>>
	
	
	public static void main (String[] args) {
		
		// Base 2 width 1 lies inside base 1 width 2, so this prints true.
		System.out.println(MathUtils.intervalsOverlap(2, 1, 1, 2));
	}
}

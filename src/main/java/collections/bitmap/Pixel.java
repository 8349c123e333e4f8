/*
 * Packs one RGBA color into a single int, with red in bits 0–7, green in 8–15, blue in 16–23 and
 * alpha in 24–31, and reads or edits each channel with shifts and the 0xFF mask. Constructors and
 * assign overloads build the whole int at once, and the three-channel forms force alpha to 255.
 * Equality and hashing use the packed int, so pixels with equal RGB but different alpha differ,
 * while getDistance and toString look only at RGB. Channel arguments are OR-ed in without masking,
 * so each is expected to lie in 0..255.
 */
package collections.bitmap;

import java.io.Serializable;

public class Pixel implements Serializable {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Selects one 8-bit channel once it has been shifted down to bits 0–7.
	 */
	protected static final int MASK = 0xFF;
	
	protected static final int GREEN_SHIFT = 8;
	protected static final int BLUE_SHIFT = 16;
	protected static final int ALPHA_SHIFT = 24;
	
	/**
	 * The only instance state; copying this int copies the whole color.
	 */
	protected int myColorBits;
	
	//---------------------------------------------------------------------------------------------
	
	public Pixel () {
		
		// Opaque white (all bits set).
		myColorBits = ~0;
	}
	
	//---------------------------------------------------------------------------------------------
	
	public Pixel (int newRed, int newGreen, int newBlue) {
		
		// Opaque.
		
		myColorBits = newRed 
				| newGreen << GREEN_SHIFT
				| newBlue << BLUE_SHIFT
				| 0xFF << ALPHA_SHIFT;
	}
	
	//---------------------------------------------------------------------------------------------
	
	public Pixel (int newRed, int newGreen, int newBlue, int newAlpha) {
		
		myColorBits = newRed 
				| newGreen << GREEN_SHIFT
				| newBlue << BLUE_SHIFT
				| newAlpha << ALPHA_SHIFT;
	}
	
	//---------------------------------------------------------------------------------------------
	
	public Pixel (int newIntensity) {
		
		// Opaque.
		
		myColorBits = newIntensity 
				| newIntensity << GREEN_SHIFT
		        | newIntensity << BLUE_SHIFT
		        | 0xFF << ALPHA_SHIFT;
	}
	
	//---------------------------------------------------------------------------------------------
	
	public Pixel (Pixel rhs) {
		myColorBits = rhs.myColorBits;
	}
	
	//---------------------------------------------------------------------------------------------
	
	public int getRed () {
		
		return MASK & myColorBits;
	}
	
	//---------------------------------------------------------------------------------------------
	
	public void setRed (int newRed) {
		
		// ~MASK clears bits 0–7 only; for example, bits 0xFF0000C8 with newRed 10 become
		// 0xFF00000A.
		myColorBits = (myColorBits & ~((MASK))) | newRed;
	}
	
	//---------------------------------------------------------------------------------------------
	
	public int getGreen () {
		// Shifts green down 8 bits, then masks off blue and alpha.
		return MASK & (myColorBits >>> GREEN_SHIFT);
	}
	
	//---------------------------------------------------------------------------------------------
	
	public void setGreen (int newGreen) {

		// Clear the green bits (9th-16th), then set them to the new value.
		
		myColorBits = (myColorBits & ~(MASK << GREEN_SHIFT)) | (newGreen << GREEN_SHIFT);
	}
	
	//---------------------------------------------------------------------------------------------
	
	public int getBlue () {
		
		// As in getAlpha, >>> binds tighter than &, so the shift happens before the masking.
		return MASK & myColorBits >>> BLUE_SHIFT;
	}
	
	//---------------------------------------------------------------------------------------------
	
	public void setBlue (int newBlue) {
		
		// Clear the blue bits (17th-24th), then set them to the new value.
		
		myColorBits = (myColorBits & ~(MASK << BLUE_SHIFT)) | (newBlue << BLUE_SHIFT);
	}
	
	//---------------------------------------------------------------------------------------------
	
	public int getAlpha () {
		
		// The unsigned shift keeps the result non-negative even when alpha 255 has made the packed
		// int negative; the default ~0 gives 255. The shift also binds tighter than &, so the mask
		// applies to the shifted value.
		return MASK & myColorBits >>> ALPHA_SHIFT;
	}
	
	//---------------------------------------------------------------------------------------------
	
	public void setAlpha (int newAlpha) {
		
		// Clear everything except the first 24 bits.
		
		myColorBits = (myColorBits & ((1 << ALPHA_SHIFT) - 1)) | (newAlpha << ALPHA_SHIFT);
	}
	
	//---------------------------------------------------------------------------------------------
	
	public void assign (Pixel pixel2) {
		
		myColorBits = pixel2.myColorBits;
	}
	
	//---------------------------------------------------------------------------------------------
	
	public void assign (int newRed, int newGreen, int newBlue) {
		
		// Opaque.
		
		myColorBits = newRed 
				| newGreen << GREEN_SHIFT
				| newBlue << BLUE_SHIFT
				| 0xFF << ALPHA_SHIFT;
	}
	
	//---------------------------------------------------------------------------------------------
	
	public void assign (int newRed, int newGreen, int newBlue, int newAlpha) {
		
		myColorBits = newRed 
				| newGreen << GREEN_SHIFT
				| newBlue << BLUE_SHIFT
				| newAlpha << ALPHA_SHIFT;
	}
	
	//---------------------------------------------------------------------------------------------
	
	// `weight1' scales `color1' and `weight2' scales `color2'; the sum of each channel is capped at 255.
	// The result is opaque.
	
	public void assignWeightedAverage (double weight1, Pixel color1, double weight2, Pixel color2) {
		
		// Each channel is computed as a double, capped at 255, then truncated by the cast: weights
		// 0.5 and 0.5 on reds 101 and 0 give 50.5, stored as 50, while weights 1 and 1 on reds 200
		// and 100 give 300, capped to 255.
		assign( (int)Math.min(weight1*color1.getRed() + weight2*color2.getRed(), 255),
				(int)Math.min(weight1*color1.getGreen() + weight2*color2.getGreen(), 255),
				(int)Math.min(weight1*color1.getBlue() + weight2*color2.getBlue(), 255) );
	}
	
	//---------------------------------------------------------------------------------------------
	
	// Convenience function for debugging.
	
	@Override
	public String toString () {
		
		return new StringBuilder()
				.append("(").append(getRed()).append(", ").append(getGreen()).append(", ").append(getBlue()).append(")")
				.toString();
	}
	
	//---------------------------------------------------------------------------------------------
	
	@Override
	public Pixel clone () {
		// Copies through the copy constructor rather than Object.clone.
		return new Pixel(this);
	}
	
	//---------------------------------------------------------------------------------------------
	
	public double getDistance (Pixel pixel2) {
		
		int redDistance = getRed() - pixel2.getRed();
		int greenDistance = getGreen() - pixel2.getGreen();
		int blueDistance = getBlue() - pixel2.getBlue();
		// Euclidean distance over RGB only; black to white gives sqrt(3 × 255²), about 441.67.
		return Math.sqrt(redDistance*redDistance + greenDistance*greenDistance + blueDistance*blueDistance);
	}
	
	//---------------------------------------------------------------------------------------------
	
	@Override
	public boolean equals (Object object) {
		
		if (this == object) {
			return true;
		} else if (object instanceof Pixel) {
			
			Pixel other = (Pixel) object;
			// Compares all 32 bits, alpha included.
			if (myColorBits == other.myColorBits) {
				return true;
			} else {
				return false;
			}
		}
		// It wasn't even a Pixel.
		else {
			return false;
		}
	}
	
	//---------------------------------------------------------------------------------------------
	
	@Override
	public int hashCode () {
		
		// Equal pixels share the packed int, so returning it keeps hashCode consistent with
		// equals.
		return myColorBits;
	}
	
	//---------------------------------------------------------------------------------------------
	
	public static Pixel getBlack () {
		
		// Both factories go through the three-channel constructor, so the result is opaque.
		return new Pixel(0, 0, 0);
	}
	
	//---------------------------------------------------------------------------------------------
	
	public static Pixel getWhite () {
		
		return new Pixel(255, 255, 255);
	}
}

/*
 * Implements BasicRectArray.Factory for Pixel: getNew gives opaque white, getCopy and assign copy
 * the packed color, and clone returns a fresh factory because this class holds no instance state.
 */
package collections.bitmap;

import collections.rectArray.BasicRectArray;

public class PixelFactory implements BasicRectArray.Factory<Pixel> {

	private static final long serialVersionUID = 1L;
	
	@Override
	public void assign (Pixel toSet, Pixel toCopy) {
		toSet.assign(toCopy);
	}
	
	@Override
	public Pixel getCopy (Pixel toCopy) {
		return new Pixel(toCopy);
	}
	
	@Override
	public Pixel getNew () {
		return new Pixel();
	}

	@Override
	public BasicRectArray.Factory<Pixel> clone () {
		return new PixelFactory();
	}

}

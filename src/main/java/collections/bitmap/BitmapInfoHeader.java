/*
 * Holds the 40-byte info header that follows the file header, and reads or writes its eleven
 * fields in on-disk order through WindowsTypes. Bitmap.load reads it for the image size and
 * rejects a negative width or height. Bitmap.save fills only size, width, height, planes, bit
 * count and image size, so the other fields are written as 0.
 */
package collections.bitmap;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * BMP 40-byte header
 */
public class BitmapInfoHeader {

	public long biSize;
	/**
	 * Read as a signed 32-bit LONG, so a stored value can come back negative.
	 */
	public int biWidth; // pixels (32 bit upper bound)
	public int biHeight; // pixels (32 bit upper bound)
	public int biPlanes;
	public int biBitCount;
	/**
	 * DWORD fields are longs so that unsigned 32-bit values stay non-negative.
	 */
	public long biCompression;
	public long biSizeImage;
	public int biXPelsPerMeter;
	public int biYPelsPerMeter;
	public long biClrUsed;
	public long biClrImportant;
	
	/**
	 * Nine 4-byte fields and two 2-byte WORDs: 9 × 4 + 2 × 2 = 40; save also stores this value in
	 * biSize.
	 */
	public final static int SIZE = 40;
	
	//---------------------------------------------------------------------------------------------
	
	public void readFrom (FileInputStream in) throws IOException {
		
		biSize = WindowsTypes.readDWORD(in);
		biWidth = WindowsTypes.readLONG(in);
		biHeight = WindowsTypes.readLONG(in);
		biPlanes = WindowsTypes.readWORD(in);
		biBitCount = WindowsTypes.readWORD(in);
		biCompression = WindowsTypes.readDWORD(in);
		biSizeImage = WindowsTypes.readDWORD(in);
		biXPelsPerMeter = WindowsTypes.readLONG(in);
		biYPelsPerMeter = WindowsTypes.readLONG(in);
		biClrUsed = WindowsTypes.readDWORD(in);
		biClrImportant = WindowsTypes.readDWORD(in);
	}
	
	//---------------------------------------------------------------------------------------------
	
	public void writeTo (FileOutputStream out) throws IOException {
		
		WindowsTypes.writeDWORD(out, biSize);
		WindowsTypes.writeLONG(out, biWidth);
		WindowsTypes.writeLONG(out, biHeight);
		WindowsTypes.writeWORD(out, biPlanes);
		WindowsTypes.writeWORD(out, biBitCount);
		WindowsTypes.writeDWORD(out, biCompression);
		WindowsTypes.writeDWORD(out, biSizeImage);
		WindowsTypes.writeLONG(out, biXPelsPerMeter);
		WindowsTypes.writeLONG(out, biYPelsPerMeter);
		WindowsTypes.writeDWORD(out, biClrUsed);
		WindowsTypes.writeDWORD(out, biClrImportant);
	}
	
	//---------------------------------------------------------------------------------------------
	
	@Override
	public String toString () {
		
		return "biSize = " + biSize
				+ "\nbiWidth = " + biWidth
				+ "\nbiHeight = " + biHeight
				+ "\nbiPlanes = " + biPlanes
				+ "\nbiBitCount = " + biBitCount
				+ "\nbiCompression = " + biCompression
				+ "\nbiSizeImage = " + biSizeImage 
				+ "\nbiXPelsPerMeter = " + biXPelsPerMeter
				+ "\nbiYPelsPerMeter = " + biYPelsPerMeter
				+ "\nbiClrUsed = " + biClrUsed 
				+ "\nbiClrImportant = " + biClrImportant + "\n";
	}
}

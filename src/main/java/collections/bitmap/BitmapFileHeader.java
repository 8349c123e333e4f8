/*
 * Holds the 14-byte header that starts a bitmap file and moves it to or from a stream field by
 * field through WindowsTypes in little-endian order. readFrom and writeTo must keep the same field
 * sequence, because that sequence is the on-disk layout.
 */
package collections.bitmap;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapFileHeader {

	public int bfType;
	/**
	 * Kept as a long so that an unsigned 32-bit DWORD fits without turning negative.
	 */
	public long bfSize;
	public int bfReserved1;
	public int bfReserved2;
	public long bfOffsetBits;
	
	/**
	 * The fields come as a WORD, a DWORD, two WORDs and a DWORD: 2 + 4 + 2 + 2 + 4 = 14 bytes.
	 */
	public final static int SIZE = 14;
	
	//---------------------------------------------------------------------------------------------
	
	public void readFrom (FileInputStream in) throws IOException {
		
		bfType = WindowsTypes.readWORD(in);
		bfSize = WindowsTypes.readDWORD(in);
		bfReserved1 = WindowsTypes.readWORD(in);
		bfReserved2 = WindowsTypes.readWORD(in);
		bfOffsetBits = WindowsTypes.readDWORD(in);
	}
	
	//---------------------------------------------------------------------------------------------
	
	public void writeTo (FileOutputStream out) throws IOException {
		
		WindowsTypes.writeWORD(out, bfType);
		WindowsTypes.writeDWORD(out, bfSize);
		WindowsTypes.writeWORD(out, bfReserved1);
		WindowsTypes.writeWORD(out, bfReserved2);
		WindowsTypes.writeDWORD(out, bfOffsetBits);
	}
	
	//---------------------------------------------------------------------------------------------
	
	@Override
	public String toString () {
		
		return "bfType = 0x" + Integer.toHexString(bfType)
			+ "\nbfSize = " + bfSize
			+ "\nbfReserved1 = " + bfReserved1
			+ "\nbfReserved2 = " + bfReserved2
			+ "\nbfOffsetBits = " + bfOffsetBits + "\n";
	}
}

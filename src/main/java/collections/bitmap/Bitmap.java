package collections.bitmap;

import collections.rectArray.BasicMemoryRectArray;
import collections.rectArray.BasicRectArray;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Loads and saves images as 24-bit bitmap files.
 */
public class Bitmap {

	/**
	 * Reads a 24-bit bitmap with rows directly after the two headers; returns false on negative
	 * sizes, a file too short for the rows, or a short row read.
	 */
	public static boolean load (BasicMemoryRectArray<Pixel> bitmap, File file) throws FileNotFoundException, IOException {
		
		FileInputStream in = new FileInputStream(file);
		try {
		
			// Read file header.
		
			BitmapFileHeader fileHeader = new BitmapFileHeader();
			fileHeader.readFrom(in);
		
			// Read info header.
		
			BitmapInfoHeader infoHeader = new BitmapInfoHeader();
			infoHeader.readFrom(in);
		
			// Read each row, which is padded so its number of bytes is divisible by 4.
		
			long fullRowLength = 4L * ((infoHeader.biWidth*24L + 31) / 32);
			// The long arithmetic keeps a huge width from overflowing before this check; the length
			// check stops headers asking for more rows than the file holds.
			if (infoHeader.biWidth < 0 || infoHeader.biHeight < 0 || fullRowLength > Integer.MAX_VALUE
					|| fullRowLength * infoHeader.biHeight > file.length()) {
				return false;
			}
		
			// Resized only after validation, so the early false return leaves the target unchanged; a
			// failed row read later leaves it resized and partly filled.
			bitmap.resize(infoHeader.biWidth, infoHeader.biHeight);
			int rowLength = (int) fullRowLength;
			byte[] rowBytes = new byte[rowLength];
		
			// (A bitmap file's rows are organized from the bottom up, so we have to iterate from the bottom row 
			// to the top row, so that our image will be in its right side up position.)
		
			for (int row = bitmap.getNumRows()-1; row >= 0; row--) {
			
				// A read returning fewer bytes than a full row counts as failure.
				if (in.read(rowBytes) == rowLength) {
				
					int rowByteIndex = 0;
					for (int col = 0; col < bitmap.getNumCols(); col++) {
					
						// Bytes are stored blue, green, red, so they are reversed here; 0xFF & undoes
						// Java's signed byte extension.
						bitmap.getTableItem(row, col).assign(0xFF & rowBytes[rowByteIndex+2], 
								0xFF & rowBytes[rowByteIndex+1], 0xFF & rowBytes[rowByteIndex]);
						rowByteIndex += 3;
					}
				}
				else {
					return false;
				}
			}
		
			return true;
		} finally {
			in.close();
		}
	}
	
	//---------------------------------------------------------------------------------------------
	
	public static boolean save (BasicRectArray<Pixel> toSave, File file) throws FileNotFoundException, IOException {
		
		// Always writes uncompressed 24-bit rows, bottom-up, and returns true; I/O errors throw
		// instead.
		FileOutputStream out = new FileOutputStream(file);
		try {
		
			// Prepare meta data.
		
			int rowLength = 4 * ((toSave.getWidth()*24 + 31) / 32);
		
			// Write file header.
		
			BitmapFileHeader fileHeader = new BitmapFileHeader();
			fileHeader.bfType = 0x4d42; // The "BM" signature, stored little-endian.
			// Total file length: the 14 + 40 header bytes plus every padded row.
			fileHeader.bfSize = BitmapFileHeader.SIZE + BitmapInfoHeader.SIZE + toSave.getHeight()*rowLength;
			// Pixel data starts right after the 54 header bytes.
			fileHeader.bfOffsetBits = BitmapFileHeader.SIZE + BitmapInfoHeader.SIZE;
			fileHeader.writeTo(out);
		
			// Write info header.
		
			BitmapInfoHeader infoHeader = new BitmapInfoHeader();
			infoHeader.biSize = BitmapInfoHeader.SIZE;
			infoHeader.biWidth = toSave.getWidth();
			infoHeader.biHeight = toSave.getHeight();
			infoHeader.biPlanes = 1;
			infoHeader.biBitCount = 8*3;
			// Uses the padded row length, so the padding counts toward the image size.
			infoHeader.biSizeImage = toSave.getHeight()*rowLength;
			infoHeader.writeTo(out);
		
			// Write each row, padding the bytes in advance so it can be divided by 4.
		
			byte[] rowBytes = new byte[rowLength];
		
			// Bottom row first, to match load; the padding bytes at the end of rowBytes are never
			// written, so they stay zero.
			for (int y = toSave.getHeight()-1; y >= 0; y--) {
			
				int rowByteIndex = 0;
				for (int x = 0; x < toSave.getWidth(); x++) {
				
					// Blue, green, red order, the reverse of the Pixel channel order.
					rowBytes[rowByteIndex] = (byte) (0xFF & toSave.getGridItem(x, y).getBlue());
					rowBytes[rowByteIndex+1] = (byte) (0xFF & toSave.getGridItem(x, y).getGreen());
					rowBytes[rowByteIndex+2] = (byte) (0xFF & toSave.getGridItem(x, y).getRed());
					rowByteIndex += 3;
				}
			
				out.write(rowBytes);
			}
		
			return true;
		} finally {
			out.close();
		}
	}
}

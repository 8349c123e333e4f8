package collections.bitmap;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * A utility class meant to provide basic input and output functions that behave
 * like their corresponding Windows types. In particular, these are for all the types 
 * used in BMP headers.
 */
public class WindowsTypes {

	/**
	 * Turns end-of-stream into an IOException, so a truncated header throws instead of reading -1
	 * as a value.
	 */
	public static int readBYTE (FileInputStream in) throws IOException {
		
		// `in' is not buffered.
		
		int byteRead = in.read();
		if (byteRead == -1) {
			throw new IOException();
		}
		return byteRead;
	}
	
	// The write functions don't check if any bytes are dropped.
	
	public static void writeBYTE (FileOutputStream out, int theByte) throws IOException {
		out.write(theByte);
	}
	
	public static int readWORD (FileInputStream in) throws IOException {
		
		// Little-endian: the low byte comes first.
		int word = readBYTE(in);
		// Little-endian: bytes 0x42 then 0x4D give 0x4D42.
		word = word | (readBYTE(in) << 8);
		return word;
	}
	
	public static void writeWORD (FileOutputStream out, int word) throws IOException {
		
		out.write(word & 0xFF);
		// write(int) keeps only the low 8 bits, so this writes bits 8-15.
		out.write(word >>> 8);
	}
	
	public static long readDWORD (FileInputStream in) throws IOException {
		
		// Little-endian: the low word comes first, and the high word is OR-ed in above it.
		
		long dword = readWORD(in);
		dword = dword | ((long) readWORD(in) << 16);
		return dword;
	}
	
	public static void writeDWORD (FileOutputStream out, long dword) throws IOException {
		
		writeWORD(out, (int)(dword & 0xFFFF));
		// writeWORD writes only the low 16 bits of the shifted value, so this writes bits 16-31.
		writeWORD(out, (int)(dword >>> 16));
	}
	
	public static int readLONG (FileInputStream in) throws IOException {
		
		int theLong = readWORD(in);
		// The high word lands in bits 16-31 of an int, so the sign comes through: bytes FF FF FF
		// FF read as -1.
		theLong = theLong | (readWORD(in) << 16);
		return theLong;
	}
	
	public static void writeLONG (FileOutputStream out, int theLong) throws IOException {
		
		writeWORD(out, theLong & 0xFFFF);
		// >>> moves the sign bit into the high word unchanged, matching readLONG.
		writeWORD(out, theLong >>> 16);
	}
}

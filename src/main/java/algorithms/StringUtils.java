package algorithms;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Assorted, useful functions for manipulating and working with strings.
 */
public class StringUtils {
	
	/**
	 * Tests one char, so search helpers such as firstIndexIf can take any character rule.
	 */
	public static interface CharacterPredicate {
		
		public boolean test (char ch);
	}
	
	//---------------------------------------------------------------------------------------------
	
	public static final CharacterPredicate IS_WHITESPACE_PREDICATE = new CharacterPredicate () {
		
		@Override
		public boolean test (char ch) {
			
			return Character.isWhitespace(ch);
		}
	};
	
	public static final CharacterPredicate IS_NOT_WHITESPACE_PREDICATE = new CharacterPredicate () {
		
		@Override
		public boolean test (char ch) {
			return !Character.isWhitespace(ch);
		}
	};
	
	//---------------------------------------------------------------------------------------------
	
	// Assumes the source list already contains individual words that don't have any spaces in them.
	
	public static List<String> getWordWrappedLines (List<String> words, int maxLineLength) {
		
		// A word longer than maxLineLength is never split and gets a line to itself; an empty word
		// list yields one empty line.
		List<String> lines = new ArrayList<String>();
		String line = ""; // current line
		
		for (String word : words) {
			
			if (line.length() == 0) {
				line += word;
			} else {
				
				// With line "no government" (13 chars) and word "is", this is 13 + 2 + 1 = 16,
				// which fits a limit of 20.
				int newLineLength = line.length() + word.length() + 1; // +1 for space.
				
				// Create new line
				if (newLineLength > maxLineLength) {
					// The full line is stored only when the next word will not fit, so the last
					// line is added after the loop.
					lines.add(line);
					line = word;
				}
				
				// Add to old line.
				else {
					line += " " + word;
				}
			}
		}
		
		// Add the last line.
		lines.add(line);
		
		return lines;
	}
	
	//---------------------------------------------------------------------------------------------
	
	public static String getWordWrappedText (String text, int maxLineLength) {
		
        // Leading whitespace gives an empty first token; it disappears because a still-empty line
        // takes the next word with no space.
        String[] splitName = text.split("\\s+");
        List<String> lines = getWordWrappedLines(Arrays.asList(splitName), maxLineLength);

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < lines.size(); i++) {
        	
        	// Separate multiple lines with an escaped newline sequence (backslash followed by 'n').
            if (i > 0)
                sb.append("\\n");
            sb.append(lines.get(i));
        }
        
        return sb.toString();
	}
	
	//---------------------------------------------------------------------------------------------
	
	public static int firstIndexIf (String text, CharacterPredicate predicate, int fromIndex) {
		
		// A fromIndex at or past the end returns -1 at once; a negative one makes charAt throw.
		for (int i = fromIndex; i < text.length(); i++) {
			
			char textChar = text.charAt(i);
			if (predicate.test(textChar)) {
				return i;
			}
		}
		
		// -1 means no character from fromIndex onward passed the test.
		return -1;
	}

	//---------------------------------------------------------------------------------------------
	
	/**
	 * Returns a version of `string' that doesn't contain any of these characters, which are
	 * invalid in filenames on common systems:
	 * 
	 * \ (backslash)
	 * / (forward slash)
	 * : (colon)
	 * * (asterisk)
	 * ? (question mark)
	 * " (quotation mark)
	 * < (less than)
	 * > (greater than)
	 * | (straight pipe)
	 */
	public static String getFilenameFriendlyString (String string) {
		
		// Characters are removed, not replaced, so a string made only of these characters becomes
		// empty.
		Set<Character> illegalChars = new HashSet<>(Arrays.asList('\\', '/', ':', '*', '?', '"', '<', '>', '|'));
		StringBuilder sb = new StringBuilder();
		
		for (int i = 0; i < string.length(); i++) {
			
			char c = string.charAt(i);
			if (!illegalChars.contains(c)) {
				sb.append(c);
			}
		}
		
		return sb.toString();
	}
	
	//<<=================================================================================================================>>
    
    public static void main (String[] args) {
    	
    	String text = "If human beings are fundamentally good, no government is necessary; if they are "
    			+ "fundamentally bad, any government, being composed of human beings, would be bad also.";
    	// Splits on spaces only, unlike getWordWrappedText, which splits on any whitespace.
    	List<String> lines = StringUtils.getWordWrappedLines(Arrays.asList(text.split(" +")), 20);
    	for (String line : lines) {
    		System.out.println(line);
    	}
    	
    	int startIndex = 0;
    	// Each pass prints the whitespace run at startIndex and the word after it; endIndex always
    	// moves past startIndex or to the end, so the loop ends.
    	while (startIndex < text.length()) {
    		
    		int middleIndex = StringUtils.firstIndexIf(text, IS_NOT_WHITESPACE_PREDICATE, startIndex);
    		int endIndex;
    		
    		if (middleIndex == -1) {
    			// No word remains, so the trailing whitespace is printed with an empty word and
    			// the loop stops.
    			endIndex = middleIndex = text.length();
    		} else {
    			endIndex = StringUtils.firstIndexIf(text, IS_WHITESPACE_PREDICATE, middleIndex);
    			if (endIndex == -1) {
    				endIndex = text.length();
    			}
    		}
    		
    		System.out.println(String.format(">%s<>%s<", text.substring(startIndex, middleIndex),
    				text.substring(middleIndex, endIndex)));
    		startIndex = endIndex;
    	}
    	
    }
}

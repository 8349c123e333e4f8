package algorithms;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import functions.UnaryFunction;

/**
 * Assorted functions for working with Java maps.
 */
public class MapUtils {
	
	/**
	 * Puts the entries in a map that keeps their order.
	 */
	public static <K, V> Map<K, V> toOrderedMapFromEntries (List<Entry<K, V>> entries) {
		
		Map<K, V> orderedMap = new LinkedHashMap<K, V>();
		for (Entry<K, V> entry : entries) {
			orderedMap.put(entry.getKey(), entry.getValue());
		}
		return orderedMap;
	}
	
	/**
	 * Writes the map as {key=value, key=value}, in its iteration order, with each key and value
	 * turned into text by the given functions.
	 */
	public static <K, V> String toString (Map<K, V> map, UnaryFunction<? super K, String> keyToString,
			UnaryFunction<? super V, String> valueToString) {
		
		StringBuilder sb = new StringBuilder("{");
		Iterator<Entry<K, V>> entries = map.entrySet().iterator();
		while (entries.hasNext()) {
			Entry<K, V> entry = entries.next();
			sb.append(keyToString.get(entry.getKey())).append("=").append(valueToString.get(entry.getValue()));
			if (entries.hasNext()) {
				sb.append(", ");
			}
		}
		return sb.append("}").toString();
	}
}

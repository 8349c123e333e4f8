/*
 * List and map-of-sets helpers for building collections.
 */
package edu.berkeley.nlp.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CollectionUtils {

	@SafeVarargs
	public static <T> List<T> makeList(T... items) {
		// This is copied into an ArrayList, so the list can grow, unlike the fixed-size view from
		// Arrays.asList.
		return new ArrayList<T>(Arrays.asList(items));
	}

	// The set stored under key, or an empty one when there is none.
	public static <K, V> Set<V> getValueSet(Map<K, Set<V>> map, K key) {
		Set<V> set = map.get(key);
		// The empty set is not stored in the map and cannot be changed, so add values with
		// addToValueSet.
		return set == null ? Collections.<V>emptySet() : set;
	}

	public static <K, V> void addToValueSet(Map<K, Set<V>> map, K key, V value) {
		// The HashSet is made and stored the first time a key is used.
		map.computeIfAbsent(key, k -> new HashSet<V>()).add(value);
	}
}

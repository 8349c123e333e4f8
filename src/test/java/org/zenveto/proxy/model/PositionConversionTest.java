package org.zenveto.proxy.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

public class PositionConversionTest {

	/**
	 * A pixel position falls in the tile that holds it; equal coordinates are the same key.
	 */
	@Test
	public void tilesAndPixelsConvert() {
		assertEquals(new Position(96, 64), new Position(new TilePosition(3, 2)));
		Set<TilePosition> tiles = new HashSet<TilePosition>();
		tiles.add(new TilePosition(3, 2));
		assertTrue(tiles.contains(new TilePosition(new Position(96, 64))));
		assertTrue(tiles.contains(new TilePosition(new Position(127, 95))));
		assertEquals(new TilePosition(4, 3), new TilePosition(new Position(128, 96)));
		assertEquals(new Position(10, 20).hashCode(), new Position(10, 20).hashCode());
	}
}

package org.zenveto.proxy.model;

/**
 * The frame of reference of a drawing's coordinates: the map, the screen or the mouse.
 */
public enum CoordinateType {
  NONE, SCREEN, MAP, MOUSE
}

package org.zenveto.bridge.model;

/**
 * A wrapper of a native bridge object, known by the address that the bridge hands out.
 */
public interface ZenvetoPointable {
  long getCPtr();
}

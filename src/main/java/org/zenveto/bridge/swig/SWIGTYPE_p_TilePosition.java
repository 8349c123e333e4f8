/*
 * Keeps a native address as a long with no lifecycle handling. The protected no-argument
 * constructor gives a handle whose address is 0.
 */
package org.zenveto.bridge.swig;

import org.zenveto.bridge.model.ZenvetoPointable;

public class SWIGTYPE_p_TilePosition implements ZenvetoPointable {
  private long swigCPtr;
  
  @SuppressWarnings("unused")
  public SWIGTYPE_p_TilePosition(long cPtr, boolean bFutureUse) {
    swigCPtr = cPtr;
  }
  
  protected SWIGTYPE_p_TilePosition() {
    swigCPtr = 0;
  }
  
  /**
   * Null yields 0; any instance yields the address it was built with.
   */
  public static long getCPtr(SWIGTYPE_p_TilePosition obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  public long getCPtr() {
      return swigCPtr;
    }
}

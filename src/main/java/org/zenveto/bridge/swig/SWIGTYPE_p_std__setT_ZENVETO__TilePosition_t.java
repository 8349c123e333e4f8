/*
 * Carries a native address as a long with no lifecycle handling of its own. The protected
 * no-argument constructor creates a handle whose address remains 0.
 */
package org.zenveto.bridge.swig;

import org.zenveto.bridge.model.ZenvetoPointable;

public class SWIGTYPE_p_std__setT_ZENVETO__TilePosition_t implements ZenvetoPointable {
  private long swigCPtr;
  
  @SuppressWarnings("unused")
  public SWIGTYPE_p_std__setT_ZENVETO__TilePosition_t(long cPtr, boolean bFutureUse) {
    swigCPtr = cPtr;
  }
  
  @SuppressWarnings("unused")
  protected SWIGTYPE_p_std__setT_ZENVETO__TilePosition_t() {
    swigCPtr = 0;
  }
  
  /**
   * Returns 0 for a null wrapper, the same value the protected constructor stores; otherwise it
   * returns the address passed in at construction.
   */
  public static long getCPtr(SWIGTYPE_p_std__setT_ZENVETO__TilePosition_t obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  public long getCPtr() {
      return swigCPtr;
    }
}

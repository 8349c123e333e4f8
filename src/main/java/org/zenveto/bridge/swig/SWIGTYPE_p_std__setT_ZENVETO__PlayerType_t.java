/*
 * Stores one native address as a long and returns it unchanged. It has no ownership flag or
 * release step, and the protected constructor sets 0.
 */
package org.zenveto.bridge.swig;

import org.zenveto.bridge.model.ZenvetoPointable;

public class SWIGTYPE_p_std__setT_ZENVETO__PlayerType_t implements ZenvetoPointable {
  private long swigCPtr;
  
  @SuppressWarnings("unused")
  public SWIGTYPE_p_std__setT_ZENVETO__PlayerType_t(long cPtr, boolean bFutureUse) {
    swigCPtr = cPtr;
  }
  
  protected SWIGTYPE_p_std__setT_ZENVETO__PlayerType_t() {
    swigCPtr = 0;
  }
  
  /**
   * Null maps to 0, the same value a protected-constructor handle reports through the instance
   * getter.
   */
  public static long getCPtr(SWIGTYPE_p_std__setT_ZENVETO__PlayerType_t obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  public long getCPtr() {
      return swigCPtr;
    }
}

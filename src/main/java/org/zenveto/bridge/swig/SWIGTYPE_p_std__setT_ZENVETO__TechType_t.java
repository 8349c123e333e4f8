/*
 * Opaque handle storing a native address in a long, with no ownership flag or release step. The
 * protected constructor sets the address to 0.
 */
package org.zenveto.bridge.swig;

import org.zenveto.bridge.model.ZenvetoPointable;

public class SWIGTYPE_p_std__setT_ZENVETO__TechType_t implements ZenvetoPointable {
  private long swigCPtr;
  
  @SuppressWarnings("unused")
  public SWIGTYPE_p_std__setT_ZENVETO__TechType_t(long cPtr, boolean bFutureUse) {
    swigCPtr = cPtr;
  }
  
  protected SWIGTYPE_p_std__setT_ZENVETO__TechType_t() {
    swigCPtr = 0;
  }
  
  /**
   * Gives 0 for null so native code sees a zero address; instances return their stored address.
   */
  public static long getCPtr(SWIGTYPE_p_std__setT_ZENVETO__TechType_t obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  public long getCPtr() {
      return swigCPtr;
    }
}

/*
 * Keeps one native address as a long and returns it on request. Nothing releases it here, and the
 * protected no-argument constructor yields a handle whose address is 0.
 */
package org.zenveto.bridge.swig;

import org.zenveto.bridge.model.ZenvetoPointable;

public class SWIGTYPE_p_std__setT_ZENVETO__TechType_const_p_t implements ZenvetoPointable {
  private long swigCPtr;
  
  @SuppressWarnings("unused")
  public SWIGTYPE_p_std__setT_ZENVETO__TechType_const_p_t(long cPtr, boolean bFutureUse) {
    swigCPtr = cPtr;
  }
  
  protected SWIGTYPE_p_std__setT_ZENVETO__TechType_const_p_t() {
    swigCPtr = 0;
  }
  
  /**
   * Null becomes 0, matching the protected constructor's value; otherwise the address given to the
   * public constructor is returned unchanged.
   */
  public static long getCPtr(SWIGTYPE_p_std__setT_ZENVETO__TechType_const_p_t obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  public long getCPtr() {
      return swigCPtr;
    }
}

/*
 * Wraps one native address as a long and hands it back unchanged. Memory is never released here,
 * and the protected constructor stores 0.
 */
package org.zenveto.bridge.swig;

import org.zenveto.bridge.model.ZenvetoPointable;

public class SWIGTYPE_p_std__setT_ZENVETO__Error_t implements ZenvetoPointable {
  private long swigCPtr;
  
  @SuppressWarnings("unused")
  public SWIGTYPE_p_std__setT_ZENVETO__Error_t(long cPtr, boolean bFutureUse) {
    swigCPtr = cPtr;
  }
  
  protected SWIGTYPE_p_std__setT_ZENVETO__Error_t() {
    swigCPtr = 0;
  }
  
  /**
   * Null yields 0; any instance yields the address given to its public constructor.
   */
  public static long getCPtr(SWIGTYPE_p_std__setT_ZENVETO__Error_t obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  public long getCPtr() {
      return swigCPtr;
    }
}

/*
 * Wraps a single native address as a long, with no delete path. The protected constructor leaves
 * the address at 0.
 */
package org.zenveto.bridge.swig;

import org.zenveto.bridge.model.ZenvetoPointable;

public class SWIGTYPE_p_std__setT_ZENVETO__Race_t implements ZenvetoPointable {
  private long swigCPtr;
  
  @SuppressWarnings("unused")
  public SWIGTYPE_p_std__setT_ZENVETO__Race_t(long cPtr, boolean bFutureUse) {
    swigCPtr = cPtr;
  }
  
  protected SWIGTYPE_p_std__setT_ZENVETO__Race_t() {
    swigCPtr = 0;
  }
  
  /**
   * Returns 0 when obj is null, equal to a protected-constructor handle, so a zero address reaches
   * native code.
   */
  public static long getCPtr(SWIGTYPE_p_std__setT_ZENVETO__Race_t obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  public long getCPtr() {
      return swigCPtr;
    }
}

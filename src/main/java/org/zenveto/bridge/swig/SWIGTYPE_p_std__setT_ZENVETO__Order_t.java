/*
 * Opaque holder of a native address kept as a long. Nothing here frees memory, and the protected
 * constructor yields address 0.
 */
package org.zenveto.bridge.swig;

import org.zenveto.bridge.model.ZenvetoPointable;

public class SWIGTYPE_p_std__setT_ZENVETO__Order_t implements ZenvetoPointable {
  private long swigCPtr;
  
  @SuppressWarnings("unused")
  public SWIGTYPE_p_std__setT_ZENVETO__Order_t(long cPtr, boolean bFutureUse) {
    swigCPtr = cPtr;
  }
  
  protected SWIGTYPE_p_std__setT_ZENVETO__Order_t() {
    swigCPtr = 0;
  }
  
  /**
   * Returns 0 for null, matching what the protected constructor stores; otherwise it returns the
   * stored address.
   */
  public static long getCPtr(SWIGTYPE_p_std__setT_ZENVETO__Order_t obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  public long getCPtr() {
      return swigCPtr;
    }
}

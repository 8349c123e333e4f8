/*
 * Opaque handle holding the address of a native set of units for bridge calls. It has no ownership
 * and no delete.
 */
package org.zenveto.bridge.swig;

import org.zenveto.bridge.model.ZenvetoPointable;

public class SWIGTYPE_p_std__setT_ZENVETO__Unit_p_t implements ZenvetoPointable {
  private long swigCPtr;
  
  @SuppressWarnings("unused")
  public SWIGTYPE_p_std__setT_ZENVETO__Unit_p_t(long cPtr, boolean bFutureUse) {
    swigCPtr = cPtr;
  }
  
  protected SWIGTYPE_p_std__setT_ZENVETO__Unit_p_t() {
    swigCPtr = 0;
  }
  
  public static long getCPtr(SWIGTYPE_p_std__setT_ZENVETO__Unit_p_t obj) {
    // Null gives address 0.
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  public long getCPtr() {
      return swigCPtr;
    }
}

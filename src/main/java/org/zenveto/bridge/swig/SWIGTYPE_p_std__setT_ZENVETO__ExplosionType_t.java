/*
 * Keeps a native address in a long field, with no lifecycle handling. The protected no-argument
 * constructor gives a handle whose address is 0.
 */
package org.zenveto.bridge.swig;

import org.zenveto.bridge.model.ZenvetoPointable;

public class SWIGTYPE_p_std__setT_ZENVETO__ExplosionType_t implements ZenvetoPointable {
  private long swigCPtr;
  
  @SuppressWarnings("unused")
  public SWIGTYPE_p_std__setT_ZENVETO__ExplosionType_t(long cPtr, boolean bFutureUse) {
    swigCPtr = cPtr;
  }
  
  protected SWIGTYPE_p_std__setT_ZENVETO__ExplosionType_t() {
    swigCPtr = 0;
  }
  
  /**
   * Maps null to 0, equal to a protected-constructor handle, and otherwise returns the stored
   * address.
   */
  public static long getCPtr(SWIGTYPE_p_std__setT_ZENVETO__ExplosionType_t obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  public long getCPtr() {
      return swigCPtr;
    }
}

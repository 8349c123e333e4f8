/*
 * Stores a native address in a long and returns it on request. There is no delete path here, and
 * the protected constructor leaves the address at 0.
 */
package org.zenveto.bridge.swig;

import org.zenveto.bridge.model.ZenvetoPointable;

public class SWIGTYPE_p_std__mapT_ZENVETO__UnitType_const_p_int_t implements ZenvetoPointable {
  private long swigCPtr;
  
  @SuppressWarnings("unused")
  public SWIGTYPE_p_std__mapT_ZENVETO__UnitType_const_p_int_t(long cPtr, boolean bFutureUse) {
    swigCPtr = cPtr;
  }
  
  protected SWIGTYPE_p_std__mapT_ZENVETO__UnitType_const_p_int_t() {
    swigCPtr = 0;
  }
  
  /**
   * Gives 0 for a null argument, so native code receives a zero address instead of a Java
   * exception.
   */
  public static long getCPtr(SWIGTYPE_p_std__mapT_ZENVETO__UnitType_const_p_int_t obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  public long getCPtr() {
      return swigCPtr;
    }
}

/*
 * Holds one native address as a long with no memory management of its own. The protected
 * constructor gives a handle with address 0.
 */
package org.zenveto.bridge.swig;

import org.zenveto.bridge.model.ZenvetoPointable;

public class SWIGTYPE_p_int implements ZenvetoPointable {
  private long swigCPtr;
  
  @SuppressWarnings("unused")
  public SWIGTYPE_p_int(long cPtr, boolean bFutureUse) {
    swigCPtr = cPtr;
  }
  
  @SuppressWarnings("unused")
  protected SWIGTYPE_p_int() {
    swigCPtr = 0;
  }
  
  /**
   * Returns 0 when obj is null; otherwise it returns the address stored by the public constructor.
   */
  public static long getCPtr(SWIGTYPE_p_int obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  public long getCPtr() {
      return swigCPtr;
    }
}

/*
 * Holds a native address in a long and returns it unchanged. It has no delete path, and the
 * protected constructor sets 0.
 */
package org.zenveto.bridge.swig;

import org.zenveto.bridge.model.ZenvetoPointable;

public class SWIGTYPE_p_Region implements ZenvetoPointable {
  private long swigCPtr;
  
  @SuppressWarnings("unused")
  public SWIGTYPE_p_Region(long cPtr, boolean bFutureUse) {
    swigCPtr = cPtr;
  }
  
  protected SWIGTYPE_p_Region() {
    swigCPtr = 0;
  }
  
  /**
   * A null wrapper maps to address 0 for passing into native calls.
   */
  public static long getCPtr(SWIGTYPE_p_Region obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  public long getCPtr() {
      return swigCPtr;
    }
}

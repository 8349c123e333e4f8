/*
 * Keeps a native address as a long and hands it back unchanged. Nothing here releases memory, and
 * the protected constructor sets the address to 0.
 */
package org.zenveto.bridge.swig;

import org.zenveto.bridge.model.ZenvetoPointable;

public class SWIGTYPE_p_std__listT_ZENVETO__Unit_p_t implements ZenvetoPointable {
  private long swigCPtr;
  
  @SuppressWarnings("unused")
  public SWIGTYPE_p_std__listT_ZENVETO__Unit_p_t(long cPtr, boolean bFutureUse) {
    swigCPtr = cPtr;
  }
  
  protected SWIGTYPE_p_std__listT_ZENVETO__Unit_p_t() {
    swigCPtr = 0;
  }
  
  /**
   * Null maps to 0; an instance returns exactly the address passed to its public constructor.
   */
  public static long getCPtr(SWIGTYPE_p_std__listT_ZENVETO__Unit_p_t obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  public long getCPtr() {
      return swigCPtr;
    }
}

/*
 * Opaque handle keeping one native address as a long. Nothing releases memory, and the protected
 * no-argument constructor yields address 0.
 */
package org.zenveto.bridge.swig;

import org.zenveto.bridge.model.ZenvetoPointable;

public class SWIGTYPE_p_Polygon implements ZenvetoPointable {
  private long swigCPtr;
  
  @SuppressWarnings("unused")
  public SWIGTYPE_p_Polygon(long cPtr, boolean bFutureUse) {
    swigCPtr = cPtr;
  }
  
  protected SWIGTYPE_p_Polygon() {
    swigCPtr = 0;
  }
  
  /**
   * Gives 0 when obj is null; otherwise it returns the address passed at construction.
   */
  public static long getCPtr(SWIGTYPE_p_Polygon obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  @Override
  public long getCPtr() {
      return swigCPtr;
    }
}

/*
 * Stores a native address in a long field and hands it back unchanged. The address is never freed
 * here, and the protected constructor leaves it 0.
 */
package org.zenveto.bridge.swig;

import org.zenveto.bridge.model.ZenvetoPointable;

public class SWIGTYPE_p_PlayerType implements ZenvetoPointable {
  private long swigCPtr;
  
  public SWIGTYPE_p_PlayerType(long cPtr, boolean bFutureUse) {
    swigCPtr = cPtr;
  }
  
  @SuppressWarnings("unused")
  protected SWIGTYPE_p_PlayerType() {
    swigCPtr = 0;
  }
  
  /**
   * Null maps to 0, matching the value held by a handle from the protected constructor.
   */
  public static long getCPtr(SWIGTYPE_p_PlayerType obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  @Override
  public long getCPtr() {
      return swigCPtr;
    }
}

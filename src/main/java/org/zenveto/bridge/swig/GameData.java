/*
 * Each lookup asks bridgeJNI for a native address by name. A zero address becomes null, and any
 * other address is wrapped with ownership false, so calling delete on the wrapper frees nothing
 * natively. The all-types methods wrap the returned set in the same non-owning way, with no zero
 * check.
 */
package org.zenveto.bridge.swig;

/**
 * The bridge's global functions on the game's types: a type looked up by its name (null when no
 * type has that name) and the sets of all types. The objects returned belong to the bridge.
 */
public class GameData {

  public static SWIG_UnitType getUnitType(String name) {
    long cPtr = bridgeJNI.GameData_getUnitType(name);
    // An unknown name, such as a misspelt unit type, gives null rather than an exception, so
    // callers must check the result.
    return (cPtr == 0) ? null : new SWIG_UnitType(cPtr, false);
  }

  public static SWIG_TechType getTechType(String name) {
    long cPtr = bridgeJNI.GameData_getTechType(name);
    return (cPtr == 0) ? null : new SWIG_TechType(cPtr, false);
  }

  public static SWIG_UpgradeType getUpgradeType(String name) {
    long cPtr = bridgeJNI.GameData_getUpgradeType(name);
    return (cPtr == 0) ? null : new SWIG_UpgradeType(cPtr, false);
  }

  public static SWIG_WeaponType getWeaponType(String name) {
    long cPtr = bridgeJNI.GameData_getWeaponType(name);
    return (cPtr == 0) ? null : new SWIG_WeaponType(cPtr, false);
  }

  public static SWIG_DamageType getDamageType(String name) {
    long cPtr = bridgeJNI.GameData_getDamageType(name);
    return (cPtr == 0) ? null : new SWIG_DamageType(cPtr, false);
  }

  public static SWIG_UnitSizeType getUnitSizeType(String name) {
    long cPtr = bridgeJNI.GameData_getUnitSizeType(name);
    return (cPtr == 0) ? null : new SWIG_UnitSizeType(cPtr, false);
  }

  public static SWIG_Race getRace(String name) {
    long cPtr = bridgeJNI.GameData_getRace(name);
    return (cPtr == 0) ? null : new SWIG_Race(cPtr, false);
  }

  public static SWIG_Order getOrder(String name) {
    long cPtr = bridgeJNI.GameData_getOrder(name);
    return (cPtr == 0) ? null : new SWIG_Order(cPtr, false);
  }

  public static SWIGTYPE_p_std__setT_ZENVETO__TechType_t allTechTypes() {
    // The set is wrapped directly, so a zero address gives a wrapper rather than null.
    return new SWIGTYPE_p_std__setT_ZENVETO__TechType_t(bridgeJNI.GameData_allTechTypes(), false);
  }

  public static SWIGTYPE_p_std__setT_ZENVETO__UpgradeType_t allUpgradeTypes() {
    return new SWIGTYPE_p_std__setT_ZENVETO__UpgradeType_t(bridgeJNI.GameData_allUpgradeTypes(), false);
  }

  public static SWIGTYPE_p_std__setT_ZENVETO__UnitType_t allUnitTypes() {
    return new SWIGTYPE_p_std__setT_ZENVETO__UnitType_t(bridgeJNI.GameData_allUnitTypes(), false);
  }
}

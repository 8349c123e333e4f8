/*
 * Names a kind of resource by a string key, optionally tied to a UnitType. Equality and hashing
 * use only the key, so two unit types with the same name compare equal.
 */
package edu.berkeley.nlp.starcraft.resources;

import org.zenveto.proxy.model.UnitType;

public final class ResourceType {
	private String type;
	private UnitType unitType;
	
	/**
	 * Returns the ResourceType corresponding to the given unittype
	 * @param type
	 */
	public static ResourceType unit(UnitType type){
		return new ResourceType(type.getName(), type); 
	}
	
	public ResourceType(String type, UnitType unitType){
		this.type = type;
		this.unitType = unitType;
	}
	
	public boolean equals(Object o){
		if (o instanceof ResourceType){
			// The UnitType is ignored when comparing.
			return type.equals(((ResourceType) o).type);
		} else {
			return false;
		}
	}

	public int hashCode(){
		return type.hashCode();
	}

	public String toString(){
		return type.toString();
	}
	
	/**
	 * The three basic resources have no unit type, so isUnit returns false for them.
	 */
	public final static ResourceType MINERAL = new ResourceType("m", null);
	public final static ResourceType GAS = new ResourceType("g", null);
	public final static ResourceType SUPPLY = new ResourceType("s", null);
	
	public boolean isUnit(){
		if(getUnitType() != null) return true;
		else return false;
	}

	public UnitType getUnitType() {
		return unitType;
	}
	
}

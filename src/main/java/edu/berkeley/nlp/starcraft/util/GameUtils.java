package edu.berkeley.nlp.starcraft.util;

import org.zenveto.proxy.model.TechType;
import org.zenveto.proxy.model.UnitType;
import org.zenveto.proxy.model.UpgradeType;

/**
 * Facts about the game that the game itself does not hand out.
 */
public class GameUtils
{
	/**
	 * Characters of the game's small text font that are narrower or wider than the usual
	 * gNormalCharacterWidth pixels.
	 */
	protected static final String gNarrowCharacters = " !'(),.:;I[]ijl|";
	protected static final String gWideCharacters = "MWmw@%";
	protected static final int gNarrowCharacterWidth = 3;
	protected static final int gNormalCharacterWidth = 6;
	protected static final int gWideCharacterWidth = 8;
	
	/**
	 * The width in pixels of the text in the game's small font.
	 */
	public static int getTextWidth(String text)
	{
		int width = 0;
		for (char character : text.toCharArray())
		{
			if (gNarrowCharacters.indexOf(character) != -1)
				width += gNarrowCharacterWidth;
			else if (gWideCharacters.indexOf(character) != -1)
				width += gWideCharacterWidth;
			else
				width += gNormalCharacterWidth;
		}
		return width;
	}
	
	public static UnitType getUnitTypeFromId(int unitTypeId)
	{
		return UnitType.get(unitTypeId);
	}
	
	/**
	 * The Java expression of the type's constant: "Zerg Drone" gives "UnitType.ZERG_DRONE".
	 */
	public static String getJavaIdentifier(UnitType unitType)
	{
		return "UnitType." + getConstantName(unitType.getName());
	}
	
	public static String getJavaIdentifier(TechType techType)
	{
		return "TechType." + getConstantName(techType.getName());
	}
	
	public static String getJavaIdentifier(UpgradeType upgradeType)
	{
		return "UpgradeType." + getConstantName(upgradeType.getName());
	}
	
	/**
	 * Upper case, with each run of other characters than letters and digits made one '_'.
	 */
	protected static String getConstantName(String name)
	{
		return name.toUpperCase().replaceAll("[^A-Z0-9]+", "_");
	}
}

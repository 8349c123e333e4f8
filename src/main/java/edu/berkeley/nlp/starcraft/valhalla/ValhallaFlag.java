package edu.berkeley.nlp.starcraft.valhalla;

import org.zenveto.proxy.model.Game;
import org.zenveto.proxy.model.Unit;

/**
 * The flag a Valhalla map places to mark where our forces gather: any unit of one of the game's
 * flag types (their names end in "Flag").
 */
public class ValhallaFlag {

	/**
	 * The flag unit with the lowest id, or null when the map has none.
	 */
	public static Unit findFlag() {
		Unit flag = null;
		for (Unit u : Game.getInstance().getAllUnits()) {
			if (u.getType().getName().endsWith("Flag") && (flag == null || u.getID() < flag.getID())) {
				flag = u;
			}
		}
		return flag;
	}
}

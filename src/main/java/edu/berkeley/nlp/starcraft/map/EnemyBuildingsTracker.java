/*
 * Keeps a record of enemy buildings, sorting each into one of four buckets: visible and landed,
 * visible and lifted, hidden and landed, hidden and lifted. Hidden entries keep a time-stamped
 * phantom copy of the building as it was last seen. The game callbacks (onStart, onUnitShow,
 * onUnitHide, onUnitMorph, onUnitRenegade) move units between the buckets. onFrame catches changes
 * those callbacks do not report here, such as lift-offs, landings and phantoms that now report
 * themselves visible. A build-tile grid gets +1 over a landed footprint when one is added and -1
 * when it is removed, and registered listeners hear when a landed footprint appears, moves or is
 * about to go.
 */
package edu.berkeley.nlp.starcraft.map;

import edu.berkeley.nlp.starcraft.drawing.DrawUtils;
import edu.berkeley.nlp.starcraft.drawing.DrawingContext;
import edu.berkeley.nlp.starcraft.drawing.PenDrawingContext;
import edu.berkeley.nlp.starcraft.drawing.StipplePen;
import edu.berkeley.nlp.starcraft.grid.IntBuildTileGrid;
import edu.berkeley.nlp.starcraft.model.Model;
import edu.berkeley.nlp.starcraft.overmind.Underling;
import edu.berkeley.nlp.starcraft.unit.PhantomUnit;
import edu.berkeley.nlp.starcraft.unit.TimeStampedCopiedPhantomUnit;
import edu.berkeley.nlp.starcraft.unit.XUnitUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.zenveto.proxy.model.Color;
import org.zenveto.proxy.model.Game;
import org.zenveto.proxy.model.Player;
import org.zenveto.proxy.model.TilePosition;
import org.zenveto.proxy.model.Unit;
import org.zenveto.proxy.model.UnitType;

public class EnemyBuildingsTracker implements Underling {

	/**
	 * Offsets passed to DrawUtils when writing a tile's grid value inside that tile.
	 */
	protected static final int TEXT_OFFSET_X = 3;
	protected static final int TEXT_OFFSET_Y = 1;

	/**
	 * Enemy buildings seen on the ground now; each has put +1 on the grid over its footprint.
	 */
	protected Set<Unit> myVisibleLandedBuildings = new HashSet<Unit>();
	/**
	 * Keyed by the live unit; the value copies the building as last seen plus the frame it was
	 * hidden, and its footprint stays counted on the grid until the entry is destroyed or shown
	 * again.
	 */
	protected Map<Unit, TimeStampedCopiedPhantomUnit> myUnitsToHiddenLandedBuildings = new HashMap<Unit, TimeStampedCopiedPhantomUnit>();
	/**
	 * Visible buildings in the air; these never touch the grid.
	 */
	protected Set<Unit> myVisibleLiftedBuildings = new HashSet<Unit>();
	protected Map<Unit, TimeStampedCopiedPhantomUnit> myUnitsToHiddenLiftedBuildings = new HashMap<Unit, TimeStampedCopiedPhantomUnit>();

	/**
	 * Holds the lifted state last recorded for visible buildings whose type can fly; onFrame
	 * compares it with the live state to catch lift-off and landing.
	 */
	protected Map<Unit, Boolean> myVisibleFlyingBuildingsToIsLiftedFlags = new HashMap<Unit, Boolean>();
	/**
	 * Drone-morph buildings still morphing, each with a snapshot taken when tracked, so that if
	 * the unit turns back into a drone the footprint it was counted with can be taken off the
	 * grid.
	 */
	protected Map<Unit, PhantomUnit> myVisibleLandedBuildingsMorphingFromDronesToPhantomBuildings = new HashMap<Unit, PhantomUnit>();

	protected IntBuildTileGrid myBuildTileGrid = new IntBuildTileGrid();

	/**
	 * Notified in registration order at every footprint change.
	 */
	protected List<ActionListener> myActionListeners = new ArrayList<ActionListener>();


	public EnemyBuildingsTracker() {
	}


	/**
	 * Read-only view backed by the live set, so it reflects later changes.
	 */
	public Set<Unit> getVisibleLandedBuildings() {
		return Collections.unmodifiableSet(myVisibleLandedBuildings);
	}
	public Map<Unit, TimeStampedCopiedPhantomUnit> getUnitsToHiddenLandedBuildings() {
		return Collections.unmodifiableMap(myUnitsToHiddenLandedBuildings);
	}

	public Set<Unit> getVisibleLiftedBuildings() {
		return Collections.unmodifiableSet(myVisibleLiftedBuildings);
	}
	public Map<Unit, TimeStampedCopiedPhantomUnit> getUnitsToHiddenLiftedBuildings() {
		return Collections.unmodifiableMap(myUnitsToHiddenLiftedBuildings);
	}

	public int getBuildTileValue(int buildTileX, int buildTileY) {
		return myBuildTileGrid.getValue(buildTileX, buildTileY);
	}
	public int getBuildTileValue(TilePosition buildTilePosition) {
		return myBuildTileGrid.getValue(buildTilePosition);
	}

	/**
	 * Checks only the four buckets; the flying-state map, the morph map and the grid are not
	 * consulted.
	 */
	public boolean isEmpty() {
		if (myVisibleLandedBuildings.isEmpty() && myUnitsToHiddenLandedBuildings.isEmpty() && myVisibleLiftedBuildings.isEmpty() && myUnitsToHiddenLiftedBuildings.isEmpty()) {
			return true;
		}
		return false;
	}


	public void addActionListener(ActionListener actionListener) {
		myActionListeners.add(actionListener);
	}
	public void removeActionListener(ActionListener actionListener) {
		myActionListeners.remove(actionListener);
	}


	/**
	 * Types that cannot fly never switch between landed and lifted, so they need no entry.
	 */
	protected void trackIfIsVisibleFlyingBuilding(Unit building) {
		if (building.getType().isFlyingBuilding()) {
			myVisibleFlyingBuildingsToIsLiftedFlags.put(building, building.isLifted());
		}
	}

	/**
	 * Tracks buildings that are currently morphing from drones.
	 */
	protected void trackIfIsVisibleBuildingMorphingFromDrone(Unit building) {
		// The snapshot is taken now, while the building still has its building type, so
		// onUnitMorph can subtract exactly the footprint that was added.
		if (building.isMorphing() && XUnitUtils.isBuildingThatMorphsFromDrone(building.getType())) {
			myVisibleLandedBuildingsMorphingFromDronesToPhantomBuildings.put(building, new PhantomUnit(building));
		}
	}

	public void onStart() {
		// The grid is reset before the scan, because every building found adds +1 over its
		// footprint.
		myBuildTileGrid.initialize();
		for (Player player : Game.getInstance().getPlayers()) {
			if (Game.getInstance().self().isEnemy(player)) {
				for (Unit unit : player.getUnits()) {
					if (unit.isVisible() && unit.getType().isBuilding()) {
						initializeVisibleBuilding(unit);
					}
				}
			}
		}
	}
	protected void initializeVisibleBuilding(Unit visibleBuilding) {
		if (visibleBuilding.isLifted()) {
			initializeVisibleLiftedBuilding(visibleBuilding);
		} else {
			initializeVisibleLandedBuilding(visibleBuilding);
		}
	}
	/**
	 * The set and grid are updated before listeners run, so a listener already sees the new
	 * footprint counted.
	 */
	protected void initializeVisibleLandedBuilding(Unit visibleLandedBuilding) {
		myVisibleLandedBuildings.add(visibleLandedBuilding);
		myBuildTileGrid.setUnitOnBuildTileGrid(visibleLandedBuilding, 1);
		trackIfIsVisibleFlyingBuilding(visibleLandedBuilding);
		trackIfIsVisibleBuildingMorphingFromDrone(visibleLandedBuilding);
		for (ActionListener actionListener : myActionListeners) {
			actionListener.onPostVisibleLandedBuildingCreate(visibleLandedBuilding);
		}
	}
	/**
	 * A lifted building covers no tiles, so it gets no grid entry and no create event.
	 */
	protected void initializeVisibleLiftedBuilding(Unit visibleLiftedBuilding) {
		myVisibleLiftedBuildings.add(visibleLiftedBuilding);
		trackIfIsVisibleFlyingBuilding(visibleLiftedBuilding);
	}


	@Override
	public void onFrame(int frameNum) {
		onFrame();
	}
	/**
	 * Runs in four phases: drop hidden landed phantoms that report visible, drop hidden lifted
	 * ones, move flying buildings whose live lifted state differs from the recorded one, and
	 * forget finished drone morphs.
	 */
	public void onFrame() {
		// Keys are gathered first because removing from the map while iterating its entrySet would
		// throw ConcurrentModificationException.
		List<Unit> hiddenLandedBuildingsToDestroy = new ArrayList<Unit>();
		for (Map.Entry<Unit, TimeStampedCopiedPhantomUnit> unitToHiddenLandedBuilding : myUnitsToHiddenLandedBuildings.entrySet()) {
			if (unitToHiddenLandedBuilding.getValue().isVisible()) {
				hiddenLandedBuildingsToDestroy.add(unitToHiddenLandedBuilding.getKey());
			}
		}
		for (Unit hiddenLandedBuildingToDestroy : hiddenLandedBuildingsToDestroy) {
			destroyHiddenLandedBuilding(hiddenLandedBuildingToDestroy);
		}
		List<Unit> hiddenLiftedBuildingsToDestroy = new ArrayList<Unit>();
		for (Map.Entry<Unit, TimeStampedCopiedPhantomUnit> unitToHiddenLiftedBuilding : myUnitsToHiddenLiftedBuildings.entrySet()) {
			if (unitToHiddenLiftedBuilding.getValue().isVisible()) {
				hiddenLiftedBuildingsToDestroy.add(unitToHiddenLiftedBuilding.getKey());
			}
		}
		for (Unit hiddenLiftedBuildingToDestroy : hiddenLiftedBuildingsToDestroy) {
			destroyHiddenLiftedBuilding(hiddenLiftedBuildingToDestroy);
		}
		// landVisibleLiftedBuilding and liftVisibleLandedBuilding only put to keys that already
		// exist, which is not a structural change, so iterating this keySet while they run does
		// not throw.
		for (Unit visibleFlyingBuilding : myVisibleFlyingBuildingsToIsLiftedFlags.keySet()) {
			boolean isLifted = myVisibleFlyingBuildingsToIsLiftedFlags.get(visibleFlyingBuilding);
			if (isLifted) {
				if (!visibleFlyingBuilding.isLifted()) {
					landVisibleLiftedBuilding(visibleFlyingBuilding);
				}
			} else {
				if (visibleFlyingBuilding.isLifted()) {
					liftVisibleLandedBuilding(visibleFlyingBuilding);
				}
			}
		}
		// Once a tracked building stops morphing its entry is dropped, so a later drone morph of
		// the same unit no longer matches in onUnitMorph.
		List<Unit> visibleLandedBuildingsThatHaveMorphedFromDrones = new ArrayList<Unit>();
		for (Unit morphingBuilding : myVisibleLandedBuildingsMorphingFromDronesToPhantomBuildings.keySet()) {
			if (!morphingBuilding.isMorphing()) {
				visibleLandedBuildingsThatHaveMorphedFromDrones.add(morphingBuilding);
			}
		}
		for (Unit building : visibleLandedBuildingsThatHaveMorphedFromDrones) {
			myVisibleLandedBuildingsMorphingFromDronesToPhantomBuildings.remove(building);
		}
	}
	/**
	 * Listeners run while the entry is still in the map and still counted; the grid is then
	 * lowered using the phantom's footprint, the place where it was counted.
	 */
	protected void destroyHiddenLandedBuilding(Unit hiddenLandedBuildingToDestroy) {
		TimeStampedCopiedPhantomUnit phantomBuilding = myUnitsToHiddenLandedBuildings.get(hiddenLandedBuildingToDestroy);
		for (ActionListener actionListener : myActionListeners) {
			actionListener.onPreHiddenLandedBuildingDestroy(hiddenLandedBuildingToDestroy, phantomBuilding);
		}
		myUnitsToHiddenLandedBuildings.remove(hiddenLandedBuildingToDestroy);
		myBuildTileGrid.setUnitOnBuildTileGrid(phantomBuilding, -1);
	}
	/**
	 * Hidden lifted buildings were never on the grid, so removal needs no grid change or event.
	 */
	protected void destroyHiddenLiftedBuilding(Unit hiddenLiftedBuildingToDestroy) {
		myUnitsToHiddenLiftedBuildings.remove(hiddenLiftedBuildingToDestroy);
	}
	/**
	 * Mirror of liftVisibleLandedBuilding: the footprint is added before the create event goes
	 * out.
	 */
	protected void landVisibleLiftedBuilding(Unit visibleLiftedBuilding) {
		myVisibleLiftedBuildings.remove(visibleLiftedBuilding);
		myVisibleLandedBuildings.add(visibleLiftedBuilding);
		myBuildTileGrid.setUnitOnBuildTileGrid(visibleLiftedBuilding, 1);
		myVisibleFlyingBuildingsToIsLiftedFlags.put(visibleLiftedBuilding, false);

		for (ActionListener actionListener : myActionListeners) {
			actionListener.onPostVisibleLandedBuildingCreate(visibleLiftedBuilding);
		}
	}
	/**
	 * The destroy event goes out before removal, so listeners still see the footprint counted.
	 */
	protected void liftVisibleLandedBuilding(Unit visibleLandedBuilding) {
		for (ActionListener actionListener : myActionListeners) {
			actionListener.onPreVisibleLandedBuildingDestroy(visibleLandedBuilding);
		}
		myVisibleLandedBuildings.remove(visibleLandedBuilding);
		myBuildTileGrid.setUnitOnBuildTileGrid(visibleLandedBuilding, -1);
		myVisibleLiftedBuildings.add(visibleLandedBuilding);
		myVisibleFlyingBuildingsToIsLiftedFlags.put(visibleLandedBuilding, true);
	}


	/**
	 * Both hidden maps are checked before initializing, so a building coming back into view is not
	 * added to the grid a second time.
	 */
	public void onUnitShow(Unit unit) {
		if (Game.getInstance().self().isEnemy(unit.getPlayer()) && unit.getType().isBuilding()) {
			if (myUnitsToHiddenLandedBuildings.containsKey(unit)) {
				showHiddenLandedBuilding(unit);
			} else if (myUnitsToHiddenLiftedBuildings.containsKey(unit)) {
				showHiddenLiftedBuilding(unit);
			} else {
				initializeVisibleBuilding(unit);
			}
		}
	}
	/**
	 * If it is now in the air, the remembered landed footprint is removed and the unit joins the
	 * lifted set. If it is on the ground, the grid changes only when its tile differs: for
	 * example, hidden at (10,20) and seen at (12,20) gives -1 over the old footprint, +1 over the
	 * new one and a relocation event. At the same tile nothing changes, and no create event fires,
	 * since listeners never heard it was destroyed.
	 */
	protected void showHiddenLandedBuilding(Unit building) {
		if (building.isLifted()) {
			TimeStampedCopiedPhantomUnit hiddenLandedBuilding = myUnitsToHiddenLandedBuildings.get(building);

			for (ActionListener actionListener : myActionListeners) {
				actionListener.onPreHiddenLandedBuildingDestroy(building, hiddenLandedBuilding);
			}

			myUnitsToHiddenLandedBuildings.remove(building);
			myBuildTileGrid.setUnitOnBuildTileGrid(hiddenLandedBuilding, -1);
			myVisibleLiftedBuildings.add(building);
			myVisibleFlyingBuildingsToIsLiftedFlags.put(building, true);
		} else {
			// remove returns the stored phantom, used below for the old position.
			TimeStampedCopiedPhantomUnit hiddenLandedBuilding = myUnitsToHiddenLandedBuildings.remove(building);

			boolean changedPositionFlag = !building.getTilePosition().equals(hiddenLandedBuilding.getTilePosition());
			if (changedPositionFlag) {
				myBuildTileGrid.setUnitOnBuildTileGrid(hiddenLandedBuilding, -1);
				myBuildTileGrid.setUnitOnBuildTileGrid(building, 1);
			}
			myVisibleLandedBuildings.add(building);
			trackIfIsVisibleFlyingBuilding(building);
			trackIfIsVisibleBuildingMorphingFromDrone(building);

			if (changedPositionFlag) {
				for (ActionListener actionListener : myActionListeners) {
					actionListener.onPostVisibleLandedBuildingRelocation(building, hiddenLandedBuilding);
				}
			}
		}
	}
	/**
	 * The hidden lifted entry had no footprint, so landing now means a new grid entry and a create
	 * event.
	 */
	protected void showHiddenLiftedBuilding(Unit building) {
		myUnitsToHiddenLiftedBuildings.remove(building);
		if (!building.isLifted()) {
			myVisibleLandedBuildings.add(building);
			myBuildTileGrid.setUnitOnBuildTileGrid(building, 1);
			myVisibleFlyingBuildingsToIsLiftedFlags.put(building, false);
			for (ActionListener actionListener : myActionListeners) {
				actionListener.onPostVisibleLandedBuildingCreate(building);
			}
		} else {
			myVisibleLiftedBuildings.add(building);
			myVisibleFlyingBuildingsToIsLiftedFlags.put(building, true);
		}
	}


	public void onUnitHide(Unit unit) {
		// The enemy check, the landed or lifted choice and the stored snapshot all use the unit's
		// previous data.
		Unit unitData = unit.getPreviousUnitData();
		if (Game.getInstance().self().isEnemy(unitData.getPlayer()) && unitData.getType().isBuilding()) {
			if (unitData.isLifted()) {
				hideVisibleLiftedBuilding(unitData);
			} else {
				hideVisibleLandedBuilding(unitData);
			}
		}
	}
	/**
	 * The footprint stays on the grid; it now belongs to the hidden landed entry until that is
	 * destroyed or shown.
	 */
	protected void hideVisibleLandedBuilding(Unit landedBuilding) {
		myVisibleLandedBuildings.remove(landedBuilding);
		if (landedBuilding.getType().isFlyingBuilding()) {
			myVisibleFlyingBuildingsToIsLiftedFlags.remove(landedBuilding);
		}
		if (myVisibleLandedBuildingsMorphingFromDronesToPhantomBuildings.containsKey(landedBuilding)) {
			myVisibleLandedBuildingsMorphingFromDronesToPhantomBuildings.remove(landedBuilding);
		}
		myUnitsToHiddenLandedBuildings.put(landedBuilding, new TimeStampedCopiedPhantomUnit(landedBuilding, Model.getInstance().getCurrentFrameNum()));
	}
	protected void hideVisibleLiftedBuilding(Unit liftedBuilding) {
		myVisibleLiftedBuildings.remove(liftedBuilding);
		if (liftedBuilding.getType().isFlyingBuilding()) {
			myVisibleFlyingBuildingsToIsLiftedFlags.remove(liftedBuilding);
		}
		myUnitsToHiddenLiftedBuildings.put(liftedBuilding, new TimeStampedCopiedPhantomUnit(liftedBuilding, Model.getInstance().getCurrentFrameNum()));
	}


	/**
	 * The first check picks units that belonged to an enemy; the second confirms they still belong
	 * to an enemy after the morph.
	 */
	public void onUnitMorph(Unit unit) {
		if (Game.getInstance().self().isEnemy(unit.getPlayer())) {//morph of enemy unit
			if (unit.getPlayer().isEnemy(Game.getInstance().self())) {//morph to enemy unit
				// Refineries and drone-morph buildings become landed buildings at the moment they
				// morph.
				if (unit.getType().isRefinery()) {
					initializeVisibleLandedBuilding(unit);
				} else if (XUnitUtils.isBuildingThatMorphsFromDrone(unit.getType())) {
					initializeVisibleLandedBuilding(unit);
				} else if (unit.getType().equals(UnitType.ZERG_DRONE) && myVisibleLandedBuildingsMorphingFromDronesToPhantomBuildings.containsKey(unit)) {
					for (ActionListener actionListener : myActionListeners) {
						actionListener.onPreVisibleLandedBuildingDestroy(unit);
					}
					PhantomUnit phantomBuilding = myVisibleLandedBuildingsMorphingFromDronesToPhantomBuildings.remove(unit);
					myVisibleLandedBuildings.remove(unit);
					// The snapshot is used because the unit now has the drone's type; the
					// footprint subtracted is the one that was added.
					myBuildTileGrid.setUnitOnBuildTileGrid(phantomBuilding, -1);
				}
			}
		} else if (unit.getPlayer().isNeutral() && unit.getType().getID() == UnitType.RESOURCE_VESPENE_GEYSER.getID() && myVisibleLandedBuildings.contains(unit)) {//morph of gas resource that could have been potentially invisible
			for (ActionListener actionListener : myActionListeners) {
				actionListener.onPreVisibleLandedBuildingDestroy(unit);
			}
			myVisibleLandedBuildings.remove(unit);
			myBuildTileGrid.setUnitOnBuildTileGrid(unit, -1);
		}
	}


	public void onUnitRenegade(Unit unit) {
		// An infested command center moving to an enemy is added unless it is already tracked;
		// moving to this player removes it from whichever visible set holds it, and the grid only
		// if it was landed.
		if (unit.getType().equals(UnitType.ZERG_INFESTED_COMMAND_CENTER)) {
			if (unit.getPlayer().isEnemy(Game.getInstance().self())) {
				if (!myVisibleFlyingBuildingsToIsLiftedFlags.containsKey(unit)) {
					initializeVisibleBuilding(unit);
				}
			} else if (unit.getPlayer().equals(Game.getInstance().self())) {
				if (myVisibleFlyingBuildingsToIsLiftedFlags.containsKey(unit)) {
					if (!unit.isLifted()) {
						for (ActionListener actionListener : myActionListeners) {
							actionListener.onPreVisibleLandedBuildingDestroy(unit);
						}
						myVisibleLandedBuildings.remove(unit);
						myBuildTileGrid.setUnitOnBuildTileGrid(unit, -1);
					} else {
						myVisibleLiftedBuildings.remove(unit);
					}
					myVisibleFlyingBuildingsToIsLiftedFlags.remove(unit);
				}
			}
		} else if (unit.getType().isAddon()) {//enemy addon that could have been potentially invisible
			if (unit.getPlayer().isEnemy(Game.getInstance().self())) {
				initializeVisibleLandedBuilding(unit);
			} else {
				if (myVisibleLandedBuildings.contains(unit)) {
					for (ActionListener actionListener : myActionListeners) {
						actionListener.onPreVisibleLandedBuildingDestroy(unit);
					}
					myVisibleLandedBuildings.remove(unit);
					myBuildTileGrid.setUnitOnBuildTileGrid(unit, -1);
				}
			}
		}
	}


	/**
	 * Throws at the first unit whose visibility disagrees with its bucket, with the full dump of
	 * toString attached.
	 */
	public void assertInvariants() {
		for (Unit unit : myVisibleLandedBuildings) {
			if (!unit.isVisible()) {
				throw new RuntimeException(unit + " is not visible.\n" + toString());
			}
		}

		for (Unit unit : myUnitsToHiddenLandedBuildings.keySet()) {
			if (unit.isVisible()) {
				throw new RuntimeException(unit + " is visible.\n" + toString());
			}
		}

		for (Unit unit : myVisibleLiftedBuildings) {
			if (!unit.isVisible()) {
				throw new RuntimeException(unit + " is not visible.\n" + toString());
			}
		}

		for (Unit unit : myUnitsToHiddenLiftedBuildings.keySet()) {
			if (unit.isVisible()) {
				throw new RuntimeException(unit + " is visible.\n" + toString());
			}
		}
	}


	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();

		sb.append("Visible landed:\n");
		for (Unit unit : myVisibleLandedBuildings) {
			sb.append(unit);
			sb.append(" visible=");
			sb.append(unit.isVisible());
			sb.append('\n');
		}
		sb.append("Hidden landed:\n");
		for (Unit unit : myUnitsToHiddenLandedBuildings.keySet()) {
			sb.append(unit);
			sb.append(" visible=");
			sb.append(unit.isVisible());
			sb.append('\n');
		}

		sb.append("Visible lifted:\n");
		for (Unit unit : myVisibleLiftedBuildings) {
			sb.append(unit);
			sb.append(" visible=");
			sb.append(unit.isVisible());
			sb.append('\n');
		}
		sb.append("Hidden lifted:\n");
		for (Unit unit : myUnitsToHiddenLiftedBuildings.keySet()) {
			sb.append(unit);
			sb.append(" visible=");
			sb.append(unit.isVisible());
			sb.append('\n');
		}

		return sb.toString();
	}


	/**
	 * Writes every nonzero grid value, draws visible buildings in solid red, and draws hidden
	 * phantoms with a stippled pen; lifted buildings get no tile rectangle because they cover no
	 * tiles.
	 */
	public void draw(DrawingContext context) {
		for (int buildX=0; buildX<Game.getInstance().mapWidth(); buildX++) {
			for (int buildY=0; buildY<Game.getInstance().mapHeight(); buildY++) {
				if (getBuildTileValue(buildX, buildY) != 0) {
					DrawUtils.drawTextAtBuildTile(context, buildX, buildY, TEXT_OFFSET_X, TEXT_OFFSET_Y, getBuildTileValue(buildX, buildY) + "");
				}
			}
		}

		Color color = Color.RED;
		int buildTileRectInset = 1;
		for (Unit visibleLandedBuilding : myVisibleLandedBuildings) {
			DrawUtils.drawBuildTileRect(context, visibleLandedBuilding, buildTileRectInset, color, false);
			DrawUtils.drawUnitDimension(context, visibleLandedBuilding, 0, color, false);
		}
		for (Unit visibleLiftedBuilding : myVisibleLiftedBuildings) {
			DrawUtils.drawUnitDimension(context, visibleLiftedBuilding, 0, color, false);
		}

		StipplePen penForHiddenBuildings = new StipplePen();
		DrawingContext contextForHiddenBuildings = new PenDrawingContext(context, penForHiddenBuildings);
		for (Map.Entry<Unit, TimeStampedCopiedPhantomUnit> unitToHiddenLandedBuilding : myUnitsToHiddenLandedBuildings.entrySet()) {
			PhantomUnit hiddenLandedBuilding = unitToHiddenLandedBuilding.getValue();

			// The pattern index is reset before each shape, so every outline starts its stipple
			// from the same point instead of carrying on from the previous shape.
			penForHiddenBuildings.setStipplePatternIndex(0.0);
			hiddenLandedBuilding.drawBuildTileRect(contextForHiddenBuildings, buildTileRectInset, color, false);
			penForHiddenBuildings.setStipplePatternIndex(0.0);
			hiddenLandedBuilding.drawUnitDimension(contextForHiddenBuildings, 0, color, false);
		}
		for (Map.Entry<Unit, TimeStampedCopiedPhantomUnit> unitToHiddenLiftedBuilding : myUnitsToHiddenLiftedBuildings.entrySet()) {
			PhantomUnit hiddenLiftedBuilding = unitToHiddenLiftedBuilding.getValue();

			penForHiddenBuildings.setStipplePatternIndex(0.0);
			hiddenLiftedBuilding.drawUnitDimension(contextForHiddenBuildings, 0, color, false);
		}
	}


	/**
	 * Pre events fire before the footprint leaves the tracker and grid; post events fire after it
	 * has been added or moved.
	 */
	public interface ActionListener {
		public void onPostVisibleLandedBuildingCreate(Unit visibleLandedBuilding);
		public void onPostVisibleLandedBuildingRelocation(Unit building, TimeStampedCopiedPhantomUnit hiddenLandedBuilding);
		public void onPreVisibleLandedBuildingDestroy(Unit visibleLandedBuilding);
		public void onPreHiddenLandedBuildingDestroy(Unit hiddenLandedBuilding, TimeStampedCopiedPhantomUnit phantomBuilding);
	}

}

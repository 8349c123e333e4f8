/*
 * Tests building placement by asking the shared Model, on every frame, whether a Zerg spire fits
 * at one fixed tile. It draws the spire's footprint green when it fits and red when it does not.
 * At start the Model is reset, an enemy-buildings listener that prints each building event to the
 * game is registered, and the Model is started. Unit diff events, nuke detection, player-left and
 * sent text are passed on to the Model, while morph and renegade diffs throw. Text the user sends
 * is also parsed into a unit type and stored.
 */
package edu.berkeley.nlp.starcraft.bots;

import edu.berkeley.nlp.starcraft.drawing.GameDrawingContext;
import edu.berkeley.nlp.starcraft.map.EnemyBuildingsTracker;
import edu.berkeley.nlp.starcraft.map.SelfBuildingsTracker;
import edu.berkeley.nlp.starcraft.model.Model;
import edu.berkeley.nlp.starcraft.unit.PhantomUnit;
import edu.berkeley.nlp.starcraft.unit.TimeStampedCopiedPhantomUnit;

import org.zenveto.proxy.ProxyBot;
import org.zenveto.proxy.model.Color;
import org.zenveto.proxy.model.Flag;
import org.zenveto.proxy.model.Game;
import org.zenveto.proxy.model.Player;
import org.zenveto.proxy.model.Position;
import org.zenveto.proxy.model.TilePosition;
import org.zenveto.proxy.model.Unit;
import org.zenveto.proxy.model.UnitType;

public class CanBuildHereBot implements ProxyBot
{
	//////////////////////////////////
	// SelfBuildingsTrackerActionListener //
	//////////////////////////////////
	
	protected class SelfBuildingsTrackerActionListener
	implements SelfBuildingsTracker.ActionListener
	{
		////////////////////////////////////////////
		// SelfBuildingsTracker.ActionListener //
		////////////////////////////////////////////
		
		@Override public void onPostVisibleLandedBuildingCreate(final Unit visibleBuilding)
		{
			Game.getInstance().printf("Post visible create: " + visibleBuilding);
		}
		
		@Override public void onPreVisibleLandedBuildingDestroy(final Unit visibleBuilding)
		{
			Game.getInstance().printf("Pre visible destroy: " + visibleBuilding);	
		}
		
		@Override public void onPreHiddenLandedBuildingDestroy(final Unit hiddenBuilding)
		{
			// For a hidden building, this prints the unit's previous data instead of the unit
			// itself.
			Game.getInstance().printf("Pre hidden destroy: " + hiddenBuilding.getPreviousUnitData());	
		}
	}
	
	/////////////////////////////////////
	// EnemyBuildingsTrackerActionListener //
	/////////////////////////////////////
	
	protected class EnemyBuildingsTrackerActionListener
	implements EnemyBuildingsTracker.ActionListener
	{
		////////////////////////////////////////////
		// EnemyBuildingsTracker.ActionListener //
		////////////////////////////////////////////
		
		@Override public void onPostVisibleLandedBuildingCreate(final Unit visibleBuilding)
		{
			Game.getInstance().printf("Post visible create: " + visibleBuilding);
		}
		
		@Override public void onPostVisibleLandedBuildingRelocation(final Unit visibleBuilding, final TimeStampedCopiedPhantomUnit trackedHiddenBuilding)
		{
			Game.getInstance().printf("Post visible relocation: " + visibleBuilding + " " + trackedHiddenBuilding);	
		}
		
		@Override public void onPreHiddenLandedBuildingDestroy(final Unit hiddenBuilding, final TimeStampedCopiedPhantomUnit trackedHiddenBuilding)
		{
			Game.getInstance().printf("Pre hidden destroy: " + hiddenBuilding + " " + trackedHiddenBuilding);	
		}
		
		@Override public void onPreVisibleLandedBuildingDestroy(final Unit visibleBuilding)
		{
			Game.getInstance().printf("Pre visible destroy: " + visibleBuilding);	
		}
	}

	/**
	 * Holds null until the user sends text. Each later text replaces it with the result of
	 * UnitType.getUnitType.
	 */
	protected UnitType myBuildType;
	
	/////////////////
	// Constructor //
	/////////////////

	public CanBuildHereBot(final String propertiesString)
	{
		myBuildType = null;
	}
	
	//////////////
	// ProxyBot //
	//////////////

	@Override public void onStart()
	{
		Game.getInstance().enableFlag(Flag.USER_INPUT);
		Game.getInstance().setLocalSpeed(10);
		
		// The order is reset, then register the listener on the instance getInstance returns, then
		// Model.onStart. This way the listener is attached before the Model starts.
		Model.reset();
		
		Model.getInstance().getEnemyBuildingsTracker().addActionListener(new EnemyBuildingsTrackerActionListener());
		
		Model.getInstance().onStart();
	}

	@Override public void onEnd(final boolean isWinnerFlag)
	{
		Model.getInstance().onEnd(isWinnerFlag);
	}
	
	@Override
	public void diffOnUnitCreate(Unit unit)
	{
		Model.getInstance().diffOnUnitCreate(unit);
	}

	@Override
	public void diffOnUnitDestroy(Unit unit)
	{
		Model.getInstance().diffOnUnitDestroy(unit);
	}

	@Override
	public void diffOnUnitHide(Unit unit)
	{
		Model.getInstance().diffOnUnitHide(unit);
	}

	@Override
	public void diffOnUnitMorph(Unit unit)
	{
		// A morph diff is not forwarded to the Model. Any such event reaching this bot throws an
		// unchecked exception, and renegade diffs below do the same.
		throw new RuntimeException();
	}
	
	@Override
	public void diffOnUnitRenegade(Unit unit)
	{
		throw new RuntimeException();
	}

	@Override
	public void diffOnUnitShow(Unit unit)
	{
		Model.getInstance().diffOnUnitShow(unit);
	}
	
	
	@Override public void selfOnUnitCreate(final Unit unit)
	{
		
	}
	
	@Override public void selfOnUnitDestroy(final Unit unit)
	{
		
	}
	
	@Override public void onFrame()
	{
		// preOnFrame and postOnFrame bracket the placement query and the drawing, so the query
		// runs against the Model's state for this frame.
		Model.getInstance().preOnFrame();
		
		// The tile (30,30) is the same on every frame. A new PhantomUnit is built each frame only
		// to draw its footprint there.
		TilePosition spireLocation = new TilePosition(30,30);
		
		PhantomUnit spire = new PhantomUnit(spireLocation,UnitType.ZERG_SPIRE);
		
		// Green if a spire can be placed at the fixed test location, red otherwise
		Color color = Color.RED;
		
		// canBuildHere is called with null as its first argument. Its result alone picks the
		// colour: true gives green, and false leaves the red set above.
		if(Model.getInstance().canBuildHere(null, spireLocation, UnitType.ZERG_SPIRE))
		{
			color = Color.GREEN;
		}
		
		// The footprint is drawn every frame, whatever the placement result.
		spire.drawUnitDimension(GameDrawingContext.INSTANCE, 0, color, false);
		
		Model.getInstance().postOnFrame();
	}
	
	@Override public void onNukeDetect(final Position target)
	{
		Model.getInstance().onNukeDetect(target);
	}

	@Override public void onPlayerLeft(final Player player)
	{
		Model.getInstance().onPlayerLeft(player);
	}

	@Override public void onReceiveText(final Player player, final String text)
	{
		
	}
	
	@Override public void onSendText(final String text)
	{
		// The text goes to the Model first, then is parsed as a unit type. Every sent text
		// overwrites myBuildType, including text that does not name a type.
		Model.getInstance().onSendText(text);
		
		myBuildType = UnitType.getUnitType(text);
	}

	@Override public void onDroppedConnection()
	{
		
	}
	
	@Override
	public void onUnitCreate(Unit unit)
	{
		
	}

	@Override
	public void onUnitDestroy(Unit unit)
	{
		
	}

	@Override
	public void onUnitHide(Unit unit)
	{
		
	}

	@Override
	public void onUnitMorph(Unit unit)
	{
		
	}

	@Override
	public void onUnitRenegade(Unit unit)
	{
		
	}

	@Override
	public void onUnitShow(Unit unit)
	{
		
	}
}

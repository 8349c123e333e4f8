/*
 * Builds eleven independent connected-components map data objects, one unnumbered and ten
 * numbered, and calls onStart on each when the game starts. Every other callback, including
 * onFrame, is empty. After start-up the bot does nothing more, and whatever each object computes
 * comes only from its own onStart call.
 */
package edu.berkeley.nlp.starcraft.bots;

import edu.berkeley.nlp.starcraft.map.ConnectedComponentsMapData;

import org.zenveto.proxy.ProxyBot;
import org.zenveto.proxy.model.Flag;
import org.zenveto.proxy.model.Game;
import org.zenveto.proxy.model.Player;
import org.zenveto.proxy.model.Position;
import org.zenveto.proxy.model.Unit;

public class CCBot implements ProxyBot
{
	//////////////////////////
	// Instance Data Fields //
	//////////////////////////
	
	protected ConnectedComponentsMapData myConnectedComponentsMapData;
	
	/**
	 * The ten numbered instances are the same type as the unnumbered one. Each is constructed and
	 * started separately, and none shares state with another through this class.
	 */
	protected ConnectedComponentsMapData myConnectedComponentsMapData1;
	protected ConnectedComponentsMapData myConnectedComponentsMapData2;
	protected ConnectedComponentsMapData myConnectedComponentsMapData3;
	protected ConnectedComponentsMapData myConnectedComponentsMapData4;
	protected ConnectedComponentsMapData myConnectedComponentsMapData5;
	protected ConnectedComponentsMapData myConnectedComponentsMapData6;
	protected ConnectedComponentsMapData myConnectedComponentsMapData7;
	protected ConnectedComponentsMapData myConnectedComponentsMapData8;
	protected ConnectedComponentsMapData myConnectedComponentsMapData9;
	protected ConnectedComponentsMapData myConnectedComponentsMapData10;
	
	///////////////////
	// Constructors //
	///////////////////
	
	public CCBot(final String propertiesString)
	{
		// All eleven instances are created eagerly in the constructor, so they exist before
		// onStart runs. The propertiesString argument is not read.
		myConnectedComponentsMapData = new ConnectedComponentsMapData();
	
		myConnectedComponentsMapData1 = new ConnectedComponentsMapData();
		myConnectedComponentsMapData2 = new ConnectedComponentsMapData();
		myConnectedComponentsMapData3 = new ConnectedComponentsMapData();
		myConnectedComponentsMapData4 = new ConnectedComponentsMapData();
		myConnectedComponentsMapData5 = new ConnectedComponentsMapData();
		myConnectedComponentsMapData6 = new ConnectedComponentsMapData();
		myConnectedComponentsMapData7 = new ConnectedComponentsMapData();
		myConnectedComponentsMapData8 = new ConnectedComponentsMapData();
		myConnectedComponentsMapData9 = new ConnectedComponentsMapData();
		myConnectedComponentsMapData10 = new ConnectedComponentsMapData();
	}
	
	//////////////
	// ProxyBot //
	//////////////

	public void onStart()
	{
		// User input is the only flag enabled, and it is set before any map data starts.
		Game.getInstance().enableFlag(Flag.USER_INPUT);
		
		// All eleven onStart calls run one after another inside this single callback. Whatever
		// work one onStart performs is repeated eleven times before the callback returns.
		myConnectedComponentsMapData.onStart();
		
		myConnectedComponentsMapData1.onStart();
		myConnectedComponentsMapData2.onStart();
		myConnectedComponentsMapData3.onStart();
		myConnectedComponentsMapData4.onStart();
		myConnectedComponentsMapData5.onStart();
		myConnectedComponentsMapData6.onStart();
		myConnectedComponentsMapData7.onStart();
		myConnectedComponentsMapData8.onStart();
		myConnectedComponentsMapData9.onStart();
		myConnectedComponentsMapData10.onStart();
	}
	
	@Override
	public void onEnd(boolean isWinnerFlag)
	{
		
	}

	/**
	 * This method is empty, so none of the map data objects receives per-frame updates from this
	 * bot.
	 */
	@Override
	public void onFrame()
	{
		
	}
	
	@Override
	public void onNukeDetect(Position target)
	{
		
	}

	@Override
	public void onPlayerLeft(Player player)
	{
		
	}

	@Override
	public void onSendText(String text)
	{
		
	}

	@Override
	public void diffOnUnitCreate(Unit unit)
	{
		
	}

	@Override
	public void diffOnUnitDestroy(Unit unit)
	{
		
	}

	@Override
	public void diffOnUnitHide(Unit unit)
	{
		
	}

	@Override
	public void diffOnUnitMorph(Unit unit)
	{
		
	}

	@Override
	public void diffOnUnitRenegade(Unit unit)
	{
		
	}

	@Override
	public void diffOnUnitShow(Unit unit)
	{
		
	}

	@Override
	public void onDroppedConnection()
	{
		
	}

	@Override
	public void onReceiveText(Player player, String text)
	{
		
	}

	@Override
	public void selfOnUnitCreate(Unit unit)
	{
		
	}

	@Override
	public void selfOnUnitDestroy(Unit unit)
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

/*
 * Feeds unit show, hide, morph and renegade events to a mineral-field tracker and a vespene-geyser
 * tracker, and updates and draws both on every frame. A terrain analysis also runs on every frame
 * with the same frame counter. On the first frame where that analysis reports itself done, the bot
 * writes a header and base-tracker data built from the analysis to a file, one after the other. It
 * then never writes again.
 */
package edu.berkeley.nlp.starcraft.bots;

import edu.berkeley.nlp.starcraft.drawing.GameDrawingContext;
import edu.berkeley.nlp.starcraft.map.MineralFieldsTracker;
import edu.berkeley.nlp.starcraft.map.VespeneGeysersTracker;
import edu.berkeley.nlp.starcraft.model.BaseTracker;
import edu.berkeley.nlp.starcraft.model.TerrainAnalysis;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;

import org.zenveto.proxy.ProxyBot;
import org.zenveto.proxy.model.Flag;
import org.zenveto.proxy.model.Game;
import org.zenveto.proxy.model.Player;
import org.zenveto.proxy.model.Position;
import org.zenveto.proxy.model.Unit;

public class BaseTrackerInitializerBot implements ProxyBot
{
	//////////////////////////
	// Instance Data Fields //
	//////////////////////////
	
	protected MineralFieldsTracker myMineralFieldsTracker;
	protected VespeneGeysersTracker myVespeneGeysersTracker;
	
	/**
	 * Counts frames from 0 and is passed to both trackers and the terrain analysis. It is
	 * incremented only at the end of onFrame, so every call within one frame sees the same number.
	 */
	protected int myCurrentFrameNum;
	
	/**
	 * Becomes true after the first save attempt, whether or not the write succeeded, so a failed
	 * write is not retried.
	 */
	protected boolean mySavedFlag;
	
	protected TerrainAnalysis myTerrainAnalysis;
		
	///////////////////
	// Constructors //
	///////////////////
	
	public BaseTrackerInitializerBot(final String propertiesString)
	{
		myMineralFieldsTracker = new MineralFieldsTracker();
		myVespeneGeysersTracker = new VespeneGeysersTracker();
		myCurrentFrameNum = 0;
		mySavedFlag = false;
		myTerrainAnalysis = new TerrainAnalysis();
	}
	
	//////////////
	// ProxyBot //
	//////////////

	public void onStart()
	{
		// Both flags are enabled before the trackers start.
		Game.getInstance().enableFlag(Flag.USER_INPUT);
		Game.getInstance().enableFlag(Flag.COMPLETE_MAP_INFORMATION);
		
		myMineralFieldsTracker.onStart();
		myVespeneGeysersTracker.onStart();
	}
	
	@Override
	public void onEnd(boolean isWinnerFlag)
	{
		
	}

	@Override
	public void onFrame()
	{
		// The trackers are updated before they are drawn, so the overlay shows this frame's state.
		myMineralFieldsTracker.onFrame(myCurrentFrameNum);
		myVespeneGeysersTracker.onFrame(myCurrentFrameNum);
		
		myMineralFieldsTracker.draw(GameDrawingContext.INSTANCE);
		myVespeneGeysersTracker.draw(GameDrawingContext.INSTANCE);
		
		myTerrainAnalysis.onFrame(myCurrentFrameNum);
		
		// Save the base tracker data once, as soon as the terrain analysis is done
		if(!mySavedFlag && myTerrainAnalysis.isAnalyzed())
		{
			BaseTracker.FileData baseTrackerFileData = new BaseTracker.FileData();
			baseTrackerFileData.setFromTerrainAnalysis(myTerrainAnalysis);
			
			try
			{
				// The file name comes from FileHeader.getFilename() under a fixed relative
				// directory. If the path cannot be opened, FileNotFoundException is caught below
				// and only printed.
				FileOutputStream fileStream = new FileOutputStream("resources/Base Tracker File Data/" + BaseTracker.FileHeader.getFilename());
				
				ObjectOutputStream os = new ObjectOutputStream(fileStream);
				
				// The header is filled from the current game and written before the data. Anything
				// reading the file must read the two objects in this same order.
				BaseTracker.FileHeader fileHeader = new BaseTracker.FileHeader();
				fileHeader.setFromGame();
				
				os.writeObject(fileHeader);
				os.writeObject(baseTrackerFileData);
				
				os.close();
				
				// The frame number in this message is the frame on which the analysis completed,
				// because the counter is not yet incremented.
				String message = String.format("%s saved to \"%s\" on frame %d.",fileHeader,BaseTracker.FileHeader.getFilename(),myCurrentFrameNum);
				Game.getInstance().printf(message);
                System.out.println(message);
				
			}
			catch (FileNotFoundException e)
			{
				e.printStackTrace();
			}	
			catch (IOException e)
			{
				e.printStackTrace();
			}	
			
			// This is set outside the try block, so an IOException still ends further save
			// attempts.
			mySavedFlag = true;
		}
		
		++myCurrentFrameNum;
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
	public void diffOnUnitShow(Unit unit)
	{
		// Show and hide go to both trackers. Morph goes only to the geyser tracker, and renegade
		// goes only to the mineral tracker.
		myMineralFieldsTracker.onUnitShow(unit);
		myVespeneGeysersTracker.onUnitShow(unit);
	}
	
	@Override
	public void diffOnUnitHide(Unit unit)
	{
		myMineralFieldsTracker.onUnitHide(unit);
		myVespeneGeysersTracker.onUnitHide(unit);
	}
	
	
	@Override
	public void diffOnUnitMorph(Unit unit)
	{
		myVespeneGeysersTracker.onUnitMorph(unit);
	}
	
	@Override
	public void diffOnUnitRenegade(Unit unit)
	{
		myMineralFieldsTracker.onUnitRenegade(unit);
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
	public void onReceiveText(Player player, String text)
	{
		
	}

	@Override
	public void onDroppedConnection()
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

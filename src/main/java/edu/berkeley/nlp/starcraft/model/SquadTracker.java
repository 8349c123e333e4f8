/*
 * Holds the main squad once registered and reports its position and size, falling back to our
 * start location and a size of zero while none is registered. Nothing happens per frame.
 */
package edu.berkeley.nlp.starcraft.model;

import edu.berkeley.nlp.starcraft.micro.Squad;
import edu.berkeley.nlp.starcraft.overmind.Underling;

import org.zenveto.proxy.model.Game;
import org.zenveto.proxy.model.Position;

public class SquadTracker implements Underling
{
    private Squad mainSquad;
    
    public SquadTracker(){
    }
    
    public void registerMainSquad(Squad squad)
    {
        // Replaces any earlier squad; passing null sends both queries back to their fallbacks.
        mainSquad = squad;
    }
    
    public Position getMainSquadPosition()
    {
        return mainSquad == null ? new Position(Game.getInstance().self().getStartLocation()) :
                                   mainSquad.getPosition();
    }
    

    @Override
    public void onFrame(int frameNum)
    {
    }
    
    public int getMainSquadSize()
    {
        return mainSquad == null ? 0 :
                                   mainSquad.size();
    }
}

package edu.berkeley.nlp.starcraft.model;

import edu.berkeley.nlp.starcraft.drawing.DrawingContext;
import edu.berkeley.nlp.starcraft.drawing.GameDrawingContext;
import edu.berkeley.nlp.starcraft.overmind.Underling;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.zenveto.proxy.model.BaseLocation;
import org.zenveto.proxy.model.Chokepoint;
import org.zenveto.proxy.model.Color;
import org.zenveto.proxy.model.CoordinateType;
import org.zenveto.proxy.model.Game;
import org.zenveto.proxy.model.Position;
import org.zenveto.proxy.model.Region;

/**
 * The game's analysis of the map's terrain: its base locations, the regions they lie in and the
 * chokepoints between regions. The analysis is read on the first frame, or earlier when asked
 * for.
 */
public class TerrainAnalysis implements Underling {
	protected Set<BaseLocation> myBaseLocations = null;

	/**
	 * Whether onFrame draws the analysis.
	 */
	protected boolean myDrawFlag = true;

	public boolean isAnalyzed() {
		return myBaseLocations != null;
	}

	protected void analyze() {
		myBaseLocations = Game.getInstance().getBaseLocations();
	}

	public Set<BaseLocation> getBaseLocations() {
		if (!isAnalyzed()) {
			analyze();
		}
		return Collections.unmodifiableSet(myBaseLocations);
	}

	public void setDraw(boolean drawFlag) {
		myDrawFlag = drawFlag;
	}

	@Override
	public void onFrame(int frameNum) {
		if (!isAnalyzed()) {
			analyze();
		}
		if (myDrawFlag) {
			draw(GameDrawingContext.INSTANCE);
		}
	}

	/**
	 * Outlines each region holding a base location in white, its chokepoints in orange, and
	 * circles the base locations in yellow.
	 */
	public void draw(DrawingContext context) {
		Set<Region> regions = new LinkedHashSet<Region>();
		for (BaseLocation baseLocation : getBaseLocations()) {
			regions.add(baseLocation.getRegion());
			Position center = baseLocation.getPosition();
			context.drawCircle(CoordinateType.MAP, center.x(), center.y(), 48, Color.YELLOW, false);
		}
		for (Region region : regions) {
			List<Position> vertices = region.getPolygon().getVertices();
			for (int i = 0; i < vertices.size(); i++) {
				Position a = vertices.get(i);
				Position b = vertices.get((i + 1) % vertices.size());
				context.drawLine(CoordinateType.MAP, a.x(), a.y(), b.x(), b.y(), Color.WHITE);
			}
			for (Chokepoint chokepoint : region.getChokepoints()) {
				Position center = chokepoint.getCenter();
				context.drawCircle(CoordinateType.MAP, center.x(), center.y(), (int) (chokepoint.getWidth() / 2), Color.ORANGE, false);
			}
		}
	}
}

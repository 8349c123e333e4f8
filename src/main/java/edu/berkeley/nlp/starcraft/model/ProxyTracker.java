/*
 * Loads a per-map bitmap of proxy regions and keeps the set of enemy landed buildings that stand
 * inside the region whose colour lies under our starting main. onStart reads the bitmap and takes
 * the colour under our start location. It marks every walkable walk tile of that colour in a
 * boolean grid, then collects the buildable build tiles whose centres fall in that grid. Last, it
 * seeds the proxy-building set from the EnemyBuildingsTracker's visible and hidden buildings and
 * registers a listener that adds and removes buildings as they are created, relocated or
 * destroyed. Every region query reads the grid, so results are only meaningful after onStart. If
 * the file is missing, unreadable or our start lies on white, onStart returns before marking any
 * tile or registering the listener.
 */
package edu.berkeley.nlp.starcraft.model;

import algorithms.StringUtils;

import collections.bitmap.Bitmap;
import collections.bitmap.Pixel;
import collections.bitmap.PixelFactory;
import collections.rectArray.MemoryRectArray;

import edu.berkeley.nlp.starcraft.grid.BooleanWalkTileGrid;
import edu.berkeley.nlp.starcraft.map.EnemyBuildingsTracker;
import edu.berkeley.nlp.starcraft.map.MapUtils;
import edu.berkeley.nlp.starcraft.overmind.Underling;
import edu.berkeley.nlp.starcraft.unit.PhantomUnit;
import edu.berkeley.nlp.starcraft.unit.TimeStampedCopiedPhantomUnit;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.zenveto.proxy.model.Game;
import org.zenveto.proxy.model.Position;
import org.zenveto.proxy.model.TilePosition;
import org.zenveto.proxy.model.Unit;
import org.zenveto.proxy.model.UnitType;

/**
 * Tracks enemy buildings in a predefined region
 * (loaded from a bitmap in resources/Proxy Regions/).
 */
public class ProxyTracker implements Underling
{
    /**
     * Relative directory joined with getFilename() to build the path loaded in onStart.
     */
    private static final String gPath = "resources/Proxy Regions/";
    
    private BaseTracker myBaseTracker;
    private EnemyBuildingsTracker myEnemyBuildingsTracker;
    
    /**
     * Walk-tile grid in which true marks a walkable, on-map walk tile whose bitmap colour equals
     * the colour under our starting main; only onStart sets values.
     */
    private BooleanWalkTileGrid myProxyRegionGrid;
    /**
     * Build tiles that are buildable and whose centre position lies in the region; filled once in
     * onStart.
     */
    private Set<TilePosition> myBuildableBuildTilePositions;
    /**
     * Enemy landed buildings currently believed to be in the region; a hidden building is stored
     * under its Unit handle so later relocation and destroy callbacks can remove it by the same
     * key.
     */
    private Set<Unit> myProxyBuildings;
    
    
    /**
     * Only allocates; the grid and both sets stay empty until onStart runs, since filling them
     * needs map data from Game.
     */
    public ProxyTracker(BaseTracker baseTracker, EnemyBuildingsTracker enemyBuildingsTracker)
    {
        myProxyRegionGrid = new BooleanWalkTileGrid();
        myBuildableBuildTilePositions = new HashSet<TilePosition>();
        myProxyBuildings = new HashSet<Unit>();
        
        myBaseTracker = baseTracker;
        myEnemyBuildingsTracker = enemyBuildingsTracker;
    }
    
    /**
     * Nothing per frame: proxy buildings are tracked through the listener registered at the end of
     * onStart.
     */
    @Override
    public void onFrame(int frameNum)
    {
    }
    
    /**
     * Must run once before any query. The order matters: the grid is initialized before tiles are
     * set, the build-tile pass reads the finished grid, and building tracking runs last so its
     * region tests see the full grid.
     */
    public void onStart()
    {
        // Initialize the grid.
        myProxyRegionGrid.initialize();
        
        // Load the proxy region file into a memory rect array.
        int mapWalkWidth = Game.getInstance().mapWidth() * 4;
        // Game gives map size in build tiles and each build tile is 4 by 4 walk tiles, so a 128 by
        // 96 map needs a 512 by 384 pixel bitmap, one pixel per walk tile.
        int mapWalkHeight = Game.getInstance().mapHeight() * 4;
        MemoryRectArray<Pixel> proxyRegionsBitmap = new MemoryRectArray<Pixel>(new PixelFactory());
        
        String fullFilename = new StringBuilder()
            .append(gPath)
            .append(getFilename())
            .toString();
        
        // A missing or unreadable file is not fatal: it logs and returns, leaving no marked tiles,
        // no buildable tiles, no tracked buildings and no listener.
        try
        {
            Bitmap.load(proxyRegionsBitmap, new File(fullFilename));
        }
        catch (FileNotFoundException e)
        {
            String message = String.format("\"%s\" was not found.", fullFilename);
            System.out.println(message);
            System.out.println("Warning: The proxy region is empty.");
            return;
        }
        catch (IOException e)
        {
            String message = String.format("An error occurred while loading \"%s\".", fullFilename);
            System.out.println(message);
            System.out.println("Warning: The proxy region is empty.");
            return;
        }
        
        String loadMessage = String.format("\"%s\" was loaded.", fullFilename);
        System.out.println(loadMessage);
        
        // Sanity check to make sure that we got the correct dimensions.
        if (proxyRegionsBitmap.getWidth() != mapWalkWidth || proxyRegionsBitmap.getHeight() != mapWalkHeight)
        {
            // Unlike a missing file, wrong dimensions stop the bot with a RuntimeException,
            // because the one-pixel-per-walk-tile mapping used below would be misaligned.
            String message = String.format(
                "The dimensions for \"%s\" (%d, %d) are incorrect. " +
                "They should be (%d, %d), the map dimensions in walk tiles.",
                fullFilename,
                proxyRegionsBitmap.getWidth(), proxyRegionsBitmap.getHeight(),
                mapWalkWidth,  mapWalkHeight
            );
            System.out.println(message);
            throw new RuntimeException(message);
        }
        
        // Figure out which color is of interest to us using our starting base location.
        TilePosition startingMainWalkTilePosition = MapUtils.convertBuildTilePositionToWalkTilePosition(getStartingMainLocation());
        // The pixel at the walk tile converted from our starting build tile selects the region
        // colour, so a bitmap can hold regions of several colours and only the one covering our
        // start is used.
        Pixel proxyRegionColor = proxyRegionsBitmap.getGridItem(
            startingMainWalkTilePosition.x(), startingMainWalkTilePosition.y());
        
        // If our starting base is not in a proxy region, then the region is supposed to be empty.
        if (proxyRegionColor.equals(Pixel.getWhite()))
        {
            // White under our start means no region applies to us, so nothing is marked.
            System.out.println("Warning: The proxy region is empty.");
            return;
        }
        
        // Load the data into our grid.
        // We require that the entire proxy region consists only of walkable tiles,
        // so we discard any walk tiles that are unwalkable.
        for (int walkTileY = 0; walkTileY < mapWalkHeight; walkTileY++)
        {
            // A walk tile is marked only when all three hold: it is on the map, walkable, and
            // exactly the region colour.
            for (int walkTileX = 0; walkTileX < mapWalkWidth; walkTileX++)
            {
                // Discard unwalkable walk tiles.
                // Discard walk tiles that are off the map. TODO: Does this actually matter?
                if (MapUtils.walkTilePositionIsOnMap(walkTileX, walkTileY) &&
                    Game.getInstance().isWalkable(walkTileX, walkTileY) &&
                    proxyRegionsBitmap.getGridItem(walkTileX, walkTileY).equals(proxyRegionColor))
                {
                    myProxyRegionGrid.setValue(walkTileX, walkTileY, true);
                }
            }
        }
        
        // Null the memory for GC since it won't be used anymore.
        proxyRegionsBitmap = null;
        
        // Find all build tiles in the proxy region that are buildable.
        // Given how walk tiles primarily measure walkability, if a walk tile is walkable,
        // then it need not mean that the build tile above it is buildable.
        for (int buildTileX = 0; buildTileX < Game.getInstance().mapWidth(); buildTileX++)
        {
            // Each buildable build tile is tested at its centred pixel position, so it is kept
            // when the walk tile at its centre is in the region, even if other walk tiles under it
            // are not.
            for (int buildTileY = 0; buildTileY < Game.getInstance().mapHeight(); buildTileY++)
            {
                if (MapUtils.buildTilePositionIsOnMap(buildTileX, buildTileY) &&
                    Game.getInstance().isBuildable(buildTileX, buildTileY))
                {
                    TilePosition buildTilePosition = new TilePosition(buildTileX, buildTileY);
                    Position position = MapUtils.convertBuildTilePositionToPositionCentered(buildTilePosition);
                    
                    if (positionIsInProxyRegion(position))
                    {
                        myBuildableBuildTilePositions.add(buildTilePosition);
                    }
                }
            }
        }
        
        // Runs after the grid is complete so that existing enemy buildings are tested against the
        // real region.
        initializeProxyBuildingsTracking(myEnemyBuildingsTracker);
    }
    
    /**
     * Seeds the set with buildings already known, then subscribes for changes. Hidden buildings
     * are tested at their last known phantom position but stored under their Unit key, matching
     * the keys the listener later removes.
     */
    private void initializeProxyBuildingsTracking(EnemyBuildingsTracker enemyBuildingsTracker)
    {
        // Add all currently tracked enemy buildings.
        // Listen for updates.
        for (Unit visibleEnemyLandedBuilding : enemyBuildingsTracker.getVisibleLandedBuildings())
        {
            if (positionIsInProxyRegion(visibleEnemyLandedBuilding.getPosition()))
            {
                addEnemyLandedBuilding(
                    visibleEnemyLandedBuilding,
                    visibleEnemyLandedBuilding.getType());
            }
        }
        
        for (Unit unit : enemyBuildingsTracker.getUnitsToHiddenLandedBuildings().keySet())
        {
            // The value is the phantom copy holding the last seen position and type of a building
            // that is no longer visible.
            PhantomUnit hiddenEnemyLandedBuilding = enemyBuildingsTracker.getUnitsToHiddenLandedBuildings().get(unit);
            
            if (positionIsInProxyRegion(hiddenEnemyLandedBuilding.getPosition()))
            {
                addEnemyLandedBuilding(
                    unit,
                    hiddenEnemyLandedBuilding.getType());
            }
        }
        
        enemyBuildingsTracker.addActionListener(new ProxyBuildingsActionListener());
    }
    
    /**
     * Each callback tests the position that matches the event, so membership follows where the
     * tracker believes the building is.
     */
    private class ProxyBuildingsActionListener implements EnemyBuildingsTracker.ActionListener
    {
        @Override
        public void onPostVisibleLandedBuildingCreate(Unit visibleBuilding)
        {
            if (positionIsInProxyRegion(visibleBuilding.getPosition()))
            {
                addEnemyLandedBuilding(
                    visibleBuilding,
                    visibleBuilding.getType());
            }
        }
        
        @Override
        public void onPostVisibleLandedBuildingRelocation(Unit visibleBuilding, TimeStampedCopiedPhantomUnit trackedHiddenBuilding)
        {
            // The old hidden position decides removal and the new visible position decides
            // re-adding, so a building that moved out of the region is dropped and one that moved
            // in is added.
            if (positionIsInProxyRegion(trackedHiddenBuilding.getPosition()))
            {
                removeEnemyLandedBuilding(
                    visibleBuilding,
                    trackedHiddenBuilding.getType());
            }
            
            if (positionIsInProxyRegion(visibleBuilding.getPosition()))
            {
                addEnemyLandedBuilding(
                    visibleBuilding,
                    visibleBuilding.getType());
            }
        }
        
        @Override
        public void onPreVisibleLandedBuildingDestroy(Unit visibleBuilding)
        {
            // Called before destruction, so the building's position can still be read for the
            // region test.
            if (positionIsInProxyRegion(visibleBuilding.getPosition()))
            {
                removeEnemyLandedBuilding(visibleBuilding, visibleBuilding.getType());
            }
        }
        
        @Override
        public void onPreHiddenLandedBuildingDestroy(Unit hiddenBuilding, TimeStampedCopiedPhantomUnit trackedHiddenBuilding)
        {
            if (positionIsInProxyRegion(trackedHiddenBuilding.getPosition()))
            {
                removeEnemyLandedBuilding(hiddenBuilding, trackedHiddenBuilding.getType());
            }
        }
    }
    
    /**
     * Adding a unit already in the set leaves it unchanged, but the log line still prints.
     */
    private void addEnemyLandedBuilding(Unit enemyLandedBuilding, UnitType enemyLandedBuildingType)
    {
        myProxyBuildings.add(enemyLandedBuilding);
        System.out.println(String.format("Added a proxy: %s", enemyLandedBuildingType.getName()));
    }
    
    /**
     * Removing a unit not in the set leaves it unchanged, but the log line still prints.
     */
    private void removeEnemyLandedBuilding(Unit enemyLandedBuilding, UnitType enemyLandedBuildingType)
    {
        myProxyBuildings.remove(enemyLandedBuilding);
        System.out.println(String.format("Removed a proxy: %s", enemyLandedBuildingType.getName()));
    }
    
    // Delegate to base tracker.
    public TilePosition getStartingMainLocation()
    {
        return myBaseTracker.getStartingMainLocation();
    }
    
    //
    // The following are queries used for determining or iterating
    // over proxy build locations.
    //
    public boolean walkTilePositionIsInProxyRegion(int walkTileX, int walkTileY)
    {
        // Every region query ends here; true only for tiles marked in onStart.
        return myProxyRegionGrid.getValue(walkTileX, walkTileY);
    }
    
    public boolean walkTilePositionIsInProxyRegion(TilePosition walkTilePosition)
    {
        return myProxyRegionGrid.getValue(walkTilePosition);
    }
    
    public boolean positionIsInProxyRegion(int x, int y)
    {
        return positionIsInProxyRegion(new Position(x, y));
    }
    
    public boolean positionIsInProxyRegion(Position position)
    {
        // Converts a pixel position to its walk tile; all building membership tests go through
        // this.
        return walkTilePositionIsInProxyRegion(MapUtils.convertPositionToWalkTilePosition(position));
    }
    
    public Set<TilePosition> getBuildableBuildTilePositions()
    {
        // Read-only view of the live set; callers cannot modify it.
        return Collections.unmodifiableSet(myBuildableBuildTilePositions);
    }
    
    /**
     * Returns enemy landed buildings we know of that are in the proxy region.
     */
    public Set<Unit> getProxyBuildings()
    {
        // Live read-only view, so later listener additions and removals show through to callers
        // holding it.
        return Collections.unmodifiableSet(myProxyBuildings);
    }
    
    public MemoryRectArray<Pixel> toBitmap()
    {
        // Renders the marked walk-tile grid, not the loaded file.
        return myProxyRegionGrid.toBitmap();
    }
    
    /**
     * Returns the filename that this class will try to load, without the path.
     */
    public static String getFilename()
    {
        // Built from the current map name made filename-friendly and trimmed, plus " (Proxy
        // Regions).bmp", so it needs a loaded map from Game.
        return new StringBuilder()
            .append(StringUtils.getFilenameFriendlyString(Game.getInstance().getMapName()).trim())
            .append(" (Proxy Regions)")
            .append(".bmp")
            .toString();
    }
}

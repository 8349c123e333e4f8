/*
 * Holds a finished game's record: players, map, length, result, gas-steal frames, the first frame
 * each unit type was seen per side, and samples taken at a fixed interval of unit type counts and
 * of bases with a depot. It is built only from FileData, the Serializable form that keys unit
 * types by integer ID. toFileData turns the type maps back into ID maps. Getters hand out
 * unmodifiable views. toString renders an indented text report, with entries sorted and sample
 * indices scaled by the interval.
 */
package edu.berkeley.nlp.starcraft.model.meta;

import algorithms.MapUtils;

import edu.berkeley.nlp.starcraft.util.GameUtils;

import functions.ToStringUnaryFunction;
import functions.UnaryFunction;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.zenveto.proxy.model.UnitType;

public class FullGamePercept
{
	// Miscellaneous properties
	private String mySelfName;
	private String myEnemyName;
	private String myMapName;
	private int myGameDuration;
	private boolean myWasWonFlag;
	private int myGasStealDecisionTime;
	private int myGasStealStartTime;
	private int myGasStealEndTime;
	
	// When the particular unit types were first seen
	private Map<UnitType, Integer> mySelfUnitTypesToStartTimes;
	/**
	 * Values are frame numbers; the keys are unit types converted from the IDs in FileData.
	 */
	private Map<UnitType, Integer> myEnemyUnitTypesToStartTimes;
	
	// Sampling properties
	public static final int SAMPLING_INTERVAL = 480;
	
	// Sequential recordings over time
	private List<Map<UnitType, Integer>> mySelfUnitTypeCountsSequence;
	private List<Map<UnitType, Integer>> myEnemyUnitTypeCountsSequence;
	/**
	 * These two lists are the same objects taken from FileData and handed back by toFileData, not
	 * copies; the unit type sequences, by contrast, are rebuilt on each conversion.
	 */
	private ArrayList<Integer> mySelfBaseWithResourceDepotCountSequence;
	private ArrayList<Integer> myEnemyBaseWithResourceDepotCountSequence;
	
	// Raw field
	private RawField myRawField;
	
	/**
	 * Storage form of a percept: UnitType keys are replaced by integer type IDs, and the concrete
	 * HashMap and ArrayList types are Serializable. Serialization of the whole object still needs
	 * the RawField instance to be serializable too.
	 */
	public static class FileData implements Serializable
	{
		/**
		 * Java serialization rejects previously written FileData with an InvalidClassException if
		 * this value changes.
		 */
		private static final long serialVersionUID = 1896941887257487060L;

		public String selfName;
		public String enemyName;
		public String mapName;
		public int gameDuration;
		public boolean wasWonFlag;
		public int gasStealDecisionTime;
		public int gasStealStartTime;
		public int gasStealEndTime;
		/**
		 * Keys are the values of UnitType.getID(); values are frame numbers.
		 */
		public HashMap<Integer, Integer> selfUnitTypeIdsToStartTimes;
		public HashMap<Integer, Integer> enemyUnitTypeIdsToStartTimes;
		/**
		 * One map per sample, in sample order, each mapping a type ID to a unit count.
		 */
		public ArrayList<HashMap<Integer, Integer>> selfUnitTypeIdCountsSequence;
		public ArrayList<HashMap<Integer, Integer>> enemyUnitTypeIdCountsSequence;
		public ArrayList<Integer> selfBaseWithResourceDepotCountSequence;
		public ArrayList<Integer> enemyBaseWithResourceDepotCountSequence;
		public RawField rawField;
	}
	
	/**
	 * Scalars are copied directly, the start-time maps and count sequences are rebuilt with
	 * UnitType keys, and the base count lists and raw field are kept by reference. Later changes
	 * to those FileData lists therefore show through this object.
	 */
	public FullGamePercept(FileData fileData)
	{
		mySelfName = fileData.selfName;
		myEnemyName = fileData.enemyName;
		myMapName = fileData.mapName;
		myGameDuration = fileData.gameDuration;
		myWasWonFlag = fileData.wasWonFlag;
		myGasStealDecisionTime = fileData.gasStealDecisionTime;
		myGasStealStartTime = fileData.gasStealStartTime;
		myGasStealEndTime = fileData.gasStealEndTime;
		mySelfUnitTypesToStartTimes = getUnitTypesToIntegers(fileData.selfUnitTypeIdsToStartTimes);
		myEnemyUnitTypesToStartTimes = getUnitTypesToIntegers(fileData.enemyUnitTypeIdsToStartTimes);
		mySelfUnitTypeCountsSequence = getUnitTypeCountsSequence(fileData.selfUnitTypeIdCountsSequence);
		myEnemyUnitTypeCountsSequence = getUnitTypeCountsSequence(fileData.enemyUnitTypeIdCountsSequence);
		mySelfBaseWithResourceDepotCountSequence = fileData.selfBaseWithResourceDepotCountSequence;
		myEnemyBaseWithResourceDepotCountSequence = fileData.enemyBaseWithResourceDepotCountSequence;
		myRawField = fileData.rawField;
	}

	private static Map<UnitType, Integer> getUnitTypesToIntegers(Map<Integer, Integer> unitTypeIdsToIntegers)
	{
		Map<UnitType, Integer> unitTypesToIntegers = new HashMap<UnitType, Integer>();
		// Each ID is resolved with GameUtils.getUnitTypeFromId. If two IDs resolve to the same
		// UnitType, the one iterated later overwrites the other, and map iteration order decides
		// which one that is.
		for (int unitTypeId: unitTypeIdsToIntegers.keySet())
			unitTypesToIntegers.put(GameUtils.getUnitTypeFromId(unitTypeId), unitTypeIdsToIntegers.get(unitTypeId));
		return unitTypesToIntegers;
	}

	private static List<Map<UnitType, Integer>> getUnitTypeCountsSequence(
		List<? extends Map<Integer, Integer>> unitTypeIdCountsSequence)
	{
		List<Map<UnitType, Integer>> unitTypeCountsSequence =
			new ArrayList<Map<UnitType, Integer>>(unitTypeIdCountsSequence.size());
		for (Map<Integer, Integer> unitTypeIdCounts : unitTypeIdCountsSequence)
			unitTypeCountsSequence.add(Collections.unmodifiableMap(getUnitTypesToIntegers(unitTypeIdCounts)));
		return unitTypeCountsSequence;
	}

	public String getSelfName() { return(mySelfName); }
	public String getEnemyName() { return(myEnemyName); }
	public String getMapName() { return(myMapName); }
	public int getGameDuration() { return(myGameDuration); }
	public boolean wasWon() { return(myWasWonFlag); }
	public int getGasStealDecisionTime() { return(myGasStealDecisionTime); }
	public int getStolenGasStartTime() { return(myGasStealStartTime); }
	public int getStolenGasEndTime() { return(myGasStealEndTime); }
	/**
	 * These are views rather than copies, so later changes to the backing maps and lists show
	 * through them.
	 */
	public Map<UnitType, Integer> getSelfUnitTypesToStartTimes()
		{ return(Collections.unmodifiableMap(mySelfUnitTypesToStartTimes)); }
	public Map<UnitType, Integer> getEnemyUnitTypesToStartTimes()
		{ return(Collections.unmodifiableMap(myEnemyUnitTypesToStartTimes)); }
	public List<Map<UnitType, Integer>> getSelfUnitTypeCountsSequence()
		{ return(Collections.unmodifiableList(mySelfUnitTypeCountsSequence)); }
	public List<Map<UnitType, Integer>> getEnemyUnitTypeCountsSequence()
		{ return(Collections.unmodifiableList(myEnemyUnitTypeCountsSequence)); }
	public List<Integer> getSelfBaseWithResourceDepotCountSequence()
		{ return(Collections.unmodifiableList(mySelfBaseWithResourceDepotCountSequence)); }
	public List<Integer> getEnemyBaseWithResourceDepotCountSequence()
		{ return(Collections.unmodifiableList(myEnemyBaseWithResourceDepotCountSequence)); }
	public RawField getRawField() { return(myRawField); }
	
	/*
	 * WARNING: The objects in the returned FileData might not be fully copied!
	 */
	public FileData toFileData()
	{
		// The start-time maps and count sequences are freshly built here with integer keys; the
		// base count lists and the raw field are the very objects this percept holds.
		FileData fileData = new FileData();
		
		fileData.selfName = mySelfName;
		fileData.enemyName = myEnemyName;
		fileData.mapName = myMapName;
		fileData.gameDuration = myGameDuration;
		fileData.wasWonFlag = myWasWonFlag;
		fileData.gasStealDecisionTime  = myGasStealDecisionTime;
		fileData.gasStealStartTime = myGasStealStartTime;
		fileData.gasStealEndTime = myGasStealEndTime;
		fileData.selfUnitTypeIdsToStartTimes = getUnitTypeIdsToIntegers(mySelfUnitTypesToStartTimes);
		fileData.enemyUnitTypeIdsToStartTimes = getUnitTypeIdsToIntegers(myEnemyUnitTypesToStartTimes);
		fileData.selfUnitTypeIdCountsSequence = getUnitTypeIdCountsSequence(mySelfUnitTypeCountsSequence);
		fileData.enemyUnitTypeIdCountsSequence = getUnitTypeIdCountsSequence(myEnemyUnitTypeCountsSequence);
		fileData.selfBaseWithResourceDepotCountSequence = mySelfBaseWithResourceDepotCountSequence;
		fileData.enemyBaseWithResourceDepotCountSequence = myEnemyBaseWithResourceDepotCountSequence;
		fileData.rawField = myRawField;
		
		return fileData;
	}

	protected static HashMap<Integer, Integer> getUnitTypeIdsToIntegers(Map<UnitType, Integer> unitTypesToIntegers)
	{
		HashMap<Integer, Integer> unitTypesIdsToIntegers = new HashMap<Integer, Integer>();
		// Each type is keyed by its getID() value, so a type with ID 7 mapped to 120 becomes the
		// entry 7=120.
		for (UnitType unitType : unitTypesToIntegers.keySet())
			unitTypesIdsToIntegers.put(unitType.getID(), unitTypesToIntegers.get(unitType));
		return unitTypesIdsToIntegers;
	}

	protected static ArrayList<HashMap<Integer, Integer>> getUnitTypeIdCountsSequence(
		List<Map<UnitType, Integer>> unitTypeCountsSequence)
	{
		ArrayList<HashMap<Integer, Integer>> unitTypeIdCountsSequence =
			new ArrayList<HashMap<Integer, Integer>>(unitTypeCountsSequence.size());
		// The unmodifiable sample maps are only read, so converting them works; each comes out as
		// a new mutable HashMap.
		for (Map<UnitType, Integer> unitTypeCounts : unitTypeCountsSequence)
			unitTypeIdCountsSequence.add(getUnitTypeIdsToIntegers(unitTypeCounts));
		return unitTypeIdCountsSequence;
	}

	@Override
	public String toString()
	{
		return(toString(""));
	}

	public String toString(String linePrefix)
	{
		StringBuilder sb = new StringBuilder();
		
		// Miscellaneous information
		sb.append(linePrefix).append(String.format(
			"%s played %s on \"%s\" for %d frames and %s.\n",
			mySelfName, myEnemyName, myMapName, myGameDuration,
			(myWasWonFlag ? "won" : "lost")));
		// The decision, start and end frames are printed exactly as stored, with no check for an
		// unset value.
		sb.append(linePrefix).append(String.format(
			"We decided to gas-steal on frame %d. ",
			myGasStealDecisionTime)).append(String.format(
			"The gas steal lasted from frame %d to frame %d.\n",
			myGasStealStartTime, myGasStealEndTime));
		
		// Unit type counts and other sequences
		sb.append(linePrefix).append("Self unit type start times:\n");
		// Each section's entries are indented two spaces past the caller's prefix; with a prefix
		// of two spaces, the entries start with four.
		appendUnitTypesToIntegers(sb, linePrefix + "  ", mySelfUnitTypesToStartTimes);
		sb.append(linePrefix).append("Enemy unit type start times:\n");
		appendUnitTypesToIntegers(sb, linePrefix + "  ", myEnemyUnitTypesToStartTimes);
		sb.append(linePrefix).append(String.format("Unit type counts sampling interval: %d\n", SAMPLING_INTERVAL));
		sb.append(linePrefix).append("Self unit type counts:\n");
		appendUnitTypeCountsSequence(sb, linePrefix + "  ", SAMPLING_INTERVAL, mySelfUnitTypeCountsSequence);
		sb.append(linePrefix).append("Enemy unit type counts:\n");
		appendUnitTypeCountsSequence(sb, linePrefix + "  ", SAMPLING_INTERVAL, myEnemyUnitTypeCountsSequence);
		sb.append(linePrefix).append("Self base with resource depot counts:\n");
		appendCountSequence(sb, linePrefix + "  ", SAMPLING_INTERVAL, mySelfBaseWithResourceDepotCountSequence);
		sb.append(linePrefix).append("Enemy base with resource depot counts:\n");
		appendCountSequence(sb, linePrefix + "  ", SAMPLING_INTERVAL, myEnemyBaseWithResourceDepotCountSequence);
		
		// Raw Field
		sb.append(linePrefix).append("Raw field:\n");
		// The raw field's own text is split on newlines and re-indented line by line so it nests
		// under this heading; split drops trailing empty lines.
		for (String rawFieldLine: myRawField.toString().split("\\n"))
			sb.append(linePrefix + "  ").append(rawFieldLine).append('\n');
		
		return(sb.toString());
	}
	
	private static void appendUnitTypesToIntegers(final StringBuilder sb, final String linePrefix, final Map<UnitType, Integer> unitTypesToIntegers)
	{
		// Orders types by ascending value, with the name breaking ties. For example, {Probe=3,
		// Marine=3, Nexus=1} sorts as Nexus, Marine, Probe.
		Comparator<UnitType> unitTypeIntegerComparator = new Comparator<UnitType>()
		{
			public int compare(UnitType unitType1, UnitType unitType2)
			{
				int integerDifference =
					unitTypesToIntegers.get(unitType1) - unitTypesToIntegers.get(unitType2);
				if (integerDifference != 0)
					return(integerDifference);
				return(unitType1.getName().compareTo(unitType2.getName()));
			}
		};

		// The key set is copied into a list because a map's key set cannot be sorted in place.
		List<UnitType> sortedUnitTypes = new ArrayList<UnitType>(unitTypesToIntegers.keySet());
		Collections.sort(sortedUnitTypes, unitTypeIntegerComparator);
		for (UnitType unitType : sortedUnitTypes)
			sb.append(linePrefix).append(String.format("%s: %d\n", unitType.getName(), unitTypesToIntegers.get(unitType)));
	}
	
	private static void appendUnitTypeCountsSequence(
		final StringBuilder sb, final String linePrefix, final int indexFactor,
		final List<Map<UnitType, Integer>> unitTypeCountsSequence)
	{
		// Uses the same ordering as the start-time listing, applied to one sample's entries:
		// fewest units first, with names breaking ties.
		Comparator<Entry<UnitType, Integer>> unitTypeCountComparator =
			new Comparator<Entry<UnitType, Integer>>()
		{
			public int compare(Entry<UnitType, Integer> unitTypeToCount1, Entry<UnitType, Integer> unitTypeToCount2)
			{
				int integerDifference = unitTypeToCount1.getValue() - unitTypeToCount2.getValue();
				if (integerDifference != 0)
					return(integerDifference);
				return(unitTypeToCount1.getKey().getName().compareTo(unitTypeToCount2.getKey().getName()));
			}
		};

		UnaryFunction<UnitType, String> nameGetter = new UnaryFunction<UnitType, String>()
		{
			public String get(UnitType unitType)
			{
				return(unitType.getName());
			}
		};

		for (int i = 0; i < unitTypeCountsSequence.size(); ++i)
		{
			List<Entry<UnitType, Integer>> sortedUnitTypesToCounts =
				new ArrayList<Entry<UnitType, Integer>>(unitTypeCountsSequence.get(i).entrySet());
			Collections.sort(sortedUnitTypesToCounts, unitTypeCountComparator);
			
			// The entries are sorted first and then handed to MapUtils together with nameGetter,
			// which turns each UnitType into its name.
			String unitTypeCountsString = MapUtils.toString(MapUtils.
				toOrderedMapFromEntries(sortedUnitTypesToCounts), nameGetter, new ToStringUnaryFunction());
			// The label is the sample index times the interval. The third sample (i = 2) prints as
			// 960 with the 480 interval, which is the frame the recorder sampled it on when
			// sampling began at frame 0.
			sb.append(linePrefix).append(String.format("%d: %s\n", i * indexFactor, unitTypeCountsString));
		}
	}
	
	private static void appendCountSequence(
		final StringBuilder sb, final String linePrefix, final int indexFactor,
		final List<Integer> countSequence)
	{
		// Entry i is labelled i * indexFactor, as with the unit count samples; an empty list
		// prints nothing under its heading.
		for (int i = 0; i < countSequence.size(); ++i)
			sb.append(linePrefix).append(String.format("%d: %d\n", i * indexFactor, countSequence.get(i)));
	}
}

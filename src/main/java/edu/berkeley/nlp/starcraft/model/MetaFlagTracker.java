/*
 * Carries three strategy flags from one game to the next through a text file. onStart must run
 * before any should query, because those queries read the flags it loads. After a loss only, onEnd
 * asks the shared model's meta analysis for next game's flags and overwrites the file. After a win
 * the file is left alone, so the same flags are read again next game.
 */
package edu.berkeley.nlp.starcraft.model;

import edu.berkeley.nlp.starcraft.model.meta.SimpleMeta;
import edu.berkeley.nlp.starcraft.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;

public class MetaFlagTracker {
	private static Log logger = Log.getLog("MetaFlagTracker");
		
	private static class MetaFlags {
		public boolean gasSteal;
		public boolean rushMutas;
		public boolean bulkDefense;
	}
	
	/**
	 * A relative path, so it resolves against the process working directory.
	 */
	private static String flagFilename = "metaFlags.txt";
	private MetaFlags flagsForThisGame;
		
	public void onStart() {
		flagsForThisGame = readMetaFlags();
	}

	public void onEnd(boolean isWinnerFlag) {
		// If we lose, we want to write new meta flags
		if (!isWinnerFlag) {
			logger.info("We lost!  Writing new meta flags to " + flagFilename);
			// Figure out what went wrong and what to do next time
			MetaFlags flagsForNextGame = new MetaFlags();
			SimpleMeta meta = Model.getInstance().simpleMeta;
			
			flagsForNextGame.gasSteal = meta.shouldWeGasStealNextTime();
			flagsForNextGame.rushMutas = meta.shouldWeRushAirNextTime();
			flagsForNextGame.bulkDefense = meta.shouldWeBulkUpDefenseNextTime();
			
			writeMetaFlags(flagsForNextGame);
		} else {
			logger.info("We won!  Hooray!  Leaving meta flags as they are.");
		}
	}
	
	public boolean shouldGasSteal() {
		return (flagsForThisGame.gasSteal);
	}

	public boolean shouldRushToMutas() {
		return (flagsForThisGame.rushMutas);
	}
	
	public boolean shouldBulkDefense() {
		return (flagsForThisGame.bulkDefense);
	}
	
	/**
	 * If the file is missing, all flags stay false. A flag is turned on by any line that starts
	 * with its name, so a line such as gasStealX also counts, and other lines are ignored. On a
	 * read error, flags already set before the failure are kept.
	 */
	private MetaFlags readMetaFlags() {
		MetaFlags flags = new MetaFlags();

		if (!new File(flagFilename).exists()) {
			logger.info("File " + flagFilename + " does not exist.  Returning flag defaults (all false).");
			return flags;
		} else {
			try {
				logger.info("Reading meta flags from " + flagFilename);
				BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(flagFilename)));
				String line = reader.readLine();
				while (line != null) {
					if (line.startsWith("gasSteal"))
						flags.gasSteal = true;
					if (line.startsWith("rushMutas"))
						flags.rushMutas = true;
					if (line.startsWith("bulkDefense"))
						flags.bulkDefense = true;

					line = reader.readLine();
				}
				reader.close();
			} catch (IOException e) {
				logger.error("Error reading flags from file " + flagFilename + "!  Flags may not be set properly.");
			}

			return flags;
		}
	}

	/**
	 * Writes one name per true flag. PrintWriter truncates any existing file, so a flag left
	 * unwritten reads back as false, and with no flags set the file ends up empty.
	 */
	private void writeMetaFlags(MetaFlags flagsForNextGame) {		
		PrintWriter w = null;
		try {
			w = new PrintWriter(flagFilename);

			if (flagsForNextGame.gasSteal)
				w.println("gasSteal");
			if (flagsForNextGame.rushMutas)
				w.println("rushMutas");
			if (flagsForNextGame.bulkDefense)
				w.println("bulkDefense");
		} catch (IOException e) {
			logger.error("Error writing flags to file " + flagFilename + "!  Flags may be wrong for next game.");
		} finally {
			if (w != null)
				w.close();
		}
	}
}

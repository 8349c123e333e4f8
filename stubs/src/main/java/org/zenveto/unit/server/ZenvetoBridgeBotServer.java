// Stand-in for the game's server, which starts a game for a bot: it runs the stand-in game of
// bridgeJNI on a map file for a number of frames.
package org.zenveto.unit.server;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.lang.reflect.InvocationTargetException;

import org.zenveto.bridge.swig.MapJNI;
import org.zenveto.bridge.swig.bridgeJNI;
import org.zenveto.proxy.ProxyBot;
import org.zenveto.proxy.ProxyBotDispatcher;
import org.zenveto.unit.model.BroodwarGameType;
import org.zenveto.unit.model.BroodwarMap;
import org.zenveto.unit.model.BroodwarRace;

/**
 * Starts a game on a map for a race against an enemy race, creates the bot by its class name
 * through its one-String constructor, runs it for a number of frames and ends the game: then the
 * last frame's drawing is printed and the callback's onEnd is called. When the game can't start,
 * the bot can't be created or it throws out of a callback, the callback's onFailure gets the cause
 * instead.
 */
public class ZenvetoBridgeBotServer {
  private final BroodwarMap myMap;
  private final BroodwarRace myRace;
  private final BroodwarRace myEnemyRace;
  private final BroodwarGameType myGameType;
  private final BufferedReader myTypedText;

  /**
   * typedText (or null) gives the lines the user types, which reach the bot as its user's text.
   */
  public ZenvetoBridgeBotServer(BroodwarMap map, BroodwarRace race, BroodwarRace enemyRace, BroodwarGameType gameType,
      InputStream typedText) {
    myMap = map;
    myRace = race;
    myEnemyRace = enemyRace;
    myGameType = gameType;
    myTypedText = (typedText == null) ? null : new BufferedReader(new InputStreamReader(typedText));
  }

  /**
   * Runs the game; returns the bot, or null after a failure.
   */
  public ProxyBot run(String botClassName, String botArgument, int frames, ZenvetoBridgeBotServerCallback callback) {
    ProxyBot bot;
    try {
      try (InputStream in = myMap.open()) {
        MapJNI.loadMap(in);
      }
      bridgeJNI.startGame(bridgeJNI.raceId(raceName(myRace)), bridgeJNI.raceId(raceName(myEnemyRace)),
          myGameType == BroodwarGameType.USE_MAP_SETTINGS, myTypedText);
      bot = (ProxyBot) Class.forName(botClassName).getConstructor(String.class).newInstance(botArgument);
      ProxyBotDispatcher dispatcher = new ProxyBotDispatcher(bot);
      dispatcher.onStart();
      for (int frame = 0; frame < frames; frame++) {
        bridgeJNI.nextFrame(dispatcher);
      }
      dispatcher.onEnd(false);
    } catch (InvocationTargetException e) {
      callback.onFailure(e.getCause());
      return null;
    } catch (Exception | Error e) {
      callback.onFailure(e);
      return null;
    }
    bridgeJNI.printDrawing();
    callback.onEnd();
    return bot;
  }

  /**
   * ZERG is the game data's race "Zerg".
   */
  private static String raceName(BroodwarRace race) {
    return race.name().charAt(0) + race.name().substring(1).toLowerCase();
  }

  /**
   * The map of a map file, named by the file's name.
   */
  public static BroodwarMap mapFile(final File file) {
    return new BroodwarMap() {
      public String getName() {
        return file.getName();
      }

      public InputStream open() {
        try {
          return new FileInputStream(file);
        } catch (IOException e) {
          throw new UncheckedIOException(e);
        }
      }
    };
  }

  /**
   * The program's start. Arguments: map file, own race, enemy race, game type, bot class, the
   * bot's String argument, frames. Lines typed on standard input reach the bot.
   */
  public static void main(String[] args) {
    ZenvetoBridgeBotServer server = new ZenvetoBridgeBotServer(mapFile(new File(args[0])), BroodwarRace.valueOf(args[1]),
        BroodwarRace.valueOf(args[2]), BroodwarGameType.valueOf(args[3]), System.in);
    server.run(args[4], args[5], Integer.parseInt(args[6]), new ZenvetoBridgeBotServerCallback() {
      public void onFailure(Throwable throwable) {
        System.out.println("The game failed: " + throwable);
        throwable.printStackTrace(System.out);
      }

      public void onEnd() {
        System.out.println("The game ended.");
      }
    });
  }
}

/*
 * Overmind is the bot's entry point: it receives the proxy's game callbacks, passes unit and text
 * events to the Model singleton and the OvermindBank, and runs a planning loop each frame. onStart
 * reads the strategy and scheduler classes from the properties, rebuilds model, bank and console
 * commands, then runs any property whose key is a command. onFrame updates model and bank, then
 * runs every action in runningActions. Every 20 frames doSchedule collects and scores proposals,
 * and the resulting schedule is swapped in at the start of the next frame. onStart must run before
 * onFrame, because it sets strategy, overmindBank and runningActions.
 */
package edu.berkeley.nlp.starcraft.overmind;

import edu.berkeley.nlp.starcraft.Action;
import edu.berkeley.nlp.starcraft.ActionProposal;
import edu.berkeley.nlp.starcraft.Strategy;
import edu.berkeley.nlp.starcraft.drawing.DrawingContext;
import edu.berkeley.nlp.starcraft.drawing.GameDrawingContext;
import edu.berkeley.nlp.starcraft.drawing.WindowDrawingContexts;
import edu.berkeley.nlp.starcraft.model.Model;
import edu.berkeley.nlp.starcraft.planning.ComplexGreedyScheduler;
import edu.berkeley.nlp.starcraft.planning.Scheduler;
import edu.berkeley.nlp.starcraft.resources.ResourceAccount;
import edu.berkeley.nlp.starcraft.resources.ResourceInventory;
import edu.berkeley.nlp.starcraft.resources.ResourceProfile;
import edu.berkeley.nlp.starcraft.resources.ResourceSchedule;
import edu.berkeley.nlp.starcraft.util.AffineScore;
import edu.berkeley.nlp.starcraft.util.Log;
import edu.berkeley.nlp.starcraft.util.Pair;
import edu.berkeley.nlp.starcraft.util.Timer;
import edu.berkeley.nlp.starcraft.util.Utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.apache.log4j.Level;
import org.zenveto.proxy.ProxyBot;
import org.zenveto.proxy.model.Color;
import org.zenveto.proxy.model.Flag;
import org.zenveto.proxy.model.Game;
import org.zenveto.proxy.model.Player;
import org.zenveto.proxy.model.Position;
import org.zenveto.proxy.model.Unit;

public class Overmind implements ProxyBot {
	public final String gPlanningStateWindowName = "Planning State";

	public static final String DEFAULT_PROPERTIES_FILE = "resources/overmind.properties";
	private static final String STRATEGY_KEY = "strategy";
	private static final String SCHEDULER_KEY = "schedulerClass";
	/**
	 * Set to false by onPlayerLeft and onEnd.
	 */
	boolean running = true;
	public final Properties agentParameters;
	private Strategy strategy;
	private Scheduler scheduler;
	/**
	 * Created in initialize, so it is null until onStart has run.
	 */
	OvermindBank overmindBank;
	public static Log logger = Log.getLog("Overmind");
	public static Random random = new Random();
	public TextCommandParser commandParser = new TextCommandParser();
	
	// Planning
	List<Action> runningActions;
	/**
	 * Output most recently swapped in; its resource schedule becomes resourceSchedule.
	 */
	Scheduler.Output schedule;
	/**
	 * Pending scheduler result from the last 20-frame round; cleared once it has been swapped in.
	 */
	Future<Scheduler.Output> nextSchedule;
	/**
	 * Schedule the running actions follow; doSchedule passes it to the proposer and scorer, and
	 * displaySchedule reads its start frame.
	 */
	ResourceSchedule resourceSchedule;
	/**
	 * Proposal count from the last doSchedule call, used only by the planning display.
	 */
	private int numProposals;

	// Runs the job synchronously and wraps its outcome in an already completed future.
	public <T> Future<T> runJob(final Callable<T> callable) {
		// The callable runs here on the calling thread before the method returns; an exception is
		// held and rethrown as ExecutionException by either get.
		T result = null;
		Exception ex = null;
		try {
			result = callable.call();
		} catch (Exception e) {
			ex = e;
		}
		final T value = result;
		final Exception failure = ex;
		return new Future<T>() {

			@Override
			public boolean cancel(boolean mayInterruptIfRunning) {
				return false;
			}

			@Override
			public T get() throws InterruptedException, ExecutionException {
				if (failure != null)
					throw new ExecutionException(failure);
				return value;
			}

			@Override
			public T get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
				if (failure != null)
					throw new ExecutionException(failure);
				return value;
			}

			@Override
			public boolean isCancelled() {
				return false;
			}

			@Override
			public boolean isDone() {
				return true;
			}

		};
	}

	public OvermindBank getOvermindBank() {
		return overmindBank;
	}

	public Overmind() {
		this(DEFAULT_PROPERTIES_FILE);
	}

	public Overmind(String propertiesFileName) {
		this(Utils.loadPropertiesFile(propertiesFileName));
	}

	public Overmind(Properties agentParameters) {
		this.agentParameters = agentParameters;
	}

	/**
	 * Instantiates the class named by schedulerClass through reflection and falls back to
	 * ComplexGreedyScheduler when the key is absent.
	 */
	public Scheduler getScheduler() {
		if (agentParameters.containsKey(SCHEDULER_KEY)) {
			String schedulerName = agentParameters.getProperty(SCHEDULER_KEY);
			return (Scheduler) Utils.getObjectByClassName(schedulerName);
		}
		return new ComplexGreedyScheduler();
	}

	/**
	 * Unlike the scheduler, the strategy has no default; a missing key throws, which onStart's
	 * catch only logs.
	 */
	public Strategy getStrategy() {
		if (agentParameters.containsKey(STRATEGY_KEY)) {
			String strategyName = agentParameters.getProperty(STRATEGY_KEY);
			return (Strategy) Utils.getObjectByClassName(strategyName);
		}
		throw new RuntimeException("No Strategy found!");
	}

	private void initialize() {
		try {
			Game zenveto = Game.getInstance();
			zenveto.enableFlag(Flag.USER_INPUT);
			// The model is reset and then re-created, so commands are registered on the fresh
			// instance, not a stale one.
			Model.reset();
			Model.getInstance(); // Create model.
			overmindBank = new OvermindBank();
			TextCommands.registerCommands(commandParser, this);
			Model.getInstance().registerCommands(commandParser);
			runningActions = new ArrayList<Action>();
			schedule = null;
			resourceSchedule = null;
			logger.info("Type 'help' to list console commands.");
		} catch (Exception e) {
			logger.fatal("???");
			logger.fatal("Exception in initialization:", e);
			// Wrapping as RuntimeException hands the failure to onStart's catch, which stops the
			// rest of startup.
			throw new RuntimeException(e);
		}
	}

	@Override
	public void onStart() {
		// Setup Logger
		try {
			if (agentParameters.containsKey("logFile"))
				Log.setLogFile(agentParameters.getProperty("logFile"));
			Log.initLogger(Level.INFO, Level.DEBUG);
		} catch (Exception e) {
			// The logger may not be usable here, so the error goes to the game console, capped at
			// the first 10 stack frames (i counts 1 to 10, and the 11th breaks).
			Game.getInstance().printf("Logger init exception " + e.getMessage());
			int i = 0;
			for (StackTraceElement elem : e.getStackTrace()) {
				if (++i > 10)
					break;
				Game.getInstance().printf(elem.toString());
			}
		}
		try {
			logger.info("Overmind online.");
			for (Map.Entry<Object, Object> entry : agentParameters.entrySet())
				logger.info("  " + entry.getKey() + " = " + entry.getValue());
			// Any exception from here onward skips the remaining steps and is only logged, which
			// leaves later fields such as overmindBank null.
			strategy = getStrategy();
			scheduler = getScheduler();
			logger.info("Strategy: " + strategy);
			logger.info("Scheduler: " + scheduler);
			// Strategy commands are registered before initialize adds the TextCommands and model
			// commands.
			strategy.addComands(commandParser);
			initialize();
			Model.getInstance().onStart();
			// Run properties whose keys are console commands, with the value as arguments.
			for (Object keyObj : agentParameters.keySet()) {
				// For example, a property "foo=a b" where foo is a registered command runs
				// processCommand("foo", ["a", "b"]); keys run in the Properties hash order, not
				// file order.
				String key = (String) keyObj;
				if (commandParser.containsKey(key)) {
					String[] args = agentParameters.getProperty(key).split(" ");
					commandParser.processCommand(key, args);
				}
			}
		} catch (Exception e) {
			logger.fatal("Exception " + e);
			for (StackTraceElement elem : e.getStackTrace()) {
				logger.fatal(elem.toString());
			}
		}
	}

	@Override
	public void onFrame() {
		// Each tick labels the time spent in the section just before it.
		Timer timer = new Timer(logger);
		long timeIn = System.currentTimeMillis();
		logger.trace("onFrame entered");
		try {
			int frame = Model.getInstance().getCurrentFrameNum(); // Use Model
																														// frame count,
																														// not ZENVETO.
			Model.getInstance().preOnFrame();
			timer.tick("model");
			// The background action is handed to the bank before bank.onFrame, so the bank uses
			// this frame's holder.
			Action backgroundAction = strategy.getBackgroundAction();
			if (backgroundAction != null)
				overmindBank.setUnallocatedHolder(backgroundAction);
			overmindBank.onFrame(frame);
			timer.tick("bank");
			// Frame 0 schedules synchronously by calling the job directly; the seed
			// resourceSchedule must exist first because doSchedule passes it to the proposer and
			// scorer.
			if (frame == 0) {
				// Initialize schedule
				resourceSchedule = new ResourceSchedule(getOvermindBank());
				resourceSchedule.setStartFrame(frame);
				swapInNewSchedule(doSchedule().call(), frame, Collections.<ResourceAccount> emptySet()); // We shouldn't have any pre-existing action
																																		// inventories.
			}

			// Swap in most recent schedule to future, if ready.
			Set<ResourceAccount> inactiveAccounts = Collections.<ResourceAccount> newSetFromMap(new IdentityHashMap<ResourceAccount, Boolean>());
			for (Action action : runningActions) {
				inactiveAccounts.add(action.getAccount());
			}
			// Futures from runJob are always done, so a schedule built on a multiple of 20 is
			// swapped in at the start of the next onFrame.
			if (nextSchedule != null && nextSchedule.isDone()) {
				try {
					swapInNewSchedule(nextSchedule.get(), frame, inactiveAccounts);
					logger.debug("Swapped schedule!");
					nextSchedule = null;
				} catch (ExecutionException e) {
					logger.fatal("ExecutionException during scheduling!:", e);
					logger.fatal("Cause:", e.getCause());
				}
			}
			timer.tick("schedule stuff");

			if (Model.getInstance().drawFlags.master && Model.getInstance().drawFlags.planningState)
				displayPlanningState(GameDrawingContext.INSTANCE, frame, 400);

			// Execute next batch of actions.
			resourceSchedule.advanceToFrame(frame);
			timer.tick("advance");
			// Each action has its own try, so one failing action does not stop the others.
			for (Action a : runningActions) {
				try {
					a.onFrame(frame);
					timer.tick("On frame: " + a.getAccount().getName());
				} catch (Exception e) {
					logger.fatal("Exception \"" + e + "\" in onFrame of action " + a + " (account contents " + a.getAccount().inventory() + ")", e);
				}
			}
			if (backgroundAction != null)
				backgroundAction.onFrame(frame);
			timer.tick("background");
			// Fires on frames 20, 40, 60 and so on; frame 0 was already scheduled above.
			if (frame != 0 && frame % 20 == 0) {
				// Schedule next batch of actions.
				Callable<Scheduler.Output> job = doSchedule();
				nextSchedule = runJob(job);
				timer.tick("schedule");
			}
			WindowDrawingContexts.onFrame(frame);
			Model.getInstance().postOnFrame();
			timer.tick("model post");
			logger.trace("onFrame exit (frame++)");
			long totalTime = System.currentTimeMillis() - timeIn;
			// Memory is logged only on every 400th frame.
			if (Model.getInstance().getCurrentFrameNum() % 400 == 0)
				logger.debug(Runtime.getRuntime().totalMemory() / 1024 + "kb total. " + Runtime.getRuntime().freeMemory() / 1024 + "kb free. "
						+ Runtime.getRuntime().maxMemory() / 1024 + "kb max.");
			logger.debug("onFrame took " + totalTime + " ms.");
			// 1000 / 25 = 40 ms, the frame budget at 25 frames per second.
			if (totalTime >= 1000.0 / 25) // Is the game
				// slowing down?
				logger.debug("We're slowing down the game! Frame: " + Model.getInstance().getCurrentFrameNum() + " Time: " + totalTime + "ms");
		} catch (Throwable e) {
			logger.fatal("Exception " + e);
			for (StackTraceElement elem : e.getStackTrace()) {
				logger.fatal(elem.toString());
			}
		}
	}

	private Callable<Scheduler.Output> doSchedule() {
		// We cannot offer up any resources that we do not have.
		// Start off with the ending inventory being all of our unallocated
		// resources.
		// Then, subtract from the ending inventory any resources the action
		// will need to use up before there are more resources available.
		ResourceInventory endingInventory = new ResourceInventory();
		// The ending inventory is the unallocated inventory plus, for each running action, the
		// negation of its remaining net inventory.
		endingInventory.addInventory(getOvermindBank().getUnallocatedInventory());
		for (Action a : runningActions) {
			endingInventory.addInventory(a.getResourceProfile().remainingNetInventory().cloneNegative());
		}
		// The proposer's list must be mutable, because each running action's modifications are
		// appended to it.
		List<ActionProposal> proposals = strategy.getProposer().propose(runningActions, resourceSchedule, endingInventory);
		for (Action action : runningActions) {
			Collection<ActionProposal> modifications = action.proposeActionModifications((Model.getInstance()));
			proposals.addAll(modifications);
		}
		numProposals = proposals.size();

		// Proposal evaluation
		Collection<Pair<ActionProposal, AffineScore>> scoredProposals = strategy.getScorer().score(proposals, Model.getInstance(), runningActions,
				resourceSchedule);

		for (final Pair<ActionProposal, AffineScore> p : scoredProposals) {
			logger.debug("Proposal: " + p.getFirst() + " " + p.getSecond());
		}

		// Hard-core scheduling
		final ResourceSchedule initialSchedule = new ResourceSchedule(getOvermindBank());
		Callable<Scheduler.Output> c = new Callable<Scheduler.Output>() {
			@Override
			public Scheduler.Output call() {
				try {
					return scheduler.schedule(initialSchedule, scoredProposals);
				} catch (RuntimeException e) {
					logger.fatal("Error during scheduling", e);
					throw e;
				}
			}
		};
		return c;
	}

	private void swapInNewSchedule(Scheduler.Output output, int frame, Set<ResourceAccount> inactiveAccounts) {
		// Called at the beginning of the frame, so the scheduler applies to the
		// current resource inventory, which is accurate as of that frame
		// Also, we haven't started any actions for this frame yet.
		schedule = output;
		resourceSchedule = schedule.getResourceSchedule();
		// The start frame is rounded down to a multiple of 20, the frame the job was built on: a
		// swap at frame 41 gives 40, and frame 0 gives 0.
		resourceSchedule.setStartFrame(frame - frame % 20);
		// The list is replaced outright, so an action missing from the accepted proposals stops
		// running and its account is closed unless it is reused.
		runningActions = new ArrayList<Action>();
		for (ActionProposal proposal : schedule.getAcceptedProposals()) {
			// New proposals get the Overmind bank; proposals that already have a bank and an
			// account keep that account open by removing it from the set to close.
			if (!proposal.hasBank())
				proposal.setBank(getOvermindBank());
			else if (proposal.hasAccount()) {
				// This action proposal recycles an account.
				inactiveAccounts.remove(proposal.getAccount());
			}
			// Each proposal is turned into its Action here, after its bank is set.
			proposal.instantiate(Model.getInstance());
			Action instantiated = proposal.getInstantiation();
			runningActions.add(instantiated);
		}
		logger.debug("Accepted schedule: " + schedule.getAcceptedProposals().size() + " accepted proposals:");
		for (ActionProposal proposal : schedule.getAcceptedProposals()) {
			logger.debug("    " + proposal);
		}
		logger.trace("Inactive accounts: " + inactiveAccounts);
		// Accounts still in the set belonged to actions that were dropped and are reused by
		// nothing.
		for (ResourceAccount a : inactiveAccounts) {
			a.close(); // Release all resources
		}
		logger.debug("New running actions: " + runningActions);
	}

	/**
	 * Peak values seen by displayPlanningState.
	 */
	int maxScheduleLength = 0;
	int maxRunningActions = 0;
	/**
	 * Display limits: at most 20 action rows, a 200-frame timeline, names of 300 characters,
	 * 10-pixel rows and 1 pixel per frame.
	 */
	private static final int ACTION_CAP = 20;
	private static final int TIME_CAP = 200;
	private static final int NAME_CAP = 300;
	private static final int ACTION_SPACING = 10;
	private static final float TIME_SCALE = 1;

	public void displayPlanningState(DrawingContext context, int frame, int baseX) {
		// Current: demonstrates current running actions
		int scheduleLength = resourceSchedule.length() - (frame - resourceSchedule.getStartFrame());
		maxScheduleLength = Math.max(maxScheduleLength, scheduleLength);
		maxRunningActions = Math.max(maxRunningActions, runningActions.size());
		context.drawTextScreen(baseX, 20, "Running actions: " + runningActions.size());
		context.drawTextScreen(baseX, 30, "Proposals: " + numProposals);
		context.drawTextScreen(baseX, 40, "Schedule length: " + scheduleLength);
		context.drawTextScreen(baseX, 50, "Dependencies: " + resourceSchedule.getDisplayEdges().size());
		displaySchedule(context, frame, baseX, 65);
	}

	/**
	 * Keeps the row order stable across frames: actions that stopped running are removed and new
	 * ones are appended at the end.
	 */
	List<Action> sortedRunningActions = new ArrayList<Action>();

	public void displaySchedule(final DrawingContext context, final int frame, final int baseX, final int baseY) {
		Iterator<Action> itr = sortedRunningActions.iterator();
		while (itr.hasNext()) {
			if (!runningActions.contains(itr.next()))
				itr.remove();
		}
		for (Action a : runningActions) {
			if (!sortedRunningActions.contains(a))
				sortedRunningActions.add(a);
		}

		// Frames elapsed since the schedule started; every relative frame is shifted by this
		// amount.
		int displacement = frame - resourceSchedule.getStartFrame();
		Map<Pair<ResourceSchedule.ResourceTransfer, Integer>, Pair<Integer, Integer>> nodeCoords = new HashMap<Pair<ResourceSchedule.ResourceTransfer, Integer>, Pair<Integer, Integer>>();

		context.drawTextScreen(baseX, baseY, "[Overmind]");
		// The timeline runs leftward from baseX - ACTION_SPACING, with later frames further left.
		context.drawLineScreen(baseX - ACTION_SPACING, baseY + ACTION_SPACING / 2 + 1, baseX - ACTION_SPACING - TIME_CAP, baseY
				+ ACTION_SPACING / 2 + 1, Color.PURPLE);
		int idx = 0;
		// With more than 20 actions the offset skips the oldest rows: 25 running actions show
		// sorted indices 5 to 24.
		for (idx = 0; idx < Math.min(runningActions.size(), ACTION_CAP); idx++) {
			int y = baseY + ACTION_SPACING * (idx + 1);
			Action a = sortedRunningActions.get(idx + Math.max(0, runningActions.size() - ACTION_CAP));
			ResourceProfile profile = a.getProposal().getResourceProfile();
			String name = a.getProposal().getType();
			if (name.length() > NAME_CAP)
				name = name.substring(0, NAME_CAP) + "...";
			context.drawTextScreen(baseX, y, name);

			// The bar shows the profile's remaining length clipped to 0..200: a length of 250 at
			// displacement 15 gives 235, drawn as 200.
			int length = Math.min(TIME_CAP, Math.max(0, profile.length() - displacement));
			context.drawLineScreen(baseX - ACTION_SPACING, y + ACTION_SPACING / 2 + 1, baseX - ACTION_SPACING - (int) (TIME_SCALE * length), y
					+ ACTION_SPACING / 2 + 1, Color.BLUE);
			for (ResourceSchedule.Node n : profile.getResourceNodes()) {
				int time = n.relFrame - displacement;
				// Only unfulfilled nodes within the timeline are recorded, keyed with tag 0 and
				// placed on the action's row.
				if (time <= TIME_CAP && !n.isFulfilled()) {
					int xx = baseX - ACTION_SPACING - (int) (TIME_SCALE * time);
					int yy = y + ACTION_SPACING / 2 + 1;
					nodeCoords.put(new Pair<ResourceSchedule.ResourceTransfer, Integer>(n.getContents(), 0), new Pair<Integer, Integer>(xx, yy));
				}
			}
		}

		// Edges are drawn between recorded nodes; a null start or end is drawn at the header line
		// and recorded with tag 1.
		for (ResourceSchedule.DisplayEdge e : resourceSchedule.getDisplayEdges()) {
			ResourceSchedule.ResourceTransfer ns = e.startNode != null ? e.startNode.getContents() : null;
			ResourceSchedule.ResourceTransfer ne = e.endNode != null ? e.endNode.getContents() : null;
			// An edge is skipped when neither endpoint was recorded.
			if (!nodeCoords.containsKey(new Pair<ResourceSchedule.ResourceTransfer, Integer>(ns, 0))
					&& !nodeCoords.containsKey(new Pair<ResourceSchedule.ResourceTransfer, Integer>(ne, 0)))
				continue;
			int x1, y1, x2, y2;
			if (ns == null) {
				x1 = nodeCoords.get(new Pair<ResourceSchedule.ResourceTransfer, Integer>(ne, 0)).getFirst();
				y1 = baseY + ACTION_SPACING / 2;
				nodeCoords.put(new Pair<ResourceSchedule.ResourceTransfer, Integer>(ne, 1), new Pair<Integer, Integer>(x1, y1));
			} else {
				Pair<Integer, Integer> pair = nodeCoords.get(new Pair<ResourceSchedule.ResourceTransfer, Integer>(ns, 0));
				if (pair == null)
					continue; // If we didn't draw a start node (because it's too
									// far off), then we don't draw the edge.
				x1 = pair.getFirst();
				y1 = pair.getSecond();
			}
			if (ne == null) {
				x2 = nodeCoords.get(new Pair<ResourceSchedule.ResourceTransfer, Integer>(ns, 0)).getFirst();
				y2 = baseY + ACTION_SPACING / 2;
				nodeCoords.put(new Pair<ResourceSchedule.ResourceTransfer, Integer>(ns, 1), new Pair<Integer, Integer>(x2, y2));
			} else {
				Pair<Integer, Integer> endPair = nodeCoords.get(new Pair<ResourceSchedule.ResourceTransfer, Integer>(ne, 0));
				if (endPair == null)
					continue; // End node not drawn, so the edge isn't either.
				x2 = endPair.getFirst();
				y2 = endPair.getSecond();
			}
			context.drawLineScreen(x1, y1, x2, y2, Color.GREY);
		}
		for (Pair<ResourceSchedule.ResourceTransfer, Integer> p : nodeCoords.keySet()) {
			ResourceSchedule.ResourceTransfer n = p.getFirst();
			int radius = 3;
			Color color;
			// Tag 1 endpoints use inverted colors, so a positive inventory shows orange instead of
			// green.
			if (p.getSecond() == 1) { // It's an end point, not a start point
				if (n.resourceInventory().isPositive()) {
					color = Color.ORANGE; // Reverse color
				} else {
					color = Color.GREEN; // These guys are sources
				}
			} else {
				if (n.resourceInventory().isPositive()) {
					color = Color.GREEN; // These guys are sources
				} else {
					color = Color.ORANGE;
				}
			}
			// Nodes whose inventory holds units are drawn filled.
			Boolean isSolid = n.resourceInventory().hasUnits();
			context.drawCircleScreen(nodeCoords.get(p).getFirst(), nodeCoords.get(p).getSecond(), radius, color, isSolid);
		}
	}

	@Override
	public void onSendText(String text) {
		// The model sees the text before the command parser does; parse failures are logged, not
		// thrown.
		Model.getInstance().onSendText(text);
		try {
			commandParser.processText(text);
		} catch (Exception e) {
			logger.fatal("Exception in processing text command: " + text, e);
		}
	}

	@Override
	public void onReceiveText(Player player, String text) {
	}

	@Override
	public void onPlayerLeft(Player player) {
		Model.getInstance().onPlayerLeft(player);
		// Set false even though the game has not ended.
		running = false;
	}

	@Override
	public void onNukeDetect(Position target) {
		Model.getInstance().onNukeDetect(target);
		logger.warn("RUN!");
	}

	@Override
	public void onEnd(boolean isWinnerFlag) {
		try {
			// Window contexts are closed before the model's end handling, and running is cleared
			// even if either call throws.
			WindowDrawingContexts.onEnd();
			Model.getInstance().onEnd(isWinnerFlag);
		} catch (Exception e) {
			logger.fatal("Exception in processing onEnd");
		}
		running = false;
	}

	@Override
	public void onUnitCreate(Unit unit) {
		// Like the other unit callbacks, this passes the event to the model and logs any
		// exception, so none reaches the proxy.
		try {
			Model.getInstance().onUnitCreate(unit);
		} catch (Exception e) {
			logger.fatal("Exception " + e);
			for (StackTraceElement elem : e.getStackTrace()) {
				logger.fatal(elem.toString());
			}
		}
	}

	@Override
	public void onUnitDestroy(Unit unit) {
		try {
			Model.getInstance().onUnitDestroy(unit);
		} catch (Exception e) {
			logger.fatal("Exception " + e);
			for (StackTraceElement elem : e.getStackTrace()) {
				logger.fatal(elem.toString());
			}
		}
	}

	@Override
	public void onUnitMorph(Unit unit) {
		try {
			Model.getInstance().onUnitMorph(unit);
			// Morphs also reach the bank, after the model has handled them.
			overmindBank.notifyUnitMorphed(unit);
		} catch (Exception e) {
			logger.fatal("Exception " + e);
			for (StackTraceElement elem : e.getStackTrace()) {
				logger.fatal(elem.toString());
			}
		}
	}

	@Override
	public void onUnitHide(Unit unit) {
		try {
			Model.getInstance().onUnitHide(unit);
		} catch (Exception e) {
			logger.fatal("Exception " + e);
			for (StackTraceElement elem : e.getStackTrace()) {
				logger.fatal(elem.toString());
			}
		}
	}

	@Override
	public void onUnitRenegade(Unit unit) {
		try {
			Model.getInstance().onUnitRenegade(unit);
		} catch (Exception e) {
			logger.fatal("Exception " + e);
			for (StackTraceElement elem : e.getStackTrace()) {
				logger.fatal(elem.toString());
			}
		}
	}

	@Override
	public void onUnitShow(Unit unit) {
		try {
			Model.getInstance().onUnitShow(unit);
		} catch (Exception e) {
			logger.fatal("Exception " + e);
			for (StackTraceElement elem : e.getStackTrace()) {
				logger.fatal(elem.toString());
			}
		}
	}

	@Override
	public void selfOnUnitCreate(Unit unit) {
		try {
			// Only the bot's own units are passed to the bank.
			if (unit.getPlayer().getID() == Game.getInstance().self().getID())
				getOvermindBank().notifyUnitCreated(unit);
		} catch (Exception e) {
			logger.fatal("Exception " + e);
			for (StackTraceElement elem : e.getStackTrace()) {
				logger.fatal(elem.toString());
			}
		}
	}

	@Override
	public void selfOnUnitDestroy(Unit unit) {
		try {
			// Ownership is read from the previous unit data, not from the destroyed unit.
			if (unit.getPreviousUnitData().getPlayer().getID() == Game.getInstance().self().getID())
				getOvermindBank().notifyUnitDestroyed(unit);
		} catch (Exception e) {
			logger.fatal("Exception " + e);
			for (StackTraceElement elem : e.getStackTrace()) {
				logger.fatal(elem.toString());
			}
		}
	}

	@Override
	public void onDroppedConnection() {

	}

	@Override
	public void diffOnUnitCreate(Unit unit) {
		try {
			// Diff callbacks are passed to the model's matching diff handlers.
			Model.getInstance().diffOnUnitCreate(unit);
		} catch (Exception e) {
			logger.fatal("Exception " + e);
			for (StackTraceElement elem : e.getStackTrace()) {
				logger.fatal(elem.toString());
			}
		}
	}

	@Override
	public void diffOnUnitDestroy(Unit unit) {
		try {
			Model.getInstance().diffOnUnitDestroy(unit);
		} catch (Exception e) {
			logger.fatal("Exception " + e);
			for (StackTraceElement elem : e.getStackTrace()) {
				logger.fatal(elem.toString());
			}
		}
	}

	@Override
	public void diffOnUnitHide(Unit unit) {
		try {
			Model.getInstance().diffOnUnitHide(unit);
		} catch (Exception e) {
			logger.fatal("Exception " + e);
			for (StackTraceElement elem : e.getStackTrace()) {
				logger.fatal(elem.toString());
			}
		}
	}

	@Override
	public void diffOnUnitMorph(Unit unit) {
		try {
			Model.getInstance().diffOnUnitMorph(unit);
		} catch (Exception e) {
			logger.fatal("Exception " + e);
			for (StackTraceElement elem : e.getStackTrace()) {
				logger.fatal(elem.toString());
			}
		}
	}

	@Override
	public void diffOnUnitRenegade(Unit unit) {
		Model.getInstance().diffOnUnitRenegade(unit);
	}

	@Override
	public void diffOnUnitShow(Unit unit) {
		try {
			Model.getInstance().diffOnUnitShow(unit);
		} catch (Exception e) {
			logger.fatal("Exception " + e);
			for (StackTraceElement elem : e.getStackTrace()) {
				logger.fatal(elem.toString());
			}
		}
	}
}

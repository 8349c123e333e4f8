package edu.berkeley.nlp.starcraft.resources;

import edu.berkeley.nlp.starcraft.ActionProposal;
import edu.berkeley.nlp.starcraft.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Unlike ResourceProfile this class manages current tasks for scheduling that
 * are currently in-use i.e. managed by the resource bank
 */

public class ResourceSchedule extends ResourceProfile {

	static Log logger = Log.getLog("resource.ResourceSchedule");

	/** 
	 * Absolute time to transform bank-relative times into absolute times 
	 */

	int startFrame;

	public static class Node {

		public int relFrame;
		ResourceTransfer contents;
		ActionProposal associatedProposal;

		public Node(int relFrame, ResourceTransfer contents,
				ActionProposal associatedProposal) {
			this.relFrame = relFrame;
			this.contents = contents;
			this.associatedProposal = associatedProposal;
		}

		public Node(int relFrame, ResourceTransfer contents) {
			this(relFrame, contents, null);
		}

		public Node(Node tocopy, ActionProposal associatedProposal) {
			this(tocopy.relFrame, tocopy.contents, associatedProposal);
		}

		public Node(Node tocopy) {
			this(tocopy, null);
		}

		/**
		 * This runs when the resource bank tries to fulfill this node on the
		 * schedule
		 * 
		 * If it is unable to fulfill it at that point, then it returns false,
		 * otherwise true
		 */
		public boolean fulfill() {
			// Stays unfulfilled without both an account and an instantiation. Otherwise resources
			// move between the bank's unallocated account and the proposal's account.
			if (associatedProposal.hasAccount()
					&& associatedProposal.hasInstantiation()) {
				ResourceAccount account = associatedProposal.getAccount();
				return contents.fulfill(account.getBank()
						.getUnallocatedAccount(), account);
			} else {
				return false;
			}
		}

		public boolean isFulfilled() {
			return contents.isFulfilled();
		}

		public ResourceInventory resourceInventory() {
			return contents.resourceInventory();
		}

		public String toString() {
			return new StringBuilder("Node(").append(relFrame).append(": ")
					.append(contents).append(")").toString();
		}

		public ResourceTransfer getContents() {
			return contents;
		}
	}

	public static class ResourceTransfer {

		boolean isFulfilled;
		private ResourceInventory inventory;

		public ResourceTransfer(ResourceInventory inventory) {
			// Cloned so later changes to the caller's inventory do not reach the transfer.
			// resourceInventory hands out the stored object, which advanceToFrame mutates for
			// Start.
			this.inventory = inventory.clone();
			this.isFulfilled = false;
		}

		public boolean isFulfilled() {
			return isFulfilled;
		}

		public ResourceInventory resourceInventory() {
			return inventory;
		}

		/**
		 * Note that this function is called by the nodes in the graph.
		 * 
		 * If something fails in the transmission, this should cause failure.
		 * 
		 * Of course,the function is not expected to execute successfully if
		 * isFulfilled is true.
		 * 
		 * @param from
		 *            account to transfer from
		 * @param to
		 *            account to transfer to
		 * @return True if the transfer was successful, false otherwise
		 */
		public boolean fulfill(ResourceAccount from, ResourceAccount to) {
			logger.debug(new StringBuilder().append(
					"fulfilling order ").append(inventory).append(" ~from ")
					.append(from).append(" ~to ").append(to).toString());
			assert (!isFulfilled);

			// A negative inventory is a request, and the negated amount moves from `from` to `to`.
			// Otherwise it is a release from `to` back to `from`, tried only if `to` holds the
			// funds. isFulfilled is set only on success.
			if (!inventory.isNonNegative()) {
				boolean success = from.getBank().transfer(from, to,
						inventory.cloneNegative(),
						ResourceAccount.ReleaseType.PROMISE,
						ResourceAccount.AllocationType.REQUEST);
				if (success) {
					logger.debug("Fulfilled allocation order");
					isFulfilled = true;
				} else {
					logger.debug("Could not fulfill allocation order");
				}
				return success;
			} else {
				if (to.hasFunds(inventory)) {
					logger.debug("fulfilling release order");
					isFulfilled = from.getBank().transfer(to, from, inventory,
							ResourceAccount.ReleaseType.PROMISE,
							ResourceAccount.AllocationType.REQUEST);
					return isFulfilled;
				} else {
					logger.debug("No funds for release");
					return false;
				}
			}
		}

		public String toString() {
			return new StringBuilder("ResourceTransfer(fulfilled=")
					.append(isFulfilled).append(",inv=").append(inventory)
					.append(")").toString();
		}
	}

	public static class Start extends ResourceTransfer {
		public Start(ResourceInventory initialResources) {
			super(initialResources.positivePart());
		}

		public String toString() {
			return new StringBuilder("Start(").append(resourceInventory())
					.append(")").toString();
		}

		public boolean fulfill(ResourceAccount from, ResourceAccount to) {
			// Start only sits at node 0, which advanceToFrame never fulfills.
			throw new UnsupportedOperationException();
		}
	}

	protected ResourceSchedule(List<Node> nodes) {
		super(nodes);
		// Stays -1 until setStartFrame is called.
		startFrame = -1;
	}

	public ResourceSchedule(ResourceBank bank) {
		this(Collections.singletonList(new Node(0, new Start(bank
				.getUnallocatedInventory()))));
		this.bank = bank;
	}
	
	public ResourceSchedule() {
	}

	public int getStartFrame(){
		return startFrame;
	}
	
	public void setStartFrame(int startFrame){
		this.startFrame = startFrame;
	}
	
	
	/**
	 * Walks up the edges of the directed schedule graph until it reaches (or
	 * surpasses) the current frame. If a node cannot be fulfilled, the
	 * schedule is fixed and the walk stops.
	 * 
	 * @param frame
	 */
	public void advanceToFrame(int frame) {
		// Node 0 always holds the Start transfer and is never fulfilled itself. Fulfilled nodes
		// are folded into its inventory, so it tracks what is available now. relFrame counts from
		// startFrame.
		Start startNode = (Start) nodes.get(0).contents;
		int relFrame = frame - startFrame;
		while ((nodes.size() > 1) && (nodes.get(1).relFrame <= relFrame)) {
			Node n = nodes.get(1);
			if (n.fulfill()) {
				logger.debug(new StringBuilder("Fulfilled node ").append(n).toString());
				nodes.remove(1);
				// Moving n's amount into node 0 keeps the sum of node inventories unchanged, so
				// netInventory needs no update.
				startNode.resourceInventory().addInventory(n.resourceInventory());
			} else {
				logger.debug(new StringBuilder("Cannot fulfill node ").append(n).toString());
				// Nodes after a failing one are not tried this frame. fixSchedule expects the
				// failing node at index 1.
				fixSchedule();
				return;
			}

		}

	}

	/**
	 * No-op: a schedule advances through advanceToFrame instead, keeping relFrames counted from
	 * startFrame.
	 */
	@Override
	public void skipForward(int nFrames) {
	}

	public static class DisplayEdge {
		public Node startNode;
		public Node endNode;
		public int startFrame;
		public int endFrame;

		/**
		 * At least one end must be non-null; a missing end takes the other end's frame.
		 */
		public DisplayEdge(Node startNode, Node endNode) {
			this.startNode = startNode;
			this.endNode = endNode;
			this.startFrame = startNode == null ? endNode.relFrame
					: startNode.relFrame;
			this.endFrame = endNode == null ? startNode.relFrame
					: endNode.relFrame;
		}

		public String toString() {
			return (startNode != null ? startNode.toString() : "null") + " to "
					+ (endNode != null ? endNode.toString() : "null");
		}
	}

	public List<DisplayEdge> getDisplayEdges() {
		List<DisplayEdge> ret = new ArrayList<DisplayEdge>();
		List<Node> remainingPromises = new ArrayList<Node>();
		List<ResourceInventory> remainingInventories = new ArrayList<ResourceInventory>();
		remainingPromises.add(null);
		remainingInventories.add(nodes.get(0).resourceInventory()
				.positivePart());

		// Each unfulfilled request draws on remaining promises earliest first, adding one edge per
		// overlap. Slot 0, with a null node, stands for the start inventory. For example, start
		// 100 minerals, a promise of 50 at frame 5 and a request of 120 at frame 10 give edges
		// null→request, promise→request and promise→null.
		for (Node n : nodes.subList(1, nodes.size())) {
			if (n.isFulfilled()) {
				continue;
			}

			// Copied so the matching leaves the node unchanged.
			ResourceInventory inv = new ResourceInventory(n.resourceInventory());
			if (inv.isNonNegative()) {
				remainingPromises.add(n);
				remainingInventories.add(inv);
			} else {
				inv.negate();
				for (int i = 0; i < remainingPromises.size(); i++) {
					ResourceInventory pinv = remainingInventories.get(i);
					ResourceInventory overlap = ResourceInventory.getMin(pinv,
							inv);
					if (!overlap.isEmpty()) {
						inv.subtractInventory(overlap);
						pinv.subtractInventory(overlap);
						ret.add(new DisplayEdge(remainingPromises.get(i), n));
						if (!pinv.isPositive()) {
							remainingPromises.remove(i);
							remainingInventories.remove(i);
							// Stay on the same index after the removal.
							i--;
						}
					}
				}
			}
		}
		for (Node n : remainingPromises) {
			if (n != null) {
				ret.add(new DisplayEdge(n, null));
			}
		}

		return ret;
	}

	public ResourceSchedule tryMerge(ActionProposal proposal) {
		ResourceProfile profile = proposal.getResourceProfile();
		if (profile instanceof ResourceSchedule) {
			throw new RuntimeException(
					"Can only merge schedule with profile.");
		}

		// Quick rejection: the combined totals must already be non-negative.
		if (!ResourceInventory.getSum(netInventory, profile.netInventory())
				.isNonNegative()) {
			return null;
		}

		// Copies the list, not the nodes. The result has startFrame -1, and its constructor
		// rebuilds netInventory.
		List<Node> merged = new ArrayList<Node>(nodes);
		int mIndex = 0;
		ResourceInventory inv = new ResourceInventory();
		for (Node o : profile.getResourceNodes()) {
			// Profile frames are compared directly with schedule frames. On equal frames the
			// profile node goes after the existing ones. Each prefix must pass tryAddInventory, or
			// null is returned.
			for (; (mIndex < merged.size())
					&& (merged.get(mIndex).relFrame <= o.relFrame); mIndex++) {
				if (!inv.tryAddInventory(merged.get(mIndex).resourceInventory())) {
					return null;
				}
			}
			// Tags the node with the proposal so fulfill can reach its account. Its contents are
			// shared with the profile node.
			merged.add(mIndex, new Node(o, proposal));
			if (!inv.tryAddInventory(o.resourceInventory())) {
				return null;
			}
			mIndex++;
		}
		return new ResourceSchedule(merged);
	}
	
	
	// Mutates node list in ResourceSchedule to ensure that it can fulfill
	public void fixSchedule() {
		// Walks the schedule with a running inventory. Node 1's proposal starts as a problem with
		// a 10-frame delay. The first node that would drive the inventory negative makes its
		// proposal a problem with delay 0. Every node of a problem proposal is pulled out, and
		// after each position pulled nodes are put back if they fit before the next node.
		logger.debug("Fixing schedule");
		logger.debug(new StringBuilder("Old: ").append(this).toString());
		HashMap<ActionProposal, Integer> delays = new HashMap<ActionProposal, Integer>();
		HashMap<ActionProposal, ArrayList<Node>> problem_nodes = new HashMap<ActionProposal, ArrayList<Node>>();		
		delays.put(nodes.get(1).associatedProposal, 10);
		problem_nodes.put(nodes.get(1).associatedProposal, new ArrayList<Node>());
		ResourceInventory inv = new ResourceInventory(); 
		// Sentinel so nodes.get(i + 1) always exists; it is removed at the end.
		nodes.add(new Node(Integer.MAX_VALUE, new ResourceTransfer(new ResourceInventory())));
		// We're assuming for the moment that none of the requests fail, aka that each of them should always be able to fulfill
		// Iterate over the list		
		for (int i = 0; i < nodes.size(); i++){
			Node current = nodes.get(i);
			if(problem_nodes.containsKey(current.associatedProposal)) {
				// Pull out that node from the schedule
				problem_nodes.get(current.associatedProposal).add(current);
				nodes.remove(i--);
			} else {
				// Then see if we run into problems
				// Get the current inventory
				ResourceInventory next = ResourceInventory.getSum(inv, current.resourceInventory());
				if(next.isNonNegative()){
					inv.addInventory(current.resourceInventory());
				} else {
					// This is the culprit, so pull it off the queue and create a list
					ArrayList<Node> c_nodes = new ArrayList<Node>();
					c_nodes.add(current);
					problem_nodes.put(current.associatedProposal, c_nodes);
					delays.put(current.associatedProposal, 0);
					nodes.remove(i--);
				}
			}
			if(i+1 == nodes.size()) break;			
			// Reinsert delayed problem nodes that now fit before the next scheduled node
			boolean progress = true;
			while(progress){				
				progress = false;
				// HashMap order decides which proposal goes back first when several fit.
				for(Map.Entry<ActionProposal, ArrayList<Node>> prob : problem_nodes.entrySet()){
					if(prob.getValue().isEmpty()) continue;
					//Note progress; we can pull one off the list because there is a fixed delay
					int delay = delays.get(prob.getKey());
					Node n = prob.getValue().get(0);
					// With delay 10, a pulled node at frame 5 returns only when the next node is
					// at frame 15 or later.
					if((n.relFrame+delay) > nodes.get(i+1).relFrame) continue;
					ResourceInventory next = ResourceInventory.getSum(inv, n.resourceInventory());
					if(!next.isNonNegative()) continue;
					progress = true;						
					inv = next;
					int new_rel = Math.max(n.relFrame + delay, nodes.get(i).relFrame); 
					// A proposal's delay never shrinks, so its later nodes shift at least as far
					// as those already reinserted.
					delays.put(prob.getKey(), new_rel - n.relFrame);
					n.relFrame = new_rel;
					nodes.add(++i, n);
					prob.getValue().remove(0);
				}
			}			
		}
		// If somehow we have some leftover nodes, that means we tried to insert some nodes and 
		// failed. This is going to become an unfulfillable node
		for(Map.Entry<ActionProposal, ArrayList<Node>> prob : problem_nodes.entrySet()){
			List<Node> propo = prob.getValue();
			if(propo.isEmpty()) continue;
			else logger.warn("Bad schedule fix");
			for(Node n : propo){
				n.relFrame = Math.max(n.relFrame + delays.get(prob.getKey()), nodes.get(nodes.size()-2).relFrame);
				nodes.add(nodes.size()-1, n);
			}
		}
		// Clean up our last node
		nodes.remove(nodes.size()-1);		
		logger.debug(new StringBuilder("New: ").append(this).toString());
	}
	

	
	public String toString() {
		StringBuilder out = new StringBuilder();
		out.append(new StringBuilder("ResourceSchedule(").append(
				"startFrame=").append(startFrame).toString());
		out.append(new StringBuilder(", netInventory=").append(netInventory)
				.toString());
		out.append(new StringBuilder(", nodes=").append(nodes.toString())
				.toString());
		out.append("])");

		return out.toString();
	}

	private ResourceBank bank;

	public ResourceBank getBank() {
		return bank;
	}
}

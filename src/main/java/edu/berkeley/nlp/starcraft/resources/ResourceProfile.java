/*
 * Describes a resource plan as a list of timed nodes, each holding a ResourceTransfer whose
 * inventory is positive for promises and receipts and negative for requests. Every node enters
 * through addFinalNode, which rejects out-of-order times and adds the node's inventory to
 * netInventory. The static factories build one-node profiles, and the copy constructor rebuilds
 * the list through the same path. skipForward later drops fulfilled nodes, subtracting their
 * inventories from the net, and shifts the remaining nodes earlier.
 */
package edu.berkeley.nlp.starcraft.resources;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Encapsulates the basic functionality of resource transfers (receives,
 * releases requests)
 */
public class ResourceProfile {

	/**
	 * Kept in non-decreasing relFrame order by addFinalNode.
	 */
	protected List<ResourceSchedule.Node> nodes = new ArrayList<ResourceSchedule.Node>();

	/**
	 * Running sum of the inventories of added nodes; skipForward subtracts the inventories of the
	 * fulfilled nodes it removes.
	 */
	protected ResourceInventory netInventory = new ResourceInventory();

	public ResourceProfile(ResourceProfile resourceProfile) {
		// Each copied Node has no associated proposal but shares its ResourceTransfer with the
		// source node, so fulfilling one marks both.
		this(copyNodeList(resourceProfile.nodes));
	}

	public ResourceProfile() {
		this(new ArrayList<ResourceSchedule.Node>());
	}

	/**
	 * 
	 * @param request
	 *            resources being received (a release)
	 * 
	 * @param absoluteTime
	 *            frame resources are scheduled to be received
	 */
	public void addFinalTransfer(ResourceInventory request, int absoluteTime) {
		// No sign check here, so the inventory is stored with whatever sign the caller gives.
		addFinalNode(new ResourceSchedule.Node(absoluteTime, new ResourceSchedule.ResourceTransfer(request)));
	}

	/**
	 * 
	 * 
	 * @param promise
	 *            resources being promised at the scheduled time
	 *            (must not be negative)
	 * 
	 * @param absoluteTime
	 *            frame resources are scheduled to be released
	 */
	public void addFinalPromise(ResourceInventory promise, int absoluteTime) {
		if (!promise.isNonNegative()) {
			throw new RuntimeException("Promise cannot be negative");
		}
		addFinalNode(new ResourceSchedule.Node(absoluteTime, new ResourceSchedule.ResourceTransfer(promise)));
	}
	
	/**
	 * 
	 * 
	 * @param request
	 *            resources being requested at the scheduled time
	 *            (must not be negative; stored negated)
	 * 
	 * @param absoluteTime
	 *            frame resources are scheduled to be requested
	 */
	public void addFinalRequest(ResourceInventory request, int absoluteTime) {
		if (!request.isNonNegative()) {
			throw new RuntimeException("Request cannot be negative");
		}
		// Negated so that a request lowers netInventory.
		addFinalNode(new ResourceSchedule.Node(absoluteTime, new ResourceSchedule.ResourceTransfer(request.cloneNegative())));
	}

	/**
	 * Unlike the request and promise factories, this one does not check the sign.
	 */
	public static ResourceProfile createSingleTransferProfile(ResourceInventory transfer, int relFrame){
		List<ResourceSchedule.Node> nodes = new ArrayList<ResourceSchedule.Node>();
		nodes.add(new ResourceSchedule.Node(relFrame, new ResourceSchedule.ResourceTransfer(transfer)));
		return new ResourceProfile(nodes);
	}
	
	public static ResourceProfile createSingleRequestProfile(ResourceInventory resourcesRequested, int relFrame){
		if(!resourcesRequested.isNonNegative()){
			throw new RuntimeException("Request cannot be negative");
		}
		List<ResourceSchedule.Node> nodes = new ArrayList<ResourceSchedule.Node>();
		nodes.add(new ResourceSchedule.Node(relFrame, new ResourceSchedule.ResourceTransfer(resourcesRequested.cloneNegative())));
		return new ResourceProfile(nodes);
	}
	
	public static ResourceProfile createSinglePromiseProfile(ResourceInventory resourcesPromised, int relFrame){
		if(!resourcesPromised.isNonNegative()){
			throw new RuntimeException("Promise cannot be negative");
		}
		List<ResourceSchedule.Node> nodes = new ArrayList<ResourceSchedule.Node>();
		nodes.add(new ResourceSchedule.Node(relFrame, new ResourceSchedule.ResourceTransfer(resourcesPromised)));
		return new ResourceProfile(nodes);
	}
	
	/**
	 * The shift is clamped by unfulfilled nodes: with unfulfilled nodes at 3 and 10 and nFrames 5,
	 * the first makes nFrames 3, so the nodes become 0 and 7 rather than negative.
	 */
	public void skipForward(int nFrames) {

		Iterator<ResourceSchedule.Node> it = nodes.iterator();
		while (it.hasNext()) {
			ResourceSchedule.Node n = it.next();
			if (n.isFulfilled()) {
				it.remove();
				// Removing a fulfilled node also takes its contribution out of the net.
				netInventory.addInventory(n.resourceInventory().cloneNegative());
			} else {
				if (n.relFrame < nFrames) {
					nFrames = n.relFrame;
				}
				n.relFrame -= nFrames;
			}
		}
	}

	public String toString() {
		StringBuilder out = new StringBuilder();
		out.append("ResourceProfile(");

		out.append(", netInventory=" + netInventory);
		out.append(", nodes=" + nodes.toString());
		out.append("])");

		return out.toString();
	}

	public boolean isEmpty() {
		return nodes.isEmpty();
	}

	public ResourceInventory netInventory() {
		return netInventory.clone();
	}

	/**
	 * Returns the negated sum, so one unfulfilled request stored as -50 minerals yields +50, and
	 * an unfulfilled promise yields a negative amount.
	 */
	public ResourceInventory remainingNetInventory() {
		ResourceInventory i = new ResourceInventory();
		for (ResourceSchedule.Node n : nodes) {
			if (!n.isFulfilled()) {
				i.addInventory(n.resourceInventory().cloneNegative());
			}
		}
		return i;
	}

	/**
	 * Routing through addFinalNode applies the order check, which throws IllegalArgumentException
	 * on an unsorted list, and builds netInventory.
	 */
	protected ResourceProfile(List<ResourceSchedule.Node> nodes) {
		for (ResourceSchedule.Node n : nodes) {
			addFinalNode(n);
		}
	}

	private void addFinalNode(ResourceSchedule.Node n) {
		if (nodes.size() > 0) {
			// Equal times are allowed; only a strictly earlier time is rejected.
			if (n.relFrame < nodes.get(nodes.size() - 1).relFrame) {
				throw new IllegalArgumentException("Illegal node time.");
			}
		}
		nodes.add(n);
		netInventory.addInventory(n.resourceInventory());
	}

	private static List<ResourceSchedule.Node> copyNodeList(List<ResourceSchedule.Node> source) {
		List<ResourceSchedule.Node> ret = new ArrayList<ResourceSchedule.Node>(source.size());
		for (ResourceSchedule.Node n : source) {
			ret.add(new ResourceSchedule.Node(n));
		}
		return ret;
	}

	public int size() {
		return nodes.size();
	}

	/** 
	 * Returns the number of frames to fulfill this profile 
	 * i.e. the largest rel frame in the schedule
	 */
	public int length() {
		// Starting at 0 means an empty profile, or one with only negative frames, reports 0.
		int l = 0;
		for (ResourceSchedule.Node n : nodes) {
			l = Math.max(l, n.relFrame);
		}
		return l;

	}

	public List<ResourceSchedule.Node> getResourceNodes() {
		// Returns the live list, so outside edits bypass the order check and leave netInventory
		// unchanged.
		return nodes;
	}

}

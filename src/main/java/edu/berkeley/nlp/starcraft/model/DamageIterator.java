package edu.berkeley.nlp.starcraft.model;

import java.util.Iterator;
import java.util.List;
import java.util.PriorityQueue;

import org.zenveto.proxy.model.Unit;

/**
 * Remember: because these are periodic in nature, they're not evenly distributed
 * in the stream.
 * Not thread-safe; each event is requeued with its next cooldown, and 'remove'
 * is not supported.
 */
class DamageIterator implements Iterator<DamageEvent> {
	PriorityQueue<DamageEvent> events;
	
	public DamageIterator(Unit unit, List<Unit> enemies) {
		// Initial events fire when each enemy's weapon cooldown runs out
		boolean flying = unit.getType().isFlyer() || unit.isLifted();
		events = new PriorityQueue<DamageEvent>(Math.max(1, enemies.size()), new DamageEventComparator());
		for (Unit enemy : enemies) {
			// Each enemy's first shot lands once its current cooldown runs out for the layer the
			// target is on.
			events.add(new DamageEvent(enemy, unit, flying ? enemy.getAirWeaponCooldown() : enemy.getGroundWeaponCooldown()));
		}
	}

	public boolean hasNext() {
		return !events.isEmpty();
	}

	public DamageEvent next() {
		DamageEvent event = events.poll();
		// Each polled event is replaced by its next shot, so the stream never ends once it holds
		// an event; callers must stop it themselves.
		events.add(event.cooldown());
		return event;
	}

	public void remove() {
		throw new UnsupportedOperationException();
	}
}

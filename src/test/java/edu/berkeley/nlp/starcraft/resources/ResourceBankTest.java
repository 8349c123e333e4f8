/*
 * Tests ResourceBank transfers and account balances. holder builds an Action that writes each
 * allocation and release notice, with its mineral amount, into myNotes. The tests can then check
 * both the balances and the order in which holders were told.
 */
package edu.berkeley.nlp.starcraft.resources;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import edu.berkeley.nlp.starcraft.Action;
import edu.berkeley.nlp.starcraft.OvermindUnit;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.junit.Test;

public class ResourceBankTest {
	private List<String> myNotes = new ArrayList<String>();

	private Action holder(final String name) {
		// onFrame does nothing; only the two notify callbacks feed myNotes.
		return new Action(null) {
			public void onFrame(int frameNum) {
			}

			public void notifyAllocation(ResourceInventory inventory, Collection<OvermindUnit> units, ResourceAccount.AllocationType type) {
				myNotes.add(name + " got " + inventory.minerals());
			}

			public void notifyRelease(ResourceInventory inventory, Collection<OvermindUnit> units, ResourceAccount.ReleaseType type) {
				myNotes.add(name + " gave " + inventory.minerals());
			}
		};
	}

	/**
	 * A transfer needs the funds and tells both holders; closing an account hands all back.
	 */
	@Test
	public void movesOnlyWhatAnAccountHolds() {
		ResourceBank bank = new ResourceBank();
		bank.setUnallocatedResources(100, 0, 0);
		bank.setUnallocatedHolder(holder("background"));
		ResourceAccount account = bank.openAccount("pool", holder("pool"));
		ResourceInventory pool = new ResourceInventory(150, 0, 0);
		// 150 is more than the 100 unallocated, so the transfer returns false; the expected notes
		// show that no holder was told.
		assertFalse(bank.transfer(bank.getUnallocatedAccount(), account, pool, ResourceAccount.ReleaseType.PROMISE,
				ResourceAccount.AllocationType.REQUEST));
		pool = new ResourceInventory(75, 0, 0);
		// 75 fits, leaving 25 unallocated and 75 in the pool account; the release notice comes
		// before the allocation notice.
		assertTrue(bank.transfer(bank.getUnallocatedAccount(), account, pool, ResourceAccount.ReleaseType.PROMISE,
				ResourceAccount.AllocationType.REQUEST));
		account.close();
		// Closing the account returns its 75, so the total is back to 25 + 75 = 100.
		assertEquals(100, bank.getUnallocatedAccount().minerals());
		assertEquals(List.of("background gave 75", "pool got 75", "pool gave 75", "background got 75"), myNotes);
	}

	/**
	 * A spent cost comes out of what the account holds, and no further.
	 */
	@Test
	public void anAccountPaysAtMostWhatItHolds() {
		ResourceBank bank = new ResourceBank();
		// The account is opened with a null holder.
		ResourceAccount account = bank.openAccount("pool", null);
		bank.credit(account, new ResourceInventory(150, 0, 0));
		account.spend(new ResourceInventory(200, 0, 0));
		// The account holds 150 and is asked to spend 200; its balance stops at 0 instead of going
		// to -50.
		assertEquals(0, account.minerals());
	}
}

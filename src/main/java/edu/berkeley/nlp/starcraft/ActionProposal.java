package edu.berkeley.nlp.starcraft;

import edu.berkeley.nlp.starcraft.model.Model;
import edu.berkeley.nlp.starcraft.resources.ResourceAccount;
import edu.berkeley.nlp.starcraft.resources.ResourceBank;
import edu.berkeley.nlp.starcraft.resources.ResourceProfile;

/**
 * A proposed action: its type name, the frame it was made and the resources it needs over time.
 * Once the scheduler accepts it, it is instantiated into its action, which gets an account at the
 * proposal's bank (unless the proposal goes on with an account already open).
 */
public abstract class ActionProposal {
	private String myType;
	private int myFrame;
	private ResourceProfile myProfile;
	private ResourceBank myBank;
	private ResourceAccount myAccount;
	private Action myInstantiation;

	public ActionProposal(String type, int currentFrame, ResourceProfile profile) {
		myType = type;
		myFrame = currentFrame;
		myProfile = profile;
	}

	protected abstract Action createInstantiation();

	public String getType() {
		return myType;
	}

	public ResourceProfile getResourceProfile() {
		return myProfile;
	}

	public boolean hasBank() {
		return myBank != null;
	}

	public void setBank(ResourceBank bank) {
		myBank = bank;
	}

	public boolean hasAccount() {
		return myAccount != null;
	}

	public ResourceAccount getAccount() {
		return myAccount;
	}

	void setAccount(ResourceAccount account) {
		myAccount = account;
	}

	public boolean hasInstantiation() {
		return myInstantiation != null;
	}

	public Action getInstantiation() {
		return myInstantiation;
	}

	public void instantiate(Model model) {
		myInstantiation = createInstantiation();
		if (myAccount == null)
			myAccount = myBank.openAccount(myType, myInstantiation);
	}

	public String toString() {
		return myType + "@" + myFrame + " " + myProfile;
	}
}

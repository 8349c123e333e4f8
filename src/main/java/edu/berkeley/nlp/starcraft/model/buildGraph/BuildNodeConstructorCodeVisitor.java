/*
 * Turns a build node into Java source text for the constructor call that recreates it, with one
 * visit overload per node class. The game type is written as the Java identifier that
 * GameUtils.getJavaIdentifier returns, and the Object argument is never read.
 */
package edu.berkeley.nlp.starcraft.model.buildGraph;

import edu.berkeley.nlp.starcraft.model.buildGraph.buildNodes.BuildNode;
import edu.berkeley.nlp.starcraft.model.buildGraph.buildNodes.TechNode;
import edu.berkeley.nlp.starcraft.model.buildGraph.buildNodes.UnitNode;
import edu.berkeley.nlp.starcraft.model.buildGraph.buildNodes.UpgradeNode;
import edu.berkeley.nlp.starcraft.util.GameUtils;

/**
 * The <code>BuildNodeConstructorCodeVisitor</code> generates Java
 * constructor code for build nodes.
 * 
 */
public class BuildNodeConstructorCodeVisitor implements BuildNode.Visitor<Object, String> {

	@Override
	public String visit(TechNode techNode
		,                 Object   t) {
		return String.format("new TechNode(%s)"
			, GameUtils.getJavaIdentifier(techNode.getTechType()));
	}

	@Override
	public String visit(UnitNode unitNode
		,                 Object   t) {
		return String.format("new UnitNode(%s)"
			, GameUtils.getJavaIdentifier(unitNode.getUnitType()));
	}

	@Override
	public String visit(UpgradeNode upgradeNode
		,                 Object       t) {
		// The level goes through %s, so its string form is printed; level 2 gives new
		// UpgradeNode(<identifier>, 2).
		return String.format("new UpgradeNode(%s, %s)"
			, GameUtils.getJavaIdentifier(upgradeNode.getUpgradeType())
			, upgradeNode.getUpgradeLevel());
	}
}

/*
 * Turns a build edge into the Java source text of a constructor call that would recreate it, with
 * one visit overload per edge class. A caller gets back a string such as new MakesEdge(true,
 * false), ready to be pasted into generated code. No visit method reads the Object argument, so
 * any value, including null, may be passed.
 */
package edu.berkeley.nlp.starcraft.model.buildGraph;

import edu.berkeley.nlp.starcraft.model.buildGraph.buildEdges.BuildEdge;
import edu.berkeley.nlp.starcraft.model.buildGraph.buildEdges.IsMatchedWithEdge;
import edu.berkeley.nlp.starcraft.model.buildGraph.buildEdges.IsRequiredForEdge;
import edu.berkeley.nlp.starcraft.model.buildGraph.buildEdges.IsSuperclassOfEdge;
import edu.berkeley.nlp.starcraft.model.buildGraph.buildEdges.MakesEdge;
import edu.berkeley.nlp.starcraft.model.buildGraph.buildEdges.MorphsIntoEdge;

/**
 * The <code>BuildEdgeConstructorCodeVisitor</code> generates Java
 * constructor code for build edges.
 * 
 */
public class BuildEdgeConstructorCodeVisitor implements BuildEdge.Visitor<Object, String> {
	/**
	 * IsMatchedWithEdge carries no data, so a fixed constructor call is enough to recreate it.
	 */
	@Override
	public String visit(IsMatchedWithEdge isMatchedWithEdge
		,                 Object              t) { return "new IsMatchedWithEdge()"; }
	
	@Override
	public String visit(IsRequiredForEdge isRequiredForEdge
		,                 Object             t) {
		// The enum constant is spliced in after the qualified enum type through %s, which calls
		// toString; MAKES yields new IsRequiredForEdge(IsRequiredForEdge.RequirementType.MAKES) as
		// long as toString returns the constant's name.
		return String.format("new IsRequiredForEdge(IsRequiredForEdge.RequirementType.%s)"
			, isRequiredForEdge.getRequirementType());
	}

	@Override
	public String visit(IsSuperclassOfEdge isSuperclassOrEdge
		,                 Object              t) { return "new IsSuperclassOfEdge()"; }

	@Override
	public String visit(MakesEdge makesEdge
		,                 Object    t) {
		// The flags are written as literal true/false text in the order automatic, then
		// through-addon, which is the argument order CompiledBuildGraph.toBuildGraph uses for
		// MakesEdge.
		return String.format("new MakesEdge(%s, %s)"
			, makesEdge.isAutomatic() ? "true" : "false"
			, makesEdge.makesThroughAddon() ? "true" : "false");
	}

	@Override
	public String visit(MorphsIntoEdge morphsIntoEdge
		,                 Object          t) {
		// %d needs integral quantities; an automatic edge with input 2 and output 1 yields new
		// MorphsIntoEdge(true, 2, 1).
		return String.format("new MorphsIntoEdge(%s, %d, %d)"
			, morphsIntoEdge.isAutomatic() ? "true" : "false"
			, morphsIntoEdge.getInputQuantity()
			, morphsIntoEdge.getOutputQuantity());
	}
}

/*
 * ModelElement subclass describing one match rule: a required condition, a match score starting at
 * 100, an optional match-on expression alongside a usingMatchOn flag, optional color and
 * documentation, and an ordered list of SemQLMatchRuleBinningExpression entries. The accessors
 * only read and write fields.
 */
package com.drarara.mdm.datahub.admin.model;

import jakarta.validation.constraints.NotNull;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class SemQLMatchRule extends ModelElement 
{

	protected String color;

	protected String condition;

	protected String documentation;

	protected String matchOnExpression;

	/**
	 * Starts at 100, so a new rule carries a score of 100 until setMatchScore changes it.
	 */
	protected Integer matchScore = 100;

	/**
	 * Starts false, and matchOnExpression starts null. The two are set independently, so nothing
	 * in this class keeps them in step.
	 */
	protected boolean usingMatchOn = false;

	/**
	 * Starts empty, and the getter returns this same list, so expressions added through it belong
	 * to the rule.
	 */
	protected List<SemQLMatchRuleBinningExpression> binningExpressions = new ArrayList<>();

	public SemQLMatchRule() {
	}

	@Nullable
	public String getColor() {
		return color;
	}

	public void setColor( String color) {
		this.color = color;
	}

	@NotNull
	public String getCondition() {
		return condition;
	}

	public void setCondition( @Nonnull String condition) {
		this.condition = condition;
	}

	@Nullable
	public String getDocumentation() {
		return documentation;
	}

	public void setDocumentation( String documentation) {
		this.documentation = documentation;
	}

	@Nullable
	public String getMatchOnExpression() {
		return matchOnExpression;
	}

	public void setMatchOnExpression( String matchOnExpression) {
		this.matchOnExpression = matchOnExpression;
	}

	@NotNull
	public Integer getMatchScore() {
		return matchScore;
	}

	public void setMatchScore( @Nonnull Integer matchScore) {
		this.matchScore = matchScore;
	}

	public boolean isUsingMatchOn() {
		return usingMatchOn;
	}

	public void setUsingMatchOn(boolean usingMatchOn) {
		this.usingMatchOn = usingMatchOn;
	}

	public List<SemQLMatchRuleBinningExpression> getBinningExpressions() {
		return binningExpressions;
	}

	public void setBinningExpressions(List<SemQLMatchRuleBinningExpression> binningExpressions) {
		this.binningExpressions = binningExpressions;
	}
}

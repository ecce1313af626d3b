/*
 * AbstractMatcher subclass holding matcher settings: an auto-confirm golden threshold, a singleton
 * auto-confirm flag, seven merge thresholds for different merge cases, two grouping flags and an
 * ordered list of SemQLMatchRule entries. Every field declared here has a default, so a new
 * instance has no null values among them. The accessors only read and write fields, with jakarta
 * @NotNull on the Integer getters for validation.
 */
package com.drarara.mdm.datahub.admin.model;

import jakarta.validation.constraints.NotNull;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

public class SemQLMatcher extends AbstractMatcher 
{

	/**
	 * Starts at 99, while each new SemQLMatchRule starts its matchScore at 100.
	 */
	protected Integer autoConfirmGoldenThreshold = 99;

	protected boolean autoConfirmSingletons = false;

	/**
	 * Six of the merge thresholds start at 0. Only mergeThresholdRemergingPreviouslySplit starts
	 * at 100, so on a new matcher it is the one merge threshold that is not zero.
	 */
	protected Integer mergeThresholdMergingConfirmed = 0;

	protected Integer mergeThresholdMergingConfirmedWithNewMasters = 0;

	protected Integer mergeThresholdMergingConfirmedWithUnconfirmed = 0;

	protected Integer mergeThresholdMergingUnconfirmed = 0;

	protected Integer mergeThresholdMergingUnconfirmedWithNewMasters = 0;

	protected Integer mergeThresholdNewGroup = 0;

	protected Integer mergeThresholdRemergingPreviouslySplit = 100;

	/**
	 * Both grouping flags start true, unlike autoConfirmSingletons, which starts false.
	 */
	protected boolean useMultiIterationGrouping = true;

	protected boolean useTransitiveMatchScore = true;

	/**
	 * Starts empty, and the getter returns this same list, so rules added through it belong to the
	 * matcher. setMatchRules stores the caller's list itself rather than copying it.
	 */
	protected List<SemQLMatchRule> matchRules = new ArrayList<>();

	public SemQLMatcher() {
	}

	@NotNull
	public Integer getAutoConfirmGoldenThreshold() {
		return autoConfirmGoldenThreshold;
	}

	public void setAutoConfirmGoldenThreshold( @Nonnull Integer autoConfirmGoldenThreshold) {
		this.autoConfirmGoldenThreshold = autoConfirmGoldenThreshold;
	}

	public boolean isAutoConfirmSingletons() {
		return autoConfirmSingletons;
	}

	public void setAutoConfirmSingletons(boolean autoConfirmSingletons) {
		this.autoConfirmSingletons = autoConfirmSingletons;
	}

	@NotNull
	public Integer getMergeThresholdMergingConfirmed() {
		return mergeThresholdMergingConfirmed;
	}

	public void setMergeThresholdMergingConfirmed( @Nonnull Integer mergeThresholdMergingConfirmed) {
		this.mergeThresholdMergingConfirmed = mergeThresholdMergingConfirmed;
	}

	@NotNull
	public Integer getMergeThresholdMergingConfirmedWithNewMasters() {
		return mergeThresholdMergingConfirmedWithNewMasters;
	}

	public void setMergeThresholdMergingConfirmedWithNewMasters( @Nonnull Integer mergeThresholdMergingConfirmedWithNewMasters) {
		this.mergeThresholdMergingConfirmedWithNewMasters = mergeThresholdMergingConfirmedWithNewMasters;
	}

	@NotNull
	public Integer getMergeThresholdMergingConfirmedWithUnconfirmed() {
		return mergeThresholdMergingConfirmedWithUnconfirmed;
	}

	public void setMergeThresholdMergingConfirmedWithUnconfirmed( @Nonnull Integer mergeThresholdMergingConfirmedWithUnconfirmed) {
		this.mergeThresholdMergingConfirmedWithUnconfirmed = mergeThresholdMergingConfirmedWithUnconfirmed;
	}

	@NotNull
	public Integer getMergeThresholdMergingUnconfirmed() {
		return mergeThresholdMergingUnconfirmed;
	}

	public void setMergeThresholdMergingUnconfirmed( @Nonnull Integer mergeThresholdMergingUnconfirmed) {
		this.mergeThresholdMergingUnconfirmed = mergeThresholdMergingUnconfirmed;
	}

	@NotNull
	public Integer getMergeThresholdMergingUnconfirmedWithNewMasters() {
		return mergeThresholdMergingUnconfirmedWithNewMasters;
	}

	public void setMergeThresholdMergingUnconfirmedWithNewMasters( @Nonnull Integer mergeThresholdMergingUnconfirmedWithNewMasters) {
		this.mergeThresholdMergingUnconfirmedWithNewMasters = mergeThresholdMergingUnconfirmedWithNewMasters;
	}

	@NotNull
	public Integer getMergeThresholdNewGroup() {
		return mergeThresholdNewGroup;
	}

	public void setMergeThresholdNewGroup( @Nonnull Integer mergeThresholdNewGroup) {
		this.mergeThresholdNewGroup = mergeThresholdNewGroup;
	}

	@NotNull
	public Integer getMergeThresholdRemergingPreviouslySplit() {
		return mergeThresholdRemergingPreviouslySplit;
	}

	public void setMergeThresholdRemergingPreviouslySplit( @Nonnull Integer mergeThresholdRemergingPreviouslySplit) {
		this.mergeThresholdRemergingPreviouslySplit = mergeThresholdRemergingPreviouslySplit;
	}

	public boolean isUseMultiIterationGrouping() {
		return useMultiIterationGrouping;
	}

	public void setUseMultiIterationGrouping(boolean useMultiIterationGrouping) {
		this.useMultiIterationGrouping = useMultiIterationGrouping;
	}

	public boolean isUseTransitiveMatchScore() {
		return useTransitiveMatchScore;
	}

	public void setUseTransitiveMatchScore(boolean useTransitiveMatchScore) {
		this.useTransitiveMatchScore = useTransitiveMatchScore;
	}

	public List<SemQLMatchRule> getMatchRules() {
		return matchRules;
	}

	public void setMatchRules(List<SemQLMatchRule> matchRules) {
		this.matchRules = matchRules;
	}
}

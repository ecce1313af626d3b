/*
 * Configures how key values are produced. There are two id generation types, both nullable with no
 * default, an optional id expression and two sequence start values. One type and start value carry
 * the fuzzyMatchedEntityGoldenId prefix; the other pair applies to the attribute itself.
 */
package com.drarara.mdm.datahub.admin.model;

import javax.annotation.Nullable;

public class PKAttribute extends AbstractAtomicAttribute {
	protected IdGenerationType fuzzyMatchedEntityGoldenIdGenerationType;
	/**
	 * Starts at 1, like idSequenceStartsWith. The int setter takes any value, including zero or
	 * negatives, without a check.
	 */
	protected int fuzzyMatchedEntityGoldenIdSequenceStartsWith = 1;
	protected String idExpression;
	/**
	 * Null until set, since no default generation type is chosen here.
	 */
	protected IdGenerationType idGenerationType;
	protected int idSequenceStartsWith = 1;

	@Nullable
	public IdGenerationType getFuzzyMatchedEntityGoldenIdGenerationType() {
		return this.fuzzyMatchedEntityGoldenIdGenerationType;
	}

	public void setFuzzyMatchedEntityGoldenIdGenerationType(IdGenerationType fuzzyMatchedEntityGoldenIdGenerationType) {
		this.fuzzyMatchedEntityGoldenIdGenerationType = fuzzyMatchedEntityGoldenIdGenerationType;
	}

	public int getFuzzyMatchedEntityGoldenIdSequenceStartsWith() {
		return this.fuzzyMatchedEntityGoldenIdSequenceStartsWith;
	}
	public void setFuzzyMatchedEntityGoldenIdSequenceStartsWith(int fuzzyMatchedEntityGoldenIdSequenceStartsWith) {
		this.fuzzyMatchedEntityGoldenIdSequenceStartsWith = fuzzyMatchedEntityGoldenIdSequenceStartsWith;
	}
	@Nullable
	public String getIdExpression() {
		return this.idExpression;
	}
	public void setIdExpression(String idExpression) {
		this.idExpression = idExpression;
	}
	@Nullable
	public IdGenerationType getIdGenerationType() {
		return this.idGenerationType;
	}
	public void setIdGenerationType(IdGenerationType idGenerationType) {
		this.idGenerationType = idGenerationType;
	}
	public int getIdSequenceStartsWith() {
		return this.idSequenceStartsWith;
	}
	public void setIdSequenceStartsWith(int idSequenceStartsWith) {
		this.idSequenceStartsWith = idSequenceStartsWith;
	}

}

/*
 * Pairs a model name with a branch number as an immutable value; equality, hash and string form
 * all use both parts, and a null model name is refused at creation.
 */
package com.drarara.mdm.core.domain;

import com.google.common.base.Preconditions;

import java.util.Objects;

/**
 * A branch of a model: the model name and the branch number.
 */
public final class ModelBranchId {

	private final ModelName modelName;
	private final long branchNumber;

	private ModelBranchId(final ModelName modelName, final long branchNumber) {
		// Guava's checkNotNull throws NullPointerException, so equals and toString can dereference
		// modelName freely; the branch number has no range check.
		this.modelName = Preconditions.checkNotNull(modelName);
		this.branchNumber = branchNumber;
	}

	public static ModelBranchId create(final ModelName modelName, final long branchNumber) {
		return new ModelBranchId(modelName, branchNumber);
	}

	public ModelName modelName() {
		return modelName;
	}

	public long branchNumber() {
		return branchNumber;
	}

	@Override
	public boolean equals(final Object obj) {
		if (!(obj instanceof ModelBranchId)) {
			return false;
		}
		final ModelBranchId other = (ModelBranchId) obj;
		return branchNumber == other.branchNumber && modelName.equals(other.modelName);
	}

	@Override
	public int hashCode() {
		return Objects.hash(modelName, branchNumber);
	}

	@Override
	public String toString() {
		// For example model Customers, branch 0 gives Customers/0.
		return modelName + "/" + branchNumber;
	}
}

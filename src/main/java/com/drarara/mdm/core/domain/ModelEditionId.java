package com.drarara.mdm.core.domain;

import com.google.common.base.Preconditions;

import java.util.Objects;

/**
 * An edition of a model branch: the model name, the branch number and the edition number.
 */
public final class ModelEditionId {

	private final ModelBranchId branchId;
	private final long editionNumber;

	private ModelEditionId(final ModelBranchId branchId, final long editionNumber) {
		this.branchId = Preconditions.checkNotNull(branchId);
		this.editionNumber = editionNumber;
	}

	public static ModelEditionId create(final ModelBranchId branchId, final long editionNumber) {
		return new ModelEditionId(branchId, editionNumber);
	}

	public ModelName modelName() {
		return branchId.modelName();
	}

	public long branchNumber() {
		return branchId.branchNumber();
	}

	public long editionNumber() {
		return editionNumber;
	}

	/**
	 * @return the edition's name for messages: model name, then branch and edition numbers, for example
	 *         {@code Customers [0/3]}
	 */
	public String modelEditionQualifiedName() {
		return modelName() + " [" + branchNumber() + "/" + editionNumber + "]";
	}

	@Override
	public boolean equals(final Object obj) {
		if (!(obj instanceof ModelEditionId)) {
			return false;
		}
		final ModelEditionId other = (ModelEditionId) obj;
		return editionNumber == other.editionNumber && branchId.equals(other.branchId);
	}

	@Override
	public int hashCode() {
		return Objects.hash(branchId, editionNumber);
	}

	@Override
	public String toString() {
		return branchId + "/" + editionNumber;
	}
}

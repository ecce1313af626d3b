package com.drarara.mdm.runtime.platform;

import com.drarara.commons.util.lang.Assert;

import java.io.Serializable;
import java.text.MessageFormat;
import java.util.Objects;

/**
 * Immutable pojo that define a model edition: the model name, the model branch number and the
 * edition number within that branch. The model-side twin of {@link DataEditionID}.
 */
@Deprecated
public class ModelEditionID implements Serializable {

	// <Model Name> [<Branch Number>.<Edition Number>]
	private static final String EDITION_NAME_FORMAT = "{0} [{1}.{2}]"; //$NON-NLS-1$

	private final String mModelName;
	private final long mBranchNumber;
	private final long mEditionNumber;

	public ModelEditionID(final String modelName, final long modelBranchNumber, final long modelEditionNumber) {
		Assert.assertArgumentNotNull(modelName, "modelName"); //$NON-NLS-1$
		mModelName = modelName;
		mBranchNumber = modelBranchNumber;
		mEditionNumber = modelEditionNumber;
	}

	/**
	 * Model Customer, branch 0, edition 3 gives "Customer [0.3]", in the form of
	 * {@link DataEditionID#getDataEditionName()}.
	 */
	public String getModelEditionName() {
		return MessageFormat.format(EDITION_NAME_FORMAT, mModelName, String.valueOf(mBranchNumber),
				String.valueOf(mEditionNumber));
	}

	@Override
	public String toString() {
		return getModelEditionName();
	}

	@Override
	public int hashCode() {
		return Objects.hash(mModelName, mBranchNumber, mEditionNumber);
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null || getClass() != obj.getClass()) {
			return false;
		}
		final ModelEditionID other = (ModelEditionID) obj;
		return mBranchNumber == other.mBranchNumber && mEditionNumber == other.mEditionNumber
				&& mModelName.equals(other.mModelName);
	}
}

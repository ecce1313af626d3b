package com.drarara.platform.data.core.datamgr.sqlgen;

import com.drarara.mdm.runtime.model.dataaccess.Binding;
import com.drarara.platform.data.core.datamgr.impl.EntityDataRow;

/**
 * Transfer class to contain information needed to build binding conditions used to retrieve data
 * based on data row key (mainly for getById and getReferenced).
 */
public class DataRowBindingCondition {
	/**
	 * The binding used to build the condition.
	 */
	private Binding mBinding;

	/**
	 * The data row holding the binding value.
	 */
	private EntityDataRow mDataRow;

	/**
	 * Constructor.
	 * 
	 * @param pBinding
	 *            The binding.
	 * @param pDataRow
	 *            The data row.
	 */
	public DataRowBindingCondition(Binding pBinding, EntityDataRow pDataRow) {
		// Both values are stored as given, with no null check. getEntityDataRow returns this same
		// row instance.
		this.mBinding = pBinding;
		this.mDataRow = pDataRow;
	}

	/**
	 * <p>
	 * Returns the data access binding.
	 * </p>
	 * 
	 * @return the binding
	 */
	public Binding getDataAccessModelBinding() {
		return mBinding;
	}

	/**
	 * Returns the datarow defining the value to be set to the binding.
	 * 
	 * @return the data row.
	 */
	public EntityDataRow getEntityDataRow() {
		return mDataRow;
	}
}

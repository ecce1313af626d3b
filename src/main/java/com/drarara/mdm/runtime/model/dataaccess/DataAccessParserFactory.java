package com.drarara.mdm.runtime.model.dataaccess;

import com.drarara.mdm.runtime.model.logical.IModel;

/**
 * Factory for creating {@link IDataAccessParser}.
 * 
 */
public interface DataAccessParserFactory {

	/**
	 * Creates an {@link IDataAccessParser} instance for the given 
	 * logical model.
	 * 
	 * @param pModel the logical model.
	 * @return an {@link IDataAccessParser} instance for the given 
	 * logical model.
	 */
	IDataAccessParser createDataAccessParser(IModel pModel);

}

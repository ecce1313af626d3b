package com.drarara.platform.md.core.dataedition;

import java.text.MessageFormat;

/**
 * Exception thrown when trying to upgrade a data location,
 * but a Model Edition of the data location has validation errors.
 */
public class DataLocationUsesInvalidModelEdition extends DataLocationUpgradeException {
	
	private String mDataLocationName;
	private String mModelEditionName;
	
	/**
	 * The names are inserted into the message as given. The upgrade throws this during
	 * preparation, so no upgrade script has run.
	 */
	public DataLocationUsesInvalidModelEdition(String dataLocationName,
			String modelEditionName) {
		// This is a subclass of DataLocationUpgradeException, so handlers of that exception also
		// receive this one.
		super(buildMessage(dataLocationName, modelEditionName));
		mDataLocationName = dataLocationName;
		mModelEditionName = modelEditionName;
	}
	
	
	public String getDataLocationName() {
		return mDataLocationName;
	}
	
	public String getModelEditionName() {
		return mModelEditionName;
	}
	
    private static String buildMessage(String pDataLocationName, String pModelEditionName) {
    	return MessageFormat.format("Error upgrading DataLocation {0}: It uses ModelEdition {1} that has some model validation errors.\n Please fix those errors before upgrading this datalocation.",  //$NON-NLS-1$
    			pDataLocationName, pModelEditionName);
    }

}

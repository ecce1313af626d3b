/*
 * AbstractManageDupsAction subclass adding one flag, mandateConfirmAll, which starts false and is
 * only read and written through its accessors.
 */
package com.drarara.mdm.datahub.admin.model;

public class ReviewAndConfirm extends AbstractManageDupsAction 
{

	protected boolean mandateConfirmAll = false;
	public ReviewAndConfirm() {
	}

	public boolean isMandateConfirmAll() {
		return mandateConfirmAll;
	}

	public void setMandateConfirmAll(boolean mandateConfirmAll) {
		this.mandateConfirmAll = mandateConfirmAll;
	}
}

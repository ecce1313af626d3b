/*
 * Unchecked exception for data location upgrade failures; one constructor composes a message from
 * the location name, an optional target version and an optional detail, while the others take the
 * message as given.
 */
package com.drarara.platform.md.core.dataedition;

import com.drarara.commons.util.version.Version;

public class DataLocationUpgradeException extends RuntimeException {
	public DataLocationUpgradeException(String pDataLocationName, Version pToVersion, String pDetail, Throwable pCause) {
		super(buildMessage(pDataLocationName,pToVersion,pDetail),pCause);
	}
	
	public DataLocationUpgradeException(String pMessage){
		super(pMessage);
	}
	
	public DataLocationUpgradeException(String pMessage, Throwable pCause){
		super(pMessage,pCause);
	}

	/**
	 * Null parts are left out: name DL1 with detail boom gives "Error upgrading DL1:" then boom on
	 * a new line; with both null, only "Error upgrading DL1".
	 */
	private static String buildMessage(String pDataLocationName, Version pToVersion, String pErrorDetail){
		StringBuilder bldr = new StringBuilder();
		bldr.append("Error upgrading ").append(pDataLocationName);
		if( pToVersion != null ){
			bldr.append(" to version ").append(pToVersion);
		}
		if( pErrorDetail != null ){
			bldr.append(":\n");
			bldr.append(pErrorDetail);
		}
		return bldr.toString();
	}
}

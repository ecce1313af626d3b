package com.drarara.platform.management.monitoring.impl;

import com.drarara.platform.management.monitoring.IMetatypeConfiguration;

import java.io.IOException;
import java.util.Dictionary;

import org.osgi.service.cm.ConfigurationAdmin;
import org.osgi.service.metatype.MetaTypeInformation;

/**
 * A component's managed view whose settings are read from the configuration admin under its
 * PID, as described by the metatype of its bundle. Subclasses report the component's status.
 */
public abstract class AbstractManagedMetatypeServiceImpl implements IMetatypeConfiguration {

	private final MetaTypeInformation mMetatypeInfo;
	private final ConfigurationAdmin mConfigAdmin;
	private final String mPid;

	protected AbstractManagedMetatypeServiceImpl(final MetaTypeInformation pMetatypeInfo,
			final ConfigurationAdmin pConfigAdmin, final String pPid) {
		mMetatypeInfo = pMetatypeInfo;
		mConfigAdmin = pConfigAdmin;
		mPid = pPid;
	}

	@Override
	public String getPid() {
		return mPid;
	}

	/** @return the metatype of the component's bundle. */
	public MetaTypeInformation getMetaTypeInformation() {
		return mMetatypeInfo;
	}

	@Override
	public Dictionary<String, Object> getConfiguration() throws IOException {
		return mConfigAdmin.getConfiguration(mPid, null).getProperties();
	}
}

package com.drarara.mdm.runtime.semql.dataaccess.sqlgen.sqlview;

import com.drarara.mdm.runtime.model.dataaccess.IView;

import java.util.HashSet;
import java.util.Set;

/**
 * Default AliasProvider that make the assumption the alias are published in order:
 * aliases are built based on the number of aliases already generated.
 * This is not suitable for a public API that might be called in random order.
 */
public class DefaultSQLViewAliasProvider implements SqlViewAliasProvider {
	/**
	 * Default alias prefix
	 */
	public static final String DEFAULT_VIEW_PREFIX = "V$";

	private String mViewAliasPrefix = DEFAULT_VIEW_PREFIX;
	/** created view's aliases */
	private Set<String> mViewAliases = new HashSet<>();

	/**
	 * Getter for aliasPrefix
	 */
	public String getViewAliasPrefix() {
		return mViewAliasPrefix;
	}

	/**
	 * Setter for aliasPrefix
	 * @param pViewAliasPrefix a non empty string
	 */
	public void setViewAliasPrefix(String pViewAliasPrefix) {
		this.mViewAliasPrefix = pViewAliasPrefix;
	}


	/**
	 * Use alias based on view name if global SqlGenConfig flag is true
	 */
	@Override
	public String createViewAlias(IView pView) {
		String alias = null;
		// The global flag is read on every call, so the naming scheme follows the current
		// configuration.
		if (SqlGenConfig.useMeangingfulAliases()) {
			alias = AliasProviderUtil.meaningfulAlias(pView.getEntity().getModel().getTargetDatabaseType(), pView.getEntity().getName(), mViewAliases);
		} else {
			// The number comes from how many aliases were created, e.g. the third call yields
			// "V$2" with the default prefix.
			alias = mViewAliasPrefix + mViewAliases.size();
		}

		// Every alias is recorded, whatever branch built it. This keeps the counter moving and
		// lets meaningful aliases avoid earlier ones.
		mViewAliases.add(alias);
		return alias;
	}
}

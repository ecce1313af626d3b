/*
 * Collects, for one SQL result column, the SemQL select expressions and the binding SQL
 * expressions it stands for, plus flags marking it as class name, display name or row-privilege
 * data. Expressions are kept in hash sets, so adding the same text twice has no effect and
 * insertion order is lost. The class-name and display-name flags can only be switched on, while
 * the row-privilege flag can be set either way.
 */
package com.drarara.platform.data.core.datamgr.sqlgen;

import java.util.HashSet;
import java.util.Set;

/**
 * Meta data represents the SemQL expressions associated to an SQL column. A SemQL expression may
 * have different SQL form.
 */
public class SQLExpressionMetaData {

	private Set<String> mSelectExpressions = new HashSet<>();

	private Set<String> mBindingExpressions = new HashSet<>();

	private boolean mClassName;

	private boolean mIsDisplayName;

	private boolean mRowPrivilegesData;

	public Set<String> getSelectExpressions() {
		return mSelectExpressions;
	}

	public Set<String> getBindingExpressions() {
		return mBindingExpressions;
	}

	public void addSelectExpression(String pExpression) {
		mSelectExpressions.add(pExpression);
	}

	public void addBindingExpression(String pExpression) {
		mBindingExpressions.add(pExpression);
	}

	public boolean isClassName() {
		return mClassName;
	}

	public void setAsClassName() {
		mClassName = true;
	}

	public void setAsDisplayName() {
		mIsDisplayName = true;
	}

	public boolean isDisplayName() {
		return mIsDisplayName;
	}

	public void setRowPrivilegesData(boolean pPrivData) {
		this.mRowPrivilegesData = pPrivData;
	}

	public boolean isRowPrivilegesData() {
		return mRowPrivilegesData;
	}

}

/*
 * Base for result rows that store each select expression's value in a map keyed by the expression
 * text. Values are written with setSemQLExpressionValue and read back with getValue, which rejects
 * expressions that were never stored. computeDifferences compares them against another row's value
 * map, using the same equality helper as the setter.
 */
package com.drarara.mdm.datahub.services.query.datamgr.impl;

import com.drarara.mdm.datahub.services.query.datamgr.IDataRow;
import com.drarara.mdm.runtime.data.InvalidDataAccessAPIUsageException;
import com.drarara.mdm.runtime.model.dataaccess.IView;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class DataRow implements IDataRow {
	protected Map<String, Object> mSelectExpressionsValues;

	private IView mQueriedView;

	/**
	 * Constructor
	 * 
	 * @param pView The queried view.
	 */
	protected DataRow(IView pView) {
		mSelectExpressionsValues = new HashMap<String, Object>();
		mQueriedView = pView;
	}

	/**
	 * Returns true when the new value differs from the previous one under
	 * InternalDataRowValuesUtil.valueEqual. An absent key counts as a previous value of null.
	 */
	public boolean setSemQLExpressionValue(String pExpr, Object pValue) {
		Object old = mSelectExpressionsValues.put(pExpr, pValue);
		return !InternalDataRowValuesUtil.valueEqual(old, pValue);
	}
	
	protected List<Object> getValues(List<String> pExpressions) {
		ArrayList<Object> values = new ArrayList<>();
		for (String expr : pExpressions) {
			values.add(getValue(expr));
		}
		return values;
	}

	@Override
	public Object getValue(String pExpr) {
		// Throwing for unknown keys separates an expression that was never selected from one that
		// was selected with a null value.
		assertContainsExpr(pExpr);
		return mSelectExpressionsValues.get(pExpr);
	}

	protected void assertContainsExpr(String pExpr) {
		if (!mSelectExpressionsValues.containsKey(pExpr)) {
			throw new InvalidDataAccessAPIUsageException(
					MessageFormat.format("The select expression \"{0}\" does not exist on this data row {1}", pExpr,
							getDisplayName()));
		}
	}

	@Override
	public IView getView() {
		return mQueriedView;
	}

	@Override
	public Set<String> getSelectExpressions() {
		// Returns the map's live key view, not a copy.
		return mSelectExpressionsValues.keySet();
	}

	@Override
	public String toString() {
		return "IDataRow on " + mQueriedView.getViewName() + ": " + this.getDisplayName();
	}

	@Override
	public boolean contains(String pSelectExpression) {
		return mSelectExpressionsValues.containsKey(pSelectExpression);
	}

	@Override
	public Map<String, Object> valueMap() {
		return Collections.unmodifiableMap(this.mSelectExpressionsValues);
	}

	/**
	 * The result is the union of keys found only in this row, keys found only in the other map,
	 * and shared keys whose values differ. For example, this {A=1,B=2} against other {B=3,C=4}
	 * gives {A,B,C}, and identical maps give an empty set.
	 */
	@Override
	public Set<String> computeDifferences(Map<String, Object> pOtherValueMap) {
		Map<String, Object> thisValueMap = this.valueMap();


		Set<String> keysWithChangedValue = new HashSet<String>();
		Set<String> thisAddedKeys = new HashSet<String>();
		for (Map.Entry<String, Object> thisEntry : thisValueMap.entrySet()) {
			if (!pOtherValueMap.containsKey(thisEntry.getKey())) {
				// This column in not found on the other row. it will disappear or rename something..something really
				// different.
				// let's consider it was not an added key but related to a remove or renamed
				thisAddedKeys.add(thisEntry.getKey());
			} else if (!InternalDataRowValuesUtil.valueEqual(thisEntry.getValue(),
					pOtherValueMap.get(thisEntry.getKey()))) {
				keysWithChangedValue.add(thisEntry.getKey());
			}
		}

		Set<String> thisRemovedKeys = new HashSet<String>(pOtherValueMap.keySet());
		thisRemovedKeys.removeAll(thisValueMap.keySet());

		Set<String> result = new HashSet<String>();
		result.addAll(thisAddedKeys);
		result.addAll(thisRemovedKeys);
		result.addAll(keysWithChangedValue);

		return result;
	}
}

/*
 * Keeps a data-entry row over a view, tracks edits against the last database values, checks
 * whether each write is allowed, and notifies listeners. setValue checks permission, writability
 * and value type, then goes through setSemQLExpressionValue. For a row that is not new, that
 * method records the value each expression had before its first change in
 * mLastDBValuesForChangedExpr. It then stores the value in the superclass, fires a property change
 * and resets the row ID when a key attribute changes. isDirty, getOriginalValue and revert read
 * that map, markAsSynced clears it, and a new row has null originals and records no changes.
 */
package com.drarara.platform.data.core.datamgr.impl;

import com.drarara.commons.util.lang.Appender;
import com.drarara.commons.util.lang.StringUtils;
import com.drarara.mdm.runtime.data.DataAccessPermissionDeniedException;
import com.drarara.mdm.runtime.data.InvalidDataAccessAPIUsageException;
import com.drarara.mdm.runtime.data.impl.DataRowImplUtil;
import com.drarara.mdm.runtime.model.common.IAttribute;
import com.drarara.mdm.runtime.model.dataaccess.BindValue;
import com.drarara.mdm.runtime.model.dataaccess.DataAccessModelConstants;
import com.drarara.mdm.runtime.model.dataaccess.IComplexAtomicViewAttribute;
import com.drarara.mdm.runtime.model.dataaccess.IComplexViewAttribute;
import com.drarara.mdm.runtime.model.dataaccess.IForeignDNViewAttribute;
import com.drarara.mdm.runtime.model.dataaccess.IForeignViewAttribute;
import com.drarara.mdm.runtime.model.dataaccess.IManyToOneNode;
import com.drarara.mdm.runtime.model.dataaccess.IView;
import com.drarara.mdm.runtime.model.dataaccess.IViewAttribute;
import com.drarara.mdm.runtime.model.dataaccess.IViewExprAttribute;
import com.drarara.mdm.runtime.model.dataaccess.exception.NoSuchViewAttributeException;
import com.drarara.mdm.runtime.model.logical.exception.NoSuchAttributeException;
import com.drarara.mdm.runtime.model.security.IDataAccessModelSecurityProvider;
import com.drarara.mdm.datahub.services.query.datamgr.EntityRowID;
import com.drarara.platform.data.core.datamgr.IDataEntryDataRow;
import com.drarara.platform.data.core.datamgr.IDataManager;
import com.drarara.mdm.datahub.services.query.datamgr.IEntityDataRow;
import com.drarara.platform.runtime.activity.dataentry.impl.DataEntryInternalUtils;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DataEntryDataRow extends EntityDataRow implements
        IDataEntryDataRow {

    /**
     * Maps a select expression to its value before the first change since the last sync, or to
     * NOT_LOADED if no value had been loaded. Entries are only added while the row is not new, and
     * an entry is dropped when the value is set back to the recorded one.
     */
    private Map<String, Object> mLastDBValuesForChangedExpr = new HashMap<String, Object>();

    // Marks an expression that was changed before its database value was loaded
    private static final Object NOT_LOADED = new Object() {
        @Override
        public String toString() {
            return "NOT_LOADED";
        }
    };

    /**
     * True for a row not yet stored: its original values are all null, changes are not recorded,
     * and isWriteAllowed defaults to true.
     */
    private boolean mNew;

    private PropertyChangeSupport propChangeSupport = new PropertyChangeSupport(
            this);

    private IDataAccessModelSecurityProvider mSecuProvider;

    /**
     * Names of the view's table key attributes, computed once in the constructor; createRowID
     * builds the row ID from them, and a change to any of them resets that ID.
     */
    private List<String> mPKAttrsSelectExpr;

    /**
     * Copies the three value maps into new HashMaps, so putting into or removing from the copy's
     * maps leaves the source untouched. Listeners are not copied, because this(...) creates a
     * fresh PropertyChangeSupport.
     */
    public DataEntryDataRow(DataEntryDataRow pDataRow) {
        this(pDataRow.getView(), pDataRow.mSecuProvider);

        mSelectExpressionsValues = new HashMap<String, Object>(
                pDataRow.mSelectExpressionsValues);
        mBindingExpressionsValues = new HashMap<String, Object>(
                pDataRow.mBindingExpressionsValues);
        mLastDBValuesForChangedExpr = new HashMap<String, Object>(
                pDataRow.mLastDBValuesForChangedExpr);
        mNew = pDataRow.mNew;
        setActualView(pDataRow.getActualView());

    }

    public DataEntryDataRow(IView pView,
            IDataAccessModelSecurityProvider pSecurityProvider) {
        super(pView);
        mSecuProvider = pSecurityProvider;

        List<IViewExprAttribute<?>> pkAttrs = DataAccessModelConstants
                .getTablePKAttributes(getView());
        mPKAttrsSelectExpr = new ArrayList<String>();
        for (IViewExprAttribute<?> iViewExprAttribute : pkAttrs) {
            mPKAttrsSelectExpr.add(iViewExprAttribute.getName());
        }
    }

    @Override
    public boolean isNew() {
        return mNew;
    }

    /**
     * True as soon as any select expression is dirty by isDirty(String).
     */
    @Override
    public boolean isDirty() {
        for (String expr : getSelectExpressions()) {
            if (isDirty(expr)) {
                return true;
            }
        }
        return false;
    }

    void setNew(boolean pNew) {
        mNew = pNew;
    }

    /**
     * Replaces select and binding values with the source's, but keeps this row's new flag,
     * recorded changes and listeners, and fires no events.
     */
    public void copyDataFrom(DataEntryDataRow pDataRow) {
        mBindingExpressionsValues.clear();
        mBindingExpressionsValues.putAll(pDataRow.mBindingExpressionsValues);
        mSelectExpressionsValues.clear();
        mSelectExpressionsValues.putAll(pDataRow.mSelectExpressionsValues);
    }

    /**
     * Finds a view expression attribute whose SQL expression equals the argument and whose name
     * has a value in this row, and returns that logical value converted to its database form. If
     * no such attribute has a value, the superclass value is used.
     */
    @Override
    public Object getBindingExpressionValue(String pSQLExpression) {
        for (IViewAttribute<? extends IAttribute> attribute : getView()
                .getAttributes()) {
            if (attribute instanceof IViewExprAttribute<?>) {
                String attrSqlExpression = ((IViewExprAttribute<?>) attribute)
                        .getExpression();
                if (attrSqlExpression != null
                        && pSQLExpression.equals(attrSqlExpression)) {
                    String semQLExpr = attribute.getName();
                    if (contains(semQLExpr)) {
                        Object logicalValue = getValue(semQLExpr);
                        return DataConversionUtil.logicalToDB(logicalValue);
                    }
                }

            }
        }
        return super.getBindingExpressionValue(pSQLExpression);
    }

    public void setValue(IViewAttribute<?> pViewAttribute, Object pObject)
            throws DataAccessPermissionDeniedException {
        setValue(pViewAttribute.getName(), pObject);
    }

    /**
     * Joins the non-null values of the display-name parts with the separator, skipping nulls so no
     * separator is doubled: parts "A", null, "C" with separator " - " give "A - C". The result
     * goes through setSemQLExpressionValue, so it is tracked and fires an event, but it skips the
     * write checks.
     */
    private void recomputeComplexDN(IComplexViewAttribute pComplexViewAttribute) {
        if (!contains(pComplexViewAttribute.getName())) {
            return;
        }
        StringBuilder displayNameBuilder = new StringBuilder();
        for (IComplexAtomicViewAttribute attr : pComplexViewAttribute
                .getDNAttributes()) {
            Object value = getValue(attr.getName());
            if (value != null) {
                if (displayNameBuilder.length() > 0) {
                    displayNameBuilder.append(pComplexViewAttribute
                            .getDNSeparator());
                }
                displayNameBuilder.append(String.valueOf(value));
            }
        }

        setSemQLExpressionValue(pComplexViewAttribute.getName(),
                displayNameBuilder.toString());

    }

    /**
     * On a non-new row, the first change of an expression records its old value, but only if the
     * new value differs; it records NOT_LOADED if no value was held. A later change back to the
     * recorded value removes the entry. Example: loaded 5, set 7 records {x=5}; setting 5 again
     * removes x, so x is no longer dirty.
     */
    @Override
    public boolean setSemQLExpressionValue(String pExpr, Object pValue) {
        if (!isNew()) {
            if (!mLastDBValuesForChangedExpr.containsKey(pExpr)) {
                if (!mSelectExpressionsValues.containsKey(pExpr)) {
                    mLastDBValuesForChangedExpr.put(pExpr, NOT_LOADED);
                } else {
                    Object oldValue = mSelectExpressionsValues.get(pExpr);
                    if (!InternalDataRowValuesUtil.valueEqual(oldValue, pValue)) {
                        mLastDBValuesForChangedExpr.put(pExpr,
                                mSelectExpressionsValues.get(pExpr));
                    }
                }
            } else {
                Object dbValue = mLastDBValuesForChangedExpr.get(pExpr);
                if (InternalDataRowValuesUtil.valueEqual(dbValue, pValue)) {
                    mLastDBValuesForChangedExpr.remove(pExpr);
                }
            }
        }

        // Read before the superclass call so the event carries the previous value;
        // PropertyChangeSupport sends nothing when old and new are equal and non-null.
        Object oldValue = mSelectExpressionsValues.get(pExpr);

        boolean changed = super.setSemQLExpressionValue(pExpr, pValue);

        propChangeSupport.firePropertyChange(pExpr, oldValue, pValue);

        // Only a real change of a key attribute resets the row ID, so the next ID built by
        // createRowID uses the new key values.
        if (mPKAttrsSelectExpr.contains(pExpr) && changed) {
            resetRowID();
        }

        return changed;
    }

    /**
     * Returns false when the row holds no value, the view lacks the attribute, or the attribute is
     * not writable in the current new state. Otherwise it compares the original with the current
     * value, so on a new row any writable non-null value counts as dirty.
     */
    @Override
    public boolean isDirty(String pSelectExpression) {
        if (!mSelectExpressionsValues.containsKey(pSelectExpression)) {
            return false;
        }

        IViewAttribute<? extends IAttribute> attr = null;
        try {
            attr = getView().getAttribute(pSelectExpression);
        } catch (NoSuchAttributeException e) {
            return false;
        }
        if (attr.isWritable(isNew())) {
            Object originalValue = internalOriginalValue(pSelectExpression);

            Object currentValue = mSelectExpressionsValues
                    .get(pSelectExpression);

            return !InternalDataRowValuesUtil.valueEqual(originalValue,
                    currentValue);
        } else {
            return false;
        }

    }

    @Override
    public Set<String> getDirtyExpressions() {
        Set<String> diryExprs = new HashSet<String>();
        for (String expr : getSelectExpressions()) {
            if (isDirty(expr)) {
                diryExprs.add(expr);
            }
        }
        return diryExprs;
    }

    /**
     * Maps the NOT_LOADED marker to null so callers never see it.
     */
    @Override
    public Object getOriginalValue(String pSelectExpression) {
        Object internalOriginalValue = internalOriginalValue(pSelectExpression);
        if (internalOriginalValue == NOT_LOADED) {
            return null;
        } else {
            return internalOriginalValue;
        }
    }

    /**
     * Null for a new row; the recorded pre-change value (possibly NOT_LOADED) if the expression
     * changed; otherwise the current value, since an unchanged value is still the database value.
     */
    private Object internalOriginalValue(String pSelectExpression) {
        if (isNew()) {
            return null;
        }
        if (mLastDBValuesForChangedExpr.containsKey(pSelectExpression)) {
            return mLastDBValuesForChangedExpr.get(pSelectExpression);
        }
        return getValue(pSelectExpression);
    }

    /**
     * DataRowImplUtil derives the foreign key values from the target row, or from nulls when the
     * reference is cleared. Each value is applied with setSemQLExpressionValue, bypassing
     * setValue's permission and type checks. The foreign display-name attribute is then set to the
     * target's display name, or to null.
     */
    @Override
    public void setReference(IManyToOneNode pManyToOndeNode,
            IEntityDataRow pToDataRow) {
        Map<String, Object> toChange = DataRowImplUtil.setReferenceUtil(
                getView(),
                pManyToOndeNode,
                pToDataRow == null ? null : pToDataRow.getEntity(),
                pToDataRow == null ? null : pToDataRow.getView(),
                pToDataRow == null ? null : pToDataRow.valueMap());

        for (Map.Entry<String, Object> entry : toChange.entrySet()) {
            setSemQLExpressionValue(entry.getKey(), entry.getValue());
        }

        IViewAttribute<?> fdnAttribute = getView().getAttribute(
                DataAccessModelConstants.getToFDNAttributeName(pManyToOndeNode));
        if (pToDataRow == null) {
            setSemQLExpressionValue(fdnAttribute.getName(), null);
        } else {
            setSemQLExpressionValue(fdnAttribute.getName(),
                    pToDataRow.getDisplayName());
        }

    }

    public IDataAccessModelSecurityProvider getSecuProvider() {
        return mSecuProvider;
    }

    public void markAsNew() {
        setNew(true);
    }

    /**
     * Makes the current values the new baseline: with the map cleared, every original equals the
     * current value and isDirty becomes false.
     */
    public void markAsSynced() {
        setNew(false);
        mLastDBValuesForChangedExpr.clear();
    }

    public Object getValue(String pExpr) {
        return super.getValue(pExpr);
    }

    /**
     * Renders "ViewName[key=value, ...]", then "*" if dirty, a newline and every select expression
     * with its value.
     */
    public String toString() {
        StringBuilder bldr = new StringBuilder();
        bldr.append(getView().getViewName()).append("[");
        StringUtils.appendJoin(bldr, getView().getObjectByIDBinding()
                .getBindValues(), ", ", new Appender<BindValue>() {

            @Override
            public void append(Appendable pAppendable, BindValue pElement)
                    throws IOException {

                Object bindingExprValue = null;
                // A key part shows <NOT_DEFINED> unless a binding value is held; when it is, the
                // overridden getBindingExpressionValue may return the converted view attribute
                // value instead.
                if (mBindingExpressionsValues.containsKey(pElement
                        .getExpression())) {
                    bindingExprValue = getBindingExpressionValue(pElement
                            .getExpression());

                } else {
                    bindingExprValue = "<NOT_DEFINED>";
                }
                pAppendable.append(pElement.getName()).append("=")
                        .append(String.valueOf(bindingExprValue));

            }
        });
        bldr.append("]");

        if (isDirty()) {
            bldr.append("*");
        }
        bldr.append("\n");
        StringUtils.appendJoin(bldr, getSelectExpressions(), ", ",
                new Appender<String>() {

                    @Override
                    public void append(Appendable pAppendable, String pSelectExpr)
                            throws IOException {
                        pAppendable.append(pSelectExpr).append("=")
                                .append(String.valueOf(getValue(pSelectExpr)));

                    }
                });

        return bldr.toString();
    }

    /**
     * Checks in this order: an unknown attribute throws InvalidDataAccessAPIUsageException, a
     * permission that is not TRUE (false or null) throws DataAccessPermissionDeniedException, and
     * an attribute not writable in the current new state throws
     * InvalidDataAccessAPIUsageException.
     */
    private IViewAttribute<? extends IAttribute> assertValidForSetValue(
            String pSelectExpr) throws DataAccessPermissionDeniedException {

        IViewAttribute<? extends IAttribute> viewAttribute = internalGetViewAttribute(pSelectExpr);

        if (!Boolean.TRUE.equals(isWriteAllowed(pSelectExpr))) {
            throw DataAccessPermissionDeniedException
                    .writeAttributeDenied(viewAttribute);
        }

        if (!viewAttribute.isWritable(isNew())) {
            throw new InvalidDataAccessAPIUsageException(
                    "Attribute is not writable :" + viewAttribute);
        }

        return viewAttribute;
    }

    private IViewAttribute<? extends IAttribute> internalGetViewAttribute(
            String pSelectExpr) throws InvalidDataAccessAPIUsageException {
        IViewAttribute<? extends IAttribute> viewAttribute = null;
        try {
            viewAttribute = getView().getAttribute(pSelectExpr);

        } catch (NoSuchViewAttributeException e) {
            throw new InvalidDataAccessAPIUsageException(
                    "Select expression is not a attribute of current view:"
                            + pSelectExpr);
        }
        return viewAttribute;
    }

    /**
     * The superclass decision wins when it has one; otherwise a new row may be written and an
     * existing row stays undecided (null), which assertValidForSetValue treats as denied.
     */
    @Override
    public Boolean isWriteAllowed(String pSelectExpr) {
        Boolean res = super.isWriteAllowed(pSelectExpr);
        if (res != null) {
            return res;
        }
        if (isNew()) {
            return true;
        } else {
            return null;
        }
    }

    /**
     * Runs the same checks as setValue and turns any failure into false.
     * DataAccessPermissionDeniedException must be unchecked, since setValue(String) declares no
     * throws, so the RuntimeException catch covers it.
     */
    public boolean isWritable(IViewAttribute<?> pViewAttribute) {
        try {
            assertValidForSetValue(pViewAttribute.getName());
            return true;
        } catch (RuntimeException e) {
            return false;
        }

    }

    /**
     * Checks only the permission on the node's foreign display-name attribute, which must be TRUE;
     * attribute writability is not checked.
     */
    public boolean isWritable(IManyToOneNode pManyToOneNode) {
        return Boolean.TRUE.equals(isWriteAllowed(pManyToOneNode
                .getForeignDNAttribute().getName()));
    }

    public boolean isWritable(String pSelectExpr) {
        try {
            assertValidForSetValue(pSelectExpr);
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }

    /**
     * After the write checks and the value type check, an existing row also requires the
     * expression to be loaded already. Only a real change triggers the display-name rebuild: a
     * complex atomic part rebuilds its complex attribute, and a foreign attribute calls
     * recomputeForeignDN for its node.
     */
    @Override
    public void setValue(String pSelectExpr, Object pValue) {
        IViewAttribute<? extends IAttribute> viewAttribute = assertValidForSetValue(pSelectExpr);
        DataRowImplUtil.assertValueType(viewAttribute, pValue);

        if (!isNew()) {
            assertContainsExpr(pSelectExpr);
        }

        boolean changed = setSemQLExpressionValue(pSelectExpr, pValue);
        if (changed) {
            if (viewAttribute instanceof IComplexAtomicViewAttribute) {
                recomputeComplexDN(((IComplexAtomicViewAttribute) viewAttribute)
                        .getComplexViewAttribute());
            } else if (viewAttribute instanceof IForeignViewAttribute) {
                recomputeForeignDN(((IForeignViewAttribute) viewAttribute)
                        .getManyToOneNode());
            }
        }

    }

    @Override
    public void addPropertyChangeListener(PropertyChangeListener pListener) {
        propChangeSupport.addPropertyChangeListener(pListener);
    }

    @Override
    public void removePropertyChangeListener(PropertyChangeListener pListener) {
        propChangeSupport.removePropertyChangeListener(pListener);
    }

    @Override
    public void addPropertyChangeListener(String pPropertyName,
            PropertyChangeListener pListener) {
        propChangeSupport.addPropertyChangeListener(pPropertyName, pListener);

    }

    @Override
    public void removePropertyChangeListener(String pPropertyName,
            PropertyChangeListener pListener) {
        propChangeSupport.removePropertyChangeListener(pPropertyName,
                pListener);
    }

    /**
     * Attributes the row holds no value for are ignored, and a non-computed attribute throws
     * IllegalArgumentException. The foreign display-name case is tested before the complex one.
     */
    public void recompute(IViewAttribute<?> pViewAttribute) {
        if (!contains(pViewAttribute.getName())) {
            return;
        }

        if (!DataEntryInternalUtils.isComputed(pViewAttribute)) {
            throw new IllegalArgumentException();
        }

        if (pViewAttribute instanceof IForeignDNViewAttribute) {
            recomputeForeignDN(((IForeignDNViewAttribute) pViewAttribute)
                    .getManyToOneNode());
        } else if (pViewAttribute instanceof IComplexViewAttribute) {
            recomputeComplexDN((IComplexViewAttribute) pViewAttribute);
        }
    }

    private void recomputeForeignDN(IManyToOneNode pManyToOneNode) {

    }

    /**
     * Builds the key from the current values of the key attributes, keyed by attribute name,
     * against the actual view.
     */
    @Override
    protected EntityRowID createRowID() {
        Map<String, Object> idValues = new HashMap<String, Object>();
        for (String pkAttrSelectExpr : mPKAttrsSelectExpr) {
            idValues.put(pkAttrSelectExpr, getValue(pkAttrSelectExpr));
        }

        return new EntityRowID(getActualView(), idValues);
    }

    @Override
    public void setReference(String pManyToOneNodeName, IEntityDataRow pReferenced)
            throws DataAccessPermissionDeniedException {
        setReference(getView().getManyToOneNode(pManyToOneNodeName), pReferenced);

    }

    /**
     * Only valid on a stored row. Each recorded expression gets its database value back, written
     * straight into the value map, so nothing is recorded and no display name is rebuilt. An
     * expression marked NOT_LOADED loses its value entirely and its event reports null. Key
     * changes reset the row ID, and the map is cleared afterwards; a row still dirty after this
     * only logs a warning.
     */
    public void revert() {

        if (isNew()) {
            throw new InvalidDataAccessAPIUsageException(
                    "revert method is not valid when called on a new row");
        }
        Map<String, Object> changedExprs = new HashMap<String, Object>(
                mLastDBValuesForChangedExpr);
        for (Map.Entry<String, Object> changedExpr : changedExprs.entrySet()) {
            String expr = changedExpr.getKey();
            Object oldValue = mSelectExpressionsValues.get(expr);
            Object newValue = internalOriginalValue(expr);
            if (newValue == NOT_LOADED) {
                mSelectExpressionsValues.remove(expr);
                newValue = null;
            } else {
                mSelectExpressionsValues.put(expr, newValue);
            }
            if (mPKAttrsSelectExpr.contains(expr)) {
                resetRowID();
            }
            propChangeSupport.firePropertyChange(expr, oldValue, newValue);
        }
        mLastDBValuesForChangedExpr.clear();
        if (isDirty()) {
            IDataManager.LOGGER.warn("DataRow Still dirty after revert!!!");
        }
    }

}

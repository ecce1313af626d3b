/*
 * Describes a query over one view: select expressions, a condition with bind values, group by and
 * having, order by criteria, navigation node restrictions and a few flags. A query starts mutable
 * and every setter first calls assertModifiable; makeImmutable returns a frozen copy built by the
 * copy constructor, while makeMutableCopy always gives an editable copy. List getters return
 * unmodifiable views of the internal lists. getChangesImpact compares two queries to tell whether
 * the row count or only the data needs refreshing, and toString renders a SQL-like text.
 */
package com.drarara.platform.data.core.datamgr;

import static com.drarara.commons.util.lang.ObjectUtils.nullSafeEquals;
import static com.drarara.mdm.datahub.services.query.datamgr.QueryUtil.andConditions;
import static java.util.Collections.unmodifiableList;
import static java.util.Collections.unmodifiableMap;

import com.drarara.commons.util.lang.StringUtils;
import com.drarara.mdm.runtime.data.InvalidDataAccessAPIUsageException;
import com.drarara.mdm.runtime.model.common.TypedData;
import com.drarara.mdm.datahub.services.query.datamgr.BindValue;
import com.drarara.mdm.datahub.services.query.datamgr.IEntityDataRow;
import com.drarara.mdm.datahub.services.query.datamgr.QueryCondition;
import com.drarara.mdm.runtime.model.dataaccess.INavigationNode;
import com.drarara.mdm.runtime.model.dataaccess.IView;
import com.drarara.mdm.runtime.model.dataaccess.IViewAttribute;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

public class Query {

    /**
     * Inner class returned by getChangesImpact; that method yields only the pairs (true, true),
     * (false, true) and (false, false), so a count impact always comes with a data impact.
     */
    public class ChangesImpact {

        private boolean mCountImpacted;
        private boolean mDataImpacted;

        public boolean isCountImpacted() {
            return mCountImpacted;
        }

        public boolean isDataImpacted() {
            return mDataImpacted;
        }

        ChangesImpact(boolean pCountImpacted, boolean pDataImpacted) {
            this.mCountImpacted = pCountImpacted;
            this.mDataImpacted = pDataImpacted;
        }
    }

    /**
     * Set only by the copy constructor; the other constructors leave it false, so a newly built
     * query is mutable.
     */
    private boolean mImmutable;
    private IView mView;
    private List<String> mSelectExpressions = new ArrayList<>();
    
    /**
     * Whether row level privileges controls must be done for records available in the result of this query.  
     * Default value is false.
     * */
    private boolean mQueryRowLevelPrivs = false; 
    
    private String mCondition;
    private List<BindValue> mBindValues = new ArrayList<>();
    private List<String> mGroupByExpressions = new ArrayList<>();
    private String mHavingCondition;
    private List<NavNodeRestriction> mNavNodeRestrictions = new ArrayList<>();
    private boolean mLimitToCheckoutable = false;
    private boolean mLimitToExportable = false;

    private List<OrderByCriteria> mOrderBy = new ArrayList<>();
    /**
     * Tri-state: null means the flag was never set, as distinct from an explicit true or false.
     */
    private Boolean mUseDefaultOrderBy = null;

    /**
     * Copies each list into this query's own ArrayList, so later edits to either query's lists do
     * not show in the other; the list elements themselves are the same object references.
     */
    protected Query(Query pQuery, boolean pImmutable) {
        this.mImmutable = pImmutable;
        this.mSelectExpressions.addAll(pQuery.mSelectExpressions);
        this.mView = pQuery.mView;
        this.mCondition = pQuery.getCondition();
        this.mNavNodeRestrictions.addAll(pQuery.getNavNodeRestrictions());
        this.mBindValues.addAll(pQuery.mBindValues);
        this.mOrderBy.addAll(pQuery.mOrderBy);
        this.mGroupByExpressions.addAll(pQuery.mGroupByExpressions);
        this.mHavingCondition = pQuery.mHavingCondition;
        this.mLimitToCheckoutable = pQuery.mLimitToCheckoutable;
        this.mLimitToExportable = pQuery.mLimitToExportable;
        this.mUseDefaultOrderBy = pQuery.mUseDefaultOrderBy;
        this.mQueryRowLevelPrivs = pQuery.mQueryRowLevelPrivs;
    }

    /**
     * Gets the navigation node restrictions.
     *
     */
    public List<NavNodeRestriction> getNavNodeRestrictions() {
        // An unmodifiable view, so callers cannot change the list but do see restrictions added to
        // this query later.
        return unmodifiableList(mNavNodeRestrictions);
    }

    /**
     * Adds the navigation node restrictions.
     *
     */
    public void addNavNodeRestrictions( INavigationNode pNavigationNode, IEntityDataRow pFromRow ) {
        assertModifiable();
        // The navigation node's target view is checked against this query's view before the
        // restriction is recorded.
        InvalidDataAccessAPIUsageException.assertSubView(getView(), pNavigationNode.getToView());
        mNavNodeRestrictions.add(new NavNodeRestriction(pNavigationNode, pFromRow));
    }

    /**
     * The HAVING condition of this query.
     * @return the having condition or null.
     */
    public String getHavingCondition() {
        return mHavingCondition;
    }

    /**
     * Sets the HAVING condition of this query.
     * @param pHavingCondition the having condition or null
    */
    public void setHavingCondition(String pHavingCondition) {
        this.assertModifiable();
        this.mHavingCondition = pHavingCondition;
    }

    /**
     * Constructs a query for querying related entities using navigation nodes.
     *
     * @param pFromDataRow the origin row.
     * @param pNavigationNode the navigation node.
     */
    public Query( IEntityDataRow pFromDataRow, INavigationNode pNavigationNode ) {
        // Delegating to Query(IView) targets the node's destination view; the query is still
        // mutable at this point, so adding the restriction passes assertModifiable.
        this(pNavigationNode.getToView());
        addNavNodeRestrictions(pNavigationNode, pFromDataRow);
    }

    public ChangesImpact getChangesImpact( Query pPreviousQuery ) {
        // View, condition, navigation restrictions or bind values differing means both count and
        // data change; for example, changing only the condition gives (true, true). The list
        // comparisons are element-wise because the unmodifiable wrappers compare equal to their
        // underlying lists.
        if (!pPreviousQuery.getView().equals(this.getView())
                || !nullSafeEquals(pPreviousQuery.getCondition(), this.getCondition())
                || !nullSafeEquals(pPreviousQuery.getNavNodeRestrictions(), this.getNavNodeRestrictions())
                || !nullSafeEquals(pPreviousQuery.getBindValues(), this.getBindValues())) {
            return new ChangesImpact(true, true);
        } else {
            // With the filter unchanged, differing select expressions or order by give (false,
            // true): for instance a new sort order keeps the count but reorders the data.
            if (nullSafeEquals(pPreviousQuery.getSelectExpressions(), this.getSelectExpressions())
                    && nullSafeEquals(pPreviousQuery.getOrderBy(), this.getOrderBy())) {
                return new ChangesImpact(false, false);
            } else {
                return new ChangesImpact(false, true);
            }
        }
    }

    /**
     * Builds a query targeting the given view.
     */
    public Query( IView pView ) {
        // Every query must target a view; getView, toString and getChangesImpact rely on it being
        // non-null.
        if( pView == null ) {
            throw new NullPointerException("IView cannot be null");
        }
        mView = pView;
    }

    public Query( IView pView, Long loadID ) {
        if( pView == null ) {
            throw new NullPointerException("IView cannot be null");
        }
        mView = pView;
    }

    /**
     * Returns the view targeted by this query.
     * @return the view
     */
    public IView getView() {
        return mView;
    }

    /**
     * Sets the condition of this query.
     * @param pCondition a semql where clause or null
     */
    public void setCondition(String pCondition) {
        this.assertModifiable();
        this.mCondition = pCondition;
    }

    /**
     * Returns the condition of this query.
     * @return the condition or null.
     */
    public String getCondition() {
        return mCondition;
    }

    public List<OrderByCriteria> getOrderBy() {
        return unmodifiableList(mOrderBy);
    }

    public void addOrderByCriteria( OrderByCriteria pCriteria ) {
        this.assertModifiable();
        this.mOrderBy.add(pCriteria);
    }

    public void setOrderBy(List<OrderByCriteria> pCriterias) {
        this.assertModifiable();
        this.mOrderBy.clear();
        this.mOrderBy.addAll(pCriterias);
    }

    /**
     * Returns the list of bind values used to bind query parameters.
     * @return the binding parameters
     */
    public List<BindValue> getBindValues() {
        return unmodifiableList(mBindValues);
    }

    public Map<String, Object> getBindValuesAsMap() {
        // An empty binding list yields a shared empty map without building a new one.
        if (mBindValues.isEmpty()) {
            return Collections.emptyMap();
        }
        Map<String, Object> asMap = new HashMap<>();
        for (BindValue bindValue : mBindValues) {
            // Bind values with the same name collapse: the later value overwrites the earlier, so
            // [a=1, a=2] gives {a=2}.
            asMap.put(bindValue.name(), bindValue.value());
        }
        return unmodifiableMap(asMap);
    }

    public void addBinding( BindValue pValue ) {
        this.assertModifiable();
        this.mBindValues.add(pValue);
    }

    public void setBindValues( List<BindValue> pValues ) {
        this.assertModifiable();
        this.mBindValues.clear();
        // Replaces every existing binding rather than merging with it.
        this.mBindValues.addAll(pValues);
    }

    public void setBindValues(Map<String, Object> bindings) {
        this.assertModifiable();
        this.mBindValues.clear();
        // Each map entry becomes a BindValue built from its name and value only; iteration order
        // follows the given map.
        for(Entry<String, Object> binding : bindings.entrySet()) {
            this.mBindValues.add(BindValue.create(binding.getKey(), binding.getValue()));
        }
    }

    private void assertModifiable() {
        // Every mutator calls this first, so an immutable query throws a RuntimeException before
        // any state changes.
        if( this.isImmutable() ){
            throw new RuntimeException("This query is not modifiable");
        }
    }

    public void addSelectExpression( String pSelectExpression ) {
        this.assertModifiable();
        this.mSelectExpressions.add(pSelectExpression);
    }

    public void selectAllAttributes() {
        this.assertModifiable();
        // Appends only the attribute names not already selected, so existing expressions keep
        // their positions and a second call adds nothing.
        for( IViewAttribute<?> attr : getView().getAttributes() ) {
            if( !mSelectExpressions.contains(attr.getName()) ){
                addSelectExpression( attr.getName() );
            }
        }
    }

    public void setSelectExpressions( Collection<String> pSelectExpressions ) {
        this.assertModifiable();
        this.mSelectExpressions.clear();
        this.mSelectExpressions.addAll(pSelectExpressions);
    }

    public List<String> getSelectExpressions() {
        return unmodifiableList( this.mSelectExpressions );
    }

    public void addGroupByExpression( String pGroupByExpression) {
        this.assertModifiable();
        this.mGroupByExpressions.add(pGroupByExpression);
    }

    public void setGroupByExpressions( List<String> pGroupByExpressions ) {
        this.assertModifiable();
        this.mGroupByExpressions.clear();
        this.mGroupByExpressions.addAll(pGroupByExpressions);
    }

    public List<String> getGroupByExpressions() {
        return unmodifiableList( this.mGroupByExpressions );
    }

    @Override
    public String toString(){
        // Debug rendering: where, group by, having and order by appear only when set, while the
        // Bindings line is always written, even when empty.
        StringBuilder builder = new StringBuilder();
        builder.append("select ");
        StringUtils.appendJoin( builder, getSelectExpressions(), ", ", null );
        builder.append("\n");
        builder.append("from ").append(getView().getViewName()).append("\n");
        if( getCondition() != null ){
            builder.append("where ").append(getCondition()).append("\n");
        }
        if( !getGroupByExpressions().isEmpty() ){
            builder.append("group by ");
            StringUtils.appendJoin(builder, getGroupByExpressions(), ", ", null);
            builder.append("\n");
        }
        if( getHavingCondition() != null ){
            builder.append("having ").append(getHavingCondition()).append("\n");
        }
        if( !getOrderBy().isEmpty() ){
            builder.append("order by ");
            StringUtils.appendJoin(builder, getOrderBy(), ", ", null);
            builder.append("\n");
        }
        builder.append("Bindings: {");
        StringUtils.appendJoin(builder, getBindValues(), ", ", null);
        builder.append("}\n");
        return builder.toString();
    }

    public boolean isImmutable(){
        return this.mImmutable;
    }

    public Query makeImmutable(){
        // An already immutable query is returned as it is; otherwise this query stays mutable and
        // a frozen copy is returned.
        if( isImmutable() ){
            return this;
        } else {
            return createCopy(true);
        }
    }

    protected Query createCopy(boolean pMutable) {
        // The boolean goes straight into the copy constructor's immutability flag: true yields a
        // frozen copy, false an editable one.
        return new Query(this, pMutable);
    }

    public Query makeMutableCopy(){
        // Always makes a new copy, even when this query is already mutable.
        return createCopy(false);
    }

    /**
     * Adds a bind value.
     *
     * @param pName the value name.
     * @param pValue the value.
     */
    public void addBinding(String pName, Object pValue) {
        addBinding(BindValue.create(pName, pValue));
    }

    public boolean isLimitToCheckoutable() {
        return mLimitToCheckoutable;
    }

    public void setLimitToCheckoutable( boolean pLimitToCheckoutable ) {
        this.assertModifiable();
        this.mLimitToCheckoutable = pLimitToCheckoutable;
    }

    public boolean isLimitToExportable() {
        return mLimitToExportable;
    }

    public void setLimitToExportable( boolean pLimitToExportable ) {
        this.assertModifiable();
        this.mLimitToExportable = pLimitToExportable;
    }

    public void addOrderByCriteria( String pExpression, boolean pDescending ) {
        this.addOrderByCriteria(new OrderByCriteria(pExpression, pDescending));
    }

    /**
     * @return the useDefaultOrderBy flag, or null if not set
     */
    public Boolean getUseDefaultOrderBy() {
        return mUseDefaultOrderBy;
    }

    /**
     * @param pUseDefaultOrderBy the useDefaultOrderBy to set
     */
    public void setUseDefaultOrderBy( Boolean pUseDefaultOrderBy ) {
        this.assertModifiable();
        mUseDefaultOrderBy = pUseDefaultOrderBy;
    }

    public void appendCondition(QueryCondition queryCondition) {
        // The modifiable check runs before the null test, so passing null to an immutable query
        // still throws.
        this.assertModifiable();
        if (queryCondition == null) {
            return;
        }
        // The new condition is ANDed with the existing one, and its typed bindings are appended
        // to, not substituted for, the current bind values.
        setCondition(andConditions(getCondition(), queryCondition.getCondition()));
        for(Entry<String, TypedData> binding : queryCondition.getBindings().entrySet()) {
            addBinding(BindValue.create(binding.getKey(), binding.getValue().data(), binding.getValue().type()));
        }
    }

    public boolean isQueryRowLevelPrivs() {
        return mQueryRowLevelPrivs;
    }

    public void setQueryRowLevelPrivs(boolean pQueryRowLevelPrivs) {
        this.assertModifiable();
        this.mQueryRowLevelPrivs = pQueryRowLevelPrivs;
    }
}

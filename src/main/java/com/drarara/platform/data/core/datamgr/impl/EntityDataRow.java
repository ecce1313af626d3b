/*
 * Holds a data row tied to an entity, adding a lazily built row identity, privilege lookups and
 * binding values kept in database form. initActualEntity or setActualView must run before
 * getEntity, getRowID or the ID-based equals, hashCode and toString are used, because the row ID
 * is built from the actual view. The row ID comes from the view's object-by-ID bind values, read
 * from the binding expression map and converted to logical values; it is cached until resetRowID
 * is called.
 */
package com.drarara.platform.data.core.datamgr.impl;

import com.drarara.mdm.runtime.model.dataaccess.BindValue;
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessModel;
import com.drarara.mdm.runtime.model.dataaccess.IView;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.datahub.services.query.datamgr.EntityRowID;
import com.drarara.mdm.datahub.services.query.datamgr.IEntityDataRow;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class EntityDataRow extends DataRow implements IEntityDataRow {

   /**
    * Values of the binding expression that are not mapped to a DataRow value (User Bindings for instance) In the case
    * of a bridge, values corresponds to source alias bindings Note that the value are stored in their DB format (using
    * the proper conversion depending on the their data type) and must be converted using DataConversionUtil.
    */
   protected Map<String, Object> mBindingExpressionsValues;

   /**
    * Optional explicit label; when null, getDisplayName falls back to the row ID, then to the
    * entity name.
    */
   private String                mDisplayName;

   private EntityRowID           mRowID;

   /**
    * Starts as the empty privilege set, so every privilege query works even if no privileges were
    * assigned.
    */
   private DataRowPriv           dataRowPriv = DataRowPriv.EMPTY_ROW_PRIV;

   /**
    * Actual view of the row's entity, looked up with the same view type as the view given to the
    * constructor.
    */
   private IView                 mActualView;

   public EntityDataRow (IView view) {

      super(view);
      mBindingExpressionsValues = new HashMap<String, Object>();
   }

   @Override
   public IView getActualView () {

      return mActualView;
   }

   /**
    * Unlike a plain map lookup, a missing expression throws instead of returning null, while a
    * stored null value is returned as null.
    */
   public Object getBindingExpressionValue (String pSQLExpression) {

      if (mBindingExpressionsValues.containsKey(pSQLExpression)) {
         return mBindingExpressionsValues.get(pSQLExpression);
      } else {
         throw new IllegalArgumentException(MessageFormat.format("This binding expression \"{0}\" is not present in this row",
            pSQLExpression));
      }
   }

   public void setBindingExpressionsValue (String pBindingExpr, Object pValue) {

      mBindingExpressionsValues.put(pBindingExpr, pValue);
   }

   /**
    * Resolves the entity by name in the model and picks that entity's view of the same view type
    * as this row's view.
    */
   public void initActualEntity (IDataAccessModel pDataAccessModel, String pEntityName) {

      IEntity actualEntity = pDataAccessModel.getModel().getEntity(pEntityName);
      setActualView(pDataAccessModel.getView(actualEntity, getView().getViewType()));
   }

   protected void setActualView (IView pActualView) {

      mActualView = pActualView;
   }

   @Override
   public IEntity getEntity () {

      return mActualView.getEntity();
   }

   @Override
   public String getDisplayName () {

      if (mDisplayName != null) {
         return mDisplayName;
      } else if (getRowID() != null) {
         return getRowID().toString();
      } else {
         return getEntity().getName();
      }
   }

   protected void setDisplayName (String pDisplayName) {

      mDisplayName = pDisplayName;
   }

   @Override
   public boolean equals (Object pObj) {

      if (this == pObj) {
         return true;
      }

      // Rows are equal when their row IDs are equal, and a row also counts as equal to a bare
      // EntityRowID with the same value.
      if (pObj instanceof IEntityDataRow) {
         return getRowID().equals(((IEntityDataRow) pObj).getRowID());
      }

      if (pObj instanceof EntityRowID) {
         return getRowID().equals(pObj);
      }

      return false;
   }

   @Override
   public EntityRowID getRowID () {

      // The ID is built once and cached; call resetRowID after changing ID binding values so that
      // the next call rebuilds it.
      if (mRowID == null) {
         mRowID = createRowID();
      }
      return mRowID;
   }

   protected EntityRowID createRowID () {

      // The bindings come from the row's own view, but the resulting ID is tagged with the actual
      // view.
      List<BindValue> bindValues = getView().getObjectByIDBinding().getBindValues();
      Map<String, Object> idValues = new HashMap<String, Object>();
      for (BindValue bindValue : bindValues) {
         // Every ID bind expression must already hold a value, or getBindingExpressionValue throws
         // IllegalArgumentException.
         idValues.put(bindValue.getViewAttribute().getName(), //
            DataConversionUtil.dbToLogical(getBindingExpressionValue(bindValue.getExpression()), //
               bindValue.getViewAttribute().getDataTypeInfo(), null));
      }
      return new EntityRowID(getActualView(), idValues);
   }

   protected void resetRowID () {

      mRowID = null;
   }

   @Override
   public int hashCode () {

      // Hashes the row ID so that equal rows under equals produce the same hash.
      return getRowID().hashCode();
   }

   public DataRowPriv getDataRowPriv () {

      return dataRowPriv;
   }

   public void setDataRowPriv (DataRowPriv pDataRowPriv) {

      dataRowPriv = pDataRowPriv;
   }

   @Override
   public Boolean isExportAllowed () {

      return dataRowPriv.getExportAllowed();
   }

   @Override
   public Boolean isReadAllowed (String pSelectExpr) {

      return dataRowPriv.getReadAllowed(pSelectExpr);
   }

   @Override
   public Boolean isWriteAllowed (String pSelectExpr) {

      return dataRowPriv.getWriteAllowed(pSelectExpr);
   }

   @Override
   public Boolean isCheckoutAllowed () {

      return dataRowPriv.getCheckoutAllowed();
   }

   @Override
   public String toString () {

      // Appends the ID attributes to the base text, for example ", RowID={ID=12, CODE=A}".
      StringBuilder builder = new StringBuilder(super.toString());

      // Add the row ID toString
      EntityRowID id = getRowID();
      builder.append(", RowID={");
      for (Iterator<String> i = id.getIDAttributeNames().iterator(); i.hasNext();) {
         String name = i.next();
         builder.append(name).append("=").append(id.getIDAttributeValue(name));
         if (i.hasNext()) {
            builder.append(", ");
         }
      }
      builder.append("}");
      return builder.toString();
   }

}

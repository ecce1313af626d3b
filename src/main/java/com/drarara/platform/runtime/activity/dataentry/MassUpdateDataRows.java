package com.drarara.platform.runtime.activity.dataentry;

import com.drarara.commons.util.lang.Assert;
import com.drarara.commons.util.lang.ObjectUtils;
import com.drarara.mdm.datahub.services.query.datamgr.QueryCondition;
import com.drarara.mdm.runtime.model.logical.IEntity;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Holds the edits for a mass update on rows of one entity. Only values that differ from the rows'
 * original value are kept as updates.
 */
public class MassUpdateDataRows {

  /**
   * The constant used to mark that an attribute is associated to more than one value.
   */
  public static final Object MANY_VALUES = new Object() {
    @Override
    public String toString() {
      return "ManyValues";
    }
  };

  private final IEntity entity;
  private final QueryCondition queryCondition;
  private final Set<String> selectExpressions;
  /**
   * Expressions that share one value across all rows. A key mapped to null means the common value
   * is null, since lookups use containsKey.
   */
  private final Map<String, Object> equalValueSelectExpressions;

  private final Map<String, Object> updatedValues = new HashMap<>();

  private final transient PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);

  private final long loadId;

  /**
   * Creates a Mass Update Definition for some data rows on an entity.
   * <p>
   * All rows must satisfy the query condition and the {@code selectExpressions} must be part of the same entity.
   *
   * @param entity            the root entity of the mass update query, can not be {@code null}
   * @param selectExpressions all the editable paths for the entity, can not be {@code null}.
   * @param equalValueSelectExpressions a map of equal select expressions, can not be {@code null}.
   */
  public MassUpdateDataRows(long loadId, IEntity entity, Set<String> selectExpressions, Map<String, Object> equalValueSelectExpressions) {
    // Creates the definition with no query condition.
    this(loadId, entity, selectExpressions, equalValueSelectExpressions, (QueryCondition) null);
  }

  public MassUpdateDataRows(long loadId, IEntity entity, Set<String> selectExpressions,
                            Map<String, Object> equalValueSelectExpressions, QueryCondition queryCondition) {
    super();
    this.loadId = loadId;
    this.entity = Assert.assertArgumentNotNull(entity);
    // The caller's set and map are wrapped, not copied, so later changes the caller makes to them
    // show through here.
    this.selectExpressions = Collections.unmodifiableSet(Assert.assertArgumentNotNull(selectExpressions));
    this.equalValueSelectExpressions = Collections.unmodifiableMap(Assert.assertArgumentNotNull(equalValueSelectExpressions));
    this.queryCondition = queryCondition;
  }

  /**
   * Returns the data entry load ID.
   *
   * @return the data entry load ID
   */
  public long getLoadId() {
    return loadId;
  }

  /**
   * Adds a property change listener. When a value is changed, an event is fired with the
   * select expression as property name.
   *
   * @param propertyName the select expression name, can be {@code null}
   * @param listener the listener to register
   * @see MassUpdateDataRows#MANY_VALUES
   */
  public void addPropertyChangeListener(String propertyName, PropertyChangeListener listener) {
    propertyChangeSupport.addPropertyChangeListener(propertyName, listener);
  }

  /**
   * Removes a property change listener.
   *
   * @param propertyName the select expression name
   * @param listener the listener to remove
   * @see MassUpdateDataRows#addPropertyChangeListener(String, java.beans.PropertyChangeListener)
   */
  public void removePropertyChangeListener(String propertyName, PropertyChangeListener listener) {
    propertyChangeSupport.removePropertyChangeListener(propertyName, listener);
  }

  /**
   * Every method taking an expression rejects one outside selectExpressions.
   */
  private void assertValidSelectExpression(String selectExpression) {
    Assert.assertArgumentCondition(selectExpressions.contains(selectExpression),
                                   "Invalid selectExpression [" + selectExpression + "]");
  }

  /**
   * Sets the values
   *
   * @param selectExpression the select expression to update
   * @param value the new value or {@link #MANY_VALUES}, can be {@code null}
   * @throws IllegalArgumentException if value is {@link #MANY_VALUES} and attribute has an
   *         equal selection expression
   * @see #assertValidSelectExpression(String)
   */
  public void setValue(String selectExpression, Object value) {
    assertValidSelectExpression(selectExpression);
    // MANY_VALUES is only accepted for expressions that already differ across rows. For those it
    // equals the original, so it removes any pending update.
    if (value == MANY_VALUES && isEqualValueExpression(selectExpression)) {
      throw new IllegalArgumentException("Could not set 'ManyValues' to expression [" + selectExpression + "]");
    } else {
      Object oldValue = null;
      // Setting the original value back drops the update, so getUpdatedExpressions lists only real
      // changes. Original "A", set "B": stored. Set "A" again: removed, and an event fires with
      // old "B" and new "A".
      if (ObjectUtils.nullSafeEquals(getOriginalValue(selectExpression), value)) {
        oldValue = updatedValues.remove(selectExpression);
      } else {
        oldValue = updatedValues.put(selectExpression, value);
      }
      // The old value is the previous pending update, or null when none was held, not the original
      // value. PropertyChangeSupport fires nothing when old and new values are equal and non-null.
      propertyChangeSupport.firePropertyChange(selectExpression, oldValue, value);
    }
  }

  /**
   * Retrieves the original value.
   *
   * @param selectExpression the select expression, can not be {@code null}
   * @return return the original value or {@link #MANY_VALUES} when attribute has no equal
   *         select expression
   */
  public Object getOriginalValue(String selectExpression) {
    assertValidSelectExpression(selectExpression);
    if (isEqualValueExpression(selectExpression)) {
      return equalValueSelectExpressions.get(selectExpression);
    } else {
      return MANY_VALUES;
    }
  }

  /**
   * Retrieves the new value for a edit path.
   *
   * @param selectExpression the select expression
   * @return return the new value or {@link #MANY_VALUES}
   */
  public Object getValue(String selectExpression) {
    assertValidSelectExpression(selectExpression);
    // A pending update wins over the common value. A stored null counts as a value, since
    // containsKey is used.
    if (updatedValues.containsKey(selectExpression)) {
      return updatedValues.get(selectExpression);
    } else if (equalValueSelectExpressions.containsKey(selectExpression)) {
      return equalValueSelectExpressions.get(selectExpression);
    } else {
      return MANY_VALUES;
    }
  }

  /**
   * <p>Getter for the field <code>entity</code>.</p>
   *
   * @return a {@link com.drarara.mdm.runtime.model.logical.IEntity} object.
   */
  public IEntity getEntity() {
    return this.entity;
  }

  /**
   * Retrieves the query condition that matches all rows that will be subject to the multiple
   * update.
   *
   * @return the mass update condition
   */
  public QueryCondition getQueryCondition() {
    return queryCondition;
  }

  /**
   * Provides an unmodifiable set of the updated Expressions
   *
   * @return set of updated Expressions.
   */
  public Set<String> getUpdatedExpressions() {
    // Returns a snapshot copy; later setValue calls do not change it.
    final Set<String> expressions = new HashSet<>(updatedValues.keySet());
    return Collections.unmodifiableSet(expressions);
  }

  /**
   * Indicates if a selectExpression has a common value in the multiple rows edited.
   *
   * @param selectExpression the select expression to test
   * @return {@code true} if the selectExpression has a common value in the multiple rows
   *         edited, {@code false} otherwise
   */
  public boolean isEqualValueExpression(String selectExpression) {
    assertValidSelectExpression(selectExpression);
    return equalValueSelectExpressions.containsKey(selectExpression);
  }
}

/*
 * Holds the fixed bookkeeping column names and derives entity-dependent column names from the
 * physical names of attributes and roles. The foreign-column overloads all end in the
 * single-attribute method. ForeignColumnTypes selects which kinds of reference columns that method
 * emits, and DEFAULT is used whenever no types are given. Lists of attributes or entities are
 * expanded attribute by attribute, keeping their order.
 */
package com.drarara.mdm.runtime.model.dataaccess;

import com.google.auto.value.AutoValue;
import com.google.common.collect.ImmutableList;
import com.drarara.commons.util.collections.GuavaCollectors;
import com.drarara.mdm.runtime.model.logical.IAtomicAttribute;
import com.drarara.mdm.runtime.model.logical.IComplexAtomicAttribute;
import com.drarara.mdm.runtime.model.logical.IComplexAttribute;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.runtime.model.logical.IEntityAttribute;
import com.drarara.mdm.runtime.model.logical.IForeignAttribute;

import java.util.ArrayList;
import java.util.List;

/**
 * Constants for static columns name. (Dynamic columns are generated based on attributes/entities
 * names using dedicated methods of this class).
 *
 */
public class ColumnNames {
  /* global / bookkeeping */
  public static final String B_CLASSNAME = "B_CLASSNAME";
  public static final String B_BATCHID = "B_BATCHID";
  public static final String B_FROMBATCHID = "B_FROMBATCHID";
  public static final String B_TOBATCHID = "B_TOBATCHID";
  public static final String B_PUBID2 = "B_PUBID2";
  public static final String B_SOURCEID = "B_SOURCEID";

  /* Xref & Reference xxxref tables */
  public static final String B_PUBID = "B_PUBID";
  public static final String B_SOURCEID2 = "B_SOURCEID2";
  public static final String B_MATCHRULE = "B_MATCHRULE";
  public static final String B_MATCHSCORE = "B_MATCHSCORE";
  public static final String B_MATCHGRP = "B_MATCHGRP";
  public static final String B_XGRP = "B_XGRP";
  public static final String B_SUGGMERGEID = "B_SUGGMERGEID";
  public static final String B_SUGGMERGEMASTERSCOUNT = "B_SUGGMERGEMASTERSCOUNT";
  public static final String B_SUGGMERGECONFSCORE = "B_SUGGMERGECONFSCORE";
  public static final String B_SUGGMERGECONFSCORETYPE = "B_SUGGMERGECONFSCORETYPE";
  public static final String B_CONFSCORE = "B_CONFSCORE";
  public static final String B_CONFSCORETYPE = "B_CONFSCORETYPE";
  public static final String B_ERROR_STATUS = "B_ERROR_STATUS";
  public static final String B_STATUS = "B_STATUS";
  public static final String B_CONFIRMEDSDPK = "B_CONFIRMEDSDPK";
  public static final String B_CONFIRMATIONSTATUS = "B_CONFIRMATIONSTATUS";
  public static final String B_ORIGINALCONFIRMATIONSTATUS = "B_ORIGINALCONFIRMATIONSTATUS";
  public static final String B_OLDSDPK = "B_OLDSDPK";
  public static final String B_PENDINGACTIONS = "B_PENDINGACTIONS";
  public static final String B_LOADID = "B_LOADID";
  public static final String B_ORIGINALXGRP = "B_ORIGINALXGRP";
  public static final String B_ORIGINALSDPK = "B_ORIGINALSDPK";
  public static final String B_ORIGINALCONFIRMEDSDPK = "B_ORIGINALCONFIRMEDSDPK";
  public static final String B_ORIGINALBATCHID = "B_ORIGINALBATCHID";

  /* golden X tables and triggers */
  public static final String B_MASTERSCOUNT = "B_MASTERSCOUNT";
  public static final String B_CHECKOUTINCLUSION = "B_CHECKOUTINCLUSION";
  public static final String B_DUPSMERGETARGET = "B_DUPSMERGETARGET";
  public static final String B_GOLDENTYPE = "B_GOLDENTYPE";
  public static final String B_AUTHORINGTYPE = "B_AUTHORINGTYPE";
  public static final String B_OPERATIONID = "B_OPERATIONID";
  public static final String B_DUPSOPERATIONID = "B_DUPSOPERATIONID";
  public static final String B_HASSUGGMERGE = "B_HASSUGGMERGE";

  /* audit columns */
  public static final String B_CREDATE = "B_CREDATE";
  public static final String B_CREATOR = "B_CREATOR";
  public static final String B_UPDDATE = "B_UPDDATE";
  public static final String B_UPDATOR = "B_UPDATOR";

  /* Constraints management */
  public static final String B_CONSTRAINTNAME = "B_CONSTRAINTNAME";
  public static final String B_CONSTRAINTTYPE = "B_CONSTRAINTTYPE";

  /* Deletes */
  public static final String B_DELETETYPE = "B_DELETETYPE";
  public static final String B_DELETEAUTHOR = "B_DELETEAUTHOR";
  public static final String B_DELETEDATE = "B_DELETEDATE";
  public static final String B_DELETEOPERATION = "B_DELETEOPERATION";
  public static final String B_DELETEPATH = "B_DELETEPATH";

  /* Copy tracking */
  public static final String B_COPIEDFROM = "B_COPIEDFROM";

  /* confirmation */
  public static final String B_ISCONFIRMED = "B_ISCONFIRMED";


  /**
   * Prefixes combined with a foreign attribute's to-role physical name by the f...ColumnName
   * methods; for a role named CUSTOMER they give F_CUSTOMER, FP_CUSTOMER, FS_CUSTOMER and
   * FD_CUSTOMER.
   */
  public static final String F_PREFIX = "F_";
  public static final String FP_PREFIX = "FP_";
  public static final String FS_PREFIX = "FS_";
  public static final String FD_PREFIX = "FD_";

  /**
   * List of audit columns names
   */
  public static final ImmutableList<String> AUDITING_COLUMNS = ImmutableList.of(
      ColumnNames.B_CREATOR,
      ColumnNames.B_CREDATE,
      ColumnNames.B_UPDATOR,
      ColumnNames.B_UPDDATE);

  /**
   * mastered representation
   */
  public static final String B_HASOVERRIDE = "B_HASOVERRIDE";

  /**
   * List of column names used for storing logical deletion information, if the current record is flagged as deleted.
   */
  public static final ImmutableList<String> DELETE_COLUMNS = ImmutableList.of(
      ColumnNames.B_DELETETYPE,
      ColumnNames.B_DELETEOPERATION,
      ColumnNames.B_DELETEAUTHOR,
      ColumnNames.B_DELETEDATE,
      ColumnNames.B_DELETEPATH);

  /**
   * Fuzzy-matched entities use the fixed B_SOURCEID column; every other entity uses the physical
   * name of its primary-key attribute.
   */
  public static String sourceIdColumnName(IEntity entity) {
    if (entity.isFuzzyMatched()) {
      return B_SOURCEID;
    }
    return entity.getPKAttribute().getPhysicalName();
  }

  /**
   * A component of a complex attribute is stored under the owning attribute's physical prefix
   * followed by its own physical name; for example, prefix ADDR_ and name CITY give ADDR_CITY.
   */
  public static String columnName(IComplexAtomicAttribute attribute) {
    return attribute.getComplexAttribute().getPhysicalPrefix() + attribute.getPhysicalName();
  }


  public static String columnName(IAtomicAttribute atomicAttribute) {
    return atomicAttribute.getPhysicalName();
  }

  public static String fpColumnName(IForeignAttribute foreignAttribute) {
    return FP_PREFIX + foreignAttribute.getToRolePhysicalName();
  }

  public static String fsColumnName(IForeignAttribute foreignAttribute) {
    return FS_PREFIX + foreignAttribute.getToRolePhysicalName();
  }

  public static String fdColumnName(IForeignAttribute foreignAttribute) {
    return FD_PREFIX + foreignAttribute.getToRolePhysicalName();
  }

  public static String fColumnName(IForeignAttribute foreignAttribute) {
    return F_PREFIX + foreignAttribute.getToRolePhysicalName();
  }

  /**
   * Returns the "userdata" columns of the specified entity (all except the PK and the foreign keys).
   */
  public static List<String> userDataColumnNames(IEntity entity) {
    // Columns follow the order of entity.getAttributes(). An atomic attribute adds its physical
    // name, a complex attribute adds one prefixed column per component, and an attribute of any
    // other kind adds nothing.
    List<IEntityAttribute> attributes = entity.getAttributes();
    List<String> columns = new ArrayList<>();
    for (IEntityAttribute entityAttribute : attributes) {
      if (entityAttribute instanceof IAtomicAttribute) {
        IAtomicAttribute iAtomicAttribute = (IAtomicAttribute) entityAttribute;
        columns.add(columnName(iAtomicAttribute));
      } else if (entityAttribute instanceof IComplexAttribute) {
        IComplexAttribute complexAttribute = (IComplexAttribute) entityAttribute;
        List<IComplexAtomicAttribute> complexAtomicAttributes = complexAttribute.getComplexAtomicAttributes();
        for (IComplexAtomicAttribute complexAtomicAttribute : complexAtomicAttributes) {
          columns.add(columnName(complexAtomicAttribute));
        }
      }
    }
    return columns;
  }

  /**
   * Returns the foreign column names of an entity, using the default {@link ForeignColumnTypes types}.
   */
  public static List<String> foreignColumnNames(IEntity entity) {
    // Uses DEFAULT, which includes the golden and master reference columns but not the FD_
    // delete-flag columns.
    return foreignColumnNames(entity, ForeignColumnTypes.DEFAULT);
  }

  public static List<String> foreignColumnNames(IForeignAttribute foreignAttribute) {
    return foreignColumnNames(foreignAttribute, ForeignColumnTypes.DEFAULT);
  }

  /**
   * Returns the foreign columns of the specified entity among the specified {@link ForeignColumnTypes types}.
   */
  public static List<String> foreignColumnNames(IEntity entity, ForeignColumnTypes colTypes) {
    return foreignColumnNames(entity.getForeignAttributes(), colTypes);
  }

  /**
   * Returns the foreign columns of the specified foreign attributes.
   */
  public static List<String> foreignColumnNames(List<IForeignAttribute> foreignAttributes) {
    return foreignColumnNames(foreignAttributes, ForeignColumnTypes.DEFAULT);
  }

  /**
   * Returns the foreign columns of the specified foreign attributes among the specified {@link ForeignColumnTypes types}.
   */
  public static List<String> foreignColumnNames(List<IForeignAttribute> foreignAttributes, ForeignColumnTypes colTypes) {
    // Each attribute's columns are appended in turn, so the result keeps the attribute order and,
    // within an attribute, the order chosen by the single-attribute overload; an empty attribute
    // list yields an empty list.
    return foreignAttributes.stream()
        .flatMap(attr -> foreignColumnNames(attr, colTypes).stream())
        .collect(GuavaCollectors.toImmutableList());
  }

  /**
   * Returns the foreign columns of the specified foreign attribute.
   */
  public static List<String> foreignColumnNames(IForeignAttribute foreignAttribute, ForeignColumnTypes colTypes) {
    // The columns depend on how the referenced entity is matched. Fuzzy-matched targets have
    // separate master (FP_, FS_) and golden (F_) columns, id-matched targets share one F_ column,
    // and basic targets have only a golden F_ column. The FD_ delete-flag column, when requested,
    // always comes first.
    List<String> columns = new ArrayList<>();
    if (colTypes.includeDeleteFlag()) {
      columns.add(fdColumnName(foreignAttribute));
    }
    // Example for role CUSTOMER on a fuzzy-matched target: DEFAULT gives FP_CUSTOMER, FS_CUSTOMER,
    // F_CUSTOMER, and withIncludeDeleteFlag(true) puts FD_CUSTOMER before them.
    if (foreignAttribute.getToEntity().isFuzzyMatched()) {
      if (colTypes.includeMasterRef()) {
        columns.add(fpColumnName(foreignAttribute));
        columns.add(fsColumnName(foreignAttribute));
      }
      if (colTypes.includeGoldenRef()) {
        columns.add(fColumnName(foreignAttribute));
      }
    } else if (foreignAttribute.getToEntity().isIdMatched()) {
      // Id-matched references use the single F_ column for both the golden and the master reference.
      if (colTypes.includeGoldenRef() || colTypes.includeMasterRef()) {
        columns.add(fColumnName(foreignAttribute));
      }
    } else if (foreignAttribute.getToEntity().isBasic()) {
      if (colTypes.includeGoldenRef()) {
        columns.add(fColumnName(foreignAttribute));
      }
    } else {
      // Reached when the target entity is none of fuzzy-matched, id-matched or basic; the message
      // reports its entity type.
      throw new RuntimeException("Unsupported toEntity type " + foreignAttribute.getToEntity().getEntityType());
    }
    return columns;
  }

  @AutoValue
  public static abstract class ForeignColumnTypes {
    /**
     * Built from builder() unchanged: delete flag off, golden and master references on.
     */
    public final static ForeignColumnTypes DEFAULT = builder().build();

    /**
     * Should the delete flag columns (<code>FD_XXX</code>) be included in the list of returned columns?
     */
    public abstract boolean includeDeleteFlag();

    /**
     * Should the golden reference columns (for all types) be included in the list of returned columns?
     */
    public abstract boolean includeGoldenRef();

    /**
     * Should the master reference columns (for fuzzy matched type) be included in the list of returned columns?
     */
    public abstract boolean includeMasterRef();


    /**
     * Every new builder starts with all three flags set, so build() on it never reports missing
     * properties; callers override only the flags they want to change.
     */
    public static Builder builder() {
      return new AutoValue_ColumnNames_ForeignColumnTypes.Builder()
          .includeDeleteFlag(false)
          .includeGoldenRef(true)
          .includeMasterRef(true);
    }

    public abstract Builder toBuilder();

    /**
     * The with... methods return a new instance through toBuilder and leave this one unchanged, so
     * DEFAULT can serve as the base for variants.
     */
    public ForeignColumnTypes withIncludeDeleteFlag(boolean includeDeleteFlag) {
      return toBuilder()
          .includeDeleteFlag(includeDeleteFlag)
          .build();
    }

    public ForeignColumnTypes withIncludeGoldenRef(boolean includeGoldenRef) {
      return toBuilder()
          .includeGoldenRef(includeGoldenRef)
          .build();
    }

    public ForeignColumnTypes withIncludeMasterRef(boolean includeMasterRef) {
      return toBuilder()
          .includeMasterRef(includeMasterRef)
          .build();
    }

    @AutoValue.Builder
    public static abstract class Builder {
      public abstract Builder includeDeleteFlag(boolean includeDeleteFlag);

      public abstract Builder includeGoldenRef(boolean includeGoldenRef);

      public abstract Builder includeMasterRef(boolean includeMasterRef);

      public abstract ForeignColumnTypes build();
    }

  }
}

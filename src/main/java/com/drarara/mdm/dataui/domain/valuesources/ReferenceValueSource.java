package com.drarara.mdm.dataui.domain.valuesources;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonPOJOBuilder;
import com.google.auto.value.AutoValue;
import com.google.auto.value.extension.memoized.Memoized;
import com.google.common.collect.Interner;
import com.google.common.collect.Interners;
import com.drarara.commons.util.lang.SystemProperties;
import com.drarara.mdm.datahub.dataaccess.DataAccessContext;
import com.drarara.mdm.datahub.dataaccess.ExpressionSet;
import com.drarara.mdm.dataui.domain.appmodel.boview.BrowsingConfig;

import javax.annotation.Nullable;

/**
 * <p>The ReferenceValueSource is the implementation of the {@link ValueSource} interface for references.<br>
 * It contains the data representing a reference, makes use of {@link ValueSource ValueSources} and has a direct
 * link to the {@link DataAccessContext Data Access Context}.<br>
 * This reference value source also gives access to the colorization expression of the reference, as well as the
 * browsing configuration and the single record expression.</p>
 *
 * <p>The golden id value source, the browsing config and the colorization expression may be null.</p>
 *
 * <p>The reference value source offers the following characteristics regarding the ValueSource interface :
 *    <ul>
 *       <li>its {@link ExpressionSet} includes the expressions of the record id, display card, foreign id
 *          and, when present, golden id value sources.</li>
 *       <li>its {@link #hashCode()} and {@link #equals(Object)}
 *          implementations take into account all of its values.</li>
 *       <li>The ReferenceValueSource is immutable</li>
 *     </ul>
 * </p>
 *
 * @see DataAccessContext
 * @see BrowsingConfig
 */
@AutoValue
@JsonDeserialize(builder = AutoValue_ReferenceValueSource.Builder.class)
public abstract class ReferenceValueSource implements ValueSource {

   /**
    * Weak interner shared by all builds, including Jackson deserialization, since Jackson calls
    * the builder's build method by default.
    */
   private static Interner<ReferenceValueSource> interner = Interners.newWeakInterner();

   @AutoValue.Builder
   @JsonPOJOBuilder(withPrefix = "")
   public abstract static class Builder {
      Builder() {
      }

      public abstract Builder recordIdValueSource(RecordIDValueSource recordIdValueSource);

      public abstract Builder foreignIdValueSource(ForeignIdValueSource foreignIdValueSource);

      public abstract Builder displayCardValueSource(DisplayCardValueSource displayCardValueSource);

      /**
       * Browsing config, golden id and colorization expression may stay unset. The remaining
       * properties must be set before build, or build fails.
       */
      public abstract Builder browsingConfig(@Nullable BrowsingConfig browsingConfig);

      public abstract Builder dataAccessContext(DataAccessContext dataAccessContext);

      public abstract Builder goldenIdValueSource(AtomicValueSource goldenIdValueSource);

      public abstract Builder singleRecordExpression(String singleRecordExpression);

      abstract ReferenceValueSource autoBuild();

      public ReferenceValueSource build() {
         final ReferenceValueSource vs = autoBuild();
         // The property defaults to true. When it is false, equal references are separate objects,
         // so compare with equals.
         if (SystemProperties.booleanProp("com.drarara.mdm.mdm.dataui.domain.valuesources.ReferenceValueSource.useInterner", true)) {
            return interner.intern(vs);
         } else {
            return vs;
         }
      }

      public abstract Builder colorizationExpression(@Nullable String colorizationExpression);
   }

   public static Builder builder() {
      return new AutoValue_ReferenceValueSource.Builder();
   }

   public abstract String getSingleRecordExpression();

   public abstract RecordIDValueSource getRecordIdValueSource();

   public abstract DataAccessContext getDataAccessContext();

   public abstract ForeignIdValueSource getForeignIdValueSource();

   public abstract DisplayCardValueSource getDisplayCardValueSource();

   @Nullable
   public abstract AtomicValueSource getGoldenIdValueSource();

   @Nullable
   public abstract BrowsingConfig getBrowsingConfig();

   @Nullable
   public abstract String getColorizationExpression();

   @Override
   public ExpressionSet getExpressions() {
      // Combines record id, display card and foreign id expressions. The single record expression,
      // colorization expression, browsing config and data access context contribute none.
      ExpressionSet expressions = ExpressionSet
            .from(getRecordIdValueSource().getExpressions())
            .withSet(getDisplayCardValueSource().getExpressions())
            .withSet(getForeignIdValueSource().getExpressions());

      // The golden id is optional, so its expressions are added only when it is set.
      if (getGoldenIdValueSource() != null) {
         expressions = expressions.withSet(getGoldenIdValueSource().getExpressions());
      }

      return expressions;
   }

   /**
    * Returns a new, possibly interned, instance and leaves this one unchanged. Passing null clears
    * the config.
    */
   public ReferenceValueSource withBrowsingConfig(final @Nullable BrowsingConfig config) {
      return toBuilder().browsingConfig(config).build();
   }

   /**
    * The builder starts from all current values, including the data access context.
    */
   public abstract Builder toBuilder();

   /**
    * Covers every property, including the data access context and browsing config. Their equality
    * therefore decides which instances the interner shares.
    */
   @Override
   @Memoized
   public abstract int hashCode();

   /**
    * Redeclared abstract so that the generated equals covers all properties.
    */
   @Override
   public abstract boolean equals(final Object other);
}

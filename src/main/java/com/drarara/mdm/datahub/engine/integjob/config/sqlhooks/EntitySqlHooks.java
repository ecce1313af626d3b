/*
 * Holds, for one entity, the SQL task lists to run before and after each of eleven processing
 * phases, twenty-two lists in all. Jackson builds instances through Builder. Builder.create is its
 * creator and sets every list to the empty NO_SQL_TASKS, so JSON that omits a phase still yields
 * an empty list. Each JSON property then maps to exactly one builder setter by its @JsonProperty
 * name. NO_HOOKS is the instance whose lists are all empty.
 */
package com.drarara.mdm.datahub.engine.integjob.config.sqlhooks;

import static com.drarara.mdm.datahub.engine.integjob.config.sqlhooks.SqlHooksDescriptor.NO_SQL_TASKS;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.google.auto.value.AutoValue;
import com.google.common.collect.ImmutableList;
import com.drarara.mdm.datahub.engine.integjob.config.sqlhooks.SqlHooksDescriptor.SqlTaskDefinition;

@JsonDeserialize(builder = EntitySqlHooks.Builder.class)
@AutoValue
public abstract class EntitySqlHooks {

  /**
   * Works only because create has already set every list; otherwise build would fail with unset
   * properties.
   */
  public static final EntitySqlHooks NO_HOOKS = builder().build();

  /**
   * Returns a pre-filled builder, so callers set only the phases they need and the rest stay
   * empty.
   */
  public static Builder builder() {
    return Builder.create();
  }

  /**
   * All accessors use the get prefix, so the builder setters are named without it, for example
   * preMatch for getPreMatch.
   */
  public abstract ImmutableList<SqlTaskDefinition> getPreSourceExternalDataEnrichment();
  public abstract ImmutableList<SqlTaskDefinition> getPostSourceExternalDataEnrichment();

  public abstract ImmutableList<SqlTaskDefinition> getPreSourceExternalDataValidation();
  public abstract ImmutableList<SqlTaskDefinition> getPostSourceExternalDataValidation();

  public abstract ImmutableList<SqlTaskDefinition> getPreSourceAuthoringDataEnrichment();
  public abstract ImmutableList<SqlTaskDefinition> getPostSourceAuthoringDataEnrichment();

  public abstract ImmutableList<SqlTaskDefinition> getPreSourceAuthoringDataValidation();
  public abstract ImmutableList<SqlTaskDefinition> getPostSourceAuthoringDataValidation();

  public abstract ImmutableList<SqlTaskDefinition> getPreConsolidatedDataEnrichment();
  public abstract ImmutableList<SqlTaskDefinition> getPostConsolidatedDataEnrichment();

  public abstract ImmutableList<SqlTaskDefinition> getPreIntegrate();
  public abstract ImmutableList<SqlTaskDefinition> getPostIntegrate();

  public abstract ImmutableList<SqlTaskDefinition> getPreMatch();
  public abstract ImmutableList<SqlTaskDefinition> getPostMatch();

  public abstract ImmutableList<SqlTaskDefinition> getPreConsolidation();
  public abstract ImmutableList<SqlTaskDefinition> getPostConsolidation();

  public abstract ImmutableList<SqlTaskDefinition> getPreGoldenDataValidation();
  public abstract ImmutableList<SqlTaskDefinition> getPostGoldenDataValidation();

  public abstract ImmutableList<SqlTaskDefinition> getPrePublish();
  public abstract ImmutableList<SqlTaskDefinition> getPostPublish();

  public abstract ImmutableList<SqlTaskDefinition> getPreHistorize();
  public abstract ImmutableList<SqlTaskDefinition> getPostHistorize();

  @AutoValue.Builder
  public abstract static class Builder {
    /**
     * Jackson calls this factory to obtain the abstract builder before it applies the JSON
     * properties.
     */
    @JsonCreator
    static Builder create() {
        // The order of these calls does not matter, because each sets a different property; a
        // later JSON value for the same property replaces the empty default.
        return new AutoValue_EntitySqlHooks.Builder()
            .preSourceExternalDataEnrichment(NO_SQL_TASKS)
            .postSourceExternalDataEnrichment(NO_SQL_TASKS)
            .preSourceExternalDataValidation(NO_SQL_TASKS)
            .postSourceExternalDataValidation(NO_SQL_TASKS)
            .preSourceAuthoringDataEnrichment(NO_SQL_TASKS)
            .postSourceAuthoringDataEnrichment(NO_SQL_TASKS)
            .preSourceAuthoringDataValidation(NO_SQL_TASKS)
            .postSourceAuthoringDataValidation(NO_SQL_TASKS)
            .preIntegrate(NO_SQL_TASKS)
            .postIntegrate(NO_SQL_TASKS)
            .preMatch(NO_SQL_TASKS)
            .postMatch(NO_SQL_TASKS)
            .preConsolidation(NO_SQL_TASKS)
            .postConsolidation(NO_SQL_TASKS)
            .preConsolidatedDataEnrichment(NO_SQL_TASKS)
            .postConsolidatedDataEnrichment(NO_SQL_TASKS)
            .preGoldenDataValidation(NO_SQL_TASKS)
            .postGoldenDataValidation(NO_SQL_TASKS)
            .prePublish(NO_SQL_TASKS)
            .postPublish(NO_SQL_TASKS)
            .preHistorize(NO_SQL_TASKS)
            .postHistorize(NO_SQL_TASKS);
    }

    /**
     * The setters take any Iterable and store an ImmutableList copy. A null list or a null element
     * is rejected rather than stored.
     */
    @JsonProperty("preSourceExternalDataEnrichment")
    public abstract Builder preSourceExternalDataEnrichment(Iterable<SqlTaskDefinition> sqlTasks);
    
    @JsonProperty("postSourceExternalDataEnrichment")
    public abstract Builder postSourceExternalDataEnrichment(Iterable<SqlTaskDefinition> sqlTasks);

    @JsonProperty("preSourceExternalDataValidation")
    public abstract Builder preSourceExternalDataValidation(Iterable<SqlTaskDefinition> sqlTasks);

    @JsonProperty("postSourceExternalDataValidation")
    public abstract Builder postSourceExternalDataValidation(Iterable<SqlTaskDefinition> sqlTasks);

    @JsonProperty("preSourceAuthoringDataEnrichment")
    public abstract Builder preSourceAuthoringDataEnrichment(Iterable<SqlTaskDefinition> sqlTasks);
    
    @JsonProperty("postSourceAuthoringDataEnrichment")
    public abstract Builder postSourceAuthoringDataEnrichment(Iterable<SqlTaskDefinition> sqlTasks);

    @JsonProperty("preSourceAuthoringDataValidation")
    public abstract Builder preSourceAuthoringDataValidation(Iterable<SqlTaskDefinition> sqlTasks);

    @JsonProperty("postSourceAuthoringDataValidation")
    public abstract Builder postSourceAuthoringDataValidation(Iterable<SqlTaskDefinition> sqlTasks);

    @JsonProperty("preIntegrate")
    public abstract Builder preIntegrate(Iterable<SqlTaskDefinition> sqlTasks);

    @JsonProperty("postIntegrate")
    public abstract Builder postIntegrate(Iterable<SqlTaskDefinition> sqlTasks);

    @JsonProperty("preMatch")
    public abstract Builder preMatch(Iterable<SqlTaskDefinition> sqlTasks);

    @JsonProperty("postMatch")
    public abstract Builder postMatch(Iterable<SqlTaskDefinition> sqlTasks);

    @JsonProperty("preConsolidation")
    public abstract Builder preConsolidation(Iterable<SqlTaskDefinition> sqlTasks);

    @JsonProperty("postConsolidation")
    public abstract Builder postConsolidation(Iterable<SqlTaskDefinition> sqlTasks);

    @JsonProperty("preConsolidatedDataEnrichment")
    public abstract Builder preConsolidatedDataEnrichment(Iterable<SqlTaskDefinition> sqlTasks);

    @JsonProperty("postConsolidatedDataEnrichment")
    public abstract Builder postConsolidatedDataEnrichment(Iterable<SqlTaskDefinition> sqlTasks);

    @JsonProperty("preGoldenDataValidation")
    public abstract Builder preGoldenDataValidation(Iterable<SqlTaskDefinition> sqlTasks);
   
    @JsonProperty("postGoldenDataValidation")
    public abstract Builder postGoldenDataValidation(Iterable<SqlTaskDefinition> sqlTasks);
    
    @JsonProperty("prePublish")
    public abstract Builder prePublish(Iterable<SqlTaskDefinition> sqlTasks);

    @JsonProperty("postPublish")
    public abstract Builder postPublish(Iterable<SqlTaskDefinition> sqlTasks);

    @JsonProperty("preHistorize")
    public abstract Builder preHistorize(Iterable<SqlTaskDefinition> sqlTasks);

    @JsonProperty("postHistorize")
    public abstract Builder postHistorize(Iterable<SqlTaskDefinition> sqlTasks);

    /**
     * Jackson calls this method after setting the properties; it cannot fail for a missing list
     * because create set every one.
     */
    public abstract EntitySqlHooks build();
  }

}

/*
 * Holds one immutable value made of twenty-two ordered lists of SQL task definitions, a pre and a
 * post list for each of eleven named steps, from source external data enrichment through
 * historization. Values are assembled with the nested Builder. Each setter copies its input into
 * an ImmutableList, and build refuses to construct the object until all twenty-two lists are
 * supplied, naming every one still unset. The finished instance exposes the lists only through
 * getters. It compares, hashes and prints itself from all twenty-two lists in one fixed order, so
 * two instances built from equal lists behave as the same value.
 */
package com.drarara.mdm.datahub.engine.integjob.config.sqlhooks;

import com.google.common.collect.ImmutableList;
import com.drarara.mdm.datahub.engine.integjob.config.sqlhooks.SqlHooksDescriptor.SqlTaskDefinition;

/**
 * Concrete, final implementation of EntitySqlHooks; in the shown code the only way to obtain one
 * is Builder.build, since the constructor is private. An instance never changes after construction
 * because every field is final and holds an ImmutableList.
 */
final class AutoValue_EntitySqlHooks extends EntitySqlHooks {

  /**
   * Each of the twenty-two fields below holds the ordered task list for one pre or post slot. None
   * is null in an instance made by Builder.build, which rejects unset slots, and an empty list is
   * an accepted value for a slot with no tasks.
   */
  private final ImmutableList<SqlTaskDefinition> preSourceExternalDataEnrichment;

  private final ImmutableList<SqlTaskDefinition> postSourceExternalDataEnrichment;

  private final ImmutableList<SqlTaskDefinition> preSourceExternalDataValidation;

  private final ImmutableList<SqlTaskDefinition> postSourceExternalDataValidation;

  private final ImmutableList<SqlTaskDefinition> preSourceAuthoringDataEnrichment;

  private final ImmutableList<SqlTaskDefinition> postSourceAuthoringDataEnrichment;

  private final ImmutableList<SqlTaskDefinition> preSourceAuthoringDataValidation;

  private final ImmutableList<SqlTaskDefinition> postSourceAuthoringDataValidation;

  private final ImmutableList<SqlTaskDefinition> preConsolidatedDataEnrichment;

  private final ImmutableList<SqlTaskDefinition> postConsolidatedDataEnrichment;

  private final ImmutableList<SqlTaskDefinition> preIntegrate;

  private final ImmutableList<SqlTaskDefinition> postIntegrate;

  private final ImmutableList<SqlTaskDefinition> preMatch;

  private final ImmutableList<SqlTaskDefinition> postMatch;

  private final ImmutableList<SqlTaskDefinition> preConsolidation;

  private final ImmutableList<SqlTaskDefinition> postConsolidation;

  private final ImmutableList<SqlTaskDefinition> preGoldenDataValidation;

  private final ImmutableList<SqlTaskDefinition> postGoldenDataValidation;

  private final ImmutableList<SqlTaskDefinition> prePublish;

  private final ImmutableList<SqlTaskDefinition> postPublish;

  private final ImmutableList<SqlTaskDefinition> preHistorize;

  private final ImmutableList<SqlTaskDefinition> postHistorize;

  /**
   * Stores its arguments as given, with no null check or copy of its own. It depends on
   * Builder.build having verified that all twenty-two are non-null, and on the Builder setters
   * having already turned them into ImmutableLists. All parameters share one type, so a swapped
   * argument would compile without complaint.
   */
  private AutoValue_EntitySqlHooks(
      ImmutableList<SqlTaskDefinition> preSourceExternalDataEnrichment,
      ImmutableList<SqlTaskDefinition> postSourceExternalDataEnrichment,
      ImmutableList<SqlTaskDefinition> preSourceExternalDataValidation,
      ImmutableList<SqlTaskDefinition> postSourceExternalDataValidation,
      ImmutableList<SqlTaskDefinition> preSourceAuthoringDataEnrichment,
      ImmutableList<SqlTaskDefinition> postSourceAuthoringDataEnrichment,
      ImmutableList<SqlTaskDefinition> preSourceAuthoringDataValidation,
      ImmutableList<SqlTaskDefinition> postSourceAuthoringDataValidation,
      ImmutableList<SqlTaskDefinition> preConsolidatedDataEnrichment,
      ImmutableList<SqlTaskDefinition> postConsolidatedDataEnrichment,
      ImmutableList<SqlTaskDefinition> preIntegrate,
      ImmutableList<SqlTaskDefinition> postIntegrate,
      ImmutableList<SqlTaskDefinition> preMatch,
      ImmutableList<SqlTaskDefinition> postMatch,
      ImmutableList<SqlTaskDefinition> preConsolidation,
      ImmutableList<SqlTaskDefinition> postConsolidation,
      ImmutableList<SqlTaskDefinition> preGoldenDataValidation,
      ImmutableList<SqlTaskDefinition> postGoldenDataValidation,
      ImmutableList<SqlTaskDefinition> prePublish,
      ImmutableList<SqlTaskDefinition> postPublish,
      ImmutableList<SqlTaskDefinition> preHistorize,
      ImmutableList<SqlTaskDefinition> postHistorize) {
    // Assignment order matches the parameter order one for one; equals, hashCode and toString
    // later read the fields in this same sequence.
    this.preSourceExternalDataEnrichment = preSourceExternalDataEnrichment;
    this.postSourceExternalDataEnrichment = postSourceExternalDataEnrichment;
    this.preSourceExternalDataValidation = preSourceExternalDataValidation;
    this.postSourceExternalDataValidation = postSourceExternalDataValidation;
    this.preSourceAuthoringDataEnrichment = preSourceAuthoringDataEnrichment;
    this.postSourceAuthoringDataEnrichment = postSourceAuthoringDataEnrichment;
    this.preSourceAuthoringDataValidation = preSourceAuthoringDataValidation;
    this.postSourceAuthoringDataValidation = postSourceAuthoringDataValidation;
    this.preConsolidatedDataEnrichment = preConsolidatedDataEnrichment;
    this.postConsolidatedDataEnrichment = postConsolidatedDataEnrichment;
    this.preIntegrate = preIntegrate;
    this.postIntegrate = postIntegrate;
    this.preMatch = preMatch;
    this.postMatch = postMatch;
    this.preConsolidation = preConsolidation;
    this.postConsolidation = postConsolidation;
    this.preGoldenDataValidation = preGoldenDataValidation;
    this.postGoldenDataValidation = postGoldenDataValidation;
    this.prePublish = prePublish;
    this.postPublish = postPublish;
    this.preHistorize = preHistorize;
    this.postHistorize = postHistorize;
  }

  /**
   * Each getter returns the stored list itself rather than a copy; callers still cannot add,
   * remove or replace tasks through it because the list is an ImmutableList.
   */
  @Override
  public ImmutableList<SqlTaskDefinition> getPreSourceExternalDataEnrichment() {
    return preSourceExternalDataEnrichment;
  }

  @Override
  public ImmutableList<SqlTaskDefinition> getPostSourceExternalDataEnrichment() {
    return postSourceExternalDataEnrichment;
  }

  @Override
  public ImmutableList<SqlTaskDefinition> getPreSourceExternalDataValidation() {
    return preSourceExternalDataValidation;
  }

  @Override
  public ImmutableList<SqlTaskDefinition> getPostSourceExternalDataValidation() {
    return postSourceExternalDataValidation;
  }

  @Override
  public ImmutableList<SqlTaskDefinition> getPreSourceAuthoringDataEnrichment() {
    return preSourceAuthoringDataEnrichment;
  }

  @Override
  public ImmutableList<SqlTaskDefinition> getPostSourceAuthoringDataEnrichment() {
    return postSourceAuthoringDataEnrichment;
  }

  @Override
  public ImmutableList<SqlTaskDefinition> getPreSourceAuthoringDataValidation() {
    return preSourceAuthoringDataValidation;
  }

  @Override
  public ImmutableList<SqlTaskDefinition> getPostSourceAuthoringDataValidation() {
    return postSourceAuthoringDataValidation;
  }

  @Override
  public ImmutableList<SqlTaskDefinition> getPreConsolidatedDataEnrichment() {
    return preConsolidatedDataEnrichment;
  }

  @Override
  public ImmutableList<SqlTaskDefinition> getPostConsolidatedDataEnrichment() {
    return postConsolidatedDataEnrichment;
  }

  @Override
  public ImmutableList<SqlTaskDefinition> getPreIntegrate() {
    return preIntegrate;
  }

  @Override
  public ImmutableList<SqlTaskDefinition> getPostIntegrate() {
    return postIntegrate;
  }

  @Override
  public ImmutableList<SqlTaskDefinition> getPreMatch() {
    return preMatch;
  }

  @Override
  public ImmutableList<SqlTaskDefinition> getPostMatch() {
    return postMatch;
  }

  @Override
  public ImmutableList<SqlTaskDefinition> getPreConsolidation() {
    return preConsolidation;
  }

  @Override
  public ImmutableList<SqlTaskDefinition> getPostConsolidation() {
    return postConsolidation;
  }

  @Override
  public ImmutableList<SqlTaskDefinition> getPreGoldenDataValidation() {
    return preGoldenDataValidation;
  }

  @Override
  public ImmutableList<SqlTaskDefinition> getPostGoldenDataValidation() {
    return postGoldenDataValidation;
  }

  @Override
  public ImmutableList<SqlTaskDefinition> getPrePublish() {
    return prePublish;
  }

  @Override
  public ImmutableList<SqlTaskDefinition> getPostPublish() {
    return postPublish;
  }

  @Override
  public ImmutableList<SqlTaskDefinition> getPreHistorize() {
    return preHistorize;
  }

  @Override
  public ImmutableList<SqlTaskDefinition> getPostHistorize() {
    return postHistorize;
  }

  /**
   * Prints every slot as name=list in field order, inside braces labelled with the abstract type
   * name EntitySqlHooks rather than this class. Lists print through ImmutableList.toString, so
   * each task appears as its own toString output.
   */
  @Override
  public String toString() {
    // Example: with all slots empty, the result begins
    // EntitySqlHooks{preSourceExternalDataEnrichment=[], postSourceExternalDataEnrichment=[], and
    // ends postHistorize=[]}, with no separator after the last pair.
    return "EntitySqlHooks{"
        + "preSourceExternalDataEnrichment=" + preSourceExternalDataEnrichment + ", "
        + "postSourceExternalDataEnrichment=" + postSourceExternalDataEnrichment + ", "
        + "preSourceExternalDataValidation=" + preSourceExternalDataValidation + ", "
        + "postSourceExternalDataValidation=" + postSourceExternalDataValidation + ", "
        + "preSourceAuthoringDataEnrichment=" + preSourceAuthoringDataEnrichment + ", "
        + "postSourceAuthoringDataEnrichment=" + postSourceAuthoringDataEnrichment + ", "
        + "preSourceAuthoringDataValidation=" + preSourceAuthoringDataValidation + ", "
        + "postSourceAuthoringDataValidation=" + postSourceAuthoringDataValidation + ", "
        + "preConsolidatedDataEnrichment=" + preConsolidatedDataEnrichment + ", "
        + "postConsolidatedDataEnrichment=" + postConsolidatedDataEnrichment + ", "
        + "preIntegrate=" + preIntegrate + ", "
        + "postIntegrate=" + postIntegrate + ", "
        + "preMatch=" + preMatch + ", "
        + "postMatch=" + postMatch + ", "
        + "preConsolidation=" + preConsolidation + ", "
        + "postConsolidation=" + postConsolidation + ", "
        + "preGoldenDataValidation=" + preGoldenDataValidation + ", "
        + "postGoldenDataValidation=" + postGoldenDataValidation + ", "
        + "prePublish=" + prePublish + ", "
        + "postPublish=" + postPublish + ", "
        + "preHistorize=" + preHistorize + ", "
        + "postHistorize=" + postHistorize
        + "}";
  }

  /**
   * Value equality over all twenty-two lists. The argument only has to be some EntitySqlHooks, not
   * this exact class, and its values are read through its getters. So from this side, any
   * implementation of EntitySqlHooks whose getters return equal lists compares equal.
   */
  @Override
  public boolean equals(Object o) {
    // Same-reference shortcut that skips the twenty-two list comparisons.
    if (o == this) {
      return true;
    }
    // A null argument fails instanceof, so no separate null check is needed.
    if (o instanceof EntitySqlHooks) {
      EntitySqlHooks that = (EntitySqlHooks) o;
      // List equality goes element by element in order using SqlTaskDefinition.equals, so the same
      // tasks in a different order make the objects unequal. The && chain stops at the first slot
      // that differs.
      return this.preSourceExternalDataEnrichment.equals(that.getPreSourceExternalDataEnrichment())
          && this.postSourceExternalDataEnrichment.equals(that.getPostSourceExternalDataEnrichment())
          && this.preSourceExternalDataValidation.equals(that.getPreSourceExternalDataValidation())
          && this.postSourceExternalDataValidation.equals(that.getPostSourceExternalDataValidation())
          && this.preSourceAuthoringDataEnrichment.equals(that.getPreSourceAuthoringDataEnrichment())
          && this.postSourceAuthoringDataEnrichment.equals(that.getPostSourceAuthoringDataEnrichment())
          && this.preSourceAuthoringDataValidation.equals(that.getPreSourceAuthoringDataValidation())
          && this.postSourceAuthoringDataValidation.equals(that.getPostSourceAuthoringDataValidation())
          && this.preConsolidatedDataEnrichment.equals(that.getPreConsolidatedDataEnrichment())
          && this.postConsolidatedDataEnrichment.equals(that.getPostConsolidatedDataEnrichment())
          && this.preIntegrate.equals(that.getPreIntegrate())
          && this.postIntegrate.equals(that.getPostIntegrate())
          && this.preMatch.equals(that.getPreMatch())
          && this.postMatch.equals(that.getPostMatch())
          && this.preConsolidation.equals(that.getPreConsolidation())
          && this.postConsolidation.equals(that.getPostConsolidation())
          && this.preGoldenDataValidation.equals(that.getPreGoldenDataValidation())
          && this.postGoldenDataValidation.equals(that.getPostGoldenDataValidation())
          && this.prePublish.equals(that.getPrePublish())
          && this.postPublish.equals(that.getPostPublish())
          && this.preHistorize.equals(that.getPreHistorize())
          && this.postHistorize.equals(that.getPostHistorize());
    }
    // Reached for null and for any object that is not an EntitySqlHooks.
    return false;
  }

  /**
   * Combines the list hashes in the same field order that equals uses. Before each field, the
   * running value is multiplied by 1000003 and then XORed with that list's hashCode, and int
   * overflow wraps silently. Order enters through the repeated multiplication, so moving a list
   * from one slot to another generally changes the result even though the same lists are present.
   */
  @Override
  public int hashCode() {
    // Example: starting at 1 with an empty first list, whose List hashCode is 1, the first step
    // gives 1 * 1000003 = 1000003, then 1000003 ^ 1 = 1000002. The next multiplication already
    // exceeds int range and wraps.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= preSourceExternalDataEnrichment.hashCode();
    h$ *= 1000003;
    h$ ^= postSourceExternalDataEnrichment.hashCode();
    h$ *= 1000003;
    h$ ^= preSourceExternalDataValidation.hashCode();
    h$ *= 1000003;
    h$ ^= postSourceExternalDataValidation.hashCode();
    h$ *= 1000003;
    h$ ^= preSourceAuthoringDataEnrichment.hashCode();
    h$ *= 1000003;
    h$ ^= postSourceAuthoringDataEnrichment.hashCode();
    h$ *= 1000003;
    h$ ^= preSourceAuthoringDataValidation.hashCode();
    h$ *= 1000003;
    h$ ^= postSourceAuthoringDataValidation.hashCode();
    h$ *= 1000003;
    h$ ^= preConsolidatedDataEnrichment.hashCode();
    h$ *= 1000003;
    h$ ^= postConsolidatedDataEnrichment.hashCode();
    h$ *= 1000003;
    h$ ^= preIntegrate.hashCode();
    h$ *= 1000003;
    h$ ^= postIntegrate.hashCode();
    h$ *= 1000003;
    h$ ^= preMatch.hashCode();
    h$ *= 1000003;
    h$ ^= postMatch.hashCode();
    h$ *= 1000003;
    h$ ^= preConsolidation.hashCode();
    h$ *= 1000003;
    h$ ^= postConsolidation.hashCode();
    h$ *= 1000003;
    h$ ^= preGoldenDataValidation.hashCode();
    h$ *= 1000003;
    h$ ^= postGoldenDataValidation.hashCode();
    h$ *= 1000003;
    h$ ^= prePublish.hashCode();
    h$ *= 1000003;
    h$ ^= postPublish.hashCode();
    h$ *= 1000003;
    h$ ^= preHistorize.hashCode();
    h$ *= 1000003;
    h$ ^= postHistorize.hashCode();
    // Two instances of this class that are equal hash equal lists in the same order, so they
    // return the same value, as HashMap and HashSet require.
    return h$;
  }

  /**
   * Mutable assembler for EntitySqlHooks with no synchronization. Each slot starts null, is filled
   * by its setter, and is checked by build before anything is constructed. The builder keeps its
   * values after build, so a second build call returns another instance holding the same lists.
   */
  static final class Builder extends EntitySqlHooks.Builder {
    /**
     * null in these fields means the setter has not been called yet; an empty list is a supplied
     * value and passes the check in build.
     */
    private ImmutableList<SqlTaskDefinition> preSourceExternalDataEnrichment;
    private ImmutableList<SqlTaskDefinition> postSourceExternalDataEnrichment;
    private ImmutableList<SqlTaskDefinition> preSourceExternalDataValidation;
    private ImmutableList<SqlTaskDefinition> postSourceExternalDataValidation;
    private ImmutableList<SqlTaskDefinition> preSourceAuthoringDataEnrichment;
    private ImmutableList<SqlTaskDefinition> postSourceAuthoringDataEnrichment;
    private ImmutableList<SqlTaskDefinition> preSourceAuthoringDataValidation;
    private ImmutableList<SqlTaskDefinition> postSourceAuthoringDataValidation;
    private ImmutableList<SqlTaskDefinition> preConsolidatedDataEnrichment;
    private ImmutableList<SqlTaskDefinition> postConsolidatedDataEnrichment;
    private ImmutableList<SqlTaskDefinition> preIntegrate;
    private ImmutableList<SqlTaskDefinition> postIntegrate;
    private ImmutableList<SqlTaskDefinition> preMatch;
    private ImmutableList<SqlTaskDefinition> postMatch;
    private ImmutableList<SqlTaskDefinition> preConsolidation;
    private ImmutableList<SqlTaskDefinition> postConsolidation;
    private ImmutableList<SqlTaskDefinition> preGoldenDataValidation;
    private ImmutableList<SqlTaskDefinition> postGoldenDataValidation;
    private ImmutableList<SqlTaskDefinition> prePublish;
    private ImmutableList<SqlTaskDefinition> postPublish;
    private ImmutableList<SqlTaskDefinition> preHistorize;
    private ImmutableList<SqlTaskDefinition> postHistorize;

    /**
     * Every setter follows this pattern. ImmutableList.copyOf takes a snapshot of the given
     * Iterable in its iteration order, so later changes to the caller's collection do not reach
     * the built object. copyOf throws NullPointerException if the Iterable or any element in it is
     * null. Calling a setter twice replaces the earlier list rather than appending to it.
     */
    @Override
    public EntitySqlHooks.Builder preSourceExternalDataEnrichment(Iterable<SqlTaskDefinition> preSourceExternalDataEnrichment) {
      this.preSourceExternalDataEnrichment = ImmutableList.copyOf(preSourceExternalDataEnrichment);
      // Returning the builder lets calls be chained, as in
      // builder.preMatch(a).postMatch(b).build(), once all other slots are also set.
      return this;
    }

    @Override
    public EntitySqlHooks.Builder postSourceExternalDataEnrichment(Iterable<SqlTaskDefinition> postSourceExternalDataEnrichment) {
      this.postSourceExternalDataEnrichment = ImmutableList.copyOf(postSourceExternalDataEnrichment);
      return this;
    }

    @Override
    public EntitySqlHooks.Builder preSourceExternalDataValidation(Iterable<SqlTaskDefinition> preSourceExternalDataValidation) {
      this.preSourceExternalDataValidation = ImmutableList.copyOf(preSourceExternalDataValidation);
      return this;
    }

    @Override
    public EntitySqlHooks.Builder postSourceExternalDataValidation(Iterable<SqlTaskDefinition> postSourceExternalDataValidation) {
      this.postSourceExternalDataValidation = ImmutableList.copyOf(postSourceExternalDataValidation);
      return this;
    }

    @Override
    public EntitySqlHooks.Builder preSourceAuthoringDataEnrichment(Iterable<SqlTaskDefinition> preSourceAuthoringDataEnrichment) {
      this.preSourceAuthoringDataEnrichment = ImmutableList.copyOf(preSourceAuthoringDataEnrichment);
      return this;
    }

    @Override
    public EntitySqlHooks.Builder postSourceAuthoringDataEnrichment(Iterable<SqlTaskDefinition> postSourceAuthoringDataEnrichment) {
      this.postSourceAuthoringDataEnrichment = ImmutableList.copyOf(postSourceAuthoringDataEnrichment);
      return this;
    }

    @Override
    public EntitySqlHooks.Builder preSourceAuthoringDataValidation(Iterable<SqlTaskDefinition> preSourceAuthoringDataValidation) {
      this.preSourceAuthoringDataValidation = ImmutableList.copyOf(preSourceAuthoringDataValidation);
      return this;
    }

    @Override
    public EntitySqlHooks.Builder postSourceAuthoringDataValidation(Iterable<SqlTaskDefinition> postSourceAuthoringDataValidation) {
      this.postSourceAuthoringDataValidation = ImmutableList.copyOf(postSourceAuthoringDataValidation);
      return this;
    }

    @Override
    public EntitySqlHooks.Builder preConsolidatedDataEnrichment(Iterable<SqlTaskDefinition> preConsolidatedDataEnrichment) {
      this.preConsolidatedDataEnrichment = ImmutableList.copyOf(preConsolidatedDataEnrichment);
      return this;
    }

    @Override
    public EntitySqlHooks.Builder postConsolidatedDataEnrichment(Iterable<SqlTaskDefinition> postConsolidatedDataEnrichment) {
      this.postConsolidatedDataEnrichment = ImmutableList.copyOf(postConsolidatedDataEnrichment);
      return this;
    }

    @Override
    public EntitySqlHooks.Builder preIntegrate(Iterable<SqlTaskDefinition> preIntegrate) {
      this.preIntegrate = ImmutableList.copyOf(preIntegrate);
      return this;
    }

    @Override
    public EntitySqlHooks.Builder postIntegrate(Iterable<SqlTaskDefinition> postIntegrate) {
      this.postIntegrate = ImmutableList.copyOf(postIntegrate);
      return this;
    }

    @Override
    public EntitySqlHooks.Builder preMatch(Iterable<SqlTaskDefinition> preMatch) {
      this.preMatch = ImmutableList.copyOf(preMatch);
      return this;
    }

    @Override
    public EntitySqlHooks.Builder postMatch(Iterable<SqlTaskDefinition> postMatch) {
      this.postMatch = ImmutableList.copyOf(postMatch);
      return this;
    }

    @Override
    public EntitySqlHooks.Builder preConsolidation(Iterable<SqlTaskDefinition> preConsolidation) {
      this.preConsolidation = ImmutableList.copyOf(preConsolidation);
      return this;
    }

    @Override
    public EntitySqlHooks.Builder postConsolidation(Iterable<SqlTaskDefinition> postConsolidation) {
      this.postConsolidation = ImmutableList.copyOf(postConsolidation);
      return this;
    }

    @Override
    public EntitySqlHooks.Builder preGoldenDataValidation(Iterable<SqlTaskDefinition> preGoldenDataValidation) {
      this.preGoldenDataValidation = ImmutableList.copyOf(preGoldenDataValidation);
      return this;
    }

    @Override
    public EntitySqlHooks.Builder postGoldenDataValidation(Iterable<SqlTaskDefinition> postGoldenDataValidation) {
      this.postGoldenDataValidation = ImmutableList.copyOf(postGoldenDataValidation);
      return this;
    }

    @Override
    public EntitySqlHooks.Builder prePublish(Iterable<SqlTaskDefinition> prePublish) {
      this.prePublish = ImmutableList.copyOf(prePublish);
      return this;
    }

    @Override
    public EntitySqlHooks.Builder postPublish(Iterable<SqlTaskDefinition> postPublish) {
      this.postPublish = ImmutableList.copyOf(postPublish);
      return this;
    }

    @Override
    public EntitySqlHooks.Builder preHistorize(Iterable<SqlTaskDefinition> preHistorize) {
      this.preHistorize = ImmutableList.copyOf(preHistorize);
      return this;
    }

    @Override
    public EntitySqlHooks.Builder postHistorize(Iterable<SqlTaskDefinition> postHistorize) {
      this.postHistorize = ImmutableList.copyOf(postHistorize);
      return this;
    }

    /**
     * Checks all twenty-two slots before constructing anything, so a partly configured builder
     * never yields an instance. On success it passes the stored lists straight to the private
     * constructor.
     */
    @Override
    public EntitySqlHooks build() {
      // One combined test keeps the passing path short; only when some slot is missing does the
      // code below walk all of them again to name each one.
      if (this.preSourceExternalDataEnrichment == null
          || this.postSourceExternalDataEnrichment == null
          || this.preSourceExternalDataValidation == null
          || this.postSourceExternalDataValidation == null
          || this.preSourceAuthoringDataEnrichment == null
          || this.postSourceAuthoringDataEnrichment == null
          || this.preSourceAuthoringDataValidation == null
          || this.postSourceAuthoringDataValidation == null
          || this.preConsolidatedDataEnrichment == null
          || this.postConsolidatedDataEnrichment == null
          || this.preIntegrate == null
          || this.postIntegrate == null
          || this.preMatch == null
          || this.postMatch == null
          || this.preConsolidation == null
          || this.postConsolidation == null
          || this.preGoldenDataValidation == null
          || this.postGoldenDataValidation == null
          || this.prePublish == null
          || this.postPublish == null
          || this.preHistorize == null
          || this.postHistorize == null) {
        // Collects every unset slot, not just the first, so one failure reports all missing names.
        // Each name is appended with a leading space, in field order.
        StringBuilder missing = new StringBuilder();
        if (this.preSourceExternalDataEnrichment == null) {
          missing.append(" preSourceExternalDataEnrichment");
        }
        if (this.postSourceExternalDataEnrichment == null) {
          missing.append(" postSourceExternalDataEnrichment");
        }
        if (this.preSourceExternalDataValidation == null) {
          missing.append(" preSourceExternalDataValidation");
        }
        if (this.postSourceExternalDataValidation == null) {
          missing.append(" postSourceExternalDataValidation");
        }
        if (this.preSourceAuthoringDataEnrichment == null) {
          missing.append(" preSourceAuthoringDataEnrichment");
        }
        if (this.postSourceAuthoringDataEnrichment == null) {
          missing.append(" postSourceAuthoringDataEnrichment");
        }
        if (this.preSourceAuthoringDataValidation == null) {
          missing.append(" preSourceAuthoringDataValidation");
        }
        if (this.postSourceAuthoringDataValidation == null) {
          missing.append(" postSourceAuthoringDataValidation");
        }
        if (this.preConsolidatedDataEnrichment == null) {
          missing.append(" preConsolidatedDataEnrichment");
        }
        if (this.postConsolidatedDataEnrichment == null) {
          missing.append(" postConsolidatedDataEnrichment");
        }
        if (this.preIntegrate == null) {
          missing.append(" preIntegrate");
        }
        if (this.postIntegrate == null) {
          missing.append(" postIntegrate");
        }
        if (this.preMatch == null) {
          missing.append(" preMatch");
        }
        if (this.postMatch == null) {
          missing.append(" postMatch");
        }
        if (this.preConsolidation == null) {
          missing.append(" preConsolidation");
        }
        if (this.postConsolidation == null) {
          missing.append(" postConsolidation");
        }
        if (this.preGoldenDataValidation == null) {
          missing.append(" preGoldenDataValidation");
        }
        if (this.postGoldenDataValidation == null) {
          missing.append(" postGoldenDataValidation");
        }
        if (this.prePublish == null) {
          missing.append(" prePublish");
        }
        if (this.postPublish == null) {
          missing.append(" postPublish");
        }
        if (this.preHistorize == null) {
          missing.append(" preHistorize");
        }
        if (this.postHistorize == null) {
          missing.append(" postHistorize");
        }
        // Example: with only preMatch and postHistorize unset, the message reads Missing required
        // properties: preMatch postHistorize.
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // Argument order must match the constructor parameter order exactly, since a swap between
      // same-typed parameters would not be caught by the compiler. The new instance shares the
      // builder's ImmutableLists rather than copying them again.
      return new AutoValue_EntitySqlHooks(
          this.preSourceExternalDataEnrichment,
          this.postSourceExternalDataEnrichment,
          this.preSourceExternalDataValidation,
          this.postSourceExternalDataValidation,
          this.preSourceAuthoringDataEnrichment,
          this.postSourceAuthoringDataEnrichment,
          this.preSourceAuthoringDataValidation,
          this.postSourceAuthoringDataValidation,
          this.preConsolidatedDataEnrichment,
          this.postConsolidatedDataEnrichment,
          this.preIntegrate,
          this.postIntegrate,
          this.preMatch,
          this.postMatch,
          this.preConsolidation,
          this.postConsolidation,
          this.preGoldenDataValidation,
          this.postGoldenDataValidation,
          this.prePublish,
          this.postPublish,
          this.preHistorize,
          this.postHistorize);
    }
  }
}

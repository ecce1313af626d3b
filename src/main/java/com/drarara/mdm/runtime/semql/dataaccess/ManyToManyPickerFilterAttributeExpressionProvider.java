/*
 * Exposes two root aliases, Record and Referenced, and serves the attributes under each from its
 * own underlying provider. The Record side is built on the source view of the parent-to-many
 * navigation, restricted to public attributes with to-many paths removed. The Referenced side is
 * built on the target view of the many-to-other-side navigation. doListChildren dispatches on the
 * first element of an attribute's path, unwraps the attribute for the underlying provider, then
 * reparents the returned children so they stay under their alias. Nested providers delegate to the
 * Referenced side but keep Record reachable as an extra root.
 */
package com.drarara.mdm.runtime.semql.dataaccess;

import static com.google.common.base.Preconditions.checkArgument;
import static com.google.common.base.Preconditions.checkNotNull;

import com.google.common.base.Predicate;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Iterables;
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessModel;
import com.drarara.mdm.runtime.model.dataaccess.IManyToOneReferenceNavigation;
import com.drarara.mdm.runtime.model.dataaccess.IOneToManyReferenceNavigation;
import com.drarara.mdm.runtime.model.dataaccess.IView;
import com.drarara.mdm.runtime.semql.dataaccess.SemQLDataAccessAttrExpressionProvider.ExposedAttributesStrategy;
import com.drarara.platform.language.semql.parsing.attributes.AliasSemQLAttributeExpression;
import com.drarara.platform.language.semql.parsing.attributes.AttributeExpressionType;
import com.drarara.platform.language.semql.parsing.attributes.BaseSemQLAttrExpressionProvider;
import com.drarara.platform.language.semql.parsing.attributes.ReParentingSemQLAttributeExpression;
import com.drarara.platform.language.semql.parsing.attributes.SemQLAttributeExpression;
import com.drarara.platform.language.semql.parsing.attributes.SemQLAttributeExpressionProvider;
import com.drarara.platform.language.semql.parsing.attributes.SemQLAttributeExpressionProviders;
import com.drarara.platform.language.semql.parsing.attributes.SemQLAttributeExpressionWrapper;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Attribute Expression provider for the aggregated Many-to-Many MDM Entity picker.
 * It exposes the attributes of two entities :
 * <ul>
 *  <li>the "Record" entity : the top level entity being displayed in the picking grid</li>
 *  <li>the "Referenced" entity : the entity being referenced through the top level entity</li>
 * </ul>
 * 
 *
 */
public class ManyToManyPickerFilterAttributeExpressionProvider extends BaseSemQLAttrExpressionProvider
  {
  public static final String RECORD_ALIAS_NAME = "Record";
  public static final String REFERENCED_ALIAS_NAME = "Referenced";
  
  private static final SemQLAttributeExpression RECORD_ALIAS = new AliasSemQLAttributeExpression(RECORD_ALIAS_NAME);
  private static final SemQLAttributeExpression REFERENCED_ALIAS = new AliasSemQLAttributeExpression(REFERENCED_ALIAS_NAME);
  /**
   * Root listing order: Referenced first, then Record.
   */
  private static final List<SemQLAttributeExpression> ROOTS = Arrays.asList(REFERENCED_ALIAS, RECORD_ALIAS);
  
  /**
   * Trims both navigation names and resolves them on the many-to-many view. It then reverses the
   * many-to-one link to the parent into the one-to-many link the constructor expects; the cast
   * requires the reverse navigation to be one-to-many.
   */
  public static ManyToManyPickerFilterAttributeExpressionProvider createFromRefNames(IDataAccessModel dataAccessModel, 
                                                                                     IView manyToManyView, 
                                                                                     String manyEntityToParentEntityNavigation,
                                                                                     String manyEntityToOtherSideEntityNavigation)
    {
    checkNotNull(dataAccessModel);
    checkNotNull(manyToManyView);
    manyEntityToParentEntityNavigation = checkNotNull(manyEntityToParentEntityNavigation).trim();
    manyEntityToOtherSideEntityNavigation = checkNotNull(manyEntityToOtherSideEntityNavigation).trim();

    IManyToOneReferenceNavigation manyToParentNav = manyToManyView.getManyToOneReferenceNavigation(manyEntityToParentEntityNavigation);
    IOneToManyReferenceNavigation parentToMany = (IOneToManyReferenceNavigation) dataAccessModel.reverseNavigation(manyToParentNav);
    return new ManyToManyPickerFilterAttributeExpressionProvider(dataAccessModel, parentToMany, manyToManyView.getManyToOneReferenceNavigation(manyEntityToOtherSideEntityNavigation));
    }
  
  public ManyToManyPickerFilterAttributeExpressionProvider(IDataAccessModel dataAccessModel, 
                                                           IOneToManyReferenceNavigation parentEntityToManyEntityNavigation, 
                                                           IManyToOneReferenceNavigation manyEntityToOtherSideEntityNavigation)
    {
    checkNotNull(dataAccessModel);
    checkNotNull(parentEntityToManyEntityNavigation);
    checkNotNull(manyEntityToOtherSideEntityNavigation);
    // Both navigations must meet at the same many-to-many entity: the target of parent-to-many
    // must be the source entity of many-to-other-side.
    checkArgument(parentEntityToManyEntityNavigation.getToView().getEntityName().equals(manyEntityToOtherSideEntityNavigation.getView().getEntityName()));
    
    recordAttributeProvider = SemQLAttributeExpressionProviders.filteredAttributeProvider(
        new SemQLDataAccessAttrExpressionProvider(dataAccessModel, 
                                                  parentEntityToManyEntityNavigation.getView(), 
                                                  ExposedAttributesStrategy.publicOnly()), 
        new RecordSideAttributeFilter());
    // The Referenced side is not filtered, so its to-many paths remain listable and can lead to
    // doCreateNestedAttrProvider.
    referencedAttributeProvider = new SemQLDataAccessAttrExpressionProvider(dataAccessModel, 
                                                                            manyEntityToOtherSideEntityNavigation.getToView(), 
                                                                            ExposedAttributesStrategy.publicOnly());
    }

  @Override
  protected Iterable<SemQLAttributeExpression> doListChildren(SemQLAttributeExpression pAttr)
    {
    if (pAttr == null)
      {
      // Roots
      return ROOTS;
      }
    else if (hasRecordPrefix(pAttr))
      {
      // For the bare Record alias, getWrapped returns null, so the underlying provider lists its
      // own roots. For a deeper path it receives the wrapped attribute.
      Iterable<SemQLAttributeExpression> children = recordAttributeProvider.listChildren(getWrapped(pAttr));
      return reparent(pAttr, children);
      }
    else if (hasReferencedPrefix(pAttr))
      {
      Iterable<SemQLAttributeExpression> children = referencedAttributeProvider.listChildren(getWrapped(pAttr));
      return reparent(pAttr, children);
      }
    else
      return ImmutableList.of();
    }
  
  /**
   * Reads element 0 of getParentExpressionsList, so that list must be non-empty; it is true when
   * the path starts at the Record alias.
   */
  boolean hasRecordPrefix(SemQLAttributeExpression attr)
  {
      List<SemQLAttributeExpression> attrPath = attr.getParentExpressionsList();
      SemQLAttributeExpression firstAttribute = attrPath.get(0);
      return firstAttribute.equals(RECORD_ALIAS);
  }

  boolean hasReferencedPrefix(SemQLAttributeExpression attr)
  {
      List<SemQLAttributeExpression> attrPath = attr.getParentExpressionsList();
      SemQLAttributeExpression firstAttribute = attrPath.get(0);
      return firstAttribute.equals(REFERENCED_ALIAS);
  }

  /**
   * Maps an alias-space attribute back to the underlying provider's space. An alias gives null,
   * meaning "list roots"; a wrapper gives its wrapped attribute; any other type throws.
   */
  private SemQLAttributeExpression getWrapped(SemQLAttributeExpression pAttr)
    {
    final SemQLAttributeExpression parentForWrapped;
    if (pAttr instanceof AliasSemQLAttributeExpression)
      parentForWrapped = null;
    else if (pAttr instanceof SemQLAttributeExpressionWrapper)
      parentForWrapped = ((SemQLAttributeExpressionWrapper) pAttr).getWrappedAttribute();
    else
      throw new RuntimeException("Not supported");
    return parentForWrapped;
    }

  private Iterable<SemQLAttributeExpression> reparent(SemQLAttributeExpression newParent, Iterable<SemQLAttributeExpression> children)
    {
    // Iterables.transform returns a lazy view, so the wrappers are created anew on each iteration
    // rather than stored.
    return Iterables.transform(children, originalAttr -> new ReParentingSemQLAttributeExpression(newParent, originalAttr));
    }

  /**
   * The nesting path is cast to a wrapper and always sent to the Referenced provider. Record-side
   * to-many paths are filtered out of listings, so listed nesting paths come from the Referenced
   * side.
   */
  @Override
  protected SemQLAttributeExpressionProvider doCreateNestedAttrProvider(SemQLAttributeExpression pNestingPath)
    {
    SemQLAttributeExpressionProvider referencedNestedAttributeProvider =
            referencedAttributeProvider.createNestedAttrProvider(
                    ((SemQLAttributeExpressionWrapper) pNestingPath).getWrappedAttribute());
    return new ManyPickerNestedAttributeExpressionProvider(referencedNestedAttributeProvider);
    }
  
  private final SemQLAttributeExpressionProvider recordAttributeProvider;
  private final SemQLAttributeExpressionProvider referencedAttributeProvider;

  private static final class RecordSideAttributeFilter implements Predicate<SemQLAttributeExpression>
    {
    RecordSideAttributeFilter()
      {
      }
      
    /**
     * @see com.google.common.base.Predicate#apply(java.lang.Object)
     */
    @Override
    public boolean apply(SemQLAttributeExpression object)
      {
      // Keeps every attribute except to-many paths.
      if (object.getAttributeType() != AttributeExpressionType.TO_MANY_PATH)
        return true;
      return false;
      }
      
    }
  
  /**
   * Non-static so it can reuse the outer recordAttributeProvider, hasRecordPrefix, getWrapped and
   * reparent.
   */
  private final class ManyPickerNestedAttributeExpressionProvider extends BaseSemQLAttrExpressionProvider
    {
    private ManyPickerNestedAttributeExpressionProvider(SemQLAttributeExpressionProvider referencedNestedAttributeProvider)
      {
      this.referencedNestedAttributeProvider = referencedNestedAttributeProvider;
      }
  
    @Override
    protected Iterable<SemQLAttributeExpression> doListChildren(SemQLAttributeExpression pAttr)
      {
      // Inside a nested scope, Referenced attributes appear unprefixed at the root next to the
      // Record alias. No Referenced alias is offered here.
      if (pAttr == null)
        {
        // Roots
        return Iterables.concat(referencedNestedAttributeProvider.listChildren(pAttr), Collections.singletonList(RECORD_ALIAS));
        }
      else if (hasRecordPrefix(pAttr))
        {
        Iterable<SemQLAttributeExpression> children = recordAttributeProvider.listChildren(getWrapped(pAttr));
        return reparent(pAttr, children);
        }
      else
      {
        // Paths not under Record go to the nested Referenced provider unchanged, without
        // reparenting.
        return referencedNestedAttributeProvider.listChildren(pAttr);
      }
      }
    
    /**
     * Each deeper nesting wraps the new Referenced nested provider again, so Record stays
     * reachable at every nesting level.
     */
    protected SemQLAttributeExpressionProvider doCreateNestedAttrProvider(SemQLAttributeExpression pNestingPath)
      {
      SemQLAttributeExpressionProvider newNestedAttributeProvider = referencedNestedAttributeProvider.createNestedAttrProvider(pNestingPath);
      return new ManyPickerNestedAttributeExpressionProvider(newNestedAttributeProvider);
      }
    private final SemQLAttributeExpressionProvider referencedNestedAttributeProvider;
    }
  }

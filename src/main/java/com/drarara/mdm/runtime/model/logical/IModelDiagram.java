/*
 * A diagram of the model: shapes of entities, reference and extension links between them, and
 * flags that choose what is shown, such as data types, foreign and inherited attributes,
 * inheritance link names, and reference cardinalities, names and roles.
 */
package com.drarara.mdm.runtime.model.logical;

import java.util.Collection;
import javax.annotation.Nullable;

public interface IModelDiagram extends IUniquelyNamed {

	String getName();

	@Nullable String getIconUrl();

	Collection<IEntityShape> getEntityShapes();

	Collection<IReferenceLink> getReferenceLinks();

	Collection<IExtensionLink> getExtensionLinks();

	boolean isShowDataType();

	boolean isShowForeignAttr();

	boolean isShowInheritedAttr();

	boolean isShowInheritLinkName();

	boolean isShowReferenceCardinality();

	boolean isShowReferenceName();

	boolean isShowReferenceRoles();
}

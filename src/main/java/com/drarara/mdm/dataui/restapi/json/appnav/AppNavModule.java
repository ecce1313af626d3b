/*
 * Jackson module that attaches mixin annotations to the app navigation domain types, so their JSON
 * shape is set without changing the domain classes. That shape covers renamed, hidden or
 * custom-serialized properties and the action type names. Registering the module with an
 * ObjectMapper calls setupModule, which maps each domain class to its abstract mixin in this
 * package. From then on, that mapper reads each mixin's annotations as if they were declared on
 * the matching domain class.
 */
package com.drarara.mdm.dataui.restapi.json.appnav;

import com.fasterxml.jackson.core.Version;
import com.drarara.mdm.dataui.domain.appmodel.action.AppAction;
import com.drarara.mdm.dataui.domain.appmodel.action.BrowseAction;
import com.drarara.mdm.dataui.domain.appmodel.action.DirectAuthoringAppAction;
import com.drarara.mdm.dataui.domain.appmodel.action.EmbedUrlAction;
import com.drarara.mdm.dataui.domain.appmodel.action.FolderAction;
import com.drarara.mdm.dataui.domain.appmodel.action.GlobalSearchAction;
import com.drarara.mdm.dataui.domain.appmodel.action.LegacyWorkflowAppAction;
import com.drarara.mdm.dataui.domain.appmodel.action.MyTasksAction;
import com.drarara.mdm.dataui.domain.appmodel.action.OpenDashboardAction;
import com.drarara.mdm.dataui.domain.appmodel.action.OpenDocumentationAction;
import com.drarara.mdm.dataui.domain.appmodel.action.OpenUrlAction;
import com.drarara.mdm.dataui.domain.appmodel.action.StartWorkflowAppAction;
import com.drarara.mdm.dataui.domain.appmodel.action.ViewProfileAction;
import com.drarara.mdm.dataui.domain.appmodel.embedding.DashboardEmbedding;
import com.drarara.mdm.dataui.domain.appmodel.embedding.UrlEmbedding;
import com.drarara.mdm.dataui.domain.appmodel.explain.ExplainRecordDescriptor;
import com.drarara.mdm.dataui.domain.appmodel.navigation.Folder;
import com.drarara.mdm.dataui.domain.appmodel.navigation.FolderItem;
import com.drarara.mdm.dataui.domain.appmodel.navigation.NavigationGroup;
import com.drarara.mdm.dataui.domain.appmodel.navigation.NavigationItem;
import com.drarara.mdm.dataui.domain.dloc.DataLocationInfo;

public class AppNavModule extends com.fasterxml.jackson.databind.Module {

	@Override
	public String getModuleName() {
		// Returns the simple class name, so the module is named AppNavModule.
		return getClass().getSimpleName();
	}

	@Override
	public Version version() {
		// Reports no version information for this module.
		return Version.unknownVersion();
	}

	@Override
	public void setupModule(SetupContext context) {
		// Each call pairs one domain class with its mixin; a navigation type left out of this list
		// is serialized with Jackson's default bean rules.
		context.setMixInAnnotations(DataLocationInfo.class, DataLocationInfoMixin.class);
		context.setMixInAnnotations(Folder.class, FolderMixin.class);
		context.setMixInAnnotations(FolderItem.class, FolderItemMixin.class);
		context.setMixInAnnotations(NavigationGroup.class, NavigationGroupMixin.class);
		context.setMixInAnnotations(NavigationItem.class, NavigationItemMixin.class);
		context.setMixInAnnotations(UrlEmbedding.class, UrlEmbeddingMixin.class);
		context.setMixInAnnotations(DashboardEmbedding.class, DashboardEmbeddingMixin.class);
		context.setMixInAnnotations(ExplainRecordDescriptor.class, ExplainRecordDescriptorMixin.class);
		// The AppAction mixin declares the actionType type property, and each action subtype mixin
		// below supplies the value written into it. For example, a BrowseAction gets actionType
		// "browse".
		context.setMixInAnnotations(AppAction.class, AppActionMixin.class);
		// Besides its type name, BrowseAction's mixin swaps in BrowseActionSerializer, which
		// writes the type id itself in serializeWithType.
		context.setMixInAnnotations(BrowseAction.class, BrowseActionMixin.class);
		context.setMixInAnnotations(FolderAction.class, FolderActionMixin.class);
		context.setMixInAnnotations(GlobalSearchAction.class, GlobalSearchActionMixin.class);
		context.setMixInAnnotations(EmbedUrlAction.class, EmbedUrlActionMixin.class);
		context.setMixInAnnotations(OpenUrlAction.class, OpenUrlActionMixin.class);
		context.setMixInAnnotations(OpenDashboardAction.class, OpenDashboardActionMixin.class);
		context.setMixInAnnotations(MyTasksAction.class, MyTasksActionMixin.class);
		context.setMixInAnnotations(OpenDocumentationAction.class, OpenDocumentationActionMixin.class);
		context.setMixInAnnotations(ViewProfileAction.class, ViewProfileActionMixin.class);
		context.setMixInAnnotations(DirectAuthoringAppAction.class, DirectAuthoringAppActionMixin.class);
		context.setMixInAnnotations(LegacyWorkflowAppAction.class, LegacyWorkflowAppActionMixin.class);
		context.setMixInAnnotations(StartWorkflowAppAction.class, StartWorkflowAppActionMixin.class);
	}


}

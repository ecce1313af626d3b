/*
 * Serves one navigation folder as a REST resource and lets the current user change how it is
 * displayed. Both the GET and PATCH handlers build their response through
 * createFolderDetailResource, which overlays the user's stored display-type preference on the
 * folder and embeds its ancestors one level per recursion. Preferences are read and written
 * through FolderPrefRepository under a context made of the data location, application and user
 * name, so a PATCH shows up in the next read.
 */
package com.drarara.mdm.dataui.restapi.app;

import com.google.common.base.Preconditions;
import com.drarara.commons.rest.LinkBuilder;
import com.drarara.commons.rest.Representation;
import com.drarara.mdm.dataui.domain.appmodel.ApplicationModel;
import com.drarara.mdm.dataui.domain.appmodel.navigation.Folder;
import com.drarara.mdm.dataui.domain.userprefs.UserPrefContext;
import com.drarara.mdm.dataui.domain.userprefs.folder.FolderDisplayType;
import com.drarara.mdm.dataui.domain.userprefs.folder.FolderPrefRepository;
import com.drarara.mdm.dataui.restapi.core.AbstractDataUIRestResourceController;
import com.drarara.mdm.dataui.restapi.core.DataUILinkRels;
import com.drarara.mdm.dataui.restapi.mytasks.MyTasksSizeResource;

import jakarta.ws.rs.BeanParam;
import jakarta.ws.rs.GET;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Optional;

import org.apache.cxf.jaxrs.ext.PATCH;

public class FolderDetailController extends AbstractDataUIRestResourceController {
    private final ApplicationModel applicationModel;
    private final FolderPrefRepository folderPrefRepository;

    /**
     * The folder this controller instance serves; it is fixed at construction, so every request on
     * the instance addresses the same path.
     */
    private final Folder folder;

    public FolderDetailController(final FolderPrefRepository folderPrefRepository, final ApplicationModel applicationModel, final Folder folder) {
        this.folderPrefRepository = Preconditions.checkNotNull(folderPrefRepository);
        this.applicationModel = Preconditions.checkNotNull(applicationModel);
        this.folder = Preconditions.checkNotNull(folder);
    }

    @GET
    public Representation getFolderDetailInfo(final @BeanParam ApplicationContext context) {

        final Representation representation = createFolderDetailResource(this.folder);
        // Adds a link named "mytasks" to the task-count resource, carrying the request's
        // application context as URI parameters.
        representation.addLinks(
                this.linkTo(MyTasksSizeResource.class, "myTasksSize").withParameters(context.toUriParams()).withRel(DataUILinkRels.SIZE).withName("mytasks"));

        return representation;
    }

    @PATCH
    public Representation updateFolderPreferences(final FolderPrefPayload payload) {
        // The preference is stored by folder path, not by folder object; rebuilding the response
        // afterwards re-reads it, so the returned display type is the one just saved.
        this.folderPrefRepository.saveFolderDisplayTypePref(getUserPrefContext(), this.folder.getPath(), payload.getDisplayType());
        return createFolderDetailResource(this.folder);
    }

    private UserPrefContext getUserPrefContext() {
        return UserPrefContext.builder()
                .dlocName(this.applicationModel.getDataLocationName())
                .appName(this.applicationModel.getApplicationName())
                .userName(getUserName())
                .build();
    }

    private Representation createFolderDetailResource(final Folder folder) {
        Folder actualFolder = folder;
        // When no preference is stored (null), the folder keeps the display type it came with from
        // the application model.
        final FolderDisplayType folderDisplayTypePref = this.folderPrefRepository.getFolderDisplayTypePref(getUserPrefContext(), folder.getPath());
        if (folderDisplayTypePref != null) {
            actualFolder = folder.withDisplayType(folderDisplayTypePref);
        }
        final Representation representation = new Representation(actualFolder, this.linkTo(actualFolder, "getFolderDetailInfo").toUri());
        // Embeds parent folder if any
        if (!actualFolder.isRootFolder()) {
            // Recurses up the tree: each parent is resolved by path from the application model and
            // gets its own preference overlay and self link, until a root folder stops the chain.
            // For a folder with two ancestors the result nests two "parent" representations.
            representation.embed("parent", createFolderDetailResource(this.applicationModel.getFolderByPath(actualFolder.getParentPath())));
        }
        return representation;
    }

    private LinkBuilder linkTo(final Folder folder, final String methodName) {
        final String folderPath = this.linkTo(ApplicationController.class, "getFolderDetail")
                .withParameters(ApplicationContext.from(this.applicationModel).toUriParams())
                .withParameter("folderPath", folder.getPath())
                .toUri();
        // getMethods lists public methods including inherited ones; the first with a matching name
        // is used, and an unknown name fails with IllegalArgumentException instead of producing a
        // link.
        final Method method = Arrays.asList(this.getClass().getMethods()).stream()
                .filter(
                        m -> m.getName().equals(methodName))
                .findFirst()
                .orElseThrow(() -> new IllegalArgumentException("invalid method name '" + methodName + "'"));
        return new LinkBuilder(Optional.ofNullable(lookupParamConverterProvider()), getUriInfo().getBaseUri(), folderPath, method);
    }

}

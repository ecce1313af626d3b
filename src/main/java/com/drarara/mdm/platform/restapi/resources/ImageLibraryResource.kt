/*
 * Lists platform images over GET: repository entries are mapped to name and library pairs and
 * returned together with a link pointing back to this endpoint.
 */
package com.drarara.mdm.platform.restapi.resources

import com.drarara.commons.rest.Representation
import com.drarara.commons.rest.jaxrs.ResourceSupport
import com.drarara.commons.rest.jaxrs.meta.Endpoint
import com.drarara.mdm.platform.images.ImageRepository
import jakarta.ws.rs.GET
import jakarta.ws.rs.Path
import jakarta.ws.rs.Produces
import jakarta.ws.rs.core.Context

@Path(ImageLibraryResource.BASE_PATH)
class ImageLibraryResource(
    @Context private val imageRepository: ImageRepository) : ResourceSupport() {


    companion object {
        const val BASE_PATH = "/platform-images"
    }

    @GET
    @Produces(*["application/hal+json", "application/vnd.error+json"])
    fun getImageURLs(): Representation {
        val images = imageRepository
                .selectImageNames()
                .map { Image(it.resourceName, it.libraryName) }


        // The self link names getImageURLs by string, so renaming the method requires updating it.
        return Representation(
                images,
                linkTo(Endpoint.of(this.javaClass, "getImageURLs")).toUri()
        )
    }
}

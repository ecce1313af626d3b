package com.drarara.mdm.platform.images

import java.io.ByteArrayInputStream
import java.io.InputStream
import java.nio.charset.StandardCharsets
import org.apache.tika.Tika
import org.apache.tika.mime.MediaType
import org.jsoup.Jsoup
import org.jsoup.nodes.Element
import org.jsoup.parser.Parser
import org.jsoup.safety.Safelist
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * Utility class for sanitizing SVG files.
 * This class provides a method to sanitize SVG content if the detected media type is image/svg+xml.
 */
object SvgSanitizer {
    private val logger: Logger = LoggerFactory.getLogger(SvgSanitizer::class.java)
    private val safelist: Safelist = Safelist
        .none()
        // SVG core elements
        .addTags(
            "svg", "g", "path", "rect", "circle", "ellipse", "line", "polyline", "polygon",
            "text", "tspan", "textPath", "defs", "clipPath", "mask", "pattern", "image",
            "switch", "foreignObject", "marker", "symbol", "use",
            // Additional SVG elements commonly used
            "style", "title", "desc", "metadata",
            // SVG animation elements (common ones)
            "animate", "animateTransform", "animateMotion",
            // Gradient elements
            "linearGradient", "radialGradient", "stop"
        )
        // attributes
        .addAttributes(
            "svg",
            "version", "baseProfile", "viewBox", "width", "height", "xmlns", "xmlns:xlink"
        )
        .addAttributes("path", "d", "fill", "stroke", "stroke-width")
        .addAttributes("rect", "x", "y", "width", "height", "fill", "stroke")
        .addAttributes("circle", "cx", "cy", "r", "fill", "stroke")
        .addAttributes("ellipse", "cx", "cy", "rx", "ry", "fill", "stroke")
        .addAttributes("line", "x1", "y1", "x2", "y2", "stroke", "stroke-width")
        .addAttributes("text", "x", "y", "font-family", "font-size", "fill")
        .addAttributes("image", "x", "y", "width", "height", "href", "xlink:href")
        .addAttributes("use", "x", "y", "width", "height", "href", "xlink:href")
        .addAttributes("g", "transform", "fill", "stroke")
        // Common SVG attributes
        .addAttributes(
            ":all",
            "id", "class", "style", "transform",
            "fill", "stroke", "stroke-width", "stroke-dasharray", "stroke-dashoffset", "stroke-linecap", "stroke-linejoin",
            "opacity", "fill-opacity", "stroke-opacity",
            "x", "y", "x1", "y1", "x2", "y2", "cx", "cy", "r", "rx", "ry",
            "width", "height", "viewBox", "preserveAspectRatio",
            "d", "points", "href", "xlink:href",
            "clip-path", "mask", "marker-start", "marker-mid", "marker-end",
            "font-family", "font-size", "font-weight", "text-anchor",
            "dx", "dy", "rotate", "textLength", "lengthAdjust"
        )
        .addProtocols("href", "http", "https", "data", "#")
        .addProtocols("xlink:href", "http", "https", "data", "#")
    private val DANGEROUS_ATTRIBUTES = setOf(
        // Event handlers
        "onload", "onerror", "onclick", "onmouseover",
        "onmouseout", "onfocus", "onblur", "onchange",
        "onsubmit", "onreset", "onselect", "onkeydown",
        "onkeypress", "onkeyup"
    )


    /**
     * Wraps the input stream within the ByteArrayInputStream() only when file is image/svg+xml
     *
     * @param inputStream the uploaded image file
     * @param filename the original file name
     * @return a new ByteArrayInputStream wraps on sanitized data when MIME type is image/svg+xml else returns the original inputStream
     */
    @JvmStatic
    fun maybeSanitize(inputStream: InputStream, filename: String): InputStream {
        if (!isSvgImage(filename)) {
            return inputStream
        }

        val sanitizedContent = sanitizeSvg(inputStream.readAllBytes().toString(StandardCharsets.UTF_8), filename)
        return ByteArrayInputStream(sanitizedContent.toByteArray(StandardCharsets.UTF_8))
    }

    /**
     * Sanitizes the given bytes only when file is image/svg+xml
     *
     * @param byteArray the uploaded image file
     * @param filename the original file name
     * @return the sanitized bytes when MIME type is image/svg+xml else returns the original byteArray
     */
    @JvmStatic
    fun maybeSanitize(byteArray: ByteArray, filename: String): ByteArray {
        if (!isSvgImage(filename)) {
            return byteArray
        }

        val sanitizedContent = sanitizeSvg(byteArray.toString(StandardCharsets.UTF_8), filename)
        return sanitizedContent.toByteArray(StandardCharsets.UTF_8)
    }

    /**
     * Determines if a file is an SVG image based on its MIME type.
     *
     * @param name the file name with extension
     * @return true if the file has MIME type image/svg+xml, false otherwise
     */
    @JvmStatic
    private fun isSvgImage(name: String): Boolean {
        val mediaType = MediaType.parse(Tika().detect(name))
        return "svg+xml" == mediaType.subtype
    }

    private fun sanitizeSvg(svgContent: String, filename: String): String {
        // Strip dangerous attributes before applying the safelist
        val doc = Jsoup.parse(svgContent, "", Parser.xmlParser())
        val removedAttributes = removeSelectiveDangerousAttributes(doc)
        val safeHtml = Jsoup.clean(doc.html(), safelist)
        // Re-parse the cleaned markup as XML and serialize it, keeping text content escaped
        val document = Jsoup.parse(safeHtml, "", Parser.xmlParser())
        val sanitized = document.html()

        if (!Jsoup.isValid(svgContent, safelist) || !removedAttributes.isEmpty()){
            logger.info("Invalid $filename content sanitized")
            if(logger.isDebugEnabled) {
                logger.debug("Original:\n{}", svgContent)
                logger.debug("Sanitized:\n{}", sanitized)
            }
        }
        return sanitized
    }

    private fun removeSelectiveDangerousAttributes(element: Element): MutableList<String> {
        val attributesToRemove = mutableListOf<String>()

        // Check current element's attributes
        element.attributes().forEach { attr ->
            val attrName = attr.key.lowercase()
            val attrValue = attr.value.lowercase()

            // URL attribute handling with scheme validation
            when {
                (attrName == "href" || attrName == "xlink:href") && isDangerousUrl(attrValue) -> {
                    attributesToRemove.add(attr.key)
                }

                // Remove dangerous event handlers
                DANGEROUS_ATTRIBUTES.contains(attrName) -> {
                    attributesToRemove.add(attr.key)
                }

                // Remove other on* event handlers not in the predefined list
                attrName.startsWith("on") -> {
                    attributesToRemove.add(attr.key)
                }
            }
        }

        // Remove identified dangerous attributes
        attributesToRemove.forEach { element.removeAttr(it) }

        // Recursively process child elements
        element.children().forEach { child ->
            attributesToRemove.addAll(removeSelectiveDangerousAttributes(child))
        }

        return attributesToRemove
    }

    // Helper function for dangerous URL detection
    private fun isDangerousUrl(url: String): Boolean {
        val lowerUrl = url.lowercase().trim()
        return (lowerUrl.contains("javascript") ||
                lowerUrl.startsWith("vbscript:") ||
                lowerUrl.startsWith("data:text/html") ||
                lowerUrl.startsWith("data:application/") ||
                lowerUrl.contains("&lt;script") ||
                lowerUrl.contains("<script"))
    }

}

/*
 * At web application startup, recursively deletes the eclipse/configuration directory under the
 * container's temp directory. The property check happens once, when the container constructs the
 * listener. The delete walk runs in contextInitialized, and any I/O failure is written to the
 * servlet context log instead of stopping deployment.
 */
package com.drarara.commons.web.configuration;

import jakarta.servlet.ServletContextEvent;
import jakarta.servlet.ServletContextListener;
import jakarta.servlet.annotation.WebListener;

import java.io.File;
import java.io.IOException;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;
import java.security.AccessController;
import java.security.PrivilegedAction;

/**
 * Clean up the configuration area under
 * {servlet context temp dir}/eclipse/configuration
 * unless the system property com.drarara.mdm.disableCleanConfigArea is set.
 */
@WebListener
public class Mdm4192WorkaroundContextListener implements ServletContextListener {
	/**
	 * Read once in the constructor, so changing the system property later has no effect on this
	 * instance.
	 */
	private final boolean disableCleanConfigArea;

	public Mdm4192WorkaroundContextListener() {
		// Boolean.getBoolean is true only when the property exists and equals "true" ignoring
		// case, so an unset property means cleaning runs.
		this.disableCleanConfigArea = AccessController.doPrivileged((PrivilegedAction<Boolean>) () -> Boolean.getBoolean("com.drarara.mdm.disableCleanConfigArea"));
	}

	@Override
	public void contextInitialized(ServletContextEvent sce) {
		if (!disableCleanConfigArea) {
			final File servletTemp = (File) sce.getServletContext().getAttribute("jakarta.servlet.context.tempdir");
			final File platformDirectory = new File(servletTemp, "eclipse");
			final File configurationDirectory = new File(platformDirectory, "configuration");
			if (configurationDirectory.exists()) {
				try {
					final Path configurationPath = Paths.get(configurationDirectory.getAbsolutePath());
					// Depth-first walk: each file is deleted when visited and each directory after
					// its contents, so directories are empty when deleted and the root goes last.
					Files.walkFileTree(configurationPath, new SimpleFileVisitor<Path>() {
						@Override
						public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) throws IOException {
							Files.delete(file);
							return FileVisitResult.CONTINUE;
						}

						@Override
						public FileVisitResult postVisitDirectory(Path dir, IOException exc) throws IOException {
							Files.delete(dir);
							return FileVisitResult.CONTINUE;
						}
					});
				} catch (IOException e) {
					// The first failed deletion aborts the walk and leaves the rest in place; the
					// error is only logged.
					sce.getServletContext().log("Something wrong during configuration cleaning " + configurationDirectory.getAbsolutePath(), e);
				}

			}
		}
	}

	@Override
	public void contextDestroyed(ServletContextEvent sce) {
	}

}

/*
 * Keeps uploads and vault files on disk. commitUploadedFileToFileSystem writes an upload into the
 * folder SessionManager names and returns its path. moveToVault moves a file into the folder that
 * getVaultDirectory resolves from Settings.
 */
package com.drasania.util;

import com.drasania.security.SessionManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.springframework.web.multipart.MultipartFile;

/**
 * Files of uploads and of the document vault.
 */
public class FileUtils {

	/**
	 * Writes an uploaded file into the upload folder and returns its path there.
	 */
	public static String commitUploadedFileToFileSystem(MultipartFile file) throws IOException {
		File dir = new File(SessionManager.getDefaultUploadTempDirectory());
		// The result is ignored; if the folder still cannot be made, createTempFile throws
		// IOException.
		dir.mkdirs();
		// A unique name on each call, so uploads at the same time do not overwrite each other;
		// this creates an empty file.
		File target = File.createTempFile("upload", ".tmp", dir);
		InputStream in = file.getInputStream();
		try {
			// REPLACE_EXISTING is needed because createTempFile already made the target; without
			// it the copy fails.
			Files.copy(in, target.toPath(), StandardCopyOption.REPLACE_EXISTING);
		} finally {
			in.close();
		}
		return target.getPath();
	}

	/**
	 * The vault folder: the document.vault.dir setting, or drasania-vault in the JVM's temporary folder.
	 */
	public static File getVaultDirectory() {
		String dir = Settings.get("document.vault.dir");
		return dir == null || dir.length() == 0 ? new File(System.getProperty("java.io.tmpdir"), "drasania-vault") : new File(dir);
	}

	/**
	 * Moves a file into the vault under the given name.
	 */
	public static void moveToVault(String source, String name) throws IOException {
		File vault = getVaultDirectory();
		vault.mkdirs();
		// An existing vault file with that name is overwritten.
		Files.move(new File(source).toPath(), new File(vault, name).toPath(), StandardCopyOption.REPLACE_EXISTING);
	}
}

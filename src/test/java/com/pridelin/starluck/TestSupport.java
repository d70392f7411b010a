/*
 * Keeps one temporary folder per JVM whose files, laid out as host/path, are what StubServer is
 * started on. serve writes a file and starts the server, unserve deletes it, and posted reads the
 * companion file ending in .posted. The folder's path lives in a system property, so every test
 * class in the JVM shares it. The file methods are synchronized on the class, so writes, deletes
 * and server starts from different threads never interleave. phoneContacts hands rows to
 * PhoneContactsProvider and registers it under the contacts authority.
 */
package com.pridelin.starluck;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import stubs.PhoneContactsProvider;
import stubs.StubServer;

/** Shared set-up of the tests: the host quirk, the stand-in server's files and the phone's contacts. */
public final class TestSupport {

	private static final String ROOT = "stubs.root";

	public static void hostQuirk() {
		Start.hostQuirk();
	}

	public static synchronized void serve(String host, String path, String content) {
		// Text goes out as UTF-8 bytes, so Chinese content arrives exactly as written.
		serve(host, path, content.getBytes(StandardCharsets.UTF_8));
	}

	public static synchronized void serve(String host, String path, byte[] content) {
		try {
			File file = file(host, path);
			// Parent folders are made first because paths such as day/tw/x.txt nest below the host
			// folder.
			file.getParentFile().mkdirs();
			Files.write(file.toPath(), content);
			StubServer.start(root());
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	public static synchronized void unserve(String host, String path) {
		file(host, path).delete();
	}

	public static synchronized String posted(String host, String path) {
		File file = new File(file(host, path).getPath() + ".posted");
		try {
			// A missing .posted file reads as an empty string instead of failing.
			return file.isFile() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : "";
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	public static synchronized void stopServer() {
		StubServer.stop();
	}

	public static void phoneContacts(String[][] rows) {
		PhoneContactsProvider.rows = rows;
		Robolectric.setupContentProvider(PhoneContactsProvider.class, "com.android.contacts");
	}

	private static File file(String host, String path) {
		return new File(new File(root(), host), path);
	}

	/** The server's folder, one per JVM like the server itself. */
	private static File root() {
		try {
			if (System.getProperty(ROOT) == null) {
				System.setProperty(ROOT, Files.createTempDirectory("stubroot").toString());
			}
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		return new File(System.getProperty(ROOT));
	}
}

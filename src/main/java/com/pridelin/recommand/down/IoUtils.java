/*
 * Copies an input stream to an output stream in 1024-byte chunks until read returns -1, and leaves
 * both streams open for the caller to close.
 */
package com.pridelin.recommand.down;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class IoUtils {

	public static void copyStream(InputStream is, OutputStream os) throws IOException {
		final int bufferSize = 1024;
		byte[] bytes = new byte[bufferSize];
		int count;
		while ((count = is.read(bytes, 0, bufferSize)) != -1) {
			os.write(bytes, 0, count);
		}
	}
}

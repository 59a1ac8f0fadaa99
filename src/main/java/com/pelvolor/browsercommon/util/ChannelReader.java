/*
 * Reads a numeric channel id from a raw resource inside the app's own installed package file,
 * falling back to a default string. The entry's first ten bytes must start with a fixed four-byte
 * header. A four-byte little-endian number follows, then a two-byte little-endian checksum that
 * ChecksumUtil must reproduce from the number's bytes.
 */
package com.pelvolor.browsercommon.util;

import android.content.ContextWrapper;

import java.io.File;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public final class ChannelReader {
	public static String readChannelId(final ContextWrapper context) {

		// This default is returned when the package file or entry is missing, the header or
		// checksum does not match, or any exception occurs.
		String str = "00000";
		if (!new File(context.getPackageResourcePath()).exists()) {
			return str;
		}
		ZipFile zipFile = null;
		try {
			final byte[] buf = new byte[10];
			zipFile = new ZipFile(context.getPackageResourcePath());
			ZipEntry entry = zipFile.getEntry("res/raw/channel.dat");
			if (entry != null) {
				InputStream in = zipFile.getInputStream(entry);
				if (in.read(buf) > 0) {
					if (buf[0] == (byte) 0xb5 && buf[1] == (byte) 0x9e
							&& buf[2] == (byte) 0x07 && buf[3] == (byte) 0xb0) {

						// Assembles bytes 4 to 7 little-endian: bytes 01 02 00 00 give 513.
						int number = buf[4] & 0xff | buf[5] << 8 & 0xff00
								| buf[6] << 24 >>> 8 | buf[7] << 24;

						byte[] temp = new byte[4];
						for (int i = 0; i < 4; i++) {
							temp[i] = buf[i + 4];
						}

						short checksum = ChecksumUtil.compute(temp);

						// The short cast keeps only the low 16 bits, discarding the sign extension
						// from buf[9].
						short t = (short) ((buf[8] & 0xff) | (buf[9] << 8));

						if (t == checksum) {
							str = String.valueOf(number);
						}
					}
				}
				in.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (zipFile != null) {
				try {
					zipFile.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return str;
	}
}

package net.nortaria.gopi.MyProcessingAD;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class Utilities {

	static final int BUFFER = 8192;

	public Utilities() {
	}

	public static void unzipToSD(InputStream in, String outpath)
			throws IOException {
		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED))
			return;
		
		// Only unpack when the target directory does not exist yet
		File dir = new File(outpath);
		// An existing directory means nothing is unpacked again; a failed run removes its directory
		// below, so the next call tries again.
		if (!dir.exists()) {
			dir.mkdirs();
		} else
			return;		
		try (ZipInputStream zin = new ZipInputStream(new BufferedInputStream(in,
				BUFFER))) {
			BufferedOutputStream dest = null;
			ZipEntry entry;
			String basePath = new File(outpath).getCanonicalPath();
			while ((entry = zin.getNextEntry()) != null) {
				File outFile = new File(outpath, entry.getName());
				String outFilePath = outFile.getCanonicalPath();
				// Canonical paths resolve ".." and links, so an entry name like "../x" lands
				// outside basePath and the whole unpack stops; the separator suffix stops a
				// sibling such as "outX" from matching "out".
				if (!outFilePath.startsWith(basePath + File.separator)) {
					throw new IOException("Entry is outside of the target dir: "
							+ entry.getName());
				}
				// A folder entry is made as a folder, and a file's folders before the file
				if (entry.isDirectory()) {
					outFile.mkdirs();
					continue;
				}
				outFile.getParentFile().mkdirs();
				FileOutputStream fos = new FileOutputStream(outFile);
				dest = new BufferedOutputStream(fos, BUFFER);
				try {
					int count;
					byte data[] = new byte[BUFFER];
					while ((count = zin.read(data, 0, BUFFER)) != -1) {
						dest.write(data, 0, count);
					}
					dest.flush();
				} finally {
					dest.close();
				}
			}
		} catch (Exception e) {
			// Any failure, including the path check above, removes the partial unpack and reaches
			// the caller.
			Log.d("Downloader", e.toString());
			deleteTree(dir);
			throw new IOException(e);
		}
	}

	private static void deleteTree(File file) {
		File[] children = file.listFiles();
		if (children != null)
			for (File child : children)
				deleteTree(child);
		file.delete();
	}

	public static final String readScript(InputStream is) {
		try {
			// available() is taken as the whole length and one read() fills the buffer, which
			// holds only when the stream reports its full size at once.
			int size = is.available();
			byte[] buffer = new byte[size];
			is.read(buffer);
			is.close();
			return new String(buffer);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	public static final boolean writeScript(Context context, String data,
			String outpath) {
		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED))
			return false;
		FileOutputStream fOut;
		final ProgressDialog dialog = new ProgressDialog(context);
		try {
			dialog.setMessage("Saving...");
			dialog.setIndeterminate(true);
			dialog.setCancelable(false);
			dialog.show();
			// Keep the previous version as a backup until the new one is written
			File scriptFile = new File(outpath);
			File backupScriptFile = new File(outpath + ".bak");
			// If the write below throws, the ".bak" file is left as the only copy of the previous
			// script.
			if (scriptFile.exists()) {
				scriptFile.renameTo(backupScriptFile);
			}
			if (!new File(scriptFile.getParent()).exists()) {
				new File(scriptFile.getParent()).mkdirs();
			}
			fOut = new FileOutputStream(outpath);
			try {
				fOut.write(data.getBytes());
				fOut.flush();
			} finally {
				fOut.close();
			}
			if (backupScriptFile.exists()) {
				backupScriptFile.delete();
			}
			dialog.dismiss();
			return true;
		} catch (IOException ioe) {
			ioe.printStackTrace();
			dialog.dismiss();
			return false;
		}
	}
}

/*
 * Picks a folder for temporary images: a TempImages folder at the external storage root when that
 * storage is mounted, otherwise the app's cache folder.
 */
package unnamed;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public final class TempImageDir {
	private File directory;

	public TempImageDir(Context context) {
		String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			directory = new File(Environment.getExternalStorageDirectory(),
					"TempImages");
		} else {
			directory = context.getCacheDir();
		}

		// The folder is created, including any missing parents, only when it does not exist yet.
		if (!directory.exists()) {
			directory.mkdirs();
		}
	}
}

/*
 * Saves the content at a URL into the app's files directory on an AsyncTask background thread,
 * under a name hashed from the URL, then notifies a DownloadListener on the UI thread. An existing
 * file with that name is reused without network access, so each URL is fetched once per stored
 * file. Results travel through the ready and file fields, not through the task result, which is
 * always null, and listeners read those fields in onDownloadComplete.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.AsyncTask;
import android.os.Build;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.security.NoSuchAlgorithmException;

import org.apache.http.util.ByteArrayBuffer;

@SuppressLint("NewApi")
public final class FileDownloader extends AsyncTask{
    private URL url;
    @Override
    protected final Object doInBackground(Object[] arg0) {
        return download();
    }

    @Override
    protected final void onPostExecute(Object result) {
        super.onPostExecute(result);
        // onPostExecute runs on the UI thread after download returns, whether it succeeded or
        // failed, so listeners must check ready.
        if (this.listener!=null) {
            /*send callback to the listener */
            this.listener.onDownloadComplete();
        }
    }

    private boolean useCache;
    private DownloadListener listener;
    private Activity activity;
    boolean ready;
    File file;
    private boolean paused;
    private String path;
    private String fileName;
    public FileDownloader (Activity ctx, String uri, String fname, DownloadListener cb) {
        super();
        this.activity=ctx;
        this.listener=cb;
        // Nothing here sets useCache to true, so downloads land in getFilesDir rather than the
        // cache directory.
        this.useCache=false;
        this.paused=false;
        try {
            // the stored file is named after a hash of the URL; fall back to the given name
            this.fileName = HashUtil.hash(uri);
        } catch (NoSuchAlgorithmException e1) {
            this.fileName = fname;
            e1.printStackTrace();
        } catch (UnsupportedEncodingException e1) {
            this.fileName = fname;
            e1.printStackTrace();
        }
        try {
            // A malformed URL leaves url null, so download then fails with ready false instead of
            // the constructor throwing.
            this.url = new URL(uri);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }

    private String download() {
        try {
                if (!this.useCache) {
                    this.path = activity.getApplicationContext().getFilesDir().getPath();
                } else {
                    this.path = activity.getApplicationContext().getCacheDir().getPath();
                }

                file = new File(this.path, this.fileName);
                this.path=file.getAbsolutePath();

            // An existing file counts as a finished download, even one left by an earlier run.
            if(!file.exists()) {
                if (this.url == null) {
                    throw new MalformedURLException("No valid URL to download");
                }
                URLConnection ucon = this.url.openConnection();
                InputStream is = ucon.getInputStream();
                BufferedInputStream bis = new BufferedInputStream(is);
                // The whole body is buffered in memory, growing from 50 bytes, before the output
                // file is opened, so a failed read creates no partial file.
                ByteArrayBuffer baf = new ByteArrayBuffer(50);
                while (true) {
                    int current = bis.read();
                    if (current == -1) {
                        break;
                    }
                    baf.append((byte) current);
                }
                bis.close();
                FileOutputStream fos = new FileOutputStream(file);
                fos.write(baf.toByteArray());
                fos.close();
                // On API levels 9 through 14 the file is also made readable by every user.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD && Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                    file.setReadable(true,false);
                }
            }
            ready=true;
        } catch (IOException e) {
            ready=false;
            e.printStackTrace();
        }
        return null;
    }
}

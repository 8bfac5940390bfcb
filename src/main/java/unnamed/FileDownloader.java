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
        super.onPostExecute((String) result);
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
        this.useCache=false;
        this.paused=false;
        new HashUtil();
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
            this.url = new URL(uri);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }

    private String download() {
        try {
                Activity a = this.activity;
                if (!this.useCache) {
                    this.path = a.getApplicationContext().getFilesDir().getPath();
                } else {
                    this.path = a.getApplicationContext().getCacheDir().getPath();
                }

                file = new File(this.path, this.fileName);
                this.path=file.getAbsolutePath();

            if(!file.exists()) {
                if (this.url == null) {
                    throw new MalformedURLException("No valid URL to download");
                }
                long dlStartTime = System.currentTimeMillis();
                new StringBuilder("Download url:").append(url);
                new StringBuilder("Downloaded file name:").append(this.fileName);
                new StringBuilder("filepath ").append(this.path);
                URLConnection ucon = this.url.openConnection();
                InputStream is = ucon.getInputStream();
                BufferedInputStream bis = new BufferedInputStream(is);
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
                if (Build.VERSION.SDK_INT >= 9 && Build.VERSION.SDK_INT < 15) {
                    file.setReadable(true,false);
                }
                long dlTime = System.currentTimeMillis() - dlStartTime;
                new StringBuilder("Download ready in ").append(dlTime / 1000L).append(" sec");
            }else {
                new StringBuilder().append(this.path);
                new StringBuilder().append(this.fileName);
            }
            ready=true;
        } catch (IOException e) {
            ready=false;
            new StringBuilder("Download Error: ").append(e);
            e.printStackTrace();
        }
        return null;
    }
}

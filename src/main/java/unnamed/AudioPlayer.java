/*
 * Plays audio from a URL by first handing it to FileDownloader. That download runs in the
 * background and calls back onDownloadComplete, which opens the saved file and starts a
 * MediaPlayer that releases itself when playback ends.
 */
package unnamed;

import android.app.Activity;
import android.media.MediaPlayer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public final class AudioPlayer implements DownloadListener {
    private FileDownloader downloader;
    public final void play(Activity ctx, String uri) {
        if (uri != null && uri.length()>0) {
            // This is the last path segment, so "a/b/song.mp3" gives "song.mp3"; FileDownloader
            // uses it only when hashing the URL fails.
            String fileName=uri.substring(uri.lastIndexOf('/')+1);
            downloader = new FileDownloader(ctx,uri,fileName,this);
            downloader.execute(new String[0]);
        }
    }

    @Override
    public final void onDownloadComplete() {
        // ready is false when the download or the file write threw, so nothing plays.
        if (downloader.ready) {
            this.player=new MediaPlayer();
            File file=downloader.file;
            this.player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public final void onCompletion(MediaPlayer mp) {
                    player.release();
                }
            });
            try {
                FileInputStream stream= new FileInputStream(file);
                this.player.setDataSource(stream.getFD());
                this.player.prepare();
                this.player.start();
                stream.close();
            } catch (IOException e1) {
                this.player.release();
            }
        }
    }

    MediaPlayer player;
}

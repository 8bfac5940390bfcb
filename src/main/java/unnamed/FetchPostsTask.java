/*
 * Fetches one page of posts on an AsyncTask worker. doInBackground sends a GET to the URL given as
 * the first parameter, joins the body's lines and parses them as JSON. FeedParser.parseFeed turns
 * that JSON into a PostCollection, which is handed to service.handlePostPage and then returned.
 * The service field must be set before execute, since every run uses it.
 */
package unnamed;

import android.os.AsyncTask;

import com.oblara.facebookthumbsup.services.FacebookService;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

public class FetchPostsTask extends AsyncTask {
    private final String TAG = FetchPostsTask.class.getSimpleName();
    JSONObject response = null;
    PostCollection result = null;
    public FacebookService service;

    @Override
    protected Object doInBackground(Object[] objects) {
        return fetchPage(objects);
    }

    private PostCollection fetchPage(Object... objects) {
        String url = String.valueOf(objects[0]);
        HttpClient client = new DefaultHttpClient();
        HttpGet request = new HttpGet(url);
        request.addHeader("User-Agent", "Mozilla/5.0");
        HttpResponse response;

        try {
            response = client.execute(request);

            BufferedReader reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
            StringBuffer stringBuffer = new StringBuffer();
            String line = "";
            // Line breaks are dropped, which JSON parsing tolerates because they can only appear
            // as whitespace between tokens.
            while ((line = reader.readLine()) != null) {
                stringBuffer.append(line);
            }
            reader.close();
            client.getConnectionManager().shutdown();

            this.response = new JSONObject(stringBuffer.toString());

            result = FeedParser.parseFeed(this.response);
            this.response = null;

        } catch (Exception ex) {
            // Any failure is printed and then passed over, so handlePostPage still runs; because
            // an AsyncTask runs only once, result is null in that case.
            ex.printStackTrace();
        }

        service.handlePostPage(result);
        return result;
    }


}

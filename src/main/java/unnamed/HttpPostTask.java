/*
 * Sends an HTTPS POST on a background thread and hands the outcome to a JsonCallback on the UI
 * thread. params[0] is the URL, and the remaining params are key/value pairs that buildQuery
 * URL-encodes into a form body. The whole response is read into one string. It is returned as a
 * String when it has no braces, as a JSONObject when it parses, as a JSONObject with code 500 when
 * it is empty or unparsable, and as null when the connection cannot be set up. Result is an
 * unchecked cast, so the callback's type must accept whichever of these arrives.
 */
package unnamed;

import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

import junit.framework.Assert;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpPostTask<Result> extends AsyncTask<String, Void, Result> {
    private final String tag = HttpPostTask.class.getSimpleName();
    private final JsonCallback<Result> callback;
    /**
     * Bound of the read loop below; at 1 the response is read once.
     */
    private int maxRetries = 1;

    public HttpPostTask(JsonCallback<Result> callback) {
    	this.callback = callback;
    }
    
	private Result executeRequest(String... params) {
		InputStream in = null;
		HttpsURLConnection conn = null;
    	try {
			// The TLS context uses CertificateTrustManager, whose checks decide which server
			// certificates the connection accepts.
			SSLContext sslcontext = SSLContext.getInstance("TLS");
			sslcontext.init(null,
	                new TrustManager[]{new CertificateTrustManager()},
	                new SecureRandom());

			URL input_url    = new URL(params[0]);
			Log.v(tag,"Connect to: " + params[0]);
			conn = (HttpsURLConnection) input_url.openConnection();	

			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setSSLSocketFactory(sslcontext.getSocketFactory());	
	    } catch (NoSuchAlgorithmException e) {
	    	e.printStackTrace();
	    } catch (KeyManagementException e) {
	    	e.printStackTrace();
	    } catch (MalformedURLException e) {
	    	e.printStackTrace();
	    } catch (IOException e) {
	    	e.printStackTrace();
	    }
    	// Each setup exception is only printed, so a failure before openConnection leaves conn
    	// null and the callback receives null.
    	if(conn == null) { return null; }
    	try {
    		OutputStream os = conn.getOutputStream();
			BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
			// setDoOutput(true) above is what allows this body to be written. The writer is closed
			// before getInputStream, which sends the request.
			writer.write(buildQuery(params));
			writer.flush();
			writer.close();
			os.close();			
			in = conn.getInputStream();
			
	    	for(int i = 0; i < maxRetries; i ++) {
	    		try {
	    			BufferedReader reader = new BufferedReader(new InputStreamReader(in));
	    			StringBuffer stringBuffer = new StringBuffer();

	    			String inputLine;
	    			while ((inputLine = reader.readLine()) != null) {
	    				stringBuffer.append(inputLine);
	    			}	
	    			String result = stringBuffer.toString();
	    			
	    			Log.v(tag,"stringBuffer: " + stringBuffer.toString());
	    			// A non-empty body with neither '{' nor '}' is returned unparsed as a String;
	    			// "OK", for example, comes back as "OK". Any body containing a brace goes to
	    			// JSON parsing.
	    			if(StringUtils.isNotEmpty(result) && result.indexOf("{") < 0 && result.indexOf("}") < 0) { return (Result) result; }
	    			if(StringUtils.isEmpty(result)) {
	    				// An empty body becomes an error object with code 500 instead of null, so
	    				// the callback gets an object to read.
	    				return (Result) new JSONObject("{\"code\"=500,\"message\"=\"Failed to transform empty string to a json object\",\"data\"=null}");
	    			} else {
	    				try {
	    					return (Result) new JSONObject(result);
	    				} catch (JSONException ex) {
	    					return (Result) new JSONObject("{\"code\"=500,\"message\"=\"Failed to transform result to a json object\",\"data\"=null}");
	    				}	    		
	    			}
	    		} catch(Exception e) {
	    			// Read and parse failures are only logged. Once maxRetries attempts pass,
	    			// control falls through to return null.
	    			Log.d(tag, "Exception: Retry = "+i+": "+e.getMessage());
	    		}
	    	}    	
    	} catch (IOException ex) {
    		Log.d(tag, "IOException: "+ex.getMessage());
    		ex.printStackTrace();
    	}
    	return null;
	}

	@Override
	protected Result doInBackground(String... params) {
		return executeRequest(params);
	}
	
	@Override
    public void onPostExecute(Result result) {
		// Runs on the UI thread with whatever executeRequest produced, including null.
		callback.onResult(result);
	}
    
    /**
     * Pairs start at index 1. For example, {url, "a", "1", "b", null} gives "a=1&b=", and a lone
     * URL gives an empty body. An odd number of trailing params makes Assert.fail throw an Error,
     * which is not an IOException and so escapes executeRequest's catch blocks.
     */
    private static String buildQuery(String... params) throws UnsupportedEncodingException {
		StringBuilder result = new StringBuilder();
		boolean first = true;
    	for (int i = 1; i < params.length; i += 2) {
    		if(i+1 >= params.length) { Assert.fail("Critical: params should always come in pair! Key: "+params[i]); }
    		if (first) {
    			first = false;
    		} else {
    			result.append("&");
    		}

    		result.append(URLEncoder.encode(params[i], "UTF-8"));
    		result.append("=");
    		// A null value is sent as an empty string, so the key still appears.
    		result.append(URLEncoder.encode(params[i+1] == null ? "" : params[i+1], "UTF-8"));
    		
    		Log.v("name value pair: ",params[i]);
    	}

    	return result.toString();
    }
}

/*
 * Performs a blocking HTTP GET and returns the response body as a string.
 */
package origami.nudecrud.app;

import java.io.IOException;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;

public class CustomHttpClient {

	/**
	 * Esegue una GET e restituisce il corpo della risposta.
	 */
	public static String executeHttpGet(String url) throws IOException {
		// BasicResponseHandler throws an HttpResponseException for status 300 and above, so only
		// success bodies come back. A new client is built on every call.
		return new DefaultHttpClient().execute(new HttpGet(url), new BasicResponseHandler());
	}
}

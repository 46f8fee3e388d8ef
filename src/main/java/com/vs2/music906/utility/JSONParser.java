/*
 * Fetches a URL over HttpURLConnection and parses the whole UTF-8 response body as a single JSON
 * object, optionally sending a form-encoded POST body first. Connection, IO and JSON errors reach
 * the caller as exceptions, and the finally block disconnects the connection on every path.
 */
package com.vs2.music906.utility;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONParser {

    /**
     * A plain GET, because null params skip the request body.
     */
    public JSONObject getJSONFromUrl(String url) throws IOException, JSONException {
        return getJSONFromUrl(url, null);
    }

    /** With form parameters, POSTs them in the body, so they stay out of the URL. */
    public JSONObject getJSONFromUrl(String url, String params) throws IOException, JSONException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            if (params != null) {
                // Enabling output and writing a body makes HttpURLConnection send the request as a
                // POST.
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream out = connection.getOutputStream();
                out.write(params.getBytes("UTF-8"));
                out.close();
            }
            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
            StringBuilder json = new StringBuilder();
            String line;
            // Reads line by line until the end of the stream; the body must hold exactly one JSON
            // object, or the JSONObject constructor throws.
            while ((line = reader.readLine()) != null) {
                json.append(line).append('\n');
            }
            reader.close();
            return new JSONObject(json.toString());
        } finally {
            connection.disconnect();
        }
    }
}

/*
 * Sends one form-encoded POST to the configured service URL on a background thread and returns the
 * decrypted response body. Every failure path returns the string "serverNotResponding" instead of
 * throwing, so callers check for that value.
 */
package com.weldato.services;

import android.os.AsyncTask;

import com.weldato.Configs;
import com.weldato.utils.ParamFormatter;

import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Scanner;

import org.apache.http.NameValuePair;

public class GetDataTask extends AsyncTask<List<NameValuePair>, Void, String> {

    @Override
    protected String doInBackground(List<NameValuePair>... params) {
        try {
            String data = ParamFormatter.getQuery(params[0]);
            URL url = new URL(Configs.getSERVICEURL());
            HttpURLConnection urlc = (HttpURLConnection) url.openConnection();
            urlc.setUseCaches(false);
            urlc.setDoInput(true);
            urlc.setDoOutput(true);
            urlc.setRequestMethod("POST");
            // Fixed-length streaming sends the body without buffering it, but the byte count must
            // be known before anything is written.
            urlc.setFixedLengthStreamingMode(data.getBytes().length);
            urlc.setRequestProperty
                    ("Content-Type",
                     "application/x-www-form-urlencoded");

            OutputStreamWriter writer = new OutputStreamWriter(urlc.getOutputStream(), "UTF-8");
            writer.write(data);
            writer.flush();
            writer.close();

            // Any code other than HTTP_OK returns the sentinel without reading the body.
            if (urlc.getResponseCode() == HttpURLConnection.HTTP_OK) {
                try {
                    InputStream is = urlc.getInputStream();
                    // The \A delimiter matches only the start of input, so next() returns the
                    // whole body as one token; an empty body throws and is turned into the
                    // sentinel below.
                    String output = new Scanner(is,"UTF-8").useDelimiter("\\A").next();
                    return ParamFormatter.decryptResponse(output);
                }catch(Exception ex){
                    return "serverNotResponding";
                }finally {
                    // Runs after either return in this block, so the connection is released on
                    // success and on failure.
                    urlc.disconnect();
                }
            }else {
                urlc.disconnect();
                return "serverNotResponding";
            }
        }catch(Exception ex){
            return "serverNotResponding";
        }
    }
}

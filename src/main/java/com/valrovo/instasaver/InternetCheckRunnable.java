/*
 * Background connectivity probe that connects over HTTP to a fixed host with a 9 second connect
 * timeout and sets MainActivity.connected to true on a 200 reply.
 */
package com.valrovo.instasaver;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

class InternetCheckRunnable implements Runnable {
    final MainActivity activity;

    InternetCheckRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            URL url = new URL("http://www.google.com");

            HttpURLConnection urlc = (HttpURLConnection) url
                    .openConnection();
            urlc.setConnectTimeout(9000);
            urlc.connect();

            // Any other status or an IOException leaves connected unchanged; this task never sets
            // it to false.
            if (urlc.getResponseCode() == HttpURLConnection.HTTP_OK) { // Successful
                // response
                activity.connected = true;
            }
            urlc.disconnect();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}

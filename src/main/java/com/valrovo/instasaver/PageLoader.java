/*
 * Fetches a page with Jsoup and appends what it finds to the fragment's mediaUrls and albums
 * lists, then sets lastUrl. The og:image and og:video meta values are appended first. The script
 * holding window._sharedData is then scanned with plain indexOf searches. Starting from an empty
 * mediaUrls, a profile page leaves [image or HD picture, video, bio]. Any other page leaves
 * [image, video, caption, profile URL, username], and albums gains one [display URL, video URL]
 * pair per display_url. The run changes fragment state directly, so the lists are complete only
 * once run returns.
 */
package com.valrovo.instasaver;

import android.util.Log;

import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.commons.lang3.StringEscapeUtils;
import org.jsoup.select.Elements;

class PageLoader implements Runnable {
    final MainActivity.MainFragment fragment;
    final String url;

    PageLoader(MainActivity.MainFragment fragment, String url) {
        this.fragment = fragment;
        this.url = url;
    }

    @Override
    public void run() {
        try {
            Connection connection = Jsoup.connect(url);
            // With false, an error status makes get() throw, and that exception lands in the
            // IOException handler at the end.
            connection.ignoreHttpErrors(false);
            connection.userAgent("Mozilla/5.0 (Windows NT 6.1; Win64; x64; rv:25.0) Gecko/20100101 Firefox/25.0");
            connection.timeout(9000);
            // Sends access_token as a request parameter, which Jsoup appends to the query string
            // for a GET.
            connection.data("access_token", "YOUR_ACCESS_TOKEN");
            // Lets get() parse the response even when its content type is not HTML.
            connection.ignoreContentType(true);
            Element doc = connection.get();

            Elements imageElements = doc.select("meta[property=og:image]");
            Elements videoElements = doc.select("meta[property=og:video]");
            Elements typeElements = doc.select("meta[property=og:type]");
            Elements scripts = doc.select("script");
            Log.e("saver image", imageElements.attr("content"));
            Log.e("saver image", videoElements.attr("content"));
            // attr gives the first match's content, or an empty string when the meta tag is
            // missing, so both entries are always appended.
            String imgUrl = imageElements.attr("content");
            String vidUrl = videoElements.attr("content");

            // List positions matter: the profile branch treats index 0 as this og:image value,
            // which holds only when mediaUrls was empty before this run.
            fragment.mediaUrls.add(imgUrl);
            fragment.mediaUrls.add(vidUrl);
            for (Element e : scripts) {
                String text = e.data();
                // Only scripts containing window._sharedData are scanned; if several match, each
                // one appends its own entries.
                if (text.contains("window._sharedData")) {
                    String temp = "";
                    int indexStart = 0;
                    int indexEnd = 0;
                    // The og:type value picks the branch: profile pages yield a picture and a bio,
                    // and every other type is parsed as a post.
                    if (typeElements.attr("content").equals("profile")) {
                        // profile image
                        String profileUrl = "";
                        String bio = "";
                        if (!fragment.mediaUrls.get(0).equals("")){
                            // Each search adds the key length to indexOf, so a miss gives the key
                            // length minus one; here a missing key gives 21, which fails the > 22
                            // test.
                            indexStart = text.indexOf("\"profile_pic_url_hd\":\"") + 22;
                            indexEnd = text.indexOf("\",\"", indexStart);
                            if (indexStart > 22) {
                                profileUrl = text.substring(indexStart, indexEnd);
                                if (!profileUrl.equals("")) {
                                    // Replaces the og:image entry at index 0 with the HD picture
                                    // URL, leaving the list length unchanged.
                                    fragment.mediaUrls.set(0, profileUrl);
                                }
                            }
                        }
                        //bio
                        indexStart = text.indexOf("\"ProfilePage\":") + 14;
                        // The biography key is searched only after ProfilePage; a miss gives 12,
                        // which fails the > 14 test.
                        indexStart = text.indexOf("\"biography\":\"", indexStart) + 13;
                        if (indexStart > 14) {
                            // When no "," follows, indexOf gives -1 and substring throws, so the
                            // end is taken from the next "}, instead.
                            try {
                                indexEnd = text.indexOf("\",\"", indexStart);
                                temp = text.substring(indexStart, indexEnd);
                            } catch (IndexOutOfBoundsException indexException) {
                                indexEnd = text.indexOf("\"},", indexStart);
                                temp = text.substring(indexStart, indexEnd);
                            }
                            byte[] tempByte = temp.getBytes();
                            bio = new String(tempByte, "UTF-8");
                            // These turn the escapes \n, \/ and \" into their characters;
                            // unescapeJava then decodes remaining escapes such as Unicode
                            // sequences.
                            bio = bio.replaceAll("\\\\n", "\n");
                            bio = bio.replaceAll("\\\\/", "/");
                            bio = bio.replaceAll("\\\\\"", "\"");
                            bio = StringEscapeUtils.unescapeJava(bio);
                        }
                        // The bio is appended even when empty, so the profile branch always adds
                        // exactly one entry here.
                        fragment.mediaUrls.add(bio);
                    } else {
                        // post
                        String username = "";
                        String displayUrl = "";
                        String videoUrl = "";
                        String caption = "";
                        int captionIndexEnd = 0;
                        // The username is searched after the owner key; when that key is absent
                        // (indexStart 8), the search starts after _sponsor_user instead.
                        indexStart = text.indexOf("\"owner\":\"") + 9;
                        if (indexStart < 9) { //sponsor users
                            indexStart = text.indexOf("_sponsor_user") + 13;
                        }
                        indexStart = text.indexOf("\"username\":", indexStart) + 11;
                        // A value above 11 means the key was found; the +1 skips the opening
                        // quote, so the name runs to the next quote.
                        if (indexStart > 11) {
                            indexStart += 1;
                            indexEnd = text.indexOf("\"", indexStart);
                            username = text.substring(indexStart, indexEnd);
                        }
                        // First form: "caption": is followed by a quoted string ending at ","; the
                        // +1 skips the opening quote.
                        indexStart = text.indexOf("\"caption\":") + 10;
                        if (indexStart > 10) {
                            indexStart += 1;
                            captionIndexEnd = text.indexOf("\",\"", indexStart);
                            caption = text.substring(indexStart, captionIndexEnd);
                            byte[] tempByte = caption.getBytes();
                            caption = new String(tempByte, "UTF-8");
                            caption = caption.replaceAll("\\\\n", "\n");
                            caption = caption.replaceAll("\\\\/", "/");
                            caption = caption.replaceAll("\\\\\"", "\"");
                            caption = StringEscapeUtils.unescapeJava(caption);
                        } else {
                            //caption if it didn't start with "caption":
                            indexStart = text.indexOf("caption\":") + 9;
                            // Second form: the text is taken from the first text":" after the
                            // caption": key, up to the next "}.
                            if (indexStart > 9) {
                                indexStart = text.indexOf("text\":\"", indexStart) + 7;
                                captionIndexEnd = text.indexOf("\"}", indexStart);
                                caption = text.substring(indexStart, captionIndexEnd);
                                byte[] tempByte = caption.getBytes();
                                caption = new String(tempByte, "UTF-8");
                                caption = caption.replaceAll("\\\\n", "\n");
                                caption = caption.replaceAll("\\\\/", "/");
                                caption = caption.replaceAll("\\\\\"", "\"");
                                caption = StringEscapeUtils.unescapeJava(caption);
                            }
                        }
                        // A caption containing ._sharedData is treated as a bad match and cleared,
                        // though an entry is still appended.
                        if (caption.contains("._sharedData")) caption = "";
                        fragment.mediaUrls.add(caption); //this one has to be added in case there is no caption
                        fragment.mediaUrls.add("https://www.instagram.com/" + username + "/");
                        fragment.mediaUrls.add(username);
                        // lastUrl receives the username itself.
                        fragment.lastUrl = username;

                        // Each display_url starts one pair; a miss gives 14, which ends the loop.
                        indexStart = text.indexOf("\"display_url\":\"") + 15;
                        int videoIndex = 0;
                        while (indexStart > 15) {
                            // The next is_video position bounds this item, so a video_url
                            // belonging to a later item is not attached here.
                            int endIndex = text.indexOf("\"is_video\":", indexStart) + 16;
                            videoIndex = text.indexOf("\"video_url\":\"", indexStart) + 13;
                            indexEnd = text.indexOf("\",\"", indexStart);
                            ArrayList<String> pair = new ArrayList<>();
                            displayUrl = text.substring(indexStart, indexEnd);
                            // Turns the escaped ampersand sequence back into a plain & in the URL.
                            displayUrl = displayUrl.replaceAll("\\\\u0026", "&");

                            // A video_url found before that bound marks this item as a video;
                            // otherwise its video entry is an empty string.
                            if (videoIndex > 13 && videoIndex < endIndex) {
                                indexEnd = text.indexOf("\",\"", videoIndex);
                                videoUrl = text.substring(videoIndex, indexEnd);
                                videoUrl = videoUrl.replaceAll("\\\\u0026", "&");
                            } else videoUrl = "";


                            pair.add(displayUrl);
                            pair.add(videoUrl);

                            // Searches from just past the current key, so the loop moves to the
                            // next occurrence and never revisits this one.
                            indexStart = text.indexOf("\"display_url\":\"", indexStart) + 15;
                            // A pair equal element by element to one already in albums is skipped,
                            // so repeated URLs are added once.
                            if (!fragment.albums.contains(pair)) {
                                fragment.albums.add(pair);
                            }
                        }
                    }
                }
            }
        } catch (IOException e) {
            // An I/O failure, including an HTTP error status, ends the run and leaves the entries
            // appended so far in place.
            e.printStackTrace();
        }
    }
}

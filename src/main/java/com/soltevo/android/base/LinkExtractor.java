/*
 * Fetches a page over HTTP GET and collects the URLs found in its HTML. extractLinks calls
 * fetchHtml, which sets cookies, extra headers and basic auth, turns away redirects, error codes
 * and non-HTML bodies, and returns the text. parseLinks then runs regex passes over the normalized
 * HTML, resolves each hit against the page URL with resolveUrl, and keeps only URLs not already in
 * seenUrls. The bare-URL and quoted-string passes run only when isJS is true. seenUrls lives as
 * long as the instance, so a URL returned by one call is not returned by a later one.
 */
package com.soltevo.android.base;

import android.app.Activity;
import android.net.Uri;
import android.util.Base64;

import com.soltevo.android.config.AppConfig;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LinkExtractor {

    private static String TAG = "LinkGetter";
    /**
     * Matches a whole anchor whose href opens with a double quote, up to the nearest closing
     * anchor. The inline (?i) makes everything after "<" case-insensitive. Because "." stops at
     * line ends, normalizeHtml places a line break after each closing anchor.
     */
    private Pattern anchorPattern;
    /**
     * Runs from href=" to the last quote-bracket pair before a '>', so for <a href="x.html"
     * class="c"> it matches href="x.html" class="c">; parseLinks then trims that down to the first
     * quoted value.
     */
    private Pattern hrefQuotedPattern;
    /**
     * Takes the text between " href=" and the next space, case-sensitively, for href values
     * written without quotes.
     */
    private Pattern hrefAttrPattern;
    private final String baseUrl;
    /**
     * Lazily matches each double-quoted string, giving its contents as group 1.
     */
    private Pattern quotedPattern;
    /**
     * Filled by parseLinks with the absolute URL as both key and value; nothing in this class
     * clears it, so it grows over the instance's life.
     */
    public Hashtable seenUrls;
    private boolean sendCookies;

    /**
     * sendCookies decides whether fetchHtml sends a Cookie header; the patterns are compiled once
     * here and reused for every parse.
     */
    public LinkExtractor(final String baseUrl, boolean sendCookies) {
        this.baseUrl = baseUrl;
        this.anchorPattern = Pattern.compile(
                "<(?i)a\\b[^>]*" +
                        "(?i)href=\"[^>]*" +
                        ">(.*?)</a>");
        this.hrefAttrPattern = Pattern.compile(
                " href=(.*?) ");
        this.hrefQuotedPattern = Pattern.compile(
                "(?i)href=\"[^>]*\">");
        this.quotedPattern = Pattern.compile("\"(.*?)\"");
        this.seenUrls = new Hashtable();
        this.sendCookies = sendCookies;

    }
	
	/**
	 * Sets an Authorization header of "basic " plus Base64 of "user:password", using the platform
	 * default charset and NO_WRAP so no line break lands in the header. For key "u" and value "p"
	 * the header is "basic dTpw". Nothing is set when either part is null.
	 */
	public static void addBasicAuth(HttpURLConnection con, StringPair credentials)
	{
		if(credentials.key==null || credentials.value==null) return;
	    String userPart = credentials.key+":";
	    String password = credentials.value;
	    String userPassword = userPart + password;
	    String encodedAuthorization = Base64.encodeToString(userPassword.getBytes(),Base64.NO_WRAP);
	    con.setRequestProperty("Authorization",
	        "basic "+encodedAuthorization);		
	}

    /**
     * Returns the body with every line ended by "\n", or null after a toast for a redirect or a
     * non-HTML content type. A 401 throws AppException; any other code but 200 throws an Exception
     * carrying the code and message. Each exception is logged and rethrown unchanged, and the
     * finally block closes the stream and disconnects on every path, the null returns included.
     */
    public String fetchHtml(Activity activity, String url, String userAgent, boolean isJS, String []headers, StringPair userPass) throws Exception {
        HttpURLConnection con = null;
        InputStream is = null;
        URL obj = new URL(url);

        long connectTime = 0;
        int response;
        // start is taken just before opening the connection; the connect, first-byte and total
        // times logged at the end are all measured from it.
        long start=0;

            try
            {


                start = System.currentTimeMillis();
                con = (HttpURLConnection) obj.openConnection();

                UiHelper.logDebug(TAG, "Executing URL = "+url);
                // The Cookie header is looked up for this exact URL, and only when the instance
                // was built with sendCookies.
                if (sendCookies) {
                    String cookie = CookieHelper.getCookie(url);
                    con.setRequestProperty("Cookie", cookie);
                }

                con.setRequestProperty("User-Agent", userAgent);
                con.setUseCaches(false);
                // "close" asks the server to end the connection after this response, and
                // setUseCaches(false) bypasses any response cache.
                con.setRequestProperty("Connection", "close");

                // Both limits are 15 seconds; a timeout surfaces as an exception that the catch
                // below logs and rethrows.
                con.setReadTimeout(15 * 1000);
                con.setConnectTimeout(15 * 1000);
                con.setRequestMethod("GET");
                con.setDoOutput(false);

                if (headers != null) {
                    for (int i = 0; i < headers.length; i++) {
                        // Each entry has the form key=value and is split at its first "=", so
                        // "A=b=c" sets header A to "b=c". The first null entry ends the loop, so
                        // any entries after it are ignored. An entry without "=" makes substring
                        // throw, which is logged and rethrown like any other failure.
                        if (headers[i] == null) break;
                        String key = headers[i].substring(0, headers[i].indexOf("="));
                        String value = headers[i].substring(headers[i].indexOf("=") + 1);
                        UiHelper.logDebug(TAG, "Adding header: " + key + "=" + value);
                        con.setRequestProperty(key, value);
                    }
                }
                if (userPass!=null) addBasicAuth(con,userPass);

                // With this set, the connection follows the redirects it can handle itself, so a
                // 301, 302 or 303 that reaches the check below is one it did not follow.
                con.setInstanceFollowRedirects(true);
                con.connect();
                connectTime = System.currentTimeMillis();

                response = con.getResponseCode();
                UiHelper.logDebug(TAG, "Response Code = " + response);

                // A credentials failure gets its own exception type and is thrown before any other
                // status check.
                if (response == HttpURLConnection.HTTP_UNAUTHORIZED)
                    throw new AppException();
                // A redirect that reaches here is not followed: a toast from the
                // urlRedirectionResubmit string is shown and null is returned with the body
                // unread.
                if (con.getResponseCode() == HttpURLConnection.HTTP_MOVED_PERM
                        || (con.getResponseCode() == HttpURLConnection.HTTP_MOVED_TEMP)
                        || (con.getResponseCode() == HttpURLConnection.HTTP_SEE_OTHER)
                )
                {
                    con.getHeaderField("Location");
                    UiHelper.showCenterShortToast(activity, activity.getResources().getString(StringResources.urlRedirectionResubmit));
                    return null;

                }

                else if (con.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    // For example "404: Not Found".
                    String status = con.getResponseCode()+": "+con.getResponseMessage();
                    UiHelper.logError(TAG, "Could not Connect to get Content Disposition: " + status);
                    throw new Exception("Could not get Links: " + status);

                }

                // Only text/html bodies are read; any other or a missing content type returns null
                // without reading the body.
                if (!String.valueOf(con.getHeaderField("Content-Type")).startsWith("text/html")) {
                    UiHelper.showTopShortToast(activity, activity.getResources().getString(StringResources.notWebPage));
                    try {
                        con.disconnect();
                        InputStream contentStream = con.getInputStream();
                        if (contentStream != null) contentStream.close();
                    } catch (Exception e) {
                        UiHelper.logError(TAG, "Error while getting link closing stream: " + e);
                        e.printStackTrace();
                    }
                    return null;

                }



                String responseMessage = con.getResponseMessage();
                StringBuilder html = new StringBuilder("");

                is = con.getInputStream();

                // The reader uses the platform default charset. readLine drops line terminators,
                // so "\n" is appended back and CRLF line ends come out as LF.
                BufferedReader in = new BufferedReader(new InputStreamReader(is));
                String line;

                // firstByteTime is set when the first line arrives; this is what the
                // time-to-first-byte log reports.
                boolean firstByte = true;
                long firstByteTime = 0;
                while ((line = in.readLine()) != null) {
                    if (firstByte) {
                        firstByteTime = System.currentTimeMillis();
                        firstByte = false;
                    }
                    html.append(line);
                    html.append("\n");
                }
                // With debugDump on, the raw page is logged and written to a file for inspection.
                if(AppConfig.debugDump){UiHelper.logDebug(TAG, html.toString());FileUtils.writeStringToFile("/mnt/sdcard/dbg2.html",html.toString());}

                if (response != HttpURLConnection.HTTP_OK) {
                    throw new Exception("Error getting url: " + response + " : " + responseMessage);
                }

                long finishTime = System.currentTimeMillis();
                UiHelper.logInfo(TAG, "Time to Connect (ms): " + url + "=" + (connectTime - start));
                UiHelper.logInfo(TAG, "Time to First Byte (ms): " + url + "=" + (firstByteTime - start));
                UiHelper.logInfo(TAG, "Time to Download Total (ms): " + url + "=" + (finishTime - start));

                return html.toString();

            }
            catch (Exception e)
        {
            // Rethrowing keeps the original type, so callers can still tell an AppException from
            // other failures.
            UiHelper.logError(TAG, "Error while getting link: " + e);
            e.printStackTrace();
            throw e;
        }


            finally {
                // The stream is closed before the connection; a failure in either is only logged,
                // so it does not replace the returned value or the exception already thrown.
                if (is != null) {
                    try {
                        is.close();
                    } catch (Exception e) {
                        UiHelper.logError(TAG, "Error while getting link closing stream: " + e);
                        e.printStackTrace();
                    }
                }
                if (con != null) {
                    try {
                        con.disconnect();
                    } catch (Exception e) {
                        UiHelper.logError(TAG, "Error while getting link closing stream: " + e);
                        e.printStackTrace();
                    }
                }

            }
        }


    /**
     * Turns every newline into a space, then puts one after each "</a>" or "</A>". Each line then
     * ends at a closing anchor, so an anchor whose text spanned several lines can still be matched
     * by anchorPattern. Only those two spellings of the tag are handled.
     */
    private String normalizeHtml(String strHtml) {
        strHtml = strHtml.replace("\n", " ");
        strHtml = strHtml.replaceAll("</a>","</a>\n");
        strHtml = strHtml.replaceAll("</A>","</A>\n");
        if(AppConfig.debugDump){UiHelper.logDebug(TAG, strHtml);FileUtils.writeStringToFile("/mnt/sdcard/dbg2a.html",strHtml);}
        // Removing every backslash turns escaped quotes in script strings into plain ones, so
        // href=\"a.html\" becomes href="a.html" and the href passes can find it.
        String strHtmlNoQuotes = strHtml.replace("\\","");
        if(AppConfig.debugDump){UiHelper.logDebug(TAG, strHtmlNoQuotes);FileUtils.writeStringToFile("/mnt/sdcard/dbg2c.html",strHtmlNoQuotes);}
        return strHtmlNoQuotes;
    }

    /**
     * Returns an empty list when fetchHtml returns null; exceptions thrown by fetchHtml reach the
     * caller.
     */
    public ArrayList extractLinks(Activity activity, String url, String userAgent, boolean isJS,String []headers, StringPair userPass) throws Exception
{
    ArrayList links=new ArrayList();
    String html = fetchHtml(activity,url,userAgent,isJS,headers,userPass);
    // fetchHtml has already told the user why there is no page (redirect or not a web page).
    if (html == null) return links;

    return parseLinks(html,isJS,url);
}

    /**
     * Returns StringHolder objects holding absolute URLs in the order found. The order is quoted
     * anchor hrefs, then unquoted href attributes, then, when isJS is true, bare URLs and quoted
     * strings. Each URL returned is also put in seenUrls.
     */
    public ArrayList parseLinks(String html,boolean isJS,String url)
{
    html = normalizeHtml(html);
    ArrayList links=new ArrayList();

        Matcher matcherTag = anchorPattern.matcher(html);
        while(matcherTag.find()){

            try
            {
                String href = matcherTag.group();
                Matcher matcherHref = hrefQuotedPattern.matcher(href);
                if(matcherHref.find()){
                    href = matcherHref.group();
                    // Removes the literal uppercase prefix first, then any other casing, each only
                    // once.
                    href = href.replaceFirst("HREF=\"","");
                    href = href.replaceFirst("(?i)href=\"","");
                    href = href.replaceFirst("\">","");
                    // Keeps the text before the first remaining quote, dropping later attributes.
                    // href="x.html" class="c"> loses its prefix and first quote-bracket pair to
                    // give x.html" class="c, which this cuts to x.html.
                    if(href.indexOf("\"")>0)href=href.substring(0,href.indexOf("\""));
                    if (isAllowedUrl(href)) {
                        String absoluteUrl = resolveUrl(url, href);
                        // resolveUrl gives null for a string it cannot resolve. The seenUrls check
                        // drops repeats within this page and URLs returned by earlier calls.
                        if (absoluteUrl != null && !seenUrls.containsKey(absoluteUrl)) {
                            StringHolder holder = new StringHolder();
                            holder.text = absoluteUrl;
                            seenUrls.put(holder.text, holder.text);
                            links.add(holder);
                        }
                    }
                }
            }
            catch(Exception e)
            {
                // A malformed anchor is skipped; its trace is printed only with debug logging.
                if(AppConfig.debugLogging)e.printStackTrace();

            }

        }

        // This second pass catches unquoted values: " href=page.html " gives page.html. A value
        // starting with a quote is left to the first pass.
        matcherTag = hrefAttrPattern.matcher(html);
    /// for non standard class which implement fuzzy link HTML, this part looks for any hyperlink in href attribute

    while(matcherTag.find()){
        String href = matcherTag.group(1);
        if (!href.startsWith("\"") && isAllowedUrl(href)) {
            String absoluteUrl = resolveUrl(url, href);
            if (absoluteUrl != null && !seenUrls.containsKey(absoluteUrl)) {
                StringHolder holder = new StringHolder();
                holder.text = absoluteUrl;
                seenUrls.put(holder.text, holder.text);
                links.add(holder);
            }
        }
    }
    //// the remaining passes also pick up bare and quoted urls (e.g. javascript links), only when requested
    if (!isJS) return links;
    final String WEB_URL_REGEX = "\\b(https?|ftp|rtsp|file)://[-a-zA-Z0-9+&@#/%?=~_|!:,.;]*[-a-zA-Z0-9+&@#/%=~_|]";

    matcherTag = Pattern.compile(WEB_URL_REGEX).matcher(html);
    while(matcherTag.find()){

        try
        {
            String href = matcherTag.group();
            if(href.length()<1024 && isAllowedUrl(href)){
                String absoluteUrl = resolveUrl(url, href);
                if (absoluteUrl != null && !seenUrls.containsKey(absoluteUrl)) {
                    StringHolder holder = new StringHolder();
                    holder.text = absoluteUrl;
                    seenUrls.put(holder.text, holder.text);
                    links.add(holder);
                }
            }
        }
        catch(Exception e)
        {
            if(AppConfig.debugLogging)e.printStackTrace();

        }

    }

    // The last pass reads every double-quoted string, cut at the first delimiter by trimUrl.
    // Strings starting with http, https, ftp or rtsp are kept as they are, without resolveUrl.
    matcherTag = this.quotedPattern.matcher(html);
    while(matcherTag.find()){
        String href = trimUrl(matcherTag.group(1));
        if(href.startsWith("http://") || href.startsWith("https://") || href.startsWith("ftp://") || href.startsWith("rtsp://")) {
            if (isAllowedUrl(href) && href != null && !seenUrls.containsKey(href)) {
                StringHolder holder = new StringHolder();
                holder.text = href;
                seenUrls.put(holder.text, holder.text);
                links.add(holder);
            }
            continue;
        }
        if(href.contains("/") && href.contains(".")&&!href.startsWith(".") && href.length()<1024 && isAllowedUrl(href))  {
            String absoluteUrl = resolveUrl(url, href);
            if (isAllowedUrl(href) && absoluteUrl != null && !seenUrls.containsKey(absoluteUrl)) {
                StringHolder holder = new StringHolder();
                holder.text = absoluteUrl;
                seenUrls.put(holder.text, holder.text);
                links.add(holder);
            }
        }
    }
    return links;
}

    private String trimUrl(String url)
    {
        int endOfUrl=url.length();
        final String []URL_DELIMITERS={")","]",";", " ","+",",","\'","}"};
        for (int i=0; i<URL_DELIMITERS.length;i++)
        {
            if(endOfUrl>url.indexOf(URL_DELIMITERS[i])  && url.indexOf(URL_DELIMITERS[i])!=-1)endOfUrl=url.indexOf(URL_DELIMITERS[i]);

        }
        return url.substring(0,endOfUrl);
    }

    /**
     * Rejects strings that start with javascript: or mailto:. matches is case-sensitive, so other
     * casings pass.
     */
    private boolean isAllowedUrl(String url)
    {
        if(url.matches("javascript:.*"))return false;

        if(url.matches("mailto:.*"))return false;
        return true;
    }
    /**
     * Absolute URLs with http, https, ftp, rtsp or file are returned unchanged, and so is any url
     * when the base is not http or https. Any exception while resolving gives null.
     */
    private String resolveUrl(String base, String url)
    {
        Uri.parse(base);
        Uri uri;
        try
        {

            if(url.startsWith("https://") || url.startsWith("http://") || url.matches("(ftp|rtsp|file)://.*"))
            {

            }
            else if((base.startsWith("http://")||base.startsWith("https://")) && url.contains("/")) {

                uri = Uri.parse(base);
                String auth = uri.getHost();
                if(uri.getPort()>0)auth=auth+":"+uri.getPort();
                String baseProtocol = uri.getScheme();
                if(url.startsWith("//")) {
                    url = baseProtocol + ":" + url;
                }
                else if(!url.contains("/"))     {
                    url=null;
                }
                else
                {
                    auth =baseProtocol+"://"+auth;
                    if(url.startsWith("/"))
                    {
                        url = auth + url;
                    }
                    else
                    {
                        url = (base.lastIndexOf("/")>7 ? base.substring(0, base.lastIndexOf("/")) : auth) + "/" + url;
                    }
                }
            }
            else if((base.startsWith("http://")||base.startsWith("https://")) && base.lastIndexOf("/")>7) { url = base.substring(0, base.lastIndexOf("/")) + "/" + url;
            }
            else if((base.startsWith("http://")||base.startsWith("https://")) )url = base+"/"+ url;


        }
        catch(Exception e)
        {
            UiHelper.logError(TAG, e.toString());
            url=null;
        }
        return url;

    }



}

/*
 * Builds and checks the HTTP connections that downloads use, and supplies the dialogs, service
 * intents and alarms around them. openConnection makes the request: it checks the scheme, adds
 * cookies, and sets timeouts and the Connection header. configureGet or configurePost then adds
 * the download's own headers, Referer, Basic authorization and any form body. checkResponse or
 * retryConnection judges the reply. Checked exceptions travel unchecked through rethrowUnchecked.
 * getContentLength and getFileInfo use this path to probe size, name, type and redirect target,
 * and disconnect in a finally block; other helpers start queue-service intents or minimum-priority
 * threads, build the rename, exit, MD5 and rating dialogs, and draw segmented progress.
 */
package com.soltevo.android.td.lib;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.InputType;
import android.text.Spannable;
import android.util.Base64;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.soltevo.android.base.CookieHelper;
import com.soltevo.android.base.DisplayUtil;
import com.soltevo.android.base.FileUtils;
import com.soltevo.android.base.FormatUtils;
import com.soltevo.android.base.ImageCache;
import com.soltevo.android.base.ImageLoader;
import com.soltevo.android.base.NotificationHelper;
import com.soltevo.android.base.UiHelper;
import com.soltevo.android.config.AppConfig;
import com.soltevo.android.resources2.DrawableIds;
import com.soltevo.android.resources2.Layouts;
import com.soltevo.android.resources2.StringIds;
import com.soltevo.android.resources2.ViewIds;
import com.soltevo.android.td.database.DownloadDatabase;
import com.soltevo.android.td.lib.queue.QueueHolder;
import com.soltevo.android.td.preferences.DownloadDefaults;
import com.soltevo.android.td.preferences.DownloadStatus;
import com.soltevo.android.td.preferences.SettingsActivity;

import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.net.ssl.HttpsURLConnection;

public class ConnectionHelper {
	/**
	 * Shared by every caller. updateImageLoaderState does nothing until this is assigned, for
	 * example from createImageLoader, and getThumbnailSize dereferences it whenever thumbnails are
	 * enabled.
	 */
	public static ImageLoader imageLoader;
	static String logTag = "TDLibCommon";
	public static int defaultMode = 1;
	/**
	 * Read by showRatingPrompt. It is refreshed from the database only when
	 * DownloadDefaults.notifyOnComplete is set; otherwise its current value is compared as is.
	 */
	public static int completedCount = 0;
	public static ConnectionHelper instance;
	/**
	 * Creates the instance on the first call and returns the same object afterward. The instance
	 * methods below, such as showExitDialog and getPendingCount, are reached through it.
	 */
	public static ConnectionHelper getInstance()
	{
		if (instance == null)
		{
			instance = new ConnectionHelper();
		}
		return instance;
	}
	
	public static String appendAppSuffix(Activity ctx, String displayAction)
	{
		// Returns displayAction followed by the text DownloadDefaults.getInstructions gives for
		// AppConfig.appShortName. appendAppVersion below does the same with getErrorInstructions.
		return displayAction+DownloadDefaults.getInstructions(ctx, AppConfig.appShortName);
	}
	
	public static String appendAppVersion(Activity ctx, String displayAction)
	{
		return displayAction+DownloadDefaults.getErrorInstructions(ctx, AppConfig.appShortName);
	}
	
	/**
	 * Unlike configureGet, this sends no Referer or Authorization header. The multipart
	 * Content-Type set here survives only when no body is written, because writePostBody replaces
	 * it with the form-urlencoded type.
	 */
	public void configurePost(HttpURLConnection conn, Download download) throws IOException
	{
		String BOUNDARY = "*****++++++************++++++++++++";
		conn.setRequestProperty("Charset", "UTF-8");
	    conn.setRequestProperty("Content-Type","multipart/form-data;boundary="+BOUNDARY);
	    
	    conn.setDoInput(true);
	    conn.setDoOutput(true);
	    conn.setRequestMethod("POST");

	    conn.setUseCaches (false);
	    // applyHeaders runs after the fixed properties. A download header of the same name without
	    // a '+' prefix therefore replaces Charset or Content-Type, while a '+' key adds a second
	    // value.
	    applyHeaders(conn, download);
	    conn.setInstanceFollowRedirects(true);
	    // A body is written only when postParams is non-empty; an empty one sends a POST with no
	    // body. Writing opens the connection, so it comes after every setting above.
	    if ((download.postParams != null) && (!download.postParams.equals("")))
	    {
		    writePostBody(conn, download);
		}
	}
	
	/** Writes the download's POST data to the connection */
	protected static void writePostBody(HttpURLConnection conn, Download download) throws IOException
	{
		UiHelper.logDebug(logTag, "Preparing POST conn");
		conn.setRequestMethod("POST");								
		// Quotes are stripped and commas become '&', with no further URL encoding. For example,
		// "user=ann","id=7" becomes user=ann&id=7, and a value that itself holds a comma is split
		// into two fields.
		String postData = download.postParams.replaceAll("\"", "").replaceAll(",", "&");			
		byte[] postBytes = postData.getBytes("UTF-8");
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		// Content-Length counts UTF-8 bytes, not characters. The 13-character body above is 13
		// bytes, but each non-ASCII letter such as é adds two.
		conn.setRequestProperty("Content-Length","" + Integer.toString(postBytes.length));
		
	    conn.setDoInput(true);
	    conn.setDoOutput(true);
		
	    // getOutputStream opens the connection, so request properties can no longer change after
	    // this line. The response is read later by the caller.
	    DataOutputStream output = new DataOutputStream( conn.getOutputStream() );
	    output.write(postBytes);
	    output.flush();
	    output.close();
	}
	
	protected static void setCookieHeader(Context ctx, HttpURLConnection conn, String url)
	{
		// Cookies are sent only when the user setting and DownloadDefaults.enableCookieHeader are
		// both on. A lookup failure is logged and the request goes ahead without the header.
		if ((SettingsActivity.isEnableCookies(ctx))&&(DownloadDefaults.enableCookieHeader))
		{
			try
			{
				// The lookup uses the full URL string that openConnection passes in. A null or
				// empty result leaves the request without a Cookie header.
				String cookie = CookieHelper.getCookie(url);
				if ((cookie != null) && (!cookie.equals("")))
				{
					conn.setRequestProperty("Cookie", cookie);
				}
			}catch (Exception e)
			{
				UiHelper.logError(logTag, "Could not set Cookie: "+e);
			}
		}
	}

	
	public static void showAuthDialog(Context ctx, Download download)
	{
		// When HTTP authentication is off in settings, only a toast appears. Otherwise a
		// cancelable login dialog is built: OK hands both fields and the dialog to
		// AuthSaveClickListener, and Cancel closes it. The method returns right after show(),
		// before any input is given.
		if (!SettingsActivity.isHttpAuthEnabled(ctx))
		{
			UiHelper.showCenterLongToast(ctx, ctx.getResources().getString(StringIds.HTTPAuthenticationDisabledCheckSettings));
		}
		else
		{
			final Dialog dialog = new Dialog(ctx);
	        dialog.setContentView(Layouts.login_dialog);
	        dialog.setTitle("User Authentication");
	
	        dialog.setCancelable(true);
	
	        // These fields are prefilled from authUser and sourceUrl, the same two fields
	        // setAuthorizationHeader reads as user and password.
	        EditText usernameEditText = (EditText) dialog.findViewById(ViewIds.username);
	        usernameEditText.setText(download.authUser);
	        EditText passwordEditText = (EditText) dialog.findViewById(ViewIds.passwd);
	        passwordEditText.setText(download.sourceUrl);
	        
	        TextView bodyText = (TextView) dialog.findViewById(ViewIds.body);
            bodyText.setText(download.urlPath +" Requires Authentication");
	        
	
	        Button buttonOK = (Button) dialog.findViewById(ViewIds.OK);
	        Button buttonCancel = (Button) dialog.findViewById(ViewIds.CANCEL);
	
	        buttonOK.setOnClickListener(new AuthSaveClickListener(download,
	                usernameEditText, passwordEditText, dialog));
	
	        buttonCancel.setOnClickListener(new DialogCancelClickListener(dialog));
	
	        dialog.show();
	        return;
		}
        
	}
	
	public static void setAuthorizationHeader(HttpURLConnection conn, Download download)
	{
		// If either field is null, no header is added, so a Download without credentials sends
		// none. Example: authUser "ann" and sourceUrl "pw" send the Base64 of the bytes of
		// "ann:pw", using the platform default charset and NO_WRAP so the header has no line
		// break.
		if (download.authUser == null || download.sourceUrl == null) return;
				
		String basicAuth = "basic " + Base64.encodeToString((download.authUser+":"+ download.sourceUrl).getBytes(), Base64.NO_WRAP);
        conn.setRequestProperty("Authorization", basicAuth);
	}
	
	
	public static void configureGet(HttpURLConnection conn, Download download) throws IOException
	{
		// setUseCaches throws IllegalStateException once the connection is open. The failure is
		// only logged.
		try
		{
		    conn.setUseCaches (false);
		}catch (Exception e)
		{
			UiHelper.logError(logTag,  "Error: Could not set cache: "+ e);
		}
		// Steps run as headers, Referer, optional Authorization, redirects, then body or method.
		// Referer is added rather than set, so a Referer in download.headers and download.referer
		// can both be sent.
		applyHeaders(conn, download);
		
		setRefererHeader(conn, download);
		
		if (download.authRequired)
		{
			setAuthorizationHeader(conn, download);
		}
		
		conn.setInstanceFollowRedirects(true);
		// Writing the body opens the connection, so it comes after every header above.
		if ((download.postParams != null) && (!download.postParams.equals("")))
		{
			writePostBody(conn, download);
		}
		else
		{
			UiHelper.logDebug(logTag, "Preparing GET conn");
			conn.setRequestMethod("GET");
		}
	}
	
	/** Applies the download's own request headers. Keys starting with '+' are added instead of replacing an existing header. */
    public static void applyHeaders(HttpURLConnection conn, Download download)
    {
    	String key, value;
    	// Hashtable enumeration order is unspecified. With both "Accept" and "+Accept" present, a
    	// plain set that comes later replaces the value an earlier '+' entry added, while the
    	// reverse order sends two values. download.headers must not be null.
    	for (final Enumeration e = download.headers.keys(); e.hasMoreElements();) 
		{
			key = (String)e.nextElement();
			value = (String)download.headers.get(key);
			if (key.startsWith("+"))
			{
				// The '+' is dropped by substring(1), so "+Accept" becomes
				// addRequestProperty("Accept", value).
				conn.addRequestProperty(key.substring(1), value);
			}
			else
			{
                conn.setRequestProperty(key, value);
			}
		}
	}
    
	public static void setRefererHeader(HttpURLConnection conn, Download download)
	{
		// Only null skips the header; an empty referer string is still sent.
		if (download.referer != null)
		{
			UiHelper.logDebug(logTag, "Adding Referer: "+ download.referer);
			conn.addRequestProperty("Referer", download.referer);
		}
	}
	
	public static void setRangeHeader(HttpURLConnection conn, Downloader dloader)
	{
		// Only the start is sent, as an open-ended range: startByte 1048576 gives
		// "bytes=1048576-", which asks for everything from that offset to the end. endByte and
		// currentByte appear only in the log, so no upper limit is part of the request.
		conn.setRequestProperty("Range", "bytes=" + dloader.startByte + "-");
        UiHelper.logDebug(logTag, "Requesting Range: bytes=" + dloader.startByte + "<("+dloader.currentByte+")<" + dloader.endByte);
	}
	
	public static HttpURLConnection openConnection(Context ctx, String urlPath, boolean allowHttps, boolean httpAuthEnabled, boolean useProxy, boolean retryNetwork, boolean uploadMode, boolean sendCookies) throws MalformedURLException
	{
		// Creates the connection without connecting it. httpAuthEnabled, useProxy and uploadMode
		// are passed to createConnection, but that method does not read them. IOExceptions also
		// reach callers unchecked, even though only MalformedURLException is declared.
		URL url = new URL(urlPath);
		HttpURLConnection conn = createConnection(ctx, url, allowHttps, httpAuthEnabled, useProxy, retryNetwork, uploadMode);
		if (sendCookies)
		{
			setCookieHeader(ctx, conn , urlPath);
		}
		int connTimeSetting = SettingsActivity.getConnTimeout(ctx);
		// The settings value sets the connect timeout when wake-lock mode is off or retryNetwork
		// is true. Only with the wake-lock flag on and retryNetwork false does
		// DownloadDefaults.connTimeoutMs apply. A setting of 0 or less skips the call and leaves
		// the platform default.
		if (DownloadDefaults.enableWakeLock !=true || retryNetwork)
		{
			if (connTimeSetting > 0)
			{
				UiHelper.logDebug(logTag, "Setting connTimeout="+connTimeSetting);
				conn.setConnectTimeout(connTimeSetting);
			}
			else
			{
				UiHelper.logDebug(logTag, "Skipping connTimeout");
			}
		}
		else
		{//use TD default connect timeout
			UiHelper.logDebug(logTag, "Setting TD default connTimeout="+DownloadDefaults.connTimeoutMs);
			conn.setConnectTimeout(DownloadDefaults.connTimeoutMs);
		}
		// The read timeout follows the setting whichever connect branch ran. A setting of 15000
		// gives 15000 ms for both connect and read in the first branch.
		if (connTimeSetting > 0)
			{
				UiHelper.logDebug(logTag, "Setting readTimeout="+connTimeSetting);
				conn.setReadTimeout(connTimeSetting);
			}
			else
			{
				UiHelper.logDebug(logTag, "Skipping readTimeout");
			}
		
		// The keep-alive preference decides between "keep-alive" and "close" on every connection
		// this method opens.
		if (SettingsActivity.isEnableKeepAlive(ctx))
		{
			conn.setRequestProperty("Connection", "keep-alive");
		}
		else
			conn.setRequestProperty("Connection", "close");
		return conn;
	}
	
	/**
	 * Only "http", or "https" when allowHttps is true, opens a connection. Any other scheme throws a
	 * checked Exception, which is rethrown undeclared.
	 */
	private static HttpURLConnection createConnection(Context ctx, URL url, boolean allowHttps, boolean httpAuthEnabled, boolean useProxy, boolean retryNetwork, boolean uploadMode) 
	{
		try
		{
			HttpURLConnection conn;
			if (url.getProtocol().equals("http")) 
			{
				conn = (HttpURLConnection) (url.openConnection());
			} 
			else if (allowHttps && url.getProtocol().equals("https")) 
	        {
	            // HTTPS connections are returned typed as HttpURLConnection; the cast only checks
	            // the subtype.
	            conn = (HttpsURLConnection) url.openConnection();
	        }
			else 
	        {
				throw new Exception("Protocol "+ url.getProtocol() +" not supported");
	        }
			return conn;
		}catch(Exception e)
		{
			// Every failure, including the IOException from openConnection, leaves with its
			// original type and without wrapping.
			throw rethrowUnchecked(e);
		}
	}
	
	/** Generic request response parser.
	 * For a downloader number of 0 or more, also checks that the ranged request was honoured.
	 * @return true if the response is accepted
	 * @throws DownloadException on HTTP errors, UnsupportedRangeException or Exception when a range is not supported */
	static boolean checkResponse(HttpURLConnection conn, Download download, int dloaderNum) 
	{
		try
		{
			// The suffix tags log and error lines with the downloader index. A value of -1, as
			// getContentLength passes, means a whole-file request with no range check.
			String downloaderConn = "";
			if (dloaderNum >= 0) 
				downloaderConn = ":Downloader("+dloaderNum+")";
			
			// The only return is true; every rejected reply throws, so callers get either true or
			// an unchecked exception. The first getResponseCode call connects if the caller has
			// not done so yet.
			if (conn.getResponseCode() >= 400)
			{
				UiHelper.logError(logTag+downloaderConn,  "Received Error Code: "+ conn.getResponseCode()+" "+ conn.getResponseMessage());
				// Any 4xx or 5xx code other than 401 is recorded on the download and thrown as
				// DownloadException.
				if (conn.getResponseCode() != HttpURLConnection.HTTP_UNAUTHORIZED)
				{
					download.addError(logTag+downloaderConn+":"+ conn.getResponseCode()+" "+ conn.getResponseMessage());
					throw new DownloadException("Error: "+ conn.getResponseCode()+": "+ conn.getResponseMessage());
				}
				else
				{
					String auth_response;
					try {
		                auth_response = conn.getHeaderField("WWW-Authenticate");
		                // Parses a header such as Basic realm="files": spaceIndex 5 gives method
		                // "Basic", field "realm" and realm "files", and only that method and field
		                // pair sets authRequired. A missing header, or one without '=', throws
		                // inside the try and falls back to the bare code and message.
		                int spaceIndex = auth_response.indexOf(" ");
		                String method = auth_response.substring(0, spaceIndex);
		                String field = auth_response.substring(spaceIndex + 1).split("=")[0];
		                final String realm = auth_response.split("=")[1].replace("\"", "");
		                if (field.toLowerCase().equals("realm") && method.toLowerCase().equals("basic")) {
		                	download.authRequired = true;
		                }
	                    auth_response = ""+ conn.getResponseCode()+" "+ conn.getResponseMessage() +" : Authentication="+ method
					    				+" : Realm = "+ realm;
						} catch (Exception e) {
		                    UiHelper.logError(logTag,  "Could not parse Auth Response Header: "+e);
		                    auth_response = ""+ conn.getResponseCode()+" "+ conn.getResponseMessage();
		                }
					// A 401 still throws after authRequired is set. configureGet sends the
					// Authorization header on a later request only because of that flag.
					download.addError(logTag+downloaderConn+":"+ auth_response);
					throw new DownloadException("Error: "+ auth_response);
				}
			}
			else if ((dloaderNum >= 0 && download.downloaders[(dloaderNum)].startByte > 0)&&(conn.getResponseCode() != HttpURLConnection.HTTP_PARTIAL))
    		{
    			download.response = ""+ conn.getResponseCode()+" "+ conn.getResponseMessage();
    			String errT = "Server doesn't support Multithreaded Connections or Resume." +
    					"\nTap on Item and Choose \"Restart (Normal Mode)\"" +
    					": Expecting code: "+ HttpURLConnection.HTTP_PARTIAL +" but Received Code: "+ conn.getResponseCode() +" " +conn.getResponseMessage();
    			if (DownloadDefaults.debugEnabled)
    			{
    				download.addError(logTag+downloaderConn+errT);
    			}
    			if (conn.getResponseCode() != HttpURLConnection.HTTP_PARTIAL)
    			{
    				// chunkSplitBlocked records on the download that this server refused a ranged
    				// request.
    				download.chunkSplitBlocked = true;
    			}
    			UiHelper.logError(logTag+downloaderConn,  "Server doesn't support Multithreaded Connections or Resume.\nTap on Item and Choose \"Restart (Normal Mode)\"");
    			// The exception type depends on how the run began: a resumed download gets a plain
    			// Exception, any other gets UnsupportedRangeException. Both are delivered
    			// unchecked.
    			if (download.resumedMode)
    			{
        			throw new Exception ("Server doesn't support Multithreaded Connections or Resume.\nTap on Item and Choose \"Restart (Normal Mode)\"");
    			}
    			else
    			{
    				throw new UnsupportedRangeException ("Server doesn't support Multithreaded Connections or Resume.\nTap on Item and Choose \"Restart (Normal Mode)\"");
    			}
			}
			String receivedCode = "Received Code: "+ conn.getResponseCode()+" "+ conn.getResponseMessage();
			// Each accepted reply is appended to download.response, so it collects one entry per
			// successful connection.
			download.response += ""+ logTag+downloaderConn+":"+receivedCode;
			UiHelper.logDebug(logTag+downloaderConn, receivedCode);
			return true;
		}catch (Exception e)
		{
			throw rethrowUnchecked(e);
		}
	}

	public static long getContentLength(Context ctx, Download download)
	{
		// Falls back in order: the int from getContentLength(), the Content-Length header read as
		// a long, download.initialLength when non-zero, then Long.MAX_VALUE. Example: a 3 GB body
		// exceeds Integer.MAX_VALUE, so getContentLength() gives -1 and parseContentLength returns
		// 3221225472.
		long ContentLength = -1;
		UiHelper.logDebug(logTag, "getContentLength start");
		UiHelper.logDebug(logTag, "getContentLength url="+ download.urlPath);
		HttpURLConnection conn = null;
		try{
			UiHelper.logDebug(logTag, "********* Get Content Length *********** ");
			// retryNetwork is true here, so openConnection uses the settings connect timeout even
			// in wake-lock mode.
			conn = openConnection(ctx, download.urlPath, download.allowHttps, download.httpAuthEnabled, download.useProxy, true, download.uploadMode, download.sendCookies);
			configureGet(conn, download);
			// With verbose logging on, retryConnection connects and retries on 403 with back-off;
			// otherwise a single connect() is made.
			if (DownloadDefaults.enableVerboseLog)
			{
				retryConnection(conn, download);
			} 
			else 
			{
				conn.connect();
			}
			
			if (!checkResponse(conn, download, -1))
			{
				download.addError("Could not Connect");
				UiHelper.logError(logTag,download.errorMessage);
				ContentLength = -1;
			}
			else
			{
				ContentLength = conn.getContentLength();
			}
			// proxyFallback only gates the logging of every response header, both here and in
			// getFileInfo.
			if (DownloadDefaults.proxyFallback)
			{
				for (Map.Entry<String, List<String>> header : conn.getHeaderFields().entrySet()) {
					UiHelper.logDebug(logTag, "Response Header Key : " + header.getKey() 
	                  + " ,Value : " + header.getValue());
				}
			}
			if (ContentLength <= 0)
			{
				ContentLength = parseContentLength(conn);
			}
						
			if ((ContentLength <= 0) && (download.initialLength != 0))
			{
				ContentLength = download.initialLength;
			}
			// Long.MAX_VALUE marks an unknown size, so a normal return never gives 0 or a negative
			// length.
			if (ContentLength <= 0) 
				ContentLength = Long.MAX_VALUE;
		}catch(SocketTimeoutException ste)
		{
			// Timeouts keep their type, so callers can tell them apart from other failures. Other
			// exceptions become a plain Exception carrying download.errorMessage, unless
			// debugEnabled keeps the original.
			download.addError("Connection Timeout, could not connect to server");
			UiHelper.logError(logTag, "getContentLength SocketTimeoutException: "+ download.errorMessage);
			throw rethrowUnchecked(ste);
		}
		catch(Exception e)
		{
			if (DownloadDefaults.debugEnabled)
			{
				download.addError("Downloader Exception: " + e);
				throw rethrowUnchecked(e);
			}
			else
			{
				download.addError("Downloader Exception: Could not get File Size: " + download.contentLength);
				throw rethrowUnchecked(new Exception(download.errorMessage));
			}
		}finally
		{
			// Once opened, the probe connection goes to HttpUtils.disconnect on every exit path,
			// whether the method succeeds or throws.
			if (conn != null)
			{
				UiHelper.logDebug(logTag, "getContentLength attempt Closing Conn");
				HttpUtils.disconnect(conn, null, null);
			}
		}
		UiHelper.logDebug(logTag, "getContentLength end");
		return ContentLength;
	}
	
	/**
	 * Returns the file name parsed from the Content-Disposition header,
	 * or the header itself when it is null or empty.
	 */
	public static String getFileNameFromHeader(HttpURLConnection conn)
	{
		String fileName = null;

		String contentDisposition = conn.getHeaderField("Content-Disposition");
		// Only a non-empty header is parsed by FormatUtils.parseFilename. A missing header gives
		// null, and an empty one gives "" back.
		if (contentDisposition != null && !contentDisposition.equals(""))
		{
			fileName = FormatUtils.parseFilename(contentDisposition);
		}else
		{
			fileName = contentDisposition;
		}
		return fileName;
	}
	
	public static DownloadEntry getFileInfo(Context ctx, String urlPath, final int timeout)
	{
		// Returns null on any failure, which is only logged. The timeout argument replaces both
		// timeouts openConnection set, HTTPS is allowed, and cookies follow the settings.
		DownloadEntry entry = null;
		UiHelper.logDebug(logTag, "getContentDisposition start");
		UiHelper.logDebug(logTag, "getContentDisposition url="+ urlPath);
		HttpURLConnection conn = null;
		try{
			UiHelper.logDebug(logTag, "********* Get Content Disposition *********** ");
			conn = openConnection(ctx, urlPath, true, false, false, true, false, SettingsActivity.isEnableCookies(ctx));
			conn.setConnectTimeout(timeout);
			conn.setReadTimeout(timeout);
			conn.setInstanceFollowRedirects(true);
			conn.connect();
			
			if (DownloadDefaults.proxyFallback)
			{
				for (Map.Entry<String, List<String>> header : conn.getHeaderFields().entrySet()) {
					UiHelper.logDebug(logTag, "Response Header Key : " + header.getKey() 
	                  + " ,Value : " + header.getValue());
				}
			}
			
			String location = null;
			// Redirects are followed automatically, but HttpURLConnection does not follow one that
			// switches between http and https. A 301, 302 or 303 that still arrives here keeps its
			// Location in the entry, while name, size and type come from that redirect reply
			// itself.
			if (conn.getResponseCode() == HttpURLConnection.HTTP_MOVED_PERM 
					|| conn.getResponseCode() == HttpURLConnection.HTTP_MOVED_TEMP 
					|| conn.getResponseCode() == HttpURLConnection.HTTP_SEE_OTHER) {
				location = conn.getHeaderField("Location");
			}else if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
			{
				String response = ""+conn.getResponseCode() +": "+ conn.getResponseMessage();
				UiHelper.logError(logTag, "Could not Connect to get Content Disposition: "+ response);
				// Any status other than 200 and those three redirects ends with a null entry.
				throw new Exception ("NO content disposition: "+ response);
			}
			String disposition = getFileNameFromHeader(conn);
			// size is -1 when the reply has no usable Content-Length.
			long size = parseContentLength(conn);
			String type = conn.getHeaderField("Content-Type");
			entry = new DownloadEntry(disposition, location, size, type);
		}catch(SocketTimeoutException ste)
		{
			UiHelper.logError(logTag, "getContentDisposition SocketTimeoutException: "+ ste);
		}
		catch(Exception e)
		{
			if (DownloadDefaults.debugEnabled)
			{
				UiHelper.logError(logTag, "Downloader Exception: " + e);
			}
			else
			{
				UiHelper.logError(logTag,"Downloader Exception: Could not get File Disposition: " + e);
			}
		}finally
		{
			if (conn != null)
			{
				UiHelper.logDebug(logTag, "getContentDisposition attempt Closing Conn");
				HttpUtils.disconnect(conn, null, null);
			}
		}
		UiHelper.logDebug(logTag, "getContentDisposition end");
		return entry;
	}
	
	public static long parseContentLength(HttpURLConnection conn)
	{
		// Reads the header as a long, because getContentLength() is an int. Returns -1 when the
		// header is missing or not a number, such as "abc".
		long contentLength = -1;
		String lengthStr = "getContentLengthHeader getContentLength() = "+ contentLength;
		UiHelper.logDebug(logTag,lengthStr);
		String strLen = conn.getHeaderField("Content-Length");
		if (strLen != null) {
			try
			{
				contentLength = Long.parseLong(strLen);
			}catch (Exception e)
			{
				UiHelper.logError(logTag, "getContentLengthHeader getHeaderField(Content-Length) = "+e);
			}
		}
		strLen = "getContentLengthHeader getHeaderField(Content-Length) = "+ contentLength;
		UiHelper.logDebug(logTag,strLen);
		return contentLength;
	}
	
	public static long parseRangeLength(HttpURLConnection conn)
	{
		// Same parsing as parseContentLength with different log text. For a 206 reply to
		// bytes=1048576- on a 5242880-byte file, the header gives 4194304, the length of the range
		// only.
		long contentLength = -1;
		String lengthStr = "getRangeLengthHeader getContentLength() = "+ contentLength;
		UiHelper.logDebug(logTag,lengthStr);
		String strLen = conn.getHeaderField("Content-Length");
		if (strLen != null)
		{
			try
			{
				contentLength = Long.parseLong(strLen);
			}catch (Exception e)
			{
				UiHelper.logError(logTag, "getRangeLengthHeader getHeaderField(Content-Length) = "+e);
			}
		}
		strLen = "getRangeLengthHeader getHeaderField(Content-Length) = "+ contentLength;
		UiHelper.logDebug(logTag,strLen);
		return contentLength;
	}
	
	public void showExitDialog(Activity ctx, boolean isCompleted, String fileName, boolean exitingCompleted)
	{
		// The confirmation dialog appears only when downloads are still in progress or
		// exitingCompleted is set, and exit mode is 1 or isCompleted is set. Otherwise the exit
		// mode decides: 1 exits, 2 pauses all and exits, 3 moves the app to the background unless
		// isCompleted, and any other value pauses all and exits. Example: mode 3 with two
		// downloads running and isCompleted false skips the dialog and goes to the background.
		if (((getPendingCount() > 0)||exitingCompleted) && ((SettingsActivity.getExitMode(ctx) == 1)||isCompleted))
		{
			AlertDialog ad = new AlertDialog.Builder(ctx).create();
			ad.setTitle("Exit?");
			ad.setMessage(fileName); 
			ctx.getResources().getString(StringIds.pause);
			if (DownloadDefaults.enableHashCheck && SettingsActivity.isEnableCookies(ctx) != true) ctx.getResources().getString(StringIds.cancel); 
			
			// Yes hands this helper and the activity to ExitConfirmClickListener; Cancel gets the
			// dialog so it can close it.
			ad.setButton(Dialog.BUTTON_POSITIVE, ctx.getResources().getString(StringIds.yes),			new ExitConfirmClickListener(this, ctx));
			ad.setButton(Dialog.BUTTON_NEGATIVE, ctx.getResources().getString(StringIds.cancel),		new ExitCancelClickListener(this, ad));
			ad.show();
		}
		else
		{
			if ((SettingsActivity.getExitMode(ctx) == 1))
			{
				exitApp(ctx, DownloadDefaults.enableTimeoutRetry);
			}
			else if ((SettingsActivity.getExitMode(ctx) == 2))
			{
				pauseAllAndExit(ctx, DownloadDefaults.enableTimeoutRetry);
			}else if ((SettingsActivity.getExitMode(ctx) == 3)&&!isCompleted)
			{
				workInBackground(ctx);
			}
			else
			{
				pauseAllAndExit(ctx, DownloadDefaults.enableTimeoutRetry);
			}
		}
	}

	public int getPendingCount() {
		// The pending count is QueueHolder's count of downloads in progress, so it covers every
		// queue user, not just this activity.
		return QueueHolder.countInProgress();
	}

	void pauseAllAndExit(Activity ctx, boolean exitProcess)
	{
		UiHelper.logDebug(logTag, "pauseAllAndExit()");
			// Pausing runs on a minimum-priority worker thread, so the calling thread does not
			// wait for every download to pause.
			Thread worker = new Thread(new PauseAllAndExitRunnable(this, ctx, exitProcess));
			worker.setPriority(Thread.MIN_PRIORITY);
			worker.start();
	}
	
	public static void workInBackground(Activity ctx)
	{
		UiHelper.logDebug(logTag, "workInBackground()");
		// For an activity hosted inside a parent activity, the parent's task is moved back.
		// moveTaskToBack(true) works even when this is not the task's root activity.
		if (ctx.getParent() != null)
		{
			ctx.getParent().moveTaskToBack(true);
		}else
		{
			ctx.moveTaskToBack(true);
		}
	}
	
	void exitApp(Activity ctx, boolean exitProcess)
	{
		UiHelper.logDebug(logTag, "exit()");
		// Order matters: notifications are cleared and the queue stopped with isSync false before
		// the task moves back. System.exit(0) comes last, so every earlier step still runs.
		NotificationHelper.cancelAllNotifications(ctx.getApplicationContext());
		stopService(false);
		
		if (ctx.getParent() != null)
		{
			ctx.getParent().moveTaskToBack(true);
		}else
		{
			ctx.moveTaskToBack(true);
		}
		
		if (exitProcess)
			System.exit(0);		
	}
	
	private void stopService(boolean isSync) {
		UiHelper.logDebug(logTag, "stopService()");
		QueueHolder.stop(isSync);
	}

	public static void sendCancelAllAction(Activity act) {
		// Cancel-all, cancel and pause each run their runnable on a new minimum-priority thread.
		// Pause-all, by contrast, is sent straight to the queue service as an intent.
		Thread task = new Thread(new CancelAllActionRunnable(act));
		task.setPriority(Thread.MIN_PRIORITY);
		task.start();
	}
	
	public static void sendPauseAllAction(Activity activity)
	{
		activity.startService(newServiceIntent(activity, DownloadDefaults.actionPauseAll));
	}
	
	public static void sendCancelAction(Activity activity, Download download)
	{
		Thread task = new Thread(new CancelActionRunnable(activity, download));
		task.setPriority(Thread.MIN_PRIORITY);
		task.start();
	}
	
	public static void sendPauseAction(Activity activity, Download download)
	{
		UiHelper.logDebug(logTag,"Sending Pause action for: "+download.urlPath);
		Thread task = new Thread(new PauseActionRunnable(activity, download));
		task.setPriority(Thread.MIN_PRIORITY);
		task.start();
	}
	
	
	public static void startAutoService(Context ctx, boolean exiting, boolean sync){
		Intent startIntent = newServiceIntent(ctx, DownloadDefaults.actionStartQueue);
		Bundle bundl = new Bundle();
		// In the start-queue intent, the extra "auto" carries exiting and "batch" carries sync.
		bundl.putBoolean("auto", exiting);
		bundl.putBoolean("batch", sync);
		startIntent.putExtras(bundl);
		ctx.startService(startIntent);
	}
	
	public static Intent newServiceIntent(Context ctx, String action)
	{
		// An explicit intent: the action string plus DownloadDefaults.queueServiceClass with no
		// data Uri, so only that service class receives it.
		Intent intent = new Intent(action, null, ctx, DownloadDefaults.queueServiceClass);
		return intent;
	}
	
	public static void runDownloadThread(Context ctx, Download download, boolean isAsync) {
		// isAsync goes to StartDownloadRunnable; the thread itself starts at once at minimum
		// priority.
		Thread runnable = new Thread(new StartDownloadRunnable(download, isAsync, ctx));
		runnable.setPriority(Thread.MIN_PRIORITY);
		runnable.start();
	}
	
	public static void removeDownloadAsync(Context activity, Download download, boolean permanent)
	{
		Thread task = new Thread(new DeleteDownloadRunnable(activity, download, permanent));
		task.setPriority(Thread.MIN_PRIORITY);
		task.start();
	}
	
	public static void updateImageLoaderState(Activity activity)
	{
		// Without a loader there is nothing to update, so the call only logs and returns.
		if (imageLoader == null)
		{
			UiHelper.logDebug(logTag, "Image Loader not intantiated, please instantiate before using");
			return;
		}
		if (SettingsActivity.isEnableThumbnails(activity))
		{
			imageLoader.showThumbnails = true;
		}
		else
		{
			imageLoader.showThumbnails = false;
		}
		
		// Thumbnail quality 1, 2 and 3 select MICRO_KIND, MINI_KIND and FULL_SCREEN_KIND. The
		// cache is cleared only when the kind actually changes, so images cached under the old
		// kind are dropped. Any other value keeps the current kind. thumbnailKind is static on
		// ImageLoader, so the choice applies to every loader.
		if (SettingsActivity.getThumbnailQuality(activity) == 1)
		{
			if (ImageLoader.thumbnailKind != MediaStore.Images.Thumbnails.MICRO_KIND)
			{
				imageLoader.clearCache();
				ImageLoader.thumbnailKind = MediaStore.Images.Thumbnails.MICRO_KIND;
			}
		}
		else if (SettingsActivity.getThumbnailQuality(activity) == 2)
		{
			if (ImageLoader.thumbnailKind != MediaStore.Images.Thumbnails.MINI_KIND)
			{
				imageLoader.clearCache();
				ImageLoader.thumbnailKind = MediaStore.Images.Thumbnails.MINI_KIND;
			}
		}
		else if (SettingsActivity.getThumbnailQuality(activity) == 3)
		{
			if (ImageLoader.thumbnailKind != MediaStore.Images.Thumbnails.FULL_SCREEN_KIND)
			{
				imageLoader.clearCache();
				ImageLoader.thumbnailKind = MediaStore.Images.Thumbnails.FULL_SCREEN_KIND;
			}
		}
	}
	
	public static int getHistoryRowLayout(Activity activity)
	{
		return Layouts.history_file_row;
	}
	
	public static int getQueueRowLayout(Activity activity)
	{
		return Layouts.queue_file_row;
	}
		
	public static ImageLoader createImageLoader(Context activity)
	{
		return new ImageLoader(activity, DrawableIds.download_small);
	}
	
	public static int getThumbnailSize(Activity activity)
	{
		// Starts at 48 dp. With thumbnails enabled, icon sizes 1 to 5 map to 32, 48, 72, 96 and
		// 128 dp, converted to pixels by DisplayUtil.dpToPx, and any other size keeps 48 dp. This
		// branch also sets showThumbnails on the shared imageLoader, which must exist by then.
		int thumbnailSize = DisplayUtil.dpToPx(activity, 48);
		if (SettingsActivity.isEnableThumbnails(activity))
		{
			imageLoader.showThumbnails = true;
			if (SettingsActivity.getIconSize(activity) == 1) 
			{
				thumbnailSize = DisplayUtil.dpToPx(activity, 32);
			}
			else if (SettingsActivity.getIconSize(activity) == 2)
			{
				thumbnailSize = DisplayUtil.dpToPx(activity, 48);
			}
			else if (SettingsActivity.getIconSize(activity) == 3)
			{
				thumbnailSize = DisplayUtil.dpToPx(activity, 72);
			} else if (SettingsActivity.getIconSize(activity) == 4)
			{
				thumbnailSize = DisplayUtil.dpToPx(activity, 96);
			} else if (SettingsActivity.getIconSize(activity) == 5)
			{
				thumbnailSize = DisplayUtil.dpToPx(activity, 128);
			}
		}
		return thumbnailSize;
	}
	
	public static void showRenameDialog(Download download, Activity activity, SimpleAdapter listAdapter, boolean moveToBack, boolean fromIntent, Handler activityHandler, boolean fromMenu)
	{
		// A menu call (fromMenu) lays out the name field with the default-name and apply-to-all
		// check boxes and adds a Cancel All button; any other call shows only the name field. The
		// name is checked once right away through updateFileExistsState, with fromIntent as the
		// overwrite flag and no queued paths; NameTextWatcher handles later edits.
		final AlertDialog ad = new AlertDialog.Builder(activity).create();
		final EditText nameInput = new EditText(activity);
		
		RelativeLayout rlayout=new RelativeLayout(activity);
		rlayout.setId(1005);
		
		final TextView defaultNameText = new TextView(activity);
		if (download.uploadMode){ 
			defaultNameText.setText(activity.getResources().getString(StringIds.newFileName));
		}else
		{
			defaultNameText.setText(activity.getResources().getString(StringIds.auto_rename));
		}
		final CheckBox defaultNameCheckBox = new CheckBox(activity);
			
		final TextView applyToAllText = new TextView(activity);
		applyToAllText.setText(activity.getResources().getString(StringIds.applyActionToAllFiles));
		final CheckBox applyToAllCheckBox = new CheckBox(activity);
		
		
		if (!fromMenu)
			ad.setView(nameInput);
		else
		{
			RelativeLayout.LayoutParams nameInputParam = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
					nameInputParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			    rlayout.addView(nameInput, nameInputParam);
			    // Each id is set before the next rule reads it through getId(). A view without an
			    // id returns View.NO_ID, which would leave the BELOW or ALIGN_BASELINE rule with
			    // no anchor. Ids only need to be unique within this layout.
			    nameInput.setId(1022);

				    RelativeLayout.LayoutParams defaultNameCheckParam = new RelativeLayout.LayoutParams(
						    RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
					defaultNameCheckParam.addRule(RelativeLayout.BELOW, nameInput.getId());
					defaultNameCheckParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
					rlayout.addView(defaultNameCheckBox, defaultNameCheckParam);
					defaultNameCheckBox.setId(1023);

					    RelativeLayout.LayoutParams defaultNameTextParam = new RelativeLayout.LayoutParams(
					    		RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
						defaultNameTextParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
						defaultNameTextParam.addRule(RelativeLayout.ALIGN_BASELINE, defaultNameCheckBox.getId());
						rlayout.addView(defaultNameText, defaultNameTextParam);
						
						RelativeLayout.LayoutParams applyToAllCheckParam = new RelativeLayout.LayoutParams(
							    RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
						applyToAllCheckParam.addRule(RelativeLayout.BELOW, defaultNameCheckBox.getId());
						applyToAllCheckParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
						rlayout.addView(applyToAllCheckBox, applyToAllCheckParam);
						applyToAllCheckBox.setId(1015);

					    RelativeLayout.LayoutParams applyToAllTextParam = new RelativeLayout.LayoutParams(
					    		RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
						applyToAllTextParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
						applyToAllTextParam.addRule(RelativeLayout.ALIGN_BASELINE, applyToAllCheckBox.getId());
						rlayout.addView(applyToAllText, applyToAllTextParam);
		
		rlayout.setPadding(5, 5,5, 5);
		
		
		ad.setView(rlayout);
		}
		ad.setTitle(activity.getResources().getString(StringIds.renameFile));
		nameInput.setText(download.displayName);
		nameInput.setEnabled(true);
		nameInput.setVisibility(View.VISIBLE);
		nameInput.setSingleLine();
		
		{
			try
			{
				// A failure in this first check is printed, and the dialog still opens.
				updateFileExistsState(nameInput, download, ad, fromIntent, null, activity);
			}catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		
		defaultNameCheckBox.setOnClickListener(new DefaultNameToggleListener(download, nameInput));
		nameInput.addTextChangedListener(new NameTextWatcher(nameInput, download, ad, activity));
		
		// moveToBack, fromIntent, listAdapter and activityHandler are handed to the OK listener.
		// Cancel, Cancel All and a back press get the dialog, moveToBack and the activity.
		ad.setButton(Dialog.BUTTON_POSITIVE, activity.getResources().getString(StringIds.ok), 
				new RenameDialogClickListener(nameInput, fromIntent, activity, download, listAdapter, activityHandler, moveToBack));
		ad.setButton(Dialog.BUTTON_NEUTRAL, activity.getResources().getString(StringIds.cancel),				
				new DialogDismissClickListener(ad, moveToBack, activity));
		if (fromMenu)
		{
			ad.setButton(Dialog.BUTTON_NEGATIVE, activity.getResources().getString(StringIds.cancelAll),				
					new DialogDismissClickListener(ad, moveToBack, activity));
		}
        ad.setOnCancelListener(new DialogCancelListener(ad, moveToBack, activity));
        
		//This must come at the end since it might interfere with other events
		ad.setCanceledOnTouchOutside(false);
		// Showing a dialog over a finishing activity can fail with a window token error, so a
		// finishing activity gets no dialog.
		if (!activity.isFinishing())
			ad.show();
	}
	
	public static void openMainActivity(Activity ctx)
	{
		ctx.startActivity(newMainIntent(ctx));
	}

	public static Intent newMainIntent(Activity ctx) {
		// The intent is built on the activity's base context and targets
		// DownloadDefaults.mainScreenClass.
		return new Intent(ctx.getBaseContext(), DownloadDefaults.mainScreenClass);
	}
	
	public static void showFoundPausedDownload(Download download, Activity activity, SimpleAdapter listAdapter, boolean moveToBack, boolean fromIntent, Handler activityHandler)
	{
		// OK goes to PrepareNewDownloadClickListener with the handler. Cancel and a back press
		// both go to DialogCancelListener with moveToBack. listAdapter and fromIntent are not read
		// here.
		final AlertDialog ad = new AlertDialog.Builder(activity).create();
		ad.setTitle(activity.getResources().getString(StringIds.foundPausedDownload));
		final TextView bodyText = new TextView(activity);
		bodyText.setPadding(10, 10, 10, 10);
		bodyText.setText(download.fileName+"\n"
				+activity.getResources().getString(StringIds.foundPreviousDownloadIgnore_q));
		bodyText.setEnabled(true);
		bodyText.setVisibility(View.VISIBLE);
		ad.setView(bodyText);
		
		ad.setButton(Dialog.BUTTON_POSITIVE, activity.getResources().getString(StringIds.ok),
				new PrepareNewDownloadClickListener(activityHandler));
		
		ad.setButton(Dialog.BUTTON_NEGATIVE, activity.getResources().getString(StringIds.cancel),
				new DialogCancelListener(ad,moveToBack, activity));
		
        ad.setOnCancelListener(new DialogCancelListener(ad,moveToBack, activity));
		//This must come at the end since it might interfere with other events
		ad.setCanceledOnTouchOutside(true);
		ad.show();
	}
	
	public static void showRestartOrResumeDialog(Download download, Activity activity, SimpleAdapter listAdapter, boolean moveToBack, boolean fromIntent, Handler activityHandler)
	{
		// Restart is the positive button and Resume the negative one. Resume dismisses the dialog
		// and hands activityHandler to DismissAndMessageClickListener, while a back press only
		// dismisses.
		final AlertDialog ad = new AlertDialog.Builder(activity).create();
		ad.setTitle(activity.getResources().getString(StringIds.foundPausedDownload));
		final TextView bodyText = new TextView(activity);
		bodyText.setPadding(10, 10, 10, 10);
		bodyText.setText(download.fileName+"\n"
				+activity.getResources().getString(StringIds.foundPreviousDownloadRestartOrResume_q));
		bodyText.setEnabled(true);
		bodyText.setVisibility(View.VISIBLE);
		ad.setView(bodyText);
		
		ad.setButton(Dialog.BUTTON_POSITIVE, activity.getResources().getString(StringIds.restart),
				new RestartDownloadClickListener(activityHandler));
		
		ad.setButton(Dialog.BUTTON_NEGATIVE, activity.getResources().getString(StringIds.resume),
				new DismissAndMessageClickListener(ad,activityHandler));
		
        ad.setOnCancelListener(new DialogDismissCancelListener(ad));
		//This must come at the end since it might interfere with other events
		ad.setCanceledOnTouchOutside(true);
		ad.show();
	}
	
	/** Updates the dialog title and text color depending on whether the entered file name already exists.
	 * @return true if the file exists and overwriting is being asked for */
	public static boolean updateFileExistsState(EditText nameInput, Download download, AlertDialog ad, boolean overwriteOk, Hashtable queuedPaths, Context ctx)
	{
		boolean enableButton = false;
		
		UiHelper.logDebug(logTag, "checkFileExists: download.localfilename="+ download.fileName+", searchView.getText()="+ nameInput.getText());
		String txt = "" + nameInput.getText();
		// Both checks use localDir + "/" + the typed text, so queued path keys must match that
		// exact form, with a single slash.
		boolean exists = FileUtils.fileExists(ctx, download.localDir +"/"+ txt);
		boolean isInQueue = (queuedPaths != null && queuedPaths.containsKey(download.localDir+"/"+nameInput.getText()));
		
		// && binds tighter than ||, so the new-name state is chosen when the name is free on disk
		// and in the queue, or whenever overwriteOk is false. For example, an existing file with
		// overwriteOk false still shows black text and returns false. Only a taken name with
		// overwriteOk true gives the red overwrite prompt.
		if (!exists && !isInQueue
				||(!overwriteOk))
		{
			ad.setTitle(ctx.getResources().getString(StringIds.newFileName));
			nameInput.setTextColor(Color.BLACK);
			enableButton = false;
		}
		else {
			ad.setTitle(ctx.getResources().getString(StringIds.fileExistsOverwrite_q));
			nameInput.setTextColor(Color.RED);
			enableButton = true;
		}
		return enableButton;
	}
	
	public static boolean resolveUniqueFileName(Download download,
			Hashtable queuedDownloads) {
		// Starts from displayName and stores the result in fileName. It returns false only for an
		// empty result. When all 999 numbered names are taken, fileName becomes displayName
		// unchanged and the method still returns true.
		boolean autoRenameSuccess = true;
		String uniqueName = buildUniqueName(download.localDir, download.displayName, queuedDownloads);
		if (!uniqueName.equals(""))
		{
			download.fileName = uniqueName;
		}
		else
		{
			autoRenameSuccess = false;
		}
		return autoRenameSuccess;
	}
	
	/** Returns the first free "name (NNN).ext" variant of the file name, or the file name itself if none is free. */
	public static String buildUniqueName(String localDir, String fileName, Hashtable queuedDownloads)
		{
		// Example: "movie.mp4" in "/sdcard/dl/" trims the trailing slash, splits at the last dot
		// into "movie" and ".mp4", then tries "movie (001).mp4", "movie (002).mp4" and so on. A
		// name with no dot, like "README", gets the counter at its end, "README (001)". For
		// ".bashrc" the dot is at index 0, giving " (001).bashrc".
		String pattern = " (%03d)";
		int numOfTrys = 1000;
		int lastDot = fileName.lastIndexOf(".");
		if (lastDot < 0)
		{
			lastDot = fileName.length();
		}
		
		if (localDir.endsWith("/"))
		{
			localDir = localDir.substring(0, localDir.length() - 1);
		}
		
		String fileNameStripped = fileName.substring(0, lastDot);
		String fileNameExt = fileName.substring(lastDot);
		String result = fileName;

		// i runs from 1 to 999, so three digits always suffice. A candidate is free only when no
		// file exists and the queued path key, built the same way, is absent. The plain fileName
		// itself is never tested.
		for (int i = 1; i < numOfTrys; i++)
		{
			String counter = String.format(pattern, i);
			String candidate = fileNameStripped + counter + fileNameExt;
			File futureFile = new File(localDir + "/"+ candidate);
			if 	(!futureFile.exists() && (queuedDownloads == null || !queuedDownloads.containsKey(localDir+"/"+candidate)))
			{
				result = candidate;
				break;
			}
		}
		return result;
		}

	public static void postAndStartDownload(Activity activity,
			Download download, Handler activityHandler, boolean moveToBack)
	{
		// The toast runnable runs on the handler's thread. moveToBack is passed to
		// startDownloadService as its failSilent argument.
		activityHandler.post(new QueueingToastRunnable(activity, download));
		startDownloadService(activity, download, moveToBack);
	}
	
	public static void queueDownload(Activity activity,
			Download download, boolean failSilent) {
		// queueDownload and retryDownload both just start the download service with the given
		// failSilent.
		startDownloadService(activity,download,failSilent);
	}
	
	public static void retryDownload(Activity activity, Download download, boolean failSilent)
	{
		startDownloadService(activity,download,failSilent);
	}
	
	/**
	 * Synchronized on the class. failSilent is stored on the Download object, not in the intent.
	 * The service receives only the bundle values below under these exact keys, and "from" is
	 * always empty.
	 */
	public static synchronized void startDownloadService(Activity activity, Download download, boolean failSilent)
	{
		download.failSilent = failSilent;
		Intent startIntent = newServiceIntent(activity, DownloadDefaults.actionStart);
		Bundle bundl = new Bundle();
		bundl.putString("url", download.urlPath);
		bundl.putString("filebasename", download.fileName);
		bundl.putString("localDir", download.localDir);
		bundl.putString("from", "");
		bundl.putBoolean("upload", download.uploadMode);
		bundl.putString("uploadUrlPath", download.uploadUrl);
		bundl.putBoolean("mode", download.normalMode);
		bundl.putBoolean("restart", download.restartRequested);
		bundl.putString("fileID", download.fileId);
		bundl.putString("remoteFileName", download.remoteFileName);
		bundl.putString("parentFolderID", download.folderId);
		bundl.putString("parentFolderName", download.folderName);
		bundl.putString("referer", download.referer);
		bundl.putBoolean("queueOnly", download.queueOnly);
		bundl.putBoolean("overwrite", download.overwrite);
		bundl.putLong("contentLength", download.contentLength);
		startIntent.putExtras(bundl);
		activity.startService(startIntent);
		UiHelper.logDebug(logTag, "startDownloadService: "+ download.fileName);
	}
	
	/** Connects with exponential back-off retries on HTTP 403, handling redirects and basic authentication requests. */
	public static void retryConnection(HttpURLConnection conn, Download download) throws IOException, InterruptedException
	{
		// Only a 403 sleeps and loops. The wait is (1 << retry) seconds plus 0 to 1000 ms of
		// random jitter: retry 0 waits 1.0 to 2.0 s, retry 1 waits 2.0 to 3.0 s, retry 2 waits 4.0
		// to 5.0 s. The loop stops after DownloadDefaults.maxConnectRetries passes or on a 200.
		// Any code other than 200, a redirect, the first 401 or 403 returns at once.
		Random random = new Random();
		String fileName = "";
		if (download != null)
		{
			fileName = download.fileName;
		}
		boolean authRetryAllowed = true;
		for (int retry = 0; retry < DownloadDefaults.maxConnectRetries; retry++)
		{
			conn.connect();
			int waitMs = (1 << retry) * 1000 + random.nextInt(1001);
			int responseCode = conn.getResponseCode();
			String responseMessage = conn.getResponseMessage();
			if (responseCode == HttpURLConnection.HTTP_OK)
			{
				retry++;
				UiHelper.logDebug(logTag, "filename:" + fileName + " Transaction retry #" + retry + " scheduled in " + waitMs
						+ " msec Success: " + responseCode + ":" + responseMessage + " : " + null);
				break;
			}
			if (responseCode == HttpURLConnection.HTTP_MOVED_PERM
					|| responseCode == HttpURLConnection.HTTP_MOVED_TEMP
					|| responseCode == HttpURLConnection.HTTP_SEE_OTHER)
			{
				// The Location header replaces download.urlPath, and the error asks the user to
				// resubmit. No second request is made here.
				download.urlPath = conn.getHeaderField("Location");
				download.addError("URL redirection, please check URL and resubmit");
				break;
			}
			// A 401 is parsed once: authRetryAllowed becomes false either way, so a repeated 401
			// on the next pass is treated like any other non-403 code and returns. A missing or
			// unparseable header returns at once. The parse splits the header as checkResponse
			// does, and the realm value is discarded.
			if (responseCode == HttpURLConnection.HTTP_UNAUTHORIZED && authRetryAllowed)
			{
				try
				{
					String auth_response = conn.getHeaderField("WWW-Authenticate");
					int spaceIndex = auth_response.indexOf(" ");
					String method = auth_response.substring(0, spaceIndex);
					String field = auth_response.substring(spaceIndex + 1).split("=")[0];
					auth_response.split("=")[1].replace("\"", "");
					if (field.toLowerCase().equals("realm") && method.toLowerCase().equals("basic"))
					{
						download.authRequired = true;
						authRetryAllowed = false;
					}
					else
					{
						authRetryAllowed = false;
					}
				}catch (Exception e)
				{
					e.printStackTrace();
					return;
				}
			}
			else
			{
				if (responseCode != HttpURLConnection.HTTP_FORBIDDEN)
				{
					return;
				}
				// The 403 error body is read and logged before the back-off sleep.
				byte[] responseBytes = FileUtils.readStreamBytes(conn.getErrorStream());
				String responseVal = new String(responseBytes, "UTF-8");
				UiHelper.logDebug(logTag, "Error Response: " + responseVal);
				UiHelper.logDebug(logTag, "filename:" + fileName + " Transaction retry #" + (retry + 1) + " scheduled in " + waitMs
						+ " msec due to " + responseCode + ":" + responseMessage + "\nBody: \n" + null);
				Thread.sleep(waitMs);
			}
		}
	}
	
	public static void calculateMd5Hash(Download download, Activity activity, Handler handler)
	{
		// The indeterminate progress dialog is shown first, then handed to Md5HashTask together
		// with the handler and the download.
		ProgressDialog progressDialog = ProgressDialog.show(activity, "Please Wait", "Calculating MD5 Hash", true);
		new Md5HashTask(activity, download, progressDialog, handler).execute(new Void[0]);
	}
	
	public static void showValidateMd5Dialog(Download download, Activity activity, Handler handler, String computedHash)
	{
		final AlertDialog ad = new AlertDialog.Builder(activity).create();
		RelativeLayout rlayout = new RelativeLayout(activity);
		rlayout.setId(1005);
		EditText computedHashText = new EditText(activity);
		EditText expectedHashText = new EditText(activity);
		expectedHashText.setHint(activity.getResources().getString(StringIds.enterMD5Hash));
		// The computed hash, the expected hash and a result line are stacked using ids 1022 and
		// 1023, each set before the next rule reads it. Md5HashWatcher is given all three views.
		TextView resultText = new TextView(activity);
		
		RelativeLayout.LayoutParams computedParam = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		computedParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		rlayout.addView(computedHashText, computedParam);
		computedHashText.setId(1022);
		
		RelativeLayout.LayoutParams expectedParam = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		expectedParam.addRule(RelativeLayout.BELOW, computedHashText.getId());
		rlayout.addView(expectedHashText, expectedParam);
		expectedHashText.setId(1023);
		
		RelativeLayout.LayoutParams resultParam = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		resultParam.addRule(RelativeLayout.BELOW, expectedHashText.getId());
		resultText.setGravity(Gravity.CENTER_HORIZONTAL);
		rlayout.addView(resultText, resultParam);
		rlayout.setPadding(5, 5, 5, 5);
		
		ad.setView(rlayout);
		ad.setTitle("Validate MD5 Hash");
		computedHashText.setText(computedHash);
		computedHashText.setSingleLine();
		// TYPE_NULL gives the computed hash no soft-keyboard input.
		computedHashText.setInputType(InputType.TYPE_NULL);
		expectedHashText.setSingleLine();
		// With a known md5, the watcher is attached before setText, so setting the upper-cased
		// value fires it and the result appears without typing. The field is disabled so that
		// value cannot be edited. Without a known md5, the user types the expected hash.
		if (download.md5 != null && !download.md5.equals(""))
		{
			expectedHashText.setEnabled(false);
			expectedHashText.addTextChangedListener(new Md5HashWatcher(computedHashText, expectedHashText, resultText));
			expectedHashText.setText(download.md5.toUpperCase());
		}
		else
		{
			expectedHashText.addTextChangedListener(new Md5HashWatcher(computedHashText, expectedHashText, resultText));
		}
		ad.setButton(Dialog.BUTTON_POSITIVE, activity.getResources().getString(StringIds.ok), new DismissDialogClickListener(ad));
		ad.setOnCancelListener(new DialogDismissCancelListener(ad));
		ad.setCanceledOnTouchOutside(false);
		ad.show();
	}
	
	public static void openFileManager(Activity act, Intent startIntent)
	{
		// When external storage is not mounted, only a toast appears. Otherwise
		// DownloadDefaults.fileManagerClass opens with the saved lastDir as the "lastDir" extra
		// and request code 10001, and a start failure is logged.
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
				UiHelper.showBottomLongToast(act.getApplicationContext(),
						act.getResources().getString(StringIds.sd_card_not_mounted));
		} else {
			String lastDir = SettingsActivity.getLastDir(act);
			
			try
			{
				Intent myIntent = new Intent(act, DownloadDefaults.fileManagerClass);
				Bundle b = new Bundle();
				b.putString("lastDir", lastDir);
				myIntent.putExtras(b);
				act.startActivityForResult(myIntent, 10001);
				
			}catch(Exception e)
			{
				UiHelper.logError(logTag, "Error while starting Filemanager: "+e.getMessage());
			}
		}
	}
	
	public static void showUpdateUrlDialog(Download download, Activity activity, DownloadListAdapter listAdapter, Handler handler)
	{
		final AlertDialog ad = new AlertDialog.Builder(activity).create();
		final EditText urlUpdateEditText = new EditText(activity);
		new RelativeLayout(activity).setId(1005);
		
		ad.setView(urlUpdateEditText);
		ad.setTitle(activity.getResources().getString(StringIds.updateURL));
		// The field starts with the current urlPath. OK passes the field and the download to
		// UpdateUrlClickListener; Cancel and a back press only dismiss.
		urlUpdateEditText.setText(download.urlPath);
		urlUpdateEditText.setEnabled(true);
		urlUpdateEditText.setVisibility(View.VISIBLE);
        
        ad.setButton(Dialog.BUTTON_POSITIVE, activity.getResources().getString(StringIds.ok),
				new UpdateUrlClickListener(urlUpdateEditText, download));
		
		ad.setButton(Dialog.BUTTON_NEUTRAL, activity.getResources().getString(StringIds.cancel), 
        		new DismissDialogClickListener(ad));
		
		ad.setOnCancelListener(new DialogDismissCancelListener(ad));
		//This must come at the end since it might interfere with other events
		ad.setCanceledOnTouchOutside(false);
		ad.show();
	}
	
	/** Draws the download progress: one segment per downloader when segments are shown, otherwise a single bar. */
	public static void updateProgressBar(Download download, SegmentedDownloadProgressBar bar, TextView textView, boolean showSegments)
	{
		if (download == null)
		{
			bar.clear();
		}
		else if (download.allocating)
		{
			// While space is allocated, progress is the file's current length, or allocatedBytes
			// when the file does not exist yet. For example, 25 MB written of a 100 MB
			// contentLength becomes one segment from 0 to 25 MB.
			long savedLength = download.allocatedBytes;
			File file = new File(download.getFilePath());
			long length = file.exists() ? file.length() : savedLength;
			ArrayList<ProgressSegment> segments = new ArrayList<>();
			segments.add(new ProgressSegment(0L, length, download.contentLength));
			bar.paint.setColor(DownloadDefaults.singleSegmentColor);
			bar.setSegments(segments);
		}
		else if (download.status == DownloadStatus.DOWNLOAD_COMPLETED)
		{
			bar.paint.setColor(DownloadDefaults.progressColor);
			bar.markComplete();
		}
		else if (!showSegments)
		{
			bar.paint.setColor(DownloadDefaults.progressColor);
			ArrayList<ProgressSegment> segments = new ArrayList<>();
			// Without segments, one bar runs from 0 to the download's total downloadedBytes.
			segments.add(new ProgressSegment(0L, download.downloadedBytes, download.contentLength));
			bar.setSegments(segments);
		}
		else
		{
			ArrayList<ProgressSegment> segments = new ArrayList<>();
			bar.paint.setColor(Color.CYAN);
			// Live downloaders take priority; saved chunks are used only when downloaders is null.
			// Null slots are skipped, and no segment is added when contentLength is 0. Example: a
			// chunk with bytesStart 500 and receivedBytes 200 becomes the segment 500 to 700.
			if (download.downloaders != null)
			{
				for (int i = 0; i < download.downloaders.length; i++)
				{
					Downloader dloader = download.downloaders[i];
					if (dloader != null && download.contentLength != 0L)
					{
						segments.add(new ProgressSegment(dloader.progressStart, dloader.progressPosition, download.contentLength));
					}
				}
			}
			else if (download.savedChunks != null)
			{
				Iterator iterator = download.savedChunks.iterator();
				// At most maxDownloaders saved chunks are drawn; any extra entries in savedChunks
				// are ignored.
				for (int i = 0; i < download.maxDownloaders; i++)
				{
					Chunk segment = null;
					if (iterator.hasNext())
					{
						segment = (Chunk) iterator.next();
					}
					if (segment != null && download.contentLength != 0L)
					{
						segments.add(new ProgressSegment(segment.bytesStart, segment.bytesStart + segment.receivedBytes, download.contentLength));
					}
				}
			}
			bar.setSegments(segments);
		}
	}
	
	public static void showRatingPrompt(final Activity act)
	{
		// Show rating dialog
		if (!SettingsActivity.isRated(act))
		{
			try
			{
				DownloadDatabase queueDb = new DownloadDatabase(act);
				if (queueDb == null)
				{
					UiHelper.logError(logTag, "getCompletedDownloads Could not get DB");

				} else
				{
					if (DownloadDefaults.notifyOnComplete)
					{
						UiHelper.logDebug(logTag, "getCompletedDownloads enable_persistent_state enabled");
						// The count comes from countActiveDownloads only when notifyOnComplete is
						// set; otherwise completedCount keeps whatever value it already had.
						completedCount = queueDb.countActiveDownloads();
					}
					
					if (completedCount > DownloadDefaults.defaultMaxLines)
					{
						SettingsActivity.setRated(act,true);
						RateAppClickListener rateListener = new RateAppClickListener(act);
						NoOpClickListener noThanksListener = new NoOpClickListener();
						String message = act.getResources().getString(StringIds.thanksForUsing) +" "+ AppConfig.appName +".\n"+
					    	act.getResources().getString(StringIds.rate);
						String positiveText = act.getResources().getString(StringIds.pleaseRateAppToShowSupport);
						String negativeText = act.getResources().getString(StringIds.nothanks);

						TextView bodyText = new TextView(act);
						bodyText.setText(message, TextView.BufferType.SPANNABLE);
				    	Spannable spannableMessage = (Spannable) bodyText.getText();
				    	AlertDialog ratingDialog = UiHelper.createTitledTwoButtonDialog(act.getResources().getString(StringIds.rateApp),
				    			"\u2605\u2605\u2605\u2605\u2605", spannableMessage, act, 
				    			positiveText, rateListener, negativeText,
				    			noThanksListener, false);
				    	ratingDialog.setOnCancelListener(new DialogDismissCancelListener(ratingDialog));
						ratingDialog.setCanceledOnTouchOutside(true);
					}
					
				}

			}catch(Exception e)
			{
				UiHelper.logError(logTag, "Could not check Rating App Threshold: "+e);
			}
	
	}
	}
	
	public static void requestWritePermission(Activity activity)
	{
		// Below KitKat the user gets a toast and the file browser. KitKat itself (API 19 and 20)
		// fails the Lollipop check below and goes straight to the file browser without a toast.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
		{
			UiHelper.showCenterLongToast(activity, 
					activity.getResources().getString(StringIds.deviceSupportsWriteSD)
					);
			openFileBrowser(activity);
		}
		else
		{//request access to the SD card through the document tree
			// From Lollipop on, and only when AppConfig.useDocumentTree is set, the document tree
			// picker opens with request code 10004; otherwise the file browser opens.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && AppConfig.useDocumentTree)
			{
				UiHelper.showCenterLongToast(activity, 
					activity.getResources().getString(StringIds.deviceSupportsWriteSD)
					);
				openDocumentTree(activity);
			}
			else
			{
				openFileBrowser(activity);
			}
		}
	}
	
	private static void openDocumentTree(Activity activity)
	{
		Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
		// The chosen tree comes back to this activity's onActivityResult under request code 10004.
		activity.startActivityForResult(intent, 10004);
	}
	
	protected static boolean openFileBrowser(Activity activity) {
		// The result is true in every case, whether or not the file manager could start.
		openFileManager(activity, newFileManagerIntent(activity));
		return true;
	}

	public static Intent newFileManagerIntent(Context activity) {
		return new Intent(activity, DownloadDefaults.fileManagerClass);
	}

	public static Dialog openFileOrPrompt(Activity ctx, boolean forceExternalOpen, String path, boolean openWithIntent)
	{
		Dialog ad = null;
		// When the "promptOpenFile" preference is on or forceExternalOpen is set, a one-button
		// dialog is built and returned, and OpenFileClickListener opens the file. Otherwise the
		// file opens immediately, through a chooser when openWithIntent is set, and null is
		// returned.
		if (UiHelper.getBooleanPref(ctx, "promptOpenFile")||forceExternalOpen)
		{
			String positiveValue = ctx.getResources().getString(StringIds.openExternalApp);
			String message = ctx.getResources().getString(StringIds.ifFileDoesnotOpenTryFromWithinApp);
			OpenFileClickListener openFileListener = new OpenFileClickListener(ctx, openWithIntent, path);

			TextView bodyText = null;
			TypedValue tv = new TypedValue();
			// alertDialogTheme is resolved without following references, and tv.data is used as
			// the theme id. The body TextView is therefore styled with the dialog theme rather
			// than the activity's.
			ctx.getTheme().resolveAttribute(android.R.attr.alertDialogTheme, tv, false);
			ContextThemeWrapper themeWrapper = new ContextThemeWrapper(ctx, tv.data);
			
			bodyText = new TextView(themeWrapper);
			bodyText.setText(message, TextView.BufferType.SPANNABLE);
			ad = UiHelper.createOneButtonDialog(positiveValue, (Spannable) bodyText.getText(), ctx, 
					ctx.getResources().getString(StringIds.gotIt), openFileListener, true);
			
		}
		else
		{
			if (openWithIntent)
			{
				FileUtils.openWithChooser(ctx, path);
			}
			else
			{
				FileUtils.openFile(ctx, path);
			}
		}
		return ad;
	}
		
		public static void showDownloadProperties(Activity act,SimpleAdapter listAdapter, int selectedTxtId)
		{
			// The list row at selectedTxtId is an ImageCache map whose "download" entry holds the
			// Download, and its toString() is shown in an editable dialog. The compact variant
			// below differs only in the last argument, 12 instead of 20.
			Download selectedDownload = (Download)((ImageCache)listAdapter.getItem(selectedTxtId)).get("download");

			UiHelper.showEditableDialog(act.getResources().getString(StringIds.properties), selectedDownload.toString(), act, 20);
		}
		
		public static void showDownloadPropertiesCompact(Activity act,SimpleAdapter listAdapter, int selectedTxtId)
		{
			Download selectedDownload = (Download)((ImageCache)listAdapter.getItem(selectedTxtId)).get("download");

			UiHelper.showEditableDialog(act.getResources().getString(StringIds.properties), selectedDownload.toString(), act, 12);
		}
		
		/**
		 * The instance hooks onDownloaderEvent, getAlarmReceiver and canHandleDownload do nothing,
		 * return null and return true, whatever their arguments.
		 */
		public void onDownloaderEvent(Context ctx, Downloader dloader, String message) {
		}
	
	public String getAlarmReceiver(Context ctx)
	{
		return null;
	}
	
	/**
	 * Schedules a repeating retry alarm while downloads are pending and interval retry is enabled.
	 */
    public static synchronized void scheduleRetryAlarm(Context ctx)
    {
    	// The earlier alarm is cancelled first, so it is not left running when either check below
    	// returns early.
    	cancelRetryAlarm(ctx);

    	if (!QueueHolder.hasPending(ctx, true))
    		{
    			UiHelper.logDebug(logTag, "There are no downloads pending, skipping alarm set");
    			return;
    		}
    	if (!SettingsActivity.isAutoRetryOnInterval(ctx))
		{
			UiHelper.logDebug(logTag, "Alarm Retry on time Interval settings off, skipping alarm set");
			return;
		}
    	
        Intent alarm = ConnectionHelper.newAlarmIntent(ctx);
        if (alarm == null)
        	return;
        AlarmManager am = (AlarmManager)ctx.getSystemService(Context.ALARM_SERVICE);
        // Request code 0 and FLAG_CANCEL_CURRENT match cancelRetryAlarm, so both refer to the same
        // alarm, and am.cancel drops any schedule already bound to it.
        PendingIntent pi = PendingIntent.getBroadcast(ctx, 0, alarm,
                                                      PendingIntent.FLAG_CANCEL_CURRENT);
        am.cancel(pi);

        // Schedule the alarm!
        long intervalMinutes = SettingsActivity.getAutoRetryInterval(ctx);//minutes
        // The setting is in minutes: 15 gives 15 × 60 × 1000 = 900000 ms. The first broadcast
        // comes one interval from now and then repeats every interval, and ELAPSED_REALTIME_WAKEUP
        // wakes the device for it.
        long connIntervalMs= (intervalMinutes * 1000)*60;
        UiHelper.logDebug(logTag, "Setting next Alarm after "+ intervalMinutes +" mins");
        am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + connIntervalMs,
        				connIntervalMs, pi);
    }
    
    /**
     * Returns the alarm intent, or null when no alarm receiver class is configured.
     */
    public static Intent newAlarmIntent(Context ctx)
    {
    	// Returns null when DownloadDefaults.retryAlarmReceiverClass is null; cancelRetryAlarm checks for that
    	// before building a PendingIntent.
    	return (DownloadDefaults.retryAlarmReceiverClass != null) ? new Intent(ctx, DownloadDefaults.retryAlarmReceiverClass)
                : null;
    }

    public static synchronized void cancelRetryAlarm(Context ctx)
    {
    	UiHelper.logDebug(logTag,"Canceling Alarm");
        AlarmManager am = (AlarmManager)ctx.getSystemService(Context.ALARM_SERVICE);

        Intent alarm = newAlarmIntent(ctx);
        // Without a receiver class there is no PendingIntent to match, so nothing is cancelled.
        if (alarm != null) {
	        PendingIntent pi = PendingIntent.getBroadcast(ctx, 0, alarm,
	                PendingIntent.FLAG_CANCEL_CURRENT);
	        am.cancel(pi);
        }
    }

	public boolean canHandleDownload(Context ctx, Handler mHandler, Download download, boolean event) {
		return true;
	}
     
     public static boolean isSupportedUrl(Context ctx, String url)
     {

		boolean isValid = true;
		if ((DownloadDefaults.allowHttpUrls && url.toUpperCase().startsWith("HTTP:"))||
				(DownloadDefaults.useLegacyStorage && url.toUpperCase().startsWith("HTTPS:"))
				||(DownloadDefaults.allowFtpUrls && url.toUpperCase().startsWith("FTP:"))
				||(DownloadDefaults.allowFtpsUrls && url.toUpperCase().startsWith("FTPS:")))
		{
			//supported scheme
		}
		else
		{
			if (url.toUpperCase().startsWith("FTP:"))
			{
				isValid = false;
				UiHelper.showCenterLongToast(ctx, ctx.getResources().getString(StringIds.ftpLinksNotSupported));
			}
			else if (url.toUpperCase().startsWith("FTPS:"))
			{
				isValid = false;
				UiHelper.showCenterShortToast(ctx, ctx.getResources().getString(StringIds.ftpsLinksNotSupported));
			}
			else if (url.toUpperCase().startsWith("HTTPS:"))
			{
				isValid = false;
				UiHelper.showCenterShortToast(ctx, ctx.getResources().getString(StringIds.httpsLinksNotSupported));
			}
			else
			{
				isValid = false;
				UiHelper.showTopLongToastCopy(ctx, ctx.getResources().getString(StringIds.notValidURL)
						+" \""+ url +"\"");
			}
		}
		return isValid;
     }
     
     public static boolean isDownloadActive(Download download)
     {
    	 // Running, canceling, failing and pausing count as active; a null download is not active.
    	 return (download != null && (download.status==DownloadStatus.DOWNLOAD_RUNNING ||
 				download.status==DownloadStatus.DOWNLOAD_CANCELING||
 				download.status==DownloadStatus.DOWNLOAD_FAILING||
 				download.status==DownloadStatus.DOWNLOAD_PAUSING));
     }

	/** Throws the given throwable without it having to be declared. */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T
	{
		// Java infers RuntimeException for T at each call site, and the cast is erased at run
		// time, so checked exceptions pass through undeclared. The RuntimeException return type
		// lets callers write throw rethrowUnchecked(e), so the compiler sees that the statement
		// ends there.
		throw (T) thrown;
	}

}

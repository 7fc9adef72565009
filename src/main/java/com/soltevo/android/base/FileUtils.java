/*
 * Static helpers for files and intents: deletion in the background through the delete tasks,
 * reading streams, raw resources, assets and files into strings or lines, and building view, send
 * and chooser intents for files, folders, URLs and email. File opening and sharing get the Uri
 * from ContentFile and the MIME type from FileNameHelper, using the path's extension. The
 * document-path helpers slice colon-separated document strings and build paths with the SDCARD:/
 * prefix through getDocumentName. Most failures are logged or printed and then swallowed, so
 * callers receive empty, null or default results instead of exceptions.
 */
package com.soltevo.android.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Parcelable;
import android.support.v4.provider.DocumentFile;

import com.soltevo.android.config.AppConfig;
import com.soltevo.android.config.StorageType;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FileUtils {
	
    /**
     * Returns at once, and the file may still exist when it does. System.gc() runs on the caller's
     * thread, and then a new minimum-priority thread performs the delete.
     */
    public static void deleteFile(String filepath)
    {
    	System.gc();
    	DeleteFileTask task = new DeleteFileTask(filepath);
        Thread deleteThread = new Thread(task);
        deleteThread.setName("DownloadManagerDeleteFromDisk");
        deleteThread.setPriority(Thread.MIN_PRIORITY);
        deleteThread.start();   	
    }
    
    /**
     * Works like deleteFile, but a single thread handles the whole array, and context is passed so
     * the task can show its failure toast.
     */
    public static void deleteFiles(Context context, String[] files)
    {
    	DeleteFilesTask task = new DeleteFilesTask(context, files);
        Thread deleteThread = new Thread(task);
        deleteThread.setName("DownloadManagerDeleteFromDisk");
        deleteThread.setPriority(Thread.MIN_PRIORITY);
        deleteThread.start();   	
    }   
    
    /**
     * Encodes str with the platform default charset through String.getBytes(), then replaces the
     * file's contents.
     */
    static public void writeStringToFile(String filepath, String str){
    	File fileTarget = new File(filepath);
		byte[] bytes = str.getBytes();
		writeBytes(bytes, fileTarget);
    }
    
    /**
     * FileOutputStream opens without append, so any existing content is replaced. Failures,
     * including a missing parent directory, are logged and not thrown.
     */
    static public void writeBytes(byte[] bytes, File fileTarget){
		// write to file; the stream is closed whether or not the write succeeds
		try(FileOutputStream fos =
					new FileOutputStream(fileTarget)){
			fos.write(bytes);
		}
		catch(Exception e){
			UiHelper.logError("FileUtils", "Could not Save Bytes to File="+ fileTarget);
			e.printStackTrace();
		}
    	
    }    

    /**
     * Reads the raw resource named by AppConfig.eulaResId as UTF-8 text.
     */
    static public String readRawText(Context context) throws IOException {
    	return readRawResource(context, AppConfig.eulaResId);
    }

    
    /**
     * Reads the whole resource through readStreamAsString as UTF-8, then closes the stream after
     * the full read.
     */
    static public String readRawResource(Context context, int resId) throws IOException {
		InputStream is = context.getResources().openRawResource(resId);
    	String text = readStreamAsString(is);
		is.close();
		return text;
    }

    /**
     * Builds an explicit ACTION_VIEW intent on a file Uri of the directory for each installed
     * activity whose label matches a file-manager keyword, then opens a chooser over them. With no
     * match it shows a toast and returns.
     */
    static public void openFolder(Activity activity, String directory) {
    	
    	List<Intent> targetIntents = new ArrayList<Intent>();
    	Intent browseDir = new Intent(Intent.ACTION_VIEW)
    			.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

    	File target = new File(directory);
    	browseDir.setDataAndType(Uri.fromFile(target), "*/*");
        final PackageManager pm = activity.getPackageManager();
    	final List<ResolveInfo> list = pm.queryIntentActivities(browseDir, PackageManager.MATCH_DEFAULT_ONLY);
        Collections.sort(list, new AppLabelComparator(pm));

    	int iter=0;
    	if((list != null) && (list.size() > 0)) {
	    	while(iter < list.size()){
		        ResolveInfo resolveInfo = list.get(iter);
		        // The label is lower-cased so the keyword checks below ignore case; for example,
		        // "My File Manager" becomes "my file manager" and matches "file manager".
		        String nameStr = resolveInfo.loadLabel(pm).toString().toLowerCase();
	        	UiHelper.logDebug("FileUtils", "Queried Package: "+ resolveInfo.activityInfo.packageName +
	        			", Class: "+ resolveInfo.activityInfo.name +
	        			", Name: "+ resolveInfo.loadLabel(pm));
	        	
		        // Selection depends only on label substrings. Each matching activity gets its own
		        // explicit intent that targets its package and class.
		        if((nameStr.contains("file manager"))||
		        		(nameStr.contains("file explorer"))||
		        		(nameStr.contains("file browser"))||
		        		(nameStr.contains("commander"))||
		        		(nameStr.contains("image browser"))||
		        		(nameStr.contains("image gallery"))||
		        		(nameStr.contains("video gallery"))
		        		){
		        	UiHelper.logDebug("FileUtils", "Selected Package: "+ resolveInfo.activityInfo.packageName +
		        			", Class: "+ resolveInfo.activityInfo.name +
		        			", Name: "+ resolveInfo.loadLabel(pm));
		            final Intent intent = new Intent(Intent.ACTION_VIEW);
		            intent.setDataAndType(Uri.fromFile(target),"*/*");
		            intent.setClassName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name);
		            targetIntents.add(intent);
		        }
		        iter=iter+1;
	    	}
    	}
        if(targetIntents.size() < 1) {
  	       UiHelper.showTopLongToastCopy(activity, activity.getResources().getString(StringResources.noFileManagersFound));
  	       return;
        }

        // Show a chooser with the matching file managers
        Intent pickIntent = Intent.createChooser(targetIntents.remove(targetIntents.size() - 1), activity.getResources().getString(StringResources.openFolderWith));
        // The last matching intent was removed to become the chooser's main target, and the rest
        // are added as extra initial choices. With one match, this array is empty.
        pickIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetIntents.toArray(new Parcelable[] {}));
        pickIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetIntents.toArray(new Parcelable[] {}));
        activity.startActivity(pickIntent);		
    	
    }
       
	 /**
	  * Spaces in url become "+" before parsing, so "a b" becomes "a+b". The activity is started
	  * for a result with request code 10000, which the caller's onActivityResult receives.
	  */
	 public static void openUrl(Activity activity, String url) {
         Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url.replace(" ", "+")));
         activity.startActivityForResult(intent, 10000);
	 }	
	
	 /**
	  * The Uri comes from ContentFile and the MIME type from the path's extension. Read and write
	  * grants let the receiving app use a content Uri. If starting the activity throws, a toast is
	  * shown instead.
	  */
	 public static void openFile(Activity activity, String filepath) {
	    Intent intent = new Intent(Intent.ACTION_VIEW);
    	
    	ContentFile cfile = new ContentFile(filepath, activity, false);
    	Uri fileUri = cfile.getUri();
    	
		String extension = getExtensionFromPath(filepath);
	    intent.setDataAndType(fileUri, FileNameHelper.getInstance(activity).getMimeType(extension, false));
	    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | 
                Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		try
		{
	        activity.startActivity(intent);
		}
		catch (Exception ex)
		{
	       UiHelper.showTopLongToast(activity, activity.getResources().getString(StringResources.noApplicationFound));
	       ex.printStackTrace();
		}
	}

	 /**
	  * Builds the same intent as openFile but always wraps it in a chooser, and exceptions from
	  * startActivity reach the caller.
	  */
	 public static void openWithChooser(Activity activity, String filepath) {
		    Intent intent = new Intent(Intent.ACTION_VIEW);
	    	
	    	ContentFile cfile = new ContentFile(filepath, activity, false);
	    	Uri fileUri = cfile.getUri();
	    	
			String extension = getExtensionFromPath(filepath);
		    intent.setDataAndType(fileUri, FileNameHelper.getInstance(activity).getMimeType(extension, false));
		    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | 
	                Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        	Intent pickIntent = Intent.createChooser(intent, activity.getResources().getString(StringResources.openWithPeriods));
        	activity.startActivity(pickIntent);
	    }

        
    /**
     * Checks the suffix after trimming, ignoring case, so " Clip.MP4 " counts as a video. A null
     * filepath throws NullPointerException.
     */
    public static boolean isVideoFile(String filepath){
    	return (
    		(filepath.trim().toLowerCase().endsWith(".mp4"))||
    		(filepath.trim().toLowerCase().endsWith(".3gp"))
    	);
    }
    
    /**
     * Uses the same suffix check for jpg, png, bmp and gif; ".jpeg" does not match.
     */
    public static boolean isImageFile(String filepath){
    	return (
    		(filepath.trim().toLowerCase().endsWith(".jpg"))||
    		(filepath.trim().toLowerCase().endsWith(".png"))||
    		(filepath.trim().toLowerCase().endsWith(".bmp"))||
    		(filepath.trim().toLowerCase().endsWith(".gif"))
    	);
    }    
    
    /**
     * Returns the text after the last "/", or the whole string when there is none. For example,
     * "/a/b.txt" gives "b.txt" and "/a/" gives "".
     */
    public static String getFileName(String path)
    {
    	int index = path.lastIndexOf("/");
    	if(index >= 0)
    	{
    		path = path.substring(index+1);
    	}
		return path;    	
    }
    
    /**
     * Returns the text after the last ".", or "" when there is none. For example, "x.tar.gz" gives
     * "gz" and ".bashrc" gives "bashrc".
     */
    public static String getFileExtension(String filename)
    {
    	String extension = "";
    	int index = filename.lastIndexOf(".");
    	if(index >= 0)
    	{
    		extension = filename.substring(index+1);
    	}
		return extension;    	
    }
    
    /**
     * Returns null when the path has no "/", and "/" for a top-level entry such as "/a". Otherwise
     * it returns everything before the last "/", so "/a/b" gives "/a" and "a/b/" gives "a/b".
     */
    public static String getParentPath(String path)
    {
       	String parentPath = null;
       	int index = path.lastIndexOf("/");
       	if(index < 0) return null;
       	if(index == 0) return "/";
    	
    	parentPath = path.substring(0, index);
    	return parentPath;
    }
    
	/**
	 * Returns "" for a null path. Only the last path segment is examined, so dots in directory
	 * names are ignored: "/d.x/file" gives "".
	 */
	public static String getExtensionFromPath(String filepath)
	{
		String fileExtension = "";
		
		if(filepath == null) return fileExtension;

		String fileName = FileUtils.getFileName(filepath);
		if(fileName == null) return fileExtension;
	   
	    fileExtension = FileUtils.getFileExtension(fileName);
	    
	    return fileExtension;
	}
	
	/**
	 * Decodes every remaining byte as UTF-8. A null stream makes readStreamBytes return null, and
	 * new String then throws NullPointerException.
	 */
	public static String readStreamAsString(InputStream is) throws IOException {
	   byte[] barray = readStreamBytes(is);
	   return new String(barray, "UTF-8");
	}

	
	/**
	 * Reads until the end of the stream in 1024-byte chunks. It returns null for a null stream and
	 * an empty array for an empty one, and it does not close the stream.
	 */
	public static byte[] readStreamBytes(InputStream is) throws IOException {
		byte[] barray = null;
		if(is != null){
	        ByteArrayOutputStream baos = new ByteArrayOutputStream();
	        byte[] buffer = new byte[1024];
	        int n;
	        while ((n = is.read(buffer)) != -1) {
	            baos.write(buffer, 0, n);
	        }
	        barray = baos.toByteArray();
		}
        
        return barray;		
	}

	/**
	 * Asks the media scanner to index the file. Content Uris are sent as they are; other paths are
	 * sent as file Uris built from ContentFile's file field.
	 */
	public static void scanFile(Context context, String filepath) {
		ContentFile cfile = new ContentFile(filepath, "r", context, false);
		if(cfile.isContentUri()) {
			Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
			intent.setData(cfile.getUri());
			context.sendBroadcast(intent);
		}
		else {
			Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
			intent.setData(Uri.fromFile(cfile.file));
			context.sendBroadcast(intent);
		}
	}
	
	/**
	 * Decodes the document Uri string and maps it through toSdcardPath; any exception yields "".
	 */
	public static String getDocumentPath(DocumentFile targetDocument){
		String path = "";
		try {				
			String rawPath = Uri.decode(targetDocument.getUri().toString());
			path = FileUtils.toSdcardPath(rawPath);
		}
		catch(Exception e){
		}
		return path;
	}
	
	/**
	 * Returns the decoded text after the last ":". For example, "primary%3ADCIM%2Fa.jpg" decodes
	 * to "primary:DCIM/a.jpg" and gives "DCIM/a.jpg". With no ":" the whole decoded string is
	 * returned.
	 */
	public static String getDocumentName(String path){
		String filename = "";
		try {				
			String decodedPath = Uri.decode(path);
			filename = decodedPath.substring(decodedPath.lastIndexOf(":")+1);
		}
		catch(Exception e){
		}
		return filename;		
	}
	
	/**
	 * Works like getDocumentName, then keeps only the part after the last "/", so "x:DCIM/a.jpg"
	 * gives "a.jpg". Returns null if anything throws.
	 */
	public static String getDocumentFileName(String path){
		String filename = null;
		try {				
			String decodedPath = Uri.decode(path);
			filename = decodedPath.substring(decodedPath.lastIndexOf(":")+1);
			filename = filename.substring(filename.lastIndexOf("/")+1);
		}
		catch(Exception e){
		}
		return filename;		
	}	
	
	/**
	 * Converts to the SDCARD:/ form first and then cuts at the last "/". For example,
	 * "x:DCIM/a.jpg" becomes "SDCARD:/DCIM/a.jpg" and then "SDCARD:/DCIM". Returns "" if anything
	 * throws.
	 */
	public static String getDocumentParentPath(String path){
		String parent = "";
		try {	
			String decodedPath = FileUtils.toSdcardPath(path);
			decodedPath = Uri.decode(decodedPath);
			parent = decodedPath.substring(0, decodedPath.lastIndexOf("/"));
		}
		catch(Exception e){
		}
		return parent;		
	}	
	
	/**
	 * Works on the still-encoded id and cuts at the last "%2F", the percent-encoded "/". For
	 * example, "primary%3AA%2FB" gives "primary%3AA". Without "%2F", substring(0, -1) throws and
	 * null is returned.
	 */
	public static String getParentDocumentId(String documentId){
		String parentId=null;
		try {
			parentId = documentId.substring(0, documentId.lastIndexOf("%2F"));
		}
		catch(Exception e){
		}
		return parentId;
	}		
	
	/**
	 * Prefixes the document name with SDCARD:/, so "x:DCIM/a.jpg" becomes "SDCARD:/DCIM/a.jpg".
	 */
	public static String toSdcardPath(String path){
		String filename = FileUtils.getDocumentName(path);
		return "SDCARD:/" + filename;
	}
	
	/**
	 * Appends the bytes from offset to the destination. A negative length copies from offset to
	 * the end of the source. Both files are closed after the copy.
	 */
	public static void copyFileRange(String srcPath, long offset, long length, String destPath) throws IOException{
		FileChannel src = new FileInputStream(srcPath).getChannel();
		FileChannel dest = new FileOutputStream(destPath, true).getChannel();
		// append at the end of the destination
		dest.position(dest.size());
		if(length >= 0){
			src.transferTo(offset, length, dest);
		}
		else{
			// Passing src.size() as the count copies to the end of the source, because transferTo
			// stops there. For example, with a size of 100 and an offset of 40, it copies 60
			// bytes.
			src.transferTo(offset, src.size(), dest);
		}
		src.close();
		dest.close();
	}
	
	/**
	 * Copies at most size bytes from fin into filePath, replacing any existing file. Both streams
	 * are closed in finally, and errors are printed rather than thrown.
	 */
	public static void copyStreamToFile(InputStream fin, String filePath, Context context, long size) {
		FileOutputStream fout=null;

		try {
			File targetFile = new File(filePath);
			fout = new FileOutputStream(targetFile);
			
			int read;
			long written=0;
			byte[] buf = new byte[4096];
			while ((read = fin.read(buf))!= -1 && written < size)
			{
				// The last chunk is clamped so the file never exceeds size. For example, a size of
				// 5000 with 4096-byte reads writes 4096 bytes and then 904, and the loop ends once
				// written reaches size.
				fout.write(buf, 0, (int) Math.min(read, size - written));
				written+= read;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if(fin != null) fin.close();
				if(fout != null) {
					try {
						fout.flush();
					}
					catch (IOException e) {
					}
					fout.close();
				}
			}
			catch (IOException e) {
			}
		}		
	}
	
	/**
	 * Sends the text and subject with an ACTION_SEND text/plain intent directly, without a
	 * chooser.
	 */
	public static void shareText(Activity activity, final String text, String subject) {

         Intent intent = new Intent(android.content.Intent.ACTION_SEND);
         MimeTypeRegistry mimeTypeRegistry = new MimeTypeRegistry(activity);

         String mimeType = "text/plain";

         intent.setType(mimeType);
         intent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
         intent.putExtra(android.content.Intent.EXTRA_TEXT, text);

        activity.startActivity(intent);   	
    }
    
    /**
     * The message/rfc822 type is what the chooser matches handlers against, with the subject and
     * body passed as extras.
     */
    public static void sendEmail(Activity activity, String body, String subject){
		Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);

		 emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
		 emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, body);
		 emailIntent.setType("message/rfc822");
		 activity.startActivity(Intent.createChooser(emailIntent, activity.getResources().getString(StringResources.chooseEmailClient)));
    }
    
    /**
     * Attaches the ContentFile Uri as EXTRA_STREAM with the MIME type taken from the extension.
     * Read and write grants let the chosen app open the file.
     */
    public static void shareFile(Activity activity, String filepath, String subject, String message) {

    	ContentFile cfile = new ContentFile(filepath, activity, false);
    	Uri uri = cfile.getUri();
    	
		String extension = getExtensionFromPath(filepath);

         Intent intent = new Intent(android.content.Intent.ACTION_SEND);
	     intent.setType(FileNameHelper.getInstance(activity).getMimeType(extension, false));
	     intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

         intent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
         intent.putExtra(android.content.Intent.EXTRA_TEXT, message);
         intent.putExtra(Intent.EXTRA_STREAM, uri);
		 activity.startActivity(Intent.createChooser(intent, activity.getResources().getString(StringResources.sendWith)));
    }    

    /**
     * Builds a store Uri from this app's package name; getPlayStoreUrl builds the web form of the
     * same details page.
     */
    public static String getMarketUrl(Context context){
    	return "market://details?id=" + context.getPackageName();
    }

    public static String getPlayStoreUrl(Context context){
    	return "https://play.google.com/store/apps/details?id=" + context.getPackageName();
    }
    
    public static void uninstallApp(Activity activity){
		// ACTION_DELETE on a package: Uri for this app's own package asks the system to uninstall
		// it.
		Uri packageUri = Uri.fromParts("package", activity.getPackageName(), null);    
		activity.startActivity(new Intent(Intent.ACTION_DELETE, packageUri)); 
    }
    
    /**
     * Renames the file at path to filename; a true result means the file now has the new name.
     */
    public static boolean renameFile(Context context, String path, String filename){
		return new ContentFile(path, context, false).rename(context, filename);
    }
    
    public static boolean fileExists(Context context, String filename){
		return new ContentFile(filename, context, false).exists();
    }
    
    /**
     * Overwrites targetPngFile with PNG data; PNG is lossless, so quality 100 has no effect.
     * Errors are logged together with the path.
     */
    public static void saveBitmapAsPng(Bitmap bitmap, File targetPngFile){
    	
		try {
		       FileOutputStream out = new FileOutputStream(targetPngFile);
		       bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		       out.close();
		}
		catch (Exception e) {
			UiHelper.logError("FileUtils", "Exception while writing Bitmap file: "+ targetPngFile.getPath()+": "+ e.getMessage());
        }        
    }
    
    public static Bitmap decodeBitmap(File imagefile){

       BitmapFactory.Options options = new BitmapFactory.Options();
       // ARGB_8888 asks for 32-bit color; decodeFile returns null if the file cannot be decoded.
       options.inPreferredConfig = Bitmap.Config.ARGB_8888;
    	return BitmapFactory.decodeFile(imagefile.getPath(), options); 
    }    

    // The width argument is not used; the result is always 64 px wide
    public static Bitmap scaleBitmap(Bitmap bitmap, int width) {

        // The height is scaled to keep the aspect ratio; for example, a 640x480 bitmap has a ratio
        // of about 1.333 and becomes 64x48.
        float ratio = (float)bitmap.getWidth()/(float)bitmap.getHeight();
        int height = (int) (64 / ratio);
    	return Bitmap.createScaledBitmap(bitmap, 64, height, false);
    }
    
    /**
     * Decodes as UTF-8 in chunks of bufferSize chars and closes the reader afterward. On an I/O
     * error it returns the text read so far.
     */
    public static String readStreamToString(InputStream inputStream, int bufferSize){
    	UiHelper.logDebug("FileUtils", "Attempt to readInputStream into a string");
		InputStreamReader in;
		char[] buffer = new char[bufferSize];
		StringBuilder out = new StringBuilder();
		try
		{
			in = new InputStreamReader(inputStream, "UTF-8");
			try {
				while(true) {
					int readSize = in.read(buffer, 0, buffer.length);
					if (readSize < 0) {
						break;
					}
					out.append(buffer, 0, readSize);
				}						
			} finally {
				in.close();
			}
		}
		catch (UnsupportedEncodingException ex)
		{
		}
		catch (IOException ex)
		{
		}
		    	
    	return out.toString();
    }
    
	/**
	 * Opens the source according to storage type: an asset path, a filesystem path or a raw
	 * resource id. It then reads it with a 32768-char buffer. Any other type, or an open failure,
	 * leaves the stream null, and the method logs this and returns "".
	 */
	public static String readTextSource(Context context, String textSourcePath, StorageType storageType, int resourceid){
		
		InputStream is = null;
		String text = "";
		try {
			if(storageType == StorageType.ASSETS) {
				is = context.getResources().getAssets().open(textSourcePath);
			}
			else if(storageType == StorageType.FILESYSTEM) {
				UiHelper.logDebug("FileUtils", "Trying to get Input Stream from: "+ textSourcePath);
				is = new FileInputStream(textSourcePath);
			}
			else if(storageType == StorageType.RESOURCES) {
		        try {
					is = context.getResources().openRawResource(resourceid);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		
			if(is != null) {
				text = FileUtils.readStreamToString(is, 32768);
            }
			else {
				UiHelper.logError("FileUtils", "Input Stream is null");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		    
		return text;
	}

    /**
     * Reads lines from the same three kinds of source as readTextSource, using the platform
     * default charset, and drops the first skipLines lines. Returns a raw ArrayList of Strings,
     * holding whatever was read before any failure.
     */
    static public ArrayList readLines(Context context, String textSourcePath, StorageType storageType, int resId, int skipLines){
    	
    	ArrayList lines = new ArrayList();
    	try {
    		InputStream inputStream = null;
			if(storageType == StorageType.ASSETS) {
				inputStream = context.getResources().getAssets().open(textSourcePath);
			}
			else if(storageType == StorageType.FILESYSTEM) {
				inputStream = new FileInputStream(textSourcePath);
			}
			else if(storageType == StorageType.RESOURCES) {
		        try {
					inputStream = context.getResources().openRawResource(resId);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			    		
    		if (inputStream != null) {
    			
    			InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
    			BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
    			String lineText = "";
    			int currentLine = 0;

    			while (lineText != null){
    				currentLine++;
    				lineText = bufferedReader.readLine();
    				if(currentLine > skipLines){
    					if(lineText != null){
    						lines.add(lineText);
    					}
    				}
    			}
    			bufferedReader.close();
    		}
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    	return lines;
    }
    
}

/*
 * Gives one read, write, seek and length API over either a plain filesystem path or a "content:"
 * document URI. open picks the backend from isContentUri: plain paths use File and
 * RandomAccessFile, while URIs resolve to a DocumentFile whose single ParcelFileDescriptor is
 * opened lazily. For documents, one FileChannel is swapped between an input and an output channel
 * as calls move between read and write; readMode records which direction is open, and filePosition
 * keeps the logical offset so each swap can seek back. close releases the stream, the channel and
 * the random-access file.
 */
package com.soltevo.android.base;

import android.content.Context;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.support.v4.provider.DocumentFile;

import com.talletec.download.Fille.hd.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.channels.ClosedByInterruptException;
import java.nio.channels.FileChannel;

public class ContentFile {

	/**
	 * Used only for documents; depending on readMode it is an input or an output channel over the
	 * shared descriptor.
	 */
	public FileChannel channel;
	public	RandomAccessFile randomAccess;
	public static long totalBytes =0l;
	public File file = null;
	public DocumentFile documentFile = null;
	/**
	 * Opened once, with the constructor's mode, on the first read, write or setLength, and then
	 * reused by both channel directions.
	 */
	private ParcelFileDescriptor descriptor = null;
	private FileInputStream inputStream = null;
	/**
	 * Logical offset for documents: seek sets it, each read or write moves it forward, and the
	 * channel is positioned to it before every transfer because swapping channels loses the
	 * position.
	 */
	private long filePosition;
	private Context context = null;
	private String path = null;
	private String mode =null;
	// true while the channel is opened for reading, false while opened for writing
	private boolean readMode = false;
	
	/**
	 * mode takes RandomAccessFile-style values such as "r" or "rw", and create allows a missing
	 * file or document to be made.
	 */
	public ContentFile(String path, String mode,Context context ,boolean create) {
		open(path,mode,context,create,null,false);
		
	}
	
	
	/**
	 * With no mode, a plain path is at most created empty, and randomAccess stays null, so read
	 * returns 0.
	 */
	public ContentFile(String path, Context context,boolean create) {
		open(path,null,context,create,null,false);
		
	}
	
	
	/**
	 * Both constructors pass a null documentFile and a false forceDocument, so here a document is
	 * always resolved from the path.
	 */
	private void open(String path, String mode,Context context,boolean create,DocumentFile documentFile,boolean forceDocument){
	
		this.context = context;
		this.path = path;
		this.mode = mode;
		if (path!=null && !isContentUri()){
			try {
				file =  new File(path);
				// A mode such as "rw" still reaches the second branch when create is false,
				// because it also contains "r". A missing file opened with "r" throws; the error
				// is logged and randomAccess stays null.
				if (mode!=null && mode.contains("w") && create) {
					randomAccess = new RandomAccessFile (file,mode);
				} else if (mode!=null && mode.contains("r")) {
					randomAccess = new RandomAccessFile (file,mode);
				} 
				else if (mode==null && create) {
					file.createNewFile();
				}
			} catch (Exception e) {
				UiHelper.logError("OkyFile", "Could not create file: " + e);
			} // end try
		} // end if 
		else {
			
				// A DocumentFile passed in is used as is, and path becomes its URI string so
				// isContentUri keeps holding.
				if (documentFile!=null){
					this.documentFile = documentFile;
					this.path = this.documentFile.getUri().toString();
				} else {
					if (this.documentFile==null){
						UiHelper.logVerbose("OkyFile", "Setting up document file: " + path);
						DocumentFile parent,file;
						// First looks the name up as a child of the parent tree URI; if that fails
						// the error is logged and the code falls back to a single-document URI.
						String parentUri = FileUtils.getParentDocumentId(path);
						String name = FileUtils.getDocumentFileName(path);
						parent = file = null;
						if (parentUri!=null && name!=null ){
							try {
							parent = DocumentFile.fromTreeUri(context, Uri.parse(parentUri));
							file = parent.findFile(name);
							} catch (Exception e) {
								UiHelper.logError("OkyFile", "Could not get parent: " + e);
								
							}
						} 
						if (file==null)
							file = DocumentFile.fromSingleUri(context, Uri.parse(path));
						// Also builds a tree-URI view of the whole path; the choice below decides
						// which of the two candidates to keep.
						documentFile = DocumentFile.fromTreeUri(context, Uri.parse(path));
					// Any "w" gives write mode, and read mode is set only when the mode is exactly
					// "r"; "rw" therefore starts in write mode.
					if (mode!=null) {
					    if (mode.contains("w")) {
					        readMode = false;
					    } else if (mode.contentEquals("r")) {
					        readMode = true;
					    }
					}
					String uriDocName = FileUtils.getDocumentName(documentFile.getUri().toString());
					String uriFileName = FileUtils.getDocumentName(file.getUri().toString());
					// The tree view is kept only if it exists and its document name equals the
					// child's, or if forceDocument is set; otherwise an existing child is used.
					if ((documentFile.exists() && uriDocName.equals(uriFileName) )|| forceDocument){
						this.documentFile = documentFile;
					} else if (file.exists()){
						this.documentFile = file;
					}
					
					// When neither candidate exists and create is set, a new document is made
					// under the parent.
					if ((this.documentFile==null || !this.documentFile.exists()) && create){
						createDocumentFile();
					}
				
				}
				}
		}	
	}
	
	/**
	 * Splits the path into a parent tree URI and a file name, takes the MIME type from the name's
	 * extension, and creates the document under that parent.
	 */
	private void createDocumentFile(){
		DocumentFile parent;
		String parentUri = FileUtils.getParentDocumentId(path);
		String name = FileUtils.getDocumentFileName(path);
		String type = FileNameHelper.getInstance(context).getMimeType(FileUtils.getFileExtension(name), false);
		parent = DocumentFile.fromTreeUri(context, Uri.parse(parentUri));
		documentFile = parent.createFile(type, name);
	}
	
	/**
	 * Stores the position first, so document reads and writes that reopen the channel later still
	 * start from it.
	 */
	public void seek(long position) throws IOException {
		this.filePosition = position;
		if (channel!=null)
			channel.position(position);
		else
			if (randomAccess!=null)
				randomAccess.seek(position);
	
	}

	
	public void close() throws IOException{
		if (inputStream!=null)
			inputStream.close();
		if (channel!=null) {
			channel.close();
		}
		if (randomAccess!=null) {
			randomAccess.close();
		}
	}
	/**
	 * For documents, makes sure the input channel is open, seeks to filePosition, reads into the
	 * given slice of the array and saves the new position. An interrupt during the read returns
	 * -1, and so does end of file.
	 */
	public int read(byte[] bytes, int offset, int length) throws IOException {
		int nbytes =0;
		if (isContentUri()){
			if (documentFile!=null) {
				reopenForReading();
				try {
					channel.position(this.filePosition);
					nbytes = (int)channel.read(ByteBuffer.wrap(bytes, offset, length));
					this.filePosition = channel.position();
				} catch (ClosedByInterruptException ce){
					UiHelper.logError("OkyFile", "Error: " + ce);
					nbytes =-1;
				}
			} else 
				throw new IOException("File doesn't exist");
		} else {
			// Plain paths read at the RandomAccessFile's own pointer; with no random access open
			// the result is 0.
			if (randomAccess!=null)
				nbytes = randomAccess.read(bytes, offset, length);
		
		}
		return nbytes;
	}

	
	/**
	 * Uses the descriptor already opened for writing, or opens it on a first read; switching
	 * streams loses the channel position, hence the seek in read.
	 */
	private void reopenForReading() throws IOException {
		// Reopens when the last operation was a write or when no channel exists yet; consecutive
		// reads keep the same channel.
		if (!readMode || channel==null){
			try {
				if (descriptor==null)
					descriptor = this.context.getContentResolver().openFileDescriptor(documentFile.getUri(), mode);
				if (channel!=null)
					channel.close();
				channel =  new FileInputStream(descriptor.getFileDescriptor()).getChannel();
				readMode = true;
			} catch (IOException e) {
				e.printStackTrace();
				throw e;
				
				
			}
		}
		
	}
	
	
	/**
	 * For documents, creates a missing one first, then writes at filePosition and returns the
	 * count the channel reports, or -1 if interrupted. Plain paths return length.
	 */
	public int write(byte[] bytes, int offset, int length) throws IOException {
		int count = length;
		if (isContentUri()){
			if (documentFile==null) 
				createDocumentFile();
			if (documentFile!=null) {
				openForWriting();
				try {
					channel.position(this.filePosition);
					ByteBuffer buffer = ByteBuffer.wrap(bytes, offset, length);
					count = channel.write(buffer);
					this.filePosition = channel.position();
				} catch (ClosedByInterruptException ce){
					ce.printStackTrace();
					count =-1;
					
				}
			
			}else
					throw new IOException("File doesn't exist");
		
		} else {
			if (randomAccess!=null)
				randomAccess.write(bytes, offset, length);
		
		}
		return count;
	}

	private void openForWriting() throws FileNotFoundException {
		if (descriptor==null)
			descriptor = this.context.getContentResolver().openFileDescriptor(documentFile.getUri(), mode);
		// Mirror of reopenForReading: the output channel is replaced only after a read or when no
		// channel exists, so consecutive writes share one channel.
		if (readMode || channel==null){
			try {
				if (channel!=null)
					channel.close();
				channel = new FileOutputStream(descriptor.getFileDescriptor()).getChannel();
				readMode = false;
			} catch (IOException e) {
				e.printStackTrace();
				UiHelper.logError("OkyFile", "Could not get file channel for write: " + e);
			}
		}
		
	}
	
	
	/**
	 * Only a "content:" prefix counts as a document URI; every other path, including a null one,
	 * is handled as a plain path.
	 */
	boolean isContentUri() {
		return path!=null && path.startsWith("content:");
	}

	/**
	 * A document, when present, takes priority over a plain file; with neither, the result is
	 * false.
	 */
	public boolean exists(){
		boolean exists = false;
		if (documentFile!=null)
			exists = documentFile.exists();
		else if (file!=null)
			exists = file.exists();
		return exists;	
	}


	public boolean delete() {
		boolean deleted = false;
		if (documentFile!=null)
			deleted = documentFile.delete();
		else if (file!=null)
			deleted = file.delete();
		return deleted;
		
	}


	/**
	 * Opens a new "r" descriptor, replacing the shared one, and stores the stream so close can
	 * release it. Returns null when there is neither a document nor a file.
	 */
	public InputStream openInputStream() throws FileNotFoundException {
		if (documentFile!=null){
			descriptor = context.getContentResolver().openFileDescriptor(documentFile.getUri(), "r");
    		inputStream = new FileInputStream(descriptor.getFileDescriptor());
		} else if (file!=null) {
			inputStream = new FileInputStream(file);
		}
		return inputStream;
    	
    	
	}


	/**
	 * A document is renamed to the last part of newPath and stays in its own parent, while a plain
	 * file moves to the full newPath. A mismatch between the backend and the path type shows a
	 * toast and returns false.
	 */
	public boolean rename(Context context, String newPath) {
			
			boolean status =false;
			if (documentFile!=null) {
				if (!isContentUri()){
					UiHelper.showCenterLongToast(context, context.getResources().getString(R.string.cannotMoveFile));
				} else {
					try {
						String parentPath = FileUtils.getParentPath(newPath);
						String name = FileUtils.getFileName(newPath);
						status = documentFile.renameTo(name);
					} catch (Exception e) {
						UiHelper.logError("OkyFile", "Could not rename file: " + e);
					}
				}
			} else if (file!=null) {
				if (isContentUri()){
					UiHelper.showCenterLongToast(context, context.getResources().getString(R.string.cannotMoveFile));
				} else {
					File newFile = new File(newPath);
					status = file.renameTo(newFile);
				}		
			}	
			return status;
		}


	/**
	 * Document URI when present, otherwise a file URI, and null when there is neither.
	 */
	public Uri getUri() {
		Uri uri = null;
		if (documentFile!=null) {
			uri=documentFile.getUri();
		} else if (file!=null) {
			uri = Uri.fromFile(file);
		}
		return uri;
		
	}
	
	/**
	 * Returns 0 when there is neither a document nor a file.
	 */
	public long length() {
		long length =0;
		if (documentFile!=null) {
			length = documentFile.length();
		} else if (file!=null) {
			length=file.length();
		}
		return length;
	}


	/**
	 * For documents, truncation goes through the open output channel, or else a fresh output
	 * channel on the shared descriptor that is closed in finally and dropped, so the next read or
	 * write opens its own.
	 */
	public void setLength(long newLength) throws IOException {
		if (isContentUri()){
			if (descriptor == null) {
				descriptor = context.getContentResolver().openFileDescriptor(documentFile.getUri(), mode);
			}
			if (readMode || channel == null) {
				try {
					
					if (channel != null)
						channel.close();
					channel = new FileOutputStream(descriptor.getFileDescriptor()).getChannel();
					if (channel != null) {
						channel.truncate(newLength);

					}
				} catch (Exception e) {
					UiHelper.logError("OkyFile", "Could not set Length: " + e);
					throw e;
			
				} finally{

					channel.close();
					channel = null;
				}
			} else
				channel.truncate(newLength);
		} else {
			// Opens random access with the stored mode if the constructor did not, then sets the
			// length directly.
			if (randomAccess==null)
				randomAccess = new RandomAccessFile(file,mode);
			randomAccess.setLength(newLength);
		}
		
	}


	/**
	 * Returns 0 for a content path with no document, and for a plain path with no file.
	 */
	public long lastModified() {
		long lastModified = 0;
		if (isContentUri()) {
			if (documentFile!=null)
				lastModified = documentFile.lastModified();
		} else if (file!=null){
			lastModified = file.lastModified();
		}
		return lastModified;
	}


	/**
	 * Gives the URI string for documents and the absolute path for files, or null when the backend
	 * is missing.
	 */
	public String getLocation() {
		String location = null;
		if (isContentUri()) {
			if (documentFile!=null)
				location = documentFile.getUri().toString();
		} else if (file!=null){
			location = file.getAbsolutePath();
		}
		return location;
	}

}

/*
 * Runnable that deletes each listed regular file in array order, skipping missing paths and
 * directories. After the loop it shows one long centered toast if any delete returned false. An
 * exception stops the loop at that file, but the finally block still shows the toast for failures
 * recorded before it.
 */
package com.soltevo.android.base;

import android.content.Context;

import java.io.File;

class DeleteFilesTask implements Runnable{
	
	private final String[] files;
	private final Context context;
	DeleteFilesTask(Context context, String[] files){
		this.context = context;
		this.files = files;
	}
	public void run(){
		// Only a false result from delete sets this flag; exceptions do not, so they never trigger
		// the toast by themselves.
		boolean deleteFailed = false; 
		try {
			for(int i = 0; i < files.length; i++) {
				File file = new File(files[i]);
				if(file.exists() && !file.isDirectory()) {
					UiHelper.logDebug("FileUtils", "Attempt to Delete file: "+ file.getPath());
					try {
						file.setWritable(true);
					}
					catch(NoSuchMethodError ex) {
					}
					if(file.delete()) {
						UiHelper.logDebug("FileUtils", "Delete file Success: "+ file.getPath());
					}
					else{
						UiHelper.logError("FileUtils", "Delete file Failure: "+ file.getPath());
						deleteFailed = true;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
        	UiHelper.logDebug("FileUtils", "Delete Thread Exception: "+ e.getMessage());
		}
		finally{
			if(deleteFailed){
        	   UiHelper.showCenterLongToast(context, context.getResources().getString(StringResources.someFilesNotDeleted));
			}
		}
	}

}

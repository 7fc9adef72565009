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
	/**
	 * Continues past failed deletes and shows a single toast at the end if any failed. Missing
	 * files and directories do not count as failures.
	 */
	public void run(){
		boolean deleteFailed = false; 
		try {
			for(int i = 0; i < files.length; i++) {
				File dFile = new File(files[i]);
				if(dFile.exists() && !dFile.isDirectory()) {
					UiHelper.logDebug("FileUtils", "Attempt to Delete file: "+ dFile.getPath());
					try {
						dFile.setWritable(true);
					}
					catch(NoSuchMethodError ex) {
					}
					if(dFile.delete()) {
						UiHelper.logDebug("FileUtils", "Delete file Success: "+ dFile.getPath());
					}
					else{
						UiHelper.logError("FileUtils", "Delete file Failure: "+ dFile.getPath());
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

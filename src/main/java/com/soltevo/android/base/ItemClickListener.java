/*
 * Handles a tap on a browser row. Row 0 moves to the parent folder, a directory row opens that
 * folder, and any other row goes to the browser as the selected file. Each folder change rebuilds
 * the entries, then a new adapter, then rebinds the list, in that order, because an adapter wraps
 * the entry list it was made with.
 */
package com.soltevo.android.base;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import java.io.File;

class ItemClickListener implements AdapterView.OnItemClickListener
{
	final FileBrowserActivity browser;

	ItemClickListener(FileBrowserActivity fileBrowserActivity) {
		browser = fileBrowserActivity;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int pos, long id)
    {
    	// SimpleAdapter reports a row's position as its id, so this indexes fileEntries directly,
    	// where index 0 holds the parent entry.
    	int position=(int) id; // the row id is used as the entry index
    	if(position==0)
    	{
    		browser.navigateUp();
    		browser.adapter = browser.createAdapter();
    		
    		browser.refreshList(true);
    	}
    	else
    	{
			String filepath=(String)((ImageCache)browser.fileEntries.get(position)).get("filepath");
			
			browser.selectedFile = new File(filepath);
			
			if(browser.selectedFile == null)
			{
			    new AlertDialog.Builder(browser.activity).
			            setTitle(browser.activity.getResources().getString(StringResources.error)).
			            setMessage(browser.activity.getResources().getString(StringResources.accessDenied)).
			            show();
			}
			else
			{
				if(browser.selectedFile.isDirectory())
				{
					// Change to the selected directory and list it
					File[] fileList=browser.selectedFile.listFiles();
					// listFiles returns null when the folder cannot be read; the current directory
					// then stays unchanged and an error dialog is shown.
					if(fileList != null)				
					{
					    browser.currentDir = browser.selectedFile;
					    browser.currentDirView.setText(browser.selectedFile.getPath());
					    
					    browser.populateEntries(fileList);
					    
						browser.adapter = browser.createAdapter();
					    browser.refreshList(true);					    
		    		}
					else
					{
						new AlertDialog.Builder(browser.activity).
			            setTitle(browser.activity.getResources().getString(StringResources.error)).
			            setMessage(browser.activity.getResources().getString(StringResources.cannotListDirectory)).
			            show();
					}
				}
				else if(!browser.selectedFile.isDirectory())
				{
			       // Return the file we selected
				   browser.returnSelectedFile();
				}
			}
    	}
	}
}

/*
 * Runs a folder browser screen that lets the user pick a directory, one file or several checked
 * files, and returns the choice to the caller as an activity result. onCreate reads the mode flags
 * from the starting intent, resolves a start folder, wires the button and row listeners, then
 * builds the list. Every folder change follows one order: update currentDir and its label,
 * populateEntries to rebuild fileEntries, createAdapter over that list, then refreshList to bind
 * it. Results carry currDir, selectedFile or selectedFiles under code 10001, the file results
 * through getResultCode.
 */
package com.soltevo.android.base;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.soltevo.android.config.AppConfig;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

public class FileBrowserActivity extends BaseActivity
{
	TextView currentDirView;

	public ListView listView;
	private Button selectDirButton, selectSelectionsButton, defaultDirButton;

	
	/*
	 * Displayed entries
	 */
	protected ArrayList fileEntries=null;
    protected FileListAdapter adapter;
    
	// Current location and selected file
	File selectedFile;
	
    File currentDir=new File("/");
	private String[] selectedPaths;

    // Control/ui properties
    private boolean fileSelectionMode;
    private boolean showFiles;
    private boolean openFiles;
    private boolean enableThumbnails;
    private boolean enableMimeTypes;
    private boolean multiSelect;

    // Menu commands
	private final int selectDirItemId=1;
    private final int cancelItemId = 2;

	private int layoutId;
	private int rowLayoutId;
	private int listId=0;
	private int fileTypeId;
	private int fileNameId;
	private int filePathId;
	private int fileCheckId;
	private int fileDateId;
	private int fileSizeId;
	private int fileExtraId;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
	    super.onCreate(savedInstanceState);
	    
	    activity=this;
		
	    // Must run before setContentView, which reads layoutId.
	    initResourceIds();
	        
	    setContentView(layoutId);
	    listView = (ListView) findViewById(listId);
		
	    listView.setItemsCanFocus(false);
	        
	    selectDirButton = (Button)findViewById(ViewIds.selectDir);
	    selectSelectionsButton = (Button)findViewById(ViewIds.selectSelections);
	    defaultDirButton = (Button)findViewById(ViewIds.defaultDir);
	        
	    currentDirView = (TextView)findViewById(ViewIds.currDir);
	    
	        // Bundle
	    Bundle extras = getIntent().getExtras();
	    String startDir = extras.getString("lastDir");
	    fileSelectionMode = extras.getBoolean("fileSelection");
	    showFiles = extras.getBoolean("fileShowing");
	    openFiles = extras.getBoolean("fileOpening");
	    enableThumbnails = extras.getBoolean("enableThumbnails");
	    enableMimeTypes = extras.getBoolean("enableMimeTypes");
	    multiSelect = extras.getBoolean("multiSelect");
	
	    // Button controllers
	    if(fileSelectionMode)
	    {
	    	// This matches the options menu, which also leaves out the select-directory item in
	    	// file selection mode.
	    	selectDirButton.setVisibility(View.GONE);
	    }
	        
	    if (!multiSelect)
	    {
	    	selectSelectionsButton.setVisibility(View.GONE);
	    }
	        
		    // Start in the given directory, else the default dir;
		    // fall back to external storage if that is not a directory
		    if (startDir==null)
		    {
		    	startDir = AppConfig.externalStorageRoot;
		    }
		        
		    currentDir=new File(startDir);
		        
		    if (!currentDir.exists())
		    {
		        // The mkdirs result is not checked; the isDirectory test below covers a failed
		        // creation as well as a start path that names a regular file.
		        currentDir.mkdirs(); // creates needed directories for us
		    }
		    if(!currentDir.isDirectory())
		    {
		    	startDir=Environment.getExternalStorageDirectory().getPath();
		    	currentDir=new File(startDir);
		    }
	
		    currentDirView.setText(currentDir.getPath());
		 	// Entries must exist before createAdapter, because the adapter wraps the fileEntries
		 	// list it is given.
		 	setupListeners();
			populateEntries(currentDir.listFiles());
			adapter = createAdapter();
			refreshList(true);
	}
	
    public FileBrowserActivity()
    {
    	// This runs after the field initializers, so dirFirstComparator is already set; the sort
    	// in populateEntries does not use nameComparator.
    	nameComparator=new NameComparator(this);
    }
	
	public void populateEntries(File[] providedEntries)
	{
		// Each call makes a new list of ImageCache maps (filepath and filedir, plus filesize and
		// filedate when enabled), so an existing adapter keeps the old list until createAdapter
		// runs again.
		this.fileEntries=new ArrayList();
		
		// Entry for navigating to the parent folder
		ImageCache parentEntry=new ImageCache();
		parentEntry.put("filepath", ".. (Parent Folder)");
		parentEntry.put("filedir", true);
		parentEntry.put("filesize", "0");
		this.fileEntries.add(parentEntry);
		
		if (providedEntries != null)
		{
			for (File file : providedEntries)
			{
				// Directories are always listed; other entries are listed only in file selection
				// mode or when showFiles is set.
				if(file!=null&&file.isDirectory()||fileSelectionMode&&file!=null&&!file.isDirectory()||showFiles&&!file.isDirectory())
				{
					if(file.getName()==null) continue;
					ImageCache entry=new ImageCache();
					entry.put("filepath", file.getPath());
					
					if(file.isDirectory())
					{
						entry.put("filedir", true);
					}	
					else
					{
						entry.put("filedir", false);
					}
					
					Date lastModifiedDate = new Date(file.lastModified());	
					DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					String dateText = formatter.format(lastModifiedDate);
					
					// The size is stored as a decimal string, for example 2048 bytes as "2048",
					// and the adapter parses it back.
					if(isShowSize())
					{
						long fileSize = file.length();
						entry.put("filesize", "" + fileSize);
					}
					 
					if(isShowDate())
					{
						entry.put("filedate", dateText);
					}
	
					this.fileEntries.add(entry);
				}
			}
		}
		
		// PathComparator prefixes folders with "/", so "/.. (Parent Folder)" sorts before
		// "//sdcard/Music" because '.' precedes '/', and that sorts before the file
		// "/sdcard/a.txt"; for absolute paths the parent entry stays at index 0.
		Collections.sort(fileEntries, dirFirstComparator);
	}

	private void initResourceIds()
	{
		layoutId=LayoutResources.directory_list;
		rowLayoutId=LayoutResources.file_row_multsel;
		listId = ViewIds.dirList;
	        
		fileTypeId=ViewIds.FILE_TYPE;
		fileNameId=ViewIds.FILE_NAME;
		filePathId=ViewIds.FILE_PATH;
		fileCheckId=ViewIds.FILE_CHECK;
		fileDateId=ViewIds.FILE_DATE;
		fileSizeId=ViewIds.FILE_SIZE;
		fileExtraId=ViewIds.FILE_EXTRA;
	}
	
    /*
     * Creates the adapter for the current entries
     */
    public FileListAdapter createAdapter()
    {
    	// SimpleAdapter first binds filepath, filesize and filedate; FileListAdapter then
    	// overwrites the path and size text. The date view is passed as the adapter's extra view,
    	// so showExtra toggles the date, and the extra-id view becomes the region view.
    	adapter=new FileListAdapter(activity, fileEntries, rowLayoutId,
    														new String[] {"filepath", "filesize", "filedate"},
		 									    			new int[] {filePathId, fileSizeId, fileDateId},
		 									        		fileNameId, filePathId, fileTypeId, fileSizeId, fileDateId, fileCheckId, fileExtraId,
		 									        		android.R.drawable.ic_menu_help,
		 									        		multiSelect,
		 									        		isShowMimeTypes(),
		 									        		isShowThumbnails());
	    
    	adapter.showExtra=isShowDate();
    	adapter.showSize=isShowSize();
    	return adapter;
    }
    
    public boolean isShowDate()
    {
    	return AppConfig.showFileDates;
    }
    
    public boolean isShowSize()
	{
		return AppConfig.showFileSizes;
	}
	
    /**
     * Either the app-wide setting or the intent flag turns thumbnails on.
     */
    public boolean isShowThumbnails()
    {
		return 	AppConfig.showThumbnails || enableThumbnails;
	}
    
    public boolean isShowMimeTypes()
    {
		return 	AppConfig.showMimeTypes || enableMimeTypes;
	}
        
    public void refreshList(boolean processHeaders)
    {
		listView.setAdapter(adapter);
		listView.setItemsCanFocus(false);
		disableFastScroll();

		// refresh UI
		onRefreshHook();
    }
	
	public void disableFastScroll() {
		listView.setFastScrollEnabled(false);
	}
    
    private void onRefreshHook()
    {
    }
    
	public void setupListeners()
	{
		selectDirButton.setOnClickListener(new ReturnDirListener(this));
	   	selectSelectionsButton.setOnClickListener(new ReturnSelectionsListener(this));	   
	   	defaultDirButton.setOnClickListener(new DefaultDirListener(this));
       listView.setOnItemClickListener(new ItemClickListener(this));
	}
    
	final void navigateUp()
    {
		// At the root the folder is only listed again; elsewhere currentDir moves to its parent.
		// If listFiles gives null, only the parent entry remains. Callers must then build and bind
		// a new adapter.
		if(currentDir.getPath().equalsIgnoreCase("/"))
		{
			currentDirView.setText(currentDir.getPath());
			populateEntries(currentDir.listFiles());
		}
    	else
    	{
    		currentDir = currentDir.getParentFile();
			currentDirView.setText(currentDir.getPath());
			populateEntries(currentDir.listFiles());
    	}
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {
	   // The menu is rebuilt each time it is shown, so the select-directory item follows
	   // fileSelectionMode.
	   menu.clear();
	   if(!fileSelectionMode)
	   {
		   menu.add(0, selectDirItemId, 0, getResources().getString(StringResources.selectDir));
	   }
	   menu.add(0, cancelItemId, 0, getResources().getString(StringResources.cancel));
	
	   super.onPrepareOptionsMenu(menu);
	   return true;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
	   switch(item.getItemId()) {
	   case selectDirItemId:
		   returnCurrentDir();
		   break;
	   case cancelItemId:
		   cancelSelection();
		   break;
	   default:
		   // Unknown items go to the superclass, but false is returned whatever it answers.
		   super.onOptionsItemSelected(item);
		   return false;
	   }
	   return true;
    }

    public void returnCurrentDir()
    {
		Intent retIntent=new Intent();
		retIntent.putExtra("currDir", currentDir.getPath());

		// This uses a literal 10001 rather than getResultCode, so overriding getResultCode changes
		// only the file results.
		this.setResult(10001, retIntent);
		UiHelper.showTopShortToast(this, getResources().getString(StringResources.directorySetTo)+": "+currentDir.getPath());
		this.finish();
    }

    public void returnSelectedFile()
    {
		// Outside selection mode, a tapped file is opened with a chooser when openFiles is set and
		// the browser stays open; with neither flag the tap does nothing.
		if(fileSelectionMode)
		{
		    Intent retIntent=new Intent();
		    retIntent.putExtra("selectedFile", selectedFile.getPath());
			this.setResult(getResultCode(), retIntent);
			UiHelper.showTopShortToast(this, getResources().getString(StringResources.selectedFile)+": "+selectedFile.getPath());
		    this.finish();
		}
		else if (openFiles)
		{
			FileUtils.openWithChooser(activity, selectedFile.getPath());
		}
    }
    
    public void returnSelectedFiles()
    {
		// Paths come in Hashtable order; after the warning an empty selection still finishes and
		// sends an empty array.
		selectedPaths = adapter.getCheckedPaths();
		// Warn if nothing was selected
		if(selectedPaths == null || selectedPaths.length == 0)
		{
		    UiHelper.showCenterLongToast(activity, getResources().getString(StringResources.noSelectionsMade));
		}
		Intent retIntent=new Intent();
	    retIntent.putExtra("selectedFiles", selectedPaths);
	    this.setResult(getResultCode(), retIntent);
		UiHelper.showTopShortToast(this, getResources().getString(StringResources.selectedFiles));
	    this.finish();
    }

    public int getResultCode()
    {
    	return 10001;
    }
    
    public void returnDefaultDir()
    {
		// Outside selection mode the default folder is returned like a chosen directory; in
		// selection mode the browser moves there instead and rebuilds the list in the usual order.
		if(!fileSelectionMode)
		{
		    Intent retIntent=new Intent();
		    retIntent.putExtra("currDir", AppConfig.externalStorageRoot);
			this.setResult(10001, retIntent);
			UiHelper.showTopShortToast(this, getResources().getString(StringResources.directorySetTo)+": "+AppConfig.externalStorageRoot);
		    this.finish();
		}
		else
		{
			currentDir = new File(AppConfig.externalStorageRoot);
		    currentDirView.setText(currentDir.getPath());
		 	// This installs new listener objects in place of those set in onCreate.
		 	setupListeners();
		 	
			populateEntries(currentDir.listFiles());
			adapter = createAdapter();
			refreshList(true);
		}
		
    }

    private void cancelSelection() 
    {
	    Intent retIntent=new Intent();
	    // Cancel uses the same result code as a real choice, so callers can tell them apart only
	    // by the currDir extra.
	    retIntent.putExtra("currDir", "");
		this.setResult(10001, retIntent);
	    this.finish();
    }
	    
	/**
	 * populateEntries sorts with this comparator.
	 */
	public Comparator dirFirstComparator = new PathComparator(this);

	public Comparator nameComparator;
}

/*
 * An activity that lists files from a shared pool of link entries, matched against a typed query
 * and a set of checked file-type groups, and lets the user sort, multi-select, delete, rename,
 * share, view text matches or hand files to a download service. Setup in onCreate runs in a fixed
 * order: registerActivity sets activity, then the type lists are loaded, resource ids bound, views
 * found, listeners attached and the adapter built on the results list. Filtering reads the static
 * allFiles, typeFilters and searchMode, and fills results. A ScanTask, a link-fetch thread and a
 * one-second timer thread run the scans and post refresh messages to the handler made in
 * setupViews. The static fields are shared by every instance and outlive activity recreation.
 */
package com.soltevo.android.linkfinder;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.soltevo.android.base.CacheUtils;
import com.soltevo.android.base.FileBrowserActivity;
import com.soltevo.android.base.FileNameHelper;
import com.soltevo.android.base.FileUtils;
import com.soltevo.android.base.FormatUtils;
import com.soltevo.android.base.ImageCache;
import com.soltevo.android.base.MenuActivity;
import com.soltevo.android.base.MimeGroup;
import com.soltevo.android.base.MimeTypeRegistry;
import com.soltevo.android.base.StringHolder;
import com.soltevo.android.base.StringPair;
import com.soltevo.android.base.UiHelper;
import com.soltevo.android.base.URLListAdapter;
import com.soltevo.android.config.AppConfig;
import com.soltevo.android.config.MenuAction;
import com.soltevo.android.resources.LayoutIds;
import com.soltevo.android.resources.MenuIds;
import com.soltevo.android.resources.StringResources;
import com.soltevo.android.resources.ViewIds;
import com.soltevo.android.search.config.SearchConfig;
import com.soltevo.android.search.config.SearchMode;
import com.soltevo.android.search.config.SearchPrefsActivity;
import com.soltevo.android.td.preferences.SettingsActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FileBrowser extends MenuActivity {

	/**
	 * Maps a file path to its match string, which showTextMatches splits into entries separated by
	 * "@@@". showTextViewer also reads it, and a path with no entry there has no matches to show.
	 */
	public static Hashtable textMatches = new Hashtable();
	
	/**
	 * filterResults adds entries only in SEARCH_FILENAME. In SEARCH_TEXT_IN_FILE the type dialog
	 * offers only convertible groups, and applyTypeFilter(null, ...) may drop the filter.
	 */
	public static SearchMode searchMode = SearchMode.SEARCH_FILENAME;
	
	/**
	 * Lower-case extension keys admitted by filterResults, or the single key "All" to admit any
	 * extension. null means no filtering at all, while an empty table admits nothing.
	 */
	protected static Hashtable typeFilters;
	public static String allFilesLabel = MimeTypeRegistry.allLabel;
	public static int searchFlags = 0;
	
	/**
	 * Checked states for the file-type dialog. Being static, they are allocated and set to
	 * defaults only on the first onCreate, so later recreations keep the user's choices.
	 */
	static boolean[] typeChecked ;

	/**
	 * StringHolder entries whose text is the path or link that filterResults matches. While this
	 * is null, filtering returns at once.
	 */
	static ArrayList allFiles;
	
	public int filterTypesId, filePathColumnId,
			fileNameColumnId, fileTypeColumnId, fileSizeColumnId, fileDateColumnId, fileCheckColumnId, fileExtraColumnId;
	
	//Views
	public int listId, descriptionId, searchTypeId, fileTypeId, dirId, dateId, sizeId, optionsLayoutId;
	public TextView descriptionView, searchTypeView, fileTypeView, dateFilterView, sizeFilterView, dirFilterView;
	public SearchView actionSearchView;
	public LinearLayout optionsLayout;
	public ListView resultList;
	
	//Buttons
	public Button filterTypesButton, downloadSelectedButton;
	public EditText searchInput;
	public ImageButton searchButton;
	
	//Resource ids
	public int searchInputId;
	public int downloadSelectedId;
	public int searchButtonId;
	private int layoutId;
	
	public File currentDir, clickedFile;
	/**
	 * An empty query is treated as "*" by filterResults, so every entry passes the name test.
	 */
	public String searchQuery = "";	
	public String scanningMessage = "Scanning"; 
	public String waitMessage = "Please Wait...\nThis operation might take several minutes to complete";
	public URLListAdapter fileAdapter;	
	public int multiSelectRowLayoutId;

	/**
	 * stopRequested starts true, so filtering from the search box returns early, leaving results
	 * unchanged, until toggleSearch or resumeSearch clears it.
	 */
	public boolean scanRunning = false;
	/**
	 * Item count at the last refresh, which lets refreshList notify the adapter only when the list
	 * has grown.
	 */
	private int lastRefreshCount = 0;
	public int selectedPos = -1;
	public int highlightPos = -1;
	public boolean stopRequested = true;

	public boolean sendCookies;
	Drawable originalBackground;
	protected Drawable selectedBackground;
	private Toolbar toolbar;
	private boolean webMode;
	private String defaultDir;
	private String currentFile;
	ArrayList results;
	Uri lastUri;
	Bundle lastBundle;

	/**
	 * Each comparator is built with this activity. The sortBy methods store the wanted direction
	 * in sortAscending before sorting with one of them.
	 */
	public Comparator nameComparator = new FileNameComparator(this);
	public Comparator pathComparator = new PathComparator(this);
	public Comparator sizeComparator = new FileSizeComparator(this);
	public Comparator typeComparator = new RankComparator(this);
	public Comparator typeNameComparator = new PriorityComparator(this);
	public Comparator dateComparator = new DateComparator(this);
	public Comparator extensionComparator = new ExtensionComparator(this);
	
	@Override
	public void onBackPressed() {
		if (SearchConfig.moveTaskToBackOnBack)
			moveTaskToBack(true);
		super.onBackPressed();
	}
	
	/**
	 * Rebuilds results from allFiles using the query and the type table. Each entry needs both a
	 * name hit and a type hit, and the whole batch replaces results only if the loop is not
	 * stopped part way.
	 */
	final void filterResults() {
		if (FileBrowser.allFiles == null)
			return;

		// Example: an empty query becomes "*", which turns into ".*" below and matches every link
		// text.
		String expr = searchQuery;
		if (expr.equals(""))
			expr = "*";
		String rawPattern = null;
		// Example: "Song *.mp3" becomes "song *.mp3", then "song *\.mp3" once regex specials are
		// escaped, then "song .*\.mp3" after the star is expanded, and finally "song|.*\.mp3".
		// That pattern matches any link text containing "song" or ending in ".mp3". The star is
		// left out of the escape class so that it can be expanded.
		try {
			// "*" is a wildcard, " " separates alternatives
			rawPattern = expr.trim().toLowerCase().replaceAll("[\\\\\\[\\]{}()+?.^$|]", "\\\\$0").replace("*", ".*").replace(" ", "|");
		} catch (Exception e) {
			UiHelper.logError("SearchFileManager", "Error while compiling expr: " + expr + " : " + e);
		}
		// The pattern is compiled case-insensitively, even though the query has already been
		// lower-cased.
		Pattern p = Pattern.compile(rawPattern, Pattern.CASE_INSENSITIVE);

		ArrayList matches = new ArrayList();
		for (int i = 0; i < FileBrowser.allFiles.size(); i++) {
			// A stop drops everything matched so far; matches is added to results only after the
			// loop finishes.
			if (FileBrowser.this.stopRequested)
				return;
			StringHolder link = (StringHolder) FileBrowser.allFiles.get(i);
			String linkText = link.text.toLowerCase();
			boolean found = false;
			boolean add = false;
			boolean nameContains = false;
			boolean addType = false;

			// The name and the extension come from the lower-cased link text, so type lookups see
			// lower-case extensions.
			String fileName = FormatUtils.getUrlFileName(linkText);

			String ext = FileUtils.getExtensionFromPath(fileName);

			if (FileBrowser.searchMode == SearchMode.SEARCH_FILENAME) {
				Matcher m = p.matcher(linkText);

				found = m.find();
				
				if (!found) {
					// Fallback plain substring test on the link's file name with the query
					// unchanged, so a name can match even when the regex on the link text does not.
					nameContains = fileName.toLowerCase().trim().contains(expr.toLowerCase().trim());
				}
			}

			// Example: with typeFilters holding "mp3" and "wav", an entry ending in ".mp3" passes
			// and one ending in ".txt" does not. After "All" is unchecked the table is empty and
			// no entry passes.
			if (FileBrowser.typeFilters != null) {
				if (FileBrowser.typeFilters.containsKey(ext.toLowerCase())
						|| FileBrowser.typeFilters.containsKey("All")) {
					addType = true;
				}
			} else {
				addType = true; // don't apply filter - add all types
			}

			// Outside SEARCH_FILENAME mode both found and nameContains stay false, so this loop adds
			// nothing.
			if (addType && (found || nameContains)) {
				add = true;
			}

			if (add) {

				this.currentFile = link.text;
				try {
					UiHelper.logDebug("SearchFileManager", "Adding file: " + this.currentFile);
					UiHelper.logDebug("SearchFileManager", "Add file: " + this.clickedFile);

					// Each result row is a map with "filepath" plus empty placeholders for the
					// size, date and extra columns when those columns are on. The keys match those
					// bound in createAdapter.
					ImageCache mitem=new ImageCache();
					mitem.put("filepath", this.currentFile);
					if (SearchConfig.showSizeColumn)
						mitem.put("filesize", "");
					if (SearchConfig.showDateColumn)
						mitem.put("filedate", "");

					if (SearchConfig.showExtraColumn)
						mitem.put("fileextra", "");

					matches.add(mitem);
				} catch (Exception e) {
					UiHelper.logError("SearchFileManager", "Could not search File: " + link.text);
				}

			}
		}// for

		// Matches replace whatever results held, so a refilter does not list a file twice.
		this.results.clear();
		// When the date column is shown, the adapter's items are then sorted by date, ascending.
		this.results.addAll(matches);
		if (SearchConfig.showDateColumn)
			FileBrowser.this.sortByDate(true);
	}

	@Override
	public void registerActivity() {
		try {
			if (SearchConfig.userAgent == null) {
				SearchConfig.userAgent = new WebView(this).getSettings().getUserAgentString();
			}
		} catch (Exception e) {
			UiHelper.logError("SearchFileManager", "Could not get useragent: " + e);
		}
		activity=this;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		registerActivity();
		super.onCreate(savedInstanceState);
		
		this.sendCookies = AppConfig.useWebViewCookies;
		
		loadTypeLists();
		
		// On first creation, the array takes its length from the full type list, and the default
		// groups are then checked.
		if(typeChecked==null)
		{
			typeChecked = new boolean[fileTypeNames.length];
			applyDefaultTypeFilters();
		}

		if(SearchConfig.fullScreen)
			getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);

		Bundle extras = getIntent().getExtras();
		Uri data = getIntent().getData();

		// The last directory saved in preferences becomes the starting currentDir below.
		defaultDir = SearchPrefsActivity.getLastDir(activity);

		// The ids must be bound before findViews looks up views and before setupListeners uses
		// those views.
		bindResourceIds(); // bind IDs
		onBundleLoaded(extras);

		scanRunning = false;
		currentDir = new File(defaultDir);
		showSettings = SearchConfig.showSettings;

		findViews();
		setupListeners();

		// The adapter is built after findViews because createAdapter hands it the results list
		// that findViews prepares.
		this.fileAdapter = (URLListAdapter) this.createAdapter();
		this.fileAdapter.activity = this;

		// findViews always leaves results non-null, so the list is always bound here, and
		// retained items are not cleared.
		if (results != null) {
			updateAdapter(false);// don't reset
			this.refreshList(false);
		}
		if (isFirstRun()) {
			markFirstRunDone();
		}

		onReady(); // Override method
		updateFilterHeader();

		// parseInput updates the static inputUrl. handleUrlInput then shows the URL dialog, unless
		// the extras ask for searchNow and the URL or HTML contents allow a scan.
		parseInput(data, extras);

		boolean searchNow = false;
		if (extras != null) {
			searchNow = extras.getBoolean("searchNow");
		}

		handleUrlInput(inputUrl, activity, false, searchNow);
		

		getSupportActionBar().setDisplayShowTitleEnabled(false);
		
		// A SearchView placed as the action bar's custom view. onPrepareOptionsMenu and the
		// enable/disable methods fetch it back with getCustomView.
		actionSearchView = new SearchView( getSupportActionBar().getThemedContext());
		actionSearchView.setIconifiedByDefault(true);
		
		getSupportActionBar().setCustomView(actionSearchView);
		
		getSupportActionBar().setDisplayShowCustomEnabled(true);
		
		actionSearchView.clearFocus();
	}

	/**
	 * Adds the extensions of seven named groups to typeFilters, where names missing from the
	 * registry change nothing. It then marks dialog entries 1 to 7 as checked, so typeChecked must
	 * have at least eight slots.
	 */
	private void applyDefaultTypeFilters()
	{
		applyTypeFilter("Audio (mp3,wav..)", true);
		applyTypeFilter("Video (mp4,mkv..)", true);		
		applyTypeFilter("Pictures (jpg,bmp..)", true);		
		applyTypeFilter("Archive (zip,jar..)", true);		
		applyTypeFilter("Executable (exe,apk..)", true);		
		applyTypeFilter("Documents", true);		
		applyTypeFilter("Torrent", true);		

		for(int i=1; i<=7; i++)
			typeChecked[i]=true;
	}

	/**
	 * Copies layout and view ids into fields, which findViews and createAdapter read. It must run
	 * before either of them.
	 */
	private void bindResourceIds()
	{
		this.layoutId = LayoutIds.main;
		this.multiSelectRowLayoutId = LayoutIds.file_row_multsel;
		
		this.searchButtonId = ViewIds.search; 		
		this.searchInputId = ViewIds.searchStr;
		this.downloadSelectedId = ViewIds.download_selected;
		this.filterTypesId = ViewIds.filter_file_types;
		this.listId = ViewIds.list;

		this.descriptionId = ViewIds.SEARCH_DESCR;
		this.searchTypeId = ViewIds.SEARCH_TYPE;
		this.fileTypeId = ViewIds.SEARCH_FILE_TYPE;
		this.dirId = ViewIds.SEARCH_DIR;
		this.dateId = ViewIds.SEARCH_FILE_DATE;
		this.sizeId = ViewIds.SEARCH_FILE_SIZE;
		this.optionsLayoutId = ViewIds.OPTIONS_LAYOUT;
		
		this.fileTypeColumnId=ViewIds.FILE_TYPE;
		this.fileNameColumnId=ViewIds.FILE_NAME;
		this.filePathColumnId=ViewIds.FILE_PATH;
		this.fileCheckColumnId=ViewIds.FILE_CHECK;
		this.fileDateColumnId=ViewIds.FILE_DATE;
		this.fileSizeColumnId=ViewIds.FILE_SIZE;
		this.fileExtraColumnId=ViewIds.FILE_EXTRA;
	}
	
	/**
	 * Attaches a click listener to each view or button present. The filter header views also get a
	 * white background at alpha 200. The type button and the type header share
	 * FileTypeClickListener.
	 */
	private void setupListeners() 
	{
		this.searchButton.setBackgroundResource(android.R.drawable.ic_menu_search);
		if(this.searchButton!=null)
		this.searchButton.setOnClickListener(new SearchClickListener(this));
		
		if(this.downloadSelectedButton!=null)
		this.downloadSelectedButton.setOnClickListener(new DownloadSelectedClickListener(this));
		
		if(this.filterTypesButton!=null)
		this.filterTypesButton.setOnClickListener(new FileTypeClickListener(this));
		
		if(this.dateFilterView!=null)
		{
			this.dateFilterView.setBackgroundColor(Color.WHITE);
			this.dateFilterView.getBackground().setAlpha(200);
			this.dateFilterView.setOnClickListener(new DateFilterClickListener(this));
		}
		
		if(this.searchTypeView!=null)
		{
			this.searchTypeView.setBackgroundColor(Color.WHITE);
			this.searchTypeView.getBackground().setAlpha(200);
			this.searchTypeView.setOnClickListener(new SearchTypeClickListener(this));
		}
		
		if(this.fileTypeView!=null)
		{
			this.fileTypeView.setBackgroundColor(Color.WHITE);
			this.fileTypeView.getBackground().setAlpha(200);
			this.fileTypeView.setOnClickListener(new FileTypeClickListener(this));
		}
		
		if(this.dirFilterView!=null)
		{
			this.dirFilterView.setBackgroundColor(Color.WHITE);
			this.dirFilterView.getBackground().setAlpha(200);
			this.dirFilterView.setOnClickListener(new DirFilterClickListener(this));
		}
		
		if(this.sizeFilterView!=null)
		{
			this.sizeFilterView.setBackgroundColor(Color.WHITE);
			this.sizeFilterView.getBackground().setAlpha(200);
			this.sizeFilterView.setOnClickListener(new SizeFilterClickListener(this));
		}
		
		// List rows get item clicks, a context menu built through buildContextMenu, and scroll
		// handling.
		this.resultList.setOnItemClickListener(new ItemClickListener(this));
		this.resultList.setOnCreateContextMenuListener(new ContextMenuListener(this));
		this.resultList.setOnScrollListener(new ScrollListener(this));
			
		searchInput.setOnEditorActionListener(new EditorActionListener(this));
		searchInput.addTextChangedListener(new SearchTextWatcher(this));
	}

	/**
	 * Inflates the layout, installs the toolbar as the action bar and looks up every view by the
	 * ids bound earlier. It also restores a results list retained across a configuration change.
	 */
	public void findViews() {
		this.setContentView(layoutId);
		
		this.toolbar = (Toolbar) findViewById(ViewIds.toolbar);
		this.setSupportActionBar(toolbar);
		
		this.descriptionView = (TextView) findViewById(this.descriptionId);
		this.optionsLayout = (LinearLayout) findViewById(optionsLayoutId);
		this.searchTypeView = (TextView) findViewById(this.searchTypeId);
		this.fileTypeView= (TextView) findViewById(this.fileTypeId);
		this.dirFilterView= (TextView) findViewById(this.dirId);
		this.dateFilterView= (TextView) findViewById(this.dateId);
		this.sizeFilterView= (TextView) findViewById(this.sizeId);
		
		this.resultList = (ListView) findViewById(listId);
		resultList.setItemsCanFocus(false);
		// A retained list keeps earlier results across rotation. Without one, a fresh list is made
		// and the timer's count starts again from zero.
		results = (ArrayList) getLastNonConfigurationInstance();
		if (results == null) {
			results = new ArrayList();
			lastListenCount = 0;
		}
		
		this.searchInput = (EditText) findViewById(searchInputId);
		this.searchButton = (ImageButton) findViewById(this.searchButtonId);
		this.filterTypesButton = (Button) findViewById(this.filterTypesId);
		this.downloadSelectedButton = (Button) findViewById(this.downloadSelectedId);
		
		// When the download button is hidden, buildContextMenu offers DOWNLOAD per row instead.
		if(!SearchConfig.showDownloadSelected)
			downloadSelectedButton.setVisibility(View.GONE);
		
	}
	public void openFolderPicker() {
		launchPicker(this, createFolderPickerIntent());
	}
	
	public Intent createFolderPickerIntent() {
		return new Intent(this, FileBrowserActivity.class);
	}

	public void downloadOrShare(Activity c, String url) {

		this.downloadAndShare(c, url, true, false);
	}

	/**
	 * Shows a toast and starts nothing unless external storage is mounted. Otherwise it opens the
	 * folder picker with the saved last directory under "lastDir", using request code 10001.
	 */
	public void launchPicker(Activity c, Intent myIntent) {
		String currDir;
		
		String state = Environment.getExternalStorageState();
		if (!Environment.MEDIA_MOUNTED.equals(state)) {
			UiHelper.showBottomLongToast(getApplication(), c.getResources().getString(StringResources.error)+": "+getResources().getString(StringResources.sd_card_not_mounted));
			return;
		}
		
		currDir = SearchPrefsActivity.getLastDir(this);		

		try {
			// The passed intent is replaced; the picker always comes from createFolderPickerIntent().
			myIntent = createFolderPickerIntent();

			Bundle bd = new Bundle();

			bd.putString("lastDir", currDir);
			// The hook runs before the extras are attached and the picker is started.
			onPickerStarting(); // Hook: subclass can reset options

			myIntent.putExtras(bd);

			startActivityForResult(myIntent, 10001);

		} catch (Exception e) {
			UiHelper.logError("SearchFileManager", "Error while starting Filemanager: " + e.getMessage());
		}

	}

	/** Subclass hook reset options before starting child activity **/
	public void onPickerStarting() {

	}

	/**
	 * Acts on a long-pressed row. The item id is a MenuAction ordinal, and the row's "filepath" is
	 * the target, so a row without a path is ignored.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		int index = info.position;
		ImageCache mitem = (ImageCache) this.fileAdapter.items.get(index);
		String filepath = (String) mitem.get("filepath");

		if(filepath==null)
			return false;
		
		// Ids are added as MenuAction ordinals in buildContextMenu, so indexing values() maps each
		// id back to its action.
		switch (MenuAction.values()[item.getItemId()])
		{
		case OPEN:
			openFile(filepath);
			return true;
		case OPEN_FOLDER:
			File folder = new File(filepath).getParentFile(); //open folder of file
			FileUtils.openFolder(activity, folder.getAbsolutePath());
			return true;
		case SHARE:
			FileUtils.shareText(activity, filepath, FileUtils.getFileName(filepath));
			return true;
		case RENAME:
			showRenameDialog(mitem);
			return true;
		// The file is removed from disk first, then the row from the adapter, and the list view is
		// told its data is invalid.
		case DELETE:
			FileUtils.deleteFile(filepath);
			this.fileAdapter.removeItem(mitem);
			this.fileAdapter.notifyDataSetInvalidated();
			return true;
		case SHOW_RESULTS:
			showTextMatches(mitem);
			return true;
		case OPEN_INTERNAL_VIEWER:
			// open internal result viewer with filename and selected text
			showTextViewer(activity, FileBrowser.inputUrl, mitem);
			return true;
		case DOWNLOAD:
			this.downloadOrShare(this, filepath);
			return true;
		default:
			return false;
		}
	}//onContextItemSelected

	/**
	 * Asks for a page URL, pre-filled with inputUrl. OK passes the text field to
	 * UrlInputConfirmListener, and Cancel dismisses the dialog.
	 */
	private void showUrlDialog() {

	final AlertDialog dialog = (new AlertDialog.Builder(this)).create();
	dialog.setTitle(activity.getResources().getString(StringResources.enterWebpageUrl));

	final EditText input = new EditText(this);
	input.setText(inputUrl);
	input.setHint(activity.getResources().getString(StringResources.enterWebpageUrl));
	input.setEnabled(true);
	input.setVisibility(View.VISIBLE);
	input.setSingleLine();
	dialog.setView(input);

	input.clearFocus();

	dialog.setButton(Dialog.BUTTON_POSITIVE,
	activity.getResources().getString(StringResources.ok),
	new UrlInputConfirmListener(this, input));
	dialog.setButton(Dialog.BUTTON_NEGATIVE,
	activity.getResources().getString(StringResources.cancel),
	new DialogDismissListener(this, dialog));
	dialog.show();
	}
	
	protected void openFile(String filePath) {
		FileUtils.shareText(activity, filePath, FileUtils.getFileName(filePath));
	}

	/**
	 * Builds one styled line per stored match for the row's path and shows them together in a
	 * dialog. The path must have an entry in textMatches, and each entry must contain "^^^"
	 * followed by a start and end separated by ":::".
	 */
	public void showTextMatches(ImageCache mitem) {
		String filepath = (String) mitem.get("filepath");

		String textmatchesContent = (String) FileBrowser.textMatches.get(filepath);

		// entries are separated by "@@@", each is "text^^^start:::end"
		String[] entries = textmatchesContent.split("@@@");

		TextView matchesView = new TextView(activity);
		matchesView.setText("", TextView.BufferType.SPANNABLE);
		Spannable styled;

		// Example: the entry "hello world^^^6:::11" gives pos 6 and len 5. The prefix "1: " shifts
		// pos to 9 and endPos to 14 inside "1: hello world...", so "world" is shown bold and blue.
		for (int i = 0; i < entries.length; i++) {
			String[] posLen = entries[i].split("\\^\\^\\^");
			String text = posLen[0];
			posLen = posLen[1].split(":::");

			// If either number fails to parse, the values parsed so far are kept. With pos and len
			// both 0, the highlight shrinks to an empty span just after the prefix.
			int pos = 0;
			int len = 0;

			try {
				pos = Integer.parseInt(posLen[0]);
				len = Integer.parseInt(posLen[1]) - pos;
			} catch (Exception e) {
				e.printStackTrace();
			}

			String prefix = (i + 1) + ": ";

			String content = prefix + text + "...";

			pos += prefix.length();
			int endPos = pos + len;
			// Clamps the span end to the last character index, so a recorded end past the text
			// cannot push the span out of range.
			if (endPos > content.length() - 1) {
				endPos = content.length() - 1;
			}

			String line = content+"\n";
			
			// Each line goes through its own TextView to obtain a Spannable for the spans, then is
			// appended to the combined text with TextUtils.concat.
			final TextView  lineView = new TextView(activity);
			lineView.setText(line, TextView.BufferType.SPANNABLE);
			styled = (Spannable) lineView.getText();

			ForegroundColorSpan fgcs = new ForegroundColorSpan(Color.BLUE);
			styled.setSpan(fgcs, pos, endPos, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
			styled.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), pos, endPos, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

			matchesView.setText(TextUtils.concat(matchesView.getText(), styled), TextView.BufferType.SPANNABLE);
		}

		styled = (Spannable) matchesView.getText();

		String title = activity.getResources().getString(StringResources.allTextMatches);
		UiHelper.showSpannableDialog(title, styled, activity);
	}//showTextMatches

	/**
	 * Offers the current file name for editing. The watcher gets the old name, the parent folder
	 * and the dialog, and OK passes the full path, parent and row to RenameClickListener.
	 */
	private void showRenameDialog(final ImageCache mitem) {
		final AlertDialog dialog = (new AlertDialog.Builder(this)).create();
		dialog.setTitle(getResources().getString(StringResources.renameFile));

		final EditText input = new EditText(this);
		final String filepath = (String) mitem.get("filepath");
		String oldName = FileUtils.getFileName(filepath);
		final String parent = FileUtils.getParentPath(filepath);
		input.setText(oldName);
		input.setEnabled(true);
		input.setVisibility(View.VISIBLE);
		input.setSingleLine();
		dialog.setView(input);

		input.addTextChangedListener(new FileNameWatcher(this,oldName, input, parent, dialog));
		dialog.setButton(Dialog.BUTTON_POSITIVE, getResources().getString(StringResources.ok),
				new RenameClickListener(this,input, filepath, parent, mitem));
		dialog.setButton(Dialog.BUTTON_NEGATIVE, activity.getResources().getString(StringResources.cancel),
				new DialogDismissListener(this,dialog));
		dialog.show();
	}

	/**
	 * Fills the long-press menu for a row with items whose ids are MenuAction ordinals, which
	 * onContextItemSelected maps back. Open and share are always offered, and the other items
	 * depend on config and cache state.
	 */
	public void buildContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		
		ImageCache mitem = (ImageCache) results.get(info.position); 
		String filepath = (String) mitem.get("filepath");	
		
		menu.setHeaderTitle("");
		
		if (SearchPrefsActivity.isCacheEnabled(activity)) {
			
			String ext = FileUtils.getExtensionFromPath(filepath);
			// "" means no conversion is available for this extension
			String dec = FileNameHelper.getRegistry(activity).getConversionMethod(ext);
			// The text viewer is offered for a "TXT" conversion, or for any other non-empty
			// conversion whose cached text file already exists. A null or empty method never
			// offers it.
			if (dec != null && (dec.equals("TXT") || !dec.equals("") && getCachedTextPath(filepath) != null)) {
				menu.add(0, MenuAction.OPEN_INTERNAL_VIEWER.ordinal(), 0, activity.getResources().getString(StringResources.viewText));
			}
		}

		if(!SearchConfig.showDownloadSelected)
			menu.add(0, MenuAction.DOWNLOAD.ordinal(), 0, activity.getResources().getString(StringResources.DownloadVerb));
		
		menu.add(0, MenuAction.OPEN.ordinal(), 0, activity.getResources().getString(StringResources.open));
		if(SearchConfig.showOpenFolder)
		menu.add(0, MenuAction.OPEN_FOLDER.ordinal(), 0, activity.getResources().getString(StringResources.openFolder));
		
		menu.add(0, MenuAction.SHARE.ordinal(), 0, activity.getResources().getString(StringResources.send));
	}
	
	/**
	 * Returns the cache path for a URL only when caching is enabled and the file exists, or null
	 * when the file is missing.
	 */
	private String getCachedTextPath(String url) {

		String textPath = null;
		if (SearchPrefsActivity.isCacheEnabled(activity)) {
			// Example: a URL whose hashCode is -42 maps to cacheDir + "/-42.txt"; a negative hash
			// keeps its minus sign.
			textPath	= 			SearchConfig.cacheDir + "/" + url.hashCode() + ".txt";
		}

		File textFile = new File(textPath);
		if (!textFile.exists()) {
			return null;
		}
		return textPath;
	}
	
	/**
	 * Turns on row checkboxes with an empty selection map, so any earlier selection is dropped. It
	 * does nothing before the adapter exists.
	 */
	public void enterMultiSelect(Activity c)
	{
		if(this.fileAdapter==null)
		{
			return;
		}
			
		this.fileAdapter.selectable=true;				
		
		this.fileAdapter.selectedPaths=new Hashtable();
						
		this.fileAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Puts every row's path into selectedPaths, with the path as both key and value. Paths already
	 * present are skipped.
	 */
	private void selectAllItems(Activity c)
	{
		if(this.results!=null)
		{
			for(int i=0; i<this.results.size();i++)
			{
				ImageCache mitem = (ImageCache) fileAdapter.getItem(i);
				String path = (String) mitem.get("filepath");
				if(this.fileAdapter!=null)
					if(!this.fileAdapter.selectedPaths.containsKey(path))
						this.fileAdapter.selectedPaths.put(path, path);
			}			
			
			this.fileAdapter.notifyDataSetChanged();	
		}
	}
	
	private void clearSelection(Activity c)
	{
		if(this.results!=null)
		{			
			this.fileAdapter.selectedPaths.clear();
			
			this.fileAdapter.notifyDataSetChanged();				
		}
	}
	
	/**
	 * Turns selection off, shows a short toast, drops the selection map and redraws the rows.
	 */
	private void exitMultiSelect(Activity c)
	{
		if(this.fileAdapter==null)
		{
			return;
		}
				
		//disable multiselect mode		
		this.fileAdapter.selectable=false;
		
		UiHelper.showCenterShortToast(c, getResources().getString(StringResources.multiSelectOff));
		
		this.fileAdapter.selectedPaths=new Hashtable();
				
		this.fileAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Invoked whenever an options menu item is selected
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Every id is tested in turn rather than with else-if. ADD_WEBPAGE returns at once without
		// calling super, and every other path ends in super and returns true.
		if (item.getItemId()==ViewIds.action_search)
		{
			this.toggleSearch();
		} 

		if (item.getItemId() == MenuAction.SORT.ordinal()) {
			this.showSortDialog();
		} 

		if (item.getItemId() == MenuAction.OPEN_INTERNAL_VIEWER.ordinal()) 
		{
			Intent intent = createTextViewerIntent();
			TextViewerActivity.testMode=true;
			startActivityForResult(intent, 1009);
		}
		
		if(item.getItemId() == MenuAction.ADD_WEBPAGE.ordinal())
		{
			this.showUrlDialog();
			return true;
		}
		
		if(item.getItemId() == MenuAction.BROWSE.ordinal())
		{
			this.openFolderPicker();
		}
		if(item.getItemId() == MenuAction.DELETE.ordinal())
		{
			// Delete, download, select-all and unselect-all act only while multi-select is on.
			if(this.fileAdapter.selectable)
				deleteSelected();
		}
		if(item.getItemId() == MenuAction.DOWNLOAD.ordinal())
		{
			if(this.fileAdapter.selectable)
				this.downloadSelected();
		}
		if(item.getItemId() == MenuAction.MULTISELECT.ordinal())
		{
			if(this.fileAdapter.selectable==false)
				this.enterMultiSelect(this);
			else
				this.exitMultiSelect(this);
		}
		if(item.getItemId() == MenuAction.CLEAR_CACHE.ordinal())
		{
			this.clearCache();
		}
		if(item.getItemId() == MenuAction.STOP.ordinal())
		{
			this.stopSearch();
		}
		if(item.getItemId() == MenuAction.SELECTALL.ordinal())
		{
			if(this.fileAdapter.selectable)
				this.selectAllItems(this);
		}
		if(item.getItemId() == MenuAction.UNSELECTALL.ordinal())
		{
			if(this.fileAdapter.selectable)
				this.clearSelection(this);
		}
		
		if (item.getItemId() == MenuAction.FILE_TYPES.ordinal()) {
			this.showFileTypeDialog();
		}
		
		// The superclass sees the item after the checks above, whether or not one of them handled
		// it.
		super.onOptionsItemSelected(item);
		return true;
	}
	
	private void clearCache()
	{
		CacheUtils.clearCache(activity);
		UiHelper.showCenterShortToast(activity, getResources().getString(StringResources.cacheCleared));
	}
	
	/**
	 * Gathers the rows whose paths are selected, deletes those files in one call, then removes the
	 * rows from results and redraws. Removal happens only after the scan over results is finished.
	 */
	private void deleteSelected()
	{
		if(this.results==null)
			return;
			
		ArrayList items = new ArrayList();
		ArrayList filepaths = new ArrayList();
		
		//i is position in all items - not necess in list
		for(int i=0; i<this.results.size();i++)
		{
			ImageCache mitem = (ImageCache) this.results.get(i);
			String filepath = (String) mitem.get("filepath");
			if(this.fileAdapter!=null)
				if(this.fileAdapter.selectedPaths.containsKey(filepath))
				{
					UiHelper.logDebug("SearchFileManager", "Adding to Delete: "+i+", Filepath="+filepath);					
					
					items.add(mitem); //avoid deleting during iteration
					filepaths.add(filepath);
				}
		}			
		
		// Example: with two rows selected, this becomes a two-element array handed to
		// FileUtils.deleteFiles together.
		String[] path = (String[]) filepaths.toArray( new String[filepaths.size()]);
		FileUtils.deleteFiles(activity, path);
		
		for(int i=0; i<items.size(); i++)
		{
			ImageCache item = (ImageCache) items.get(i);
			this.results.remove(item);
		}		
		
		this.fileAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Starts the download service once per selected path. If nothing was selected it shows a
	 * toast; otherwise it opens the main activity with no extras and finishes this one.
	 */
	final void downloadSelected()
	{
		if(this.results==null)
			return;
		
		boolean foundSelected=false;
		
		//i is position in all items - not necess in list
		for(int i=0; i<this.results.size();i++)
		{
			String filepath = (String) ((ImageCache) this.results.get(i)).get("filepath");
			if(this.fileAdapter!=null)
				if(this.fileAdapter.selectedPaths.containsKey(filepath))
				{
					UiHelper.logDebug("SearchFileManager", "Downloading: "+i+", Filepath="+filepath);					
					
					// Each selected file is handed to the download service; the screen is left once,
					// after the loop.
					startDownloadService(activity, filepath);
					foundSelected=true;
				}
		}	
		
		if(!foundSelected)
			UiHelper.showCenterShortToast(activity, this.getResources().getString(StringResources.noFilesSelected));
		else
			this.downloadAndShare(activity, null, false, false);
	}
	
	/**
	 * With download true, one service start comes first. The main activity is then opened, with
	 * the URL attached only if sendUrl is set, and this activity is finished.
	 */
	public void downloadAndShare(Activity c, String url, boolean download,
			boolean sendUrl) {
		if (download)
			startDownloadService(c, url);		
		openMainActivity(c, sendUrl, url);

		c.finish(); // close activity
	}
	
	public void openMainActivity(Activity c, boolean sendUrl, String url) {
		Intent myIntent = new Intent(c, SearchConfig.mainActivityClass);

		// Only sendUrl attaches the URL; otherwise the activity is started with no extras.
		if (sendUrl) {
			myIntent.setType("text/plain");
			myIntent.putExtra(Intent.EXTRA_TEXT, url);
		}

		c.startActivity(myIntent);
	}
	
	/**
	 * Sends the URL, its file name as "filebasename", and "autorename" set to true to the
	 * configured download service. Being static synchronized, concurrent callers take turns on the
	 * class lock.
	 */
	public synchronized static void startDownloadService(Activity c, String url) {

		Intent intent = FileBrowser.createIntent(c, SearchConfig.downloadAction);
		Bundle bd = new Bundle();

		bd.putString("url", url);
		String baseName=FormatUtils.getUrlFileName(url);
		bd.putString("filebasename", baseName); // eg. document.html
		bd.putBoolean("autorename", true);			

		intent.putExtras(bd);
		
		c.startService(intent);

		UiHelper.logDebug("SearchFileManager", "startDownloadService: "+baseName);
	}

	public static Intent createIntent(Context context, String action) {
		// action becomes the intent action.
		return new Intent(action, null, context, SearchConfig.downloadServiceClass);
	}
	
	/**
	 * Offers sort fields, with filename, path and type always present and date and size only when
	 * their columns are shown. Example: with the date column hidden, size is at index 3; with it
	 * shown, size is at index 4. The listener maps the picked index to a field.
	 */
	public void showSortDialog() {
		if (this.fileAdapter == null 
				|| fileAdapter.items==null || fileAdapter.items.size() == 0) {
			UiHelper.postCenteredToast(this, handler, getResources().getString(StringResources.noFilesFound));
			return;
		}

		ArrayList labels = new ArrayList();

		labels.add(activity.getResources().getString(StringResources.filename));
		labels.add(activity.getResources().getString(StringResources.path));
		labels.add(activity.getResources().getString(StringResources.type));
		
		if(SearchConfig.showDateColumn)
			labels.add(activity.getResources().getString(StringResources.date));
		
		if(SearchConfig.showSizeColumn)
			labels.add(activity.getResources().getString(StringResources.size));
				
		CharSequence[] labelArray = (CharSequence[]) labels.toArray(new CharSequence[labels.size()]);

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		String title = activity.getResources().getString(StringResources.sort);
		builder.setTitle(title);

		// A sortChoice of -1 opens the list with no entry checked.
		builder.setSingleChoiceItems(labelArray, sortChoice, new SortFieldClickListener(this));
		
		builder.create().show();
	}
	
	int sortChoice = -1;
	int orderChoice = -1;
	
	/**
	 * The parameter shadows the field of the same name and is passed on to SortOrderClickListener.
	 * Ascending is index 0 and descending index 1, and orderChoice pre-checks one of them.
	 */
	public void showOrderDialog(final int sortChoice) {
		if (this.fileAdapter == null 
				|| fileAdapter.items==null || fileAdapter.items.size() == 0) {
		UiHelper.postCenteredToast(this, handler, activity.getResources().getString(StringResources.noFilesFound));
			return;
		}

		ArrayList labels = new ArrayList();

		labels.add(activity.getResources().getString(StringResources.ascending));
		labels.add(activity.getResources().getString(StringResources.descending));

		CharSequence[] labelArray = (CharSequence[]) labels.toArray(new CharSequence[labels.size()]);

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		String title = activity.getResources().getString(StringResources.order);
		builder.setTitle(title);

		builder.setSingleChoiceItems(labelArray, orderChoice, new SortOrderClickListener(this, sortChoice));

		builder.create().show();

	}
	
	/**
	 * Each sortBy method stores the direction, then sorts the adapter's items in place. None of
	 * them notifies the adapter.
	 */
	void sortByFilename(boolean ascending) {
		this.sortAscending = ascending;
		Collections.sort(fileAdapter.items, nameComparator);
	}//sortByFilename
	
	void sortByPath(boolean ascending) {
		this.sortAscending = ascending;
		Collections.sort(fileAdapter.items, pathComparator); 
	}//sortByPath

	void sortByType(boolean ascending) {
		this.sortAscending = ascending;
		Collections.sort(fileAdapter.items, typeComparator);
	}

	void sortByDate(boolean ascending) {
		this.sortAscending = ascending;
		Collections.sort(fileAdapter.items, dateComparator);
	}	
	
	final void sortBySize(boolean ascending) {
		this.sortAscending = ascending;
		Collections.sort(fileAdapter.items, sizeComparator);
	}

	final void sortByExtension(boolean ascending) {
		this.sortAscending = ascending;
		Collections.sort(fileAdapter.items, extensionComparator);
	}

	/**
	 * While set, the search action shows a progress view and a Stop item is added, and
	 * toggleSearch stops rather than starts.
	 */
	public boolean searching;
	
	/**
	 * The menu is rebuilt from scratch on every prepare: clear, inflate, re-wire the action-bar
	 * SearchView, then add items that depend on config, search state and multi-select state.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		menu.clear();
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(MenuIds.search_menu, menu);

		final MenuItem actionSearch = menu.findItem(ViewIds.action_search);

		if (searching) {
			MenuItemCompat.setActionView(actionSearch, LayoutIds.actionbar_indeterminate_progress);
		} else {
			MenuItemCompat.setActionView(actionSearch, null);
		}
		
		SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
		SearchView searchView = (SearchView) getSupportActionBar().getCustomView();
		searchView.setQueryHint("Search");
		if (null != searchView) {
			searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
			searchView.onActionViewExpanded();
		}
		
		// Each keystroke stores the query, refilters, forces a list refresh and rewrites the
		// header. Submitting clears focus and toggles the scan.
		SearchView.OnQueryTextListener queryTextListener = new SearchView.OnQueryTextListener() {

			@Override
			public boolean onQueryTextChange(String newText) {
				searchQuery = newText;
				try {
					filterResults();
				} catch (Exception e) {
					e.printStackTrace();
				}
				refreshList(true);
				refreshDisplay();

				return false;
			}

			@Override
			public boolean onQueryTextSubmit(String query) {
				((SearchView)getSupportActionBar().getCustomView()).clearFocus();
				toggleSearch();
				return true;
			}
		};
		searchView.setOnQueryTextListener(queryTextListener);
		searchView.clearFocus();
		
		// Settings and Stop are added only when configured or while a search runs.
		if (SearchConfig.showSettings)
			menu.add(0, MenuAction.SETTINGS.ordinal(), 0, activity.getResources().getString(StringResources.settings)).setIcon(android.R.drawable.ic_menu_manage);

		if (searching) {
			menu.add(0, MenuAction.STOP.ordinal(), 0, activity.getResources().getString(StringResources.stopSearch))
					.setIcon(android.R.drawable.ic_menu_close_clear_cancel);

		} //searching

		String screenName = " "+activity.getResources().getString(StringResources.all);
		activity.getResources().getString(StringResources.multiSelect);
		if(SearchConfig.multiSelectEnabled && this.fileAdapter.selectable)
		{
			activity.getResources().getString(StringResources.singleSelect);
			String selectedLabel = " "+activity.getResources().getString(StringResources.selected);
		}
		
		//Debug
		if (SearchConfig.verboseLogging) {
			menu.add(0, MenuAction.OPEN_INTERNAL_VIEWER.ordinal(), 0, "Open Test Text Viewer (Debug)");
		}
		
		menu.add(0, MenuAction.ADD_WEBPAGE.ordinal(), 0, activity.getResources().getString(StringResources.getFilesFromWebPage));	

		menu.add(0, MenuAction.SORT.ordinal(), 0, activity.getResources().getString(StringResources.sort)).setIcon(android.R.drawable.ic_menu_sort_by_size);
		if(this.fileAdapter.selectable)
		{
			menu.add(0, MenuAction.SELECTALL.ordinal(), 0, activity.getResources().getString(StringResources.selectAll)).setIcon(android.R.drawable.ic_menu_agenda);
			menu.add(0, MenuAction.UNSELECTALL.ordinal(), 0, activity.getResources().getString(StringResources.unselectAll)).setIcon(android.R.drawable.ic_menu_agenda);
		}
		
		super.onPrepareOptionsMenu(menu);
		
		// At most the first two items, taken in menu order, are pinned to the action bar.
		for (int i = 0; i < menu.size() && i < 2; i++) {
			MenuItem item = menu.getItem(i);
			MenuItemCompat.setShowAsAction(item, MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
		}
		return true;
	}//onPrepareOptionsMenu

	/**
	 * While searching, this only requests a stop. Otherwise it clears the stop flag, empties the
	 * adapter and resets the refresh count through updateAdapter(true), then starts a ScanTask.
	 */
	protected void toggleSearch() {
		if (searching) {
			UiHelper.logDebug("SearchFileManager", "Stopping Search");
			stopSearch();
		} else {
			stopRequested = false; // Reset var
			if (fileAdapter != null) {
				this.fileAdapter.notifyDataSetChanged();
			}

			this.updateAdapter(true);

			startScan();
		}
	}

	public void stopSearch() {
		this.stopRequested = true;
	}

	public void startScan() {
		UiHelper.logDebug("SearchFileManager", "Started scanning: "+this.currentDir.getPath());

		new ScanTask(this).execute();
	}
	public void onSearchUpdated () {

	}

	public void onBundleLoaded(Bundle bd) {
	}

	/**
	 * A pending skipRefresh swallows exactly one non-forced call. Otherwise the adapter is
	 * notified when the item count grew or when forced, and the count is then recorded.
	 */
	final void refreshList(boolean forceRefresh) {
		if (this.fileAdapter.items != null) {
			if (this.skipRefresh && !forceRefresh) {
				this.skipRefresh = false;
			} else {
				UiHelper.logDebug("refresh", "Refreshing: " + this.lastRefreshCount + ":" + this.fileAdapter.items.size());

				// Example: a last count of 10 with 12 items now notifies and records 12; a second
				// call with 12 items does nothing. A shrinking list is redrawn only when forced.
				if (this.lastRefreshCount < this.fileAdapter.items.size() || forceRefresh) {
					this.fileAdapter.notifyDataSetChanged();
				}

				this.lastRefreshCount = this.fileAdapter.items.size();
			}
		}
	}

	/**
	 * The "firstTime" preference defaults to true until markFirstRunDone stores false.
	 */
	protected boolean isFirstRun() {
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
		return settings.getBoolean("firstTime", true);
	}

	/**
	 * commit writes the flag synchronously before returning.
	 */
	protected void markFirstRunDone() {
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor e = settings.edit();
		e.putBoolean("firstTime", false);
		e.commit();
	}

	/** Subclass hook, called once the views are set up **/
	@Override
	public void onReady() {

	}


	/**
	 * Shows a toast and returns if HTTP authentication is off in settings. Otherwise it opens a
	 * login dialog naming the URL; OK passes both fields and the dialog to
	 * CredentialsClickListener.
	 */
	public void showAuthDialog(String url2) {

		if (!SettingsActivity.isHttpAuthEnabled(activity))
		{
			UiHelper.showCenterLongToast(activity, getResources().getString(StringResources.HTTPAuthenticationDisabledCheckSettings));
			return;
		}

		final Dialog dialog = new Dialog(activity);
		dialog.setContentView(LayoutIds.login_dialog);
		dialog.setTitle("User Authentication");
		dialog.setCancelable(true);

		EditText username = (EditText) dialog.findViewById(ViewIds.username);
		EditText passwd = (EditText) dialog.findViewById(ViewIds.passwd);
		TextView body = (TextView) dialog.findViewById(ViewIds.body);
		body.setText(url2 + " Requires Authentication");

		Button ok = (Button) dialog.findViewById(ViewIds.OK);
		Button cancel = (Button) dialog.findViewById(ViewIds.CANCEL);

		ok.setOnClickListener(new CredentialsClickListener(this, username, passwd, dialog));

		cancel.setOnClickListener(new CancelClickListener(this, dialog));

		dialog.show();

	}

	/**
	 * volatile because the UI thread writes it and the timer thread reads it in its loop
	 * condition.
	 */
	volatile boolean timerDone;
	Thread timerThread;

	public void stopTimer() {
		this.timerDone = true;// examined in the timer thread
	}
	
	/**
	 * Result count seen on the timer's previous pass, reset to 0 when findViews starts a fresh
	 * list.
	 */
	private int lastListenCount = 0;
	Object syncLock = new Object();
	protected boolean skipRefresh;
	public String filtersSummary;

/**
 * Runs on its own thread and reads results without locking. timerDone, or a newer timer thread,
 * ends the loop; an interrupt is logged and polling goes on.
 */
public void runTimeListener() {
		// Polls the result list once a second and posts a refresh when it has grown, until it is
		// stopped or a newer timer thread has taken over
		while (!this.timerDone && Thread.currentThread() == timerThread) {
			try {
				UiHelper.logDebug("SearchFileManager", "mylist size = "+lastListenCount+" : " + this.results.size());
				// Example: a previous count of 5 with 8 results now sends message 1022; the next
				// pass sees 8 and 8 and sends nothing.
				if (this.lastListenCount < this.results.size())
				{
					UiHelper.logDebug("SearchFileManager", "TimeListening sends message EVENT_SEARCH_REFRESH");
					UiHelper.sendMessage(handler, 1022);
				}

				this.lastListenCount = this.results.size();

				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}// loop
		
	}//runTimeListener

	/**
	 * Setting timerDone and then clearing it again may not stop the old thread in time. Replacing
	 * timerThread is what ends it, because its identity check fails on the next pass.
	 */
	public void startTimeListener() {
		if (!this.timerDone) // if running, stop first
			stopTimer();

		UiHelper.logDebug("Start", "Start timeListener");
		this.timerDone = false;

		timerThread = new Thread(new TimeListenerRunnable(this));
		timerThread.start();
	}//startTimeListener
	
	public void onSearchCancelled() {
	}
	
	/**
	 * Clears the stop flag before posting message 1016 to the handler.
	 */
	public void resumeSearch() {
		this.stopRequested = false;

		UiHelper.sendMessage(handler, 1016);
	}

	/**
	 * Posts message 1017, then sets the stop flag so loops checking stopRequested end, then calls
	 * the cancel hook.
	 */
	public void pauseSearch() {
		UiHelper.sendMessage(handler, 1017);
		this.stopRequested = true;
		
		onSearchCancelled();
	}

	@Override
	public void setupViews() {
		// Creates the handler that receives every message posted here, including the timer's
		// refresh messages.
		handler = new SearchHandler(this);
	}

	/**
	 * Locks both the layout's text field and the action-bar SearchView, then invalidates the menu
	 * so it is rebuilt for the new state.
	 */
	final void disableSearchInput() {
		searchInput.setEnabled(false);
		
		SearchView searchView = (SearchView) getSupportActionBar().getCustomView();
		searchView.setInputType(InputType.TYPE_NULL);
		searchView.clearFocus();
		supportInvalidateOptionsMenu();
	}

	final void enableSearchInput() {
		searchInput.setEnabled(true);
		SearchView searchView = (SearchView) getSupportActionBar().getCustomView();
		searchView.setInputType(InputType.TYPE_CLASS_TEXT);
		supportInvalidateOptionsMenu();
	}

	/**
	 * A non-empty "currDir" extra replaces currentDir, is saved to preferences and fires the
	 * directory hook.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		switch (resultCode) { // result of the file picker started in launchPicker
		case 10001: {
			Bundle bd = data.getExtras();
			String currDir = bd.getString("currDir"); // get new currDir

			if (currDir != null && !currDir.equals("")) {
				this.currentDir = new File(currDir);
				SearchPrefsActivity.saveLastDir(this, currDir); // save new currDir to prefs

				onDirectoryChanged();
			}

		}
		}// switch

		// This runs for every returning child activity: a new adapter is built, multi-select is
		// entered, and the scan is toggled, which stops a running search or starts a new one.
		fileAdapter = (URLListAdapter) this.createAdapter();
		this.enterMultiSelect(this);
		this.toggleSearch();

	}//onActivityResult

	protected void onDirectoryChanged() { // Hook: can be used to update the GUI
	}

	/**
	 * With firstTime, items are cleared and the refresh count reset, so the next refresh notifies
	 * on any growth. In every case the adapter is reattached to the list with fast scroll off.
	 */
	public void updateAdapter(boolean firstTime) {
		if (firstTime) {
			this.lastRefreshCount = 0;
			this.fileAdapter.clearItems();
		}

		this.resultList.setAdapter(this.fileAdapter);
		this.resultList.setItemsCanFocus(false);
		this.resultList.setFastScrollEnabled(false);
		this.onSearchUpdated();
	}//updateAdapter

	/** Hook: Can be overwritten to create own adapter **/
	public 	URLListAdapter createAdapter() {
		
		// Binds the row keys "filepath", "filesize" and "filedate" to the path, size and date
		// columns pairwise, matching the keys filterResults writes. The field is set as well as
		// returned, and previews depend on both config and preferences.
		fileAdapter = new URLListAdapter(activity, results,

				multiSelectRowLayoutId,

				new String[] { "filepath", "filesize", "filedate" },

				new int[] { this.filePathColumnId,
					this.fileSizeColumnId,				
					this.fileDateColumnId },
				
				this.fileNameColumnId,
				this.filePathColumnId,
				this.fileTypeColumnId,

				this.fileSizeColumnId,
				
				this.fileDateColumnId,
				this.fileCheckColumnId,		
				
				this.fileExtraColumnId, 
				
				DrawableIds.geturl, false, SearchConfig.showMimeTypes, SearchConfig.tableTypesFirst, 
				SearchConfig.imagePreview 
				&& SearchPrefsActivity.isImagePreviewEnabled(activity),
				SearchConfig.videoPreview 
				&& SearchPrefsActivity.isVideoPreviewEnabled(activity));

		// These flags match filterResults: showSizeColumn controls the size column, showDateColumn the
		// date column.
		fileAdapter.showExtra = SearchConfig.showDateColumn;
		fileAdapter.showSize = SearchConfig.showSizeColumn;			
		fileAdapter.showPath = SearchConfig.showPath;

		return fileAdapter;
	}

	public void onSearchTypeClick() {
	}

	public void onDirFilterClick() {
	}

	public void onDateFilterClick() {
	}

	public void onSizeFilterClick() {
	}

	/**
	 * Passes the cache path, row and match text to the viewer through its static fields. When the
	 * path has no stored matches it shows a toast and starts nothing.
	 */
	public void showTextViewer(Activity c, String inputUrl, ImageCache mitem) {
		Intent intent = createTextViewerIntent();

		TextViewerActivity.filePath = getCachedTextPath((String) mitem.get("filepath"));
		TextViewerActivity.entry = mitem;
		TextViewerActivity.testMode=false;

		String filepath = (String) mitem.get("filepath");
		
		TextViewerActivity.textData = (String) FileBrowser.textMatches.get(filepath);
		
		if(TextViewerActivity.textData==null) {
			UiHelper.showCenterLongToast(c, getResources().getString(StringResources.noMatches));
			return;
		}

		startActivityForResult(intent, 1009);
	}
	
	public Intent createTextViewerIntent() {
		return new Intent(this.getBaseContext(), TextViewerActivity.class);
	}
	
	/**
	 * An intent delivered to a running instance goes through the same parse and URL-handling steps
	 * as onCreate.
	 */
	@Override
	public void onNewIntent(Intent intent) {

		Uri data = intent.getData();

		Bundle extras = intent.getExtras();

		parseInput(data, extras);
		
		boolean searchNow = false;
		if (extras != null) {
			searchNow = extras.getBoolean("searchNow");
		}
		
		handleUrlInput(FileBrowser.inputUrl, activity, false, searchNow);
	}//onNewIntent	

	static String inputUrl;
	String htmlContents;

	/**
	 * A data URI takes priority. Otherwise the "url" extra is used, falling back to EXTRA_TEXT and
	 * then to "". With neither data nor extras, inputUrl keeps its earlier static value.
	 */
	public void parseInput(Uri data, Bundle extras) {
		//called from onCreate, onNewIntent
		lastUri = data;
		lastBundle = extras;
		if (data != null) {

			FileBrowser.inputUrl = data.toString();
			
		} else if (extras != null) {
			
			FileBrowser.inputUrl = extras.getString("url");
			
			if (FileBrowser.inputUrl == null || FileBrowser.inputUrl.equals(""))
				FileBrowser.inputUrl = extras.getString(Intent.EXTRA_TEXT);
			
			
			// Stored page contents let handleUrlInput scan even when the URL is empty.
			htmlContents = extras.getString("HTML.Contents");
			if (FileBrowser.inputUrl == null)
				FileBrowser.inputUrl = "";

		}
		
	}//parseInput
	
	boolean sortAscending;
	
	/**
	 * A null URL does nothing. An empty URL with no HTML contents, or any call without autoSearch,
	 * shows the URL dialog. Otherwise the scan thread starts without credentials, or the auth
	 * dialog opens when webMode is set.
	 */
	public void handleUrlInput(final String url, final Activity c,
			boolean fromHistory, boolean autoSearch) {

		if (url != null) {
			if ((url.equals("") && htmlContents == null) || !autoSearch) {
				showUrlDialog();
			} else if (!webMode)
				startScanThread(c, null);
			else
				showAuthDialog(FileBrowser.inputUrl); 
		}

	}
	
	/**
	 * Empties the adapter, then fetches links on a minimum-priority thread. A null credentials
	 * value means no login is sent.
	 */
	private void startScanThread(Activity c, StringPair credentials) {
		this.updateAdapter(true);
		
		Thread t = new Thread(new LinkFetchLauncher(this, credentials));
		t.setPriority(Thread.MIN_PRIORITY);
		t.start();
		
	}
	
	/**
	 * Fetches the page again, this time sending the user name and password typed into the auth
	 * dialog as HTTP Basic credentials.
	 */
	public void downloadCredentialsApproved(Activity c, StringPair credentials) {
		startScanThread(c, credentials);
	}
	
	public void refreshDisplay() {
		this.updateFilterHeader();		
	}
	
	/**
	 * Fades the directory header when currentDir differs from the default root and restores it
	 * otherwise, then rewrites the summary text.
	 */
	public void updateFilterHeader() {
		
		//first check if currdir
		if(!currentDir.getPath().equals(SearchConfig.defaultRootDir))
		{
			
			// The unfaded background is captured once, so every faded copy is built from it rather
			// than from an already-faded one.
			if(this.originalBackground==null)
				originalBackground = this.dirFilterView.getBackground();
			// Example: alpha 50 out of 255 leaves roughly a fifth of the background visible.
			Drawable faded = originalBackground.getConstantState().newDrawable();
			faded.setAlpha(50);//filtered directories are shown faded
			dirFilterView.setBackgroundDrawable(faded);		
		}
		else
		{ 
			if(originalBackground!=null)
			try {
				dirFilterView.setBackgroundDrawable(originalBackground); //remove filter highlight
			}
			catch(Error e)
			{
				UiHelper.logError("SearchFileManager", "Could not set background: "+e.getMessage());
			}
			
		}
		
		// Example: with query "mp3" the line reads: Filters: <label> files containing: "mp3" in
		// the file name.
		this.filtersSummary = "Filters: "+allFilesLabel
				+" files containing: \"" + searchQuery +"\" in the file name.";
		this.descriptionView.setText(filtersSummary);
	}//updateFilterHeader	
	
	/**
	 * Opens the search preferences with request code 1001.
	 */
	@Override
	public void openSettings() {
		Intent settings = createSettingsIntent();
		startActivityForResult(settings, 1001);
	}
	
	public Intent createSettingsIntent() {

		return new Intent(this.getBaseContext(), SearchPrefsActivity.class);
	}
	
	private CharSequence[] fileTypeNames;
	private CharSequence[] textFileTypeNames;
	/**
	 * Builds two dialog lists from the registry's group names. The first holds groups with
	 * conversions in natural order; the second holds the all-files label plus every group, ordered
	 * by typeNameComparator.
	 */
	private void loadTypeLists() {
		Set fileTypes = FileNameHelper.getRegistry(activity).groups.keySet();

		ArrayList convertibleTypes=new ArrayList();
		ArrayList allTypes=new ArrayList();
		for (Object s : fileTypes) {
			if(((MimeGroup)FileNameHelper.getRegistry(activity).groups.get(
					s)).hasConversions)
				convertibleTypes.add(s);
			allTypes.add(s);
		}
		
		// Only groups whose hasConversions flag is set reach the text-mode list.
		Collections.sort(convertibleTypes);

		this.textFileTypeNames = (CharSequence[]) convertibleTypes
				.toArray(new CharSequence[convertibleTypes.size()]);
		
		Collections.sort(allTypes);

		ArrayList typeNames = new ArrayList();
		typeNames.add(MimeTypeRegistry.allLabel);//add All Files as first option
		typeNames.addAll(allTypes);
		
		Collections.sort(typeNames, this.typeNameComparator);
		
		this.fileTypeNames = (CharSequence[]) typeNames
				.toArray(new CharSequence[typeNames.size()]);
	}

	/**
	 * Text-in-file mode offers only convertible groups; other modes offer the full list. The
	 * static typeChecked supplies the initial checkmarks, and MultiChoiceListener receives each
	 * toggle along with the list shown.
	 */
	public void showFileTypeDialog() {
		CharSequence[] fileTypes = null;
		if(searchMode==SearchMode.SEARCH_TEXT_IN_FILE)
			fileTypes = this.textFileTypeNames;
		else
			fileTypes = this.fileTypeNames;

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("File Type");

		for (int i = 0; i < fileTypes.length; i++) {
			if (fileTypes[i].equals(allFilesLabel)) {
			}
		}

		// The array is created here only if onCreate has not already made it.
		if (typeChecked == null)
			typeChecked = new boolean[fileTypes.length];
		
		DialogInterface.OnMultiChoiceClickListener listener = new MultiChoiceListener(this, fileTypes);
		
		builder.setMultiChoiceItems(fileTypes, typeChecked, listener);
		builder.create().show();
	}

	/**
	 * Updates typeFilters for one checked or unchecked dialog entry. Names with no registry group,
	 * other than "All", leave it unchanged.
	 */
	void applyTypeFilter(String typeName, boolean checked) {
		if (typeFilters == null)
			typeFilters = new Hashtable(); //init

		
		// A null name selects the all-files group's table, or no filter at all when that group is
		// missing or, in text mode, has no conversions.
		if (typeName == null) {
			MimeGroup group = (MimeGroup)FileNameHelper.getRegistry(activity).groups.get(allFilesLabel);
			if(group!=null && (searchMode!=SearchMode.SEARCH_TEXT_IN_FILE || group.hasConversions))
				typeFilters = group.conversions;
			else
				typeFilters=null;			
		} else {

			MimeGroup group = (MimeGroup)FileNameHelper.getRegistry(activity).groups.get(typeName);

			// Checking "All" leaves only that key, which admits every extension. Unchecking it
			// empties the table, so nothing passes until a group is checked again.
			if (typeName.equals("All")) {
				if(checked)
				{
				// only "All" stays selected
				typeFilters.clear();
				typeFilters.put("All", "All");
				}
				else
				{
						typeFilters.clear();
				}
			} else if (group!=null){

				
				// Checking a group adds each of its extension keys, and re-adding a key already
				// present just overwrites it.
				if (checked) {
					typeFilters.putAll(group.conversions);
				}

				else {
					// Unchecking removes every key of the group, including any that another
					// still-checked group also contributed.
					Enumeration keys = group.conversions.keys();
	
					while (keys.hasMoreElements()) {
						String key = (String) keys.nextElement();
	
						if (typeFilters.containsKey(key))
							typeFilters.remove(key);
					}
				}		
			} //group not null
		}
	}//applyTypeFilter
}

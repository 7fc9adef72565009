/*
 * Shows completed downloads as a list tab: loadDownloads asks QueueHolder.store for completed
 * downloads, wraps each in an ImageCache row keyed "filename", "download" and "date", and
 * bindAdapter hands that row list to a HistoryDownloadListAdapter on the shared ListView. Nearly
 * everything is static, so the row list, adapter, list view, activity and handler are shared by
 * the row context menu, the options menu and the sort, confirm and upload dialogs. A refresh runs
 * onResume, then handlePendingActions, then reloadAndSort, which loads rows and applies an
 * ascending-flag date sort. onCreate must assign activity and onCreateView must set the row view
 * ids before any reload, because the static methods read both. Multi-select keeps selected rows in
 * the adapter's selectedIds, keyed by Download.seqId, and removeSelected and deleteSelected act on
 * that set.
 */
package com.soltevo.android.td.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBarActivity;
import android.text.Spannable;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.Menu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltevo.android.base.BaseFragment;
import com.soltevo.android.base.FileUtils;
import com.soltevo.android.base.ImageCache;
import com.soltevo.android.base.ImageLoader;
import com.soltevo.android.base.UiHelper;
import com.soltevo.android.config.AppConfig;
import com.soltevo.android.config.MenuAction;
import com.soltevo.android.resources2.DrawableIds;
import com.soltevo.android.resources2.Layouts;
import com.soltevo.android.resources2.StringIds;
import com.soltevo.android.resources2.ViewIds;
import com.soltevo.android.td.lib.ConnectionHelper;
import com.soltevo.android.td.lib.DownloadDateComparator;
import com.soltevo.android.td.lib.FileTypeComparator;
import com.soltevo.android.td.lib.Download;
import com.soltevo.android.td.lib.FileNameComparator;
import com.soltevo.android.td.lib.FileSizeComparator;
import com.soltevo.android.td.lib.HistoryDownloadListAdapter;
import com.soltevo.android.td.lib.queue.QueueHolder;
import com.soltevo.android.td.preferences.DownloadDefaults;
import com.soltevo.android.td.preferences.RequestCodes;
import com.soltevo.android.td.preferences.SettingsActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Iterator;

public class HistoryFragment extends BaseFragment {
	/**
	 * Dismissed at the end of bindAdapter; any exception there, including a null dialog, is
	 * swallowed.
	 */
	public static ProgressDialog progressDialog;

	/**
	 * The same list object the adapter is built on, so adding, removing or sorting here shows only
	 * after adapter.notifyDataSetChanged.
	 */
	public static ArrayList <ImageCache>displayedItems = new ArrayList<ImageCache>();
	public static ArrayList <ImageCache>itemCache = new ArrayList<ImageCache>();
	/**
	 * Replaced on every bindAdapter call; methods that can run before the first bind check it for
	 * null.
	 */
	static HistoryDownloadListAdapter adapter;
	String appPrefix = "TURBOD";
	private static int dateViewId;
	/**
	 * Preselected entry in showOrderDialog, where 0 is ascending and 1 is descending.
	 */
	private static int orderIndex;
	public static ListView listView;
	protected static String logTag = "HistoryActivity";
	/**
	 * Read and cleared by handlePendingActions, which then reloads and re-sorts the list.
	 */
	public static boolean needsRefresh = false;
	/**
	 * Preselected entry in showSortDialog; 0 to 3 match applySort: filename, date, type, size.
	 * sortByFilename sets it back to 0.
	 */
	private static int sortIndex=0;
	/**
	 * Each comparator class keeps its direction in a static descending field, set by the matching
	 * apply*Sort just before sorting.
	 */
	public static FileNameComparator filenameComparator = new FileNameComparator();
	public static DownloadDateComparator dateComparator = new DownloadDateComparator();
	public static FileTypeComparator typeComparator = new FileTypeComparator();
	public static FileSizeComparator sizeComparator = new FileSizeComparator();

	protected static boolean sortDescending;
	/**
	 * When set, the next handlePendingActions clears it and switches to the queue tab.
	 */
	public static boolean pendingActions;
	public static int rowLayout;
	public static int filenameViewId;


	public String scanningText = activity.getResources().getString(StringIds.scanning);
	public String pleaseWaitText = activity.getResources().getString(StringIds.please_wait);
	public boolean selectionEnabled = false;
	/**
	 * Result of the latest fetchDownloads; loadDownloads turns it into rows.
	 */
	protected static ArrayList<Download>downloads;
	public int requestCode = 2100;
	
	

	@Override
	public void setupViews() {
		
		// Supplies the handler that the rename and checksum actions in handleContextItem pass on.
		handler = new SettingsMessageHandler();
	}

	/**
	 * Deletes the file of every displayed row from disk, then clearAll drops the records and rows.
	 * Rows are read through adapter.getItem by position, which works because the adapter is built
	 * on displayedItems.
	 */
	public static void deleteAll() {
		
		for (int i = 0; i < displayedItems.size(); i++) {
			ImageCache cache  = (ImageCache) adapter.getItem(i);
		    Download d = (Download) cache.get("download");
			d.deleteDownloadFile();
		}
		clearAll();
		
	}

	public static void clearAll() {

		// Clears finished downloads in the store itself, not only the displayed rows; the null
		// checks allow a call before the list is bound.
		QueueHolder.store.clearFinishedDownloads();
		if (displayedItems != null)
			displayedItems.clear();
		if (adapter != null)
			adapter.notifyDataSetChanged();
                
		
	}

	/**
	 * Builds a new adapter on displayedItems and attaches it to listView if one exists. The
	 * "filename" and "date" keys map to filenameViewId and dateViewId, which stay 0 until
	 * onCreateView sets them.
	 */
	public static void bindAdapter(Activity activity) {
		
			// The image loader is created once and kept on ConnectionHelper, so later binds reuse
			// it.
			if (ConnectionHelper.imageLoader == null)
				ConnectionHelper.imageLoader = new ImageLoader(activity.getApplicationContext(), DrawableIds.download_small);

		
		rowLayout =ConnectionHelper.getHistoryRowLayout(activity);

		adapter = new HistoryDownloadListAdapter(activity, displayedItems, rowLayout, new String[] { "filename", "date" }, new int[] { filenameViewId, dateViewId }, DrawableIds.download_small, ConnectionHelper.imageLoader);
		adapter.setIconSize(ConnectionHelper.getThumbnailSize(activity));
		if (listView != null) {
			listView.setAdapter(adapter);
			listView.setItemsCanFocus(false);
			listView.setFastScrollEnabled(false);
		}

		// Empty hook, called after the adapter is attached and before the progress dialog closes.
		onAdapterReady(activity);

		
		try {
			progressDialog.dismiss();
		} catch (Exception e) {
		}
	}

	
	public Intent createSettingsIntent() {
		return new Intent(activity.getBaseContext(), DownloadDefaults.prefsClass);
	}
	
	
	
	/**
	 * Synchronized on the class, so two reloads can't build rows into displayedItems at the same
	 * time. The queue is loaded before completed downloads are fetched from QueueHolder.store.
	 */
	public static synchronized void loadDownloads(final Activity activity) {

		// Rows are cleared first, so a reload never duplicates them.
		if (displayedItems != null)
			displayedItems.clear();
		QueueHolder.loadQueue(activity);
		fetchDownloads(activity);
		// With no completed downloads bindAdapter is skipped: the old adapter keeps the now empty
		// list, and the notify in reloadAndSort's date sort shows it empty.
		if (downloads != null && !downloads.isEmpty() ) {
			Download current;
			ImageCache cache;
			Iterator<Download> iterator = downloads.iterator();
			itemCache.clear();
			while (iterator.hasNext()) {
				current = iterator.next();
				cache = new ImageCache();
				cache.put("filename", current.fileName);
				cache.put("download", current);
								cache.put("date", current.lastUpdated);
				displayedItems.add(cache);

			}
			
			bindAdapter(activity);
		}

	}
	
	protected static void fetchDownloads(Activity activity) {
		downloads = QueueHolder.store.loadCompletedDownloads(activity, null);
	}


	/**
	 * Deletes the record from the store and removes the row, but leaves the file on disk;
	 * CLEAR_AND_DELETE deletes the file itself first.
	 */
	private static void removeItem(int position) {
		ImageCache cache = (ImageCache) adapter.getItem(position);
		Download d = (Download) cache.get("download");
		QueueHolder.store.deleteDownload(d);
		displayedItems.remove(cache);
		adapter.notifyDataSetChanged();

	}
	
	/**
	 * Deletes the file at the given path.
	 */
	private static void deleteFile(String filePath){
		FileUtils.deleteFile(filePath);
	}

	/**
	 * openFile and openWith differ only in the last argument to openFileOrPrompt, false here and
	 * true there.
	 */
	public static void openFile(int id) {
		ImageCache cache = (ImageCache) adapter.getItem(id);
		Download d = (Download) cache.get("download");
		ConnectionHelper.openFileOrPrompt(activity, false,d.getFilePath(), false);

	}

	private static void openFolder(int id) {
		ImageCache cache = (ImageCache) adapter.getItem(id);
		Download d = (Download) cache.get("download");

		// Opens the download's local directory, not the file.
		FileUtils.openFolder(activity, d.localDir);

	}


	protected static void openWith(int id) {
		ImageCache cache = (ImageCache) adapter.getItem(id);
		Download d = (Download) cache.get("download");
		ConnectionHelper.openFileOrPrompt(activity, false,d.getFilePath(), true);
		
	}

	/**
	 * restartRequested is set before the restart, and uploadMode is cleared so the download
	 * service treats it as a download.
	 */
	private static void restartDownload(int id) {
		if (adapter == null)
			return;


		ImageCache cache = (ImageCache) adapter.getItem(id);
		Download download = (Download) cache.get("download");
		download.restartRequested = true;
		download.uploadMode = false;
		// Restart goes through the same download service as startUpload, with uploadMode cleared
		// by the lines above.
		ConnectionHelper.startDownloadService(activity, download,false);
		if (download.uploadMode){
			UiHelper.showBottomShortToast(activity.getApplicationContext(), activity.getResources().getString(StringIds.uploadRestarting));
		}else {
			UiHelper.showBottomShortToast(activity.getApplicationContext(), activity.getResources().getString(StringIds.downloadRestarting));
		}

		// The restarted item is shown on the queue tab, so the view switches there.
		selectQueueTab();
	}

	/**
	 * Handles two host shapes: with a support action bar it flags QueueFragment for a list refresh
	 * and selects navigation item 0; otherwise, if the parent is a TabActivity, it selects tab 0.
	 */
	public static void selectQueueTab() {
		if(activity !=null && activity instanceof ActionBarActivity && ((ActionBarActivity) activity).getSupportActionBar()!=null){
			QueueFragment.pendingListRefresh = true;
			((ActionBarActivity)activity).getSupportActionBar().setSelectedNavigationItem(0);
		}else if(activity.getParent()!=null  && activity.getParent() instanceof TabActivity) {
			((TabActivity) activity.getParent()).getTabHost().setCurrentTab(0);
		}
	}

	
	/**************** Listeners **********************/

	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
		// Returning from any started activity, such as the settings opened by openSettings,
		// reapplies the keep-screen-on preference.
		super.onActivityResult(requestCode, resultCode, data);
		updateKeepScreenOn();
	}
	
	
	/**
	 * The row's context menu: the actions handleContextItem serves, with MenuAction ordinals as
	 * item ids, as in the options menu.
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, view, menuInfo);
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		if (displayedItems == null || info.position >= displayedItems.size())
			return;
		Download download = (Download) displayedItems.get(info.position).get("download");
		menu.setHeaderTitle(download.fileName);
		menu.add(0, MenuAction.OPEN.ordinal(), 0, activity.getResources().getString(StringIds.open));
		menu.add(0, MenuAction.OPENWITH.ordinal(), 0, activity.getResources().getString(StringIds.open_with));
		menu.add(0, MenuAction.OPEN_FOLDER.ordinal(), 0, activity.getResources().getString(StringIds.openFolder));
		menu.add(0, MenuAction.SHARE.ordinal(), 0, activity.getResources().getString(StringIds.share));
		menu.add(0, MenuAction.RENAME.ordinal(), 0, activity.getResources().getString(StringIds.renameFile));
		menu.add(0, MenuAction.RESTART.ordinal(), 0, activity.getResources().getString(StringIds.restart));
		menu.add(0, MenuAction.CHECK_MD5_HASH.ordinal(), 0, activity.getResources().getString(StringIds.checksum));
		menu.add(0, MenuAction.PROPERTIES.ordinal(), 0, activity.getResources().getString(StringIds.properties));
		if (DownloadDefaults.debugEnabled)
			menu.add(0, MenuAction.DEBUG_PROPERTIES.ordinal(), 0, activity.getResources().getString(StringIds.properties) + " (debug)");
		if (DownloadDefaults.enableAddToMediaLibrary)
			menu.add(0, MenuAction.ADD_MEDIA_LIB.ordinal(), 0, activity.getResources().getString(StringIds.addToMusicLib));
		menu.add(0, MenuAction.CLEAR.ordinal(), 0, activity.getResources().getString(StringIds.clear));
		menu.add(0, MenuAction.CLEAR_AND_DELETE.ordinal(), 0, activity.getResources().getString(StringIds.clearAndDeleteFromDisk));
	}

	@Override
	 public boolean onContextItemSelected(android.view.MenuItem item) {

		// The static handler works on the shared list state.
		return handleContextItem(item);
	 }

	public static boolean handleContextItem(MenuItem item) {

		// Each item id is a MenuAction ordinal, set when the menu is built and turned back into a
		// MenuAction below.
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();

		 // A position beyond the current list, from a list changed since the menu opened, is
		 // consumed without action.
		 if (displayedItems == null ||  displayedItems.isEmpty() ||  info.position >= displayedItems.size()){
			 return true;
		 }
		final ArrayList<ImageCache> actualList = displayedItems;
		
		ImageCache currentDownload = actualList.get(info.position);
		final Download download = (Download) currentDownload.get("download");

		// An id that is not a MenuAction ordinal would throw ArrayIndexOutOfBoundsException here.
		MenuAction action= MenuAction.values()[item.getItemId()];
		switch (action) {

			case OPEN:
			openFile(info.position);
			break;
			case OPEN_FOLDER:
			openFolder(info.position);
			break;
			case OPENWITH:
			openWith(info.position);
			break;
			case SHARE:
			FileUtils.shareFile(activity, download.getFilePath(), download.fileName, "");
			break;
			case RENAME:
			ConnectionHelper.showRenameDialog(download, activity, adapter, false, false, handler,false);
			break;
			case RESTART:
			restartDownload(info.position);
			break;
			case CLEAR:
			 removeItem(info.position);
			break;
			case PROPERTIES:
			ConnectionHelper.showDownloadPropertiesCompact(activity, adapter, info.position);
			break;
			case DEBUG_PROPERTIES:
			ConnectionHelper.showDownloadProperties(activity, adapter, info.position);
			break;
			// The file path is read from the row before removeItem drops it, so the file is
			// deleted first and then the record and row.
			case CLEAR_AND_DELETE:
			deleteFile(download.getFilePath());
			removeItem(info.position);
			break;
			case CHECK_MD5_HASH:

			ConnectionHelper.calculateMd5Hash(download, activity,handler);
			break;
			// UPLOAD is served here although onCreateContextMenu does not add it.
			case UPLOAD:
				showUploadDialog(download);
			break;
			case ADD_MEDIA_LIB:
				// The flag is checked again because the menu entry is only added when it is set.
				if(DownloadDefaults.enableAddToMediaLibrary){
					UiHelper.showCenterLongToast(activity,activity.getResources().getString(StringIds.addingFileToMusicLib));
					// Posted to the main looper, so the media-library work runs after this menu
					// callback returns and the toast is queued.
					new Handler(Looper.getMainLooper()).post(new AddToMediaLibraryRunnable(download));
				}

				break;
	        default:
		    break;
		
	    }
		
		
		return true;
	}
	
	
	
	/**
	 * Builds the clear-all confirmation. When aAltMsg is given, a RelativeLayout holds that text
	 * on the left and a checkbox on the right; otherwise only the title shows and the checkbox is
	 * created but never displayed.
	 */
	public static void showConfirmDialog(Activity activity,Handler handler, MenuAction aAction, String aMsg, String aAltMsg) {

		AlertDialog dialog = new AlertDialog.Builder(activity).create();
		TypedValue dialogTheme = new TypedValue();
		activity.getTheme().resolveAttribute(android.R.attr.alertDialogTheme , dialogTheme, false);	
		dialog.setTitle(aMsg);
		
		CheckBox checkBox = new CheckBox(activity);
		
		RelativeLayout layout = new RelativeLayout(activity);
		
		
		if(aAltMsg !=null){
		    TextView messageView = new TextView(activity);
		    messageView.setText(aAltMsg);
		    messageView.setPadding(20, 0, 20, 0);
		    messageView.setGravity(Gravity.CENTER_VERTICAL);
			messageView.setEnabled(true);
			messageView.setVisibility(View.VISIBLE);
			messageView.setId(33334444);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			params.addRule(RelativeLayout.CENTER_VERTICAL);
		    layout.addView(messageView, params);
		    
		    params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			layout.addView(checkBox, params);
						
			dialog.setView(layout);
		
		}
				
		
				
		// Yes hands the action and the checkbox to ClearAllConfirmListener; Cancel, back and a
		// touch outside all go to the dismiss listeners.
		dialog.setButton(AlertDialog.BUTTON_POSITIVE,  activity.getResources().getString(StringIds.yes),	new ClearAllConfirmListener(aAction,checkBox));
        dialog.setButton(AlertDialog.BUTTON_NEGATIVE,  activity.getResources().getString(StringIds.cancel),	new DismissDialogClickListener(dialog));
        dialog.setOnCancelListener(new DismissDialogCancelListener(dialog));
        dialog.setCanceledOnTouchOutside(true);	
		dialog.show();
	}
	
	
	@Override
	public void refreshActivity() {
		// Rebinds the shared activity reference to this fragment's current host.
		activity = getActivity();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Assigned before super.onCreate, so the base class and checkAlarmSetting see this
		// fragment's activity.
		activity= getActivity();
		super.onCreate(savedInstanceState);
		checkAlarmSetting();
	}
	
	

	/**
	 * Wires the tab: the history list, the row bindings for "filename" and "date", and the context
	 * menu that handleContextItem serves.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflates the history layout and looks up the list view in it.
		rootView = inflater.inflate(Layouts.history_list, container, false);
		listView = (ListView) rootView.findViewById(ViewIds.history_list);
		filenameViewId = ViewIds.FILE_NAME;
		dateViewId = ViewIds.FILE_DATE;
		// Every new view gets the list: onResume reloads it.
		needsRefresh = true;
		// Long-pressing a row opens the menu built in onCreateContextMenu.
		registerForContextMenu(listView);
		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		UiHelper.logDebug(logTag,"onViewCreated()");
		showSettings = true;
		refreshActivity();
		 
		
	}
	
	
	
	/**
	 * Only the filename sort shows a toast; its direction word is read from
	 * FileNameComparator.descending, which applyFilenameSort has just set.
	 */
	private static void sortByFilename(boolean descending) {

		applyFilenameSort(descending);
		UiHelper.showCenterShortToast(activity,
				activity.getResources().getString(StringIds.sorted_by_filename_in) + ((FileNameComparator.descending) ?
						activity.getResources().getString(StringIds.descending)
						:activity.getResources().getString(StringIds.ascending)) +" " +activity.getResources().getString(StringIds.order));
		sortIndex=0;
	}

	/**
	 * Sorts displayedItems in place, refreshes the adapter if bound and scrolls to the top; the
	 * three apply*Sort methods below follow the same steps with their own comparator.
	 */
	private static void applyFilenameSort(boolean descending) {
		FileNameComparator.descending = descending;
		Collections.sort(displayedItems, filenameComparator);
		if (adapter != null)
			adapter.notifyDataSetChanged();
		if (listView != null)
			listView.setSelection(0);
	}

	private static void applyDateSort(boolean descending) {
		DownloadDateComparator.descending = descending;
		Collections.sort(displayedItems, dateComparator);
		if (adapter != null)
			adapter.notifyDataSetChanged();
		if (listView != null)
			listView.setSelection(0);
	}

	private static void applyTypeSort(boolean descending) {
		FileTypeComparator.descending = descending;
		Collections.sort(displayedItems, typeComparator);
		if (adapter != null)
			adapter.notifyDataSetChanged();
		if (listView != null)
			listView.setSelection(0);
	}
	
	
	private static void applySizeSort(boolean descending) {
		FileSizeComparator.descending = descending;
		Collections.sort(displayedItems, sizeComparator);
		if (adapter != null)
			adapter.notifyDataSetChanged();
		if (listView != null)
			listView.setSelection(0);
	}


	public void checkAlarmSetting() {
		// Schedules only when the build flag and the user's interval-retry setting are both on.
		if(DownloadDefaults.enableRetryAlarm && SettingsActivity.isAutoRetryOnInterval(activity)){
			UiHelper.logDebug(logTag,"Alarm Setting is on so setting next Alarm");
			scheduleAlarm(activity);
		}
		
	}
	
	public void scheduleAlarm(Activity activity) {
		ConnectionHelper.scheduleRetryAlarm(activity);
	}
	

    /**
     * A new empty Hashtable each time, so entering or leaving selection mode never keeps old
     * selections.
     */
    private static void enableMultiSelect(Activity activity) {
		
		if(adapter !=null){
			adapter.selectionMode =true;
			adapter.selectedIds = new Hashtable<String,String>();
			adapter.notifyDataSetChanged();
		}	
		
	}
	
	private static void disableMultiSelect(Activity activity) {
		
		if(adapter !=null){
			adapter.selectionMode =false;
			adapter.selectedIds = new Hashtable<String,String>();
			adapter.notifyDataSetChanged();	
		}
	}
	
	
	
	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		
		
		// The result of handleMenuItem is ignored; super decides the returned value.
		handleMenuItem(item);
		
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Returns false for ids it does not handle, such as the debug web browser item.
	 */
	public static boolean handleMenuItem(MenuItem item) {
		boolean handled = true;
		if (item.getItemId() == MenuAction.MULTISELECT.ordinal()) {
			// With no adapter the disable path runs, and its own null check makes that a no-op.
			if (adapter == null || adapter.selectionMode)
				disableMultiSelect(activity);
			else {

				enableMultiSelect(activity);
			}
		} else if (item.getItemId() == MenuAction.CLEARALL.ordinal()) {
			if (adapter != null) {
				// In selection mode the prompt asks about the selected downloads, otherwise about
				// all, but the same CLEARALL action is passed either way.
				String msg = (adapter.selectionMode) ? activity.getResources().getString(StringIds.clear_selected_downloads_q) :
						activity.getResources().getString(StringIds.clear_all_downloads_q);

				// The delete-from-disk line and its checkbox appear only when
				// DownloadDefaults.offerDeleteFromDisk is set.
				showConfirmDialog(activity, handler, MenuAction.CLEARALL, msg, (DownloadDefaults.offerDeleteFromDisk) ? activity.getResources().getString(StringIds.delete_from_disk_q) : null);
			}
		} else if (item.getItemId() == MenuAction.SELECTALL.ordinal()) {
			if (adapter != null && adapter.selectionMode) {
				selectAll(activity);
			}
		} else if (item.getItemId() == MenuAction.UNSELECTALL.ordinal()) {
			if (adapter != null && adapter.selectionMode) {
				deselectAll(activity);
			}
		} else if (item.getItemId() == MenuAction.SORT.ordinal()) {

			showSortDialog();

		}
		else if (item.getItemId() == MenuAction.SEARCH.ordinal()) {

			// The item labelled refresh in buildOptionsMenu reloads the list and re-sorts by date.
			reloadAndSort(activity);

		}
		
		
		else
			handled = false;
		return handled;
	}


	/**
	 * No dialog opens for an empty list. The option order must match applySort's indices: 0
	 * filename, 1 date, 2 type, 3 size.
	 */
	public static void showSortDialog() {
		if (displayedItems ==null || displayedItems.size() == 0)
			return;
		ArrayList<CharSequence> list = new ArrayList<CharSequence>();

				list.add(activity.getResources().getString(StringIds.file_name)	);
				list.add(activity.getResources().getString(StringIds.date));
				list.add(activity.getResources().getString(StringIds.type));
				list.add(activity.getResources().getString(StringIds.size));
				CharSequence[] options = list.toArray(new CharSequence[list.size()]);
				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				builder.setTitle(activity.getResources().getString(StringIds.sort_by));
				builder.setSingleChoiceItems(options, sortIndex, new SortChoiceListener());

				builder.create().show();


	}

	/**
	 * Indices outside 0 to 3 do nothing. Example: order 1 with descending true sets
	 * DownloadDateComparator.descending to true, sorts and scrolls to the top.
	 */
	protected static void applySort(int order, boolean descending) {
		
		switch (order) {
		case 0:

			sortByFilename(descending);
			break;
		case 1:

			applyDateSort(descending);
			break;
		case 2:

			applyTypeSort(descending);
			break;
		case 3:

			applySizeSort(descending);
			break;
		default:
			break;

		}
	}

	/**
	 * The chosen sort index goes to SortOrderChoiceListener together with the ascending or
	 * descending choice; like the sort dialog, it opens only when there are rows.
	 */
	public static void showOrderDialog(int aSortIndex) {
		if (displayedItems ==null || displayedItems.size() == 0)
			return;
		
		ArrayList<CharSequence> list = new ArrayList<CharSequence>();
		 list.add(activity.getResources().getString(StringIds.ascending));
		 list.add(activity.getResources().getString(StringIds.descending));
		 
		 CharSequence[] options = list.toArray(new CharSequence[list.size()]);
		 AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		 builder.setTitle(activity.getResources().getString(StringIds.order_by));
		 builder.setSingleChoiceItems(options, orderIndex, new SortOrderChoiceListener(aSortIndex));
		 AlertDialog alert = builder.create();
		 alert.show();
		
	}
	
	
	/**
	 * Two passes: rows are collected first and removed afterward, so the index loop over
	 * displayedItems is not shifted by removals. Records are deleted from the store; files stay on
	 * disk.
	 */
	public static void removeSelected() {

		if (displayedItems != null) {
			Download d;
			ImageCache cache;
			ArrayList<ImageCache> actualList = new ArrayList<ImageCache>();
			for (int i = 0; i < displayedItems.size(); i++) {
				cache = (ImageCache) adapter.getItem(i);
				d = (Download) cache.get("download");

				if (adapter != null) {
					if (adapter.selectedIds.containsKey(d.seqId)){
						QueueHolder.store.deleteDownload(d);
						actualList.add(cache);
					}
						
				}
			}
			for (int i = 0; i < actualList.size(); i++) {
				cache = actualList.get(i);
				displayedItems.remove(cache);
				

			}

			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}

	}
	
	/**
	 * Same two passes as removeSelected, but each removed row's file is also deleted from disk
	 * after the row leaves the list.
	 */
	public static void deleteSelected() {

		if (displayedItems != null) {
			Download d;
			ImageCache cache;
			ArrayList<ImageCache> actualList = new ArrayList<ImageCache>();
			ArrayList<String> fileList = new ArrayList<String>();
			for (int i = 0; i < displayedItems.size(); i++) {
				cache = (ImageCache) adapter.getItem(i);
				d = (Download) cache.get("download");

				if (adapter != null) {
					if (adapter.selectedIds.containsKey(d.seqId)){
						QueueHolder.store.deleteDownload(d);
						actualList.add(cache);
						fileList.add(d.getFilePath());
					}

				}
			}
			for (int i = 0; i < actualList.size(); i++) {
				cache = actualList.get(i);
				displayedItems.remove(cache);

				Download removed = (Download) cache.get("download");
				removed.deleteDownloadFile();

			}

			adapter.notifyDataSetChanged();
		}

	}
	
	
	/**
	 * Shows the shared exit dialog with the pause-downloads-and-exit prompt.
	 */
	public void pauseAndExit(Activity activity, boolean flag) {
		 ConnectionHelper p = new ConnectionHelper();
		 p.showExitDialog(activity,flag,activity.getResources().getString(StringIds.pause_downloads_and_exit_q),false);
	}

	

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		// The menu is rebuilt on every prepare, so labels follow the current selection mode.
		buildOptionsMenu(menu);
		super.onPrepareOptionsMenu(menu);
		// The rate item is removed once the rate dialog has been shown or while the app is not
		// marked rated.
		if (AppConfig.rateDialogShown || !SettingsActivity.isRated(activity)) {
		    menu.removeItem(MenuAction.RATE_APP.ordinal());
		  }
		
		
		
	}
	
	
	/**
	 * Clears the menu first, so repeated calls never duplicate items. With multi-select allowed
	 * and selection mode on, the clear label reads "selected" and the toggle offers single select.
	 * Refresh, sort and clear are always added first, so they are the three items pinned to the
	 * action bar.
	 */
	public static void buildOptionsMenu(Menu menu){
		String allLabel = " "+ activity.getResources().getString(StringIds.all);
		String queueLabel = " "+ activity.getResources().getString(StringIds.queue);

		String multiSelectLabel = activity.getResources().getString(StringIds.multi_select);
		if (DownloadDefaults.allowMultiSelect && adapter != null && adapter.selectionMode) {
			multiSelectLabel = activity.getResources().getString(StringIds.single_select);
			allLabel = " "+activity.getResources().getString(StringIds.selected);
		}
		
		menu.clear();
		menu.add(0, MenuAction.SEARCH.ordinal(), 0, activity.getResources().getString(StringIds.refresh)).setIcon(DrawableIds.ic_menu_refresh);
		menu.add(0, MenuAction.SORT.ordinal(), 0, activity.getResources().getString(StringIds.sort)).setIcon(android.R.drawable.ic_menu_sort_alphabetically);
		menu.add(0, MenuAction.CLEARALL.ordinal(), 0, activity.getResources().getString(StringIds.clear) +allLabel).setIcon(android.R.drawable.ic_menu_close_clear_cancel);
		
		if (adapter != null && adapter.selectionMode) {
			menu.add(0, MenuAction.SELECTALL.ordinal(), 0, activity.getResources().getString(StringIds.select) + " " + activity.getResources().getString(StringIds.all)).setIcon(android.R.drawable.ic_menu_agenda);
			menu.add(0, MenuAction.UNSELECTALL.ordinal(), 0, activity.getResources().getString(StringIds.unselect) + " " + activity.getResources().getString(StringIds.all)).setIcon(android.R.drawable.ic_menu_agenda);
		}
		
		if(DownloadDefaults.allowMultiSelect){ 
			menu.add(0,MenuAction.MULTISELECT.ordinal(),0,multiSelectLabel).setIcon(android.R.drawable.ic_menu_set_as);
		}

		if(DownloadDefaults.enableDebugMenu){ 
			menu.add(0,MenuAction.WEB_BROWSER.ordinal(),0,activity.getResources().getString(StringIds.webBrowser)).setIcon(android.R.drawable.ic_menu_myplaces);
		}
				
		// the first three items always go to the action bar
		for (int i = 0; i < menu.size() && i < 3; i++) {
			MenuItemCompat.setShowAsAction(menu.getItem(i), MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
		}
	}
	
	
	@Override
	public void onResume() {	  
		  super.onResume();
		  // Invalidating the options menu makes onPrepareOptionsMenu rebuild it against the
		  // current selection mode.
		  getActivity().supportInvalidateOptionsMenu();
		  handlePendingActions(); 
		 
		  
	}

	public static void handlePendingActions() {
		// Order: screen setting first, then a pending reload, then a pending tab switch.
		updateKeepScreenOn();

		if(needsRefresh){
			needsRefresh = false;			
			// Image loader state is updated before the reload, so rows are bound with the current
			// loader state.
			ConnectionHelper.updateImageLoaderState(activity);
			reloadAndSort(activity);
				
		}
		
		if (pendingActions) {
			pendingActions = false;

			selectQueueTab();
		}
	}
	
    @Override
    public void openSettings() {  
    	// The result comes back through onActivityResult, which reapplies the keep-screen-on
    	// setting.
    	startActivityForResult(createSettingsIntent(), RequestCodes.SETTINGS);
    }

 
	public static void onAdapterReady(Activity activity) {
	}

	/**
	 * Every reload ends in a date sort with descending false, whatever sort was chosen before, and
	 * that sort's notify refreshes the adapter even when loadDownloads did not rebind it.
	 */
	protected static void reloadAndSort(Activity activity) {

		loadDownloads(activity);
		applyDateSort(false);
	}
	
	public static void updateKeepScreenOn() {
		// Applied to the list view, so the flag holds only while that view is on screen; without a
		// view nothing changes.
		boolean isScreenOn = SettingsActivity.isScreenOn(activity);
		if(listView !=null)
			listView.setKeepScreenOn(isScreenOn);
		
	}
	
	/**
	 * Puts each row's seqId, as both key and value, into selectedIds; rows already present are
	 * skipped.
	 */
	private static void selectAll(Activity activity) {

		if (displayedItems != null) {
			Download d;
			ImageCache cache;
			for (int i = 0; i < displayedItems.size(); i++) {
				cache = (ImageCache) adapter.getItem(i);
				d = (Download) cache.get("download");
				if (adapter != null && !adapter.selectedIds.containsKey(d.seqId))
					adapter.selectedIds.put(d.seqId, d.seqId);
			}
			adapter.notifyDataSetChanged();
		}

	}
	
	private static void deselectAll(Activity activity) {

		if (displayedItems != null) {
			// Empties the selection set but keeps selection mode on.
			adapter.selectedIds.clear();
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void quitApp() {
		// Passes true as the exit dialog's flag.
		pauseAndExit(activity,true);
	}

	/**
	 * Three choices: overwrite, cancel, which does nothing, and auto-rename, each listener holding
	 * the same download.
	 */
	public static void showUploadDialog(Download download) {
		final OverwriteUploadListener overwriteListener = new OverwriteUploadListener(download);
		final RenameUploadListener renameListener = new RenameUploadListener(download);
		NoOpDialogClickListener cancelListener = new NoOpDialogClickListener();
		String message = activity.getResources().getString(StringIds.do_you_want_to_overwrite_or_rename_if_file_exists_q);
		TextView messageView = new TextView(activity);
		// The SPANNABLE buffer type makes getText return a Spannable, which the cast below needs.
		messageView.setText(message, TextView.BufferType.SPANNABLE);
		Spannable s = (Spannable) messageView.getText();
		UiHelper.createThreeButtonDialog(activity.getResources().getString(StringIds.upload), s, activity, activity.getResources().getString(StringIds.overwrite),
				overwriteListener, activity.getResources().getString(StringIds.cancel), cancelListener,
				activity.getResources().getString(StringIds.auto_rename), renameListener, true);
				
				

	}

	public static void startUpload(Download download) {
			// Upload mode and uploadUrl are set before the service starts, so the service receives
			// them with the download.
			download.uploadMode = true;
		download.uploadUrl = "EMPTY_URL";
			ConnectionHelper.startDownloadService(activity, download,false);
	}


}

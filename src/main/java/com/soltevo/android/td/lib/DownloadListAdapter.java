/*
 * Binds a list of ImageCache entries, each holding a Download under the key "download", to rows of
 * the active downloads list. getView lets SimpleAdapter inflate and bind each row, caches its
 * child views in a DownloadViewHolder tag, and then fills in the mode icon, name, selection state,
 * size, progress bar, status text and either a thumbnail or an extension icon. Selection lives in
 * the public selectedIds table, which DownloadCheckClickListener changes from the row check boxes
 * when selectionMode shows them. setIconSize replaces the layout params that later binds apply to
 * each row icon.
 */
package com.soltevo.android.td.lib;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.soltevo.android.config.AppConfig;
import com.soltevo.android.base.DisplayUtil;
import com.soltevo.android.base.FileNameHelper;
import com.soltevo.android.base.FileUtils;
import com.soltevo.android.base.FormatUtils;
import com.soltevo.android.base.ImageCache;
import com.soltevo.android.base.ImageLoader;
import com.soltevo.android.base.UiHelper;
import com.soltevo.android.resources2.DrawableIds;
import com.soltevo.android.resources2.StringIds;
import com.soltevo.android.resources2.ViewIds;
import com.soltevo.android.td.preferences.DownloadDefaults;
import com.soltevo.android.td.preferences.DownloadStatus;
import com.soltevo.android.td.preferences.SettingsActivity;

import java.util.ArrayList;
import java.util.Hashtable;

public class DownloadListAdapter extends SimpleAdapter
{
    private final LayoutInflater inflater;
    private final int layoutId;
    private final Activity activity;
    /**
     * The same list reference is handed to SimpleAdapter, so getView reads the entry for the index
     * the base adapter just bound.
     */
    private ArrayList downloads;
    public ImageLoader thumbnailLoader;
    /**
     * When true, getView shows each row's check box and gives it a click listener; when false the
     * box is hidden.
     */
    public boolean selectionMode=false;
    /**
     * Keyed by seqId, with the seqId stored again as the value; only whether a key is present
     * matters.
     */
    public  Hashtable selectedIds=new Hashtable();

    private int iconSize;
    /**
     * Rebuilt whenever the icon size changes and applied to the icon view on every bind.
     */
    LinearLayout.LayoutParams iconLayoutParams ;

    /**
     * Only rows bound after this call get the new size; rows already on screen keep the old params
     * until getView runs for them again.
     */
    public void setIconSize(int iconSize)
    {
        this.iconSize = iconSize;
        iconLayoutParams = new LinearLayout.LayoutParams(iconSize,iconSize);


    }

	public DownloadListAdapter(Activity activity, ArrayList downloads, int layoutId, String[] listProperties, int[] viewProperties,int iconSize, ImageLoader thumbnailLoader)
    {
		super(activity.getApplicationContext(), downloads, layoutId, listProperties, viewProperties);
        inflater = (LayoutInflater) activity.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.layoutId = layoutId;
        this.activity = activity;
        this.downloads = downloads;
		this.thumbnailLoader = thumbnailLoader;
		// Sets the loader's mimeIcons flag before any row is bound.
		this.thumbnailLoader.mimeIcons=true;
        // The starting icon size is 48 dp converted to pixels for this activity; setIconSize
        // changes it later.
        this.iconSize =  DisplayUtil.dpToPx(activity,48);

        iconLayoutParams = new LinearLayout.LayoutParams(this.iconSize,this.iconSize);


	}
	
	@Override
    public View getView(int index, View convertView, ViewGroup parent)
	{
        DownloadViewHolder holder;

        // The first row is always built from scratch
        if(index==0)  convertView=null;
        // A recycled view is kept as it is only with reuseRowViews set and only when its holder was built
        // for this same index. Otherwise the base adapter binds the row again and a new holder is
        // attached. Any tag on a recycled view must be a DownloadViewHolder or the cast throws.
        if (AppConfig.reuseRowViews&&(convertView != null && ((DownloadViewHolder) convertView.getTag()).position == index))
        {
                UiHelper.logDebug("DownloadSimpleAdapter", "Got convertedView: " + index);
                holder = (DownloadViewHolder) convertView.getTag();
        }
        else
        {
            // Fresh bind: SimpleAdapter supplies the row view, and the findViewById lookups below
            // then run once and are cached in the tag.
            convertView = super.getView(index, convertView, parent);
            holder = new DownloadViewHolder();
            holder.icon = (ImageView) convertView.findViewById(ViewIds.FILE_TYPE);
            holder.name = (TextView) convertView.findViewById(ViewIds.FILE_NAME);
            holder.size = (TextView) convertView.findViewById(ViewIds.FILE_SIZE);
            holder.debug = (TextView) convertView.findViewById(ViewIds.FILE_DEBUG);
            holder.time = (TextView) convertView.findViewById(ViewIds.FILE_TIME);
            holder.progressBar = (SegmentedDownloadProgressBar) convertView.findViewById(ViewIds.FILE_PROGRESS);
            holder.checkBox = (CheckBox) convertView.findViewById(ViewIds.FILE_CHECK);
            holder.modeIcon = (ImageView) convertView.findViewById(ViewIds.FILE_MODE);
            holder.speed = (TextView) convertView.findViewById(ViewIds.speed_str);
            // Stores the index so a recycled view is only reused as is for this same row.
            holder.position = index;
            convertView.setTag(holder);
        }

		// Each entry is expected to be an ImageCache whose "download" value is a Download.
		ImageCache item = (ImageCache)downloads.get(index);
		
		Download download=(Download)item.get("download");

        String imagePathDestination = download.getFilePath();
        // The mode icon is shown only while the keepScreenAwake default is set.
        if(DownloadDefaults.keepScreenAwake==true)
            holder.modeIcon.setVisibility(View.VISIBLE);
        else
            holder.modeIcon.setVisibility(View.GONE);
        // A row counts as an upload when uploadMode is set or the title is exactly "U"; all other
        // rows get the download icon.
        if(download.uploadMode==true || (download.title!=null && download.title.equals("U"))) holder.modeIcon.setImageResource(DrawableIds.upload_small);
        else  holder.modeIcon.setImageResource(DrawableIds.download_small);
        holder.icon.setLayoutParams(iconLayoutParams);
        holder.name.setText(download.fileName);


        // The extension is taken from the file path, not from the display name, and is passed to
        // FileNameHelper on every bind.
        String extension = FileUtils.getExtensionFromPath(download.getFilePath());
        FileNameHelper.getInstance(activity).addExtension(extension,false);


        // Check state and background are set on every bind, so a recycled row never keeps another
        // download's selection.
        if(selectedIds.containsKey(download.seqId))
        {
            holder.checkBox.setChecked(true);
            convertView.setBackgroundColor(DownloadDefaults.defaultTextColor);
        }else
        {
            holder.checkBox.setChecked(false);
            convertView.setBackgroundColor(Color.TRANSPARENT);
        }


        if(holder.checkBox!=null)
        {
            if(selectionMode == true)
            {
                holder.checkBox.setVisibility(View.VISIBLE);
                // A new listener is made on each bind, holding the current download and row view,
                // so a tap updates the right seqId and tints the right row.
                holder.checkBox.setOnClickListener(new DownloadCheckClickListener(this,download,convertView));

            }else
               holder.checkBox.setVisibility(View.GONE);

        }

         // Size text stays empty until one of the two counters is non-zero. Example: 0 of 0 bytes
         // shows nothing; any downloaded amount shows formatSize(downloaded) + "/" +
         // formatSize(total), and a total of Long.MAX_VALUE shows as "Inf".
         String   sizeText="";
        if (download.downloadedBytes != 0 || download.contentLength != 0 )
        {
            String contentLength = FormatUtils.formatSize(download.contentLength);
            if(download.contentLength ==Long.MAX_VALUE)
                contentLength = "Inf";
            sizeText = FormatUtils.formatSize(download.downloadedBytes)+"/"+contentLength;
        }

        // The debug view is made visible and filled with the download's debug log only when
        // debugEnabled is set.
        if(DownloadDefaults.debugEnabled) {
            holder.debug.setVisibility(View.VISIBLE);
            holder.debug.setText(download.debugLog.toString());
        }
        holder.size.setText(sizeText);

        holder.speed.setText((download.speedText));

        // Segment detail is drawn only when the download has saved chunks, segment logging is on
        // and the user setting asks for it.
        boolean showSegments= download!=null && download.savedChunks!=null && DownloadDefaults.enableSegmentLog == true && SettingsActivity.isShowSegmentsDetail(activity);
        // The speed view is passed in as well, and the status chain below may replace its text.
        ConnectionHelper.updateProgressBar(download,holder.progressBar,holder.speed,showSegments);


        // Time is cleared first, so only completed downloads and running downloads with a
        // non-empty eta show a value.
        holder.time.setText("");
        // Status picks the speed and time text; a status not listed here keeps the speed text set
        // above.
        if(download.status == DownloadStatus.DOWNLOAD_COMPLETED)  {
            holder.speed.setText(activity.getResources().getString( StringIds.Complete));
            holder.time.setText(activity.getResources().getString(StringIds.Time)+": "+download.elapsedText);
        }else if(download.status  == DownloadStatus.DOWNLOAD_PAUSED ) {
            holder.speed.setText( activity.getResources().getString(StringIds.paused));
        }else if(download.status == DownloadStatus.DOWNLOAD_FAILED ) {
            // A failed download that needs authentication shows needsAuth instead of the plain
            // failure text.
            if(download.authRequired == true)
                holder.speed.setText( activity.getResources().getString( StringIds.needsAuth));
            else
                holder.speed.setText( activity.getResources().getString( StringIds.failed));
        }else if(download.status == DownloadStatus.DOWNLOAD_QUEUED ) {
            holder.speed.setText( activity.getResources().getString(StringIds.queued));
            holder.time.setText("");
            // Queued rows also have their progress bar cleared.
            holder.progressBar.clear();
        }else if(download.status == DownloadStatus.DOWNLOAD_CANCELED)  {
            holder.speed.setText( activity.getResources().getString(StringIds.canceled));
        }else if(download.status == DownloadStatus.DOWNLOAD_CANCELING)  {
            holder.speed.setText(activity.getResources().getString(StringIds.canceling));
        }else if(download.status == DownloadStatus.DOWNLOAD_RUNNING) {
            holder.speed.setText((download.speedText));
            if(download.eta != null && !download.eta.equals(""))  holder.time.setText( download.eta);
        }

        // With thumbnails enabled, a video gets a thumbnail once any data has arrived, and an
        // image once it is complete; the icon's tag is set to the path being displayed.
        if(SettingsActivity.isEnableThumbnails(activity)== true && ((download.hasReceivedData() && FileUtils.isVideoFile(download.fileName)) || (download.status == DownloadStatus.DOWNLOAD_COMPLETED && FileUtils.isImageFile(download.fileName))))
        {

            download.thumbnailRequested = true;
            holder.icon.setTag(imagePathDestination);
            thumbnailLoader.display(imagePathDestination, holder.icon, true);
        }
        else if(SettingsActivity.isEnableThumbnails(this.activity)==true && ((download.status == DownloadStatus.DOWNLOAD_COMPLETED && (FileUtils.isVideoFile(download.fileName) || FileUtils.isImageFile(download.fileName )))))
        {

            // Reached only for a completed video for which hasReceivedData reports false, because
            // completed images already match the first branch.
            holder.icon.setTag(imagePathDestination);
            download.thumbnailRequested = true;
            thumbnailLoader.display(imagePathDestination, holder.icon, true);
        }
        else
        {
            // No thumbnail: show the icon for the file extension
            holder.icon.setTag(extension);

            thumbnailLoader.display(extension, holder.icon, false);


        }



        return convertView;
     }

}

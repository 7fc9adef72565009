/*
 * Binds ImageCache entries, each holding a Download under "download", to rows of the download
 * history list. getView lets SimpleAdapter inflate and bind the row, caches its child views in a
 * HistoryViewHolder tag, and then shows the mode icon, name, last-updated date, selection state,
 * total size and an extension icon or a thumbnail. Selection is kept in selectedIds, keyed by
 * seqId, and HistoryCheckClickListener changes it when selectionMode shows the check boxes.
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
import com.soltevo.android.base.FileUtils;
import com.soltevo.android.base.FormatUtils;
import com.soltevo.android.base.ImageCache;
import com.soltevo.android.base.ImageLoader;
import com.soltevo.android.base.UiHelper;
import com.soltevo.android.resources2.DrawableIds;
import com.soltevo.android.resources2.ViewIds;
import com.soltevo.android.td.preferences.DownloadDefaults;
import com.soltevo.android.td.preferences.SettingsActivity;

import java.util.ArrayList;
import java.util.Hashtable;

public class HistoryDownloadListAdapter extends SimpleAdapter
{
    private final LayoutInflater inflater;
    private final int layoutId;
    private final Activity activity;
    private ArrayList downloads;
    public ImageLoader thumbnailLoader;
    public boolean selectionMode=false;
    /**
     * Only whether a key is present matters; the value is the seqId again. getView reads it and
     * the row check box listeners write it.
     */
    public Hashtable selectedIds=new Hashtable();
     private LinearLayout.LayoutParams iconLayoutParams;
    /**
     * Public, but only setIconSize also rebuilds the layout params; writing this field directly
     * leaves the params unchanged.
     */
    public int iconSize ;

    public HistoryDownloadListAdapter(Activity activity, ArrayList downloads, int layoutId, String[] listProperties, int[] viewProperties, int iconSize, ImageLoader thumbnailLoader)
    {
        super(activity.getApplicationContext(), downloads, layoutId, listProperties, viewProperties);
        inflater = (LayoutInflater) activity.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.layoutId = layoutId;
        this.activity = activity;
        this.downloads = downloads;
        this.thumbnailLoader = thumbnailLoader;
        this.thumbnailLoader.mimeIcons=true;
         // Starts at 48 dp converted to pixels for this activity; setIconSize changes it later.
         this.iconSize =  DisplayUtil.dpToPx(activity,48);

        iconLayoutParams = new LinearLayout.LayoutParams( this.iconSize, this.iconSize);
    }

    /**
     * Only rows bound after this call get the new size.
     */
    public void setIconSize(int iconSize)
    {
        this.iconSize = iconSize;
        iconLayoutParams = new LinearLayout.LayoutParams(iconSize,iconSize);


    }
	
	@Override
    public View getView(int index, View convertView, ViewGroup parent)
	{
        HistoryViewHolder holder;
        // The first row is always built from scratch
        if(index==0)  convertView=null;
        // A recycled view is kept only with reuseRowViews set, with a holder built for this same index.
        // Any tag on it must be a HistoryViewHolder.
        if (AppConfig.reuseRowViews && (convertView != null && ((HistoryViewHolder) convertView.getTag()).position == index))
        {
                UiHelper.logDebug("HistoryDownloadSimpleAdapter", "Got convertedView: " + index);
                holder = (HistoryViewHolder) convertView.getTag();
        }
        else
        {
            // Fresh bind: SimpleAdapter supplies the row, and the lookups below run once and are
            // cached in the tag.
            convertView = super.getView(index, convertView, parent);
            holder = new HistoryViewHolder();

            holder.icon = (ImageView) convertView.findViewById(ViewIds.FILE_TYPE);
            holder.name = (TextView) convertView.findViewById(ViewIds.FILE_NAME);
            holder.date = (TextView) convertView.findViewById(ViewIds.FILE_DATE);
            holder.size = (TextView) convertView.findViewById(ViewIds.FILE_SIZE);
            holder.checkBox = (CheckBox) convertView.findViewById(ViewIds.FILE_CHECK);
            // The stored index lets a recycled view be reused as is only for this same row.
            holder.position = index;
            holder.modeIcon = (ImageView) convertView.findViewById(ViewIds.FILE_MODE);
            convertView.setTag(holder);

        }
        // Applied on every bind, so each row picks up a size set through setIconSize.
        holder.icon.setLayoutParams(iconLayoutParams);

		ImageCache item = (ImageCache)downloads.get(index);
		
		Download download=(Download)item.get("download");


        String imagePathDestination = download.getFilePath();

        if(DownloadDefaults.keepScreenAwake)
            holder.modeIcon.setVisibility(View.VISIBLE);
        else
            holder.modeIcon.setVisibility(View.GONE);
        // A row counts as an upload when uploadMode is set or the title is exactly "U".
        if(download.uploadMode || (download.title!=null && download.title.equals("U"))) holder.modeIcon.setImageResource(DrawableIds.upload_small);
        else  holder.modeIcon.setImageResource(DrawableIds.download_small);

        holder.name.setText(download.fileName);
        // The download's lastUpdated value is what gets formatted as the row's date.
        String dateText = FormatUtils.formatDate(activity,download.lastUpdated);


        holder.date.setText(dateText);

        // The extension is the text after the last dot, lower-cased; with no dot, lastIndexOf
        // gives -1 and the whole name is used. Example: "Clip.MP4" gives "mp4" and "README" gives
        // "readme".
        String fileName = download.fileName;
        String extension = fileName.substring(fileName.lastIndexOf(".") + 1);
        extension = extension.toLowerCase();
        // Check state and background are set on every bind, so a recycled row never keeps another
        // download's selection.
        if(selectedIds.containsKey(download.seqId))
        {
             holder.checkBox.setChecked(true);
             convertView.setBackgroundColor(DownloadDefaults.defaultTextColor);
        }
        else
        {
            holder.checkBox.setChecked(false);
            convertView.setBackgroundColor(Color.TRANSPARENT);
        }


        if(holder.checkBox!=null)
        {
            if(selectionMode == true)
            {
                holder.checkBox.setVisibility(View.VISIBLE);
                // A new listener is made on each bind, holding this download and row view.
                holder.checkBox.setOnClickListener(new HistoryCheckClickListener(this, download, convertView));
            }else
                holder.checkBox.setVisibility(View.GONE);

        }


        String   sizeText="";
        // A zero contentLength leaves the size blank; otherwise only the total size is shown, not
        // the bytes received.
        if (download.contentLength==0)
        {
            sizeText="";
        }else
        {
           sizeText =FormatUtils.formatSize(download.contentLength);
        }
        holder.size.setText(sizeText);


        // Here thumbnails depend only on the file type and the setting, not on status or received
        // data.
        if(SettingsActivity.isEnableThumbnails(activity) && (FileUtils.isImageFile(download.fileName) || FileUtils.isVideoFile(download.fileName)))
        {
            UiHelper.logDebug("HistoryDownloadSimpleAdapter", "Got thumbnail: " + imagePathDestination);

            // The tag holds the path before the loader is called with the extension first and the
            // path second.
            holder.icon.setTag(imagePathDestination);
            // Show the extension icon first, then request the thumbnail
            thumbnailLoader.display(extension, holder.icon, false);
            download.thumbnailRequested = true;
            thumbnailLoader.display(imagePathDestination, holder.icon, true);
        }
        else
        {
            holder.icon.setTag(extension);
            thumbnailLoader.display(extension, holder.icon, false);

        }

        return convertView;
     }

}

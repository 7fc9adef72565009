/*
 * Binds file-browser entries to list rows; each entry is a map with filepath, filedir, filesize
 * and an optional fileextra. SimpleAdapter fills the mapped text views first, then getView
 * overwrites them. It splits the path into a name and a parent, shows or hides the size, extra,
 * subtitle and region views by the public flags, styles an optional highlighted region, sets the
 * checkbox from checkedItems, and picks a folder icon, a thumbnail or an extension icon through
 * ImageLoader. checkedItems, filled by CheckedItemListener, outlives row rebinding and is read
 * back by getCheckedPaths.
 */
package com.soltevo.android.base;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.soltevo.android.config.AppConfig;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class FileListAdapter extends SimpleAdapter
{
	public ArrayList items;
	private int iconSize;
	private LinearLayout.LayoutParams iconParams;

	public boolean selectable = false;
	public boolean showExtra = false;
	public boolean showSize = false;
	public boolean showSubtitle;
	/**
	 * Checked paths are the keys; the table outlives row rebinds, so a row redrawn while scrolling
	 * gets its checkbox state back.
	 */
	public Hashtable checkedItems = new Hashtable();
	
	// Number of items in the adapter
	public int count=0;
	public Activity activity;

	int rowLayoutId;
	int nameViewId;
	int subtitleViewId;
	int iconViewId;
	int sizeViewId;
	int extraViewId;
	private int checkViewId;
	private int regionViewId;
	
	public int placeholderRes;
	
	public ImageLoader thumbnailLoader;

	private Bitmap folderIcon;
	
	public FileListAdapter(Activity activity, ArrayList items, int rowLayoutId, String[] from, int[] to, int nameViewId, int pathViewId, int iconViewId, int sizeViewId, int extraViewId, int checkViewId, int regionViewId, int placeholderRes, boolean selectable, boolean showMimeTypes, boolean showThumbnails)
	{
    	super(activity.getApplicationContext(), items, rowLayoutId, from, to);
    	this.activity=activity;
    	this.items=items;
    	count = items.size();
    
    	// Size Icon to show to the left of the row
    	iconSize = DisplayUtil.dpToPx(activity, 48);
    	// 48 dp is converted to pixels for this display, and every row's icon is forced to that
    	// square size.
    	iconParams=new LinearLayout.LayoutParams(iconSize, iconSize);
    	
    	this.rowLayoutId = rowLayoutId;
    	this.nameViewId=nameViewId;
    	this.subtitleViewId=pathViewId;
    	this.iconViewId=iconViewId;
    	this.sizeViewId=sizeViewId;
    	this.extraViewId=extraViewId;
    	this.checkViewId=checkViewId;
    	this.regionViewId=regionViewId;
    	this.placeholderRes=placeholderRes;
    	thumbnailLoader = new ImageLoader(activity.getApplicationContext(), placeholderRes);
    	thumbnailLoader.mimeIcons=showMimeTypes;

    	thumbnailLoader.showThumbnails = showThumbnails;
    	this.selectable=selectable;
    	
        Resources res = activity.getResources(); // need this to fetch the drawable
        folderIcon = BitmapFactory.decodeResource(res, DrawableRes.folder_plain);

	}

	@Override
	public void notifyDataSetChanged()
	{
		// getCount returns this cached value instead of reading items, so code that changes items
		// must call this method or the list length goes stale.
		this.count=this.items.size();
		super.notifyDataSetChanged();
	}

	@Override
	public int getCount() 
	{
	 return count;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
	   RowViewHolder holder;
	   View rowView = convertView;
	   
	   // The first row is always created fresh
	   if (position == 0)
	   {
		   rowView = null;
	   }

	   // A holder is reused only with reuseRowViews set when its stored position matches. Otherwise
	   // SimpleAdapter rebinds the row and a fresh, unbound holder is made.
	   if (AppConfig.reuseRowViews && (rowView != null) && ((RowViewHolder)rowView.getTag()).position == position)
	   {
		   // reuse holder
		   UiHelper.logDebug ("FileListAdapter", "Got convertedView: " + position);
		   holder = (RowViewHolder)rowView.getTag();
	   }
	   else
	   {
		   rowView = super.getView(position, rowView, parent); // call the SimpleAdapter to create it
		   holder = new RowViewHolder();
		   holder.nameView = (TextView) rowView.findViewById(nameViewId);
		   holder.pathView = (TextView) rowView.findViewById(subtitleViewId);
		   holder.sizeView = (TextView) rowView.findViewById(sizeViewId);
		   holder.extraView = (TextView) rowView.findViewById(this.extraViewId);
		   holder.iconView = (ImageView) rowView.findViewById(iconViewId);
		   holder.checkBox = (CheckBox) rowView.findViewById(checkViewId);
		   holder.regionView = (TextView) rowView.findViewById(regionViewId);
	   
		   rowView.setTag(holder);
	   }
	   
	   ImageCache item=(ImageCache)items.get(position);
	   String path=(String)item.get("filepath");
	   String extra=(String)item.get("fileextra");
	   
	   // A missing filedir key gives null, which counts as not a folder.
	   Boolean isDir = (Boolean)item.get("filedir");
	   
		// isFolder is decided only on a holder's first bind and then kept.
		if (!holder.bound)
		{
		   if (isDir != null && isDir)
		   {
			   holder.isFolder=true;
		   }
		   
		   holder.bound = true;
		}

	   String name="";
	   String parentPath="";
	   String extension="";
	   
	   // The parent entry has no real path, so its label is used for both the name and the
	   // subtitle.
	   if(path.startsWith(".. (Parent Folder)"))
	   {
		   parentPath=".. (Parent Folder)";
		   name=path;
	   }
	   else if(path.startsWith("content://"))
	   {
		   name=FileUtils.getDocumentFileName(path);

		   parentPath=FileUtils.getDocumentParentPath(FileUtils.getDocumentName(path));
		   
		   extension = FileUtils.getExtensionFromPath(name);
	   }
	   else
	   {
		   name=FileUtils.getFileName(path);
		   
		   parentPath=FileUtils.getParentPath(path);
		   
		   extension = FileUtils.getExtensionFromPath(name);
	   }

	
	   
	   // A null name leaves the row as SimpleAdapter bound it.
	   if(name==null)
	   {
		   return rowView;
	   }
	
	   holder.nameView.setText(name);
	   holder.pathView.setText(parentPath);

		// style color for item color
	   if(AppConfig.listTextColor!=-1)
	   {
		   // When listTextColor is not -1, it is used directly as the text color value.
		   holder.nameView.setTextColor(AppConfig.listTextColor);
		   holder.pathView.setTextColor(AppConfig.listTextColor);
	   }
	
		// folder follows the current entry and holder.isFolder follows the first bind; the
		// checkbox uses folder, while size and icon use isFolder.
		boolean folder = (isDir!=null && isDir);
		
		holder.iconView.setLayoutParams(iconParams);

		
		// The parent entry's "0" size is never shown, since that entry is a folder.
		if (showSize && !holder.isFolder)
		{
			holder.sizeView.setVisibility(View.VISIBLE);
			String fileSize = (String)item.get("filesize");
			if (fileSize != null)
			{
				String formattedSize = FormatUtils.formatSize(Long.parseLong(fileSize));
		 		holder.sizeView.setText(formattedSize);
		 	}
		}
		else
		{
			holder.sizeView.setVisibility(View.GONE);
		}
		
		// FileBrowserActivity passes its date view as the extra view, so for that screen this
		// toggles the date.
		if (showExtra)
		{
			holder.extraView.setVisibility(View.VISIBLE);
		}
		else
		{
			holder.extraView.setVisibility(View.GONE);
		}
		
		// showSubtitle defaults to false, so the parent-path line stays hidden unless a caller
		// sets it.
		if (showSubtitle)
		{
			holder.pathView.setVisibility(View.VISIBLE);
		}
		else
		{
			holder.pathView.setVisibility(View.GONE);
		}
		
		// Three lines: title, description and the highlighted region as start:end
		
		if (extra != null && !extra.equals(""))
		{
			// extra needs at least three newline-separated lines, or this indexing throws; for
			// example "Intro\nSome text\n0:5" shows "Intro\nSome text" with "Intro" in bold blue.
			String title = extra.split("\n")[0];
			String description = extra.split("\n")[1];
			String region = extra.split("\n")[2];
			
			int start=0;
			int end=0;
			
			try
			{
				// If parsing fails, start and end keep whatever was set before the failure; 0 is
				// the default. A region that does not fit the text is not styled.
				start = Integer.parseInt(region.split(":")[0]);
				end = Integer.parseInt(region.split(":")[1]);
			}
			catch (Exception e)
			{
				UiHelper.logError("FileListAdapter", "Error while parsing region");
			}
			
			holder.regionView.setVisibility(View.VISIBLE);
			holder.regionView.setText(title + "\n" + description, TextView.BufferType.SPANNABLE);
			Spannable spannable = (Spannable)holder.regionView.getText();
			// The bounds are checked against the shown text, so a region of 3:99 on 15 characters
			// is left unstyled instead of throwing.
			if (start >=0 && start <= end && end <= spannable.length())
			{
				spannable.setSpan(new ForegroundColorSpan(Color.BLUE), start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
				spannable.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
			}
		}
		else
		{
			holder.regionView.setVisibility(View.GONE);
		}

		if (holder.checkBox != null)
		{
			// The checked state is set on every bind, because a reused checkbox would otherwise
			// keep another row's state.
			holder.checkBox.setChecked(this.checkedItems.containsKey(path));
			if (selectable && !folder)
			{
				holder.checkBox.setVisibility(android.view.View.VISIBLE);
				// A new listener on each bind captures this row's path, so a click updates the
				// right key.
				holder.checkBox.setOnClickListener(new CheckedItemListener(this, path));
			}
			else
			{
				holder.checkBox.setVisibility(android.view.View.GONE);
			}
		}

		if(holder.isFolder)
		{
			holder.iconView.setImageBitmap(folderIcon);
		}
		else if (thumbnailLoader.showThumbnails && (FileUtils.isVideoFile(name)||(FileUtils.isImageFile(name))))
		{
			// Media files get two display calls on one view, first with the extension and false,
			// then with the path and true, and the tag is set to the path before them.
			holder.iconView.setTag(path);
			
			thumbnailLoader.display(extension, holder.iconView, false);
			
			thumbnailLoader.display(path, holder.iconView, true);
		}

		else
		{
			// Other files get only the extension call, with the tag set to the extension.
			holder.iconView.setTag(extension);

			thumbnailLoader.display(extension, holder.iconView, false);
		}

	   return rowView;
	 } 
	
	public String[] getCheckedPaths()
	{
		// Hashtable enumeration order is unspecified, so the paths come back in neither check
		// order nor list order; with nothing checked the result is an empty array, not null.
		ArrayList<String> selectedPaths = new ArrayList<String>();
		Enumeration keys = checkedItems.keys();
		while(keys.hasMoreElements())
		{
			String path=(String)keys.nextElement();
			selectedPaths.add(path);
		}
		return selectedPaths.toArray(new String[selectedPaths.size()]);
	}
}

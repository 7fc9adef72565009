package com.soltevo.android.base;

import android.app.Activity;
import android.graphics.Color;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.soltevo.android.config.AppConfig;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Renders link rows from ImageCache maps keyed "filepath" (the URL), "filesize", "filedate" and
 * "fileextra"; the last three may be "". The sibling of FileListAdapter for the link finder.
 * Selected rows are tracked by URL in selectedPaths (checkboxes) and selectedItems (row taps in
 * selectionMode).
 */
public class URLListAdapter extends SimpleAdapter
{
	public Activity activity;
	/**
	 * The list shown, the same object as the caller's result list; rows added to it show after
	 * notifyDataSetChanged.
	 */
	public ArrayList items;

	/** Checkboxes are shown (multi-select mode). */
	public boolean selectable = false;
	/** A row tap selects the row instead of opening it. */
	public boolean selectionMode = false;
	/** Selection is offered at all; when false no checkboxes are shown even if selectable. */
	public boolean selectionEnabled = true;
	/** Both key and value are the URL. Filled by the row checkboxes. */
	public Hashtable selectedPaths = new Hashtable();
	/** Both key and value are the URL. Filled by row taps in selectionMode. */
	public Hashtable selectedItems = new Hashtable();

	public boolean showExtra = false;
	public boolean showSize = false;
	public boolean showPath = false;

	private final int nameViewId;
	private final int pathViewId;
	private final int iconViewId;
	private final int sizeViewId;
	private final int dateViewId;
	private final int checkViewId;
	private final int extraViewId;
	private final int iconSize;
	private final boolean imagePreview;
	private final boolean videoPreview;

	public ImageLoader thumbnailLoader;

	/**
	 * from/to are the SimpleAdapter columns. The view ids are, in order: name, path (URL), icon,
	 * size, date, checkbox and extra (the highlighted region). placeholderRes is the icon of rows
	 * without a type icon. showMimeTypes shows the icon of the app that opens the type;
	 * tableTypesFirst looks types up in the app's MIME table before the platform's.
	 * imagePreview/videoPreview load thumbnails of image/video links.
	 */
	public URLListAdapter(Activity activity, ArrayList items, int rowLayoutId, String[] from, int[] to, int nameViewId, int pathViewId, int iconViewId, int sizeViewId, int dateViewId, int checkViewId, int extraViewId, int placeholderRes, boolean selectable, boolean showMimeTypes, boolean tableTypesFirst, boolean imagePreview, boolean videoPreview)
	{
		super(activity.getApplicationContext(), items, rowLayoutId, from, to);
		this.activity = activity;
		this.items = items;
		this.nameViewId = nameViewId;
		this.pathViewId = pathViewId;
		this.iconViewId = iconViewId;
		this.sizeViewId = sizeViewId;
		this.dateViewId = dateViewId;
		this.checkViewId = checkViewId;
		this.extraViewId = extraViewId;
		this.selectable = selectable;
		this.imagePreview = imagePreview;
		this.videoPreview = videoPreview;
		iconSize = DisplayUtil.dpToPx(activity, 48);

		thumbnailLoader = new ImageLoader(activity.getApplicationContext(), placeholderRes);
		thumbnailLoader.mimeIcons = showMimeTypes;
		thumbnailLoader.tableTypesFirst = tableTypesFirst;
		thumbnailLoader.showThumbnails = imagePreview || videoPreview;
	}

	@Override
	public int getCount()
	{
		return items.size();
	}

	@Override
	public Object getItem(int position)
	{
		return items.get(position);
	}

	/**
	 * Removes the row and forgets its selection.
	 */
	public void removeItem(ImageCache item)
	{
		items.remove(item);
		String path = (String) item.get("filepath");
		if (path != null)
		{
			selectedPaths.remove(path);
			selectedItems.remove(path);
		}
	}

	/**
	 * Empties the list and the selections.
	 */
	public void clearItems()
	{
		items.clear();
		selectedPaths.clear();
		selectedItems.clear();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View rowView = super.getView(position, convertView, parent);
		RowViewHolder holder = (RowViewHolder) rowView.getTag();
		if (holder == null)
		{
			holder = new RowViewHolder();
			holder.nameView = (TextView) rowView.findViewById(nameViewId);
			holder.pathView = (TextView) rowView.findViewById(pathViewId);
			holder.sizeView = (TextView) rowView.findViewById(sizeViewId);
			holder.extraView = (TextView) rowView.findViewById(dateViewId);
			holder.iconView = (android.widget.ImageView) rowView.findViewById(iconViewId);
			holder.checkBox = (CheckBox) rowView.findViewById(checkViewId);
			holder.regionView = (TextView) rowView.findViewById(extraViewId);
			rowView.setTag(holder);
		}
		holder.position = position;

		ImageCache item = (ImageCache) items.get(position);
		String url = (String) item.get("filepath");
		if (url == null)
			url = "";

		String name = FormatUtils.getUrlFileName(url);
		try
		{
			name = URLDecoder.decode(name, "UTF-8");
		}
		catch (UnsupportedEncodingException e)
		{
			// UTF-8 is always supported
		}
		catch (IllegalArgumentException e)
		{
			// a stray '%' keeps the name as it is in the URL
		}
		if (name.equals(""))
			name = url;
		String extension = FileUtils.getExtensionFromPath(name);

		holder.nameView.setText(name);
		holder.pathView.setText(url);
		if (AppConfig.listTextColor != -1)
		{
			holder.nameView.setTextColor(AppConfig.listTextColor);
			holder.pathView.setTextColor(AppConfig.listTextColor);
		}
		holder.pathView.setVisibility(showPath ? View.VISIBLE : View.GONE);

		if (holder.sizeView != null)
		{
			if (showSize)
			{
				holder.sizeView.setVisibility(View.VISIBLE);
				holder.sizeView.setText(sizeText((String) item.get("filesize")));
			}
			else
			{
				holder.sizeView.setVisibility(View.GONE);
			}
		}

		if (holder.extraView != null)
			holder.extraView.setVisibility(showExtra ? View.VISIBLE : View.GONE);

		bindRegion(holder, (String) item.get("fileextra"));

		if (holder.checkBox != null)
		{
			holder.checkBox.setChecked(selectedPaths.containsKey(url) || selectedItems.containsKey(url));
			if ((selectable || selectionMode) && selectionEnabled)
			{
				holder.checkBox.setVisibility(View.VISIBLE);
				holder.checkBox.setOnClickListener(new URLCheckedListener(this, url));
			}
			else
			{
				holder.checkBox.setVisibility(View.GONE);
			}
		}

		if (holder.iconView != null)
		{
			holder.iconView.getLayoutParams().width = iconSize;
			holder.iconView.getLayoutParams().height = iconSize;
			boolean preview = (imagePreview && FileUtils.isImageFile(name))
					|| (videoPreview && FileUtils.isVideoFile(name));
			if (preview)
			{
				// The type icon is shown first, then the link's own image is requested.
				holder.iconView.setTag(url);
				thumbnailLoader.display(extension, holder.iconView, false);
				thumbnailLoader.display(url, holder.iconView, true);
			}
			else
			{
				holder.iconView.setTag(extension);
				thumbnailLoader.display(extension, holder.iconView, false);
			}
		}

		return rowView;
	}

	/**
	 * A decimal size is formatted; anything else (usually "" while the size is unknown) is shown
	 * as it is.
	 */
	private static String sizeText(String fileSize)
	{
		if (fileSize == null)
			return "";
		try
		{
			return FormatUtils.formatSize(Long.parseLong(fileSize.trim()));
		}
		catch (NumberFormatException e)
		{
			return fileSize;
		}
	}

	/**
	 * "fileextra" holds "title\ndescription\nstart:end"; the characters start..end of the shown
	 * text are highlighted. An empty value hides the view.
	 */
	private static void bindRegion(RowViewHolder holder, String extra)
	{
		if (holder.regionView == null)
			return;
		if (extra == null || extra.equals(""))
		{
			holder.regionView.setVisibility(View.GONE);
			return;
		}
		String[] lines = extra.split("\n");
		String title = lines[0];
		String description = lines.length > 1 ? lines[1] : "";
		String text = title + "\n" + description;
		int start = 0;
		int end = 0;
		if (lines.length > 2)
		{
			try
			{
				start = Integer.parseInt(lines[2].split(":")[0]);
				end = Integer.parseInt(lines[2].split(":")[1]);
			}
			catch (Exception e)
			{
				UiHelper.logError("URLListAdapter", "Error while parsing region");
			}
		}
		holder.regionView.setVisibility(View.VISIBLE);
		holder.regionView.setText(text, TextView.BufferType.SPANNABLE);
		if (start >= 0 && end > start && end <= text.length())
		{
			Spannable spannable = (Spannable) holder.regionView.getText();
			spannable.setSpan(new ForegroundColorSpan(Color.BLUE), start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
			spannable.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		}
	}
}

/*
 * Shows a text file with highlighted ranges. Unless testMode is set, onCreate styles the text
 * field, opens a progress dialog and starts a loader thread that reads filePath into the static
 * content. When loading is done, applySpans sets the text and makes each range listed in the
 * static textData bold, blue and on a yellow background. In testMode fixed sample text is shown
 * with one highlighted range instead.
 */
package com.soltevo.android.linkfinder;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.widget.EditText;
import android.widget.TextView;

import com.soltevo.android.base.ImageCache;
import com.soltevo.android.base.UiHelper;
import com.soltevo.android.resources.LayoutIds;
import com.soltevo.android.resources.ViewIds;
import com.soltevo.android.search.config.SearchConfig;
import com.soltevo.android.search.config.SearchPrefsActivity;

public class TextViewerActivity extends Activity {
	public static String filePath;
	public static String content;

	public static ImageCache entry;
	// entries separated by "@@@", each holding "^^^" and ":::" separated fields with span start and end
	public static String textData;

	public String viewerTitle = "TextViewer";
	private EditText textView;
	ProgressDialog progressDialog;
	Activity hostActivity;
	static boolean testMode;

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		hostActivity = this;
		// Keeps the screen on only when the preference asks for it.
		UiHelper.setKeepScreenOn(this, SearchPrefsActivity.isScreenOnEnabled(this));
		if (SearchConfig.multiSelectEnabled) {
			setContentView(LayoutIds.weblayout);
		} else {
		setContentView(LayoutIds.textlayout);
		}
		textView = (EditText) findViewById(ViewIds.textview);
		textView.setTextColor(SearchConfig.foregroundColor);
		textView.setBackgroundColor(SearchConfig.backgroundColor);
		textView.setTextSize(15f);
		if (!testMode) {
			startLoading();
		} else {
			textView.setText("This is a test\nThis is another test");

			Spannable spannableText = textView.getText();
			// Characters 2 to 4 of the sample, the "is" inside "This", get the same three styles
			// as real matches.
			spannableText.setSpan(new StyleSpan(Typeface.BOLD), 2, 4, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
			spannableText.setSpan(new ForegroundColorSpan(Color.BLUE), 2, 4, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
			spannableText.setSpan(new BackgroundColorSpan(Color.YELLOW), 2, 4, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

		}
	}

	private void startLoading() {
		progressDialog = ProgressDialog.show(this, "Please wait", "Loading File", true);
		// Loading runs off the main thread; TextLoaderRunnable hands control back through the main
		// looper.
		final Thread loader = new Thread(new TextLoaderRunnable(this));
		loader.setName("loadTextView");
		loader.setPriority(Thread.MAX_PRIORITY);
		loader.start();
	}

	final void applySpans() {
		// textData must be set before loading finishes; splitting on "@@@" gives one entry for
		// each range to highlight.
		final String[] entries = textData.split("@@@");
		// BufferType.SPANNABLE makes getText return a Spannable that takes the spans set below.
		textView.setText(content, TextView.BufferType.SPANNABLE);
		Spannable spannableText = textView.getText();
		for (int i = 0; i < entries.length; i++) {
			final String entry = entries[i];
			// Each entry needs at least two "^^^" parts, and the second holds ":::" fields whose
			// third and fourth values are the start and end; "x^^^a:::b:::5:::9" highlights 5 to
			// 9.
			final String [] parts = entry.split("\\^\\^\\^");
			final String spanField = parts[1];
			final String[] fields = spanField.split(":::");
			int start = 0;
			int end = 0;
			try {
				start = Integer.parseInt(fields[2]);
				end = Integer.parseInt(fields[3]);
			} catch (Exception e) {
				e.printStackTrace();
			}
			spannableText.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
			spannableText.setSpan(new ForegroundColorSpan(Color.BLUE), start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
			spannableText.setSpan(new BackgroundColorSpan(Color.YELLOW), start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		}
	}
}

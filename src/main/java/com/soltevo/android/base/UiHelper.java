/*
 * Static helpers for the app's UI: they build alert dialogs, show toasts, send Bundle messages to
 * Handlers, keep boolean flags in the default shared preferences, and log to LogCat and to an
 * optional on-screen TextView. The licence, agree and update dialogs attach the package's listener
 * classes to their buttons, and those listeners call back into startDownload, startUpdate,
 * disablePreference and setVersionPreference. Results reach the caller's handler as an int under
 * "message_type" (8 or 10). Every toast helper goes through showToastWithGravity, which posts to
 * the main looper. Logging is gated by AppConfig.debugLogging, and the static logView is the
 * shared on-screen sink that appendColoredLog writes to.
 */
package com.soltevo.android.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.Display;
import android.view.Gravity;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.soltevo.android.config.AppConfig;

import java.util.Calendar;

public class UiHelper {
	/**
	 * Optional on-screen log sink. appendToLog does nothing while it is null, and appendColoredLog
	 * needs it to be non-null.
	 */
	public static TextView logView;

	/**
	 * Shows the message in a scrollable TextView with a single OK button. A fontSize of 0 or less
	 * falls back to 20, so -1 gives 20 and 14 gives 14.
	 */
	public static void showTextDialog(String title, String message,
			Activity activity, int fontSize) {
		AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
		alertDialog.setTitle(title);

		TextView textView = new TextView(activity);
		// setTextIsSelectable exists only from API 11 (Honeycomb), so older devices get text that
		// cannot be selected.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB)
			textView.setTextIsSelectable(true);
		textView.setText(message);
		if (fontSize > 0) {
			textView.setTextSize(fontSize);
		} else {
			textView.setTextSize(20);
		}
		textView.setPadding(10, 10, 10, 10);
		ScrollView scrollView = new ScrollView(activity);
		scrollView.addView(textView);
		alertDialog.setView(scrollView);
		alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, activity
				.getResources().getString(StringResources.ok), new EmptyClickListener());
		alertDialog.show();
	}

	/**
	 * Like showTextDialog but uses an EditText, black on white. fontSize is used as given, with no
	 * fallback for 0 or less. The edited text is never read back, because the OK listener does
	 * nothing.
	 */
	public static void showEditableDialog(String title, String message,
			Activity activity, int fontSize) {
		AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
		alertDialog.setTitle(title);

		final EditText edit = new EditText(activity);
		edit.setText(message);
		edit.setTextColor(0xFF000000);
		edit.setBackgroundColor(0xFFFFFFFF);
		edit.setTextSize(fontSize);
		edit.setPadding(10, 10, 10, 10);
		ScrollView scrollView = new ScrollView(activity);
		scrollView.addView(edit);
		alertDialog.setView(scrollView);
		alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, activity
				.getResources().getString(StringResources.ok), new EmptyClickListener());
		alertDialog.show();
	}

	/**
	 * Shows styled text at size 15 with an OK button. Only the content views get the alert theme;
	 * the dialog itself is built on the plain activity.
	 */
	public static void showSpannableDialog(String title, Spannable text,
			Activity activity) {
		// With resolveRefs false, tv_alert.data holds the theme's alertDialogTheme reference
		// itself, which the ContextThemeWrappers below apply as a theme.
		TypedValue tv_alert = new TypedValue();
		activity.getTheme().resolveAttribute(
				android.R.attr.alertDialogTheme, tv_alert, false);

		AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
		alertDialog.setTitle(title);

		TextView textView = new TextView(new ContextThemeWrapper(activity,
				tv_alert.data));
		textView.setText(text);
		textView.setTextSize(15);
		textView.setPadding(10, 10, 10, 10);
		ScrollView scrollView = new ScrollView(new ContextThemeWrapper(activity,
				tv_alert.data));
		scrollView.addView(textView);
		alertDialog.setView(scrollView);
		alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, activity
				.getResources().getString(StringResources.ok), new EmptyClickListener());
		alertDialog.show();

	}

	/**
	 * Builds, shows and returns a themed dialog with scrollable text and positive and negative
	 * buttons. Returning it lets callers dismiss it later. With cancellable false, the back key
	 * does not cancel it.
	 */
	public static AlertDialog createTwoButtonDialog(String title, Spannable text,
			Activity activity,
			String positiveButtonText,
			DialogInterface.OnClickListener positiveButtonOnClickListener,
			String negativeButtonText,
			DialogInterface.OnClickListener negativeButtonOnClickListener,
			boolean cancellable) {

				TypedValue tv_alert = new TypedValue();
		activity.getTheme().resolveAttribute(
				android.R.attr.alertDialogTheme, tv_alert, false);

		// Unlike showSpannableDialog, the builder also gets the themed context, so the dialog as
		// well as its content uses the alert theme.
		AlertDialog alertDialog = new AlertDialog.Builder(
						new ContextThemeWrapper(activity, tv_alert.data))
				.create();
		alertDialog.setTitle(title);
		alertDialog.setCancelable(cancellable);
		TextView tv_twoButton = new TextView(new ContextThemeWrapper(activity,
				tv_alert.data));
		tv_twoButton.setText(text);
		tv_twoButton.setPadding(10, 10, 10, 10);
		ScrollView scrollView = new ScrollView(new ContextThemeWrapper(activity,
				tv_alert.data));
		scrollView.addView(tv_twoButton);
		alertDialog.setView(scrollView);

		alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, positiveButtonText,
				positiveButtonOnClickListener);
		alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, negativeButtonText,
				negativeButtonOnClickListener);

		alertDialog.show();
		return alertDialog;

	}

	/**
	 * Same as createTwoButtonDialog, plus a large second title (size 32), centred horizontally,
	 * placed above the scrolling text inside a RelativeLayout.
	 */
	public static AlertDialog createTitledTwoButtonDialog(String title, String secondTitle, Spannable text,
			Activity activity,
			String positiveButtonText,
			DialogInterface.OnClickListener positiveButtonOnClickListener,
			String negativeButtonText,
			DialogInterface.OnClickListener negativeButtonOnClickListener,
			boolean cancellable) {

				TypedValue tv_alert = new TypedValue();
		activity.getTheme().resolveAttribute(
				android.R.attr.alertDialogTheme, tv_alert, false);

		AlertDialog alertDialog = new AlertDialog.Builder(
						new ContextThemeWrapper(activity, tv_alert.data))
				.create();
		alertDialog.setTitle(title);
		alertDialog.setCancelable(cancellable);
		TextView tv_twoButton = new TextView(new ContextThemeWrapper(activity,
				tv_alert.data));
		tv_twoButton.setText(text);
		tv_twoButton.setPadding(10, 10, 10, 10);
		ScrollView scrollView = new ScrollView(new ContextThemeWrapper(activity,
				tv_alert.data));
		scrollView.addView(tv_twoButton);
		final TextView tv_secondTitle = new TextView(new ContextThemeWrapper(activity,
				tv_alert.data));
		tv_secondTitle.setText(secondTitle);
		tv_secondTitle.setTextSize(32);
		// The fixed id lets the scroll view's BELOW rule refer to this title, since a
		// RelativeLayout rule anchors on a view id.
		tv_secondTitle.setId(235485686);
		tv_secondTitle.setGravity(Gravity.CENTER_HORIZONTAL);
		
		RelativeLayout.LayoutParams tv_secondTitleParams = new RelativeLayout.LayoutParams(android.widget.RelativeLayout.LayoutParams.FILL_PARENT, android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT);
		tv_secondTitleParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		
		RelativeLayout.LayoutParams tv_twoButtonLayoutParams = new RelativeLayout.LayoutParams(android.widget.RelativeLayout.LayoutParams.FILL_PARENT, android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT);
		tv_twoButtonLayoutParams.addRule(RelativeLayout.BELOW, tv_secondTitle.getId());
				
		// The layout uses the plain activity context; only its children are themed.
		RelativeLayout rl = new RelativeLayout(activity) ;
		rl.addView(tv_secondTitle, tv_secondTitleParams);
		rl.addView(scrollView, tv_twoButtonLayoutParams);
		
		alertDialog.setView(rl);
		
		alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, positiveButtonText,
				positiveButtonOnClickListener);
		alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, negativeButtonText,
				negativeButtonOnClickListener);

		alertDialog.show();
		return alertDialog;

	}

	/**
	 * Adds a neutral button to the two-button form but uses the activity's own theme throughout,
	 * with fixed white text at size 20.
	 */
	public static AlertDialog createThreeButtonDialog(String title, Spannable text,
			Activity activity,
			String positiveButtonText,
			DialogInterface.OnClickListener positiveButtonOnClickListener,
			String negativeButtonText,
			DialogInterface.OnClickListener negativeButtonOnClickListener,
			String neutralButtonText,
			DialogInterface.OnClickListener neutralButtonOnClickListener,
			boolean cancellable
			) {

		AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
		alertDialog.setTitle(title);
		alertDialog.setCancelable(cancellable);
		TextView tv_twoButton = new TextView(activity);
		tv_twoButton.setText(text);
		tv_twoButton.setTextColor(0xFFFFFFFF);
		tv_twoButton.setTextSize(20);
		tv_twoButton.setPadding(10, 10, 10, 10);
		ScrollView scrollView = new ScrollView(activity);
		scrollView.addView(tv_twoButton);
		alertDialog.setView(scrollView);

		alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, positiveButtonText,
				positiveButtonOnClickListener);
		alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, negativeButtonText,
				negativeButtonOnClickListener);
		alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, neutralButtonText,
				neutralButtonOnClickListener);

		alertDialog.show();
		return alertDialog;
	}

	/**
	 * Themed dialog with a single positive button, text size 20 and padding of 20. The scroll
	 * view, unlike the text view, is built from the plain activity context.
	 */
	public static AlertDialog createOneButtonDialog(String title, Spannable text,
			Activity activity,
			String buttonText,
			DialogInterface.OnClickListener onClickListener,
			boolean cancellable) {

			TypedValue tv_alert = new TypedValue();
		activity.getTheme().resolveAttribute(
				android.R.attr.alertDialogTheme, tv_alert, false);

		AlertDialog alertDialog = new AlertDialog.Builder(
				new ContextThemeWrapper(activity, tv_alert.data)).create();
		alertDialog.setTitle(title);
		alertDialog.setCancelable(cancellable);
		TextView tv_twoButton = new TextView(new ContextThemeWrapper(activity,
				tv_alert.data));
		tv_twoButton.setText(text);
		tv_twoButton.setTextSize(20);
		tv_twoButton.setPadding(20, 20, 20, 20);
		ScrollView scrollView = new ScrollView(activity);
		scrollView.addView(tv_twoButton);
		alertDialog.setView(scrollView);
		alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, buttonText,
				onClickListener);
		alertDialog.show();
		return alertDialog;
	}

	/**
	 * Renders the HTML string in a WebView with an OK button. loadData takes the content as given,
	 * with type text/html and UTF-8 encoding.
	 */
	public static void showWebDialog(String title, String html, Activity activity) {

		AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
		alertDialog.setTitle(title);

		TypedValue tv_alertWebDialog = new TypedValue();
		activity.getTheme().resolveAttribute(
				android.R.attr.alertDialogTheme, tv_alertWebDialog, false);

		WebView webView = new WebView(new ContextThemeWrapper(activity,
				tv_alertWebDialog.data));
		webView.loadData(html, "text/html", "UTF-8");
		alertDialog.setView(webView);
		alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, activity
				.getResources().getString(StringResources.ok), new EmptyClickListener());
		alertDialog.show();
	}

	/**
	 * Every send helper puts the type under "message_type" in the message's Bundle, so the
	 * receiving handler dispatches on that key. The handler must not be null, since obtainMessage
	 * is called on it.
	 */
	static public void sendMessage(Handler handler, int message) {
		Message msg = handler.obtainMessage();
		Bundle b = new Bundle();
		b.putInt("message_type", message);
		msg.setData(b);
		handler.sendMessage(msg);
	}

	/**
	 * Pairs keys[i] with values[i]. values must be at least as long as keys, and any extra values
	 * are ignored. For example, keys {"a","b"} and values {"1","2"} give a=1 and b=2 next to
	 * message_type.
	 */
	static public void sendBundleMessage(Handler handler, int message,
			String[] keys, String[] values) {
		Message msg = handler.obtainMessage();
		Bundle b = new Bundle();
		b.putInt("message_type", message);
		for (int i = 0; i < keys.length; i++) {
			b.putString(keys[i], values[i]);
		}
		msg.setData(b);
		handler.sendMessage(msg);
	}

	static public void sendStringMessage(Handler handler, int message,
			String key, String value) {
		Message msg = handler.obtainMessage();
		Bundle b = new Bundle();
		b.putInt("message_type", message);
		// The value is put after the type, so a key of "message_type" would replace the int type
		// with a string.
		b.putString(key, value);
		msg.setData(b);
		handler.sendMessage(msg);
	}

	static public void sendIntMessage(Handler handler, int message,
			String key, int value) {
		Message msg = handler.obtainMessage();
		Bundle b = new Bundle();
		b.putInt("message_type", message);
		// Here too, a key of "message_type" would overwrite the type with this value.
		b.putInt(key, value);
		msg.setData(b);
		handler.sendMessage(msg);
	}

		/**
		 * Compares the default display's width and height. Equal gives ORIENTATION_SQUARE,
		 * narrower than tall gives portrait, and anything else gives landscape. For example,
		 * 720x1280 is portrait and 1280x720 is landscape. Every branch overwrites the UNDEFINED
		 * starting value.
		 */
		static public int getScreenOrientation(Activity activity) {
		Display display = activity.getWindowManager().getDefaultDisplay();
		int orientation = Configuration.ORIENTATION_UNDEFINED;
		if (display.getWidth() == display.getHeight()) {
			orientation = Configuration.ORIENTATION_SQUARE;
		} else {
			if (display.getWidth() < display.getHeight()) {
				orientation = Configuration.ORIENTATION_PORTRAIT;
			} else {
				orientation = Configuration.ORIENTATION_LANDSCAPE;
			}

		}
		return orientation;
	}

	/**
	 * Called by UpdateClickListener. It calls VersionNotice.suppressVersionNotice, then sends the
	 * same type-10 message that sendMessage(handler, 10) builds, which is also the type
	 * AcceptClickListener sends.
	 */
	static void startUpdate(Activity activity, String app_ini_name, String app_name, Handler handler)
	{
		VersionNotice versionnoticeobject = new VersionNotice();
		versionnoticeobject.suppressVersionNotice(activity, app_ini_name, app_name);

		Message msg = handler.obtainMessage();
		Bundle b = new Bundle();
		b.putInt("message_type", 10);
		msg.setData(b);
		handler.sendMessage(msg);
	}



	/**
	 * Shows the html in a black WebView inside a scroll view. OK starts the update path through
	 * UpdateClickListener, passing app_name as its version name. Cancelling finishes the activity
	 * or its parent.
	 */
	public static void showAgreeDialog(String title, String html, String licenseText, Activity activity, String app_ini_name, String app_name, Handler handler)
	{
		AlertDialog openAgreeDialog = new AlertDialog.Builder(activity).create();
		openAgreeDialog.setTitle(title);
			WebView tv_web_a = new WebView(activity);
        tv_web_a.setBackgroundColor(0xFF000000);
        // The html is wrapped in a font element that carries a colour attribute, shown on the
        // black background set above.
        tv_web_a.loadData("<font color=\"FFFFFF\">"+html+"</font>", "text/html", "UTF-8");
	        tv_web_a.setPadding(10, 10, 10, 10);
        ScrollView swv3 = new ScrollView(activity);
        swv3.addView(tv_web_a);
        openAgreeDialog.setView(swv3);
        openAgreeDialog.setButton(AlertDialog.BUTTON_POSITIVE, activity.getResources().getString(StringResources.ok), 
        	new UpdateClickListener(activity, app_ini_name, app_name, handler));
        openAgreeDialog.setOnCancelListener(new FinishOnCancelListener(activity));

		openAgreeDialog.show();
	}

	/**
	 * Posts the toast to a new Handler on the main looper, so any thread may call this. The toast
	 * appears after this returns, not during the call.
	 */
	static void showToastWithGravity(Context context, String text, int gravity, int duration)
	{
		new Handler(Looper.getMainLooper()).post(new GravityToastRunnable(context, text, duration, gravity));
	}

	/**
	 * Posts to the caller's handler instead. The runnable then posts again through
	 * showToastWithGravity, so the toast itself ends up on the main looper whichever thread that
	 * handler uses.
	 */
	public static void postCenteredToast(Context context, Handler handler, final String message) {
		handler.post(new CenteredToastRunnable(context, message));
	}

	/**
	 * The show*Toast helpers differ only in vertical gravity (top, bottom or centre, all centred
	 * horizontally) and length. showTopLongToastCopy does exactly what showTopLongToast does.
	 */
	public static void showTopLongToast(Context context, String text)
	{
		UiHelper.showToastWithGravity(context, text, Gravity.TOP | Gravity.CENTER_HORIZONTAL, Toast.LENGTH_LONG);
	}

	public static void showTopShortToast(Context context, String text)
	{
		UiHelper.showToastWithGravity(context, text, Gravity.TOP | Gravity.CENTER_HORIZONTAL, Toast.LENGTH_SHORT);
	}

	public static void showTopLongToastCopy(Context context, String text)
	{
		UiHelper.showToastWithGravity(context, text, Gravity.TOP | Gravity.CENTER_HORIZONTAL, Toast.LENGTH_LONG);
	}

	public static void showBottomShortToast(Context context, String text)
	{
		UiHelper.showToastWithGravity(context, text, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, Toast.LENGTH_SHORT);
	}

	public static void showCenterLongToast(Context context, String text)
	{
		UiHelper.showToastWithGravity(context, text, Gravity.CENTER, Toast.LENGTH_LONG);
	}

	public static void showCenterShortToast(Context context, String text)
	{
		UiHelper.showToastWithGravity(context, text, Gravity.CENTER, Toast.LENGTH_SHORT);
	}

	public static void showBottomLongToast(Context context, String text)
	{
		UiHelper.showToastWithGravity(context, text, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, Toast.LENGTH_LONG);
	}

	/**
	 * Shows the message as plain white text at size 15 in a TextView, not as HTML. The positive
	 * button runs startDownload through AgreeClickListener. The negative button finishes the
	 * activity or its parent through ExitClickListener. No cancel listener is set.
	 */
	public static void showHtmlMessageDialog(String title, String message, Activity activity, String app_ini_name, String app_name, Handler handler)
	{
		AlertDialog openAgreeDialog = new AlertDialog.Builder(activity).create();
		openAgreeDialog.setTitle(title);
		TextView tv_web_a = new TextView(activity);
		tv_web_a.setText(message);
        tv_web_a.setTextColor(0xFFFFFFFF);
        tv_web_a.setTextSize(15);
        tv_web_a.setPadding(10, 10, 10, 10);
        ScrollView swv3 = new ScrollView(activity);
        swv3.addView(tv_web_a);
        openAgreeDialog.setView(swv3);
        openAgreeDialog.setButton(AlertDialog.BUTTON_POSITIVE, activity.getResources().getString(StringResources.agree), 
        	new AgreeClickListener(openAgreeDialog, activity, app_ini_name, app_name, handler));
		openAgreeDialog.setButton(AlertDialog.BUTTON_NEGATIVE, activity.getResources().getString(StringResources.exit), 
			new ExitClickListener(openAgreeDialog, activity));

		openAgreeDialog.show();
	}


	/**
	 * Called by AgreeClickListener. It calls VersionPrefs.resetVersionFlag with the key and
	 * version name, then sends the handler a message of type 8.
	 */
	static void startDownload(Activity activity, String app_ini_name, String versionname, Handler handler)
	{
		VersionPrefs versionpreferenceobject = new VersionPrefs();
		versionpreferenceobject.resetVersionFlag(activity, app_ini_name, versionname);
		Message msg = handler.obtainMessage();
		Bundle b = new Bundle();
		b.putInt("message_type", 8);
		msg.setData(b);
		handler.sendMessage(msg);
	}

	/**
	 * Builds the licence dialog in a RelativeLayout. An intro text and an underlined instructions
	 * line show first; clicking the instructions swaps in the scrolling licence text through
	 * LicenseToggleClickListener. Accept, decline and cancel all use app_ini_name as their
	 * preference key, so the accept flag and the exit check read the same entry.
	 */
	public static void showLicenseDialog(Activity activity, String app_ini_name, Handler handler)
	{
		String versionName = getAppVersionName(activity);

		TypedValue tv_alertLicenseDialog = new TypedValue();
		// The result only chooses which line is logged. The themed views below use
		// tv_alertLicenseDialog.data either way. The debug line prints the attribute id, not the
		// resolved theme.
		if (!activity.getTheme().resolveAttribute(android.R.attr.alertDialogTheme, tv_alertLicenseDialog, false))
			UiHelper.logError("Theme", "Could not get theme");
		else
			UiHelper.logDebug("Theme", "Found theme: " + android.R.attr.alertDialogTheme);

		AlertDialog Agree2 = new AlertDialog.Builder(activity).create();
		// For example, appName "app" and version "1.2" give the title "app v1.2".
		Agree2.setTitle(AppConfig.appName + " v" + versionName);

		RelativeLayout rl = new RelativeLayout(activity);
		// The ids set in this method give views anchors for RelativeLayout rules. The BELOW and
		// ABOVE rules refer to the ids of tvPreAgree and tvInstructions.
		rl.setId(1005);

		final TextView tvPreAgree = new TextView(new ContextThemeWrapper(activity,
				tv_alertLicenseDialog.data));

		tvPreAgree.setText(activity.getResources().getString(StringResources.thisSoftwareComesWithAlicense));
		tvPreAgree.setPadding(20, 20, 20, 20);
		tvPreAgree.setId(123345);
		RelativeLayout.LayoutParams tvPreAgreeLayoutparams = new RelativeLayout.LayoutParams(android.widget.RelativeLayout.LayoutParams.FILL_PARENT, android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT);

		final TextView tv_alertLicenseDialogText = new TextView(new ContextThemeWrapper(activity,
				tv_alertLicenseDialog.data));
		// Only handed to LicenseToggleClickListener, which adds swv3 with these params and sets
		// their rules when clicked.
		RelativeLayout.LayoutParams tv_alertLicenseDialogLayoutParams = new RelativeLayout.LayoutParams(android.widget.RelativeLayout.LayoutParams.FILL_PARENT, android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT);

		final ScrollView swv3 = new ScrollView(new ContextThemeWrapper(activity,
				tv_alertLicenseDialog.data));

			TextView tvInstructions = new TextView(new ContextThemeWrapper(activity,
				tv_alertLicenseDialog.data));
			RelativeLayout.LayoutParams tvInstructionsLayoutParams = new RelativeLayout.LayoutParams(android.widget.RelativeLayout.LayoutParams.FILL_PARENT, android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT);
			final SpannableStringBuilder sb = new SpannableStringBuilder();
			// The underline covers the whole text, from 0 to sb.length(). INCLUSIVE_INCLUSIVE
			// would also stretch it over any text later inserted at either end.
			final int spanFlag = Spannable.SPAN_INCLUSIVE_INCLUSIVE;

			sb.append(activity.getResources().getString(StringResources.termsOfLicense));
			final UnderlineSpan span = new UnderlineSpan();
			sb.setSpan(span, 0, sb.length(), spanFlag);
		tvInstructions.setText(sb);
			tvInstructions.setId(154455);
			tvInstructions.setGravity(1);
			tvInstructions.setPadding(20, 20, 20, 20);
			// Places the instructions under the intro. The licence text is not in rl until the
			// instructions are clicked.
			tvInstructionsLayoutParams.addRule(RelativeLayout.BELOW, tvPreAgree.getId());

		tvInstructions.setOnClickListener(new LicenseToggleClickListener(tvPreAgree, rl, swv3, tv_alertLicenseDialogLayoutParams, tvInstructions));

		// The licence body from AppConfig.eulaText goes into swv3 now, although swv3 joins the
		// layout only on click.
		tv_alertLicenseDialogText.setText(AppConfig.eulaText);
		swv3.addView(tv_alertLicenseDialogText);
		swv3.setId(1233455);
		swv3.setPadding(20, 20, 20, 20);

		rl.addView(tvPreAgree, tvPreAgreeLayoutparams);
		rl.addView(tvInstructions, tvInstructionsLayoutParams);
		Agree2.setView(rl);

		Agree2.setButton(AlertDialog.BUTTON_POSITIVE, activity.getResources().getString(StringResources.iaccept), new AcceptClickListener(activity, app_ini_name, handler));
		Agree2.setButton(AlertDialog.BUTTON_NEGATIVE, activity.getResources().getString(StringResources.idonotaccept), new DeclineClickListener(activity, app_ini_name));

		// Cancelling, for example with the back key, exits the process only while the entry under
		// app_ini_name is unset or true, because getBooleanPref defaults to true.
		Agree2.setOnCancelListener(new CancelExitListener(activity, app_ini_name));

		Agree2.show();
	}

	/**
	 * The version name of the installed app package.
	 */
	public static String getAppVersionName(Activity activity)
	{
		// If the lookup throws NameNotFoundException, the trace is printed and packageInfo stays
		// null, so reading versionName then throws NullPointerException.
		PackageInfo packageInfo= null;
		try {
			packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return packageInfo.versionName;
	}

	/**
	 * Reads the boolean stored under app_ini_name followed by the installed version name,
	 * defaulting to true. For example, key "lic" with version "1.2" reads "lic1.2", the key
	 * setVersionPreference writes when given that version.
	 */
	public static boolean getVersionFlag(Context context, String app_ini_name)
	{
		PackageInfo packageInfo= null;
		try {
			packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		SharedPreferences defaultPreferences = android.preference.PreferenceManager.getDefaultSharedPreferences(context);
		return defaultPreferences.getBoolean(app_ini_name+packageInfo.versionName,true);
	}

	/**
	 * Defaults to true, so a key that was never written reads as true.
	 */
	public static boolean getBooleanPref(Context context, String pref)
	{
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(pref, true);
	}

	/**
	 * Stores false under the bare key, with no version suffix, and commits synchronously.
	 * AcceptClickListener calls it so that CancelExitListener's later check returns false.
	 */
	public static void disablePreference(Context context, String app_ini_name)
	{
		SharedPreferences defaultPreferences = android.preference.PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = defaultPreferences.edit();
		editor.putBoolean(app_ini_name,false);
		editor.commit();
	}

	/**
	 * Stores true under app_ini_name + version. With an empty version, as DeclineClickListener
	 * passes, this is the bare key that disablePreference sets to false, so it undoes an
	 * acceptance.
	 */
	public static void setVersionPreference(Activity activity, String version, String app_ini_name)
	{
		SharedPreferences defaultPreferences = android.preference.PreferenceManager.getDefaultSharedPreferences(activity);
		SharedPreferences.Editor editor = defaultPreferences.edit();
		editor.putBoolean(app_ini_name+version,true);
		editor.commit();
	}

	// Logging methods: write to LogCat and, when a log view is set, to the log view

	static public void logVerbose(final String tag, final String message) {
		// Nothing is logged anywhere unless AppConfig.debugLogging is true.
		if (AppConfig.debugLogging) {
			Log.v(tag, message);
			// The tag gets a level prefix like LogCat's, so "Net" becomes "V/Net". Each level has
			// its own ARGB colour, here green, then white, yellow and red for the others.
			appendToLog("V/" + tag, message, 0xFF00FF00);
		}
	}

	static public void logDebug(final String tag, final String message) {
		if (AppConfig.debugLogging) {
			Log.d(tag, message);
			appendToLog("D/" + tag, message, 0xFFFFFFFF);
		}
	}

	static public void logInfo(final String tag, final String message) {
		if (AppConfig.debugLogging) {
			Log.i(tag, message);
			appendToLog("I/" + tag, message, 0xFFFFFF00);
		}
	}

	static public void logError(final String tag, final String message) {
		if (AppConfig.debugLogging) {
			Log.e(tag, message);
			appendToLog("E/" + tag, message, 0xFFFF0000);
		}
	}

	/**
	 * Runs only while logView is set. Each call starts its own minimum-priority thread that just
	 * posts to the main looper, so the order of on-screen lines from close calls depends on thread
	 * scheduling.
	 */
	private static void appendToLog(String tag, String message, int color) {
		if (null != logView) {
			Thread logThread = new Thread(new MainThreadLogRunnable(tag, message, color));
			logThread.setName ("DownloadManagerDeleteFromDisk");
			logThread.setPriority (Thread.MIN_PRIORITY);
			logThread.start();
		}
	}

	// Returns the current time as mm:ss:mmm
	static private String currentTimestamp() {
		Calendar c = java.util.Calendar.getInstance();
		int cyear = c.get(Calendar.YEAR);
		int cmonth = c.get(Calendar.MONTH);
		int cday = c.get(Calendar.DAY_OF_MONTH);
		int chours = c.get(Calendar.HOUR_OF_DAY);
		int cminutes = c.get(Calendar.MINUTE);
		// Each part is zero-padded to a fixed width. For example, minute 5, second 7 and
		// millisecond 42 give "05:07:042".
		String minutesString = String.valueOf(cminutes);
		while (minutesString.length() < 2)
			minutesString = "0" + minutesString;
		int cseconds = c.get(Calendar.SECOND);
		String secondsString = String.valueOf(cseconds);
		while (secondsString.length() < 2)
			secondsString = "0" + secondsString;
		int cmilliseconds = c.get(Calendar.MILLISECOND);
		String millisecondsString = String.valueOf(cmilliseconds);
		while (millisecondsString.length() < 3)
			millisecondsString = "0" + millisecondsString;
		return minutesString + ":" + secondsString + ":" + millisecondsString;
	}

		/**
		 * Builds one line from a newline, the timestamp, the tag and the message, colours the
		 * whole line, and appends it to logView. It touches the view directly, so it must run on
		 * the main thread with logView set. For example, tag "E/Net" and message "fail" at minute
		 * 3, second 4, millisecond 500 give "\n03:04:500 E/Net fail".
		 */
		static void appendColoredLog(String tag, String message, int color) {
		SpannableStringBuilder dateSpannable = new SpannableStringBuilder();
		dateSpannable.append("\n");
		dateSpannable.append(UiHelper.currentTimestamp());
		dateSpannable.append(" ");
		dateSpannable.append(tag);
		dateSpannable.append(" ");
		dateSpannable.append(message);
		// set color on a range
		dateSpannable.setSpan(new ForegroundColorSpan(color), 0, dateSpannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		logView.append(dateSpannable);
	}
	/**
	 * Sets the flag on the activity's content view, so the screen stays on only while that view is
	 * visible; passing false clears it.
	 */
	public static void setKeepScreenOn(Activity activity, boolean keepOn) {
		activity.getWindow().getDecorView().findViewById(
				 android.R.id.content).setKeepScreenOn(keepOn);
	}

}

package com.talletec.download.Fille.hd;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.soltevo.android.td.database.DownloadDatabase;
import com.soltevo.android.td.lib.queue.QueueHolder;
import com.soltevo.android.td.preferences.DownloadDefaults;
import com.soltevo.android.td.ui.DownloadActivity;
import com.soltevo.android.tdbeta.config.TDBConfigurator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Callable;
import java.time.Duration;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Runs the app as Android would, with Robolectric as the host: the application from the manifest, the MAIN/LAUNCHER
 * activity started with its launcher intent, started services handed to their service and due alarms fired. The
 * start command (README) runs {@link #start()}, which prints the texts on screen and writes target/screen.png.
 * Tests drive the app through the same host.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost {

    private static final Map<Class<?>, Service> services = new HashMap<Class<?>, Service>();
    private static Context lastApplication;
    private static final List<ActivityController<Activity>> launched = new ArrayList<ActivityController<Activity>>();
    private static int startId;

    @Test
    public void start() throws Exception {
        Activity activity = launch().get();
        // let the app run its first seconds (delayed setup such as the tabs of the queue screen)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        settle();
        for (String text : screenTexts(activity)) {
            System.out.println("screen: " + text);
        }
        File png = new File("target/screen.png");
        writePng(activity, png);
        System.out.println("screen image: " + png.getAbsolutePath());
    }

    /**
     * Starts a MAIN/LAUNCHER activity of the manifest with the intent the launcher would send: the first one in the
     * manifest, or the one whose class name ends with the system property "launch" (e.g. -Dlaunch=MainActivity).
     */
    @SuppressWarnings("unchecked")
    public static ActivityController<Activity> launch() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        if (app != lastApplication) {
            // a new test is a new process on a device whose external storage is mounted
            newProcess();
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
            lastApplication = app;
        }
        services.clear();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        String wanted = System.getProperty("launch", firstLauncherInManifest());
        ActivityInfo chosen = null;
        for (ResolveInfo info : app.getPackageManager().queryIntentActivities(intent, 0)) {
            if (chosen == null || (!wanted.isEmpty() && info.activityInfo.name.endsWith(wanted))) {
                chosen = info.activityInfo;
            }
        }
        intent.setPackage(null).setClassName(chosen.packageName, chosen.name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<Activity> controller = (ActivityController<Activity>) Robolectric.buildActivity(cls, intent);
        controller.setup();
        launched.add(controller);
        return controller;
    }

    private static String firstLauncherInManifest() throws Exception {
        Properties config = new Properties();
        config.load(AppHost.class.getResourceAsStream("/com/android/tools/test_config.properties"));
        Document manifest = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new File(config.getProperty("android_merged_manifest")));
        NodeList categories = manifest.getElementsByTagName("category");
        for (int i = 0; i < categories.getLength(); i++) {
            Element category = (Element) categories.item(i);
            if (Intent.CATEGORY_LAUNCHER.equals(category.getAttribute("android:name"))) {
                return ((Element) category.getParentNode().getParentNode()).getAttribute("android:name");
            }
        }
        return "";
    }

    /**
     * Empties the app's process-wide state (the queue, its store, the screen's download, the one-time
     * configuration), as a newly started process has it. Robolectric keeps static fields from one test
     * to the next, so a test that starts the app as a new process calls this first.
     */
    public static void newProcess() throws Exception {
        // the screens of the old process stop their progress timers as they go (what onPause does)
        for (ActivityController<Activity> controller : launched) {
            if (controller.get() instanceof DownloadActivity) {
                ((DownloadActivity) controller.get()).stopTimer();
            }
        }
        launched.clear();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if ("UITimer".equals(thread.getName())) {
                thread.join(2 * DownloadDefaults.refreshIntervalMs + 100);
            }
        }
        // what a stopped timer posted in its last pass reaches the old screen before its download goes
        shadowOf(Looper.getMainLooper()).idle();
        Field configured = TDBConfigurator.class.getDeclaredField("initialized");
        configured.setAccessible(true);
        configured.setBoolean(null, false);
        QueueHolder.downloads = null;
        QueueHolder.store = null;
        QueueHolder.setBusy(false);
        if (DownloadDatabase.database != null) {
            DownloadDatabase.database.close();
        }
        DownloadDatabase.database = null;
        DownloadActivity.currentDownload = null;
        services.clear();
    }

    /** Runs posted work, then hands every started service intent to its service, until nothing is left. */
    public static void settle() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        for (int round = 0; round < 50; round++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent intent = shadowOf(app).getNextStartedService();
            if (intent == null) {
                return;
            }
            deliver(intent);
        }
    }

    /** The host's part of startService: one instance per service class, created once, then onStartCommand. */
    public static Service deliver(Intent intent) throws Exception {
        Class<?> cls = Class.forName(intent.getComponent().getClassName());
        Service service = services.get(cls);
        if (service == null) {
            service = (Service) Robolectric.buildService(cls.asSubclass(Service.class), intent).create().get();
            services.put(cls, service);
        }
        service.onStartCommand(intent, 0, ++startId);
        shadowOf(Looper.getMainLooper()).idle();
        return service;
    }

    /** Keeps the host running (posted work, started services) until the condition holds; fails after timeoutMs. */
    public static void waitUntil(String what, Callable<Boolean> condition, long timeoutMs) throws Exception {
        long end = System.currentTimeMillis() + timeoutMs;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            settle();
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        settle();
    }

    /** Fires each scheduled alarm whose time has come, as the alarm manager would. */
    public static int fireDueAlarms() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        int fired = 0;
        for (ShadowAlarmManager.ScheduledAlarm alarm : new ArrayList<ShadowAlarmManager.ScheduledAlarm>(alarms.getScheduledAlarms())) {
            if (alarm.getTriggerAtMs() <= SystemClock.elapsedRealtime()) {
                alarms.fireAlarm(alarm);
                fired++;
            }
        }
        settle();
        return fired;
    }

    /** The texts of the visible views of the activity and of every dialog showing over it. */
    public static List<String> screenTexts(Activity activity) {
        List<String> texts = new ArrayList<String>();
        collect(activity.getWindow().getDecorView(), texts);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                collect(dialog.getWindow().getDecorView(), texts);
            }
        }
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                texts.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    /** Draws the activity and the dialogs over it into a PNG. */
    public static void writePng(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        int width = Math.max(root.getWidth(), 320);
        int height = Math.max(root.getHeight(), 480);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                View decor = dialog.getWindow().getDecorView();
                canvas.save();
                canvas.translate(Math.max(0, (width - decor.getWidth()) / 2), Math.max(0, (height - decor.getHeight()) / 2));
                decor.draw(canvas);
                canvas.restore();
            }
        }
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }
}

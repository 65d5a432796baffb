/*
 * Exercises the common infrastructure under Robolectric. It covers the action-log pipeline from
 * builder through cache, SQLite table and upload; a base layout's overlay dialogs and loading; the
 * toast queue; the view stack; the effect-frame bitmap cache; a fade helper; the task scheduler
 * and executor; the web view's URL routing; the line-break label layout; and the insets layouts.
 * setUp builds a fresh resumed activity for each test and points CommonConst.sModuleContext at its
 * application context, so code reading the module context gets this one. Several objects are
 * process-wide singletons, so tests clear their state before or after use.
 */
package com.selberix.android.videorecsdk.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Insets;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selberix.android.videorecsdk.common.aclog.AcLogAppender;
import com.selberix.android.videorecsdk.common.cache.LruEffectFrameBitmapCache;
import com.selberix.android.videorecsdk.common.stat.aclog.AcLog;
import com.selberix.android.videorecsdk.common.stat.aclog.AcLogCache;
import com.selberix.android.videorecsdk.common.stat.aclog.AcLogDBManager;
import com.selberix.android.videorecsdk.common.stat.aclog.AcLogDBOpenHelper;
import com.selberix.android.videorecsdk.common.stat.aclog.AcLogDao;
import com.selberix.android.videorecsdk.common.stat.aclog.IAcLogReport;
import com.selberix.android.videorecsdk.common.stat.aclog.IAcLogUploadListener;
import com.selberix.android.videorecsdk.common.thread.TaskExecutor;
import com.selberix.android.videorecsdk.common.thread.task.NGRunnable;
import com.selberix.android.videorecsdk.common.thread.task.NGRunnableEnum;
import com.selberix.android.videorecsdk.common.thread.task.NGTaskScheduler;
import com.selberix.android.videorecsdk.common.uikit.widget.IFullScreenAction;
import com.selberix.android.videorecsdk.common.uikit.widget.IFullScreenView;
import com.selberix.android.videorecsdk.common.uikit.widget.compat.CustomInsetsLinearLayout;
import com.selberix.android.videorecsdk.common.uikit.widget.compat.CustomInsetsRelativeLayout;
import com.selberix.android.videorecsdk.common.uikit.widget.dialog.NGConfirmDialog;
import com.selberix.android.videorecsdk.common.uikit.widget.dialog.NGCustomDialog;
import com.selberix.android.videorecsdk.common.uikit.widget.dialog.NGImageDialog;
import com.selberix.android.videorecsdk.common.uikit.widget.dialog.NGProgressDialog;
import com.selberix.android.videorecsdk.common.uikit.widget.layout.NGBaseLayout;
import com.selberix.android.videorecsdk.common.uikit.widget.layout.NGLineBreakLayout;
import com.selberix.android.videorecsdk.common.uikit.widget.toast.NGToast;
import com.selberix.android.videorecsdk.common.uikit.widget.toast.NGToastManager;
import com.selberix.android.videorecsdk.common.viewstack.ViewStackManager;
import com.selberix.android.videorecsdk.common.webview.ctrl.WebViewCallback;
import com.selberix.android.videorecsdk.common.webview.ui.AWebView;
import com.selberix.android.videorecsdk.video.view.ViewUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The common infrastructure's jobs, each through the project's own classes.
 */
@RunWith(RobolectricTestRunner.class)
public class CommonInfraJobsTest {

    /**
     * Rebuilt before each test, so no test sees views or dialogs another one attached.
     */
    private Activity activity;

    @Before
    public void setUp() {
        // setup() drives the activity through create, start and resume, so setContentView and
        // window-bound views behave as on a running screen.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        CommonConst.sModuleContext = activity.getApplicationContext();
    }

    /**
     * Reads the row count straight from SQLite rather than through the log classes, so the
     * assertions check what actually reached the table. It opens a separate helper at version 1
     * and closes the database after each count.
     */
    private static int countAcLogRows(android.content.Context context) {
        SQLiteDatabase db = new AcLogDBOpenHelper(context, 1).getReadableDatabase();
        // COUNT(*) returns exactly one row, so moveToFirst is enough. The try-with-resources
        // closes the cursor before the finally block closes the database.
        try (Cursor c = db.rawQuery("SELECT COUNT(*) FROM ac_log_files", null)) {
            c.moveToFirst();
            return c.getInt(0);
        } finally {
            db.close();
        }
    }

    /** An event gets the common fields, is cached, persisted to ac_log_files, uploaded, then removed. */
    @Test
    public void acLogEventIsPersistedUploadedAndExpiredRecordsDropped() throws Exception {
        // Must appear in the uploaded body as channel_id, which shows that common fields are
        // stamped onto each event.
        CommonConst.sChannelId = "channel_9";
        // The database is set up before AcLog.init, so the sweep that init starts has a table to
        // work on.
        AcLogDBManager.getInstance().init(activity);
        final List<String> uploads = new ArrayList<>();
        // The report records each body and reports success at once. Per the final assertion,
        // success is what lets the log clear its uploaded rows.
        AcLog.init(new AcLogCache(), new AcLogDao(), new IAcLogReport() {
            @Override
            public void upload(String data, IAcLogUploadListener listener) {
                uploads.add(data);
                listener.onUploadSuccess();
            }
        }, new AcLogAppender(activity));
        Thread.sleep(200); // lets init's asynchronous expiry sweep finish first

        // The zero count right after shows that commit only caches the event; nothing reaches the
        // table until trigerPersist.
        AcLog.newAcLogBuilder("btn_click").add("k", "v").commit();
        assertEquals(0, countAcLogRows(activity));
        // Persisting flushes the one cached event into exactly one row.
        AcLog.trigerPersist();
        assertEquals(1, countAcLogRows(activity));

        // A record older than seven days is dropped before the upload.
        new AcLogDao().add(System.currentTimeMillis() - 8L * 24 * 3600 * 1000, "ac_action=stale`".getBytes());
        Thread.sleep(5);
        // The record added above is 8 * 24 * 3600 * 1000 = 691,200,000 ms old, one day past the
        // seven-day limit, so the upload must drop it rather than send it.
        AcLog.trigerUpload();

        // One upload call carries the persisted event; the stale record must not appear in it or
        // cause a second call.
        assertEquals(1, uploads.size());
        String body = uploads.get(0);
        // Each field is written as key=value closed by a backtick; ac_param holds the builder's
        // added pairs as a JSON object.
        assertTrue(body, body.contains("ac_action=btn_click`"));
        assertTrue(body, body.contains("channel_id=channel_9`"));
        assertTrue(body, body.contains("ac_param={\"k\":\"v\"}`"));
        assertFalse(body, body.contains("stale"));
        // After the successful upload no rows remain: the sent event is removed and the stale one
        // was dropped.
        assertEquals(0, countAcLogRows(activity));
    }

    /**
     * Adds nothing to NGBaseLayout, so the dialog handling seen in the tests is the base layout's
     * own.
     */
    private static class Page extends NGBaseLayout {
        Page(android.content.Context context) {
            super(context);
        }
    }

    /** The overlay dialogs show over the layout, their buttons call back, and they close. */
    @Test
    public void baseLayoutShowsDialogsAndClosesThem() {
        final Page page = new Page(activity);
        activity.setContentView(page);
        // One-element arrays let the anonymous listener record the click and reach the dialog that
        // is only built after it.
        final boolean[] confirmed = new boolean[1];
        // create() fills the holder before any click can happen, so the listener can hide the very
        // dialog it belongs to.
        final NGConfirmDialog[] holder = new NGConfirmDialog[1];
        holder[0] = new NGConfirmDialog.Builder(activity)
                .titleText("删除草稿")
                .btnConfirmText("确定")
                .btnConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        confirmed[0] = true;
                        page.hideDialogWithoutAnimation(holder[0]);
                    }
                })
                .create();
        // Without animation the dialog is attached at once, so the checks right after need no
        // looper idling.
        page.showDialogWithoutAnimation(holder[0]);
        assertTrue(page.isDialogShowingOnTop(holder[0]));
        // Dialogs are hosted in the layout's mDialogContainer rather than added to the layout
        // directly.
        assertSame(page.mDialogContainer, holder[0].getParent());

        holder[0].mBtnConfirm.performClick();
        assertTrue(confirmed[0]);
        // Hiding detaches the dialog, and with no dialog left the container itself goes to GONE.
        assertNull(holder[0].getParent());
        assertEquals(View.GONE, page.mDialogContainer.getVisibility());

        // The custom, image and progress dialogs, shown and hidden with the animation most pages use
        // (Robolectric's window is not visible, so the layout transition itself is skipped).
        final View[] shown = new View[1];
        // shown[0] tells the shared close listener which dialog is current; clicks counts closes
        // across the loop.
        final int[] clicks = new int[1];
        View.OnClickListener close = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clicks[0]++;
                page.hideDialog(shown[0]);
            }
        };
        NGCustomDialog custom = new NGCustomDialog.Builder(activity).titleText("提示").btnUpListener(close).create();
        NGImageDialog image = new NGImageDialog.Builder(activity).onCloseListener(close).create();
        NGProgressDialog progress = new NGProgressDialog.Builder(activity).onTouchOutsideCloseListener(close)
                .createProgressDialog();
        // A progress of 40 renders as the text 40% on the percent label.
        progress.setProgress(40);
        assertEquals("40%", progress.mTvProgressPercent.getText().toString());
        // taps[i] is the control of dialogs[i] wired to the close listener: the custom dialog's up
        // button, the image dialog's close view, and the progress dialog's root as its
        // touch-outside close.
        View[] taps = {custom.mBtnUp, image.mViewClose, progress.mClRoot};
        View[] dialogs = {custom, image, progress};
        for (int i = 0; i < dialogs.length; i++) {
            shown[0] = dialogs[i];
            // showDialog goes through the animated path, so the main looper is idled before
            // checking that the dialog is on top.
            page.showDialog(dialogs[i]);
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(page.isDialogShowingOnTop(dialogs[i]));
            taps[i].performClick();
            // Each pass adds exactly one click, so after dialog i the count is i + 1; a second
            // call of the listener would break this.
            assertEquals(i + 1, clicks[0]);
            assertNull(dialogs[i].getParent());
            // After each close nothing is on top, so no dialog carries over into the next pass.
            assertNull(page.getTopShowingDialog());
        }

        // showLoading writes the text into the layout's own mLoadingDialog and makes its body
        // visible.
        page.showLoading("加载中");
        assertEquals("加载中", page.mLoadingDialog.mTvLoadingContent.getText().toString());
        assertEquals(View.VISIBLE, page.mLoadingDialog.mClLoading.getVisibility());
        page.hideLoading();
        // hideLoading detaches the loading dialog from the layout.
        assertNull(page.mLoadingDialog.getParent());
    }

    /** The loading updated under a dialog comes back on top; closing the top dialog leaves the one below on top. */
    @Test
    public void baseLayoutKeepsTheDialogBelowOnTop() {
        Page page = new Page(activity);
        activity.setContentView(page);
        NGConfirmDialog confirm = new NGConfirmDialog.Builder(activity).titleText("删除草稿").create();
        // Loading first, then a confirm dialog over it, then loading again with new text: the
        // second showLoading must bring the existing loading dialog back above the confirm.
        page.showLoading("加载中");
        page.showDialogWithoutAnimation(confirm);
        page.showLoading("保存中");
        // The same instance is on top, so the loading dialog is reused rather than created again.
        assertSame(page.mLoadingDialog, page.getTopShowingDialog());
        page.hideLoading();
        // With loading hidden, the confirm dialog beneath becomes the top again.
        assertSame(confirm, page.getTopShowingDialog());

        NGCustomDialog custom = new NGCustomDialog.Builder(activity).titleText("提示").create();
        // An animated show followed at once by a hide, with no looper idling between them, must
        // still leave the confirm dialog on top.
        page.showDialog(custom);
        page.hideDialog(custom);
        assertSame(confirm, page.getTopShowingDialog());
    }

    /** NGToast shows its text through a system toast. */
    @Test
    public void toastShowsText() throws Exception {
        // The toast queue is a process-wide singleton: drop what earlier tests left in it.
        java.lang.reflect.Field queue = NGToastManager.class.getDeclaredField("mQueue");
        // mQueue is private, so reflection is used to reach it and empty it.
        queue.setAccessible(true);
        ((java.util.Queue<?>) queue.get(NGToastManager.getInstance())).clear();
        // Idling the main looper lets the manager hand the queued toast to the system toast.
        NGToast.showText(activity, "已保存");
        shadowOf(Looper.getMainLooper()).idle();
        // ShadowToast records shown toasts. The text is read from the standard
        // android.R.id.message view inside the toast's view.
        Toast toast = ShadowToast.getLatestToast();
        assertNotNull(toast);
        TextView message = toast.getView().findViewById(android.R.id.message);
        assertEquals("已保存", message.getText().toString());
    }

    /** Cancelling by tag drops the tagged toast from the queue, also when the tag is given twice. */
    @Test
    public void toastCancelledByItsTag() throws Exception {
        // The same queue reset as in toastShowsText, so the emptiness check below sees only this
        // test's toast.
        java.lang.reflect.Field queue = NGToastManager.class.getDeclaredField("mQueue");
        queue.setAccessible(true);
        ((java.util.Queue<?>) queue.get(NGToastManager.getInstance())).clear();
        NGToast toast = NGToast.makeCenterIconAndText(activity, android.R.drawable.ic_dialog_info, "上传中");
        // The tag is what cancelToastByTags matches against.
        toast.setToastTag("upload");
        toast.show();
        // The tag is given twice; the duplicate must neither fail nor leave the toast in the
        // queue.
        NGToastManager.getInstance().cancelToastByTags("upload", "upload");
        shadowOf(Looper.getMainLooper()).idle();
        // isEmpty reads the queue that was cleared above, so true means the tagged toast was
        // removed.
        assertTrue(NGToastManager.getInstance().isEmpty());
    }

    /**
     * A page for the view stack that logs each lifecycle call by name. The other callbacks do
     * nothing, and getView returns the page itself, so the container's children are these pages.
     */
    private static class StackPage extends FrameLayout implements NGActivityLifeCallBack, IFullScreenView {
        /**
         * Lifecycle calls in the order received, compared by the test as the list's string form.
         */
        final List<String> calls = new ArrayList<>();

        StackPage(android.content.Context context) {
            super(context);
        }

        @Override public void onStart() { calls.add("start"); }
        @Override public void onResume() { calls.add("resume"); }
        @Override public void onPause() { calls.add("pause"); }
        @Override public void onStop() { calls.add("stop"); }
        @Override public void onDestroy() { calls.add("destroy"); }
        @Override public void onActivityResult(int requestCode, int resultCode, Intent data) { }
        @Override public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) { }
        @Override public void setUp(Bundle bundle, IFullScreenAction fullScreenAction) { }
        @Override public boolean onBackPressed() { return false; }
        @Override public View getView() { return this; }
    }

    /** Pushed views stack in the container; back pops the top (destroyed) and resumes the one below. */
    @Test
    public void viewStackPushesAndPops() {
        FrameLayout container = new FrameLayout(activity);
        ViewStackManager manager = ViewStackManager.getInstance();
        // The manager is a singleton, so the container is set fresh here and clear() at the end
        // resets it for other tests.
        manager.setContainer(container);
        StackPage bottom = new StackPage(activity);
        StackPage top = new StackPage(activity);
        manager.addView(bottom);
        manager.addView(top);
        assertEquals(2, container.getChildCount());

        // goBack returns true when it popped a view. The popped page gets only onDestroy, and the
        // one below gets only onResume.
        assertTrue(manager.goBack());
        assertEquals(1, container.getChildCount());
        assertEquals("[destroy]", top.calls.toString());
        assertEquals("[resume]", bottom.calls.toString());
        // The bottom view is never popped.
        assertFalse(manager.goBack());
        manager.clear();
    }

    @Test
    public void effectFrameCacheNoLongerReportsAnEvictedPath() {
        // The cache is a shared singleton; it is cleared before and after so that entries from
        // other tests cannot affect the eviction.
        LruEffectFrameBitmapCache cache = LruEffectFrameBitmapCache.INSTANCE;
        cache.clearCache();
        Bitmap bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        // 2001 puts (indexes 0 to 2000) of a 1x1 bitmap, under keys of the form path#index that
        // getKey builds and that the checks below spell out.
        for (int i = 0; i <= 2000; i++) {
            cache.putBitmap(cache.getKey("/a", i), bitmap);
        }
        // The oldest entry is gone, so the cache holds fewer than 2001 entries.
        assertNull(cache.getBitmap("/a#0"));
        // An evicted path must drop out of isCachedPath as well as getBitmap; the newest path is
        // still reported.
        assertFalse(cache.isCachedPath("/a#0"));
        assertTrue(cache.isCachedPath("/a#2000"));
        cache.clearCache();
    }

    @Test
    public void fadeInWithoutListenerKeepsAViewShownThatFadedOutBefore() {
        View view = new View(activity);
        // goneWithAlpha fades the view out and leaves it GONE once the animation has run; one
        // second of looper time lets it finish.
        ViewUtils.goneWithAlpha(view);
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        assertEquals(View.GONE, view.getVisibility());
        // The view is made visible by hand before the fade in, as a caller would.
        view.setVisibility(View.VISIBLE);
        // A fade to alpha 1 with no listener. After it runs the view must still be VISIBLE, even
        // though it last faded out to GONE.
        ViewUtils.animAlpha(view, 1);
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, view.getVisibility());
    }

    /**
     * A task runs off the main thread and posts its result back to it. The scheduler hands on at most
     * five tasks at once: five that threw must have freed their slots.
     */
    @Test
    public void taskExecutorRunsOffMainThreadAndPostsBack() throws Exception {
        // Five failing tasks come first. countDown runs before the throw, so the await only shows
        // that all five started.
        final CountDownLatch failed = new CountDownLatch(5);
        for (int i = 0; i < 5; i++) {
            NGTaskScheduler.getInstance().submit(new NGRunnable(NGRunnableEnum.IO) {
                @Override
                public void run() {
                    failed.countDown();
                    throw new IllegalStateException("task failed");
                }
            });
        }
        assertTrue(failed.await(5, TimeUnit.SECONDS));
        // Arrays carry thread identities out of the worker and UI callbacks for comparison on the
        // test thread.
        final Thread[] worker = new Thread[1];
        final Thread[] resultThread = new Thread[1];
        final CountDownLatch ran = new CountDownLatch(1);
        // Runs only once the five throwing tasks have freed their slots; otherwise ran.await times
        // out and the test fails.
        TaskExecutor.executeTask(new NGRunnable(NGRunnableEnum.IO) {
            @Override
            public void run() {
                worker[0] = Thread.currentThread();
                // Posting to the UI thread only queues the runnable; it runs when the main looper
                // is idled below.
                TaskExecutor.runTaskOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        resultThread[0] = Thread.currentThread();
                    }
                });
                ran.countDown();
            }
        });
        // The worker counts down after posting, so the UI runnable is already queued when this
        // returns.
        assertTrue(ran.await(5, TimeUnit.SECONDS));
        assertNotEquals(Looper.getMainLooper().getThread(), worker[0]);
        // Only after idling does the posted runnable run, and it must run on the main looper's
        // thread.
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(Looper.getMainLooper().getThread(), resultThread[0]);
    }

    /** AWebView loads a page, and a mikasa.ackerman address is routed to its pipe, which exits the page. */
    @Test
    public void webViewLoadsPageAndRedirectBridgeRoutesToPipe() throws Exception {
        AWebView webView = new AWebView(activity);
        final JSONObject[] exit = new JSONObject[1];
        // onExit receives the data taken from a bridge address.
        webView.setCallback(new WebViewCallback() {
            @Override
            public void onExit(JSONObject data) {
                exit[0] = data;
            }
        });
        webView.loadUrl("https://example.invalid/login");
        // The platform WebView is AWebView's first child; its shadow records loaded URLs and the
        // installed client.
        WebView real = (WebView) webView.getChildAt(0);
        assertEquals("https://example.invalid/login", shadowOf(real).getLastLoadedUrl());

        // Calling the installed client directly simulates a navigation; true means the view
        // handles the address itself instead of loading it.
        boolean handled = shadowOf(real).getWebViewClient()
                .shouldOverrideUrlLoading(real, "http://mikasa.ackerman/login/onRecheckSuccess?auth_code=c0de");
        assertTrue(handled);
        assertNotNull(exit[0]);
        // The auth_code query parameter arrives in the exit data under the key authCode.
        assertEquals("c0de", exit[0].getString("authCode"));
        // Ordinary addresses are left to the page.
        assertFalse(shadowOf(real).getWebViewClient().shouldOverrideUrlLoading(real, "https://example.invalid/next"));
    }

    /**
     * At its line limit the label row shows what fits, as wide as those labels, and shows the rest
     * again once it is wide enough.
     */
    @Test
    public void lineBreakLayoutShowsTheLabelsItHidAtItsLineLimitOnceTheyFit() {
        // One line of 100 px wide labels, measured with AT_MOST limits of 250 and then 400.
        NGLineBreakLayout labels = new NGLineBreakLayout(activity);
        labels.setMaxLine(1);
        for (int i = 0; i < 3; i++) {
            labels.addView(new View(activity), new ViewGroup.LayoutParams(100, 40));
        }
        // At 250 px only two 100 px labels fit, so the layout is 200 wide and the third is hidden.
        // At 400 px all three fit, so it is 300 wide and the third is shown again.
        for (int width : new int[]{250, 400}) {
            labels.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            labels.layout(0, 0, labels.getMeasuredWidth(), labels.getMeasuredHeight());
            boolean fits = width == 400;
            assertEquals(fits ? 300 : 200, labels.getMeasuredWidth());
            assertEquals(fits, labels.getChildAt(2).getVisibility() == View.VISIBLE);
        }
    }

    /** A layout that fits system windows keeps the side and top insets it is given and pads the bottom. */
    @Test
    public void insetsLayoutKeepsTheSystemInsets() {
        // System window insets of left 10, top 20, right 30 and bottom 40.
        WindowInsets insets = new WindowInsets.Builder().setSystemWindowInsets(Insets.of(10, 20, 30, 40)).build();
        CustomInsetsLinearLayout linear = new CustomInsetsLinearLayout(activity);
        linear.dispatchApplyWindowInsets(insets);
        // getInsets keeps left, top and right but reports the bottom as 0; the 40 goes into the
        // bottom padding instead.
        assertArrayEquals(new int[]{10, 20, 30, 0}, linear.getInsets());
        assertEquals(40, linear.getPaddingBottom());
        CustomInsetsRelativeLayout relative = new CustomInsetsRelativeLayout(activity);
        relative.dispatchApplyWindowInsets(insets);
        // The relative-layout variant reports the same insets array.
        assertArrayEquals(new int[]{10, 20, 30, 0}, relative.getInsets());
    }
}

/*
 * Checks write-storage, read-storage and record-audio runtime permissions on API 23 and above, and
 * sorts the outcome into granted, forbidden or forbidden forever. In the forbidden case it passes
 * the missing permissions to the host callback registered on ScreenRecorderFacade, re-checks when
 * the host replies, and records the outcome for statistics. A static flag, loaded from preferences
 * and saved after the first request, marks that a request has been made. Once it is set, a missing
 * permission with no rationale shown counts as permanent, and that permission's tip text is kept
 * for getPermissionTips. Below API 23 nothing is ever missing, so every check reports granted.
 */
package com.selberix.android.videorecsdk.recorder.shortvideo.tools;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.webkit.ValueCallback;

import com.selberix.android.videorecsdk.common.floating.window.manager.FloatingWindowManager;
import com.selberix.android.videorecsdk.common.uikit.widget.toast.NGToast;
import com.selberix.android.videorecsdk.recorder.R;
import com.selberix.android.videorecsdk.recorder.ScreenRecorderFacade;
import com.selberix.android.videorecsdk.recorder.screenrecorder.FixedFloatingWindow;
import com.selberix.android.videorecsdk.recorder.screenrecorder.ScreenRecorderFloatingWindow;
import com.selberix.android.videorecsdk.recorder.stat.RecordStatHelper;
import com.selberix.android.videorecsdk.recorder.util.Prefs;
import com.selberix.android.videorecsdk.recorder.view.Btn;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PermissionChecker {
    /**
     * Result codes passed to the grantPermission callback and produced by checkPermission.
     */
    public static final int PERM_RESULT_GRANT = 0x01;
    public static final int PERM_RESULT_FORBIDDED = 0x02;
    public static final int PERM_RESULT_FORBIDDED_FOREVER = 0x03;

    private static final int REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS = 124;

    private final Context mContext;
    private Activity mActivity;
    private String forbiddedPermissionAction = "";
    /**
     * Static, so one request or one loaded preference covers every instance in the process.
     */
    private static boolean mHasRequested = false;

    public PermissionChecker(Activity activity, Context context) {
        mActivity = activity;
        mContext = context;
        // Reads the saved flag only while it is still false, because once true it stays true for
        // the process.
        if (!mHasRequested) {
            mHasRequested = Prefs.get(mActivity, "video_rec_sdk_E003D055BE40975593505A3E94EB8A49", false);
        }
    }

    /**
     * Gives true only for a non-empty array in which every entry equals PERMISSION_GRANTED.
     */
    private boolean verifyPermissions(int[] grantResults) {

        // At least one result must be checked.
        if (grantResults.length < 1) {
            return false;
        }

        // Verify that each required permission has been granted, otherwise return false.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public boolean hasAllPermissions() {
        return getNotGrantPermission().isEmpty();
    }

    /**
     * The fixed order (write storage, read storage, record audio) decides which permission's tip
     * checkPermission stores first.
     */
    private List<String> getNotGrantPermission() {
        List<String> permissionsList = new ArrayList<>();
        addIfNotGrantPermission(permissionsList, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        addIfNotGrantPermission(permissionsList, Manifest.permission.READ_EXTERNAL_STORAGE);
        addIfNotGrantPermission(permissionsList, Manifest.permission.RECORD_AUDIO);
        return permissionsList;
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    private int checkPermission() {
        List<String> permissionsList = getNotGrantPermission();
        if (!permissionsList.isEmpty()) {
            // A permission already requested whose rationale is no longer shown counts as forbidden forever
            for (String perm : permissionsList) {
                // Stops at the first missing permission that qualifies. For example, if write
                // storage is granted but read storage and audio both qualify, the storage tip is
                // the one stored.
                if (mHasRequested && !mActivity.shouldShowRequestPermissionRationale(perm)) {
                    updateForbiddenPermissionTips(perm);
                    return PERM_RESULT_FORBIDDED_FOREVER;
                }
            }
            // Reached when no request has been recorded yet, or when every missing permission
            // still shows a rationale.
            return PERM_RESULT_FORBIDDED;
        } else {
            return PERM_RESULT_GRANT;
        }
    }

    public boolean grantPermission(final ValueCallback<Integer> callback) {
        // Delegates with guidance requested.
        return grantPermission(callback, true);
    }

    @TargetApi(Build.VERSION_CODES.M)
    public boolean grantPermission(final ValueCallback<Integer> callback,
                                   boolean needGuidement) {
        boolean ret = false;
        final int permissionCheckResult = checkPermission();

        // Granted and forbidden-forever results reach the callback at once and return false. Only
        // the forbidden case starts an asynchronous request and returns true, and the callback
        // fires later from the host's reply.
        switch (permissionCheckResult) {
            case PERM_RESULT_FORBIDDED_FOREVER:
            case PERM_RESULT_GRANT:
                callback.onReceiveValue(permissionCheckResult);
                break;
            case PERM_RESULT_FORBIDDED:
                // 弹出权限提示面板
                List<String> permissionsList = getNotGrantPermission();
                requestPermissionImpl(permissionsList,
                        callback);
                ret = true;
                break;
            default:
                break;
        }
        return ret;
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    private void requestPermissionImpl(List<String> permissionsList, final ValueCallback<Integer> callback) {
        if (permissionsList != null && !permissionsList.isEmpty()) {
            // With no host callback registered, no request is made and the caller's callback is
            // not invoked, while grantPermission still returns true.
            if (ScreenRecorderFacade.getInstance().getCallback() != null) {
                ScreenRecorderFacade.getInstance().getCallback().onRequestPermission(permissionsList.toArray(new String[permissionsList.size()]), new ValueCallback<Bundle>() {
                    @Override
                    public void onReceiveValue(Bundle value) {
                        // Ignores the host's Bundle and re-derives the outcome from the live
                        // permission state. Because the flag is set right after sending the
                        // request, a denial with no rationale already reads here as forbidden
                        // forever.
                        int result = checkPermission();
                        switch (result) {
                            case PERM_RESULT_GRANT:
                                RecordStatHelper.onPermissionRequest(true);
                                break;
                            default:
                                RecordStatHelper.onPermissionRequest(false);
                                break;
                        }
                        callback.onReceiveValue(result);
                    }
                });
                // Set after the request is handed off and before the host replies, and saved so
                // later launches keep it.
                if (!mHasRequested) {
                    mHasRequested = true;
                    Prefs.put(mActivity, "video_rec_sdk_E003D055BE40975593505A3E94EB8A49", true);
                }
            }
        }
    }

    /**
     * Replaces the recorder floating window with a permission guide window. Close or empty-space
     * taps restore the recorder window, and the open-permission button restores it and then runs
     * the given action.
     */
    private void showRequestPermissionGuidement(final Runnable runnable) {

        FixedFloatingWindow guideWindow = new FixedFloatingWindow(mContext, new ValueCallback<Btn>() {
            @Override
            public void onReceiveValue(Btn value) {
                if (value == Btn.CLOSE || value == Btn.EMPTY) {
                    FloatingWindowManager.
                            getInstance(mContext)
                            .removeAllWindow(FixedFloatingWindow.class.getName());
                    FloatingWindowManager
                            .getInstance(mContext)
                            .showWindow(ScreenRecorderFloatingWindow.class.getName());
                } else if (value == Btn.OPEN_PERMISSION) {
                    FloatingWindowManager.
                            getInstance(mContext)
                            .removeAllWindow(FixedFloatingWindow.class.getName());
                    FloatingWindowManager
                            .getInstance(mContext)
                            .showWindow(ScreenRecorderFloatingWindow.class.getName());
                    runnable.run();
                }
            }
        }, FixedFloatingWindow.FixedViewType.PERMISSION_CHECK);
        FloatingWindowManager.getInstance(mContext).startWindow(guideWindow, Bundle.EMPTY);
        // The recorder window is only hidden, not removed, so the button handlers can show it
        // again.
        FloatingWindowManager
                .getInstance(mContext)
                .hideWindow(ScreenRecorderFloatingWindow.class.getName());
    }


    /**
     * Returns true when the permission is granted or the device is below API 23. Otherwise it
     * appends the permission to the list and returns false.
     */
    private boolean addIfNotGrantPermission(List<String> permissionsList, String permission) {
        boolean ret = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && mActivity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
            permissionsList.add(permission);
            ret = false;
        }
        return ret;
    }

    /**
     * Reacts only to its own request code, and only a denial has a visible effect, a toast.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == PermissionChecker.REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS) {
            if (!verifyPermissions(grantResults)) {
                NGToast.showText(mActivity, "some permissions denied");
            }
        }
    }

    private void updateForbiddenPermissionTips(String perm) {
        // Both storage permissions share one tip, and any other permission leaves the previous tip
        // as it was.
        if (perm.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                || perm.equals(Manifest.permission.READ_EXTERNAL_STORAGE)) {
            forbiddedPermissionAction = mContext.getString(R.string.permission_tips_storage);
        } else if (perm.equals(Manifest.permission.RECORD_AUDIO)) {
            forbiddedPermissionAction = mContext.getString(R.string.permission_tips_record);
        }
    }

    /**
     * Empty until a forbidden-forever result stores a tip, after which it keeps the last tip even
     * if permissions are granted later.
     */
    public String getPermissionTips() {
        return forbiddedPermissionAction;
    }
}

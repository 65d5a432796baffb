/*
 * Chooses and shows at most one image guide dialog on the home view, from a list supplied through
 * setData. needShowGuideDialog filters that list by time window, game or app match and the ids
 * already stored in Prefs under TAG, and keeps the best remaining candidate in mInfo. It must have
 * returned true before showGuideDialog runs, because showing reads mInfo and the shown-id list
 * that the check loaded. Showing records the id as shown and sends an exposure stat; tapping the
 * image runs the guide's afterAction on the home view, closes the dialog when that action can
 * proceed, and sends a click stat.
 */
package cn.brivovia.editor.home;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import cn.brivovia.editor.entity.NGGuideInfo;
import cn.brivovia.editor.stat.NGEditorStatUtil;

import com.selberix.android.videorecsdk.common.CommonConst;
import com.selberix.android.videorecsdk.common.uikit.widget.dialog.NGImageDialog;
import com.selberix.android.videorecsdk.common.utils.FastDoubleClickUtil;
import com.selberix.android.videorecsdk.recorder.util.Prefs;

import java.util.HashMap;
import java.util.List;

public class GuideDialogController {
    public static final String TAG = GuideDialogController.class.getSimpleName();

    private final Context mContext;
    private final NGHomeView mRoot;
    /**
     * Candidate guides; null or empty makes needShowGuideDialog return false at once.
     */
    private List<NGGuideInfo> mDataList;
    /**
     * Ids of guides already shown, kept as strings, loaded from Prefs on each check and extended
     * and saved on each show.
     */
    private List<String> mShownIdList;
    /**
     * Dialog currently on screen, or null after hideGuideDialog.
     */
    private NGImageDialog mGuideDialog;
    /**
     * Guide picked by the last needShowGuideDialog call; null when none qualifies.
     */
    private NGGuideInfo mInfo;

    public GuideDialogController(Context context, NGHomeView ngHomeView) {
        mContext = context;
        mRoot = ngHomeView;
    }

    /**
     * 检查要展示的弹窗
     * 需要满足，gameId匹配、appId匹配、以及展示过的过滤
     */
    public boolean needShowGuideDialog() {
        if (mDataList == null || mDataList.size() == 0) {
            return false;
        }

        // Reloaded on every check so ids saved by an earlier show are filtered out, and mInfo is
        // reset so a pick from an earlier call cannot carry over.
        mShownIdList = Prefs.getDataList(mContext, TAG);
        mInfo = null;

        for (NGGuideInfo info : mDataList) {
            long currentTime = System.currentTimeMillis();
            // 不在有效期内的跳过
            if (info.getEndTime() < currentTime || info.getStartTime() > currentTime) {
                continue;
            }

            boolean matchGameId = true;
            boolean matchAppId = true;
            // A non-empty gameIds list decides alone and appId is ignored; an empty sGameId never
            // matches it, any other sGameId must parse as an integer here. With no gameIds and no
            // appId, the guide matches every game.
            if (info.getGameIds() != null && info.getGameIds().size() > 0) {
                if (TextUtils.isEmpty(CommonConst.sGameId)
                        || !info.getGameIds().contains(Integer.valueOf(CommonConst.sGameId))) {
                    matchGameId = false;
                }
            } else if (!TextUtils.isEmpty(info.getAppId()) && !info.getAppId().equals(CommonConst.sAppId)) {
                matchAppId = false;
            }

            // 匹配游戏
            if (!matchGameId || !matchAppId) {
                continue;
            }

            // Stored ids are strings, so the numeric id is converted before the lookup.
            if (mShownIdList != null && mShownIdList.size() > 0) {
                boolean isShown = mShownIdList.contains(String.valueOf(info.getId()));
                if (isShown) {
                    continue;
                }
            }
            // 如果已经有可展示的，进行优先级以及失效时间的判断
            if (mInfo != null) {
                // A candidate replaces the current pick only with a smaller resPriority value, or
                // an equal value and an earlier end time; e.g. priorities 2 then 1 pick the
                // second, equal priorities with end times 500 then 300 pick the second, and a tie
                // on both keeps the first.
                if (info.getResPriority() > mInfo.getResPriority() ||
                        (info.getResPriority() == mInfo.getResPriority() && info.getEndTime() >= mInfo.getEndTime())) {
                    continue;
                }
            }

            mInfo = info;
        }

        return mInfo != null;
    }

    /**
     * 图片点击事件
     */
    private void onImageClick() {
        // Requires a picked guide; an empty afterAction does nothing, not even the click stat,
        // while an unknown action still sends the stat but leaves the dialog open.
        if (!TextUtils.isEmpty(mInfo.getAfterAction())) {
            switch (mInfo.getAfterAction()) {
                case ACTION_WEB:
                    if (mInfo.getExt() != null) {
                        hideGuideDialog();
                        Bundle params = new Bundle();
                        params.putString("url", mInfo.getExt());
                        mRoot.showFullVideoPage(15, params, null);
                    } else {
                        Log.e(TAG, "新手引导弹窗点击打开web错误，id：" + mInfo.getId() + ", afterAction：" + mInfo.getAfterAction() + ", ext: " + mInfo.getExt());
                    }
                    break;
                case ACTION_EDIT:
                    hideGuideDialog();
                    mRoot.chooseMVSourceVideo();
                    break;
                case ACTION_RECORD:
                    hideGuideDialog();
                    mRoot.record();
                    break;
                case ACTION_TEMPLATE:
                    if (mInfo.getExt() != null) {
                        hideGuideDialog();
                        // ext must hold a decimal integer for this action, otherwise
                        // Integer.parseInt throws after the dialog is already hidden.
                        int templateId = Integer.parseInt(mInfo.getExt());
                        mRoot.showTemplate(templateId);
                    } else {
                        Log.e(TAG, "引导弹窗点击打开模板参数错误，id：" + mInfo.getId() + ", afterAction：" + mInfo.getAfterAction() + ", ext: " + mInfo.getExt());
                    }
                    break;
                default:
                    break;
            }

            // 点击统计
            HashMap<String, String> param = new HashMap<>();
            param.put("bizid", String.valueOf(mInfo.getId()));
            param.put("gameid", TextUtils.isEmpty(CommonConst.sGameId) ? "empty" : CommonConst.sGameId);
            param.put("pg_col", TextUtils.isEmpty(CommonConst.sAppId) ? "empty" : CommonConst.sAppId);
            param.put("material_type", mInfo.getAfterAction() + " ext " + (TextUtils.isEmpty(mInfo.getExt()) ? "empty" : mInfo.getExt()));
            NGEditorStatUtil.addBaseStat("popup_click", param);
            Log.d(TAG, "HOME_GUIDE_ACTION " + param.toString());
        }
    }

    /**
     * 弹框
     */
    public void showGuideDialog() {
        // While the home view reports a page opening nothing happens, so the guide is neither
        // marked as shown nor counted and can be picked again later.
        if (!mRoot.isPageOpening()) {
            mGuideDialog = new NGImageDialog.Builder(mContext)
                    .setImage(mInfo.getResUrl())
                    .onImageClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Rapid repeat taps on the image or the close button are dropped by
                            // the shared double-click check.
                            if (!FastDoubleClickUtil.INSTANCE.checkFastDoubleClick())
                                onImageClick();
                        }
                    })
                    .onCloseListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!FastDoubleClickUtil.INSTANCE.checkFastDoubleClick())
                                hideGuideDialog();
                        }
                    })
                    .create();
            mRoot.showDialog(mGuideDialog);
            // 标记为已展示
            mShownIdList.add(String.valueOf(mInfo.getId()));
            Prefs.setDataList(mContext, GuideDialogController.TAG, mShownIdList);
            // 曝光
            HashMap<String, String> param = new HashMap<>();
            param.put("bizid", String.valueOf(mInfo.getId()));
            param.put("gameid", TextUtils.isEmpty(CommonConst.sGameId) ? "empty" : CommonConst.sGameId);
            param.put("pg_col", TextUtils.isEmpty(CommonConst.sAppId) ? "empty" : CommonConst.sAppId);
            param.put("material_type", mInfo.getAfterAction() + " ext " + (TextUtils.isEmpty(mInfo.getExt()) ? "empty" : mInfo.getExt()));
            NGEditorStatUtil.addBaseStat("popup_exposure", param);
            Log.d(TAG, "HOME_GUIDE_EXPOSURE " + param.toString());
        }
    }

    /**
     * 关闭
     */
    public void hideGuideDialog() {
        // Hands the current dialog, null if none was shown, to the home view before dropping the
        // reference.
        mRoot.hideDialog(mGuideDialog);
        mGuideDialog = null;
    }

    /**
     * Only stores the list reference; all filtering happens in needShowGuideDialog.
     */
    public void setData(List<NGGuideInfo> dataList) {
        mDataList = dataList;
    }

    // 点击行为标识
    private static final String ACTION_WEB = "web";
    private static final String ACTION_EDIT = "edit";
    private static final String ACTION_RECORD = "record";
    private static final String ACTION_TEMPLATE = "template";
}

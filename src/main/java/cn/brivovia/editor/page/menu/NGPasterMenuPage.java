/*
 * Sticker menu panel for the video editor. After setup hands it the editor, paster manager, paster
 * container and root view, it loads sticker categories, builds one ViewPager page and one custom
 * tab per category, and turns a tapped sticker or a picked local image into an on-screen paster
 * plus a StateEffect entry in the effect view model. The category list lives in mEmojiPkgList and
 * is filled either by the remote category loader or by InitTask from downloaded folders and a
 * defaults JSON, with the built-in face package appended last in both cases. readEmoji turns a
 * package into Emoji items, from the defaults JSON for remote packages or from subfolders on disk
 * for local ones. Tab, scroll and page listeners send category show and click statistics, and
 * several position fields keep the same position from being reported twice. setEffectViewModel and
 * setup must both run before the user adds a sticker, because the click handlers read the objects
 * they store.
 */
package cn.brivovia.editor.page.menu;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.brivovia.editor.NGVideoEditorView;
import cn.brivovia.editor.page.menu.paster.NGEmojiAdapter;
import cn.brivovia.editor.page.menu.paster.NGEmojiLoader;
import cn.brivovia.editor.page.menu.paster.NGEmojiView;
import cn.brivovia.editor.stat.NGEditorStatUtil;
import cn.brivovia.editor.view.paster.NGBasePaster;
import cn.brivovia.editor.view.paster.NGImagePasterController;
import cn.brivovia.editor.view.paster.NGPasterGif;
import cn.brivovia.editor.view.paster.NGPasterGifView;
import cn.brivovia.editor.view.paster.NGPasterImage;
import cn.brivovia.editor.view.paster.NGPasterImageView;
import cn.brivovia.editor.view.seekbar.NGOverlayPreviewSeekBar;

import com.norrirel.cs.spi.dto.NGPagination;
import com.norrirel.videorecsdk.spi.dto.user.screencast.ScCategoryItemDTO;
import com.selberix.android.videorecsdk.common.SizeUtil;
import com.selberix.android.videorecsdk.common.draftpublic.IdGenerator;
import com.selberix.android.videorecsdk.common.image.ImageLoaderImpl;
import com.selberix.android.videorecsdk.common.image.ImageLoaderOptions;
import com.selberix.android.videorecsdk.common.uikit.widget.IPageCallBack;
import com.selberix.android.videorecsdk.common.uikit.widget.tab.TabLayout;
import com.selberix.android.videorecsdk.common.uikit.widget.toast.NGToast;
import com.selberix.android.videorecsdk.common.uikit.widget.viewpager.ViewPagerAdapter;
import com.selberix.android.videorecsdk.editor.R;
import com.selberix.android.videorecsdk.multitrack.DockerManager;
import com.selberix.android.videorecsdk.multitrack.DockerType;
import com.selberix.android.videorecsdk.postprocess.downloader.CategoryItem;
import com.selberix.android.videorecsdk.postprocess.downloader.EffectSdkResponse;
import com.selberix.android.videorecsdk.postprocess.downloader.EffectsItem;
import com.selberix.android.videorecsdk.support.v4.view.ViewPager;
import com.selberix.android.videorecsdk.video.view.EffectViewModel;
import com.selberix.android.videorecsdk.video.view.StateEffect;
import com.aliyun.common.utils.DeviceUtils;
import com.aliyun.common.utils.L;
import com.aliyun.downloader.DownloaderManager;
import com.aliyun.downloader.FileDownloaderModel;
import com.aliyun.qupai.editor.AliyunIEditor;
import com.aliyun.qupai.editor.AliyunPasterController;
import com.aliyun.qupai.editor.AliyunPasterManager;
import com.aliyun.svideo.base.MediaInfo;
import com.aliyun.svideo.editor.effectmanager.RemoteApi;
import com.aliyun.svideo.editor.util.NGEditorCommon;
import com.aliyun.svideo.sdk.external.struct.effect.EffectBase;
import com.aliyun.svideo.sdk.external.struct.effect.EffectPicture;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class NGPasterMenuPage extends RelativeLayout implements NGBaseMenuPage {

    /**
     * Context passed to the constructor; used for inflating views, loading images and showing
     * toasts.
     */
    private Context mContext;
    private DockerManager mDockerManager;
    private ViewPager mViewPager;

    private NGBaseMenuPageBackListener ngBaseMenuPageBackListener;
    private TabLayout mTabLayout;
    private List<EmojiPackage> mEmojiPkgList;
    /**
     * Background task started by loadLocalPaster; builds the package list off the main thread.
     */
    private AsyncTask<Void, Void, List<EmojiPackage>> mInitTask;
    /**
     * Emoji load for one package, started after InitTask finishes; an unfinished earlier load is
     * cancelled before a new one starts.
     */
    private AsyncTask<Integer, Void, List<Emoji>> mLoadTask;
    private FrameLayout mPasterContainer;

    /**
     * Package ids stored as strings in EmojiPackage.id for the game package and the built-in face
     * package; DBLoadAsyncTask matches packages by this string id.
     */
    private static final int GAME_EMOJI_ID = 1;
    private static final int INNER_EMOJI_ID = Integer.MAX_VALUE - 1;
    /**
     * The EmojiPackage constructor picks from these layout values: inner packages get 12.5dp item
     * padding and five items per row, and other packages get 8dp and four.
     */
    private static final float ITEM_LOCAL_PADDING_DP = 12.5f;
    private static final float ITEM_REMOTE_PADDING_DP = 8.0f;
    private static final int ITEM_LOCAL_COUNT_PER_LINE = 5;
    private static final int ITEM_REMOTE_COUNT_PER_LINE = 4;
    private NGOverlayPreviewSeekBar mSeerBar;
    private AliyunIEditor mAliyunIEditor;
    private NGVideoEditorView mRoot;
    private OnCloseListener mOnCloseListener;
    /**
     * Page positions already reported with image_category_click, so each page position is reported
     * once.
     */
    private List<Integer> mTabClickLoggedList = new ArrayList<>();
    private AliyunPasterManager mPasterManager;
    private EffectViewModel effectViewModel;
    private static final String TAG = "NGPasterMenuPage";

    /**
     * Number of tabs that fit completely inside the measured tab strip when the tabs were built.
     * The scroll and page listeners use it as the base offset when they map pixels to tab
     * positions.
     */
    private int mMaxTabShowCount;

    public void setEffectViewModel(EffectViewModel effectViewModel) {
        this.effectViewModel = effectViewModel;
    }

    @Override
    public void setBackListener(NGBaseMenuPageBackListener ngBaseMenuPageBackListener) {
        this.ngBaseMenuPageBackListener = ngBaseMenuPageBackListener;
    }

    public interface OnCloseListener {
        void onClose();
    }

    public void setOnCloseListener(OnCloseListener onCloseListener) {
        mOnCloseListener = onCloseListener;
    }

    /**
     * Each constructor stores the context and runs init. init uses INNER_EMOJI, which is already
     * set because Java runs field initializers right after the super call and before the rest of
     * the constructor body.
     */
    public NGPasterMenuPage(Context context) {
        super(context);
        this.mContext = context;
        init();
    }

    public NGPasterMenuPage(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        init();
    }

    public NGPasterMenuPage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        init();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public NGPasterMenuPage(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.mContext = context;
        init();
    }

    private View mPannelStick;
    private View mBtnAdd;
    private View mPannelChecked;

    /**
     * Loads the built-in package icons, inflates the panel and wires its buttons. The category
     * pages and tabs are built later by setPasterCategoryList, once category data arrives.
     */
    private void init() {
        initInnerEmojiPackage();
        LayoutInflater.from(mContext).inflate(R.layout.ng_view_page_paster, this, true);
        mViewPager = findViewById(com.aliyun.video.sdk.R.id.view_pager);
        mTabLayout = findViewById(com.aliyun.video.sdk.R.id.tab_layout);
        mPannelChecked = findViewById(R.id.emoji_items_pannel);
        mBtnAdd = findViewById(R.id.btn_add_overlay);
        mPannelStick = findViewById(R.id.paster_container);
        // Keeps one page on each side of the current page alive in the pager.
        mViewPager.setOffscreenPageLimit(1);
        mBtnAdd.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openMediaChooseView();
            }
        });

        // Tapping the checked panel acts as a back press through the docker manager, so setup must
        // have run before this click.
        mPannelChecked.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mDockerManager.onBackPressed();
            }
        });

        mEmojiPkgList = new ArrayList<>();
        // Clicking any tab while the sticker panel is hidden makes it visible again and starts a
        // 100 ms translationY animation. The animation runs from the panel height plus the tab
        // strip height down to zero.
        mTabLayout.setOnTabClickedListener(new TabLayout.OnTabClickedListener() {
            @Override
            public void onTabClick(TabLayout.Tab tab) {
                if (mPannelStick.getVisibility() == GONE) {
                    mPannelStick.setVisibility(View.VISIBLE);
                    ObjectAnimator.ofFloat(this, "translationY",
                            new float[]{mPannelStick.getHeight()
                                    + mTabLayout.getHeight(), 0.0F}).setDuration(100L).start();
                }

            }
        });
    }

    private HashMap<String, NGEmojiView> mRecycleMap = new HashMap<>();

    /**
     * If the current paster is of type 0, still attached and not finished, the sticker action
     * docker is shown again so editing can go on. The method returns true in every case.
     */
    public boolean onDestroy() {
        NGBasePaster currentPaster = mRoot.mCurrentPaster;
        if (currentPaster != null && currentPaster.getType() == 0) {
            if (!currentPaster.isPasterRemoved() && !currentPaster.isEditCompleted()) {
                mDockerManager.showDocker(DockerType.STICKER_ACTION);
            }
        }
        return true;
    }

    /**
     * Opens the full-screen media page in single-select paster mode. The callback turns the chosen
     * file into an image paster that starts at the current playhead.
     */
    private void openMediaChooseView() {
        Bundle bundle = new Bundle();
        bundle.putInt("param_sort_mode", 1);
        bundle.putInt("param_select_mode", 1);
        bundle.putBoolean("param_paster_mode", true);
        mRoot.showFullVideoPage(1, bundle, new IPageCallBack() {
            @Override
            public void onCallBackData(Bundle data) {
                // The picked item arrives under media_info. Nothing happens if it is missing or no
                // editor has been set through setup.
                final MediaInfo info = data.getParcelable("media_info");
                if (info != null && mAliyunIEditor != null) {
                    NGEditorStatUtil.addEditStat("btn_image_add_local");
                    EffectPicture mEffectPicture = new EffectPicture(info.filePath);
                    //默认贴在屏幕中心
                    mEffectPicture.x = 0.5f;
                    mEffectPicture.y = 0.5f;
                    mEffectPicture.width = 0.5f;
                    mEffectPicture.height = 0.5f;
                    //贴纸从当前位置开始出现，持续3s
                    mEffectPicture.start = mAliyunIEditor.getCurrentStreamPosition();
                    // Stream positions are in microseconds, so 3000 * 1000 is three seconds. For
                    // example, a start of 2,000,000 gives an end of 5,000,000.
                    mEffectPicture.end = mAliyunIEditor.getCurrentStreamPosition() + 3000 * 1000;
                    // One generated id is shared by the picture, its EffectBase and the
                    // StateEffect reference id, which links the state entry back to this render.
                    mEffectPicture.genId = IdGenerator.INSTANCE.genId();

                    EffectBase effectBase = new EffectBase();
                    effectBase.setEffectPath(mEffectPicture.getPicturePath());

                    effectBase.genId = mEffectPicture.genId;

                    NGImagePasterController mPasterController = new NGImagePasterController();
                    mPasterController.setPasterStartTime(mEffectPicture.start);
                    mPasterController.setPasterDuration(mEffectPicture.end - mEffectPicture.start);
                    mPasterController.setEffect(effectBase);
                    // A paster still in time editing is finished first, so only the new paster
                    // stays in time-edit mode.
                    if (mRoot.mCurrentPaster != null && !mRoot.mCurrentPaster.isEditCompleted()) {
                        mRoot.mCurrentPaster.editTimeCompleted();
                    }
                    NGPasterImageView pasterImageView = (NGPasterImageView) View.inflate(mContext, R.layout.ng_view_paster_image, null);

                    // The image view fills the shared paster container. NGPasterImage then binds
                    // the view to the picture, the editor and the controller.
                    mPasterContainer.addView(pasterImageView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                    final NGPasterImage pasterImage = new NGPasterImage(mRoot, mEffectPicture, mAliyunIEditor, pasterImageView, mPasterController);
                    pasterImage.showTimeEdit(null);
                    // The new paster must become current before the render is added, because
                    // addPasterRender receives mRoot.mCurrentPaster.
                    mRoot.setCurrentPaster(pasterImage);
                    mRoot.addPasterRender(mRoot.mCurrentPaster);

                    StateEffect stateEffect = new StateEffect();
                    // A picked local image has no catalog id, so its effect id is 0 and its
                    // category is local. The thumbnail and unzip path both point at the picked
                    // file.
                    stateEffect.setEffectId("0");
                    stateEffect.setDuration(mPasterController.getPasterDuration()/1000);
                    stateEffect.setThumbnail(mEffectPicture.getPicturePath());
                    stateEffect.setUnzipPath(mEffectPicture.getPicturePath());
                    stateEffect.setCategory("local");
                    stateEffect.setReferenceId(mEffectPicture.genId);

                    // The view model takes milliseconds, so each value is divided by 1000. With
                    // the example above, the duration is 3000, the start 2000 and the end 5000.
                    long endTime = (mPasterController.getPasterStartTime() + mPasterController.getPasterDuration()) /1000;
                    long startTime = mPasterController.getPasterStartTime()/1000;

                    effectViewModel.addImageSticker(stateEffect, startTime, endTime, 0,0);
                }
            }
        });
    }



    /**
     * Rebuilds the pager and the tabs for the list, then wires the statistics. Tabs that fit on
     * screen are reported as shown right away; other tabs are reported as they scroll in on API 23
     * and later, or as the selected page moves on older devices. Both callers pass mEmojiPkgList
     * itself, so the tab loop and the pager read the same list.
     */
    public void setPasterCategoryList(final List<EmojiPackage> emojiPackageList) {
        mViewPager.setAdapter(new ViewPagerAdapter(emojiPackageList.size(), new ViewPagerAdapter.GetPageListener() {
            // Builds each page lazily. The last package gets the small item type, and with both
            // loaders that last package is the built-in face package.
            @Override
            public View getPage(int position) {
                final EmojiPackage emojiPackage = emojiPackageList.get(position);
                final String emojiPackageId = emojiPackage.id;
                NGEmojiAdapter.EMOJI_ITEM_TYPE itemType;
                if (position == emojiPackageList.size() - 1) {
                    itemType = NGEmojiAdapter.EMOJI_ITEM_TYPE.ITEM_TYPE_SMALL;
                } else {
                    itemType = NGEmojiAdapter.EMOJI_ITEM_TYPE.ITEM_TYPE_NORMAL;
                }
                final NGEmojiView mRecyclerView = new NGEmojiView(mContext, position, emojiPackage, itemType);
                mRecyclerView.setOnPasterChoose(new NGEmojiAdapter.OnPasterChoose() {
                    @Override
                    public void onPasterChoose(Emoji emoji) {
                        // Limit on all paster renders together: with 20 entries one more can still
                        // be added, and from 21 on a toast refuses it.
                        if (mRoot.getAllPasterRenderList().size() > 20) {
                            NGToast.showText(getContext(), "抱歉,你添加的文字分段和贴纸过多");
                            return;
                        }
                        // Requires a paster manager and an emoji folder. A remote emoji that the
                        // downloader has no path for carries an empty mDir, so tapping it does
                        // nothing here.
                        if (mPasterManager == null || TextUtils.isEmpty(emoji.mDir)) {
                            return;
                        }
                        HashMap<String, String> paramsMap = new HashMap<>();
                        paramsMap.put("imageid", emoji.mEffectId);
                        paramsMap.put("material_type", TextUtils.isEmpty(emoji.mCategory) ? "" : emoji.mCategory);
                        NGEditorStatUtil.addEditStat("image_submit", paramsMap);

                        AliyunPasterController mPasterController = null;

                        // Type 0 emojis carry their own config in mDir. Other types use the shared
                        // stickerconfig folder under the plugin assets and get their effect
                        // applied afterwards through setStickerEffect. An empty effect id maps to
                        // 0, and a non-numeric one makes Integer.parseInt throw
                        // NumberFormatException.
                        if (emoji.mType == 0) {
                            mPasterController = mPasterManager.addPasterWithStartTime(
                                    TextUtils.isEmpty(emoji.mEffectId) ? 0 : Integer.parseInt(emoji.mEffectId), emoji.mDir, emoji.mIconPath,
                                    emoji.mDir, emoji.mEffectFileUrl,
                                    mAliyunIEditor.getCurrentStreamPosition(), 3000 * 1000);
                        } else {
                            mPasterController = mPasterManager.addPasterWithStartTime(
                                    TextUtils.isEmpty(emoji.mEffectId) ? 0 : Integer.parseInt(emoji.mEffectId), NGEditorCommon.SD_PLUGIN_ASSETS + File.separator + "stickerconfig", emoji.mIconPath,
                                    emoji.mDir, emoji.mEffectFileUrl,
                                    mAliyunIEditor.getCurrentStreamPosition(), 3000 * 1000);
                        }

                        // A null controller means the manager did not add the paster. The user
                        // sees a toast and no view is created.
                        if (mPasterController == null) {
                            NGToast.showText(mContext, "插入贴纸失败");
                            return;
                        }
                        if (mRoot.mCurrentPaster != null && !mRoot.mCurrentPaster.isEditCompleted()) {
                            mRoot.mCurrentPaster.editTimeCompleted();
                        }

                        // Every sticker view is inflated fresh and added to the shared container
                        // at full size; its content area is then set to a 160dp square.
                        NGPasterGifView pasterGifView = (NGPasterGifView) View.inflate(mContext, R.layout.ng_view_paster_gif, null);
                        mPasterContainer.addView(pasterGifView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                        NGPasterGif pasterGif = new NGPasterGif(mRoot, mRoot.getVideoProcessEngine(), mAliyunIEditor, pasterGifView, mPasterController);
                        // 设置贴纸高度和宽度
                        pasterGifView.setContentWidth(SizeUtil.INSTANCE.dp2px(160));
                        pasterGifView.setContentHeight(SizeUtil.INSTANCE.dp2px(160));
                        // Only emojis of type above 0 get their folder, icon and file URL applied
                        // to the paster, to match the shared config used above.
                        if (emoji.mType > 0) {
                            pasterGif.setStickerEffect(emoji.mDir, emoji.mIconPath, emoji.mEffectFileUrl, true);
                        }
                        pasterGif.showTimeEdit(null);
                        // The gif paster becomes current and is registered for rendering, the same
                        // as a picked local image.
                        mRoot.mCurrentPaster = pasterGif;
                        mRoot.addPasterRender(mRoot.mCurrentPaster);

                        StateEffect stickerEffect = new StateEffect();

                        // Uses the same parse as the add call, so the state entry's id matches the
                        // id given to the paster manager.
                        String effectId = String.valueOf(TextUtils.isEmpty(emoji.mEffectId) ? 0 : Integer.parseInt(emoji.mEffectId));
                        stickerEffect.setEffectId(effectId);

                        stickerEffect.setDuration(mPasterController.getPasterDuration() / 1000);
                        stickerEffect.setThumbnail(emoji.mIconPath);
                        stickerEffect.setUnzipPath(emoji.mDir);
                        stickerEffect.setCategory(emoji.mCategory);

                        // The reference id comes from the genId of the controller's effect, which
                        // links this StateEffect to the paster render.
                        String referenceId = String.valueOf(pasterGif.getController().getEffect().genId);
                        stickerEffect.setReferenceId(referenceId);

                        // Microseconds are converted to milliseconds here, as for local images: a
                        // 3,000,000 duration becomes 3000.
                        long endTime = (mPasterController.getPasterStartTime() + mPasterController.getPasterDuration()) / 1000;
                        long startTime = mPasterController.getPasterStartTime() / 1000;

                        effectViewModel.addSticker(stickerEffect, startTime, endTime, 0, 0);
                    }

                    // The add tile opens the local media chooser, under the same limit of 21
                    // renders.
                    @Override
                    public void onAddClick() {
                        if (mRoot.getAllPasterRenderList().size() > 20) {
                            NGToast.showText(getContext(), "抱歉,你添加的文字分段和贴纸过多");
                            return;
                        }
                        openMediaChooseView();
                    }
                });
                // 上报
                if (position == 0 && !mTabClickLoggedList.contains(position)) {
                    // Page 0 appears without any page change event, so its click statistic is sent
                    // here once. Later pages are reported by onPageSelected.
                    HashMap<String, String> params = new HashMap<>();
                    params.put("pos", String.valueOf(position));
                    params.put("material_type", String.valueOf(emojiPackageId));
                    NGEditorStatUtil.addEditStat("image_category_click", params);

                    mTabClickLoggedList.add(position);
                }
                return mRecyclerView;
            }
        }));

        // Tabs created by setupWithViewPager are removed so that one custom tab per package can be
        // added.
        mTabLayout.setupWithViewPager(mViewPager);
        mTabLayout.removeAllTabs();
        ViewGroup viewGroup = null;

        // Every tab is treated as 55dp wide, and this width together with the measured strip width
        // drives all show statistics. getMeasuredWidth returns 0 before the strip is measured, and
        // then no tab counts as visible.
        int perTabWidth = DeviceUtils.dip2px(mContext, 55);
        int tabLayoutWidth = mTabLayout.getMeasuredWidth();
        for (int i = 0; i < mEmojiPkgList.size(); i++) {
            TabLayout.Tab tab = mTabLayout.newTab();

            View emojiItemView = LayoutInflater.from(mContext).inflate(R.layout.aliyun_package_emoji_item, this, false);

            final ImageView ivCategory = emojiItemView.findViewById(R.id.iv_category);
            final TextView tvCategory = emojiItemView.findViewById(R.id.tv_category);
            final EmojiPackage emojiPackage = mEmojiPkgList.get(i);

            // A non-blank corner mark is shown as badge text. Otherwise the text view keeps the
            // visibility set in its layout.
            if (emojiPackage.cornerMark != null && !"".equals(emojiPackage.cornerMark.trim())) {
                tvCategory.setVisibility(VISIBLE);
                tvCategory.setText(emojiPackage.cornerMark);
            }

            final ImageLoaderImpl imageLoader = new ImageLoaderImpl();
            int iconWidHei = DeviceUtils.dip2px(mContext, 40);
            imageLoader.loaderOptions(new ImageLoaderOptions.Builder().override(iconWidHei, iconWidHei).build());
            // Remote packages (type above 0) load the selected icon URL and then the normal icon
            // URL into the same view. Local packages load their decoded bitmap, and a loading
            // error is only logged.
            if (emojiPackage.getType() > 0) {

                imageLoader.loadImage(mContext, emojiPackage.getSelectIconUrl()).into(ivCategory);
                imageLoader.loadImage(mContext, emojiPackage.getIconUrl()).into(ivCategory);
            } else {
                try {
                    imageLoader.loadImage(mContext, emojiPackage.getmIcon()).into(ivCategory);
                } catch (Exception e) {
                    Log.e(TAG, e.toString());
                }
            }

            // The first tab is wrapped in a FrameLayout with 57.5dp of left padding and the last
            // in one with 37.5dp of right padding, which insets the strip's ends. With a single
            // package only the left inset applies, because the i == 0 branch is checked first.
            if (i == 0) {
                viewGroup = new FrameLayout(mContext);
                viewGroup.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
                ((FrameLayout) viewGroup).setPadding(DeviceUtils.dip2px(mContext, 57.5f), 0, 0, 0);
                viewGroup.addView(emojiItemView);
                tab.setCustomView(viewGroup);
            } else if (i == mEmojiPkgList.size() - 1) {
                viewGroup = new FrameLayout(mContext);
                viewGroup.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
                ((FrameLayout) viewGroup).setPadding(0, 0, DeviceUtils.dip2px(mContext, 37.5f), 0);
                viewGroup.addView(emojiItemView);
                tab.setCustomView(viewGroup);
            } else {
                tab.setCustomView(emojiItemView);
            }

            final int childPosition = i;
            final TabLayout.Tab ownTab = tab;
            // Each tab registers its own listener, which reacts only to its own tab and swaps
            // between the selected and normal icon URLs. The last tab is skipped; in both loaders
            // it is the built-in package, which uses a bitmap and has no URLs.
            mTabLayout.addTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    if (tab == ownTab && childPosition != emojiPackageList.size() - 1) {
                        imageLoader.loadImage(mContext, emojiPackage.getSelectIconUrl()).into(ivCategory);
                    }
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {
                    if (tab == ownTab && childPosition != emojiPackageList.size() - 1) {
                        imageLoader.loadImage(mContext, emojiPackage.getIconUrl()).into(ivCategory);
                    }
                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {

                }
            });

            if (i == 0) {
                mTabLayout.addTab(tab, true);
            } else {
                mTabLayout.addTab(tab);
            }

            // A tab counts as visible when its right edge lies inside the strip. With 165px tabs
            // and a 1080px strip, tabs 0 to 5 qualify (6 * 165 = 990) and tab 6 does not (1155).
            // mMaxTabShowCount grows by six and those six tabs are reported as shown.
            if (mTabLayout.getTabAt(i) != null && perTabWidth != 0 && (i + 1) * perTabWidth < tabLayoutWidth) {
                mMaxTabShowCount++;
                if (childPosition < emojiPackageList.size()) {
                    // 上报
                    HashMap<String, String> params = new HashMap<>();
                    params.put("pos", String.valueOf(childPosition));
                    params.put("material_type", String.valueOf(emojiPackageList.get(childPosition).id));
                    NGEditorStatUtil.addEditStat("image_category_show", params);
                    mLastLogPosList.add(childPosition);
                    Log.d(TAG, "IMAGE_CATEGORY_SHOW: " + params.toString());
                }
            }
        }

        // Pixels left over after the whole tabs, used as an offset when mapping scroll positions
        // to tabs. In the example, 1080 % 165 = 90.
        int xStartPos = tabLayoutWidth % perTabWidth;

        // View.setOnScrollChangeListener exists from API 23. Newer devices report tabs as they
        // scroll into view, while older devices approximate this from the selected page.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mTabLayout.setOnScrollChangeListener(new OnScrollChangeListener() {
                @Override
                public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    // Scroll steps of less than 3px are ignored.
                    int gap = scrollX - oldScrollX;
                    if (gap < 0) gap = -gap;
                    if (gap < 3) return;
                    if (scrollX > oldScrollX) {
                        // Scrolling right maps the scroll offset to the tab that just came into
                        // view. With scrollX 200, (90 + 200) / 165 = 1 and 6 + 1 - 1 = 6, so tab 6
                        // is reported. The same position is not reported twice in a row in this
                        // direction.
                        int curPos = (xStartPos + scrollX) / perTabWidth;
                        if (curPos > 0) {
                            curPos = mMaxTabShowCount + curPos - 1;
                            if (mLastLogPositivePos == curPos) {
                                return;
                            } else {
                                mLastLogPositivePos = curPos;
                            }

                            if (curPos < emojiPackageList.size()) {
                                // 上报
                                HashMap<String, String> params = new HashMap<>();
                                params.put("pos", String.valueOf(curPos));
                                params.put("material_type", String.valueOf(emojiPackageList.get(curPos).id));
                                NGEditorStatUtil.addEditStat("image_category_show", params);
                            }
                        }
                    } else {
                        // Scrolling left uses the distance from the right edge instead. With
                        // scrollX 100, (1080 - 100 - 90) / 165 = 5, so 6 - 5 = 1 and tab 1 is
                        // reported, unless it was also the last position reported while scrolling
                        // left.
                        int curPos = mMaxTabShowCount - (tabLayoutWidth - scrollX - xStartPos) / perTabWidth;
                        if (mLastLogNegativePos == curPos) {
                            return;
                        } else {
                            mLastLogNegativePos = curPos;
                        }
                        if (curPos < emojiPackageList.size()) {
                            // 上报
                            HashMap<String, String> params = new HashMap<>();
                            params.put("pos", String.valueOf(curPos));
                            params.put("material_type", String.valueOf(emojiPackageList.get(curPos).id));
                            NGEditorStatUtil.addEditStat("image_category_show", params);
                        }
                    }
                }
            });

            mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // Sends a click statistic the first time each page position is selected.
                    if (!mTabClickLoggedList.contains(position) && position < emojiPackageList.size()) {
                        // 上报
                        HashMap<String, String> params = new HashMap<>();
                        params.put("pos", String.valueOf(position));
                        params.put("material_type", String.valueOf(emojiPackageList.get(position).id));
                        NGEditorStatUtil.addEditStat("image_category_click", params);

                        mTabClickLoggedList.add(position);
                    }
                    L.d("选中贴纸分类 分类Id：" + emojiPackageList.get(position).getId());
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        } else {
            // Copied into a local so that the listener uses the count from the moment the tabs
            // were built.
            final int MAX_COUNT = mMaxTabShowCount;

            mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    try {
                        if (!mTabClickLoggedList.contains(position) && position < emojiPackageList.size()) {
                            // 上报
                            HashMap<String, String> params = new HashMap<>();
                            params.put("pos", String.valueOf(position));
                            params.put("material_type", String.valueOf(emojiPackageList.get(position).id));
                            NGEditorStatUtil.addEditStat("image_category_click", params);

                            mTabClickLoggedList.add(position);
                        }

                        // Half-width of the window around the selected page. A count of 6 gives (6
                        // - 1) / 2 = 2 and a count of 5 gives 5 / 2 = 2, so the window runs from
                        // position - 2 to position + 2, clamped to the list bounds.
                        int index = MAX_COUNT % 2 == 0 ? (MAX_COUNT - 1) / 2 : MAX_COUNT / 2;
                        int startPos = position - index;
                        if (startPos < 0) {
                            startPos = 0;
                        }

                        int endPos = position + index;
                        if (endPos > emojiPackageList.size() - 1) {
                            endPos = emojiPackageList.size() - 1;
                        }

                        // Reports only positions that were not in the previous window, and then
                        // the new window replaces mLastLogPosList. For example, moving from page 3
                        // (window 1 to 5) to page 4 (window 2 to 6) reports only position 6.
                        for (int j = startPos; j <= endPos; j++) {
                            if (mTabLayout.getTabAt(j) != null && j < emojiPackageList.size()) {
                                if (mLastLogPosList.contains(j)) {
                                    continue;
                                }

                                HashMap<String, String> params = new HashMap<>();
                                params.put("pos", String.valueOf(j));
                                params.put("material_type", String.valueOf(emojiPackageList.get(j).id));
                                NGEditorStatUtil.addEditStat("image_category_show", params);

                                Log.d(TAG, "IMAGE_CATEGORY_SHOW: " + params.toString());
                            }
                        }

                        mLastLogPosList.clear();
                        for (int j = startPos; j <= endPos; j++) {
                            if (mTabLayout.getTabAt(j) != null && j < emojiPackageList.size()) {
                                mLastLogPosList.add(j);
                            }
                        }
                    } catch (Exception e) {
                        // Any exception during this reporting is logged and swallowed, so paging
                        // continues.
                        L.e(e.toString());
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        }
    }

    /**
     * Built-in face package, created in a field initializer so that init can fill in its id and
     * icon. Both loaders append it as the last entry.
     */
    private final EmojiPackage INNER_EMOJI = new EmojiPackage(true, getYellowFaceResourcePath());
    /**
     * Game package; it is created only when its resource folder exists on disk.
     */
    private EmojiPackage GAME_EMOJI = null;

    /**
     * Each built-in package's tab icon is the icon.png in the parent of its resource folder.
     * BitmapFactory.decodeFile returns null when that file is missing or cannot be decoded.
     */
    private void initInnerEmojiPackage() {
        INNER_EMOJI.id = String.valueOf(INNER_EMOJI_ID);
        INNER_EMOJI.mIcon = BitmapFactory.decodeFile(new File(getYellowFaceResourcePath()).getParent() + File.separator + "icon.png");
        if (new File(getGameResourcePath()).exists()) {
            GAME_EMOJI = new EmojiPackage(true, getGameResourcePath());
            GAME_EMOJI.id = String.valueOf(GAME_EMOJI_ID);
            GAME_EMOJI.mIcon = BitmapFactory.decodeFile(new File(getGameResourcePath()).getParent() + File.separator + "icon.png");
        }
    }


    private void updateEmojiGridView(String pkgId, List<Emoji> emojis, EmojiPackage emojiPackage) {
    }

    /**
     * Stores the collaborators that the click handlers depend on, pauses playback and starts
     * loading the remote categories.
     */
    public void setup(DockerManager dockerManager, AliyunIEditor editor, AliyunPasterManager pasterManager, NGOverlayPreviewSeekBar seekBar, FrameLayout pasterContainer, NGVideoEditorView aliyunEditorView) {
        mDockerManager = dockerManager;
        mRoot = aliyunEditorView;
        mAliyunIEditor = editor;
        mPasterManager = pasterManager;
        mSeerBar = seekBar;
        mPasterContainer = pasterContainer;
        mRoot.pauseVideo();
        loadPaster();

    }

    /**
     * Turns each remote category into a type 1 package that uses the first URL from each icon
     * list. It then appends the built-in package and rebuilds the tabs. On error the current list
     * is left unchanged.
     */
    private void loadPaster() {
        NGEmojiLoader emojiLoader = new NGEmojiLoader();
        emojiLoader.loadEmojiCategory(new NGEmojiLoader.LoadCallback<ScCategoryItemDTO>() {
            @Override
            public void onLoadCompleted(List<ScCategoryItemDTO> dataList, NGPagination pagination) {
                mEmojiPkgList.clear();
                for (ScCategoryItemDTO dto : dataList) {
                    // For a remote category, the package path field holds the category key, not a
                    // folder.
                    EmojiPackage emojiPackage = new EmojiPackage(false, dto.categoryKey);
                    emojiPackage.setType(1);
                    emojiPackage.id = dto.categoryId;
                    emojiPackage.iconUrl = dto.icon.urlList.get(0);
                    emojiPackage.selectIconUrl = dto.iconSelected.urlList.get(0);
                    emojiPackage.name = dto.name;
                    emojiPackage.cornerMark = dto.cornerMark;
                    mEmojiPkgList.add(emojiPackage);
                }
                mEmojiPkgList.add(INNER_EMOJI);
                setPasterCategoryList(mEmojiPkgList);
            }

            @Override
            public void onError(String errMsg) {

            }
        });
    }

    /**
     * Last tab positions reported while scrolling right and while scrolling left. A repeat of the
     * same position in the same direction is skipped.
     */
    private int mLastLogPositivePos;
    private int mLastLogNegativePos;

    /**
     * Tab positions currently counted as shown. It starts with the tabs that fit on screen and, on
     * older APIs, is replaced by each new page window.
     */
    private List<Integer> mLastLogPosList = new ArrayList<>();

    /**
     * Alternative to loadPaster that builds the list on a background thread from downloaded
     * folders and the defaults JSON.
     */
    public void loadLocalPaster() {
        mInitTask = new InitTask();
        mInitTask.execute();
    }

    private class InitTask extends AsyncTask<Void, Void, List<EmojiPackage>> {
        @Override
        protected List<EmojiPackage> doInBackground(Void... voids) {
            // Download records of resource type 2. Records whose folder no longer exists are
            // dropped; removing them through the iterator is what allows the list to be changed
            // while it is being traversed.
            List<FileDownloaderModel> ffModelList = DownloaderManager.getInstance().getDbController().getResourceByType(2);
            mEmojiPkgList.clear();
            if (ffModelList != null && ffModelList.size() > 0) {
                for (Iterator<FileDownloaderModel> iterator = ffModelList.iterator(); iterator.hasNext(); ) {
                    FileDownloaderModel model = iterator.next();
                    File filterFile = new File(model.getPath());
                    if (!filterFile.exists()) {
                        iterator.remove();
                    }
                }
                for (FileDownloaderModel model : ffModelList) {
                    EmojiPackage emojiPackage = new EmojiPackage(false, model.getPath());
                    emojiPackage.id = String.valueOf(model.getId());
                    emojiPackage.name = model.getName();
                    emojiPackage.mIcon = BitmapFactory.decodeFile(model.getPath() + File.separator + "icon.png");
                    // A local package with no valid emoji folder gets no tab.
                    List<Emoji> localEmojis = readEmoji(emojiPackage);
                    if (localEmojis == null || localEmojis.size() == 0) {
                        continue;
                    }
                    mEmojiPkgList.add(emojiPackage);
                }
            }

            // Categories from the defaults JSON become remote packages, and categories with an
            // empty effect id list are skipped.
            EffectSdkResponse effectSdkResponse = RemoteApi.loadEffectDefaults(NGEditorCommon.SD_DEFAULTS_JSON_FILE);
            if (effectSdkResponse != null && effectSdkResponse.getData() != null && effectSdkResponse.getData().getCategory() != null) {
                for (CategoryItem item : effectSdkResponse.getData().getCategory()) {
                    EmojiPackage emojiPackage = new EmojiPackage(false, item.getKey());
                    emojiPackage.setType(1);
                    emojiPackage.id = item.getId();
                    emojiPackage.effects = item.getEffects();
                    emojiPackage.iconUrl = item.getIcon().getUrlList().get(0);
                    emojiPackage.selectIconUrl = item.getIconSelected().getUrlList().get(0);
                    emojiPackage.name = item.getName();
                    if (emojiPackage.effects == null || emojiPackage.effects.size() == 0) {
                        continue;
                    }
                    mEmojiPkgList.add(emojiPackage);
                }
            }
            // The final order is downloaded packages, then default categories, then the game
            // package when present, then the built-in package last.
            if (GAME_EMOJI != null) {
                mEmojiPkgList.add(GAME_EMOJI);
            }
            mEmojiPkgList.add(INNER_EMOJI);
            return mEmojiPkgList;
        }

        @Override
        protected void onPostExecute(List<EmojiPackage> emojiPackageList) {
            super.onPostExecute(emojiPackageList);
            setPasterCategoryList(emojiPackageList);

            // Cancels an unfinished earlier load before starting one for the first package. get(0)
            // always has an entry here, because the built-in package is always added.
            if (mLoadTask != null && mLoadTask.getStatus() != Status.FINISHED) {
                mLoadTask.cancel(true);
            }
            mLoadTask = new DBLoadAsyncTask(emojiPackageList.get(0).id);
            mLoadTask.execute();
        }
    }

    /**
     * Finds the package with the given id in mEmojiPkgList, reads its emojis off the main thread
     * and passes the result to updateEmojiGridView on the main thread.
     */
    private class DBLoadAsyncTask extends AsyncTask<Integer, Void, List<Emoji>> {

        private String packageId;
        private EmojiPackage mEmojiPackage;

        DBLoadAsyncTask(String packageId) {
            this.packageId = packageId;
        }

        @Override
        protected List<Emoji> doInBackground(Integer... tempId) {
            for (EmojiPackage item : mEmojiPkgList) {
                if (item.id.equals(packageId)) {
                    mEmojiPackage = item;
                    break;
                }
            }
            return readEmoji(mEmojiPackage);
        }

        @Override
        protected void onPostExecute(List<Emoji> emojis) {
            super.onPostExecute(emojis);
            updateEmojiGridView(packageId, emojis, mEmojiPackage);
        }
    }

    /**
     * For type above 0, matches the effects in the defaults JSON against the package's effect id
     * list. Otherwise it scans the subfolders of the package path. It returns null for a local
     * package whose path is empty, missing or has no children, and it can return an empty list
     * when nothing qualifies.
     */
    private List<Emoji> readEmoji(EmojiPackage emojiPackage) {
        List<Emoji> emojis;
        if (emojiPackage.getType() > 0) {
            emojis = new ArrayList<>();
            EffectSdkResponse response = RemoteApi.loadEffectDefaults(NGEditorCommon.SD_DEFAULTS_JSON_FILE);
            if (response != null && response.getData() != null && response.getData().getEffects() != null) {
                for (EffectsItem item : response.getData().getEffects()) {
                    if (emojiPackage.getEffects().contains(item.getEffectId())) {
                        // Only the first file URL is used, and .zip is appended when it is
                        // missing: a URL ending in /a becomes /a.zip, and /a.zip stays the same.
                        String url = item.getFileUrl().getUrlList().get(0);
                        if (!TextUtils.isEmpty(url) && !url.endsWith(".zip")) {
                            url = url + ".zip";
                        }

                        // The downloader database maps the URL to a local folder. An empty result
                        // means the effect is not downloaded, so isLocal is false and mDir stays
                        // empty.
                        String path = DownloaderManager.getInstance().getDbController().getPathByUrl(url);
                        // The package id is passed as the emoji's category, which is later
                        // reported as material_type.
                        Emoji emoji = new Emoji(path, item.getEffectId(), item.getIconUrl().getUrlList().get(0), url, item.getName(), emojiPackage.id + "", false);
                        // Effect type -1 becomes emoji type 0, with its config in its own folder.
                        // Any other effect type becomes type 1, which uses the shared sticker
                        // config.
                        if (item.getEffectType() == -1) {
                            emoji.mType = 0;
                        } else {
                            emoji.mType = 1;
                        }
                        if (!TextUtils.isEmpty(path)) {
                            emoji.isLocal = true;
                        } else {
                            emoji.isLocal = false;
                        }
                        emojis.add(emoji);
                    }
                }
            }
        } else {
            if (TextUtils.isEmpty(emojiPackage.path)) {
                return null;
            }
            File emojiPackageFile = new File(emojiPackage.path);
            if (!emojiPackageFile.exists()) {
                return null;
            }
            File[] childFiles = emojiPackageFile.listFiles();
            final int size;
            if (childFiles == null || (size = childFiles.length) == 0) {
                return null;
            }
            emojis = new ArrayList<>();
            for (int i = 0; i < size; i++) {
                File filterFile = childFiles[i];
                if (filterFile.isDirectory()) {
                    String filterPath = filterFile.getAbsolutePath();
                    File icon = new File(filterPath, "icon.png");
                    File config = new File(filterPath, "config.json");
                    // Only subfolders holding both icon.png and config.json count. The folder name
                    // becomes the emoji name and the package name becomes its category.
                    if (icon.exists() && config.exists()) {
                        Emoji emoji = new Emoji(filterPath, icon.getAbsolutePath(), filterFile.getName(), emojiPackage.getName(), emojiPackage.mIsInner);
                        emojis.add(emoji);
                    }
                }
            }
        }
        return emojis;
    }

    // 目前写死路径
    private String getYellowFaceResourcePath() {
        return NGEditorCommon.QU_DIR + "emoji" + File.separator + "emoji";
    }

    /**
     * Folder under QU_DIR for the optional game package; initInnerEmojiPackage checks that it
     * exists before creating that package.
     */
    private String getGameResourcePath() {
        return NGEditorCommon.QU_DIR + "game_emoji" + File.separator + "game_emoji";
    }

    /**
     * One sticker item. mDir is the folder holding its config and is empty when the item is not
     * downloaded. mType 0 or 1 selects how onPasterChoose adds it.
     */
    public static class Emoji {
        public String mDir;
        public String mIconPath;
        public String mName;
        public boolean mIsInner;
        public String mEffectId;
        public int mType;
        public String mEffectFileUrl;
        public boolean isLocal = false;
        public String mCategory;
        public boolean mIsDownloading = false;
        /**
         * Marker item for the add tile, with an empty folder and an empty icon path.
         */
        public static final Emoji ADD_ITEM = new Emoji("", "", "add", "new", true);

        /**
         * Used for remote emojis. mType keeps the default 0 until readEmoji sets it from the
         * effect type.
         */
        public Emoji(String dir, String effectId, String iconPath, String mEffectFileUrl, String name, String category, boolean isInner) {
            this.mEffectId = "";
            this.mDir = dir;
            this.mIconPath = iconPath;
            this.mName = name;
            this.mIsInner = isInner;
            this.mEffectId = effectId;
            this.mEffectFileUrl = mEffectFileUrl;
            this.mCategory = category;
        }

        /**
         * Used for folders on disk. The effect id stays empty, which onPasterChoose later maps to
         * id 0.
         */
        public Emoji(String dir, String iconPath, String name, String category, boolean isInner) {
            this.mEffectId = "";
            this.mDir = dir;
            this.mIconPath = iconPath;
            this.mName = name;
            this.mIsInner = isInner;
            this.mType = 0;
            this.mCategory = category;
        }

    }

    /**
     * Describes one tab. Inner packages use 12.5dp padding and five items per row and show the add
     * item. Type 0 marks a local package; type 1 marks a remote one with icon URLs and an effect
     * id list. The outer class writes the private fields directly, which Java allows for nested
     * classes.
     */
    public static class EmojiPackage {
        private final int emojiCountPerRow;
        private final String path;
        private final boolean mIsInner;
        private final boolean mShowAddItem;
        private final float padding;
        private String id;
        private Bitmap mIcon;
        private List<String> effects;
        private int type;
        private String name;
        private String iconUrl;
        private String selectIconUrl;
        private String cornerMark;


        public EmojiPackage(boolean inner, String path) {
            this.padding = inner ? NGPasterMenuPage.ITEM_LOCAL_PADDING_DP : NGPasterMenuPage.ITEM_REMOTE_PADDING_DP;
            this.emojiCountPerRow = inner ? NGPasterMenuPage.ITEM_LOCAL_COUNT_PER_LINE : NGPasterMenuPage.ITEM_REMOTE_COUNT_PER_LINE;
            this.type = 0;
            this.path = path;
            this.mIsInner = inner;
            this.mShowAddItem = inner;
        }

        public Bitmap getmIcon() {
            return mIcon;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public List<String> getEffects() {
            return effects;
        }

        public void setEffects(List<String> effects) {
            this.effects = effects;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getIconUrl() {
            return iconUrl;
        }

        public void setIconUrl(String iconUrl) {
            this.iconUrl = iconUrl;
        }

        public String getSelectIconUrl() {
            return selectIconUrl;
        }

        public void setSelectIconUrl(String selectIconUrl) {
            this.selectIconUrl = selectIconUrl;
        }


        public String getPath() {
            return path;
        }

        public boolean ismShowAddItem() {
            return mShowAddItem;
        }

        public boolean ismIsInner() {
            return mIsInner;
        }

        public float getPadding() {
            return padding;
        }

        public int getEmojiCountPerRow() {
            return emojiCountPerRow;
        }

        public void setmIcon(Bitmap mIcon) {
            this.mIcon = mIcon;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }
    }

}

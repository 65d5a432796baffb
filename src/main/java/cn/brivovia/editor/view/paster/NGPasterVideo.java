/*
 * Shows an imported video as a picture-in-picture sticker over the editor preview and keeps its
 * on-screen box in step with a StickerEffect held by the process engine. setVideoPath reads the
 * video's dimensions. setStickerPipEffect stores the sticker paths and calls
 * updateStickPipInfoDrawer, which finds or creates the StickerEffect, lays it out and then calls
 * updateTextureAttr. updateTextureAttr picks a position and a scale that keeps the video's aspect
 * ratio, saves both per draft id in shared preferences and asks the engine to refresh the PIP
 * render. Move, scale and effect gestures and editTimeCompleted rerun updateStickPipInfoDrawer,
 * and removePaster disposes the effects before handing off to the base class.
 */
package cn.brivovia.editor.view.paster;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import cn.brivovia.editor.NGVideoEditorView;
import cn.brivovia.editor.process.VideoEditorProcessEngine;

import com.selberix.android.videorecsdk.common.CommonConst;
import com.selberix.android.videorecsdk.common.director.render.TemplateSticker;
import com.selberix.android.videorecsdk.common.image.ImageLoaderImpl;
import com.selberix.android.videorecsdk.common.stat.log.L;
import com.selberix.android.videorecsdk.common.utils.SharedPreferenceUtils;
import com.selberix.android.videorecsdk.editor.R;
import com.selberix.android.videorecsdk.postprocess.sticker.StickerEffect;
import com.aliyun.qupai.editor.AliyunIEditor;
import com.aliyun.qupai.editor.AliyunPasterController;
import com.aliyun.svideo.base.utils.ImportMediaObjectCache;
import com.aliyun.svideo.base.utils.VideoInfo;
import com.aliyun.svideo.base.utils.VideoInfoUtils;
import com.aliyun.svideo.editor.widget.AutoResizingTextView;
import com.aliyun.svideo.sdk.external.struct.effect.ActionBase;
import com.aliyun.svideo.sdk.external.struct.effect.ActionTranslate;
import com.aliyun.svideo.sdk.external.struct.effect.EffectBase;
import com.aliyun.svideo.sdk.external.struct.effect.EffectCaption;

public class NGPasterVideo extends NGBasePaster{
    protected String mStickerEffectPath;
    protected StickerEffect mStickerEffect;
    protected String mStickerIconPath;
    /**
     * Set to true by setStickerPipEffect; setupPosition and every dispose step in removePaster act
     * only while it is set.
     */
    protected boolean mStickerInfoFlag;
    /**
     * Effect remembered as the previous one, so removePaster can dispose it as well as the current
     * one.
     */
    protected StickerEffect mOldStickerEffect;
    protected String mStickerEffectUrl;
    /**
     * When non-null, updateStickPipInfoDrawer takes rotation, translation and scale straight from
     * this template instead of computing a default layout.
     */
    protected TemplateSticker mTemplateSticker;
    /**
     * Source video width and height; updateTextureAttr returns early while this is null, so
     * setVideoPath must run before the PIP render can be refreshed.
     */
    private VideoInfo mVideoInfo;
    private String mVideoPath;
    /**
     * PIP scale as {x, y} handed to the engine; it starts at -1 and is recomputed or restored on
     * every updateTextureAttr call.
     */
    private float[] scaleSize = new float[]{-1f,-1f};
    /**
     * Lower bound in pixels for the content width and height set in the constructor, e.g. a 100 px
     * wide paster gets a 150 px content width.
     */
    private static final int MIN_SIZE = 150;
    protected VideoEditorProcessEngine mVideoEditorProcessEngine;

    /**
     * Texture size captured by the one-shot layout listener; both stay 0 until the first layout,
     * and updateTextureAttr then falls back to the saved scale.
     */
    private int savedWidth;
    private int savedHeight;
    /**
     * Last scale factor passed to actionPasterMove.
     */
    private float mTextureScaleSize;

    //记录第一次进入贴片编辑页，需要特别处理此时的特效位置、缩放
    private boolean isFirstIn = true;
    //记录是否已收到首次布局回调
    private boolean isFirstViewTreeObserver = true;
    public NGPasterVideo(NGVideoEditorView ngVideoEditorView, VideoEditorProcessEngine videoEditorProcessEngine, AliyunIEditor mEditor, NGBasePasterView pasterView, AliyunPasterController aliyunPasterController) {
        super(ngVideoEditorView, mEditor, pasterView, aliyunPasterController);
        mType = 5;
        mVideoEditorProcessEngine = videoEditorProcessEngine;
        mText = (AutoResizingTextView) pasterView.getContentView().findViewById
                (R.id.qupai_overlay_content_text);
        // Clamp each controller dimension to at least MIN_SIZE so the paster box stays large
        // enough to grab.
        int contentWidth = aliyunPasterController.getPasterWidth() < MIN_SIZE ? MIN_SIZE :
                aliyunPasterController.getPasterWidth();
        int contentHeight = aliyunPasterController.getPasterHeight() < MIN_SIZE ? MIN_SIZE :
                aliyunPasterController.getPasterHeight();
        mPasterView.setContentWidth(contentWidth);
        mPasterView.setContentHeight(contentHeight);
        // Apply the controller's existing mirror state and rotation so the view matches the paster
        // being edited.
        mirrorPaster(mController.isPasterMirrored());
        mPasterView.rotateContent(mController.getPasterRotation());
    }

    /**
     * Loads the video dimensions once per path: a cached entry is reused, otherwise VideoInfoUtils
     * reads the file and the result is cached for the next call with the same path.
     */
    public void setVideoPath(String path){
        mVideoPath = path;
        if(ImportMediaObjectCache.INSTANCE.isCachedPath(mVideoPath)){
            mVideoInfo = ImportMediaObjectCache.INSTANCE.getMediaObject(mVideoPath);
        }else{
            mVideoInfo = VideoInfoUtils.readVideoInfo(mVideoPath);
            ImportMediaObjectCache.INSTANCE.cacheMediaObject(mVideoPath,mVideoInfo);
        }
    }

    public String getVideoPath(){
        return mVideoPath;
    }

    /**
     * Records the sticker's effect path, icon path and url, then builds or updates the effect; top
     * chooses the texture center as the default position, while false derives it from the content
     * view's place.
     */
    public void setStickerPipEffect(String stickerEffectPath, String stickerIconPath,
            String stickerEffectUrl, boolean top) {
        mStickerInfoFlag = true;
        mStickerEffectPath = stickerEffectPath;
        mStickerIconPath = stickerIconPath;
        mStickerEffectUrl = stickerEffectUrl;
        L.d("NGEditor###setStickerEffect");
        updateStickPipInfoDrawer(top);
        // After the update the current effect is also recorded as the old one, so removePaster can
        // dispose it.
        if (mStickerEffect != null) {
            mOldStickerEffect = mStickerEffect;
        }

    }

    public boolean getStickerInfoFlag(){
        return mStickerInfoFlag;
    }

    //恢复状态（位置等）
    public void setupPosition(TemplateSticker sticker){
        if(mStickerEffect != null && mStickerInfoFlag){
            float tranX = sticker.getTranslateX()*mStickerEffect.getWidth();
            float tranY = sticker.getTranslateY()*mStickerEffect.getHeight();
            float scaleX = sticker.getScaleX() * mStickerEffect.getWidth();
            float scaleY = sticker.getScaleY() * mStickerEffect.getHeight();
            float rotation = 0.0f - sticker.getRotation();
            mStickerEffect.setMatrix(rotation,tranX,tranY,scaleX,scaleY);
            updateStickerEffect();
            L.d("NGEditor### 恢复为位置 translatx = "+ tranX+",traslaty = "+ tranX);
        }
    }

    /**
     * Pushes this effect's state to the instance the engine renders: the engine's instance is
     * looked up by url, start time and duration and, if found, copies from this one; otherwise
     * this effect updates itself.
     */
    private void updateStickerEffect(){
        StickerEffect renderEffect = mVideoEditorProcessEngine.findFrameAnimation(mStickerEffect.getEffectUrl(),
                mStickerEffect.getStartTime(), mStickerEffect.getDuration());
        if(renderEffect != null){
            renderEffect.update(mStickerEffect);
            L.d("NGEditor### 移动 translatx = "+ mStickerEffect.translateY+",traslaty = "+ mStickerEffect.translateY);
        }else{
            mStickerEffect.update();
        }
    }

    @Override
    protected void actionPasterMove(float dx, float dy, float scaleSize) {
        // Offsets are normalized by the texture size, e.g. dx 72 on a 720 px texture becomes 0.1.
        dx = dx / mPasterView.getTextureWidth();
        dy = dy / mPasterView.getTextureHeight();
        mTextureScaleSize = scaleSize;
        // Moves reach the sticker effect only once editing has started.
        if(isEditStarted){
            L.d("NGEditor###actionPasterMove");
            updateStickPipInfoDrawer(false);
        }
    }

    @Override
    protected void actionPasterScale(float scaleX, float scaleY) {
        L.d("NGEditor###actionPasterScale");
        updateStickPipInfoDrawer(false);
    }

    @Override
    public void moveToCenter() {
        // Posted so it runs after layout, when the parent has a measured size; the offset is the
        // controller center minus the parent center, e.g. center x 500 in a 720 px wide parent
        // moves the content by 140.
        mPasterView.post(new Runnable() {
            @Override
            public void run() {
                // Skipped when the view is detached, since the parent's size is needed.
                if(mPasterView.getParent() != null) {
                    int mPasterCenterX = mController.getPasterCenterX();
                    int mPasterCenterY = mController.getPasterCenterY();
                    int xDx = mPasterCenterX - ((ViewGroup)mPasterView.getParent()).getWidth() / 2;
                    int yDy = mPasterCenterY - ((ViewGroup)mPasterView.getParent()).getHeight() / 2;
                    mPasterView.moveContent(xDx, yDy);
                }
            }
        });
    }

    @Override
    public void removePaster() {
        // The effect is disposed, removed from the engine and its PIP texture deleted at the
        // current play position, and then the reference is cleared.
        if(mStickerInfoFlag && mStickerEffect != null){
            mStickerEffect.dispose();
            mVideoEditorProcessEngine.removeFrameAnimation(mStickerEffect);
            mVideoEditorProcessEngine.deletePipTexture(mAliyunIEditor.getCurrentPlayPosition());
            mStickerEffect = null;
        }

        if(mStickerInfoFlag && mOldStickerEffect != null){
            mOldStickerEffect.dispose();
            mOldStickerEffect = null;
        }
        if(mStickerInfoFlag && mStickerPlayerView != null){
            mStickerPlayerView = null;
        }
        // Base cleanup runs last, after the sticker resources are released.
        super.removePaster();
    }




    @Override
    protected void playPasterEffect() {
        // Creates a TextureView as the controller's paster player and fills the content view with
        // it; a cover image is added on top only when a sticker icon path is set.
        TextureView textureView = new TextureView(mPasterView.getContext());
        mController.createPasterPlayer(textureView);
        ViewGroup.LayoutParams p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        ViewGroup vg = (ViewGroup) mPasterView.getContentView();
        vg.addView(textureView, p);


        if(!TextUtils.isEmpty(mStickerIconPath)){
            // An existing cover ImageView is reused instead of stacking a second one.
            if (mStickerPlayerView == null) {
                mStickerPlayerView = new ImageView(mPasterView.getContext());
                vg.addView(mStickerPlayerView, p);
            }
            if(mStickerEffect != null){
                // The cover is a bitmap drawn from the sticker effect; nothing is loaded when it
                // returns null.
                Bitmap bitmap = mStickerEffect.drawStickerCover();
                if(bitmap != null){

                    new ImageLoaderImpl().loadImage(mPasterView.getContext(), bitmap).into(mStickerPlayerView);
                }
            }

            // The cover is shown only while the editor is paused, so it never hides the playing
            // video.
            if (mAliyunIEditor.isPlaying()) {
                mStickerPlayerView.setVisibility(View.GONE);
            } else {
                mStickerPlayerView.setVisibility(View.VISIBLE);
            }
        }

    }

    @Override
    protected void stopPasterEffect() {
        // Removes every child of the content view, player and cover alike, and clears both
        // references so the next playPasterEffect or checkStickerPipPlayer builds fresh views.
        ViewGroup vg = (ViewGroup) mPasterView.getContentView();
        vg.removeAllViews();
        animPlayerView = null;
        if (mStickerPlayerView != null) {
            mStickerPlayerView.setVisibility(View.GONE);
        }
        mStickerPlayerView = null;
    }

    @Override
    protected void actionPasterEffect(final float scaleX, final float scaleY, final float rotation) {
        L.d("NGEditor###actionPasterEffect");
        updateStickPipInfoDrawer(false);
    }

    @Override
    public int getPasterWidth() {
        // On-screen width is the content width times the view's x scale, truncated, e.g. 300 * 1.5
        // gives 450.
        float xScale = mPasterView.getScale()[0];
        int contentWidth = mPasterView.getContentWidth();
        return (int) (contentWidth * xScale);
    }

    @Override
    public int getPasterHeight() {
        float yScale = mPasterView.getScale()[1];
        int contentHeight = mPasterView.getContentHeight();
        return (int) (contentHeight * yScale);
    }


    @Override
    public int getPasterCenterY() {
        // Returns 0 when the view has no center yet.
        float center[] = mPasterView.getCenter();
        return center == null ? 0 : (int) center[1];
    }

    @Override
    public int getPasterCenterX() {
        float center[] = mPasterView.getCenter();
        return center == null ? 0 : (int) center[0];
    }

    @Override
    public void mirrorPaster(boolean flag) {
        super.mirrorPaster(flag);
        // The animation player view, when present, is mirrored too so it follows the paster.
        if (animPlayerView != null) {
            animPlayerView.setMirror(flag);
        }
    }

    @Override
    public float getPasterRotation() {
        return mPasterView.getRotation();
    }

    @Override
    public View getPasterView() {
        return mPasterView;
    }

    /**
     * Re-registers the paster's frame animation with the edited start time and then re-syncs the
     * sticker effect.
     */
    @Override
    public void editTimeCompleted() {
        super.editTimeCompleted();
        // Nothing to redo without an editor, or when there is neither a frame action nor a sticker
        // effect.
        if(mAliyunIEditor == null || (mFrameAction == null && mStickerEffect == null)){
            return;
        }

        // Animations added by the previous call are removed first, so repeated edits do not pile
        // up.
        if(mOldFrameAction != null){
            mAliyunIEditor.removeFrameAnimation(mOldFrameAction);
            mOldFrameAction = null;
        }
        if(mOldTextFrameAction != null){
            mAliyunIEditor.removeFrameAnimation(mOldTextFrameAction);
            mOldTextFrameAction = null;
        }
        if (mFrameAction != null) {
            ActionTranslate newAction = null;
            // A translate action gets a fresh copy whose points are recomputed for the current
            // layout; any other action type is re-added as it is.
            if(mFrameAction instanceof ActionTranslate){
                newAction = new ActionTranslate();
            }
            EffectBase effect = mController.getEffect();
            long startTime = mController.getPasterStartTime();
            long duration = 1000000L;
            // mFrameAction is retimed in both branches; in the translate branch it only supplies
            // the direction that setTranslateParams reads.
            mFrameAction.setTargetId(mController.getEffect().getViewId());
            mFrameAction.setStartTime(startTime);
            mFrameAction.setDuration(duration);
            if(newAction != null){
                newAction.setTargetId(mController.getEffect().getViewId());
                newAction.setStartTime(startTime);
                newAction.setDuration(duration);
                setTranslateParams(newAction,true);
                mAliyunIEditor.addFrameAnimation(newAction);
            }else{
                mAliyunIEditor.addFrameAnimation(mFrameAction);
            }

            if(effect instanceof EffectCaption){
                EffectCaption effectCaption = (EffectCaption)effect;
                //字幕的gif部分也要添加同样的动画
                if(newAction != null){
                    ActionTranslate gifAction = new ActionTranslate();
                    gifAction.setTargetId(effectCaption.gifViewId);
                    gifAction.setStartTime(startTime);
                    gifAction.setDuration(duration);
                    setTranslateParams(gifAction,false);
                    mAliyunIEditor.addFrameAnimation(gifAction);
                    // The caption's gif animation is kept so the next call can remove it.
                    mOldTextFrameAction = gifAction;
                }else{
                    mFrameAction.setTargetId(effectCaption.gifViewId);
                    mAliyunIEditor.addFrameAnimation(mFrameAction);
                }

            }
            // Remembers whichever action was added so the next call removes that one.
            mOldFrameAction = newAction != null ? newAction : mFrameAction;
        }

        L.d("NGEditor###editTimeCompleted");
        updateStickPipInfoDrawer(false);
        // After the re-sync the current effect counts as the old one.
        mOldStickerEffect = mStickerEffect;
    }

    /**
     * Sets the end point to the content center in normalized coordinates from -1 to 1 with y
     * pointing up, e.g. a 720 px wide view with the content center at x 540 gives (540 - 360) /
     * 360 = 0.5; the start point is the screen edge opposite the edge mFrameAction moves toward.
     */
    private void setTranslateParams(ActionBase targetAction,boolean fromTextView){
        ActionTranslate newAction = (ActionTranslate)targetAction;
        ViewParent parentView = mPasterView.getParent();
        // Without a parent the view has no layout, and the action is left unchanged.
        if(parentView != null) {
            float toX = ((ActionTranslate) mFrameAction).getToPointX();
            float toY = ((ActionTranslate) mFrameAction).getToPointY();
            float halfScreenWidth = mPasterView.getWidth() / 2.0f;
            float halfScreenHeight = mPasterView.getHeight() / 2.0f;
            float contentLeft = mPasterView.getContentView().getLeft();
            float contentRight = mPasterView.getContentView().getRight();
            float contentTop = mPasterView.getContentView().getTop();
            float contentBottom = mPasterView.getContentView().getBottom();
            float endX = ((contentRight + contentLeft) / 2.0f - halfScreenWidth) / (halfScreenWidth);
            float endY = (-((contentTop + contentBottom) / 2.0f - halfScreenHeight)) / (halfScreenHeight);
            float correctY = 0f;
            // For caption text the vertical target is the center of the text line (content top +
            // padding + half the text height) rather than the box center, and correctY carries the
            // same shift over to the vertical start point.
            if(fromTextView){
                int paddingTop = mText.getPaddingTop();
                correctY = (-(contentTop + mText.getTextHeight()/2 + paddingTop - halfScreenHeight) + ((contentTop + contentBottom) / 2.0f - halfScreenHeight)) / halfScreenHeight;
                endY = -(contentTop + mText.getTextHeight()/2 + paddingTop - halfScreenHeight)  / halfScreenHeight;
            }
            newAction.setToPointX(endX);
            newAction.setToPointY(endY);
            // Only the edge values -1 and 1 pick a start point; any other target leaves the start
            // point as it is.
            if(toX == 1.0f){
                newAction.setFromPointY(endY);
                newAction.setFromPointX(-1.0f);
            }else if(toX == -1.0f){
                newAction.setFromPointY(endY);
                newAction.setFromPointX(1.0f);
            }else if(toY == -1.0f){
                newAction.setFromPointX(endX);
                newAction.setFromPointY(1.0f + correctY);
            }else if(toY == 1.0f){
                newAction.setFromPointX(endX);
                newAction.setFromPointY(-1.0f + correctY);
            }

        }
    }


    /**
     * Finds the engine's existing sticker effect for this url and time span or creates and
     * registers one, then either lays it out from defaults or restores it from mTemplateSticker.
     */
    public void updateStickPipInfoDrawer(boolean top) {
        if (mStickerEffect == null) {
            mStickerEffect = mVideoEditorProcessEngine.findFrameAnimation(mStickerEffectUrl,
                    mController.getPasterStartTime(), mController.getPasterDuration());
            if(mStickerEffect == null){

                // A new effect is sized from the engine's texture and the current on-screen paster
                // size, and it uses the controller's start time and duration.
                mStickerEffect = new StickerEffect(mStickerEffectPath
                        , mVideoEditorProcessEngine.getTextureWidth()
                        , mVideoEditorProcessEngine.getTextureHeight()
                        , getPasterWidth()
                        , getPasterHeight(),
                        mController.getPasterStartTime(), mController.getPasterDuration(), 1);
                mStickerEffect.setStickerType(1);
                // When the effect reports a frame size, the paster box adopts it; zero or negative
                // sizes keep the current box.
                if (mStickerEffect.getFrameWidth() > 0 && mStickerEffect.getFrameHeight() > 0) {
                    mPasterView.setContentWidth((int) mStickerEffect.getFrameWidth());
                    mPasterView.setContentHeight((int) mStickerEffect.getFrameHeight());

                }
                mStickerEffect.setEffectUrl(mStickerEffectUrl);
                mVideoEditorProcessEngine.addFrameAnimation(mStickerEffect);
            }
        }

        // Default layout in texture pixels: the texture center when top is set, otherwise the
        // content view's center with y flipped, e.g. texture height 1280, content top 200 and
        // paster height 400 give 1280 - 200 - 200 = 880.
        if(mTemplateSticker == null){
            float defaultXPosition = mVideoEditorProcessEngine.getTextureWidth() / 2;
            float defaultYPosition = mVideoEditorProcessEngine.getTextureHeight() / 2;
            int sizeWidth = getPasterWidth() / 2;
            int sizeHeight = getPasterHeight() / 2;
            if(!top){
                defaultXPosition = mPasterView.getContentView().getLeft()
                        + getPasterWidth() / 2;
                defaultYPosition = mVideoEditorProcessEngine.getTextureHeight()
                        - mPasterView.getContentView().getTop() - getPasterHeight() / 2;
            }

            //布局完成后记录TextureView的宽高并刷新画中画属性，只监听一次
            mPasterView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Texture size is known only after layout, so it is captured here and the PIP
                    // attributes are refreshed once with real values.
                    savedWidth = mPasterView.getTextureWidth();
                    savedHeight = mPasterView.getTextureHeight();
                    updateTextureAttr();
                    isFirstViewTreeObserver = false;
                    mPasterView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });

            // The cover image and updateTextureAttr run right away as well, before the layout
            // callback arrives.
            checkStickerPipPlayer();
            updateTextureAttr();
            mStickerEffect.changeStickerDuration(mController.getPasterStartTime(), mController.getPasterDuration());
            mStickerEffect.setRotation(mPasterView.getMatrixUtil().getRotationDeg());
            mStickerEffect.setContentSize(sizeWidth, sizeWidth);
            // Position is passed as a fraction of the texture size, while setMatrix below takes
            // pixel values.
            mStickerEffect.setPosition(
                    1.0f * defaultXPosition / mVideoEditorProcessEngine.getTextureWidth(),
                    1.0f * defaultYPosition / mVideoEditorProcessEngine.getTextureHeight());
            mStickerEffect.setMatrix(mPasterView.getMatrixUtil().getRotationDeg(), defaultXPosition , defaultYPosition, sizeWidth , sizeHeight);
            mStickerEffect.onSize(sizeWidth * 1.0f / mVideoEditorProcessEngine.getTextureWidth(),sizeHeight * 1.0f/ mVideoEditorProcessEngine.getTextureHeight());
            updateStickerEffect();
            L.d("NGEditor### 设置为位置 translatx = "+ mStickerEffect.translateY+",traslaty = "+ mStickerEffect.translateY);
        }else{
            // Template values go to setMatrix unscaled, with the rotation negated as in
            // setupPosition.
            mStickerEffect.setMatrix(0.0f - mTemplateSticker.getRotation(), mTemplateSticker.getTranslateX(), mTemplateSticker.getTranslateY(), mTemplateSticker.getScaleX(), mTemplateSticker.getScaleY());
            L.d("NGEditor### 恢复为位置 translatx = "+ mTemplateSticker.getTranslateX()+",traslaty = "+ mTemplateSticker.getTranslateY());
            updateStickerEffect();
        }
    }

    //在这里更新TextureView的属性
    private void updateTextureAttr() {
        // Needs the effect, controller, view and video info; without any of them nothing is
        // computed or saved.
        if (mStickerEffect == null || mController == null || mPasterView == null || mVideoInfo == null) {
            return;
        }

        float[] position;
        // Position comes from the content box center and the captured texture size.
        position = convertToGlPosition(
                savedWidth, savedHeight,
                mPasterView.getContentView().getLeft() + mPasterView.getContentWidth() / 2,
                mPasterView.getContentView().getTop() + mPasterView.getContentHeight() / 2);
        boolean isVideoPortrait = true;
        // A square video counts as portrait; the result is also stored in the static
        // CommonConst.isPortrait flag.
        if(mVideoInfo.width > mVideoInfo.height ){
            isVideoPortrait = false;
            CommonConst.isPortrait = false;
        }else{
            CommonConst.isPortrait = true;
        }

        //根据播放器宽高判断横竖屏，并按视频比例计算缩放
        if(savedWidth > savedHeight){
            CommonConst.isPlayerPortrait = false;
        }else{
            CommonConst.isPlayerPortrait = true;
        }

        if(CommonConst.isPlayerPortrait){
            if(isVideoPortrait){
                // One side gets a fixed fraction and the other keeps the video's aspect ratio,
                // e.g. a 720x1280 player with a 1080x1920 video gives x = 0.4 * 1280 * 1080 / 1920
                // / 720 = 0.4.
                scaleSize[1] = 0.4f;
                scaleSize[0] = scaleSize[1] * savedHeight * mVideoInfo.width / mVideoInfo.height / savedWidth;
            }else{
                scaleSize[0] = 0.4f;
                scaleSize[1] = scaleSize[0] * savedWidth * mVideoInfo.height / mVideoInfo.width / savedHeight;
            }
        }else{

            if(isVideoPortrait){
                scaleSize[1] = 0.5f;
                scaleSize[0] = scaleSize[1] * savedHeight * mVideoInfo.width / mVideoInfo.height / savedWidth;
            }else{
                scaleSize[0] = 0.3f;
                scaleSize[1] = scaleSize[0] * savedWidth * mVideoInfo.height / mVideoInfo.width / savedHeight;
            }
        }

        //宽高为0时，取出保存的缩放值
        if(savedWidth == 0 && savedHeight == 0){
            scaleSize[0] = SharedPreferenceUtils.getScaleXByProjectId(mPasterView.getContext(), mVideoEditorProcessEngine.getDraft().getId());
            scaleSize[1] = SharedPreferenceUtils.getScaleYByProjectId(mPasterView.getContext(), mVideoEditorProcessEngine.getDraft().getId());
        }

        //第一次进入贴片编辑页面，属性都取出；
        if(isFirstIn){
            isFirstIn = false;
            position[0] = SharedPreferenceUtils.getPositionXByProjectId(mPasterView.getContext(), mVideoEditorProcessEngine.getDraft().getId());
            position[1] = SharedPreferenceUtils.getPositionYByProjectId(mPasterView.getContext(), mVideoEditorProcessEngine.getDraft().getId());
            scaleSize[0] = SharedPreferenceUtils.getScaleXByProjectId(mPasterView.getContext(), mVideoEditorProcessEngine.getDraft().getId());
            scaleSize[1] = SharedPreferenceUtils.getScaleYByProjectId(mPasterView.getContext(), mVideoEditorProcessEngine.getDraft().getId());
        }else{
            //位置为0时，取出保存的坐标
            if(position[0] == 0 && position[1] == 0){
                position[0] = SharedPreferenceUtils.getPositionXByProjectId(mPasterView.getContext(), mVideoEditorProcessEngine.getDraft().getId());
                position[1] = SharedPreferenceUtils.getPositionYByProjectId(mPasterView.getContext(), mVideoEditorProcessEngine.getDraft().getId());
                SharedPreferenceUtils.savePositionXByProjectId(mPasterView.getContext(), mVideoEditorProcessEngine.getDraft().getId(), position[0]);
                SharedPreferenceUtils.savePositionYByProjectId(mPasterView.getContext(), mVideoEditorProcessEngine.getDraft().getId(), position[1]);
            }else{
                SharedPreferenceUtils.savePositionXByProjectId(mPasterView.getContext(), mVideoEditorProcessEngine.getDraft().getId(), position[0]);
                SharedPreferenceUtils.savePositionYByProjectId(mPasterView.getContext(), mVideoEditorProcessEngine.getDraft().getId(), position[1]);
            }
        }

        // Position and scale are saved on every call, so the next first entry restores this state.
        SharedPreferenceUtils.savePositionXByProjectId(mPasterView.getContext(), mVideoEditorProcessEngine.getDraft().getId(), position[0]);
        SharedPreferenceUtils.savePositionYByProjectId(mPasterView.getContext(), mVideoEditorProcessEngine.getDraft().getId(), position[1]);
        SharedPreferenceUtils.saveScaleXByProjectId(mPasterView.getContext(), mVideoEditorProcessEngine.getDraft().getId(), scaleSize[0]);
        SharedPreferenceUtils.saveScaleYByProjectId(mPasterView.getContext(), mVideoEditorProcessEngine.getDraft().getId(), scaleSize[1]);

        // The engine gets both the effect's timing and the controller's timing together with the
        // final position, scale and orientation.
        mVideoEditorProcessEngine.refreshVideoPipRenderEffect(mStickerEffect.getStartTime(),
                mStickerEffect.getDuration(), mController.getPasterStartTime(), mController.getPasterDuration(),
                position, scaleSize, isVideoPortrait);
    }

    /**
     * Creates the cover ImageView from the effect url when an effect exists but no cover view
     * does, then shows it only while playback is paused.
     */
    private void checkStickerPipPlayer(){
        if(mStickerEffect != null && mStickerPlayerView == null){
            ViewGroup.LayoutParams p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            ViewGroup vg = (ViewGroup) mPasterView.getContentView();
            if (mStickerPlayerView == null) {
                mStickerPlayerView = new ImageView(mPasterView.getContext());
                new ImageLoaderImpl().loadImage(mPasterView.getContext(), mStickerEffectUrl)
                        .into(mStickerPlayerView);
                vg.addView(mStickerPlayerView, p);
            }
        }


        if (mStickerPlayerView != null && mStickerEffect != null) {
            if (mAliyunIEditor.isPlaying()) {
                mStickerPlayerView.setVisibility(View.GONE);
            } else {
                mStickerPlayerView.setVisibility(View.VISIBLE);
            }
        }

    }
}

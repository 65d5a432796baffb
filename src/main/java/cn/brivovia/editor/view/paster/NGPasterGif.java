/*
 * Ties an on-screen animated sticker overlay to two renderers: the Aliyun editor's paster
 * controller and frame animations, and a StickerEffect registered with VideoEditorProcessEngine.
 * setStickerEffect records the effect path, icon and URL, then calls updateStickInfoDrawer. That
 * method reuses an engine animation matching URL, start time and duration, or creates and
 * registers one, and then pushes the rotation, position and size it reads from the view. Move,
 * scale and effect gestures and editTimeCompleted all rerun that sync, so the engine effect
 * follows the overlay. playPasterEffect and stopPasterEffect add and clear the texture player and
 * cover image inside the content view, and removePaster disposes the effects before the base
 * cleanup.
 */
package cn.brivovia.editor.view.paster;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;

import cn.brivovia.editor.NGVideoEditorView;
import cn.brivovia.editor.process.VideoEditorProcessEngine;

import com.selberix.android.videorecsdk.common.SizeUtil;
import com.selberix.android.videorecsdk.common.director.render.TemplateSticker;
import com.selberix.android.videorecsdk.common.image.ImageLoaderImpl;
import com.selberix.android.videorecsdk.common.stat.log.L;
import com.selberix.android.videorecsdk.editor.R;
import com.selberix.android.videorecsdk.postprocess.sticker.StickerEffect;
import com.aliyun.qupai.editor.AliyunIEditor;
import com.aliyun.qupai.editor.AliyunPasterController;
import com.aliyun.svideo.editor.widget.AutoResizingTextView;
import com.aliyun.svideo.sdk.external.struct.effect.ActionBase;
import com.aliyun.svideo.sdk.external.struct.effect.ActionTranslate;
import com.aliyun.svideo.sdk.external.struct.effect.EffectBase;
import com.aliyun.svideo.sdk.external.struct.effect.EffectCaption;

public class NGPasterGif
        extends NGBasePaster
{
    /**
     * Engine-side effect this overlay drives. It stays null until updateStickInfoDrawer finds or
     * creates one, and is cleared again by removePaster.
     */
    protected StickerEffect mStickerEffect;
    /**
     * Effect reference captured after setStickerEffect and after editTimeCompleted. removePaster
     * disposes it but does not unregister it from the engine.
     */
    protected StickerEffect mOldStickerEffect;

    /**
     * Engine that owns the frame animations. Lookups in it match on effect URL, start time and
     * duration.
     */
    protected VideoEditorProcessEngine mVideoEditorProcessEngine;
    /**
     * 是否有贴图信息
     */
    protected boolean mStickerInfoFlag;
    /**
     * 贴图效果路径和图标路径
     */
    protected String mStickerEffectPath, mStickerIconPath;
    /**
     * 模版中的贴图
     */
    protected TemplateSticker mTemplateSticker;
    /**
     * 贴图效果唯一标识
     */
    protected String mStickerEffectUrl;

    /**
     * Sizes the view's content from the controller's stored paster width and height, then applies
     * the controller's mirror flag and rotation, so a restored paster looks as it did. mText is
     * the caption text view whose height and top padding setTranslateParams uses later.
     */
    public NGPasterGif(NGVideoEditorView editorCanvasView, VideoEditorProcessEngine engine, AliyunIEditor aliyunIEditor, NGBasePasterView pasterView, AliyunPasterController controller)
    {
        super(editorCanvasView, aliyunIEditor, pasterView, controller);
        mType = 0;
        mVideoEditorProcessEngine = engine;
        mText = (AutoResizingTextView) pasterView.getContentView().findViewById(R.id.qupai_overlay_content_text);
        int pasterWidth = controller.getPasterWidth();
        int height = controller.getPasterHeight();
        mPasterView.setContentWidth(pasterWidth);
        mPasterView.setContentHeight(height);
        mirrorPaster(mController.isPasterMirrored());
        mPasterView.rotateContent(mController.getPasterRotation());

    }
    /**
     * Setting the flag enables the sync in updateStickInfoDrawer and the cleanup in removePaster.
     * mOldStickerEffect is taken after the update, so it refers to whichever effect the update
     * left in place.
     */
    public void setStickerEffect(String stiefffactPath, String stickerIcon, String stickerEffectUrl, boolean showAnimationAnyWay)
    {
        mStickerInfoFlag = true;
        mStickerEffectPath = stiefffactPath;
        mStickerIconPath = stickerIcon;
        mStickerEffectUrl = stickerEffectUrl;
        L.d("NGEditor###setStickerEffect");
        updateStickInfoDrawer(showAnimationAnyWay);
        if(mStickerEffect != null){
            mOldStickerEffect = mStickerEffect;
        }
    }

    public boolean getStickerInfoFlag(){
        return mStickerInfoFlag;
    }

    /**
     * Treats the template's translate and scale as fractions of the effect's size. For example,
     * translateX 0.5 on an effect 720 wide gives 360. Rotation is negated before setMatrix.
     * Nothing happens until an effect exists and sticker info has been set. This method does not
     * store the template in mTemplateSticker.
     */
    public void setupPosition(TemplateSticker templateSticker)
    {
        if (mStickerEffect != null && mStickerInfoFlag) {
            float  translatx = templateSticker.getTranslateX()  *  mStickerEffect.getWidth();
            float traslaty = templateSticker.getTranslateY() * mStickerEffect.getHeight();
            float  scaleX =  templateSticker.getScaleX() * mStickerEffect.getWidth();

            float scaleY = templateSticker.getScaleY() * mStickerEffect.getHeight();
            mStickerEffect.setMatrix(0 - templateSticker.getRotation(), translatx, traslaty, scaleX, scaleY);
            updateStickerEffect();
            L.d("NGEditor### 恢复为位置 translatx = "+translatx+",traslaty = "+translatx);
        }
    }

    /**
     * If the engine already holds an animation with the same URL, start and duration, this
     * effect's state is copied into it; otherwise this effect updates itself. mStickerEffect must
     * be non-null on entry.
     */
    private void updateStickerEffect(){
        StickerEffect stickerEffect = mVideoEditorProcessEngine.findFrameAnimation(mStickerEffect.getEffectUrl(), mStickerEffect.getStartTime(), mStickerEffect.getDuration());
        if(stickerEffect != null){
            stickerEffect.update(mStickerEffect);
            L.d("NGEditor### 移动 translatx = "+mStickerEffect.translateY +",traslaty = "+mStickerEffect.translateY);
        }else{
            mStickerEffect.update();
        }
    }
    private static final int MIN_SIZE = SizeUtil.INSTANCE.dp2px(160.0F);

    /**
     * Resyncs only while editing has started. The position is re-read from the view, not from the
     * raw coordinates passed in.
     */
    @Override
    protected void actionPasterMove(float rawx, float rawy, float scaleSize){

        if(isEditStarted){
            L.d("NGEditor###actionPasterMove");
            updateStickInfoDrawer(false);
        }
    }

    /**
     * Effect and scale gestures resync every time, with no edit-started check.
     */
    @Override
    protected void actionPasterEffect(float scalex, float scaleY, float rotation){
        L.d("NGEditor###actionPasterEffect");
        updateStickInfoDrawer(false);
    }
    @Override
    protected void actionPasterScale(float current, float total ){
        L.d("NGEditor###actionPasterScale");
        updateStickInfoDrawer(false);
    }

    /**
     * Posted so it runs after layout, when the parent has a real size; a detached view is skipped.
     * The offset is the controller's center minus half the parent size. For example, center (500,
     * 800) in a 1080x1920 parent moves the content by (-40, -160). The parent is assumed to be a
     * ViewGroup.
     */
    @Override
    public void moveToCenter() {
        mPasterView.post(new Runnable() {
            @Override
            public void run() {
                if(mPasterView.getParent() == null){
                    return;
                }
                int pasterCenterX = mController.getPasterCenterX();
                int pasterCenterY = mController.getPasterCenterY();
                int centerX = ((ViewGroup)mPasterView.getParent()).getWidth();
                int centerY = ((ViewGroup)mPasterView.getParent()).getHeight();
                mPasterView.moveContent(pasterCenterX - centerX / 2, pasterCenterY -centerY / 2);
            }
        });
    }

    /**
     * 清理相关资源
     */
    @Override
    public void removePaster()
    {
        // Current effect is disposed and also removed from the engine's frame animations before
        // the reference is dropped.
        if (mStickerInfoFlag && mStickerEffect != null) {
            mStickerEffect.dispose();
            mVideoEditorProcessEngine.removeFrameAnimation(mStickerEffect);
            mStickerEffect = null;

        }
        if (mStickerInfoFlag && mOldStickerEffect != null) {
            mOldStickerEffect.dispose();
            mOldStickerEffect = null;

        }
        // Drops only the reference to the cover view; the view itself stays wherever it was added.
        if (mStickerInfoFlag && mStickerPlayerView != null) {
            mStickerPlayerView = null;
        }
        // Base cleanup runs last, after the sticker objects are released.
        super.removePaster();
    }

    @Override
    protected void playPasterEffect()
    {
        // The TextureView is added first as the controller's player surface. The cover ImageView
        // is added after it, so it draws on top.
        TextureView textureView = new TextureView(mPasterView.getContext());
        animPlayerView = mController.createPasterPlayer(textureView);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        ViewGroup contentView = (ViewGroup)mPasterView.getContentView();
        contentView.addView(textureView, layoutParams);
        // The cover is built only when an icon path is set. It is hidden while the editor is
        // playing and shown otherwise.
        if (!TextUtils.isEmpty(mStickerIconPath)) {
            if (mStickerPlayerView == null) {
                mStickerPlayerView = new ImageView(mPasterView.getContext());
                contentView.addView(mStickerPlayerView, layoutParams);
            }
            if (mStickerEffect != null) {
                Bitmap bitmap = mStickerEffect.drawStickerCover();
                if (bitmap != null) {
                    new ImageLoaderImpl().loadImage(mPasterView.getContext(), bitmap).into(mStickerPlayerView);
                }
            }
            if(mAliyunIEditor.isPlaying()){
                mStickerPlayerView.setVisibility(View.GONE);
            }else{
                mStickerPlayerView.setVisibility(View.VISIBLE);
            }
        }

    }

    @Override
    protected void stopPasterEffect()
    {
        // Removing all children drops both the texture player and the cover. Nulling both
        // references lets the next play or checkStickerPlayer build them again.
        ViewGroup contentView = (ViewGroup)mPasterView.getContentView();
        contentView.removeAllViews();
        animPlayerView = null;
        if (mStickerPlayerView != null) {
            mStickerPlayerView.setVisibility(View.GONE);

        }
        mStickerPlayerView = null;
    }

    @Override
    public int getPasterWidth()
    {
        // Width is the content width times the view's x scale, truncated. For example, 200 * 1.5
        // gives 300.
        float widthScale = mPasterView.getScale()[0];
        int contentWidth = mPasterView.getContentWidth();
        return (int)(contentWidth * widthScale);
    }

    @Override
    public int getPasterHeight()
    {
        float heightScale = mPasterView.getScale()[1];
        int contentHeight = mPasterView.getContentHeight();
        return (int)(contentHeight * heightScale);
    }

    @Override
    public int getPasterCenterY()
    {
        // Returns 0 when the view reports no center yet.
        float[] xy = mPasterView.getCenter();
        if (xy == null) {
            return 0;
        }
        return (int)xy[1];
    }

    @Override
    public int getPasterCenterX()
    {
        float[] xy = mPasterView.getCenter();
        if (xy == null) {
            return 0;
        }
        return (int)xy[0];
    }

    @Override
    public void mirrorPaster(boolean mirror)
    {
        // Mirrors the view through the base class first, then the player only if playback has
        // created one.
        super.mirrorPaster(mirror);
        if (animPlayerView != null) {
            animPlayerView.setMirror(mirror);
        }
    }

    @Override
    public float getPasterRotation()
    {
        return mPasterView.getRotation();
    }

    @Override
    public View getPasterView()
    {
        return mPasterView;
    }

    @Override
    public void editTimeCompleted()
    {
        super.editTimeCompleted();
        // After the base update, this stops early when there is no editor or there is neither a
        // frame action nor a sticker effect.
        if (mAliyunIEditor == null || (mFrameAction == null && mStickerEffect == null)) {
            return ;
        }
        // Previously added animations are removed first, so they do not stack on each time edits.
        if (mOldFrameAction != null) {
            mAliyunIEditor.removeFrameAnimation(mOldFrameAction);
            mOldFrameAction = null;
        }
        if (mOldTextFrameAction != null) {
            mAliyunIEditor.removeFrameAnimation(mOldTextFrameAction);
            mOldTextFrameAction = null;
        }
        // Timing is re-applied from the controller's start time with a fixed duration of 1000 *
        // 1000 units. A translate action is not reused: a fresh ActionTranslate gets endpoints
        // computed from the current layout and is added instead.
        if (mFrameAction != null) {
            ActionTranslate translate = null;
            if (mFrameAction instanceof ActionTranslate) {
                translate = new ActionTranslate();
            }
            EffectBase effect = mController.getEffect();
            long startTime = mController.getPasterStartTime();
            long duration = 1000 * 1000;

            mFrameAction.setTargetId(mController.getEffect().getViewId());
            mFrameAction.setStartTime(startTime);
            mFrameAction.setDuration(duration);
            if (translate != null) {
                translate.setTargetId(mController.getEffect().getViewId());
                translate.setStartTime(startTime);
                translate.setDuration(duration);
                setTranslateParams(translate, true);
                mAliyunIEditor.addFrameAnimation(translate);
            } else {
                mAliyunIEditor.addFrameAnimation(mFrameAction);
            }
            // Captions get a second animation aimed at the caption's gif view id. With a translate
            // it is a separate text translate, kept for later removal. Otherwise mFrameAction is
            // retargeted and added again.
            if (effect instanceof EffectCaption) {
                EffectCaption caption = ((EffectCaption)effect);
                if (translate != null) {
                    ActionTranslate textTranslate = new ActionTranslate();
                    textTranslate.setTargetId(caption.gifViewId);
                    textTranslate.setStartTime(startTime);
                    textTranslate.setDuration(duration);
                    setTranslateParams(textTranslate, false);
                    mAliyunIEditor.addFrameAnimation(textTranslate);
                    mOldTextFrameAction = textTranslate;
                } else {
                    mFrameAction.setTargetId(caption.gifViewId);
                    mAliyunIEditor.addFrameAnimation(mFrameAction);
                }
            }
            // Remembers what was added for the paster view, so the next call can remove it.
            mOldFrameAction = translate != null ? translate : mFrameAction;

        }
        L.d("NGEditor###editTimeCompleted");
        // The sticker is resynced after the time edit, and the current effect becomes the old one.
        updateStickInfoDrawer(false);
        mOldStickerEffect = mStickerEffect;

    }

    /**
     * Computes endpoints in normalized view space, with x and y in [-1, 1] and y pointing up, from
     * the content bounds relative to the paster view's center. For example, a view 400 wide (px
     * 200) with content from 50 to 250 has its center at 150, so cx = (150 - 200) / 200 = -0.25.
     * The method returns without changes when the view is detached.
     */
    private void setTranslateParams(ActionBase actionBase, boolean isSticker)
    {
        ActionTranslate translate = (ActionTranslate)actionBase;
        ViewParent parent = mPasterView.getParent();
        if (parent == null) {
            return;
        }
        float toX = ((ActionTranslate)mFrameAction).getToPointX();
        float toY = ((ActionTranslate)mFrameAction).getToPointY();

        float px = mPasterView.getWidth() / 2f;
        float py = mPasterView.getHeight() / 2f;
        float pl = mPasterView.getContentView().getLeft();
        float pr = mPasterView.getContentView().getRight();
        float pt = mPasterView.getContentView().getTop();
        float pb = mPasterView.getContentView().getBottom();

        float cx = (((pr + pl) / 2 - px) / px);
        float cy = -(((pt + pb) / 2 - py) / py);
        float cty = 0f;
        // For the sticker pass, y targets the vertical center of the text, not of the content. cty
        // is the offset between the two centers and is added to the ±1 start used for vertical
        // entry.
        if (isSticker) {
            int padding = mText.getPaddingTop();
            cty = (-(mText.getTextHeight() / 2 + pt + padding - py) + ((pt + pb) / 2 - py)) / py;
            cy = -(mText.getTextHeight() / 2 + pt + padding - py) / py;
        }

        translate.setToPointX(cx);
        translate.setToPointY(cy);
        // The entry side mirrors mFrameAction's target. A target of x = 1 starts from x = -1, and
        // so on. If neither target coordinate is ±1, the start point is left as it was.
        if (toX == 1.0f) {
            translate.setFromPointY(cy);
            translate.setFromPointX(-1);

        } else if (toX == -1.0f) {
            translate.setFromPointY(cy);
            translate.setFromPointX(1);

        } else if (toY == -1.0f) {
            translate.setFromPointX(cx);
            if (isSticker) {
                translate.setFromPointY((1 + cty));
            } else {
                translate.setFromPointY(1);
            }
        } else if (toY == 1.0f) {
            translate.setFromPointX(cx);
            if (isSticker) {
                translate.setFromPointY((-1 + cty));
            } else {
                translate.setFromPointY(-1);
            }
        }
    }

    public void updateStickInfoDrawer(boolean showAnimationAnyWay)
    {
        // Does nothing unless sticker info is set and the effect path is non-empty.
        if (mStickerInfoFlag && !TextUtils.isEmpty(mStickerEffectPath)) {
            if(mStickerEffect == null){
                mStickerEffect = mVideoEditorProcessEngine.findFrameAnimation(mStickerEffectUrl, mController.getPasterStartTime(),mController.getPasterDuration());
                if(mStickerEffect == null){
                    // A new effect is created at the engine texture size and the current paster
                    // size. A positive frame size replaces the view's content size. The effect is
                    // then tagged with the URL, so later lookups in the engine can find it.
                    mStickerEffect = new StickerEffect(mStickerEffectPath, mVideoEditorProcessEngine.getTextureWidth(), mVideoEditorProcessEngine.getTextureHeight(),
                            getPasterWidth(), getPasterHeight(), mController.getPasterStartTime(), mController.getPasterDuration(),0);
                    if (mStickerEffect.getFrameWidth() > 0 && mStickerEffect.getFrameHeight() > 0) {
                        mPasterView.setContentWidth((int)mStickerEffect.getFrameWidth());
                        mPasterView.setContentHeight((int)mStickerEffect.getFrameHeight());
                    }
                    mStickerEffect.setEffectUrl(mStickerEffectUrl);

                    mVideoEditorProcessEngine.addFrameAnimation(mStickerEffect);
                }
            }
            // Without a template, the position is in texture pixels and defaults to the texture
            // center. When showAnimationAnyWay is false, it follows the content view, with y
            // counted from the bottom. For example, texture height 1280, top 300 and paster height
            // 200 give 1280 - 300 - 100 = 880. Position and size are also passed as fractions of
            // the texture size.
            if (mTemplateSticker == null) {
                float translateX = mVideoEditorProcessEngine.getTextureWidth() / 2;
                float translateY = mVideoEditorProcessEngine.getTextureHeight() / 2;
                int width = getPasterWidth() / 2;
                int height = getPasterHeight() / 2;

                if (!showAnimationAnyWay) {
                    translateX = mPasterView.getContentView().getLeft() + getPasterWidth() / 2;
                    translateY = mVideoEditorProcessEngine.getTextureHeight() - mPasterView.getContentView().getTop() - getPasterHeight() / 2;
                }
                checkStickerPlayer();
                mStickerEffect.changeStickerDuration(mController.getPasterStartTime(), mController.getPasterDuration());
                mStickerEffect.setRotation(mPasterView.getMatrixUtil().getRotationDeg());
                mStickerEffect.setContentSize(width, width);
                mStickerEffect.setPosition(translateX * 1.0f / (float)mVideoEditorProcessEngine.getTextureWidth(), translateY * 1.0f / (float)mVideoEditorProcessEngine.getTextureHeight());
                mStickerEffect.setMatrix(mPasterView.getMatrixUtil().getRotationDeg(), translateX, translateY, width, height);
                mStickerEffect.onSize(width * 1.0f / (float)mVideoEditorProcessEngine.getTextureWidth(), height * 1.0f / (float)mVideoEditorProcessEngine.getTextureHeight());
                updateStickerEffect();
                L.d("NGEditor### 设置为位置 translatx = "+mStickerEffect.translateY +",traslaty = "+mStickerEffect.translateY);

            } else {
                mStickerEffect.setMatrix(0-mTemplateSticker.getRotation(), mTemplateSticker.getTranslateX(),mTemplateSticker.getTranslateY(),mTemplateSticker.getScaleX(),mTemplateSticker.getScaleY());
                L.d("NGEditor### 恢复为位置 translatx = "+mTemplateSticker.getTranslateX()+",traslaty = "+mTemplateSticker.getTranslateY());
                updateStickerEffect();
            }

        }
    }

    /**
     * Builds the cover ImageView only when one is missing and loads the effect's cover bitmap into
     * it. It then hides the cover during playback and shows it when playback is paused.
     */
    private void checkStickerPlayer()
    {
        if(mStickerEffect != null)
        {
            if(mStickerPlayerView == null)
            {
                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                ViewGroup contentView = (ViewGroup)mPasterView.getContentView();
                if (mStickerPlayerView == null) {
                    mStickerPlayerView = new ImageView(mPasterView.getContext());
                    contentView.addView(mStickerPlayerView, layoutParams);
                }
                Bitmap bitmap = mStickerEffect.drawStickerCover();
                if (bitmap != null) {
                    new ImageLoaderImpl().loadImage(mPasterView.getContext(), bitmap).into(mStickerPlayerView);
                }
            }
        }

        if (mStickerPlayerView != null && mStickerEffect != null) {
            if(mAliyunIEditor.isPlaying()){
                mStickerPlayerView.setVisibility(View.GONE);
            }else{
                mStickerPlayerView.setVisibility(View.VISIBLE);
            }
        }
    }
}

package cn.brivovia.editor;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import cn.brivovia.editor.entity.NGVideoClipInfo;
import cn.brivovia.editor.page.menu.text.NGTextMenuPage;
import cn.brivovia.editor.stat.NGEditorStatUtil;
import cn.brivovia.editor.view.paster.NGBasePaster;
import com.selberix.android.videorecsdk.common.NGActivityLifeCallBack;
import com.selberix.android.videorecsdk.common.uikit.widget.layout.NGBaseLayout;
import com.selberix.android.videorecsdk.multitrack.DockerManager;
import com.selberix.android.videorecsdk.multitrack.DockerType;
import com.selberix.android.videorecsdk.operation.EditorViewService;
import com.aliyun.qupai.editor.AliyunIEditor;
import com.aliyun.qupai.editor.OnAnimationFilterRestored;
import java.lang.ref.WeakReference;
import java.util.concurrent.ThreadFactory;

public class NGVideoEditorView extends NGBaseLayout implements EditorViewService, NGActivityLifeCallBack, OnAnimationFilterRestored {

    private long mStopPreviewPosition;
    private FrameLayout mPasterContainer;
    private FrameLayout mBottomPopContainer;
    private NGTextMenuPage mTextMenuView;

    /**
     * 阿里iEditor
     **/
    private AliyunIEditor mAliyunIEditor;

    public NGBasePaster mCurrentPaster;
    private boolean mIsPreviewMode;

    DockerManager mDockerManager;


    private static class PartPlayControl {
        /**
         * 一个片段需要设置开始游程时间，结束游程时间，片段回放时长
         * 片段回放时长为结束游程时间减去开始游程时间
         */
        public long startTime;
        public long endTime;
        public long duration;
        /**
         * PartPlay 为true时表示根据设置的时间区间播放
         */
        public boolean enable;

        /**
         * Stores the clip's span on the whole timeline (posInAll), not its in-clip start and end.
         * For example, posInAll 3000 and duration 2000 give startTime 3000 and endTime 5000. On a
         * null clip, or one whose startTime is not before its endTime, every field, including
         * enable, is left as it was.
         */
        public void enable(NGVideoClipInfo clipInfo) {
            if (clipInfo == null) {
                return;
            }
            if (clipInfo.startTime >= clipInfo.endTime) return;
            this.startTime = clipInfo.posInAll;
            this.endTime = clipInfo.posInAll + clipInfo.duration;
            this.duration = clipInfo.duration;
            this.enable = true;
        }

        public void disable() {
            this.enable = false;
        }
    }

    private class DelayPlay implements Runnable {

        private boolean isStop = false;

        public void setStop() {
            this.isStop = true;
        }

        /**
         * A run that was cancelled with setStop does nothing. Otherwise it pauses only if a stop
         * position was set and preview mode is still on. It clears the position first, so a second
         * run does not pause again.
         */
        @Override
        public void run() {
            if (isStop) return;
            if (mStopPreviewPosition > 0 && mIsPreviewMode) {
                mStopPreviewPosition = 0;
                pauseVideo();
            }
        }
    }

    private class MyOnGestureListener extends GestureDetector.SimpleOnGestureListener {

        boolean shouldDrag = true;

        float mPosX, mPosY;

        /**
         * If onDown found a touch on the editable current paster, the tap is consumed without
         * changing the selection.
         */
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            if (shouldDrag) {
                return shouldDrag;
            }

            if (mAliyunIEditor != null) {
                int childCount = mPasterContainer.getChildCount();
                if (childCount <= 0) {
                    return shouldDrag;
                }

                boolean hasSelected = false;
                // Walks from the last child to the first, so the topmost paster under the finger
                // wins. Every child's tag is expected to be an NGBasePaster.
                for (int i = childCount - 1; i >= 0; i--) {
                    View view = mPasterContainer.getChildAt(i);
                    NGBasePaster paster = (NGBasePaster) view.getTag();
                    long currentStreamPosition = mAliyunIEditor.getCurrentStreamPosition();
                    if (paster.isVisibleInTime(currentStreamPosition)) {
                        if (paster.contentContains(e.getX(), e.getY())) {
                            // The previous paster is finished only when a different paster is hit
                            // while the previous one is still being edited.
                            if (mCurrentPaster != null && mCurrentPaster != paster && !mCurrentPaster.isEditCompleted()) {
                                // 有不同的paster点击
                                if (mCurrentPaster != null && !mCurrentPaster.isEditCompleted() && !mCurrentPaster.isPasterRemoved()) {
                                    mCurrentPaster.editTimeCompleted();
                                    if (mTextMenuView != null) {
                                        mTextMenuView.destroyTintPaster();
                                    }
                                }

                            }
                            setCurrentPaster(paster);
                            if (paster.getController() != null && paster.getController().getEffect() != null) {
                                selectStickerTrackItem(paster.getController().getEffect().genId);
                            }
                            hasSelected = true;
                            break;
                        }
                    }

                }
                // A tap on no visible paster clears the tint and closes the text or sticker
                // docker, if one of those is the current docker.
                if (!hasSelected) {
                    if (mTextMenuView != null) {
                        mTextMenuView.destroyTintPaster();
                    }
                    DockerType currDockerType = mDockerManager.getCurrentDockerType();
                    boolean visible = currDockerType == DockerType.TEXT_ACTION
                            || currDockerType == DockerType.STICKER_ACTION;
                    if (mBottomPopContainer.getChildCount() > 0 && visible) {
                        mBottomPopContainer.removeAllViews();
                    }


                    if (visible) {
                        mDockerManager.onBackPressed();
                    }
                }

            }

            return shouldDrag;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return super.onSingleTapUp(e);
        }

        @Override
        public void onShowPress(MotionEvent e) {

        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if (!shouldDrag()) {
                // 没有点击到贴纸
                return shouldDrag;
            }
            if (e1 == null || e2 == null) {
                return shouldDrag;
            }

            // onDown resets both values to 0, so the first scroll starts from the down point in
            // e1. A real coordinate of exactly 0 also triggers this reset.
            if (mPosX == 0f || mPosY == 0f) {
                mPosX = e1.getX();
                mPosY = e1.getY();
            }

            float x = e2.getX();
            float y = e2.getY();

            // 移动位置信息
            mCurrentPaster.moveContent(x - mPosX, y - mPosY);

            mPosX = x;
            mPosY = y;

            return shouldDrag;
        }

        @Override
        public void onLongPress(MotionEvent e) {

        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return shouldDrag;
        }

        /**
         * Drops a paster that has been removed. Dragging is allowed only if the current paster is
         * still being edited, contains the touch and is visible at the current stream time.
         */
        @Override
        public boolean onDown(MotionEvent e) {
            if (mCurrentPaster != null && mCurrentPaster.isPasterRemoved()) {
                mCurrentPaster = null;
            }
            if (mCurrentPaster != null) {
                this.shouldDrag = !mCurrentPaster.isEditCompleted() && mCurrentPaster.contentContains(e.getX(), e.getY())
                        && mCurrentPaster.isVisibleInTime(mAliyunIEditor.getCurrentStreamPosition());
            } else

            {
                this.shouldDrag = false;
            }

            mPosX = 0f;
            mPosY = 0f;

            // Returning true makes the detector keep delivering scroll and tap events for this
            // gesture.
            return true;
        }
    }


    private static class AlivcEditHandler extends Handler {
        // 对持有对象要使用弱引用，否则会导致Handler内存泄漏
        private WeakReference<NGVideoEditorView> reference;

        public AlivcEditHandler(NGVideoEditorView view) {
            reference = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            NGVideoEditorView editView = reference.get();
            if (null != editView) {

                // Unlisted codes are ignored. Codes 10 and 11 read startTime and duration from the
                // message's data bundle.
                switch (msg.what) {
                    case 9:
                        editView.loadProject();
                        break;
                    case 6:
                        NGEditorStatUtil.addTrackStat("maintrack_cut");
                        editView.addSplitSegment();
                        break;
                    case 7:
                        NGEditorStatUtil.addTrackStat("maintrack_freeze");
                        editView.addStopSegment();
                        break;
                    case 8:
                        editView.addAudioSplit();
                        break;
                    case 2:
                        editView.resumeVideo();
                        break;
                    case 4:
                        editView.restoreVideoEffect();
                        break;
                    case 5:
                        editView.refreshClipTransition();
                        break;
                    case 10:
                        editView.previewTransition(msg.getData().getLong("startTime"), msg.getData().getLong("duration"));
                        break;
                    case 11:
                        editView.previewEffect(msg.getData().getLong("startTime"), msg.getData().getLong("duration"));
                        break;
                    case 40:
                        editView.initVideoEffectDone();
                        break;
                }
            }
        }
    }


    public static class AlivcEditThread implements ThreadFactory {

        @Override
        public Thread newThread(@NonNull Runnable r) {
            // Every thread made by this factory has the same name.
            Thread Video = new Thread(r);
            Video.setName("AlivcEdit Thread");
            return Video;
        }
    }
}

/*
 * A panel of a round record button, a more button, a back button and a home icon that turns each
 * tap into a Btn value for one registered callback. When the window docks to a screen edge, onWelt
 * lays the buttons out from that side. onExit slides the side buttons onto the record button while
 * the record button pulses. The class is marked deprecated.
 */
package com.selberix.android.videorecsdk.recorder.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.selberix.android.videorecsdk.common.floating.view.FloatLayout;
import com.selberix.android.videorecsdk.common.floating.view.IHalfWelt;
import com.selberix.android.videorecsdk.recorder.R;
import com.selberix.android.videorecsdk.recorder.view.recording.CircleRecordingView;

@Deprecated
public class ReadyView extends FrameLayout implements View.OnClickListener, IBtnListenableView, FloatLayout.IWeltListener {

    /**
     * onWelt re-adds the more, back and play views to this group, so they must be its direct
     * children in the layout. removeAllViews detaches them, and adding a view that still has
     * another parent throws.
     */
    private ViewGroup         mRootLayout;

    private CircleRecordingView mPlayView;

    private View                mMoreView;

    private View                mBackView;

    private ImageView homeIV;

    /**
     * Single listener for all buttons; it is null until setOnBtnClickListener is called, and while
     * it is null every tap is ignored.
     */
    private ValueCallback<Btn> mBtnCallback;

    public ReadyView(Context context) {
        super(context);
        // The layout is inflated with attachToRoot true, so its views become children of this
        // frame, and the findViewById calls below must come after the inflate.
        LayoutInflater.from(context).inflate(R.layout.record_ready_view_old, this, true);
        mRootLayout = findViewById(R.id.root_layout);
        mPlayView = findViewById(R.id.start_record);
        mMoreView = findViewById(R.id.more);
        mBackView = findViewById(R.id.back);
        homeIV = findViewById(R.id.home_iv);

        homeIV.setOnClickListener(this);
        mPlayView.setOnClickListener(this);
        mPlayView.reset();

        mMoreView.setOnClickListener(this);
        mBackView.setOnClickListener(this);
    }

    @Override
    public void setOnBtnClickListener(ValueCallback<Btn> btnCallback) {
        this.mBtnCallback = btnCallback;
    }

    @Override
    public void onClick(View v) {
        if(mBtnCallback != null) {
            // The back button and the home icon both report BACK; a click from any other view
            // sends nothing.
            if (v == mBackView || v == homeIV) {
                mBtnCallback.onReceiveValue(Btn.BACK);
            } else if(v == mMoreView) {
                mBtnCallback.onReceiveValue(Btn.MORE);
            } else if(v == mPlayView) {
                mBtnCallback.onReceiveValue(Btn.RECORD);
            }
        }
    }

    /**
     * 播放过场动画
     */
    public void onExit() {
        // The target translationX is the play view's left minus this view's left, so the view ends
        // with its left edge on the play button's. For example, with play at left 0 and back at
        // left 200, back moves by -200. Both positions come from the last layout pass, so before
        // layout both offsets are 0.
        ObjectAnimator backAnimator = ObjectAnimator.ofFloat(mBackView, "translationX", mPlayView.getLeft() - mBackView.getLeft());
        ObjectAnimator moreAnimator = ObjectAnimator.ofFloat(mMoreView, "translationX", mPlayView.getLeft() - mMoreView.getLeft());

        // The values run 1.0, 0.9, 1.0, so the play button shrinks to 90% and returns to full size
        // within the same run.
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(mPlayView, "scaleX", 1.0f, 0.9f, 1.0f);
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(mPlayView, "scaleY", 1.0f, 0.9f, 1.0f);

        backAnimator.setInterpolator(new DecelerateInterpolator());
        moreAnimator.setInterpolator(new DecelerateInterpolator());

        AnimatorSet animatorSet = new AnimatorSet();
        // The 500 ms duration set on the AnimatorSet applies to every child animator, so all four
        // run for the same time.
        animatorSet.setDuration(500);
        animatorSet.playTogether(backAnimator, moreAnimator, scaleXAnimator, scaleYAnimator);
        animatorSet.start();
    }

    @Override
    public void onWelt(WindowManager.LayoutParams wmParams, int edge, IHalfWelt weltCallback) {

        // These params objects are edited in place and handed back through addView below, so the
        // new margins and gravity take effect when the views are re-added.
        FrameLayout.LayoutParams playLayoutParams = (FrameLayout.LayoutParams) mPlayView.getLayoutParams();
        FrameLayout.LayoutParams moreLayoutParams = (FrameLayout.LayoutParams) mMoreView.getLayoutParams();
        FrameLayout.LayoutParams backLayoutParams = (FrameLayout.LayoutParams) mBackView.getLayoutParams();

        int marginValue1 = (int) getContext().getResources().getDimension(R.dimen.recorder_three_ball_margin_1);
        int marginValue2 = (int) getContext().getResources().getDimension(R.dimen.recorder_three_ball_margin_2);
        // WELT_LEFT docks to the left and WELT_RIGHT to the right; any other edge value leaves the
        // layout unchanged.
        if (edge == WELT_LEFT) {
            // left
            moreLayoutParams.setMarginStart(marginValue1);
            // Each side sets both margins, which clears the margin left behind by an earlier dock
            // on the other side.
            moreLayoutParams.setMarginEnd(0);
            moreLayoutParams.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
            backLayoutParams.setMarginStart(marginValue2);
            backLayoutParams.setMarginEnd(0);
            backLayoutParams.gravity = Gravity.START | Gravity.CENTER_VERTICAL;

            // play
            playLayoutParams.gravity = Gravity.START | Gravity.CENTER_VERTICAL;

            // Removing and re-adding the views sets their drawing order: the last view added, the
            // play button, is drawn above the other two.
            mRootLayout.removeAllViews();
            mRootLayout.addView(mMoreView, moreLayoutParams);
            mRootLayout.addView(mBackView, backLayoutParams);
            mRootLayout.addView(mPlayView, playLayoutParams);

        } else if (edge == WELT_RIGHT) {
            // right
            moreLayoutParams.setMarginStart(0);
            moreLayoutParams.setMarginEnd(marginValue1);
            moreLayoutParams.gravity = Gravity.END | Gravity.CENTER_VERTICAL;

            backLayoutParams.setMarginStart(0);
            backLayoutParams.setMarginEnd(marginValue2);
            backLayoutParams.gravity = Gravity.END | Gravity.CENTER_VERTICAL;

            // play
            playLayoutParams.gravity = Gravity.END | Gravity.CENTER_VERTICAL;

            mRootLayout.removeAllViews();
            // On the right, back is added before more, the reverse of the left-side order.
            mRootLayout.addView(mBackView, backLayoutParams);
            mRootLayout.addView(mMoreView, moreLayoutParams);
            mRootLayout.addView(mPlayView, playLayoutParams);
        }
    }
}

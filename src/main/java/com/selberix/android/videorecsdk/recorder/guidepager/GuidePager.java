/*
 * Hosts a three-page image guide in a ViewPager, with a radio-group page indicator and a close
 * button, and turns close taps and back presses into a single close signal. GuidePagerAdapter
 * supplies the pages. The page-change listener keeps the indicator in step and reports the first
 * time each page appears to RecordStatHelper. Closing goes to the Btn callback if one is set,
 * otherwise to the back listener, and a close stat is recorded only when one of them is present.
 */
package com.selberix.android.videorecsdk.recorder.guidepager;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;
import android.widget.RadioGroup;

import com.selberix.android.videorecsdk.recorder.R;
import com.selberix.android.videorecsdk.recorder.stat.RecordStatHelper;
import com.selberix.android.videorecsdk.recorder.view.Btn;
import com.selberix.android.videorecsdk.recorder.view.IBackPressableView;
import com.selberix.android.videorecsdk.recorder.view.IBtnListenableView;
import com.selberix.android.videorecsdk.support.v4.content.ContextCompat;
import com.selberix.android.videorecsdk.support.v4.view.ViewPager;

import java.util.ArrayList;
import java.util.List;

public class GuidePager extends FrameLayout implements IBtnListenableView, IBackPressableView {

    /**
     * Indexed by ViewPager position, so its length must match GuidePagerAdapter.getCount(); both
     * are 3 here. A longer adapter would throw ArrayIndexOutOfBoundsException in onPageSelected.
     */
    private static final int[] INDICT_BUTTON_IDS = new int[]{
        R.id.recorder_guide_pager_indict_radio_button_0,
        R.id.recorder_guide_pager_indict_radio_button_1,
        R.id.recorder_guide_pager_indict_radio_button_2
    };

    private ValueCallback<Btn> mCallback;
    private View.OnClickListener mBackListener;
    private RadioGroup mRadioGroup;
    private GuidePagerAdapter mAdapter;
    private FrameLayout mRoot;
    private ViewPager mViewPager;

    public GuidePager(@NonNull Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.record_guide_pager, this, true);
        findViewById(R.id.iv_close).setOnClickListener(this);
        mRadioGroup = this.findViewById(R.id.recorder_guide_pager_indict_radio_group);
        mRoot = this.findViewById(R.id.fl_root);
        mViewPager = findViewById(R.id.recorder_view_pager);
        mAdapter = new GuidePagerAdapter(context);
        mViewPager.setAdapter(mAdapter);
        // Holds the positions already reported and lives as long as this view, so scrolling 0→1→0
        // reports pages 0 and 1 once each.
        final List<Integer> statIndexList = new ArrayList<>();
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                //滑动时触发
                if (!statIndexList.contains(position)) {
                    RecordStatHelper.onRecordrecGuideShow(position);
                    statIndexList.add(position);
                }
            }

            @Override
            public void onPageSelected(int position) {
                mRadioGroup.check(INDICT_BUTTON_IDS[position]);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // The indicator is checked directly because setCurrentItem(0) on a pager that is already
        // at 0 need not fire onPageSelected.
        mViewPager.setCurrentItem(0);
        mRadioGroup.check(INDICT_BUTTON_IDS[0]);
    }

    @Override
    public void setOnBtnClickListener(ValueCallback<Btn> callback) {
        mCallback = callback;
    }

    public void setOnBackClickListener(OnClickListener onBackClickListener) {
        this.mBackListener = onBackClickListener;
    }

    @Override
    public void onClick(View v) {
        // The Btn callback takes precedence over the back listener; if neither is set, the tap
        // does nothing and no stat is sent.
        if (v.getId() == R.id.iv_close) {
            if (mCallback != null) {
                RecordStatHelper.onRecordrecGuideClose();
                mCallback.onReceiveValue(Btn.CLOSE);
            } else if (mBackListener != null) {
                RecordStatHelper.onRecordrecGuideClose();
                mBackListener.onClick(v);
            }
        }
    }

    /**
     * Always returns true, so the back press is consumed even when no listener is set and nothing
     * closes.
     */
    @Override
    public boolean onBackPressed() {
        if (mCallback != null) {
            RecordStatHelper.onRecordrecGuideClose();
            mCallback.onReceiveValue(Btn.CLOSE);
        } else if (mBackListener != null) {
            RecordStatHelper.onRecordrecGuideClose();
            mBackListener.onClick(this);
        }
        return true;
    }

    /**
     * Changes only the background of the fl_root view; the pages and the indicator are drawn as
     * before.
     */
    public void setTransparent() {
        //透明背景
        mRoot.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.transparent));
    }
}

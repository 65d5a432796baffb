package com.aliyun.svideo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.aliyun.crop.AliyunCropCreator;
import com.aliyun.crop.struct.CropParam;
import com.aliyun.crop.supply.AliyunICrop;
import com.aliyun.crop.supply.CropCallback;
import com.aliyun.svideo.bean.AlivcCropInputParam;
import com.aliyun.svideo.bean.AlivcCropOutputParam;
import com.aliyun.svideo.base.utils.VideoInfo;
import com.aliyun.svideo.base.utils.VideoInfoUtils;
import com.aliyun.svideo.sdk.external.struct.MediaType;
import com.selberix.android.videorecsdk.common.uikit.widget.IFullScreenAction;
import com.selberix.android.videorecsdk.common.uikit.widget.IFullScreenView;
import com.selberix.android.videorecsdk.common.viewstack.ViewStackManager;

import java.io.File;

/**
 * A full-screen crop page: shows the picked file and, on confirm, crops it to the asked ratio
 * (centred) with the SDK cropper, then hands an {@link AlivcCropOutputParam} back under
 * "outputParam". A video keeps its first maxCropDuration ms (all of it when no maximum is set).
 */
public class MediaCropPageView extends FrameLayout implements IFullScreenView, CropCallback {
    public static final String KEY_INPUT_PARAM = "inputParam";
    public static final String KEY_OUTPUT_PARAM = "outputParam";
    /** Where cropped files are written. */
    public static final String OUTPUT_PATH_DIR = System.getProperty("java.io.tmpdir") + File.separator + "crop" + File.separator;

    private final boolean mVideo;
    private final ImageView mPreview;
    private final TextView mConfirm;
    private AlivcCropInputParam mInput;
    private IFullScreenAction mAction;
    private AliyunICrop mCrop;
    private String mOutputPath;
    private long mDuration;

    protected MediaCropPageView(Context context, boolean video) {
        super(context);
        mVideo = video;
        setBackgroundColor(Color.BLACK);
        mPreview = new ImageView(context);
        mPreview.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(mPreview, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mConfirm = new TextView(context);
        mConfirm.setText(android.R.string.ok);
        mConfirm.setTextColor(Color.WHITE);
        mConfirm.setPadding(40, 24, 40, 24);
        addView(mConfirm, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));
        mConfirm.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startCrop();
            }
        });
    }

    protected static Bundle bundleOf(AlivcCropInputParam param) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(KEY_INPUT_PARAM, param);
        return bundle;
    }

    @Override
    public void setUp(Bundle bundle, IFullScreenAction action) {
        mAction = action;
        mInput = bundle == null ? null : (AlivcCropInputParam) bundle.getSerializable(KEY_INPUT_PARAM);
        if (mInput == null || mInput.getPath() == null) {
            return;
        }
        if (mVideo) {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(mInput.getPath());
                mPreview.setImageBitmap(retriever.getFrameAtTime(0));
            } catch (Exception ignored) {
                // No preview frame; the crop still runs.
            } finally {
                try {
                    retriever.release();
                } catch (Exception ignored) {
                }
            }
        } else {
            mPreview.setImageBitmap(BitmapFactory.decodeFile(mInput.getPath()));
        }
    }

    /** Crops with the SDK cropper; the result comes back through the CropCallback methods. */
    void startCrop() {
        if (mInput == null || mCrop != null) {
            return;
        }
        String path = mInput.getPath();
        String ext = path.lastIndexOf('.') >= 0 ? path.substring(path.lastIndexOf('.')) : (mVideo ? ".mp4" : ".png");
        mOutputPath = OUTPUT_PATH_DIR + System.currentTimeMillis() + "-crop" + ext;
        new File(OUTPUT_PATH_DIR).mkdirs();
        CropParam param = new CropParam();
        param.setInputPath(path);
        param.setOutputPath(mOutputPath);
        param.setScaleMode(mInput.getCropMode());
        param.setQuality(mInput.getQuality());
        param.setVideoCodec(mInput.getVideoCodecs());
        param.setFrameRate(mInput.getFrameRate());
        param.setGop(mInput.getGop());
        if (mVideo) {
            param.setMediaType(MediaType.ANY_VIDEO_TYPE);
            mDuration = mInput.getMaxCropDuration();
            param.setStartTime(0);
            param.setEndTime(mDuration > 0 ? mDuration * 1000 : 0);
            VideoInfo info = VideoInfoUtils.readVideoInfo(path);
            // With its size unknown, the video is cropped without a rect.
            if (info != null && info.width > 0 && info.height > 0) {
                param.setCropRect(centerRect(info.width, info.height, mInput.getRatioValue()));
            }
        } else {
            param.setMediaType(MediaType.ANY_IMAGE_TYPE);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            param.setCropRect(centerRect(options.outWidth, options.outHeight, mInput.getRatioValue()));
        }
        mCrop = AliyunCropCreator.createCropInstance(getContext());
        mCrop.setCropCallback(this);
        mCrop.setCropParam(param);
        mCrop.startCrop();
    }

    /** The largest centred rect of the given width/height ratio (the whole image for ratio 0). */
    static Rect centerRect(int width, int height, float ratio) {
        if (ratio <= 0 || width <= 0 || height <= 0) {
            return new Rect(0, 0, Math.max(width, 0), Math.max(height, 0));
        }
        int w = width;
        int h = Math.round(width / ratio);
        if (h > height) {
            h = height;
            w = Math.round(height * ratio);
        }
        int left = (width - w) / 2;
        int top = (height - h) / 2;
        return new Rect(left, top, left + w, top + h);
    }

    @Override
    public void onProgress(int percent) {
    }

    @Override
    public void onError(int errorCode) {
        if (mCrop != null) {
            mCrop.dispose();
        }
        mCrop = null;
    }

    @Override
    public void onComplete(long duration) {
        if (mCrop != null) {
            mCrop.dispose();
        }
        mCrop = null;
        AlivcCropOutputParam output = new AlivcCropOutputParam();
        output.setOutputPath(mOutputPath);
        output.setStartTime(0);
        output.setDuration(mVideo ? (mDuration > 0 ? mDuration : duration / 1000) : 0);
        Bundle data = new Bundle();
        data.putSerializable(KEY_OUTPUT_PARAM, output);
        if (mAction != null) {
            mAction.onComplete(data);
        }
        // The page leaves its stack once its result is handed on (its openers don't remove it).
        ViewStackManager.getInstance().removeView(this);
    }

    @Override
    public void onCancelComplete() {
        mCrop = null;
    }

    @Override
    public void onDestroy() {
        if (mCrop != null) {
            mCrop.dispose();
            mCrop = null;
        }
    }

    @Override
    public boolean onBackPressed() {
        if (mAction != null) {
            mAction.onBack();
        }
        // Not consumed: the stack's back removes the page.
        return false;
    }

    @Override
    public View getView() {
        return this;
    }
}

/*
 * Static picture paster. It loads the picture file into the content ImageView, which must be an
 * ImageView. Once the drawable is ready, it sets the paster content size to the picture's
 * intrinsic size, scaled down to fit 100 by 100 with the aspect ratio kept. Move, effect, scale
 * and play hooks are empty.
 */
package cn.brivovia.editor.view.paster;

import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;

import cn.brivovia.editor.NGVideoEditorView;

import com.selberix.android.videorecsdk.common.image.AbstractImageLoaderTarget;
import com.selberix.android.videorecsdk.common.image.ImageLoaderImpl;
import com.aliyun.qupai.editor.AliyunIEditor;
import com.aliyun.qupai.editor.AliyunPasterController;
import com.aliyun.svideo.sdk.external.struct.effect.EffectPicture;

public class NGPasterImage
        extends NGBasePaster
{

    public NGPasterImage(NGVideoEditorView editorCanvasView, EffectPicture effectPicture, AliyunIEditor aliyunIEditor, NGBasePasterView pasterView, AliyunPasterController controller)
    {
        super(editorCanvasView, aliyunIEditor, pasterView, controller);
        mType = 0;
        mEffectPicture = effectPicture;
        ImageView iconImage = (ImageView)pasterView.getContentView();
        new ImageLoaderImpl().loadImage(iconImage.getContext(), "file://" + effectPicture.getPicturePath()).into(iconImage, new AbstractImageLoaderTarget<Drawable>(){
            @Override
            public void onResourceReady(@NonNull Drawable resource)
            {
                int bw = resource.getIntrinsicWidth();
                int bh = resource.getIntrinsicHeight();
                int w =bw;
                int h = bh;
                // 限制在 100 以内并保持宽高比
                if (bh > 100 || bw > 100) {
                    // Both sides are divided by the larger ratio. For example, 400x200 gives sw 4,
                    // sh 2, sr 4, and a result of 100x50. Images with neither side above 100 keep
                    // their size.
                    float sw = bw * 1.f / 100;
                    float sh = bh * 1.f / 100;
                    float sr = Math.max(sw, sh);
                    w = (int)(bw / sr) ;
                    h = (int) (bh / sr);
                }

                mPasterView.setContentWidth(w);
                mPasterView.setContentHeight(h);
                // requestLayout makes the next measure pass use the new content size.
                iconImage.requestLayout();
                iconImage.setVisibility(View.VISIBLE);
                if (mPasterView.getContentView() instanceof ImageView) {
                    ((ImageView)mPasterView.getContentView()).setImageDrawable(resource);
                }

            }
        });
    }

    /**
     * Replaces the type 0 that the constructor set.
     */
    public void updateType(int type){
        mType = type;
    }

    @Override
    protected void actionPasterMove(

            float rawx,  float rawy ,float scaleSize)
    {

    }

    @Override
    public void moveToCenter()
    {

    }

    @Override
    protected void playPasterEffect()
    {

    }

    @Override
    protected void stopPasterEffect()
    {

    }

    @Override
    protected void actionPasterEffect(float scalex, float scaleY, float rotation)
    {
    }

    @Override
    protected void actionPasterScale(float scaleX, float scaleY)
    {

    }

}

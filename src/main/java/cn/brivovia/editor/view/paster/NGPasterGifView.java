/*
 * Paster view for animated stickers that keeps its content size in plain fields set by the paster.
 * It measures its children at that size scaled by the current transform. Texture size reports the
 * view's own size, and the content view is the child with id android.R.id.content.
 */
package cn.brivovia.editor.view.paster;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

public class NGPasterGifView
        extends NGBasePasterView
{
    public NGPasterGifView(Context context)
    {
        this(context, null);
    }

    public NGPasterGifView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public NGPasterGifView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    private int contentWidth;
    private int contentHeight;

    @Override
    public void setContentWidth(int width){
        contentWidth = width;
    }
    @Override
    public void setContentHeight(int height){
        contentHeight = height;
    }

    private View mContentView;

    /**
     * The transform is validated and decomposed so the scale values are current. For example,
     * content 200x100 at scale 1.5 measures the children at exactly 300x150. The view itself is
     * measured by the base class with the parent's specs.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        validateTransform();
        mMatrixUtil.decomposeTSR(mTransform);
        int w =  (int)(mMatrixUtil.scaleX * contentWidth);
        int h = (int)(mMatrixUtil.scaleY * contentHeight);
        Log.d("EDIT", "scaleX : "+mMatrixUtil.scaleX +" Measure width : "+w+" Measure height : "+h+" screen width : "+getWidth()+" 1/8 width : "+getWidth() / 8 );
        int measureWidth = MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY);
        int measureHeight = MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measureChildren(measureWidth, measureHeight);
    }

    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();
        // getContentView returns null until inflation finishes, or if no child has this id.
        mContentView = findViewById(android.R.id.content);
    }

    @Override
    public int getContentWidth()
    {
        return contentWidth;
    }

    @Override
    public int getContentHeight()
    {
        return contentHeight;
    }

    @Override
    public View getContentView()
    {
        return mContentView;
    }

    @Override
    public int getTextureWidth()
    {
        return getWidth();
    }

    @Override
    public int getTextureHeight()
    {
        return getHeight();
    }
}

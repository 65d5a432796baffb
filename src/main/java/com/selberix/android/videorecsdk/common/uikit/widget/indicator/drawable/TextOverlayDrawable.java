/*
 * Wraps another drawable and paints one line of text centered over it, with the text size and
 * color fixed by the constructor. setText swaps the string and invalidates, so the next draw shows
 * the new text. getConstantState records the wrapped drawable, text size and color the first time
 * it is asked, so copies can be built later. The text is not recorded, so each copy starts with an
 * empty string.
 */
package com.selberix.android.videorecsdk.common.uikit.widget.indicator.drawable;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class TextOverlayDrawable extends ProxyDrawable {
	
    private String  	mText  = "";          // 绘制文本
    private Paint 		mPaint;
    private TextOverlayState mState;
	
    public TextOverlayDrawable(Drawable drawable, float textSize, int textColor) {
        super(drawable);

        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setTextSize(textSize);
        mPaint.setColor(textColor);

        // Puts the wrapped drawable at the origin at its intrinsic size and gives this drawable
        // the same bounds; draw centers the text in those bounds.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        setBounds(drawable.getBounds());
    }
    
    public String getText() {
    	return mText;
    }
    
    /**
     * 设置要叠加的文本
     */
    public void setText(String text) {
    	mText = text;
    	invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        // This call runs before drawText, so the text paints over whatever it draws.
        super.draw(canvas);
        
        	// 按照居中绘制文本
	        Drawable d = getProxy();
	        if(d != null) {
	        	Rect b = d.getBounds();
	        	// Adding a third of the text size to the center moves the baseline down so the
	        	// glyphs sit roughly centered: text size 30 in bounds 0..60 puts the baseline at
	        	// 40.
	        	canvas.drawText(mText,b.centerX() , b.centerY() + mPaint.getTextSize() / 3f, mPaint);
	        }
    }
    
    @Override
    public ConstantState getConstantState() {
        // Built only once, so later paint changes never reach copies; every copy shares the same
        // wrapped drawable instance, and each new copy's constructor resets that drawable's
        // bounds.
        if (mState == null) {
            mState = new TextOverlayState();
            mState.mProxy = getProxy();
            mState.mTextColor = mPaint.getColor();
            mState.mTextSize = mPaint.getTextSize();
        }
        return mState;
    }
    
   
    static class TextOverlayState extends ConstantState {
        private Drawable mProxy = null;
        private float mTextSize = 10.F; // 文本尺寸
        private int mTextColor = Color.WHITE; // 文本颜色

        @Override
        public Drawable newDrawable() {
            return new TextOverlayDrawable(mProxy,mTextSize,mTextColor);
        }

        @Override
        public int getChangingConfigurations() {
            return mProxy.getChangingConfigurations();
        }
    }
}

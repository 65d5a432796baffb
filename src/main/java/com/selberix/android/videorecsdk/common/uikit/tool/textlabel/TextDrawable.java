/*
 * Draws a solid shape (rectangle, oval or rounded rectangle) with a line of text centered on it
 * and an optional border in a darker shade of the fill. Builder collects the shape, text and fill
 * color, and ConfigBuilder holds the text style, padding and size limits. The constructor copies
 * all of these into its own paints and fields and computes the intrinsic size once. Because of
 * this, changing a shared ConfigBuilder afterwards only affects drawables built later. draw()
 * fills the shape through ShapeDrawable, then strokes the border, then paints the text centered
 * within the current bounds.
 */
package com.selberix.android.videorecsdk.common.uikit.tool.textlabel;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.graphics.drawable.shapes.RectShape;
import android.graphics.drawable.shapes.RoundRectShape;

/**
 * 构造只有文字的矩形drawable
 *
 */
public class TextDrawable extends ShapeDrawable {

    /**
     * - shape properties
     */
    private final RectShape shape;
    /**
     * The fill color; it is also the base for the darker border color.
     */
    private final int color;
    /**
     * Used only when stroking the border of a rounded rectangle; it is set only through
     * Builder.roundRect.
     */
    private final float radius;
    /**
     * - border
     */
    private final Paint borderPaint;
    /**
     * 0 (the default) means drawBorder is never called.
     */
    private final int borderWidth;
    /**
     * - text and color
     */
    private final String text;
    private final Paint textPaint;

    /**
     * - height and width
     */
    private int height;
    /**
     * Fixed at construction; -1 means there is no intrinsic size, and draw then falls back to the
     * bounds' size.
     */
    private int width;

    /**
     * - font
     */
    private int fontSize;

    /**
     * @param builder Builder
     */
    public TextDrawable(final Builder builder) {
        // Passing the builder's shape to ShapeDrawable makes super.draw fill that outline with
        // getPaint().
        super(builder.shape);

        // shape properties
        shape = builder.shape;
        radius = builder.radius;

        // text and color
        text = builder.configBuilder.toUpperCase ? builder.text.toUpperCase() : builder.text;
        // The fill color is kept unchanged; only the border gets the darker shade.
        color = builder.color;

        // text paint settings
        fontSize = builder.configBuilder.fontSize;

        textPaint = new Paint();
        textPaint.setColor(builder.configBuilder.textColor);
        textPaint.setAntiAlias(true);
        textPaint.setFakeBoldText(builder.configBuilder.isBold);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTypeface(builder.configBuilder.font);
        // With center alignment, the x given to drawText is the text's horizontal midpoint, which
        // draw() sets to the middle of the bounds.
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setStrokeWidth(builder.configBuilder.borderWidth);
        textPaint.setTextSize(builder.configBuilder.fontSize);

        // border paint settings
        borderWidth = builder.configBuilder.borderWidth;
        borderPaint = new Paint();
        // The border is derived from the fill color rather than configured separately; see
        // getDarkerShade.
        borderPaint.setColor(getDarkerShade(color));
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(borderWidth);

        // drawable paint color
        Paint paint = getPaint();
        // getPaint() is ShapeDrawable's own fill paint, so this color is what super.draw paints.
        paint.setColor(color);

        // compute height and width
        if (builder.configBuilder.wrap) {
            // Wrap sizing measures the text with textPaint, so the paint must already be set up
            // with the font and size above. Example: text bounds 24px wide with 6px padding per
            // side gives 36px; against a 45px minWidth the width becomes 45. A configured height
            // of 45 (not -1) skips measuring, so the height is max(-1, 45) = 45.
            Rect r = new Rect();
            textPaint.getTextBounds(text, 0, text.length(), r);
            ConfigBuilder c = builder.configBuilder;
            width = Math.max(c.minWidth, c.width < 0 ?
                    r.width() + c.padding[0] + c.padding[2] : c.width);
            height = Math.max(c.minHeight, c.height < 0 ?
                    r.height() + c.padding[1] + c.padding[3] : c.height);
        } else {
            // Without wrap, the configured width and height are used as they are, so the defaults
            // of -1 leave the drawable with no intrinsic size.
            width = builder.configBuilder.width;
            height = builder.configBuilder.height;
        }
    }

    private static final float SHADE_FACTOR = 0.9f;

    /**
     * Scales each RGB channel by 0.9 and truncates: 200 becomes 180, 255 becomes 229 (229.5 cut
     * down). Color.rgb drops the input's alpha, so the border is always opaque.
     */
    private int getDarkerShade(int color) {
        return Color.rgb((int) (SHADE_FACTOR * Color.red(color)),
                (int) (SHADE_FACTOR * Color.green(color)),
                (int) (SHADE_FACTOR * Color.blue(color)));
    }

    @Override
    public void draw(Canvas canvas) {
        // Fills the shape with the fill color across getBounds() before anything is drawn on top.
        super.draw(canvas);

        Rect r = getBounds();

        // draw border
        if (borderWidth > 0) {
            // The border is drawn before the translate below, because drawBorder works in the
            // canvas's untranslated coordinates from getBounds().
            drawBorder(canvas);
        }

        // The save and translate put (0,0) at the bounds' top-left corner for the text;
        // restoreToCount removes the translation so callers see the canvas unchanged.
        int count = canvas.save();
        canvas.translate(r.left, r.top);

        // draw text
        int width = this.width < 0 ? r.width() : this.width;
        // These local sizes only feed the automatic font size; the text is still centered using
        // the bounds' size r.
        int height = this.height < 0 ? r.height() : this.height;
        // A negative font size is replaced by half the smaller side, for example 22 for a 45x45
        // area. It is stored in the field, so later draws keep that size even if the bounds
        // change.
        if (fontSize < 0) {
            fontSize = Math.min(width, height) / 2;
            textPaint.setTextSize(fontSize);
        }

        Paint.FontMetricsInt fm = textPaint.getFontMetricsInt();
        // fm.top is negative and fm.bottom positive, so this baseline centers the text's full
        // height. Example: height 45, top -30, bottom 8 gives (45 - 8 + 30) / 2 = 33 after integer
        // division.
        int baseline = (r.height() - fm.bottom - fm.top) / 2;

        canvas.drawText(text, r.width() / 2f, baseline, textPaint);
        canvas.restoreToCount(count);
    }

    @Override
    public void setAlpha(int alpha) {
        // Only the text paint takes the alpha; the fill and border paints keep theirs.
        textPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        // As with setAlpha, the filter reaches the text only.
        textPaint.setColorFilter(cf);
    }

    @Override
    public int getOpacity() {
        // Always reported as translucent, whatever the colors and alpha are.
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public int getIntrinsicWidth() {
        // This is the size computed in the constructor, which may be -1 when neither wrap nor an
        // explicit size was configured.
        return width;
    }

    @Override
    public int getIntrinsicHeight() {
        return height;
    }

    /**
     * @return Builder instance
     */
    public static Builder builder() {
        return new Builder();
    }

    public static ConfigBuilder configBuilder() {
        return new ConfigBuilder();
    }

    private void drawBorder(Canvas canvas) {
        RectF rect = new RectF(getBounds());
        // The stroke is centered on the path, so insetting by half the width keeps it inside the
        // bounds; integer division insets a 3px border by 1px.
        rect.inset(borderWidth / 2, borderWidth / 2);

        // The border outline follows the same shape class chosen in the Builder, so it matches the
        // filled shape.
        if (shape instanceof OvalShape) {
            canvas.drawOval(rect, borderPaint);
        } else if (shape instanceof RoundRectShape) {
            canvas.drawRoundRect(rect, radius, radius, borderPaint);
        } else {
            canvas.drawRect(rect, borderPaint);
        }
    }

    /**
     * Builder class for {@link TextDrawable}
     */
    public static class Builder {

        private String text;
        private int color;
        private float radius;

        /**
         * Defaults to empty text, a plain rectangle and a fresh default config, so build() works
         * even when neither a shape nor config() has been chosen.
         */
        private Builder() {
            text = "";
            shape = new RectShape();
            configBuilder = new ConfigBuilder();
        }

        private RectShape shape;

        private ConfigBuilder configBuilder;

        /**
         * The ConfigBuilder is held by reference, not copied, so one config can be shared by many
         * builders.
         */
        public Builder config(ConfigBuilder configBuilder) {
            this.configBuilder = configBuilder;
            return this;
        }

        /**
         * Creates a rectangle shape.
         *
         * @return current builder
         */
        public Builder rect() {
            this.shape = new RectShape();
            return this;
        }

        /**
         * Creates a round shape.
         *
         * @return current builder
         */
        public Builder round() {
            this.shape = new OvalShape();
            return this;
        }

        /**
         * Creates a round rectangle shape.
         *
         * @param radius radius of corners
         * @return current builder
         */
        public Builder roundRect(int radius) {
            // The eight values are x/y radius pairs for the four corners; passing no inner
            // rectangle makes a solid rounded rectangle.
            this.radius = radius;
            float[] radii = {radius, radius, radius, radius, radius, radius, radius, radius};
            this.shape = new RoundRectShape(radii, null, null);
            return this;
        }

        /**
         * Creates a rectangular TextDrawable.
         *
         * @param text  to display
         * @param color of the TextDrawable
         * @return a rectangular monochrome TextDrawable
         */
        public TextDrawable buildRect(String text, int color) {
            return rect().build(text, color);
        }

        /**
         * Creates a round rect TextDrawable.
         *
         * @param text   to display
         * @param color  of the TextDrawable
         * @param radius in pixels
         * @return a round rect monochrome TextDrawable
         */
        public TextDrawable buildRoundRect(String text, int color, int radius) {
            return roundRect(radius).build(text, color);
        }

        /**
         * Creates a round TextDrawable.
         *
         * @param text  to display
         * @param color of the TextDrawable
         * @return a round monochrome TextDrawable
         */
        public TextDrawable buildRound(String text, int color) {
            return round().build(text, color);
        }

        /**
         * Creates a TextDrawable.
         *
         * @param text  to display
         * @param color of the TextDrawable
         * @return a monochrome TextDrawable
         */
        public TextDrawable build(String text, int color) {
            // The text must not be null, since the constructor measures it and may upper-case it.
            this.color = color;
            this.text = text;
            return new TextDrawable(this);
        }
    }

    public static class ConfigBuilder {
        /**
         * Size and font fields use -1 to mean unset: width and height then come from wrap or the
         * bounds, and fontSize is derived in draw.
         */
        private int textColor = Color.WHITE;
        private int borderWidth = 0;
        private boolean wrap = false;
        private int[] padding = new int[]{0, 0, 0, 0};
        private int width = -1;
        private int minWidth = -1;
        private int height = -1;
        private int minHeight = -1;
        private Typeface font = Typeface.create("sans-serif-light", Typeface.NORMAL);
        private int fontSize = -1;
        private boolean isBold = false;
        private boolean toUpperCase = false;

        private ConfigBuilder() {
        }

        /**
         * Makes the constructor measure the text and add padding, instead of taking width and
         * height as fixed values.
         */
        public ConfigBuilder wrap() {
            wrap = true;
            return this;
        }

        public ConfigBuilder padding(int left, int top, int right, int bottom) {
            // The order is left, top, right, bottom; the constructor adds [0]+[2] to the width and
            // [1]+[3] to the height.
            padding = new int[]{left, top, right, bottom};
            return this;
        }

        public ConfigBuilder minWidth(int min) {
            minWidth = min;
            return this;
        }

        public ConfigBuilder width(int width) {
            this.width = width;
            return this;
        }

        public ConfigBuilder minHeight(int min) {
            minHeight = min;
            return this;
        }

        public ConfigBuilder height(int height) {
            this.height = height;
            return this;
        }

        public ConfigBuilder textColor(int color) {
            this.textColor = color;
            return this;
        }

        /**
         * Set border properties.
         *
         * @param thickness width of border
         * @return current builder
         */
        public ConfigBuilder withBorder(int thickness) {
            // Any thickness above 0 turns on the darker-shade border stroke.
            this.borderWidth = thickness;
            return this;
        }

        /**
         * Specify custom typeface.
         *
         * @param font typeface to use
         * @return current builder
         */
        public ConfigBuilder useFont(Typeface font) {
            this.font = font;
            return this;
        }

        /**
         * A negative size leaves the font size to be derived from the drawing area on the first
         * draw.
         */
        public ConfigBuilder fontSize(int size) {
            this.fontSize = size;
            return this;
        }

        public ConfigBuilder bold() {
            isBold = true;
            return this;
        }

        /**
         * Make text uppercase.
         *
         * @return current builder
         */
        public ConfigBuilder toUpperCase() {
            // Applied once in the constructor with String.toUpperCase() in the default locale.
            toUpperCase = true;
            return this;
        }
    }
}

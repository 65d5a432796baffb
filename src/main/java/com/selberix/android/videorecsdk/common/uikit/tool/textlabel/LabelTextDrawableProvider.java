/*
 * Builds text-only rounded-rectangle label drawables in three size presets (title label, small
 * label, tag label). The first call for a preset builds its ConfigBuilder from the given Context
 * and keeps it in a static field. Every later call for that preset reuses the same config, so the
 * pixel sizes come from whichever Context was passed first. Each call then builds a new
 * TextDrawable from that config with the caller's text, fill color and corner radius.
 */
package com.selberix.android.videorecsdk.common.uikit.tool.textlabel;

import android.content.Context;

import com.selberix.android.videorecsdk.common.uikit.tool.ViewUtils;

/**
 * 生成只有文字的drawable
 *
 */
public class LabelTextDrawableProvider {

    /**
     * Each of these stays null until its getter first runs, then holds one config shared by every
     * drawable of that preset; TextDrawable reads the config only while it is being built.
     */
    private static TextDrawable.ConfigBuilder mNormalConfig = null;
    private static TextDrawable.ConfigBuilder mSmallConfig = null;
    private static TextDrawable.ConfigBuilder mTagConfig = null;

    /**
     * Title preset: 15dp box, 12dp white text and 2dp side padding. wrap() makes TextDrawable
     * measure the text, so longer text widens the label, while minWidth keeps a single character
     * at least square.
     */
    private static TextDrawable.ConfigBuilder generateNormalConfig(Context context) {
        return TextDrawable.configBuilder()
                .minWidth(toPx(context, 15))
                .height(toPx(context, 15))
                .fontSize(toPx(context, 12))
                .padding(toPx(context, 2), 0, toPx(context, 2), 0)
                .textColor(toColor(context, android.R.color.white))
                .wrap();
    }

    /**
     * Small preset: the same layout scaled down to a 13dp box, 10dp text and 1.5dp side padding.
     */
    private static TextDrawable.ConfigBuilder generateSmallConfig(Context context) {
        return TextDrawable.configBuilder()
                .minWidth(toPx(context, 13))
                .height(toPx(context, 13))
                .fontSize(toPx(context, 10))
                .padding(toPx(context, 1.5f), 0, toPx(context, 1.5f), 0)
                .textColor(toColor(context, android.R.color.white))
                .wrap();
    }

    /**
     * Tag preset: 17dp high but only 13dp minimum width, with 5dp side padding so the text keeps
     * clear of the rounded corners.
     */
    private static TextDrawable.ConfigBuilder generateTagConfig(Context context) {
        return TextDrawable.configBuilder()
                .minWidth(toPx(context, 13))
                .height(toPx(context, 17))
                .fontSize(toPx(context, 12))
                .padding(toPx(context, 5), 0, toPx(context, 5), 0)
                .textColor(toColor(context, android.R.color.white))
                .wrap();
    }

    /**
     * 标题角标类型
     */
    public static TextDrawable getNormalTextLabel(Context context, String text, int color) {
        if (mNormalConfig == null) {
            mNormalConfig = generateNormalConfig(context);
        }

        // A fresh Builder is needed per call because Builder.build stores the text and color in
        // the builder before constructing the drawable; corners use a fixed 2dp radius.
        return TextDrawable.builder()
                .config(mNormalConfig)
                .buildRoundRect(text, color, toPx(context, 2));
    }

    /**
     * 小角标
     */
    public static TextDrawable getSmallTextLabelDrawable(Context context, String text, int color) {
        if (mSmallConfig == null) {
            mSmallConfig = generateSmallConfig(context);
        }

        // The corner radius is 1.5dp converted to whole pixels, matching the small preset's
        // padding.
        return TextDrawable.builder()
                .config(mSmallConfig)
                .buildRoundRect(text, color, toPx(context, 1.5f));

    }

    /**
     * 标签用角标
     */
    public static TextDrawable getTagTextLabelDrawable(
            Context context, String text, int color, int radius) {
        if (mTagConfig == null) {
            mTagConfig = generateTagConfig(context);
        }

        // Here the caller picks the corner radius, in dp; it is converted to pixels like every
        // other size.
        return TextDrawable.builder()
                .config(mTagConfig)
                .buildRoundRect(text, color, toPx(context, radius));

    }

    /**
     * Resolves a color resource id to its ARGB int through the Context's resources.
     */
    private static int toColor(Context context, int id) {
        return context.getResources().getColor(id);
    }

    /**
     * Converts dp to an int pixel count through ViewUtils so every size handed to the
     * ConfigBuilder is already in pixels.
     */
    private static int toPx(Context context, float dp) {
        return ViewUtils.dpToPxInt(context, dp);
    }
}

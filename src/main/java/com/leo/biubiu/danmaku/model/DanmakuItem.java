/*
 * A single danmaku with its text, color, sender fields and screen state. The view moves xPos by
 * step on each tick and uses the width and height from measure for placement, rows and drawing.
 */
package com.leo.biubiu.danmaku.model;

import android.graphics.Paint;
import android.text.SpannableString;
import android.text.TextPaint;

import com.leo.biubiu.AppConstants;
import com.leo.biubiu.BuiBuiAplication;
import com.leo.biubiu.R;

public final class DanmakuItem {

    /** 弹幕类型 */
    public String category;

    /** 弹幕内容 */
    public SpannableString content;

    /** 字体颜色 */
    public String color = "#FFFFFFFF";

    public String label;

    public String url;

    public String sender;

    /** 弹幕移动步长 */
    public int step = -BuiBuiAplication.getInstance().getResources().getDimensionPixelSize(R.dimen.danmaku_step);

    /** 弹幕的X、Y坐标 */
    public int xPos = 0;
    public int yPos = 0;

    /** 弹幕宽、高 */
    public float height = 0;
    public float width = 0;

    /** 第一次绘制标识 */
    public boolean measured = false;

    public boolean commentExtended;

    /**
     * 测量计算弹幕项属性 （宽高的计算）
     *
     * @param paint 画笔信息
     */
    public final void measure(TextPaint paint) {
        width = content == null ? 0 : paint.measureText(content.toString());
        final Paint.FontMetrics fm = paint.getFontMetrics();
        // ascent is negative, so descent - ascent is the full glyph height; leading adds the space
        // between lines.
        height = fm.leading + (fm.descent - fm.ascent);

        if (!AppConstants.customFontLoaded) {
            width = width * BuiBuiAplication.getInstance().getResources().getDimension(R.dimen.no_font_width_scale);
        }
    }
}

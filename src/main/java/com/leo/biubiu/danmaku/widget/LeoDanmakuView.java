/*
 * Scrolls danmaku right to left across a strip: server items in mLinCount rows, item i in row i %
 * mLinCount, and the user's own items in one row below. prepare stores the list, loads an optional
 * font into the shared paint and runs CallbackTask to rewind and measure items; start drives a 30
 * ms tick that either redraws (onDraw moves items as it draws) or, when hidden, only moves them
 * via updateDanmakuPos. All passes share each item's xPos, yPos and measured fields, and rewind a
 * list to the right edge once none of its items is placed, so runs loop.
 */
package com.leo.biubiu.danmaku.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.leo.biubiu.AppConstants;
import com.leo.biubiu.BuiBuiAplication;
import com.leo.biubiu.R;
import com.leo.biubiu.danmaku.handler.DanmakuCallback;
import com.leo.biubiu.danmaku.handler.DanmakuHandler;
import com.leo.biubiu.danmaku.model.DanmakuItem;
import com.leo.biubiu.download.DownloadConfig;
import com.leo.biubiu.sdk.SdkWrapper;

import java.io.File;
import java.util.ArrayList;

public class LeoDanmakuView extends View {
    /**
     * Play state values compared against mDanPlayState; they are instance fields, and only in
     * DAN_PLAY_PLAYING do onDraw and updateDanmakuPos move items.
     */
    public int DAN_PLAY_STOP = 0;

    public int DAN_PLAY_PAUSE = 1;

    public int DAN_PLAY_PLAYING = 2;

    public int mDanPlayState = DAN_PLAY_STOP;

    /**
     * Pixels added to an item's height per row: with a height of 40, row 2 gets yPos (40 + 6) * 2
     * = 92 and the own-danmaku row, index 3, gets 138.
     */
    private final int VERTICAL_SPACING = 6;

    /**
     * Pixel gap between an item's right end and the next item in its row; an item counts as still
     * entering until its right end plus this gap passes the right edge.
     */
    private final int HORIZONTAL_SPACING = 100;

    private final int DANMAKU_NORMAL_LINE = 3;

    private final int DANMAKU_FULLSCREEN_LINE = 6;

    /**
     * Number of server rows: item i is drawn in row i % mLinCount and trails item i - mLinCount,
     * while own danmaku use row index mLinCount, just below.
     */
    private final int mLinCount = DANMAKU_NORMAL_LINE;

    private DanmakuHandler mHandler;

    /**
     * Server danmaku as DanmakuItem objects; prepare replaces it with the caller's list itself, so
     * changes made here reach that list.
     */
    ArrayList mDanmakuList = new ArrayList();

    /**
     * Own danmaku added by addMyNewDanmaku; the passes never iterate it directly.
     */
    ArrayList mMyDanmakuList = new ArrayList();

    /**
     * Own danmaku currently scrolling; initMyDanmakuList refills it from mMyDanmakuList, so an
     * added item joins only when that rewind runs, which happens on every moving pass while this
     * list is empty.
     */
    ArrayList mRunningMyDanmakuList = new ArrayList();

    DanmakuCallback mCallback;

    /**
     * Rebuilt for each item in drawText; the constructor's instance is only a placeholder.
     */
    private StaticLayout layout;

    private int mIndexOfDraw = 0;

    /**
     * Row of the item placed last, recomputed in every pass.
     */
    private int mCurrLineIndex = 0;

    /**
     * Once a font is loaded, prepare skips loading it again.
     */
    private Typeface mTypeface = null;

    /**
     * Each pass sets these true and turns them false once an item is placed; if still true after a
     * moving pass, the matching list is rewound so the run repeats.
     */
    private boolean mNoDanmakuDisplay = true;

    private boolean mNoMyDanmakuDisplay = true;

    /**
     * When true, the next onDraw only paints transparent and clears the flag, so that frame shows
     * no danmaku; set by clearDanmaku, stop and setDisplayDan(false).
     */
    private boolean mCleanDanmuku = true;

    /**
     * Height of the top strip invalidated on each tick, read from a dimension resource.
     */
    int mDanContentHeight = 0;

    /**
     * Whether ticks redraw, moving items during onDraw, or only move items through
     * updateDanmakuPos.
     */
    boolean mIsDisplay = true;

    /**
     * Set by prepare, cleared by clearDanmaku.
     */
    private boolean mPrepared = false;

    /**
     * Shared with CallbackTask, which measures items with it, so the typeface prepare sets on it
     * changes every measured width.
     */
    TextPaint mPaint;

    public LeoDanmakuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mHandler = new DanmakuMessageHandler(this);
        this.mPaint = new TextPaint();
        this.mTypeface = null;
        // getWidth() is still 0 before layout, so this layout has no width; drawText replaces it.
        this.layout = new StaticLayout("", mPaint, getWidth(),
            Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);
        this.mPaint.setColor(Color.WHITE);
        this.mPaint.setTextSize(context.getResources().getDimension(
            R.dimen.biu_text_size));
        this.mPaint.setAntiAlias(true);
        // Draws a dark shadow, alpha 204 of 255, offset 2 px right and down with radius 1, behind
        // each glyph.
        this.mPaint.setShadowLayer(1.0F, 2.0F, 2.0F,
            Color.argb(204, 0, 0, 0));
        mDanContentHeight = BuiBuiAplication.getInstance().getResources()
            .getDimensionPixelSize(R.dimen.video_player_danlayer_height);
    }

    /**
     * Redraws items where they stand without moving them, for frames outside playing. It places
     * newly eligible items with the same rules as onDrawDanmaku but never rewinds a list, so a
     * paused frame stays put.
     */
    private void drawStaticDanmaku(Canvas canvas) {
        if (mDanmakuList != null && mDanmakuList.size() > 0) {
            mCurrLineIndex = 0;
            mNoDanmakuDisplay = true;
            int enteringCount = 0;

            for (int i = 0; i < mDanmakuList.size(); i++) {
                DanmakuItem currDanmaku = (DanmakuItem) mDanmakuList.get(i);

                // Items wholly past the left edge are skipped but stay in the list until a rewind.
                if (currDanmaku.xPos + currDanmaku.width < 0.0F) {
                    continue;
                }
                // Counts items already started (xPos below the width) whose right end plus the gap
                // has not cleared the right edge; the pass ends at the (mLinCount + 1)th such
                // item, leaving it and every later item unplaced and undrawn this frame.
                if (currDanmaku.xPos + currDanmaku.width + HORIZONTAL_SPACING > canvas.getWidth() && currDanmaku.xPos < this.getWidth()) {
                	enteringCount++;
                }
                if (enteringCount > mLinCount) {
                    break; // 弹幕数量已经大于行数三，不再选取
                }

                // With its row's previous item at x 500 and width 200, an unplaced item goes to
                // 800. It stays unmeasured while beyond the right edge, so each pass recomputes it
                // and it follows that item until it comes in.
                if (i - mLinCount >= 0 && !currDanmaku.measured) { // 根据同一行的上一条弹幕计算此条弹幕的位置
                    DanmakuItem prevDanmaku = (DanmakuItem) mDanmakuList.get(i - mLinCount);
                    currDanmaku.xPos = (int) (prevDanmaku.xPos + prevDanmaku.width + HORIZONTAL_SPACING);
                }

                // Items right of the edge get no row, no draw and no measured flag; an item at
                // exactly the width is marked but not drawn.
                if (currDanmaku.xPos <= getWidth()) {
                    mCurrLineIndex = i % mLinCount; // 计算行号
                    if (!currDanmaku.measured) {
                        // yPos is fixed on first placement, from the item's measured height.
                        currDanmaku.yPos = (int) ((currDanmaku.height + VERTICAL_SPACING) * mCurrLineIndex);
                    }

                    // Color.parseColor throws IllegalArgumentException on a string it cannot
                    // parse, so every item's color must be a valid color string.
                    mPaint.setColor(Color.parseColor(currDanmaku.color));
                    if (currDanmaku.xPos < getWidth()) {// 超出屏幕范围的弹幕停止画
                        drawText(currDanmaku, canvas);
                    }
                    currDanmaku.measured = true;
                }
            }
        }

        // 装载自己发送的弹幕
        if (mRunningMyDanmakuList.size() > 0) {
            mNoMyDanmakuDisplay = true;
            for (int i = 0; i < mRunningMyDanmakuList.size(); i++) {
                DanmakuItem currDanmaku = (DanmakuItem) mRunningMyDanmakuList.get(i);
                if (currDanmaku.xPos + currDanmaku.width < 0.0F) {
                    continue;
                }

                // Own items form one row: an unplaced item trails the one before it, and while
                // that one has not cleared the right edge by the gap, the pass stops, leaving this
                // item unmarked so it is placed again next pass.
                if (i - 1 >= 0 && !currDanmaku.measured) {
                    DanmakuItem prevDanmaku = (DanmakuItem) mRunningMyDanmakuList.get(i - 1);
                    currDanmaku.xPos = (int) (prevDanmaku.xPos + prevDanmaku.width + HORIZONTAL_SPACING);

                    if (prevDanmaku.xPos + prevDanmaku.width + HORIZONTAL_SPACING > canvas.getWidth()
                        && prevDanmaku.xPos < this.getWidth()) {
                        break;
                    }
                }
                mPaint.setColor(Color.parseColor(currDanmaku.color));
                if (currDanmaku.xPos < getWidth()) {// 超出屏幕范围的弹幕停止画
                    drawText(currDanmaku, canvas);
                }
                currDanmaku.measured = true;
            }
        }
    }

    /**
     * Draws the content, spans included, at the item's coordinates through a StaticLayout as wide
     * as the measured width truncated to int; restore undoes the translate so the next item starts
     * from the view origin.
     */
    private void drawText(DanmakuItem aItem, Canvas aCanvas) {
        aCanvas.save();
        aCanvas.translate(aItem.xPos, aItem.yPos);

        layout = new StaticLayout(aItem.content, mPaint, (int) aItem.width,
            Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);
        layout.draw(aCanvas);
        aCanvas.restore();
    }

    /**
     * Rewinds every server item to the right edge, row 0 and unmeasured, so the next pass places
     * the run from the start: items below mLinCount begin at the edge and the rest trail them.
     */
    private void initDanmakuList() {
        if (mDanmakuList != null && mDanmakuList.size() > 0) {
            // 重置所有弹幕
            for (DanmakuItem danmakuItem : (ArrayList<DanmakuItem>) mDanmakuList) {
                danmakuItem.xPos = getWidth();
                danmakuItem.yPos = 0;
                danmakuItem.measured = false;
            }
        }

    }

    /**
     * Rewinds both server and own danmaku; used by stop and seekTo.
     */
    private void initData() {
        initDanmakuList();
        initMyDanmakuList();
    }

    private void initMyDanmakuList() {
        if (mMyDanmakuList != null && mMyDanmakuList.size() > 0) {
            for (DanmakuItem danmakuItem : (ArrayList<DanmakuItem>) mMyDanmakuList) {
                danmakuItem.xPos = getWidth();
                // Own danmaku sit in the row below the server rows, at (height + 6) * 3.
                danmakuItem.yPos = (int) ((danmakuItem.height + VERTICAL_SPACING) * mLinCount);
                danmakuItem.measured = false;
            }
        }

        // The running list restarts with every own item, including ones added since the last
        // rewind.
        mRunningMyDanmakuList.clear();
        mRunningMyDanmakuList.addAll(mMyDanmakuList);
    }

    /**
     * Per-frame pass while playing: places eligible items as drawStaticDanmaku does, draws them,
     * then moves each placed item by its step. Because drawing comes first, the stored positions
     * run one step ahead of what is on screen.
     */
    private void onDrawDanmaku(Canvas canvas) {
        if (mDanPlayState != DAN_PLAY_PLAYING) {
            return;
        }
        if (mDanmakuList != null && mDanmakuList.size() > 0) {
            mCurrLineIndex = 0;
            mNoDanmakuDisplay = true;
            int enteringCount = 0;

            for (int i = 0; i < mDanmakuList.size(); i++) {
                DanmakuItem currDanmaku = (DanmakuItem) mDanmakuList.get(i);

                if (currDanmaku.xPos + currDanmaku.width < 0.0F) {
                    continue;
                }
                if (currDanmaku.xPos + currDanmaku.width + HORIZONTAL_SPACING > canvas.getWidth() && currDanmaku.xPos < this.getWidth()) {
                    enteringCount++;
                }
                if (enteringCount > mLinCount) {
                    break; // 弹幕数量已经大于行数三，不再选取
                }

                if (i - mLinCount >= 0 && !currDanmaku.measured) { // 根据同一行的上一条弹幕计算此条弹幕的位置
                    DanmakuItem prevDanmaku = (DanmakuItem) mDanmakuList.get(i - mLinCount);
                    currDanmaku.xPos = (int) (prevDanmaku.xPos + prevDanmaku.width + HORIZONTAL_SPACING);
                }

                if (currDanmaku.xPos <= getWidth()) {
                    mCurrLineIndex = i % mLinCount; // 计算行号
                    if (!currDanmaku.measured) {
                        currDanmaku.yPos = (int) ((currDanmaku.height + VERTICAL_SPACING) * mCurrLineIndex);
                    }

                    mPaint.setColor(Color.parseColor(currDanmaku.color));
                    if (currDanmaku.xPos < getWidth()) {// 超出屏幕范围的弹幕停止画
                        drawText(currDanmaku, canvas);
                    }
                    currDanmaku.measured = true;
                    // step is negative, so with a step of -4 an item drawn at x 1080 is stored at
                    // 1076 for the next frame.
                    currDanmaku.xPos += currDanmaku.step;

                    // Any placed item, drawn or sitting at the edge, keeps the list from
                    // rewinding.
                    mNoDanmakuDisplay = false;
                }
            }
        }

        // 装载自己发送的弹幕
        if (mRunningMyDanmakuList.size() > 0) {
            mNoMyDanmakuDisplay = true;
            for (int i = 0; i < mRunningMyDanmakuList.size(); i++) {
                DanmakuItem currDanmaku = (DanmakuItem) mRunningMyDanmakuList.get(i);
                if (currDanmaku.xPos + currDanmaku.width < 0.0F) {
                    continue;
                }

                if (i - 1 >= 0 && !currDanmaku.measured) {
                    DanmakuItem prevDanmaku = (DanmakuItem) mRunningMyDanmakuList.get(i - 1);
                    currDanmaku.xPos = (int) (prevDanmaku.xPos + prevDanmaku.width + HORIZONTAL_SPACING);

                    if (prevDanmaku.xPos + prevDanmaku.width + HORIZONTAL_SPACING > canvas.getWidth() &&
                        prevDanmaku.xPos < this.getWidth()) {
                        break;
                    }
                }
                mPaint.setColor(Color.parseColor(currDanmaku.color));
                if (currDanmaku.xPos < getWidth()) {// 超出屏幕范围的弹幕停止画
                    drawText(currDanmaku, canvas);
                }
                currDanmaku.measured = true;
                currDanmaku.xPos += currDanmaku.step;

                mNoMyDanmakuDisplay = false;
            }
        } else {
            // With no running own items this forces initMyDanmakuList below, which copies in
            // whatever addMyNewDanmaku has queued.
            mNoMyDanmakuDisplay = true;
        }

        // No server item was placed this pass, so the run starts over from the right edge.
        if (mNoDanmakuDisplay) {
            initDanmakuList();
        }

        if (mNoMyDanmakuDisplay) {
            initMyDanmakuList();
        }

    }

    /**
     * Mirror of updateDanmakuPos that subtracts each placed item's step, moving it one step right;
     * pause calls it so the frozen frame shows items where the last playing frame drew them. It
     * runs whatever the play state.
     */
    private void resetOneStep() {
        if (mDanmakuList != null && mDanmakuList.size() > 0) {
            mCurrLineIndex = 0;
            mNoDanmakuDisplay = true;
            int enteringCount = 0;

            for (int i = 0; i < mDanmakuList.size(); i++) {
                DanmakuItem currDanmaku = (DanmakuItem) mDanmakuList.get(i);

                if (currDanmaku.xPos + currDanmaku.width < 0.0F) {
                    continue;
                }
                if (currDanmaku.xPos + currDanmaku.width + HORIZONTAL_SPACING > getWidth() &&
                    currDanmaku.xPos < this.getWidth()) {
                    enteringCount++;
                }
                if (enteringCount > mLinCount) {
                    break;
                }

                if (i - mLinCount >= 0 && !currDanmaku.measured) { // 根据同一行的上一条弹幕计算此条弹幕的位置
                    DanmakuItem prevDanmaku = (DanmakuItem) mDanmakuList.get(i - mLinCount);
                    currDanmaku.xPos = (int) (prevDanmaku.xPos + prevDanmaku.width + HORIZONTAL_SPACING);
                }

                if (currDanmaku.xPos > getWidth()) {
                    continue;
                }

                mCurrLineIndex = i % mLinCount;
                if (!currDanmaku.measured) {
                    currDanmaku.yPos = (int) ((currDanmaku.height + VERTICAL_SPACING) * mCurrLineIndex);
                }

                currDanmaku.measured = true;
                // Subtracting the negative step moves the item right, the reverse of a tick.
                currDanmaku.xPos = currDanmaku.xPos - currDanmaku.step;
                mNoDanmakuDisplay = false;
            }
        }

        // 装载自己发送的弹幕
        if (mRunningMyDanmakuList.size() > 0) {
            mNoMyDanmakuDisplay = true;
            for (int i = 0; i < mRunningMyDanmakuList.size(); i++) {
                DanmakuItem currDanmaku = (DanmakuItem) mRunningMyDanmakuList.get(i);
                if (currDanmaku.xPos + currDanmaku.width < 0.0F) {
                    continue;
                }
                if (i - 1 >= 0 && !currDanmaku.measured) {
                    DanmakuItem prevDanmaku = (DanmakuItem) mRunningMyDanmakuList.get(i - 1);
                    currDanmaku.xPos = (int) (prevDanmaku.xPos + prevDanmaku.width + HORIZONTAL_SPACING);

                    if (prevDanmaku.xPos + prevDanmaku.width + HORIZONTAL_SPACING > getWidth() &&
                        prevDanmaku.xPos < this.getWidth()) {
                        break;
                    }
                }
                currDanmaku.measured = true;
                currDanmaku.xPos = currDanmaku.xPos - currDanmaku.step;

                mNoMyDanmakuDisplay = false;
            }
        } else {
            mNoMyDanmakuDisplay = true;
        }

        if (mNoDanmakuDisplay) {
            initDanmakuList();
        }

        if (mNoMyDanmakuDisplay) {
            initMyDanmakuList();
        }

    }

    /**
     * Moves items with the same placement and move rules as onDrawDanmaku but without drawing, so
     * positions keep advancing while danmaku are hidden and seekTo can replay ticks; returns at
     * once unless playing.
     */
    final void updateDanmakuPos() {
        if (mDanPlayState != DAN_PLAY_PLAYING) {
            return;
        }

        if (mDanmakuList != null && mDanmakuList.size() > 0) {
            mCurrLineIndex = 0;
            mNoDanmakuDisplay = true;
            int enteringCount = 0;

            for (int i = 0; i < mDanmakuList.size(); i++) {
                DanmakuItem currDanmaku = (DanmakuItem) mDanmakuList.get(i);

                if (currDanmaku.xPos + currDanmaku.width < 0.0F) {
                    continue;
                }
                if (currDanmaku.xPos + currDanmaku.width + HORIZONTAL_SPACING > getWidth() &&
                    currDanmaku.xPos < this.getWidth()) {
                    enteringCount++;
                }
                if (enteringCount > mLinCount) {
                    break;
                }

                if (i - mLinCount >= 0 && !currDanmaku.measured) { // 根据同一行的上一条弹幕计算此条弹幕的位置
                    DanmakuItem prevDanmaku = (DanmakuItem) mDanmakuList.get(i - mLinCount);
                    currDanmaku.xPos = (int) (prevDanmaku.xPos + prevDanmaku.width + HORIZONTAL_SPACING);
                }

                if (currDanmaku.xPos > getWidth()) {
                    continue;
                }

                mCurrLineIndex = i % mLinCount;
                if (!currDanmaku.measured) {
                    currDanmaku.yPos = (int) ((currDanmaku.height + VERTICAL_SPACING) * mCurrLineIndex);
                }

                currDanmaku.measured = true;
                currDanmaku.xPos = currDanmaku.xPos + currDanmaku.step;
                mNoDanmakuDisplay = false;
            }
        }

        // 装载自己发送的弹幕
        if (mRunningMyDanmakuList.size() > 0) {
            mNoMyDanmakuDisplay = true;
            for (int i = 0; i < mRunningMyDanmakuList.size(); i++) {
                DanmakuItem currDanmaku = (DanmakuItem) mRunningMyDanmakuList.get(i);
                if (currDanmaku.xPos + currDanmaku.width < 0.0F) {
                    continue;
                }
                if (i - 1 >= 0 && !currDanmaku.measured) {
                    DanmakuItem prevDanmaku = (DanmakuItem) mRunningMyDanmakuList.get(i - 1);
                    currDanmaku.xPos = (int) (prevDanmaku.xPos + prevDanmaku.width + HORIZONTAL_SPACING);

                    if (prevDanmaku.xPos + prevDanmaku.width + HORIZONTAL_SPACING > getWidth() &&
                        prevDanmaku.xPos < this.getWidth()) {
                        break;
                    }
                }
                currDanmaku.measured = true;
                currDanmaku.xPos = currDanmaku.xPos + currDanmaku.step;

                mNoMyDanmakuDisplay = false;
            }
        } else {
            mNoMyDanmakuDisplay = true;
        }

        if (mNoDanmakuDisplay) {
            initDanmakuList();
        }

        if (mNoMyDanmakuDisplay) {
            initMyDanmakuList();
        }

    }

    /**
     * Starts the item at the right edge and measures it with the view's paint; it is only queued
     * in mMyDanmakuList and begins scrolling when initMyDanmakuList next copies that list into the
     * running one.
     */
    public void addMyNewDanmaku(DanmakuItem danmakuItem) {
        danmakuItem.xPos = getWidth();
        // Uses height from before measure; initMyDanmakuList recomputes yPos with the measured
        // height.
        danmakuItem.yPos = (int) ((danmakuItem.height + VERTICAL_SPACING) * mLinCount);
        danmakuItem.measure(mPaint);

        mMyDanmakuList.add(danmakuItem);
    }

    /**
     * Empties the server list, which is the list given to prepare, both own lists and pending
     * ticks; the invalidate then draws one blank frame through mCleanDanmuku. The play state is
     * left as it was.
     */
    public void clearDanmaku() {
        mDanmakuList.clear();
        mMyDanmakuList.clear();
        mRunningMyDanmakuList.clear();
        mHandler.removeMessages(2);
        mCleanDanmuku = true;
        mPrepared = false;
        invalidate();
    }

    /**
     * Hidden danmaku draw nothing; while playing, drawing also moves items, so each invalidate
     * advances the run by one step.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        if (mCleanDanmuku) {
            canvas.drawColor(Color.TRANSPARENT);
            mCleanDanmuku = false;
        } else {
            if (mIsDisplay) {
                if (mDanPlayState == DAN_PLAY_PLAYING) {
                    onDrawDanmaku(canvas);
                } else {
                    drawStaticDanmaku(canvas);
                }
            }
        }

        super.onDraw(canvas);
    }

    /**
     * A repeated pause does nothing, so the step is undone only once.
     */
    public void pause() {
        if (mDanPlayState != DAN_PLAY_PAUSE) {
            mDanPlayState = DAN_PLAY_PAUSE;
            resetOneStep();
            mHandler.removeMessages(2);
        }
    }

    /**
     * The typeface goes onto mPaint before CallbackTask measures, so widths use the loaded font
     * and customFontLoaded turns off the width scale in DanmakuItem.measure. Thread.run() runs the
     * task on the calling thread, so rewinding, measuring and onFinish finish before prepare
     * returns; without a callback set beforehand, items are neither rewound nor measured.
     */
    public void prepare(ArrayList danmakuList, boolean display) {
        this.mDanmakuList = danmakuList;
        this.mIsDisplay = display;
        this.mPrepared = true;
        String fontPath = DownloadConfig.fontPath;

        // The font file is loaded at most once per view, and only when fonts are enabled and the
        // file exists; otherwise items are measured with the default typeface.
        if (DownloadConfig.fontDisabled || mTypeface != null || !new File(fontPath).exists()) {
            new Thread(new CallbackTask(this)).run();
        } else {
            mTypeface = Typeface.createFromFile(DownloadConfig.fontPath);
            this.mPaint.setTypeface(mTypeface);
            AppConstants.customFontLoaded = true;
            new Thread(new CallbackTask(this)).run();
        }
    }

    /**
     * Prepares the list already held again, with the current display setting.
     */
    public void prepare() {
        prepare(mDanmakuList, mIsDisplay);
    }

    public boolean isPrepared() {
        return mPrepared;
    }

    /**
     * The list the danmaku are drawn from, as prepare took it.
     */
    public ArrayList getParser() {
        return mDanmakuList;
    }

    /**
     * Milliseconds one run of the server danmaku takes. Each row starts at the right edge with its
     * items HORIZONTAL_SPACING apart, less one step for each item that follows another (it is
     * placed behind the moved one and moves in the same tick); everything moves one step per 30 ms
     * tick, and the run ends when the last item of the longest row has left on the left. 0 without
     * items.
     */
    public long getDuration() {
        if (mDanmakuList == null) {
            return 0;
        }
        float longest = 0;
        int speed = 0;
        for (int row = 0; row < mLinCount; row++) {
            // Each row starts at width minus one gap because every item adds a gap: width 1080,
            // items of width 200 and 300 and step -4 give 980 + 300 + 396 = 1676, so ceil(1676 /
            // 4) = 419 ticks, or 12570 ms.
            float distance = getWidth() - HORIZONTAL_SPACING;
            for (int i = row; i < mDanmakuList.size(); i += mLinCount) {
                DanmakuItem item = (DanmakuItem) mDanmakuList.get(i);
                distance += item.width + HORIZONTAL_SPACING + (i >= mLinCount ? item.step : 0);
                // speed is read from the last item visited; with the default step every item gives
                // the same value.
                speed = -item.step;
            }
            // Rows with no item, when there are fewer items than rows, do not count toward the
            // longest.
            if (row < mDanmakuList.size()) {
                longest = Math.max(longest, distance);
            }
        }
        // Without items speed stays 0 and the result is 0.
        return speed > 0 ? (long) Math.ceil(longest / speed) * 30L : 0;
    }

    /**
     * Puts the danmaku where they are ms into a run: rewound to the right edge, then moved one
     * step per 30 ms tick, looping as a run does. The play state is kept.
     */
    public void seekTo(long ms) {
        // The state is forced to playing because updateDanmakuPos does nothing otherwise, then
        // restored afterwards.
        int state = mDanPlayState;
        mDanPlayState = DAN_PLAY_PLAYING;
        initData();
        // One update per whole 30 ms tick: ms 95 gives updates at 30, 60 and 90, and any ms below
        // 30 leaves the danmaku rewound. The work grows linearly with ms.
        for (long t = 30; t <= ms; t += 30) {
            updateDanmakuPos();
        }
        mDanPlayState = state;
        invalidate();
    }

    public void setCallback(DanmakuCallback callback) {
        mCallback = callback;
    }

    /**
     * Hiding blanks the next frame and records a Biu_close event through SdkWrapper; ticks keep
     * running, so items go on moving unseen.
     */
    public void setDisplayDan(boolean display) {
        mIsDisplay = display;
        if (!mIsDisplay) {
            mCleanDanmuku = true;
            SdkWrapper.addEvent(BuiBuiAplication.getInstance(), "Biu", "Biu_close");
        }

        invalidate();
    }

    /**
     * Forces display on and queues a tick at once; each tick queues the next, so this starts the
     * 30 ms loop.
     */
    public void start() {
        mDanPlayState = DAN_PLAY_PLAYING;
        mIsDisplay = true;
        mHandler.sendEmptyMessage(2);
    }

    /**
     * Same as start() but keeps the given display choice, so a hidden view plays without drawing.
     */
    public void start(boolean display) {
        mDanPlayState = DAN_PLAY_PLAYING;
        mIsDisplay = display;
        mHandler.sendEmptyMessage(2);
    }

    /**
     * Rewinds every item, stops ticks and blanks the next frame; postInvalidate lets this be
     * called from a thread other than the UI thread.
     */
    public void stop() {
        mDanPlayState = DAN_PLAY_STOP;
        mIsDisplay = false;
        initData();
        mHandler.removeMessages(2);
        mCleanDanmuku = true;
        postInvalidate();
    }
}

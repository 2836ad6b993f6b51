/*
 * A TextView that loads a typeface from the file at DownloadConfig.fontPath whenever that file
 * exists, and otherwise keeps the default font. Every constructor runs the same initView step
 * after the superclass has been set up.
 */
package com.leo.biubiu.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.leo.biubiu.download.DownloadConfig;

import java.io.File;

/**
 * 自定义字体控件
 * 
 * 
 */
public class LeoTextView extends TextView {
	
	

	public LeoTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	public LeoTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public LeoTextView(Context context) {
		super(context);
		initView();
	}

	private void initView() {
		// 编辑模式下不加载外部字体
		if (isInEditMode()) {
			return;
		}

		String path = DownloadConfig.fontPath;
		File file = new File(path);
		// A missing file is not an error; the view simply keeps its default typeface.
		if (file.exists()) {
			// 创建外部的字体
			Typeface tf = Typeface.createFromFile(DownloadConfig.fontPath);
			this.setTypeface(tf);
		}
	}
}

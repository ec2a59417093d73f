/*
 * Prints an Android dimens resource file to standard output. It maps each pixel index from -256 up
 * to designWidth onto a designHeight-scaled value, and names negative indexes with "f" plus their
 * absolute value.
 */
package com.welsadex.dimen;

import com.welsadex.util.FileSizeFormatter;

import java.math.BigDecimal;

/**
 * 屏幕尺寸适配工具类<p>
 * 使用方法：<br>
 * 在资源文件目录里建一个 values 目录, 并创建 dimens.xml 文件里复制控制台的输出内容<p>
 * 修改 {@link #designWidth} 和 {@link #designHeight} 为需要适配的横竖屏的设计稿的尺寸<p>
 */
public class DimenGenerator {
	private static final double designWidth = 1080;
	private static final double designHeight = 1440;
	
	public static void main(String[] args) {
		System.out.println("<resources>\n");
		System.out.println("<!-- 详细规则可见：values-1080x1080 文件夹 -->");
		System.out.println("<dimen name=\"sw\">" + (int) designHeight + "px</dimen>\n");
		for(int i = -256; i <= designWidth; i++) {
			// ROUND_DOWN truncates toward zero at one decimal, so i = 1 gives 1440 / 1080 ≈ 1.333
			// → 1.3, and i = -1 gives -1.3.
			float value = FileSizeFormatter.roundToScale(i * designHeight / designWidth, 1, BigDecimal.ROUND_DOWN);
			if(i < 0) {
				System.out.println("<dimen name=\"swXX_f" + Math.abs(i) + "px\">" + value + "px</dimen>");
			} else {
				System.out.println("<dimen name=\"swXX_" + i + "px\">" + value + "px</dimen>");
			}
		}
		System.out.println("\n</resources>");
	}
}

/*
 * Lists three pages of comment emoji as parallel arrays: the image at index i of expressionImgsN
 * is sent as the text at index i of expressionImgNamesN. Each array holds 21 entries, with 20
 * faces at indexes 0 to 19 and the delete image at index 20.
 */
package com.dortavel.util;

import com.dortavel.dongdong.R;

/**
 * 咚圈评论的表情：三页，每页 20 个表情加最后一格删除键。名字为发出的文字 [face:编号]
 */
public class ExpressionResources {

	/**
	 * Page one holds faces 100 to 119 in order; for example, index 5 shows face_105 and sends
	 * "[face:105]".
	 */
	public static final int[] expressionImgs1 = new int[]{
			R.drawable.face_100, R.drawable.face_101, R.drawable.face_102, R.drawable.face_103,
			R.drawable.face_104, R.drawable.face_105, R.drawable.face_106, R.drawable.face_107,
			R.drawable.face_108, R.drawable.face_109, R.drawable.face_110, R.drawable.face_111,
			R.drawable.face_112, R.drawable.face_113, R.drawable.face_114, R.drawable.face_115,
			R.drawable.face_116, R.drawable.face_117, R.drawable.face_118, R.drawable.face_119,
			R.drawable.ic_face_delete};
	/**
	 * Index 20 pairs with the delete image rather than a face code; any change to the length or
	 * order of one array has to be made in its pair too.
	 */
	public static final String[] expressionImgNames1 = new String[]{
			"[face:100]", "[face:101]", "[face:102]", "[face:103]", "[face:104]", "[face:105]", "[face:106]",
			"[face:107]", "[face:108]", "[face:109]", "[face:110]", "[face:111]", "[face:112]", "[face:113]",
			"[face:114]", "[face:115]", "[face:116]", "[face:117]", "[face:118]", "[face:119]", ""};

	/**
	 * Page two jumps from face_129 to face_300, so index 10 is face_300 with "[face:300]"; the
	 * numbers follow the drawable names, not the index.
	 */
	public static final int[] expressionImgs2 = new int[]{
			R.drawable.face_120, R.drawable.face_121, R.drawable.face_122, R.drawable.face_123,
			R.drawable.face_124, R.drawable.face_125, R.drawable.face_126, R.drawable.face_127,
			R.drawable.face_128, R.drawable.face_129, R.drawable.face_300, R.drawable.face_301,
			R.drawable.face_302, R.drawable.face_303, R.drawable.face_304, R.drawable.face_305,
			R.drawable.face_306, R.drawable.face_307, R.drawable.face_308, R.drawable.face_309,
			R.drawable.ic_face_delete};
	public static final String[] expressionImgNames2 = new String[]{
			"[face:120]", "[face:121]", "[face:122]", "[face:123]", "[face:124]", "[face:125]", "[face:126]",
			"[face:127]", "[face:128]", "[face:129]", "[face:300]", "[face:301]", "[face:302]", "[face:303]",
			"[face:304]", "[face:305]", "[face:306]", "[face:307]", "[face:308]", "[face:309]", ""};

	/**
	 * Page three runs from face_310 at index 0 to face_329 at index 19.
	 */
	public static final int[] expressionImgs3 = new int[]{
			R.drawable.face_310, R.drawable.face_311, R.drawable.face_312, R.drawable.face_313,
			R.drawable.face_314, R.drawable.face_315, R.drawable.face_316, R.drawable.face_317,
			R.drawable.face_318, R.drawable.face_319, R.drawable.face_320, R.drawable.face_321,
			R.drawable.face_322, R.drawable.face_323, R.drawable.face_324, R.drawable.face_325,
			R.drawable.face_326, R.drawable.face_327, R.drawable.face_328, R.drawable.face_329,
			R.drawable.ic_face_delete};
	public static final String[] expressionImgNames3 = new String[]{
			"[face:310]", "[face:311]", "[face:312]", "[face:313]", "[face:314]", "[face:315]", "[face:316]",
			"[face:317]", "[face:318]", "[face:319]", "[face:320]", "[face:321]", "[face:322]", "[face:323]",
			"[face:324]", "[face:325]", "[face:326]", "[face:327]", "[face:328]", "[face:329]", ""};
}

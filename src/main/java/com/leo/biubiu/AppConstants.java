package com.leo.biubiu;

import com.leo.biubiu.data.CategoryInfo;
import com.leo.biubiu.data.ValueTriple;

import java.util.List;

/**
 * Process-wide mutable statics; several are flags changed at runtime.
 */
public final class AppConstants
{
	public static int emoticonType = 0;
	
	public static String emojiPrefix = "emoji_";
	public static String textEmojiPrefix = "textemoji_";
	
	public static float savedVolume = 0.0F;
	public static int pageSize = 36;
	public static int pageSizeSmall = 24;
	public static int uploadProgressStep = 102400;
	
	public static int videoPageSize= 10;
	public static int unreadCommentCount = 0;
	
	public static int locationRequestCode= 42;
	
	/**
	 * True while FullScreenPlayerActivity shows; a mobile network hint in landscape is then a toast.
	 */
	public static boolean toastInLandscape = false;

	public static boolean backFromPreview = false;

	public static boolean recordSingleChar = true;

	public static boolean tagOpened = true;

	/**
	 * Whether to ask before uploading over a mobile network
	 */
	public static boolean showNetChangeHint = true;

	public static boolean showWidgetTips = true;

	public static boolean uploadFlag = false;
	
	/**
	 * Indexed by the numeric string in a comment's url; valid indexes are 0 to 12.
	 */
	public static Integer[] avatarResIds = 
	{			
			R.drawable.avatar_01,
			R.drawable.avatar_02,
			R.drawable.avatar_03,
			R.drawable.avatar_04,
			R.drawable.avatar_05,
			R.drawable.avatar_06,
			R.drawable.avatar_07,
			R.drawable.avatar_08,
			R.drawable.avatar_09,
			R.drawable.avatar_10,
			R.drawable.avatar_11,
			R.drawable.avatar_12,
			R.drawable.avatar_13,
	};

	public static String mainPositionKey = "main_position_key";
	public static String geoResultKey = "geo_resultkey";
	public static String uploadInIdKey = "upload_inid";
	/**
	 * Intent extra keys used when opening another account's profile.
	 */
	public static String sessionIdKey = "o_sessionid";
	public static String avatarKey = "o_avatar";
	public static String nicknameKey= "o_nickname";
	
	public static List<CategoryInfo> cachedList = null;
	public static CategoryInfo recorderCategory = null;
	public static ValueTriple accountCounts = new ValueTriple();
	
	public static boolean networkAvailable = true;
	/**
	 * Built when the class loads; if getExternalCacheDir() returns null, these paths start with
	 * "null".
	 */
	public static String videoCacheDir = BuiBuiAplication.getInstance().getExternalCacheDir() + "/videoCache";
	public static String jsonCacheDir = BuiBuiAplication.getInstance().getExternalCacheDir() + "/jsonCache";
	public static String favoriteJsonCacheDir = BuiBuiAplication.getInstance().getExternalCacheDir() + "/MyFavoritejsonCache";
	
	public static int counter = 0;

	/**
	 * Set by MainActivity from the network type (1 is Wi-Fi); list players autoplay only then.
	 */
	public static boolean isWifi = false;
	/** A list player is in full screen; pages then wait longer before restoring input. */
	public static boolean isFullScreen = false;
	public static int fullScreenMode = 0;
	public static int fullScreenState = 0;
	public static boolean fullScreenBiuUsed = false;
	public static boolean danmakuInputShown = false;
	/**
	 * The soft keyboard is open, as the keyboard listeners last saw it; pages then do not reopen it.
	 */
	public static boolean keyboardOpen = false;
	public static boolean keyboardShown = false;
	/** The emoticon panel is laid out for portrait rather than landscape full screen. */
	public static boolean portraitMode = true;
	public static int heightDiffMode = 0;
	public static boolean customFontLoaded = false;
	public static boolean mainActivityCreated = false;
	public static boolean updatePackageReady = false;
	public static int videoPageState = 0;
	/** Set by AppUtils.openRecorder when it opens the recorder. */
	public static boolean recorderOpened = false;
	/** FindVideoListActivity opens the recorder on its next resume. */
	public static boolean startRecorderOnResume = false;
	/** The upload screen preselects recorderCategory. */
	public static boolean cachedCategorySelected = true;
	/** The recorded video was also saved to the device; the upload screen says so once. */
	public static boolean videoSavedLocally = false;
}

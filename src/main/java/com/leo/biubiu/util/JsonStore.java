package com.leo.biubiu.util;

import com.leo.biubiu.AppConstants;
import com.leo.biubiu.BuiBuiAplication;
import com.leo.biubiu.data.CategoryInfo;
import com.leo.biubiu.data.NamedStrings;
import com.leo.biubiu.danmaku.parser.EmotionParser;
import com.leo.biubiu.net.JsonParser;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.util.EncodingUtils;
import org.json.JSONArray;
import org.json.JSONException;

//存取文件工具类
public final class JsonStore
{
	public static String defaultFileName = "json.text";
	public static JsonStore instance;

	//反序列化
	private static CategoryInfo parseItem(JSONArray paramItemInfo)
	{
		// Reads the 12-slot layout that toJsonString writes. getString throws on a missing or null
		// slot, so the later fields keep their CategoryInfo defaults. The result is never null.
		CategoryInfo localizedString = new CategoryInfo();
		if (paramItemInfo != null)
		{
			try
			{
				localizedString.id = paramItemInfo.getString(0);
				localizedString.userId = paramItemInfo.getString(1);
				localizedString.name = paramItemInfo.getString(2);
				localizedString.iconUrl = paramItemInfo.getString(3);
				localizedString.description = paramItemInfo.getString(4);
				localizedString.videoCount = paramItemInfo.getString(5);
				localizedString.nickname = paramItemInfo.getString(6);
				localizedString.avatarIndex = paramItemInfo.getString(7);
				localizedString.paging.first = paramItemInfo.getString(8);
				localizedString.paging.second = paramItemInfo.getString(9);
				// optInt yields 0 without throwing when slot 10 is absent or not a number.
				localizedString.memberCount = paramItemInfo.optInt(10);
				localizedString.paging.third  = paramItemInfo.getString(11);	
			}
			catch (JSONException localJSONException)
			{
				localJSONException.printStackTrace();
			}
		}
		return localizedString;
	}

	/**
	 * Created lazily on the first call, with no locking.
	 */
	public static JsonStore getInstance()
	{
		if (instance == null)
			instance = new JsonStore();
		return instance;
	}

	//序列化（Json数组化)
	public static String toJsonString(CategoryInfo categoryInfo)
	{
		// Returns "" for null. Slots 0-11 are written in the same order parseItem reads them.
		String decStr = "";
		if (categoryInfo != null)
		{
			JSONArray jsonArray = null;
		if (categoryInfo != null)
		{
			jsonArray = new JSONArray();
			try
			{
				jsonArray.put(0, categoryInfo.id);
				jsonArray.put(1, categoryInfo.userId);
				jsonArray.put(2, categoryInfo.name);
				jsonArray.put(3, categoryInfo.iconUrl);
				jsonArray.put(4, categoryInfo.description);
				jsonArray.put(5, categoryInfo.videoCount);
				jsonArray.put(6, categoryInfo.nickname);
				jsonArray.put(7, categoryInfo.avatarIndex);
				jsonArray.put(8, categoryInfo.paging.first);
				jsonArray.put(9, categoryInfo.paging.second);
				jsonArray.put(10, categoryInfo.memberCount);
				jsonArray.put(11, categoryInfo.paging.third);
			}
			catch (JSONException localJSONException)
			{
				localJSONException.printStackTrace();
			}
		}
			decStr = jsonArray.toString();
		}
	return decStr;
	}

	/**
	 * Returns "" when no SD card is mounted; otherwise it creates the folder. For example, "abc"
	 * maps to jsonCacheDir + "/Gategory/abc.text". The other path getters follow the same rule.
	 */
	public static String getGategoryPath(String paramString)
	{
		String str = "";
		if (AppUtils.isSdCardMounted())
		{
			String localStringBuilder = AppConstants.jsonCacheDir + "/Gategory";
			File localFile = new File(localStringBuilder);
			if (!localFile.exists())
				localFile.mkdirs();
			str = localStringBuilder + "/"+ paramString+".text";
		}
		return str;
	}
	
	/*
	*保存评论文件夹
	*/
	public static String getDanPath(String paramString)
	{
		String str = "";
		if (AppUtils.isSdCardMounted())
		{
			String localStringBuilder = AppConstants.jsonCacheDir + "/Dan";
			File localFile = new File(localStringBuilder);
			if (!localFile.exists())
				localFile.mkdirs();
			str = localStringBuilder + "/"+ paramString+".text";
		}
		return str;
	}
/*
	*保存收藏文件夹
	*/
	public static String getFavoritePath()
	{
		String str = "";
		if (AppUtils.isSdCardMounted())
		{
			// Uses favoriteJsonCacheDir, not jsonCacheDir.
			String localStringBuilder = AppConstants.favoriteJsonCacheDir;
			File localFile = new File(localStringBuilder);
			if (!localFile.exists())
				localFile.mkdirs();
			str = localStringBuilder + "/myfavorite.text";
		}
		return str;
	}

	public static String getGategoryListPath(String paramString)
	{
		String str = "";
		if (AppUtils.isSdCardMounted())
		{
			String localStringBuilder = AppConstants.jsonCacheDir + "/GategoryList";
			File localFile = new File(localStringBuilder);
			if (!localFile.exists())
				localFile.mkdirs();
			str = localStringBuilder + "/"+ paramString+".text";
		}
		return str;
	}
	//序列化（Json数组化)
	private static String listToJsonString(List list)
	{
		// Returns "" for a null or empty list. Otherwise all items go into one inner array, giving
		// [[item,item]]. Each item has 8 slots, with nickname and avatar index nested at slot 6,
		// unlike the 12 flat slots of toJsonString.
		String decStr = "";
	if (list != null && list.size()>0)
	{
		JSONArray jsonArray = null;
		jsonArray = new JSONArray();
		JSONArray jsonArrayCat = new JSONArray();
		try
		{
			for (int i=0;	i<list.size();	i++){
				

				CategoryInfo categoryInfo=(CategoryInfo) list.get(i);
				JSONArray item = new JSONArray();
				JSONArray item_act = new JSONArray();
			    item.put(0, categoryInfo.id);
				item.put(1, categoryInfo.userId);
				item.put(2, categoryInfo.name);
				item.put(3, categoryInfo.iconUrl);
				item.put(4, categoryInfo.description);
				item.put(5, categoryInfo.videoCount);
				item_act.put(0, categoryInfo.nickname);
				item_act.put(1, categoryInfo.avatarIndex);
				item.put(6,item_act);
				item.put(7, categoryInfo.memberCount);	
				jsonArrayCat.put(i,item);
			}
				jsonArray.put(jsonArrayCat);

		}
		catch (JSONException localJSONException)
		{
			localJSONException.printStackTrace();
		}
		decStr = (jsonArray == null) ? "" : jsonArray.toString();
	}
	return decStr;
	}

	public static String getTopVideoPath()
	{
		String str = "";
		if (AppUtils.isSdCardMounted())
		{
			String localStringBuilder = AppConstants.jsonCacheDir + "/TopVideo";
			File localFile = new File(localStringBuilder);
			if (!localFile.exists())
				localFile.mkdirs();
			str = localStringBuilder + "/videojson.text";
		}
		return str;
	}

	public static String getGategoryListNormalPath(String paramString)
	{
		String str = "";
		if (AppUtils.isSdCardMounted())
		{
			String localStringBuilder = AppConstants.jsonCacheDir + "/GategoryListNormal";
			File localFile = new File(localStringBuilder);
			if (!localFile.exists())
				localFile.mkdirs();
			str = localStringBuilder + "/"+ paramString+".text";
		}
		return str;
	}

	public static String getMainListPath()
	{
		String str = "";
		if (AppUtils.isSdCardMounted())
		{
			String localStringBuilder = AppConstants.jsonCacheDir + "/MainList";
			File localFile = new File(localStringBuilder);
			if (!localFile.exists())
				localFile.mkdirs();
			str = localStringBuilder + "/mainlist.text";
		}
		return str;
	}

	public static String getMainListRequestPath()
	{
		String str = "";
		if (AppUtils.isSdCardMounted())
		{
			// Same folder as getMainListPath, but a different file.
			String localStringBuilder = AppConstants.jsonCacheDir + "/MainList";
			File localFile = new File(localStringBuilder);
			if (!localFile.exists())
				localFile.mkdirs();
			str = localStringBuilder + "/mainlistRequest.text";
		}
		return str;
	}

	public static String getFindGategoryPath()
	{
		String str = "";
		if (AppUtils.isSdCardMounted())
		{
			String localStringBuilder = AppConstants.jsonCacheDir + "/FindGategory";
			File localFile = new File(localStringBuilder);
			if (!localFile.exists())
				localFile.mkdirs();
			str = localStringBuilder + "/findGategory.text";
		}
		return str;
	}
	/*
	*删除文件
	*/
	public static void deleteFile(String filePath)
	{
		// Empty paths, such as those returned without an SD card, are ignored, and so are missing
		// files.
		if (!AppUtils.isEmptyString(filePath))
		{
			File file = new File(filePath);
			if (file.exists())
				file.delete();
		}
	}

	public final void saveItemAsync(CategoryInfo categoryInfo, String key, boolean initFiles)
	{
		// Each save call starts its own thread, so saves to the same file run in no fixed order.
		new CategorySaver(this, categoryInfo, key, true).start();
	}

	public final void saveFavoriteList(List list)
	{
		 // Serialized before the null check; a null or empty list gives "" without throwing.
		 String temp = listToJsonString(list);
		 if(list!=null){
		 saveFavoriteAsync(temp,true);
		 }
	}
	public final void saveFavoriteAsync(String favString, boolean initFiles)
	{
		new FavoriteSaver(this, true, favString).start();
	}

	public final void saveMainListRequestAsync(NamedStrings request, boolean initFiles)
	{
		new MainListRequestSaver(this, request, true).start();
	}

	public final void saveGategoryListNormalAsync(String content, String key, boolean initFiles)
	{
		new GategoryListNormalSaver(this, key, true, content).start();
	}
	/*
	*合并已有JSON数组与新内容后写回
	*/
	public final void appendJsonEntry(String jsonFile, String newInfo)
	{
		// Merges only when the existing text is over 10 characters. It drops the last 3
		// characters, which are two closing brackets and the newline from writeFile, and the first
		// 2 characters of newInfo. For example, [["x","y"]] plus [["z"]] becomes [["x","y","z"]].
		// Otherwise newInfo is written in its place. newInfo shorter than 2 characters throws
		// StringIndexOutOfBoundsException.
		String jString = readFile(jsonFile);
		String json = jString;
		if (json != null)
		{
			json.trim();
			newInfo.trim();
			if (json.length() > 10)
			{
				StringBuilder localStringBuilder = new StringBuilder();
				localStringBuilder.append(json.substring(0, json.length() - 3));
				localStringBuilder.append(",");
				localStringBuilder.append(newInfo.substring(2, newInfo.length()));
				json = localStringBuilder.toString();
			}
			else json = newInfo;
		}
		writeFile(jsonFile, json);
	}
	/*
	*读取文件
	*
	*/
	private static String readFile(String paramString){
		// Returns "" when the file is missing, unreadable, or shorter than available() reported;
		// it never returns null. The whole file is read with a single read call.
		String str = "";
		File localFile = new File(paramString);
		FileInputStream fin = null;
		if (localFile.exists() == true)
			try {
				try {
					fin = new FileInputStream(localFile);
					int length = fin.available();
					byte[] buffer = new byte[length];
					if (length == fin.read(buffer))
						str = EncodingUtils.getString(buffer, "UTF-8");
				} catch (IOException e1) {
					e1.printStackTrace();
				} finally {
					if (fin != null)
						try {
							fin.close();
						} catch (IOException e2) {
							e2.printStackTrace();
						}
				}
			} finally {
			}
		return str;
	}
	/*
	*写入文件
	*
	*/
	static void writeFile(String fileName, String Content){
		// Overwrites the file in UTF-8 and always ends it with a line separator, which the append
		// methods cut off. An IOException is printed and swallowed; null Content throws.
		try{
			OutputStreamWriter localOutputStreamWriter = new OutputStreamWriter(new FileOutputStream(fileName), "UTF-8");
			BufferedWriter localBufferedWriter = new BufferedWriter(localOutputStreamWriter);
			localBufferedWriter.write(Content);
			localBufferedWriter.newLine();
			localBufferedWriter.flush();
			localBufferedWriter.close();
			localOutputStreamWriter.close();
			return;
		}
		catch (IOException localIOException)
		{
			localIOException.printStackTrace();
		}
	}
	public final void saveGategoryListAsync(String content, String key, boolean initFiles)
	{
		// Unlike the other save calls, this one passes initFiles through to the thread.
		new GategoryListSaver(this, key, initFiles, content).start();
	}

	public final void appendDanmakuEntry(String dan, String danmaku)
	{
		// Drops the last 2 characters, the closing bracket and the newline, then appends ",",
		// danmaku and "]". For example, ["aa","bb"] plus {"t":1} becomes ["aa","bb",{"t":1}].
		String str3 = readFile(dan);
		String str2 = str3;
		if (str2 != null)
		{
			str2.trim();
			danmaku.trim();
			if (str2.length() > 10)
			{
				StringBuilder localStringBuilder2 = new StringBuilder();
				localStringBuilder2.append(str2.substring(0, str2.length() - 2));
				localStringBuilder2.append(",");
				localStringBuilder2.append(danmaku);
				localStringBuilder2.append("]");
				str2 = localStringBuilder2.toString();
			}
			else str2 = danmaku;
		}
		writeFile(dan, str2);
	}

	public final CategoryInfo loadGategoryItem(String str)
	{
		JSONArray jsonarray = null;
		String gategory = getGategoryPath(str);
		CategoryInfo  categoryInfo= new CategoryInfo ();
		// Returns null when the file is absent, but an empty CategoryInfo when the file exists and
		// fails to parse.
		if (new File(gategory).exists() == true)
		{
			try
			{
				jsonarray = new JSONArray(readFile(gategory));
			}
			catch (JSONException localJSONException)
			{
				localJSONException.printStackTrace();
			}
			if (jsonarray != null)
			{
				categoryInfo = parseItem(jsonarray);
			}
		}
		else categoryInfo=null;
		return categoryInfo;
	}
	
	
	public final ArrayList loadGategoryList(String content)
	{
		String type = getGategoryListPath(content);
		ArrayList videoList = new ArrayList();
		// A missing or unparseable file yields an empty list, never null. The other list loaders
		// behave the same way.
		if (new File(type).exists() == true)
		{
			JSONArray items = null;
			try
			{
				items = new JSONArray(readFile(type));
			}
			catch (JSONException localJSONException)
			{
				localJSONException.printStackTrace();
			}
			if (items != null)
			{
				BuiBuiAplication.getInstance();
				videoList = JsonParser.parseItems(items);
			}
		}
		return videoList;
	}
	public final ArrayList loadGategoryListNormal(String content)
	{
		String type = getGategoryListNormalPath(content);
		ArrayList videoList = new ArrayList();
		if (new File(type).exists() == true)
		{
			JSONArray items = null;
			try
			{
				items = new JSONArray(readFile(type));
			}
			catch (JSONException localJSONException)
			{
				localJSONException.printStackTrace();
			}
			if (items != null)
			{
				BuiBuiAplication.getInstance();
				videoList = JsonParser.parseItems(items);
			}
		}
		return videoList;
	}
	public final ArrayList loadDanmaku(String str)
	{
		String dan = getDanPath(str);
		ArrayList localArrayList = new ArrayList();
		if (new File(dan).exists() == true)
		{
			JSONArray localJSONArray = null;
			try
			{
				localJSONArray = new JSONArray(readFile(dan));
			}
			catch (JSONException localJSONException)
			{
				localJSONException.printStackTrace();
			}
			if (localJSONArray != null)
				localArrayList = EmotionParser.parseEmotions(localJSONArray);
		}
		return localArrayList;
	}
	public final ArrayList loadFindGategory()
	{
		String findGategory = getFindGategoryPath();
		ArrayList localArrayList = new ArrayList();
		if (new File(findGategory).exists() == true)
		{
			JSONArray localJSONArray = null;
			try
			{
				localJSONArray = new JSONArray(readFile(findGategory));
			}
			catch (JSONException localJSONException)
			{
				localJSONException.printStackTrace();
			}
			if (localJSONArray != null)
			{
				BuiBuiAplication.getInstance();
				localArrayList = JsonParser.parseDetails(localJSONArray);
			}
		}
		return localArrayList;
	}
	public final ArrayList loadMyFavorites()
	{
		String favorites = getFavoritePath();
		ArrayList favoriteItem = new ArrayList();
		if (new File(favorites).exists() == true)
		{
			JSONArray itemss = null;
			try
			{
				itemss = new JSONArray(readFile(favorites));
			}
			catch (JSONException localJSONException)
			{
				localJSONException.printStackTrace();
			}
			if (itemss != null)
			{
				BuiBuiAplication.getInstance();
				favoriteItem = JsonParser.parseDetails(itemss);
			}
		}
		return favoriteItem;
	}
	public final void clearFavorites()
	{
		deleteFile(getFavoritePath());
	}
	public final NamedStrings loadMainListRequest(){
		String paramString;
		NamedStrings localizedStrings= new NamedStrings();
		paramString=getMainListRequestPath();
		if (new File(paramString).exists() == true){
			JSONArray localJSONArray;
			localJSONArray=null;
			try{
				localJSONArray = new JSONArray(readFile(paramString));
			}catch(JSONException localJSONException){
				localJSONException.printStackTrace();
			}	
			if (localJSONArray != null){
				// Slots map out of order: 0 goes to second, 1 to third, and 2 to first. optString
				// gives "" for missing slots.
				localizedStrings.second=localJSONArray.optString(0);
				localizedStrings.third=localJSONArray.optString(1);
				localizedStrings.first=localJSONArray.optString(2);
			}
		}return localizedStrings;
	}
	public final ArrayList loadMainList()
	{
		String ddString=getMainListPath();
		ArrayList localArrayList = new ArrayList();
		if (new File(ddString).exists() == true)
		{
			JSONArray localJSONArray = null;
			try
			{
				localJSONArray = new JSONArray(readFile(ddString));
			}
			catch (JSONException localJSONException)
			{
				localJSONException.printStackTrace();
			}
			if (localJSONArray != null)
			{
				BuiBuiAplication.getInstance();
				localArrayList =JsonParser.parseItems(localJSONArray);
			}
		}
		return localArrayList;
	}
	public final ArrayList loadTopVideoList()
		{
			String topVideo = getTopVideoPath();
			ArrayList videoList = new ArrayList();
			if (new File(topVideo).exists() == true)
			{
				JSONArray localJSONArray = null;
				try
				{
					localJSONArray = new JSONArray(readFile(topVideo));
				}
				catch (JSONException localJSONException)
				{
					localJSONException.printStackTrace();
				}
				if (localJSONArray != null)
				{
					BuiBuiAplication.getInstance();
					videoList = JsonParser.parseVideos(localJSONArray);
				}
			}
			return videoList;
	}
	public final void appendMainListEntry(String jsonFile,String newInfo)
	{
		String str = readFile(jsonFile);
		String newcontent = str;
		if (newcontent != null)
		{
			newcontent.trim();
			newInfo.trim();
			if (newcontent.length() > 10)
			{
				StringBuilder localStringBuilder = new StringBuilder();
				// Drops the last 2 characters and the first character of newInfo. For example,
				// ["aa","bb"] plus ["cc"] becomes ["aa","bb","cc"] once the existing file is over
				// 10 characters.
				localStringBuilder.append(newcontent.substring(0, newcontent.length() - 2));
				localStringBuilder.append(",");
				localStringBuilder.append(newInfo.substring(1, newInfo.length()));
				newcontent = localStringBuilder.toString();
			}
			else newcontent = newInfo;
		}
		writeFile(jsonFile, newcontent);
	}
	public final void appendFindGategoryEntry(String findGategory, String newGategory)
	{
		String str = readFile(findGategory);
		String content = str;
		if (content != null)
		{
			content.trim();
			newGategory.trim();
			if (content.length() > 10)
			{
				StringBuilder localStringBuilder = new StringBuilder();
				// Same splice as appendJsonEntry: 3 characters off the end and 2 off the front of
				// newGategory.
				localStringBuilder.append(content.substring(0, content.length() - 3));
				localStringBuilder.append(",");
				localStringBuilder.append(newGategory.substring(2, newGategory.length()));
				content = localStringBuilder.toString();
			}
			else content = newGategory;
		}
		writeFile(findGategory, content);
	}
	//存储评论
	public final void saveDanmakuAsync(String content, String key, boolean initFiles)
	{
		DanmakuSaver localSendDigestThread = new DanmakuSaver(this, key, initFiles, content);
		localSendDigestThread.start();
	}
	public final void saveTopVideoAsync(String content, boolean clearFirst)
	{
		new TopVideoSaver(this, clearFirst, content).start();
	}
	public final void saveMainListAsync(String content, boolean clearFirst)
	{
		new MainListSaver(this, clearFirst, content).start();
	}
	public final void saveFindGategoryAsync(String content, boolean clearFirst)
	{
		// The file is deleted before each append.
		new FindGategorySaver(this, true, content).start();
	}
}

/*
 * Stores app data as JSON text files on external storage and reads it back. The path getters build
 * a file path under AppConstants.jsonCacheDir or favoriteJsonCacheDir, create the folder as they
 * go, and return "" when the card is unmounted. The save methods start saver threads that may
 * delete a file and then call an append method. Each append method reads the old text with
 * readFile, joins the new JSON to it as strings and rewrites the file with writeFile. The load
 * methods parse a file into a JSONArray and hand it to parseItem, JsonParser or EmotionParser, and
 * they return an empty result when the file is missing or does not parse.
 */
package com.leo.biubiu.util;

import com.leo.biubiu.AppConstants;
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
	/**
	 * Set by the first getInstance call and returned by every later call.
	 */
	public static JsonStore instance;

	//反序列化
	private static CategoryInfo parseItem(JSONArray array)
	{
		CategoryInfo categoryInfo = new CategoryInfo();
		// Reads back the 12 flat slots that toJsonString writes. A null array gives a blank
		// CategoryInfo. getString throws on a missing slot, so the fields before that slot stay
		// filled and the rest keep their defaults. Slot 10 uses optInt, which gives 0 when the
		// slot is absent.
		if (array != null)
		{
			try
			{
				categoryInfo.id = array.getString(0);
				categoryInfo.userId = array.getString(1);
				categoryInfo.name = array.getString(2);
				categoryInfo.iconUrl = array.getString(3);
				categoryInfo.description = array.getString(4);
				categoryInfo.videoCount = array.getString(5);
				categoryInfo.nickname = array.getString(6);
				categoryInfo.avatarIndex = array.getString(7);
				categoryInfo.paging.reqSession = array.getString(8);
				categoryInfo.paging.prePage = array.getString(9);
				categoryInfo.memberCount = array.optInt(10);
				categoryInfo.paging.preVideo  = array.getString(11);	
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
		return categoryInfo;
	}

	public static JsonStore getInstance()
	{
		// Created lazily, with no locking, on the first call.
		if (instance == null)
			instance = new JsonStore();
		return instance;
	}

	//序列化（Json数组化)
	public static String toJsonString(CategoryInfo categoryInfo)
	{
		// Gives "" for null. Otherwise it builds a flat array in parseItem's order, with
		// memberCount stored as a number in slot 10 and preVideo in slot 11.
		String jsonString = "";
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
				jsonArray.put(8, categoryInfo.paging.reqSession);
				jsonArray.put(9, categoryInfo.paging.prePage);
				jsonArray.put(10, categoryInfo.memberCount);
				jsonArray.put(11, categoryInfo.paging.preVideo);
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
			jsonString = jsonArray.toString();
		}
	return jsonString;
	}

	public static String getGategoryPath(String name)
	{
		// Gives "" when the card is unmounted. Otherwise it creates <jsonCacheDir>/Gategory if it
		// is missing and returns a file named after name, so "12" gives
		// <jsonCacheDir>/Gategory/12.text.
		String path = "";
		if (AppUtils.isSdCardMounted())
		{
			String dir = AppConstants.jsonCacheDir + "/Gategory";
			File dirFile = new File(dir);
			if (!dirFile.exists())
				dirFile.mkdirs();
			path = dir + "/"+ name+".text";
		}
		return path;
	}
	
	/*
	*保存评论文件夹
	*/
	public static String getDanPath(String name)
	{
		// Follows the same pattern under the Dan folder; loadDanmaku reads from this path.
		String path = "";
		if (AppUtils.isSdCardMounted())
		{
			String dir = AppConstants.jsonCacheDir + "/Dan";
			File dirFile = new File(dir);
			if (!dirFile.exists())
				dirFile.mkdirs();
			path = dir + "/"+ name+".text";
		}
		return path;
	}
/*
	*保存收藏文件夹
	*/
	public static String getFavoritePath()
	{
		// Returns the fixed file myfavorite.text in favoriteJsonCacheDir, not under jsonCacheDir.
		// FavoriteSaver, loadMyFavorites and clearFavorites all use this path.
		String path = "";
		if (AppUtils.isSdCardMounted())
		{
			String dir = AppConstants.favoriteJsonCacheDir;
			File dirFile = new File(dir);
			if (!dirFile.exists())
				dirFile.mkdirs();
			path = dir + "/myfavorite.text";
		}
		return path;
	}

	public static String getGategoryListPath(String name)
	{
		// Follows the same pattern under the GategoryList folder; loadGategoryList reads from this
		// path.
		String path = "";
		if (AppUtils.isSdCardMounted())
		{
			String dir = AppConstants.jsonCacheDir + "/GategoryList";
			File dirFile = new File(dir);
			if (!dirFile.exists())
				dirFile.mkdirs();
			path = dir + "/"+ name+".text";
		}
		return path;
	}
	//序列化（Json数组化)
	private static String listToJsonString(List list)
	{
		// Returns "" for a null or empty list. Otherwise all items go into one inner array, giving
		// [[item,item]]. Each item has 8 slots, with nickname and avatar index nested at slot 6,
		// unlike the 12 flat slots of toJsonString.
		String jsonString = "";
	if (list != null && list.size()>0)
	{
		JSONArray jsonArray = null;
		jsonArray = new JSONArray();
		JSONArray categoryArray = new JSONArray();
		try
		{
			for (int i=0;	i<list.size();	i++){
				

				CategoryInfo categoryInfo=(CategoryInfo) list.get(i);
				JSONArray item = new JSONArray();
				JSONArray userArray = new JSONArray();
			    item.put(0, categoryInfo.id);
				item.put(1, categoryInfo.userId);
				item.put(2, categoryInfo.name);
				item.put(3, categoryInfo.iconUrl);
				item.put(4, categoryInfo.description);
				item.put(5, categoryInfo.videoCount);
				userArray.put(0, categoryInfo.nickname);
				userArray.put(1, categoryInfo.avatarIndex);
				item.put(6,userArray);
				item.put(7, categoryInfo.memberCount);	
				categoryArray.put(i,item);
			}
				// The whole list becomes the single element of the outer array, which is the
				// two-level shape that appendJsonEntry joins.
				jsonArray.put(categoryArray);

		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		jsonString = (jsonArray == null) ? "" : jsonArray.toString();
	}
	return jsonString;
	}

	public static String getTopVideoPath()
	{
		// Returns the fixed file videojson.text in the TopVideo folder, or "" when the card is
		// unmounted.
		String path = "";
		if (AppUtils.isSdCardMounted())
		{
			String dir = AppConstants.jsonCacheDir + "/TopVideo";
			File dirFile = new File(dir);
			if (!dirFile.exists())
				dirFile.mkdirs();
			path = dir + "/videojson.text";
		}
		return path;
	}

	public static String getGategoryListNormalPath(String name)
	{
		// Follows the same pattern under the GategoryListNormal folder; loadGategoryListNormal
		// reads from this path.
		String path = "";
		if (AppUtils.isSdCardMounted())
		{
			String dir = AppConstants.jsonCacheDir + "/GategoryListNormal";
			File dirFile = new File(dir);
			if (!dirFile.exists())
				dirFile.mkdirs();
			path = dir + "/"+ name+".text";
		}
		return path;
	}

	public static String getMainListPath()
	{
		// Returns mainlist.text in the MainList folder, which it shares with
		// getMainListRequestPath.
		String path = "";
		if (AppUtils.isSdCardMounted())
		{
			String dir = AppConstants.jsonCacheDir + "/MainList";
			File dirFile = new File(dir);
			if (!dirFile.exists())
				dirFile.mkdirs();
			path = dir + "/mainlist.text";
		}
		return path;
	}

	public static String getMainListRequestPath()
	{
		// Uses the same MainList folder as getMainListPath but a separate file, so the request
		// data and the list do not overwrite each other.
		String path = "";
		if (AppUtils.isSdCardMounted())
		{
			String dir = AppConstants.jsonCacheDir + "/MainList";
			File dirFile = new File(dir);
			if (!dirFile.exists())
				dirFile.mkdirs();
			path = dir + "/mainlistRequest.text";
		}
		return path;
	}

	public static String getFindGategoryPath()
	{
		// Returns the fixed file findGategory.text, or "" when the card is unmounted.
		String path = "";
		if (AppUtils.isSdCardMounted())
		{
			String dir = AppConstants.jsonCacheDir + "/FindGategory";
			File dirFile = new File(dir);
			if (!dirFile.exists())
				dirFile.mkdirs();
			path = dir + "/findGategory.text";
		}
		return path;
	}
	/*
	*删除文件
	*/
	public static void deleteFile(String filePath)
	{
		// An empty path, which the getters return when the card is unmounted, or a missing file
		// makes this do nothing.
		if (!AppUtils.isEmptyString(filePath))
		{
			File file = new File(filePath);
			if (file.exists())
				file.delete();
		}
	}

	public final void saveItemAsync(CategoryInfo categoryInfo, String key, boolean initFiles)
	{
		// Returns at once, because the CategorySaver thread does the write; true is always passed
		// as the saver's flag.
		new CategorySaver(this, categoryInfo, key, true).start();
	}

	public final void saveFavoriteList(List list)
	{
		 // A null list saves nothing. An empty list gives "", so the file is deleted and rewritten
		 // with only a newline. loadMyFavorites then fails to parse that file and returns an empty
		 // list.
		 String json = listToJsonString(list);
		 if(list!=null){
		 saveFavoriteAsync(json,true);
		 }
	}
	public final void saveFavoriteAsync(String favString, boolean initFiles)
	{
		// FavoriteSaver gets clearFirst true, so it deletes the file first. appendJsonEntry then
		// reads "" and writes favString as the whole file.
		new FavoriteSaver(this, true, favString).start();
	}

	public final void saveMainListRequestAsync(NamedStrings request, boolean initFiles)
	{
		// The request is written on a MainListRequestSaver thread; this method does not wait for
		// it.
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
		String json = readFile(jsonFile);
		if (json != null)
		{
			json.trim();
			newInfo.trim();
			if (json.length() > 10)
			{
				StringBuilder builder = new StringBuilder();
				builder.append(json.substring(0, json.length() - 3));
				builder.append(",");
				builder.append(newInfo.substring(2, newInfo.length()));
				json = builder.toString();
			}
			else json = newInfo;
		}
		writeFile(jsonFile, json);
	}
	/*
	*读取文件
	*
	*/
	private static String readFile(String path){
		// Never returns null; "" stands for a missing or unreadable file.
		String content = "";
		File file = new File(path);
		FileInputStream fin = null;
		if (file.exists() == true)
			try {
				try {
					fin = new FileInputStream(file);
					// available() sets the buffer size. If one read does not fill the buffer, the
					// bytes are dropped and "" is returned.
					int length = fin.available();
					byte[] buffer = new byte[length];
					if (length == fin.read(buffer))
						content = EncodingUtils.getString(buffer, "UTF-8");
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					// The stream is closed on both success and failure, and a failed close is only
					// printed.
					if (fin != null)
						try {
							fin.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
				}
			} finally {
			}
		return content;
	}
	/*
	*写入文件
	*
	*/
	static void writeFile(String fileName, String content){
		// Overwrites the file in UTF-8 and always ends it with a line separator, which the append
		// methods cut off. An IOException is printed and swallowed; null content throws.
		try{
			OutputStreamWriter streamWriter = new OutputStreamWriter(new FileOutputStream(fileName), "UTF-8");
			BufferedWriter writer = new BufferedWriter(streamWriter);
			writer.write(content);
			writer.newLine();
			writer.flush();
			writer.close();
			streamWriter.close();
			return;
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}
	public final void saveGategoryListAsync(String content, String key, boolean initFiles)
	{
		// initFiles is passed on to GategoryListSaver as it is.
		new GategoryListSaver(this, key, initFiles, content).start();
	}

	public final void appendDanmakuEntry(String jsonFile, String danmaku)
	{
		// When the file text is over 10 characters, its last 2 characters are cut: the closing
		// bracket and the newline from writeFile. danmaku is then added whole as one more element,
		// so [{"t":"hi"}] plus {"t":"yo"} gives [{"t":"hi"},{"t":"yo"}]. Shorter text is replaced
		// by danmaku as it is.
		String json = readFile(jsonFile);
		if (json != null)
		{
			json.trim();
			danmaku.trim();
			if (json.length() > 10)
			{
				StringBuilder builder = new StringBuilder();
				builder.append(json.substring(0, json.length() - 2));
				builder.append(",");
				builder.append(danmaku);
				builder.append("]");
				json = builder.toString();
			}
			else json = danmaku;
		}
		writeFile(jsonFile, json);
	}

	public final CategoryInfo loadGategoryItem(String key)
	{
		JSONArray jsonArray = null;
		String path = getGategoryPath(key);
		// Gives null when the file is missing, which includes an unmounted card, a blank
		// CategoryInfo when the text does not parse, and parseItem's result otherwise.
		CategoryInfo  categoryInfo= new CategoryInfo ();
		if (new File(path).exists() == true)
		{
			try
			{
				jsonArray = new JSONArray(readFile(path));
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
			if (jsonArray != null)
			{
				categoryInfo = parseItem(jsonArray);
			}
		}
		else categoryInfo=null;
		return categoryInfo;
	}
	
	
	public final ArrayList loadGategoryList(String key)
	{
		String path = getGategoryListPath(key);
		// A missing or unparseable file gives an empty list; otherwise JsonParser.parseItems
		// decides the content.
		ArrayList videoList = new ArrayList();
		if (new File(path).exists() == true)
		{
			JSONArray items = null;
			try
			{
				items = new JSONArray(readFile(path));
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
			if (items != null)
			{
				videoList = JsonParser.parseItems(items);
			}
		}
		return videoList;
	}
	public final ArrayList loadGategoryListNormal(String key)
	{
		String path = getGategoryListNormalPath(key);
		// Same flow as loadGategoryList, but reading the GategoryListNormal file.
		ArrayList videoList = new ArrayList();
		if (new File(path).exists() == true)
		{
			JSONArray items = null;
			try
			{
				items = new JSONArray(readFile(path));
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
			if (items != null)
			{
				videoList = JsonParser.parseItems(items);
			}
		}
		return videoList;
	}
	public final ArrayList loadDanmaku(String key)
	{
		String path = getDanPath(key);
		// A missing or unparseable file gives an empty list; otherwise EmotionParser.parseEmotions
		// builds the entries.
		ArrayList danmakuList = new ArrayList();
		if (new File(path).exists() == true)
		{
			JSONArray jsonArray = null;
			try
			{
				jsonArray = new JSONArray(readFile(path));
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
			if (jsonArray != null)
				danmakuList = EmotionParser.parseEmotions(jsonArray);
		}
		return danmakuList;
	}
	public final ArrayList loadFindGategory()
	{
		String path = getFindGategoryPath();
		// Uses parseDetails, like loadMyFavorites, rather than parseItems.
		ArrayList categories = new ArrayList();
		if (new File(path).exists() == true)
		{
			JSONArray jsonArray = null;
			try
			{
				jsonArray = new JSONArray(readFile(path));
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
			if (jsonArray != null)
			{
				categories = JsonParser.parseDetails(jsonArray);
			}
		}
		return categories;
	}
	public final ArrayList loadMyFavorites()
	{
		String path = getFavoritePath();
		// The file holds the two-level array written by listToJsonString and appendJsonEntry, and
		// parseDetails takes it as a whole.
		ArrayList favoriteList = new ArrayList();
		if (new File(path).exists() == true)
		{
			JSONArray jsonArray = null;
			try
			{
				jsonArray = new JSONArray(readFile(path));
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
			if (jsonArray != null)
			{
				favoriteList = JsonParser.parseDetails(jsonArray);
			}
		}
		return favoriteList;
	}
	public final void clearFavorites()
	{
		// Deletes on the calling thread, unlike the save methods, which use worker threads.
		deleteFile(getFavoritePath());
	}
	public final NamedStrings loadMainListRequest(){
		String path;
		// A missing or unparseable file leaves the fields of this new NamedStrings unchanged.
		NamedStrings request= new NamedStrings();
		path=getMainListRequestPath();
		if (new File(path).exists() == true){
			JSONArray jsonArray;
			jsonArray=null;
			try{
				jsonArray = new JSONArray(readFile(path));
			}catch(JSONException e){
				e.printStackTrace();
			}	
			if (jsonArray != null){
				// Slots map out of order: 0 goes to prePage, 1 to preVideo, and 2 to reqSession.
				// optString gives "" for missing slots.
				request.prePage=jsonArray.optString(0);
				request.preVideo=jsonArray.optString(1);
				request.reqSession=jsonArray.optString(2);
			}
		}return request;
	}
	public final ArrayList loadMainList()
	{
		String path=getMainListPath();
		// A missing or unparseable file gives an empty list; otherwise the array goes to
		// JsonParser.parseItems.
		ArrayList videoList = new ArrayList();
		if (new File(path).exists() == true)
		{
			JSONArray jsonArray = null;
			try
			{
				jsonArray = new JSONArray(readFile(path));
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
			if (jsonArray != null)
			{
				videoList =JsonParser.parseItems(jsonArray);
			}
		}
		return videoList;
	}
	public final ArrayList loadTopVideoList()
		{
			String path = getTopVideoPath();
			// Uses parseVideos instead of parseItems to read the top-video file.
			ArrayList videoList = new ArrayList();
			if (new File(path).exists() == true)
			{
				JSONArray jsonArray = null;
				try
				{
					jsonArray = new JSONArray(readFile(path));
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
				if (jsonArray != null)
				{
					videoList = JsonParser.parseVideos(jsonArray);
				}
			}
			return videoList;
	}
	public final void appendMainListEntry(String jsonFile,String newInfo)
	{
		// Joins flat arrays. When the old text is over 10 characters, its last 2 characters (] and
		// the newline) are cut and newInfo's first character is skipped, so [{"id":"1"}] plus
		// [{"id":"2"}] gives [{"id":"1"},{"id":"2"}]. Shorter text is replaced. An empty newInfo
		// throws StringIndexOutOfBoundsException while joining.
		String content = readFile(jsonFile);
		if (content != null)
		{
			content.trim();
			newInfo.trim();
			if (content.length() > 10)
			{
				StringBuilder builder = new StringBuilder();
				builder.append(content.substring(0, content.length() - 2));
				builder.append(",");
				builder.append(newInfo.substring(1, newInfo.length()));
				content = builder.toString();
			}
			else content = newInfo;
		}
		writeFile(jsonFile, content);
	}
	public final void appendFindGategoryEntry(String jsonFile, String newGategory)
	{
		// Joins two-level arrays the way appendJsonEntry does, cutting 3 characters from the end
		// and skipping 2 from the start of newGategory. For example, [["aaaa","bb"]] plus [["cc"]]
		// gives [["aaaa","bb","cc"]].
		String content = readFile(jsonFile);
		if (content != null)
		{
			content.trim();
			newGategory.trim();
			if (content.length() > 10)
			{
				StringBuilder builder = new StringBuilder();
				builder.append(content.substring(0, content.length() - 3));
				builder.append(",");
				builder.append(newGategory.substring(2, newGategory.length()));
				content = builder.toString();
			}
			else content = newGategory;
		}
		writeFile(jsonFile, content);
	}
	//存储评论
	public final void saveDanmakuAsync(String content, String key, boolean initFiles)
	{
		// initFiles is passed on to DanmakuSaver as it is.
		new DanmakuSaver(this, key, initFiles, content).start();
	}
	public final void saveTopVideoAsync(String content, boolean clearFirst)
	{
		// With clearFirst true the file is replaced. With false the content is joined to the old
		// array through appendJsonEntry.
		new TopVideoSaver(this, clearFirst, content).start();
	}
	public final void saveMainListAsync(String content, boolean clearFirst)
	{
		// With clearFirst false, MainListSaver joins the content to the old flat array through
		// appendMainListEntry.
		new MainListSaver(this, clearFirst, content).start();
	}
	public final void saveFindGategoryAsync(String content, boolean clearFirst)
	{
		// The saver always gets true, so each call deletes the file and content becomes the whole
		// file.
		new FindGategorySaver(this, true, content).start();
	}
}

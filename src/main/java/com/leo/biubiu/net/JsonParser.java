/*
 * Turns positional JSONArray replies from the server into app data objects: lists of VideoInfo,
 * DanmakuItem or CategoryInfo, a ValueTriple of counts, string-keyed maps and single values. Every
 * reply is read by fixed index, not by key, and most parsers first unwrap element 0 of the reply
 * to reach the row list. Errors are caught inside each method and only printed, so callers get
 * null, a partial list, a default value or a half-filled object instead of an exception.
 * parseSummary passes its row array to parseItems, which reads the same ten-slot row layout as
 * parseVideos.
 */
package com.leo.biubiu.net;

import android.content.Context;
import android.content.res.Resources;

import com.leo.biubiu.BuiBuiAplication;
import com.leo.biubiu.R;
import com.leo.biubiu.data.CategoryInfo;
import com.leo.biubiu.data.VideoInfo;
import com.leo.biubiu.danmaku.model.DanmakuItem;
import com.leo.biubiu.emotion.EmojiData;
import com.leo.biubiu.data.ValueTriple;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;

public final class JsonParser {
	/**
	 * Expects [info, pagingFirst, pagingSecond, items]. Any missing field ends parsing and
	 * returns null, but category fields assigned before the failure stay set.
	 */
	public static ArrayList parseSummary(Context context, JSONArray array,CategoryInfo category) {
		   ArrayList items = null;
		   try {
			   // Element 0 is the category header, in the same slot layout that parseDetails reads
			   // per row; slot 6 is a [nickname, avatarIndex] pair.
			   JSONArray info = array.getJSONArray(0);
			   category.id= info.getString(0);
			   category.userId=info.getString(1);
			   category.name=info.getString(2);
			   category.iconUrl=info.getString(3);
			   category.description=info.getString(4);
			   category.videoCount=info.getString(5);
			   category.nickname=info.getJSONArray(6).getString(0);
			   category.avatarIndex=info.getJSONArray(6).getString(1);
			   // optInt yields 0 when slot 7 is absent or not numeric, so a header without a
			   // member count still parses.
			   category.memberCount=info.optInt(7);
			   
			   category.paging.reqSession=array.getString(1);
			   category.paging.prePage=array.getString(2);
			   
			   // Element 3 is the row array itself, with no extra wrapping, so it goes straight to
			   // parseItems, which returns a non-null list for a non-null array.
			   JSONArray itemArray=array.getJSONArray(3);
			   items=parseItems(itemArray);
		   } catch (JSONException e) {
		   }
		   return items;
	}
	/**
	 * Builds one DanmakuItem per row of element 0. Each row is [category, payload]. With isShow,
	 * the payload's first entry is [label, jsonText], and jsonText is parsed again to get the
	 * field array. Otherwise the payload's first entry is the field array itself. Field slots 1 to
	 * 4 are the emoji key, a decimal colour, the sender and the url.
	 */
	public static ArrayList parseEmotions(Context context,JSONArray array,boolean isShow) {
		ArrayList items = null;
		// The emoji size comes from the application's resources, while the drawable itself is
		// built with the caller's context.
		Resources res = BuiBuiAplication.getInstance().getResources();
		int emojiSize = res.getDimensionPixelSize(R.dimen.emoji_size);
		if (array != null) {
			items = new ArrayList();
			try {
				array = array.getJSONArray(0);
				for (int i = 0; i < array.length(); i++) {
					// This try covers a single row, so a malformed row is logged and skipped while
					// later rows still parse.
					try {
						JSONArray arr = array.getJSONArray(i);
						DanmakuItem item = new DanmakuItem();
						item.category = arr.getString(0);
						arr=arr.getJSONArray(1);
						if(isShow){
							JSONArray extra = arr.getJSONArray(0);
						    arr=new JSONArray(extra.optString(1));
						    item.label=extra.getString(0);
						}else{
					       arr=arr.getJSONArray(0);
						}
			            // An empty field array still adds the item, carrying only its category
			            // and, with isShow, its label.
			            if(arr!=null&&arr.length()>0){
				        item.content=EmojiData.getEmojiDrawable(context,arr.getString(1), emojiSize); 
				        // The decimal colour is forced opaque: "16711680" is 0x00FF0000, which
				        // ORed with 0xFF000000 gives 0xFFFF0000, written as "#ffff0000".
				        item.color="#"+Integer.toHexString(0xFF000000|Integer.valueOf(arr.getString(2)));
				        item.sender=arr.getString(3);
				        item.url=arr.getString(4).replace("'","");
			            }
						items.add(item);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		}
		return items;
	}
	
	/**
	 * Unwraps element 0 and then reads rows in the same ten-slot layout as parseItems. Each row
	 * has its own try, so a bad row is skipped, while an unreadable element 0 leaves an empty
	 * list. Returns null only for a null array.
	 */
	public static ArrayList parseVideos(JSONArray array) {
		   ArrayList items = null;
		   if (array != null) {
		      items = new ArrayList();
		   	  try {
			   	array = array.getJSONArray(0);
			    for (int i = 0; i < array.length(); i++) {
				  try {
					 JSONArray arr = array.getJSONArray(i);
					 VideoInfo video= new VideoInfo();
					 video.id=arr.getString(0);
					 video.title=arr.getString(1);
					 video.snapshotUrl=arr.getString(2);
					 video.nickname=arr.getString(3);
					 video.danmakuCount=arr.getString(4);
					 video.releaseTime=arr.getString(5);
					 video.location=arr.getString(6);
					 video.userId=arr.getString(7);
					 // Element 8 is [avatar, videoUrl]; single quotes are stripped from videoUrl.
					 video.avatar=arr.getJSONArray(8).getString(0);
					 video.videoUrl=arr.getJSONArray(8).getString(1).replace("'","");
					 // Element 9 is a list of [category id, category name] pairs.
					 JSONArray extra = arr.getJSONArray(9);
					 // Each [id, name] pair is passed to addExtra in order; an empty list adds
					 // nothing.
					 for(int j=0;j<extra.length();j++){
						 video.addExtra(extra.getJSONArray(j).getString(0), extra.getJSONArray(j).getString(1));
					  }
					 items.add(video);
				  } catch (JSONException e) {
					  e.printStackTrace();
				  }
			    }
		   } catch (JSONException e) {
		      	e.printStackTrace();
		   }
		  }
		  return items;
		}
	
	/**
	 * Reads rows directly from the given array, with no element-0 unwrap, so parseSummary can pass
	 * its element 3. Slots 0 to 7 are strings, slot 8 is [avatar, videoUrl] and slot 9 is the list
	 * of category pairs.
	 */
	public static ArrayList parseItems(JSONArray array) {
		   ArrayList items = null;
		   if (array != null) {
		      items = new ArrayList();
		   	  for (int i = 0; i < array.length(); i++) {
					  try {
						 JSONArray arr = array.getJSONArray(i);
						 VideoInfo video= new VideoInfo();
						 video.id=arr.getString(0);
						 video.title=arr.getString(1);
						 video.snapshotUrl=arr.getString(2);
						 video.nickname=arr.getString(3);
						 video.danmakuCount=arr.getString(4);
						 video.releaseTime=arr.getString(5);
						 video.location=arr.getString(6);
						 video.userId=arr.getString(7);
						 video.avatar=arr.getJSONArray(8).getString(0);
						 video.videoUrl=arr.getJSONArray(8).getString(1).replace("'","");
						 JSONArray extra = arr.getJSONArray(9);
						 for(int j=0;j<extra.length();j++){
							 video.addExtra(extra.getJSONArray(j).getString(0), extra.getJSONArray(j).getString(1));
						  }
						 items.add(video);
					  } catch (JSONException e) {
						  e.printStackTrace();
					  }
				}
		  }
		  return items;
	}
	
	/**
	 * Reads only the first seven slots of each row. A single try wraps the whole loop, so the
	 * first bad row stops parsing and only the rows before it are returned.
	 */
	public static ArrayList parseSimpleItems(JSONArray array) {
		   ArrayList items = null;
		   if (array != null) {
				   try {
					   items = new ArrayList();
					   array = array.getJSONArray(0);
					   for (int i = 0; i < array.length(); i++) {
						      JSONArray arr = array.getJSONArray(i);
							  VideoInfo video= new VideoInfo();
							  video.id=arr.getString(0);
							  video.title=arr.getString(1);
							  video.snapshotUrl=arr.getString(2);
							  video.nickname=arr.getString(3);
							  video.danmakuCount=arr.getString(4);
							  video.releaseTime=arr.getString(5);
							  video.location=arr.getString(6);
							  items.add(video);
					   }
				 } catch (JSONException e) {
						   e.printStackTrace();
				 }
		   }
		   return items;
	}
	
	
	/**
	 * Unlike the other list parsers, this reads element 2 and starts from an empty list, so it
	 * never returns null. The per-row catch takes any Exception, so a row that fails for any
	 * reason is skipped.
	 */
	public static ArrayList parseOptionalItems(JSONArray array) {
		   ArrayList items = new ArrayList();
		   if (array != null) {
               try {	
				   array = array.getJSONArray(2);
			       for (int i = 0; i < array.length(); i++) {
					  try {
						 JSONArray arr = array.getJSONArray(i);
						 VideoInfo video= new VideoInfo();
						 video.id=arr.getString(0);
						 video.title=arr.getString(1);
						 video.snapshotUrl=arr.getString(2);
						 video.nickname=arr.getString(3);
						 video.danmakuCount=arr.getString(4);
						 video.releaseTime=arr.getString(5);
						 video.location=arr.getString(6);
						 video.userId=arr.getString(7);
						 // Rows with userId "-1" are kept but have no avatar or videoUrl.
						 if(!video.userId.equals("-1")){
						    video.avatar=arr.getJSONArray(8).getString(0);
						    video.videoUrl=arr.getJSONArray(8).getString(1).replace("'","");
						 }
						 items.add(video);
					  } catch (Exception e) {
						  e.printStackTrace();
					  }
			    }
              } catch (JSONException e) {
					  e.printStackTrace();
	          }
		  }
		  return items;
	}
	
	/**
	 * Uses the same single try as parseSimpleItems, so the first failing row ends the loop. Rows
	 * whose id is "-1" are dropped before any other slot is read, so they need only slot 0.
	 */
	public static ArrayList parseValidItems(JSONArray array) {
		   ArrayList items = null;
		   if (array != null) {
				   try {
					   items = new ArrayList();
					   array = array.getJSONArray(0);
					   for (int i = 0; i < array.length(); i++) {
						      JSONArray arr = array.getJSONArray(i);
							  VideoInfo video = new VideoInfo();
							  video.id = arr.getString(0);
							  if(!video.id .equals("-1")){ //过滤无效视频信息
								 video.title = arr.getString(1);
								 video.snapshotUrl = arr.getString(2);
								 video.nickname = arr.getString(3);
								 video.danmakuCount = arr.getString(4);
								 video.releaseTime = arr.getString(5);
								 video.location = arr.getString(6);
								 video.userId = arr.getString(7);
								 video.avatar = arr.getJSONArray(8).getString(0);
								 video.videoUrl = arr.getJSONArray(8).getString(1)
										   .replace("'", "");
								 items.add(video);
							  }
					   }
				 } catch (JSONException e) {
					   e.printStackTrace();
				 }
		   }
		  return items;
	}
	
	/**
	 * Returns element 1 of the reply. If the array is null or empty, or element 1 cannot be read,
	 * the default message is returned instead.
	 */
	public static String getMessage(JSONArray array) {
		   String msg = "未知错误";
		   if(array != null && array.length() > 0) {
			   try {
				   msg = array.getString(1);
			   } catch (JSONException e) {
				   e.printStackTrace();
			   }
		   }
		   return msg == null ? "" : msg;
	}
	
	/**
	 * Reads reply[0][0][0] and falls back to the same default message as getMessage.
	 */
	public static String getFirstValue(JSONArray array) {
		   String msg = "未知错误";
		   if(array != null && array.length() > 0) {
			   try {
				   msg = array.getJSONArray(0).getJSONArray(0)
						   .getString(0);
			   } catch (JSONException e) {
				   e.printStackTrace();
			   }
		   }
		   return msg == null ? "" : msg;
	}
	
	/**
	 * Builds one CategoryInfo per row of element 0, in the header layout that parseSummary reads,
	 * except that avatarIndex has its single quotes stripped here. A bad row ends the loop, and
	 * the rows before it are kept.
	 */
	public static ArrayList parseDetails(JSONArray array) {
		 ArrayList details = null;
		 if (array != null) {
			 try {
				    details = new ArrayList();
				    array = array.getJSONArray(0);

				    for (int i = 0; i < array.length(); i++) {
				      JSONArray arr = array.getJSONArray(i);
					  CategoryInfo category = new CategoryInfo();
					  category.id = arr.getString(0);
					  category.userId = arr.getString(1);
					  category.name = arr.getString(2);
					  category.iconUrl = arr.getString(3);
					  category.description = arr.getString(4);
					  category.videoCount = arr.getString(5);
					  category.nickname = arr.getJSONArray(6).getString(0);
					  category.avatarIndex = arr.getJSONArray(6).getString(1).replace("'", "");
					  category.memberCount = arr.optInt(7);
					  details.add(category);
				      }
				 } catch (JSONException e) {
					   e.printStackTrace();
				 }
		}
		return details;
	}
	
	/**
	 * Mapping: element 0 goes to biuCount, 1 to publishCount, 2 to favoriteCount. An empty inner
	 * array returns a ValueTriple with nothing set.
	 */
	public static ValueTriple parseFirstInfo(JSONArray array) {
		   ValueTriple counts=null;
		   if (array != null) {
				   try {
					   array = array.getJSONArray(0);
					   counts= new ValueTriple();
					   // Each pass reads the same three slots, so any non-empty array gives the
					   // same result as a single pass.
					   for (int i = 0; i < array.length(); i++) {
						      counts.publishCount = array.getString(1);
						      counts.favoriteCount = array.getString(2);
						      counts.biuCount=array.getString(0); 
					   }
				 } catch (JSONException e) {
					   e.printStackTrace();
				 }
		   }
		   return counts;
	}
	
	/**
	 * Returns reply[0][0] as an int, or 0 when the array is null or that value cannot be read as
	 * an int.
	 */
	public static int getFirstInt(JSONArray array) {
		   int first = 0;
		   if (array != null) {
			   try {
				   first = array.getJSONArray(0).getInt(0);
			   } catch (JSONException e) {
				   e.printStackTrace();
			   }
		   }
		   return first;
	}

	/**
	 * Element 0 is a flat list of alternating keys and values: ["a","1","b","2"] gives {a=1, b=2}.
	 * A repeated key keeps its last value. With an odd length, the final getString(i + 1) throws,
	 * and the pairs already read are returned.
	 */
	public static HashMap parseStringMap(JSONArray array) {
		HashMap map = new HashMap();
		if (array != null) {
			try {
				map = new HashMap();
				array = array.getJSONArray(0);
				for (int i = 0; i < array.length(); i += 2) {
					map.put(array.getString(i), array.getString(i + 1));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return map;
	}
	
}

/*
 * Holds the constants and plain data records that the social module passes around: error and
 * message codes, paged lists of posts, comments, pictures, favors and notifications, and records
 * for a post being created or forwarded. Most records are public-field holders that implement
 * Serializable, and AttachmentInfo can also travel through an Android Parcel.
 * WeiboCreateInfo.toString turns a post being created into a JSON string, calling
 * WeiboCreatePicInfo.toJsonObj for each picture. WeiboCreateInfo.toInfo rebuilds the post, calling
 * WeiboCreatePicInfo.toInfo for each entry of the "rows" array. Only the fields those methods name
 * survive the round trip.
 */
package com.renvanex.tt.sns;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
* 社交模块使用的数据结构与常量定义
*/
public class SnsStruct
{
    public static final int           FEED_VERSION = 20131015;                        // feed协议版本号
    // 服务错误码
    public interface wWeiboError
    {
    	public int WE_ERROR_SUCCESS = 0;
    	public int WE_ERROR_TOKEN = 4002;
    	public int WE_ERROR_DUPLICATE = 60101;
    }
	public interface eGeneralErrType 
	{
		public int ERROR_SUCCESS = 0;
		public int ERROR_FAIL = 1;
		public int ERROR_TIMEOUT = 2;
		
		public int ERROR_PICTOOSMALL = 3;
		public int ERROR_GETCGI = 4;
		public int TIMEOUT_GETCGI = 5;
		
		public int ERROR_UPLOAD = 6;
		
		public int ERROR_MODIFY = 7;
		public int TIMEOUT_MODIFY = 8;
		
	}
	
	/** 微博操作结果 */
	public static class WeiboOperResult 
	{
		public int code;
		public String data;
		public int time;
	}

	/** 操作消息类型 */
	public  interface eSnsHandlerMsg 
	{
		public int WEIBO_ADD_INFO = 1;      // 新增微博信息
		public int WEIBO_ADD_LIST = 2;      // 新增微博列表
		public int WEIBO_DEL_LIST = 3;
		public int WEIBO_GET_CACHE = 4;
		public int WEIBO_GET_SENDING = 5;
		public int WEIBO_GET_CONTENT = 6;
		
		public int FEED_ADD_INFO = 7;
		public int FEED_DEL_LIST = 8;
		public int FEED_GET_CACHE = 9;
		public int FEED_DEL_INFO = 10;

		public int WEIBO_ADD_LISTBYFEED = 11;
		
		public int WEIBO_CREATE = 16;
		
		public int WEIBO_RECREATE = 17;
		public int WEIBO_CREATE_UPPIC = 18;
		public int CHK_NEW_FEED = 19;
		public int CHK_NEW_NOTIFY = 20;
		public int FAVOR_OPER = 21;
		public int WEIBO_FORWARD = 22;
		public int WEIBO_SDK_CREATE = 23;
	}

	/** feed里的子模块类型 */
	public static abstract class WeiboType
	{
		public static final int WT_TEXT = 0;
		public static final int WT_PIC = 1;
		public static final int WT_FORWARD = 3;
	}

	/** 微博分页数据列表 */
	public static class WeiboList implements Serializable
	{
		public int code;
		public long total;
		public ArrayList<WeiboInfo> rows;
	}

	/** 微博数据 */
	public static class WeiboInfo implements Serializable
	{
		public String weibo_id;
        public int ctime;
        public String title;
        public String content;
        public long comment_total;
        public long support_total;
        public long oppose_total;
        /**
         * Each record type held by a field here (CommentList, AttachmentList, FavorList,
         * WeiboForwardInfo and WeiboInfo itself) implements Serializable. Java serialization of a
         * WeiboInfo needs that, and a field of a non-serializable type would make writing fail
         * once that field is non-null.
         */
        public CommentList comment;
        public AttachmentList attachment;
        public long sdid;
        public long source_sdid;
        public long source_id;
        public int type;
        public  boolean retransmit;		 	// 是否被转播
        public  long retransmit_total;
        /**
         * A nested WeiboInfo, so serializing a post also writes the whole chain of posts reachable
         * through source.
         */
        public WeiboInfo source;
        public long retransmit_id;	// 转帖id
        public long retransmit_sdid;	// 转贴sdid
        public boolean is_delete; 
        public int time;
        public int app_id;
        public int client_id; 
        
        public FavorList favor;
        // 收藏
        public boolean favored;
        public WeiboForwardInfo forward;
	}

	/** 微博评论分页列表 */
	public static class CommentList implements Serializable
	{
		public long total_rows;
		public long total_pages;
		public ArrayList<CommentInfo> rows;
		
		public int time;
	}

	/** 评论信息 */
	public static class CommentInfo implements Serializable
	{
		public long module;
		public String module_id;
		public String parent_id;
		public String comment_id;
		public long sender;
		public long receiver;
		public long parent_sender;
		public long ctime;
		public String content;
		public String attachment;

	}

	/** 微博图片分页列表 */
	public static class AttachmentList implements Serializable
	{
		public ArrayList<AttachmentInfo> rows;
	}

	/** 微博图片信息 */
	public static class AttachmentInfo implements Parcelable,Serializable
	{
		public int nWidth;
		public int nHeight;
		public String url;
		
		public AttachmentInfo(){}
		/**
		 * Used by CREATOR to rebuild an instance. The parameters take width, height and url in the
		 * order that writeToParcel writes them.
		 */
		public AttachmentInfo(int nWidth,int nHeight,String url){
			this.nWidth = nWidth;
			this.nHeight = nHeight;
			this.url = url;
		}
		@Override
		public int describeContents() {
			// Returns 0 because the parcel carries only two ints and a string, with no file
			// descriptors.
			return 0;
		}
		@Override
		public void writeToParcel(Parcel dest, int flags) {
			// The write order (width, height, url) must match the read order in createFromParcel.
			// Changing one without the other would swap width and height or misread the string.
			dest.writeInt(nWidth);
			dest.writeInt(nHeight);
			dest.writeString(url);
		}
		
		public static final Parcelable.Creator<AttachmentInfo> CREATOR = new Parcelable.Creator<AttachmentInfo>() {
			public AttachmentInfo createFromParcel(Parcel in) {
				// Java evaluates arguments left to right, so the three reads happen in the same
				// order as the writes in writeToParcel.
				return new AttachmentInfo(in.readInt(),in.readInt(),in.readString());
			}
			
			public AttachmentInfo[] newArray(int size) {
				// Returns an array of the requested size with every slot null, as the Parcelable
				// contract expects.
				return new AttachmentInfo[size];
			}
		};
		
	}

	/** weibo请求返回 */
	public static class WeibioPicUpInfo implements Serializable
	{
		public int nWidth;
		public int nHeight;
		public String strPath;
		public String strUrl;
	}
	/** weibo请求返回 */
	public static class WeibioPicDownInfo implements Serializable
	{
		public String strUrl;
		public int nType;
	}
	/** feed消息 */
	public static class FeedInfo 
	{
		public String feed_id;
        public String module;
        public String module_id;
        public int ctime;
        public long sdid;
        public boolean is_delete ;
        public int time;
        public int type;
        public WeiboInfo weibo;
        public boolean retransmit; 
	};
	
	/** 点赞信息 */
	public static class FavorInfo implements Serializable {
		public long user_id;
		public int add_time;
	}
	
	/** 点赞列表 */
	public static class FavorList implements Serializable {
		public long total_rows;
		public long total_pages;
		public ArrayList<FavorInfo> rows;
	}
	
	/** 通知类型 */
	public static abstract class WeiboNotigyType {
		public static final int WN_COMMENT = 2;
		public static final int WN_RECOMMENT = 6;
		public static final int WN_FAVOR = 7;
	}
	/** 消息通知 */
	public static class NotifyInfo {
		public int msg_id;              // 每条消息ID
		public long sender;        			// 消息发出者ID
		public long receiver;       		// 消息通知对象ID
		public int add_time;            // 添加时间
		public int type;                // 类型：点赞之类
		public int status;              // 状态
		public String notice_title;     // 通知标题
		public WeiboInfo weibo;        	// 被评论或点赞的微博信息
		public CommentInfo comment;     // 评论信息
	}
	/** 消息通知列表 */
	public static class NotifyList {
		public long total_rows;
		public long total_pages;
		public int size;
		public ArrayList<NotifyInfo> rows;
	}
	
	/**
	 * 创建微博专用结构
	 * */
	public interface eWeiboCreateState
	{
		public final static int WCS_DEFAULT = 0;
		public final static int WCS_SENDING = 1;
		public final static int WCS_FAIL = 2;
		public final static int WCS_SUCCESS = 3;
	}

	/** 上传图片类型 */
	public static interface eSnsPicType
	{
		public static final int SPT_ORIGINAL = 0; // 原图
		public static final int SPT_110 = 1;
		public static final int SPT_120 = 2;
		public static final int SPT_800 = 3;
	}
	
	
	public static class WeiboCreatePicInfo {
		public WeibioPicUpInfo upInfo;
		public boolean bFinish;
		public int nTryCount;
		
		/**
		 * Writes the four picture fields only when upInfo is set, and writes bFinish in every case
		 * that reaches it. nTryCount is never written, so it comes back as 0 after toInfo. A
		 * JSONException is only printed, and whatever was put before it is returned.
		 */
		public JSONObject toJsonObj()
		{
    		JSONObject jsonObj = new JSONObject();
    		try
    		{
	    		if (null != upInfo)
	    		{
	    		    jsonObj.put("strPath", upInfo.strPath);
	    			jsonObj.put("strUrl", upInfo.strUrl);
	    			jsonObj.put("nHeight", upInfo.nHeight);
	    			jsonObj.put("nWidth", upInfo.nWidth);
	    		}
	    		jsonObj.put("bFinish", bFinish);
    		}
    		catch (JSONException e)
    		{
    		    e.printStackTrace();
    		}
    		return jsonObj;
		}
		
		/**
		 * Returns null for null input. Otherwise it always creates upInfo, even when the JSON came
		 * from an object whose upInfo was null, filling missing keys with the opt defaults (false,
		 * the default string, 0).
		 */
		public static WeiboCreatePicInfo toInfo(JSONObject jsonInfo)
		{
		    WeiboCreatePicInfo info = null;
    		if (jsonInfo != null)
    		{
    		    info = new WeiboCreatePicInfo();
    		    info.bFinish =jsonInfo.optBoolean("bFinish");
    		    info.upInfo = new WeibioPicUpInfo();
    		    info.upInfo.strPath = jsonInfo.optString("strPath");
    		    info.upInfo.strUrl = jsonInfo.optString("strUrl");
    		    info.upInfo.nHeight = jsonInfo.optInt("nHeight");
    		    info.upInfo.nWidth = jsonInfo.optInt("nWidth");
    		}
    		return info;
		}
	}
	/**
	 * arrPic starts as an empty list, so a fresh instance can add pictures without a null check.
	 * toInfo keeps that list unless the parsed "rows" array has entries.
	 */
	public static class WeiboCreateInfo {
		public long uRowId;						//该条微博的id
		public String strTitle;
		public String strContent;
		public long uTime;							//创建微博时间
		public ArrayList<WeiboCreatePicInfo> arrPic = new ArrayList<WeiboCreatePicInfo>();
		public int nType;
		public int nState=0;
		public int nTryCount=0;//该条微博的重试次数
		public int nTransaction;
		
		/**
		 * weibo对象转换为json字符串
		 */
		public String toString()
		{
		    // Only title, content, time, type and pictures are written. uRowId, nState, nTryCount
		    // and nTransaction are left out, so toInfo returns them at their defaults (0 for the
		    // numbers).
		    JSONObject jsonObj = new JSONObject();
    		try
    		{
        		jsonObj.put("strTitle", this.strTitle);
        		jsonObj.put("strContent", this.strContent);
        		jsonObj.put("uTime", this.uTime);
        		jsonObj.put("nType", this.nType);
        		// If arrPic was set to null, no "rows" key is written, and toInfo then leaves the
        		// parsed object with its empty initial list.
        		if (null != this.arrPic)
        		{
        		    JSONArray arr = new JSONArray();
        			for (WeiboCreatePicInfo info : this.arrPic)
        			{
        			    // Null entries are skipped, so the JSON array can be shorter than arrPic.
        			    // For example, a list of three with one null gives two rows.
        			    if (info != null)
        			    {
        			        JSONObject jsonInfo = info.toJsonObj();
        			        arr.put(jsonInfo);
        			    }
        			}
        			jsonObj.put("rows", arr);
        		}
    		}
    		catch(JSONException e)
    		{
    		    e.printStackTrace();
    		}
    		return jsonObj.toString();
		}
	
		/**
		 * Returns null for null input. It also returns null for text that is not a JSON object,
		 * because the constructor throws before info is assigned. The opt getters that follow do
		 * not throw, so once parsing succeeds an instance is returned.
		 */
		public static WeiboCreateInfo toInfo(String strData)
		{
		    WeiboCreateInfo info = null;
     		if (null != strData)
     		{
     		    try
     		    {
     		        JSONObject jsonObj = new JSONObject(strData);
     		        info = new WeiboCreateInfo();
     		        info.strTitle = jsonObj.optString("strTitle");
     		        info.strContent = jsonObj.optString("strContent");
             		info.uTime = jsonObj.optLong("uTime");
             		info.nType = jsonObj.optInt("nType");
             		JSONArray arr = jsonObj.optJSONArray("rows");
             		if (null != arr)
             		{
                 		int nTotalCount = arr.length(); 
                 		// An empty or missing "rows" array leaves the empty list from the field
                 		// initializer in place rather than a null list.
                 		if (0 < nTotalCount)
                 		{
                 		    info.arrPic = new ArrayList<WeiboCreatePicInfo>();
                 		    for (int nIndex = 0; nIndex < nTotalCount; nIndex++)
                     		{
                     		    JSONObject jsonInfo = arr.optJSONObject(nIndex);
                     		    // optJSONObject gives null for an entry that is not an object,
                     		    // toInfo then returns null, and the entry is dropped. For example,
                     		    // rows of [obj, 5, obj] yield two pictures.
                     		    WeiboCreatePicInfo localInfo = WeiboCreatePicInfo.toInfo(jsonInfo);
                     		    if (null != localInfo)
                     		    {
                     		        info.arrPic.add(localInfo);
                     		    }
                     		}
                 		}
             		}
     		    }
     		    catch(JSONException e)
     		    {
     		        e.printStackTrace();
     		    }
     		}
     		return info;
		}
	}
	
	public static class WeiboForwardInfo implements Serializable {
		public String strContent;
		public String strNewsUrl;
		public String strTitle;
		/**
		 * Filled in only when forwarding, to carry the user's remark alongside the forwarded
		 * content.
		 */
		public String strComment;// 用于转发时的评论内容
		/**
		 * 持有的模块指向的对象id, replay， news等
		 * */
		public long uMsgId; 
		// 对于有些模块, msg id 对应的是一个列表, 这是某一行的id
		public long uSubMsgId; 
		// 该模块所属于的用户的id
		public long uMpId;// sdid
	}
}

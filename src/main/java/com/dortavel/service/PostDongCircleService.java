/*
 * Sends the newest queued circle post of the logged-in user to the server, uploading its images
 * one at a time first. onStartCommand loads the user and queues message 0 on the handler.
 * sendLatestPost reads the latest post from CircleDao and either sends it at once or starts the
 * image loop. processNextImage Base64-encodes the thumbnail and the full image at imageIndex and
 * calls uploadImage, whose callback is given the entry's id. Once imageIndex equals imageCount,
 * the collected imageStr is trimmed and passed to sendPost.
 */
package com.dortavel.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.util.Base64;

import com.dortavel.db.CircleDao;
import com.dortavel.model.DongCirclePost;
import com.dortavel.dao.helper.entity.UserInfo2;
import com.dortavel.net.ApiRequest;
import com.dortavel.util.AppUtil;
import com.dortavel.util.ConsoleLog;
import com.dortavel.library.util.FileSizeFormatter;
import com.dortavel.util.ImageUtils2;
import com.dortavel.util.LogUtil;
import com.dortavel.common.util.StringUtils;
import com.dortavel.util.ToastUtil;
import com.dortavel.util.UserManager;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class PostDongCircleService extends Service {

	/**
	 * Number of entries in picEntries. processNextImage finishes the loop when imageIndex equals
	 * it.
	 */
	private int imageCount = 0;
	
	int imageIndex = 0;

	/**
	 * These are parallel arrays split from the post's comma-separated thumbnail and image lists,
	 * read at the same imageIndex. Each picEntries item has the form path|id.
	 */
	String[] thumbPaths;
	String[] picEntries;
	
	/**
	 * Reset for each post in sendLatestPost and read by processNextImage once every image is done.
	 */
	String imageStr = "";
	/**
	 * Hold the Base64 of the current thumbnail and full image. processNextImage sets them and
	 * uploadImage reads them, so the two must run in that order.
	 */
	private String thumbData = "";
	private String imageData = "";
	
	DongCirclePost circlePost;
	
	int postCount = 0;

	public UserManager userHelper;
	public UserInfo2 user;

	/**
	 * 消息处理对象
	 */
	Handler handler = new PostHandler(this);

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		ConsoleLog.log("启动发咚圈服务");
		ConsoleLog.log("----------------------------------------------------------");
		ConsoleLog.log("系统总内存:" + AppUtil.getTotalMemory(getApplicationContext()));
		ConsoleLog.log("系统可用内存:" + AppUtil.getAvailableMemory(getApplicationContext()));
		ConsoleLog.log("应用使用内存：" + AppUtil.getUsedMemory());
		ConsoleLog.log("----------------------------------------------------------");
		// 获取登陆信息
		userHelper = new UserManager(this.getApplicationContext());
		user = userHelper.getUser();
		// Requires a stored user, because sendLatestPost reads user.getUserId().
		handler.sendEmptyMessage(0);
		return super.onStartCommand(intent, flags, startId);
	}

	final void sendLatestPost() {
		ConsoleLog.log("查询咚圈数据库，读取最新一条待发送咚圈记录");
		CircleDao dao = new CircleDao(getApplicationContext());
		circlePost = dao.queryLatest(String.valueOf(user.getUserId()));
		dao.close();
		// A null result from queryLatest stops the service before any request is made.
		if(circlePost == null){
			ConsoleLog.log("数据库出错，查询不到咚圈");
			stopSelf();
			return;
		}
		if (StringUtils.isEmpty(circlePost.getImagePaths())) {
			// 没有包含图片，直接发送咚圈
			ConsoleLog.log("发送纯文字咚圈");
			sendPost("");
		} else {
			// 逐张上传图片
			ConsoleLog.log("发送 带图片咚圈");
			// Example: an image list "a.jpg|7,b.jpg|9" gives imageCount 2, with ids 7 and 9.
			thumbPaths = circlePost.getThumbPaths().split(",");
			picEntries = circlePost.getImagePaths().split(",");
			imageCount = picEntries.length;
			ConsoleLog.log("发送图片数量：" + imageCount);
			imageStr = "";
			// Resetting the index and result string lets the loop start from the first image for
			// each post.
			imageIndex = 0;
			processNextImage();
		}

	}

	/**
	 * 发送咚圈信息
	 */
	private void sendPost(String images) {
		Map<String, Object> params = new HashMap<String, Object>();
		try {
			params.put("ContentType", circlePost.getContentType());
			// Only the text and the link are URL-encoded; the other fields are sent as they are.
			// UTF-8 is a required charset on every Java platform, so this catch does not fire in
			// practice.
			params.put("ContentText", URLEncoder.encode(circlePost.getContentText(), "utf-8"));
			params.put("Link", URLEncoder.encode(circlePost.getLink(), "utf-8"));
			params.put("SourceId", circlePost.getSourceId());
			params.put("SourceType", circlePost.getSourceType());
			params.put("Address", circlePost.getAddress());
			params.put("Lat", circlePost.getLat());
			params.put("Lng", circlePost.getLng());
			params.put("Invisible", circlePost.getInvisible());
			params.put("ShowInSquare", circlePost.getShowInSquare());
			params.put("ImageStr", images);
			params.put("TopicIdStr", circlePost.getTopicIds());
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		ConsoleLog.log("----------------------------------------------------------");
		ConsoleLog.log("系统总内存:" + AppUtil.getTotalMemory(getApplicationContext()));
		ConsoleLog.log("系统可用内存:" + AppUtil.getAvailableMemory(getApplicationContext()));
		ConsoleLog.log("应用使用内存：" + AppUtil.getUsedMemory());
		ConsoleLog.log("----------------------------------------------------------");
		ConsoleLog.log("调用HTTP接口");
		// The post is sent with a PostCallback bound to this service.
		ApiRequest.request(getApplicationContext(), 839, params, new PostCallback(this), true);
	}

	/**
	 * 处理下一张图片
	 */
	final void processNextImage() {
		// 先处理小图，再处理大图
		if (imageIndex == imageCount) {
			// Reached once imageIndex has advanced past the last entry.
			ConsoleLog.log("所有发送图片完成");
			// Example: a 4-character imageStr is cut to its first 3 characters, and an empty one
			// is sent as "".
			if (StringUtils.isEmpty(imageStr)) {
				imageStr = "";
			} else {
				// 去掉末尾多余的一个字符
				imageStr = imageStr.substring(0, imageStr.length() - 1);				
			}
			// Cleared so that a later run starts again from the first image.
			imageIndex = 0;
			sendPost(imageStr);
		} else {
			ConsoleLog.log("-------------------------------------------------------------");
			ConsoleLog.log("系统总内存:" + AppUtil.getTotalMemory(getApplicationContext()));
			ConsoleLog.log("系统可用内存:" + AppUtil.getAvailableMemory(getApplicationContext()));
			ConsoleLog.log("应用使用内存：" + AppUtil.getUsedMemory());
			ConsoleLog.log("------------------------------------------------------------");
			// The pipe is escaped because split takes a regex. A missing or non-numeric id makes
			// parseInt throw.
			String[] fileEntry = picEntries[imageIndex].split("\\|");
			String string = fileEntry[0];
			int newsId = Integer.parseInt(fileEntry[1]);
			// 发送小图
			String thumbnail = thumbPaths[imageIndex];
			byte[] data = ImageUtils2.loadThumbnail(thumbnail, 200, 200, 80);
			ConsoleLog.log("第：" + imageIndex + "张图片  小图地址：" + thumbnail);
			// A missing thumbnail marks the whole post failed and ends the loop, so no later image
			// is tried.
			if (data == null || data.length == 0) {
				markPostFailed();
				ConsoleLog.log("第：" + imageIndex + "张图片  小图读取失败,可能已经丢失");
				ToastUtil.show(getApplicationContext(), "图片丢失，可长按删除未发送咚圈");
				return;
			}
			ConsoleLog.log("第：" + imageIndex + "张图片  小图图片大小：" + FileSizeFormatter.formatSize(new File(thumbnail).length()));
			try {
				// NO_WRAP yields a single Base64 line with no line breaks, so it can go into one
				// form value.
				thumbData = new String(Base64.encode(data, Base64.NO_WRAP));
			} catch (Exception e) {
				ConsoleLog.log("第：" + imageIndex + "张图片  小图转Base64失败");
				markPostFailed();
				ToastUtil.show(getApplicationContext(), "图片丢失，可长按删除未发送咚圈");
				return;
			}
			ConsoleLog.log("第：" + imageIndex + "张图片  大图地址：" + string);
			// 加载原图
			try {
				data = ImageUtils2.loadImage(string, 640, 2000, 80);
			} catch (Exception e) {
				e.printStackTrace();
				ConsoleLog.log("第：" + imageIndex + "张图片  获取失败：" + e.toString());
			}
			if (data == null || data.length == 0) {
				ConsoleLog.log("第：" + imageIndex + "张图片  大图读取失败,可能已经丢失");
				markPostFailed();
				ToastUtil.show(getApplicationContext(), "图片丢失，可长按删除未发送咚圈");
				return;
			}
			ConsoleLog.log("第：" + imageIndex + "张图片  大图图片大小：" + FileSizeFormatter.formatSize(new File(string).length()));
			try {
				imageData = new String(Base64.encode(data, Base64.NO_WRAP));
			} catch (Exception e) {
				markPostFailed();
				ConsoleLog.log("第：" + imageIndex + "张图片base64转换失败,可能已经丢失");
				ToastUtil.show(getApplicationContext(), "图片丢失，可长按删除未发送咚圈");
				ConsoleLog.log("-------------------------------------------------------------");
				ConsoleLog.log("系统总内存:" + AppUtil.getTotalMemory(getApplicationContext()));
				ConsoleLog.log("系统可用内存:" + AppUtil.getAvailableMemory(getApplicationContext()));
				ConsoleLog.log("应用使用内存：" + AppUtil.getUsedMemory());
				ConsoleLog.log("------------------------------------------------------------");
				return;
			}
			// Reached only when both encodings succeeded. The entry's id goes to the upload
			// callback.
			uploadImage(newsId);
		}
	}

	/**
	 * 上传图片
	 * 
	 * @param newsId
	 *            图片Id
	 */
	private void uploadImage(int newsId) {
		Map<String, Object> params = new HashMap<String, Object>();
		try {
			// Base64 output can contain +, / and =, which are percent-encoded here so they travel
			// unchanged as form values.
			params.put("EncodeData", URLEncoder.encode(imageData, "utf-8"));
			params.put("ThumbEncodeData", URLEncoder.encode(thumbData, "utf-8"));

			LogUtil.e("PostDongCircleService", "postImage" + URLEncoder.encode(imageData, "utf-8").length() + "    " + URLEncoder.encode(thumbData, "utf-8").length());
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		params.put("UploadType", 4);
		ConsoleLog.log("调用HTTP上传图片");
		ApiRequest.request(getApplicationContext(), 1401, params, new ImageUploadCallback(this, newsId), true);
	}

	/**
	 * 发送失败处理
	 */
	final void markPostFailed() {
		// Writes status -1 back to the stored post and sends the action_post_dong_cicle_success
		// broadcast. It then queues message 0 on the handler, the same message onStartCommand
		// sends.
		ConsoleLog.log("发送咚圈失败：将数据库状态值改为失败");
		CircleDao dao = new CircleDao(getApplicationContext());
		circlePost.setStatus(-1);
		dao.update(circlePost);
		dao.close();
		Intent intent = new Intent();
		intent.setAction("action_post_dong_cicle_success");
		sendBroadcast(intent);
		LogUtil.e("PostDongCircleService", "postFail");
		this.handler.sendEmptyMessage(0);
	}
}

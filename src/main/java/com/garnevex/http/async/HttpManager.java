/*
 * Runs blocking HTTP calls through one shared OkHttpClient held by a lazily created singleton.
 * openUrl checks the URL and connectivity, passes the call to requestHttpExecute, and returns the
 * response body as a string. Failures come back as thrown BaseException, HttpException or
 * httpClientException. Each request is tagged with its task number so that cancel can find it
 * among the client's running calls.
 */
package com.garnevex.http.async;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.Call;
import okhttp3.Headers;

import android.content.Context;

import com.garnevex.http.entity.HttpHeader;
import com.garnevex.http.exception.BaseException;
import com.garnevex.http.exception.HttpException;
import com.garnevex.http.exception.HttpStatus;
import com.garnevex.http.exception.httpClientException;
import com.garnevex.http.util.Network;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import org.apache.http.conn.ConnectTimeoutException;

class HttpManager {
	private Context mContext;
	/**
	 * volatile makes the double-checked locking in getInstance publish a fully built instance to
	 * other threads.
	 */
	private volatile static HttpManager instance=null;
	private static final  MediaType CONTENT_TYPE
	= MediaType.parse("application/x-www-form-urlencoded");  

	private OkHttpClient okHttpClient;

	public HttpManager() {

		super();
		// Connect and read both time out after 15 seconds, and these timeouts are the exceptions
		// mapped to a timeout message in requestHttpExecute.
		okHttpClient = new OkHttpClient().newBuilder().connectTimeout(15,TimeUnit.SECONDS).readTimeout(15,TimeUnit.SECONDS).build();
	}
	public static  HttpManager getInstance(){
		if(instance==null){
			synchronized(HttpManager.class){
				if(instance==null){
					instance=new HttpManager();
				}
			}
		}
		return instance;
	}

	public String openUrl(Context context,String url, String method,String requestbody, int tasknumber ,List<HttpHeader> Header) {
		mContext=context;
		String sResult = "";
		if (url == null || url.equals("")) {
			throw new httpClientException(httpClientException.ClientException.UrlIsNull);
		}

		if (!Network.isConnected(mContext)) {
			throw new httpClientException(httpClientException.ClientException.NetWorkException);

		}
		Response response = requestHttpExecute(url, method,requestbody, tasknumber , Header);
		try {
			// string() reads the whole body into memory and closes it; a read failure is wrapped
			// in BaseException.
			sResult = response.body().string();
		} catch (IOException e) {
			throw new BaseException(e);
		}
		return sResult;

	}
	private Response requestHttpExecute(String url,String method,
			String requestbody, int tasknumber , List<HttpHeader> Header) {
		Response response=null;
		Request request = null;
		if (url == null || url.equals("")) {
			throw new httpClientException(httpClientException.ClientException.UrlIsNull);
		}

		try {
			if(method.equals("POST")){
				if(requestbody!=null){
					if(Header==null)
						throw new BaseException("请求头为空");
					else if(Header.size()==0)
						throw new BaseException("请求头为空");
				}
				// Headers are copied into a map, so when two entries share a key the later one
				// wins.
				HashMap<String,String> map=new HashMap<>();
				for(int i=0;i<Header.size();i++){
					map.put(Header.get(i).key, Header.get(i).value);
				}
				Headers headBody =  Headers.of(map); 
				RequestBody requestBody = RequestBody.create(CONTENT_TYPE, requestbody);
				// The task number is boxed as the request tag, and cancel matches tags with
				// Objects.equals, so it must be given an Integer: 7 matches, but 7L or "7" does
				// not.
				request=new
						Request.Builder()
						.url(url)
						.post(requestBody)
						.headers(headBody)
						.tag(Integer.valueOf(tasknumber))
						.build();
				response= okHttpClient.newCall(request).execute();
				
			}else if(method.equals("GET")){
				// A GET sends only the URL and tag; the body and headers passed in are not used.
				request=new
						Request.Builder()
						.url(url)
						.tag(Integer.valueOf(tasknumber))
						.build();
				response = okHttpClient.newCall(request).execute(); 
			}
			// Any code other than exactly 200 closes the response and throws HttpException, so a
			// 204 fails here even though OkHttp counts it as successful.
			int rcode = response.code();
			// treat a non-200 or unsuccessful response as a server error
			if (rcode != 200 || !response.isSuccessful()) {
				HttpStatus str= new HttpStatus(rcode, response.message());
				response.close();
				throw new HttpException(str);
			}
			
		}catch(ConnectTimeoutException e){

			throw  new BaseException("请求时间超时");

		}catch(SocketTimeoutException e){ 
			throw  new BaseException("请求时间超时");


		}
		catch(IOException e){


			throw  new BaseException(e);

		}
		return response;
	}
	/** 
	 * 取消单个联网请求 
	 *  
	 * @param tag  
	 *            联网请求的标记 
	 */
	public void cancel(Object tag) { 
		// Only calls in the dispatcher's running list are checked; cancelling one makes its
		// blocked execute throw an IOException in the thread that started it.
		if(okHttpClient.dispatcher().runningCallsCount()>0){
			for (Call call : okHttpClient.dispatcher().runningCalls()) {
				if(Objects.equals(tag, call.request().tag())){
					call.cancel();

				}
			}
		}		

	}
}

package com.garnevex.http.async;

import a.a.j;
import a.ac;
import a.ad;
import a.ah;
import a.aj;
import a.al;
import a.g;
import a.x;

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
import java.util.concurrent.TimeUnit;

import org.apache.http.conn.ConnectTimeoutException;

class HttpManager {
	private Context mContext;
	/**
	 * volatile keeps getInstance's double-checked locking from publishing a half-built instance to
	 * another thread.
	 */
	private volatile static HttpManager instance=null;
	private static final  ac CONTENT_TYPE
	= ac.a("application/x-www-form-urlencoded");  

	private ad okHttpClient;

	public HttpManager() {

		super();
		// Built once and shared by every request made through the singleton.
		okHttpClient = new ad().x().a(15,TimeUnit.SECONDS).b(15,TimeUnit.SECONDS).a();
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
		// The singleton keeps whichever context the most recent caller passed.
		mContext=context;
		String sResult = "";
		if (url == null || url.equals("")) {
			throw new httpClientException(httpClientException.ClientException.UrlIsNull);
		}

		// With no connection it throws before any request is built.
		if (!Network.isConnected(mContext)) {
			throw new httpClientException(httpClientException.ClientException.NetWorkException);

		}
		al response = requestHttpExecute(url, method,requestbody, tasknumber , Header);
		try {
			sResult = response.g().e();
		} catch (IOException e) {
			// IOException while reading the result reaches callers as BaseException.
			throw new BaseException(e);
		}
		return sResult;

	}
	private al requestHttpExecute(String url,String method,
			String requestbody, int tasknumber , List<HttpHeader> Header) {
		al response=null;
		ah request = null;
		if (url == null || url.equals("")) {
			throw new httpClientException(httpClientException.ClientException.UrlIsNull);
		}

		try {
			if(method.equals("POST")){
				// A POST with a body needs at least one header entry.
				if(requestbody!=null){
					if(Header==null)
						throw new BaseException("请求头为空");
					else if(Header.size()==0)
						throw new BaseException("请求头为空");
				}
				HashMap<String,String> map=new HashMap<>();
				for(int i=0;i<Header.size();i++){
					// For duplicate keys, the later header wins.
					map.put(Header.get(i).key, Header.get(i).value);
				}
				x headBody =  x.a(map); 
				aj requestBody = aj.a(CONTENT_TYPE, requestbody);
				request=new
						ah.a_2()
						.a(url)
						.a(requestBody)
						.a(headBody)
						.a(Integer.valueOf(tasknumber))
						.a();
				response= okHttpClient.a(request).b();
				
			}else if(method.equals("GET")){
				request=new
						ah.a_2()
						.a(url)
						.a(Integer.valueOf(tasknumber))
						.a();
				response = okHttpClient.a(request).b(); 
			}
			int rcode = response.b();
			// treat a non-200 or unsuccessful response as a server error
			if (rcode != 200 || !response.c()) {
				HttpStatus str= new HttpStatus(rcode, response.d());
				throw new HttpException(str);
			}
			
		}catch(ConnectTimeoutException e){

			// Both kinds of timeout give the same message.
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
		// Calls are scanned only when the count is above zero.
		if(okHttpClient.s().c()>0){
			for (g call : okHttpClient.s().b()) {
				if(j.a(tag, call.a().e())){
					call.c();
				}
			}
		}		

	}
}

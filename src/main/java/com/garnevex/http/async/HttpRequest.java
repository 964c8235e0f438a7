/*
 * Wraps one HTTP call and reports its outcome to a RequestListener, either from an AsyncTask
 * worker (post) or on the calling thread (synchronousPost). Both paths call HttpManager.openUrl,
 * fold the body or the BaseException into an AsyncTaskResult, then pick onComplete, onException or
 * onCancel from it. The task ID is also the request tag, which AsyncCancel uses to find the
 * running call.
 */
package com.garnevex.http.async;

import android.content.Context;
import android.os.AsyncTask;

import com.garnevex.http.entity.HttpHeader;
import com.garnevex.http.exception.BaseException;

import java.util.List;

public class  HttpRequest {
	 
  	private  String HttpMethod ="POST"; //初始化
	private  String url ;//URL路径
	private  String  requestBody ; //提交参数
	private  int TaskID ; //线程标识符
	private  Context context;//主界面上下文
 	private  List<HttpHeader> Header;
	private  RequestListener listener;
	/**
	 * Always uses POST and keeps the header list, which HttpManager requires to be non-empty for a
	 * POST with a body.
	 */
	public HttpRequest(Context mcontext, String murl,int mTaskID,
			String mRequestBody,List<HttpHeader> Header,RequestListener mListener) { 
			
			this.context=mcontext;	 
			this.listener=mListener;
			this.requestBody=mRequestBody;
			// trim() means a null URL throws NullPointerException here instead of reaching
			// HttpManager's UrlIsNull check.
			this.url=murl.trim();
			this.Header=Header;
			this.TaskID=mTaskID;
			this.HttpMethod="POST";
 			
	} 
    /**
     * Leaves Header null, which HttpManager rejects for a POST with a body, so this form suits
     * GET.
     */
    public HttpRequest(Context mcontext, String murl,int mTaskID, String mMethod,
     		String mRequestBody,RequestListener mListener) { 
    		this.context=mcontext;	 
    		this.listener=mListener;
    		this.requestBody=mRequestBody;
    		this.url=murl.trim();
    		this.HttpMethod=mMethod;
    		this.TaskID=mTaskID;
       }
    /** 
     * 方法描述：获取网络数据,Async方式 
     *  post
     */
     public void post() { 
            try {
            	RequestRunner runner = new RequestRunner(context,url, requestBody,TaskID,HttpMethod,Header,listener);
            	// A new RequestRunner is built on each call because an AsyncTask instance can run
            	// only once; the request itself runs off the UI thread.
            	runner.execute(new Void[1]); 
            	runner.getStatus();
			} catch (Exception ex) { 
				ex.printStackTrace();
 			}
    }
  	
     /** 
      * 方法描述：获取网络数据,同步方式 
      *  synchronousPost同步请求
      */
    public void synchronousPost() {
   	  	AsyncTaskResult<String> result;
		try {
			// This blocks the caller's thread until the response arrives or a 15-second timeout
			// fires.
			String data = HttpManager.getInstance().openUrl(context, url, HttpMethod,requestBody, TaskID,Header);
			result = new AsyncTaskResult<String>(data);
		} catch(BaseException exception) {
			result = new AsyncTaskResult<String>(exception);
		}
		BaseException exception = result.getError();
		if(exception != null) {
   			listener.onException(exception,TaskID);
		} else {
     		listener.onComplete(result.getResult(),TaskID);
		}
   }
    /** 
     * 方法描述：取消请求 
     */
    public void AsyncCancel(int TaskID) {
       	// The int is boxed to an Integer equal to the tag HttpManager set from the same task
       	// number, so AsyncCancel(7) matches Integer.valueOf(7).
       	HttpManager.getInstance().cancel(TaskID);
       	 listener.onCancel(); 
   }
  
    private  class RequestRunner extends AsyncTask<Void, Void, HttpRequest.AsyncTaskResult<String>> {
    	private String mUrl;//请求链接
    	private RequestListener mListener;//监听
    	private String mRequestBody; //post请求参数
    	private Context mContext;// 运行上下文
    	private int mTaskId;// 线程标识 
    	private String mHttpMethod;// 请求方式 
     	private List<HttpHeader> Header;
    	
        public RequestRunner(Context mContext,String mUrl,String mRequestbody,int mTaskId,String mMethod, List<HttpHeader> Header,RequestListener mListener) {
                  this.mContext=mContext;
                  this.mUrl=mUrl;
                  this.mRequestBody=mRequestbody;
                  this.mHttpMethod=mMethod;
                  this.mListener=mListener;
                  this.Header=Header;
                  this.mTaskId=mTaskId;
                
              }
        @Override
        protected void onPreExecute() {  
        	
         }
       @Override
       protected HttpRequest.AsyncTaskResult<String> doInBackground(Void... params)  { 
          AsyncTaskResult<String> result;
          try {
      		  String data = HttpManager.getInstance().openUrl(mContext, mUrl, mHttpMethod,mRequestBody, mTaskId, Header);
      		  result = new AsyncTaskResult<String>(data);
      	  } catch(BaseException exception) {
      		  result = new AsyncTaskResult<String>(exception);
      	  }
 	      return result;  
    	   
       }

         @Override
        protected void onPostExecute(final HttpRequest.AsyncTaskResult<String> result) {  
        	 BaseException exception = result.getError();
     		if(exception != null) {
     			// A cancelled OkHttp call fails with an IOException that HttpManager wraps, so an
     			// error whose text contains Canceled or Socket closed is reported as a
     			// cancellation, not a failure.
     			if(exception.toString().contains("Canceled")||exception.toString().contains("Socket closed")){
     				 mListener.onCancel(); 
     			}else{
     				 mListener.onException(exception,mTaskId);
     			 }		 
      		} else {
      			 mListener.onComplete(result.getResult(),mTaskId);
     		}
           
         }
    	 @Override
    	 protected void onCancelled() {    
    		 
    		 // AsyncTask calls this instead of onPostExecute when the task is cancelled, so the
    		 // listener gets onCancel in that case too.
    		 mListener.onCancel(); 
    		 super.onCancelled();

         }
        
     }	
    //返回结果
    private static class AsyncTaskResult<T> {
    	/**
    	 * Exactly one of result and error is set, depending on which constructor ran; callers test
    	 * error first.
    	 */
    	private T result;
    	private BaseException error;

    	public T getResult() {
    		return this.result;
    	}

    	public BaseException getError() {
    		return this.error;
    	}

    	public AsyncTaskResult(T result) {
    		this.result = result;
    	}
    	public AsyncTaskResult(BaseException error) {
    		this.error = error;
    	}
    }
}

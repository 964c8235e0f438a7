/*
 * IntentService that runs one queued send task per intent. It reads the serviceId extra, loads the
 * matching ChatSendTask through ChatSendDbHelper, and branches on the task's type. Types 1 and 3
 * parse the content as an integer id, start an XmppMessageTask with mode 0 or 1, and then delete
 * the task row. Type 2 starts AlarmUtil and type 4 starts an XmppEventTask; both leave their rows
 * in place.
 */
package com.dortavel.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.Handler;

import com.dortavel.db.ChatSendDbHelper;
import com.dortavel.model.ChatSendTask;
import com.dortavel.util.AlarmUtil;
import com.dortavel.util.LogUtil;
import com.dortavel.xmpp.XmppEventTask;
import com.dortavel.xmpp.XmppMessageTask;

public class PostService extends IntentService {
	
	private int serviceId = 0;
	private ChatSendTask serviceInfo;
	private Handler handler;
	
	public PostService() {
		super("com.dortavel.service.PostService");
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}	
	
	@Override
	public void onStart(Intent _intent, int _startId) {
		LogUtil.i("XMPP", "---> PostService onStart");
        // Created in onStart, before super.onStart queues the intent, so it exists when
        // onHandleIntent passes it on.
        handler = new ServiceHandler(this); 
        super.onStart(_intent, _startId);
	}
	
	@Override
	protected void onHandleIntent(Intent intent) {
		LogUtil.i("XMPP", "---> PostService");
		if(intent.getExtras()!=null){
			serviceId = intent.getIntExtra("serviceId", -1);
			if (serviceId != -1) {
				loadServiceInfo();
				if (serviceInfo == null) {
					LogUtil.i("XMPP","---> PostService onHandleIntent : "+serviceInfo);
					return;
				}
				LogUtil.i("XMPP","---> PostService onHandleIntent Type : "+serviceInfo.getType()+" , serviceId : "+serviceId);
				// Types other than 1 to 4 match no case and do nothing.
				switch (serviceInfo.getType()) {
				case 1:
					int mpId = Integer.parseInt(serviceInfo.getContent());
					new XmppMessageTask(this, mpId, handler, 0).execute();
					removeServiceInfo();
					break;
				case 2:
					new AlarmUtil(this).start();
					break;		
				case 3:
					int newsId = Integer.parseInt(serviceInfo.getContent());
					new XmppMessageTask(this, newsId, handler, 1).execute();
					removeServiceInfo();
					break;
				case 4:
					new XmppEventTask(this).execute();
					break;
				}
			}
		}
	}

	private void loadServiceInfo(){
		ChatSendDbHelper helper = new ChatSendDbHelper(getApplicationContext());
		serviceInfo = helper.query(serviceId);
		helper.close();		
	}
	
	private void removeServiceInfo(){
		ChatSendDbHelper chatSendDbHelper = new ChatSendDbHelper(getApplicationContext());
		chatSendDbHelper.delete(serviceId);
		chatSendDbHelper.close();
	}	
}

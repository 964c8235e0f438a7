/*
 * Lists the current user's circle posts stored in the local database, turning each DongCirclePost
 * from CircleDao into a DongDongCircleEntity for PublishListAdapter. A broadcast receiver,
 * registered in onCreate and unregistered in onDestroy, reloads the list when the post-success
 * action arrives. Long-pressing a post whose status is -1 opens a delete/cancel dialog; delete
 * removes the post's image files, its database row and its list entry, in that order.
 * getDataBaseCircle refills the list the adapter was given in place, so notifyDataSetChanged is
 * enough after a reload.
 */
package com.dortavel.dongdong;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dortavel.base.BaseActivity;
import com.dortavel.db.CircleDao;
import com.dortavel.entity.DongCircleImageEntity;
import com.dortavel.entity.DongDongCircleEntity;
import com.dortavel.entity.HouseDetailsEntity;
import com.dortavel.model.DongCirclePost;
import com.dortavel.module.PublishListAdapter;
import com.dortavel.utils.DateUtil;
import com.dortavel.common.util.file.FileUtils;
import com.dortavel.common.util.StringUtils;
import com.dortavel.widget.FontTextView;
import com.dortavel.widget.ListDialog;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 发布列表
 * */
public class DongCirclePublishActivity extends BaseActivity {
    private static final String TAG = "DongCirclePublishActivity";

    List<DongDongCircleEntity> listDongDongCircle;
    PublishListAdapter adapter;
    private PostDongCircleReceiver postDongCircleReceiver;

    /**
     * 返回
     */
    private ImageButton imgbtn_back;

    private FontTextView tv_title;

    private ListView lv_dong_circle_publish_list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_dongcircle_publish);

        postDongCircleReceiver = new PostDongCircleReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_post_dong_cicle_success");
        // Registered before initUI; onDestroy unregisters this same instance.
        this.registerReceiver(postDongCircleReceiver, filter);
        
        initUI();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.unregisterReceiver(postDongCircleReceiver);
    }
    
    /**
     * 初始化UI状态
     */
    private void initUI() {
        imgbtn_back = (ImageButton) findViewById(R.id.imgbtn_back);
        tv_title = (FontTextView) findViewById(R.id.tv_title);
        lv_dong_circle_publish_list = (ListView) findViewById(R.id.lv_dong_circle_publish_list);

        listDongDongCircle = new ArrayList<DongDongCircleEntity>();
        // Filled before the adapter is built; later reloads clear and refill this same list
        // object.
        getDataBaseCircle();
        adapter = new PublishListAdapter(DongCirclePublishActivity.this, listDongDongCircle);
        lv_dong_circle_publish_list.setAdapter(adapter);
        tv_title.setText("发布列表");
        imgbtn_back.setOnClickListener(clickListener);

        lv_dong_circle_publish_list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int viewPosition, long arg3) {
                if (listDongDongCircle.size() > 0) {
                    // Only posts with status -1 can be deleted; the position is used as the list
                    // index directly, and returning true consumes the long-press for every row.
                    if (listDongDongCircle.get(viewPosition).status == -1)
                        DeleteInfo(listDongDongCircle.get(viewPosition).databaseId, viewPosition);
                }
                return true;
            }
        });
    }
    
    /**
     * 获得本地数据库动圈数据
     */
    private void getDataBaseCircle() {
        // Cleared first so a reload after the broadcast does not add the posts a second time.
        listDongDongCircle.clear();
        CircleDao dao = new CircleDao(getApplicationContext());
        ArrayList<DongCirclePost> list = dao.queryByUserId(String.valueOf(user.getUserId()));
        // The DAO is closed straight after the query; only the returned list is used afterwards.
        dao.close();

        int len = list.size();
        for (int i = 0; i < len; i++) {
            DongDongCircleEntity entity = new DongDongCircleEntity();
            DongCirclePost post = list.get(i);
            // Counts, ids and project fields start at zero or blank, display fields come from the
            // logged-in user, and PostTime is the time of loading, not a stored value.
            entity.BrokerId = 0;
            entity.BrokerPhone = "";
            entity.CircleId = 0;
            entity.CollectCount = 0;
            entity.CommentCount = 0;
            entity.ContentText = post.getContentText();
            entity.ContentType = post.getContentType();
            entity.IsCollect = false;
            entity.IsCollectSource = false;
            entity.IsRecommend = false;
            entity.Link = post.getLink();
            entity.Location = post.getLocation();
            entity.Nickname = user.getNickname();
            entity.PostTime = DateUtil.getNow();
            entity.Price = 0;
            entity.ProjectDesc = "";
            entity.ProjectName = "";
            entity.ProjectPhotoUrl = "";
            entity.SourceId = 0;
            // The stored user id is a string; a non-numeric value makes parseInt throw.
            entity.UserId = Integer.parseInt(post.getUserId());
            entity.userPhoto = user.getUserPhoto();
            entity.UserType = user.getUserType();
            entity.status = post.getStatus();
            entity.databaseId = post.getDatabaseId();

            // The stored house JSON fills the project fields; ProjectDesc joins area, building
            // area and layout, for example "A" + "/" + 89 + "㎡/" + "3室" gives "A/89㎡/3室", and
            // Price comes from parsing the Pirce string as a double.
            if (!StringUtils.isEmpty(post.getSourceJson())) {
                Gson gson = new Gson();
                Type type = new TypeToken<HouseDetailsEntity>() {
                }.getType();
                HouseDetailsEntity houseEntity = (HouseDetailsEntity) gson.fromJson(post.getSourceJson(), type);

                entity.SourceId = houseEntity.SourceId;
                entity.ProjectName = houseEntity.ProjectName;
                entity.ProjectPhotoUrl = houseEntity.ProjectImg;
                entity.ProjectDesc = houseEntity.Area + "/" + houseEntity.BuildingArea + "㎡" + "/"
                        + houseEntity.HuXing;
                entity.Price = Double.parseDouble(houseEntity.Pirce);

                entity.SourceUrl = houseEntity.SourceUrl;
                entity.SourceType = houseEntity.SourceType;
            }

            ArrayList<DongCircleImageEntity> listImageEntity = new ArrayList<DongCircleImageEntity>();
            if (!StringUtils.isEmpty(post.getImageBigUrls())) {
                // Big and small URL lists are comma-separated and paired by index, so the small
                // list needs at least as many entries as the big one; ImgId is that index.
                String[] imgstr = post.getImageBigUrls().split(",");
                String[] imgsStr = post.getImageSmallUrls().split(",");
                for (int j = 0; j < imgstr.length; j++) {
                    DongCircleImageEntity imgEntity = new DongCircleImageEntity();
                    imgEntity.ImgBigUrl = imgstr[j];
                    imgEntity.ImgSmallUrl = imgsStr[j];
                    imgEntity.ImgId = j;
                    listImageEntity.add(imgEntity);
                }
            }

            entity.ImageList = listImageEntity;

            listDongDongCircle.add(entity);
        }
    }
    
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.imgbtn_back:
                    finish();
                    break;

                default:
                    break;
            }
        }
    };
    
    /**
     * databaseId selects the stored row, and listId is the list position removed once the row is
     * gone.
     */
    public void DeleteInfo(final int databaseId, final int listId) {
        String[] mItems = new String[] {"删除",
                "取消" };

        final ListDialog dialog = new ListDialog(this, mItems, R.style.notitle_dialog);

        dialog.setItemSelectListener(new ListDialog.ItemSelectListener() {

            @Override
            public void selectItem(int position) {
                switch (position) {
                    case 0:
                        // Files go first because deleteFile reads the row to find their paths, and
                        // that row is deleted just after.
                        deleteFile(databaseId);
                        CircleDao dao = new CircleDao(DongCirclePublishActivity.this);
                        dao.deleteById(String.valueOf(user.getUserId()), databaseId);
                        dao.close();

                        // Removes by the position captured at long-press time.
                        listDongDongCircle.remove(listId);
                        adapter.notifyDataSetChanged();
                        dialog.dismiss();
                        break;

                    case 1:
                        dialog.dismiss();
                        break;

                    default:
                        break;
                }
            }
        });

        dialog.show();
    }
    
    /**
     * Big paths may carry extra text after "|", and only the part before it is deleted; small
     * paths are deleted as stored and paired with big ones by index.
     */
    private void deleteFile(int databaseId) {
        CircleDao dao = new CircleDao(DongCirclePublishActivity.this);
        DongCirclePost postTemp = dao.queryById(databaseId);
        dao.close();

        if (!StringUtils.isEmpty(postTemp.getImageBigUrls())) {
            String[] imgsStr = postTemp.getImageSmallUrls().split(",");
            String[] imgstr = postTemp.getImageBigUrls().split(",");
            if (imgstr != null) {
                for (int j = 0, len = imgstr.length; j < len; j++) {
                    String imgUrl = imgstr[j].split("\\|")[0];
                    FileUtils.deleteFile(imgsStr[j]);
                    FileUtils.deleteFile(imgUrl);
                }
            }
        }
    }
    
    /**
     * 发表动圈成功广播接收类
     * 
     */
    class PostDongCircleReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
        	String action = intent.getAction();
        	// Rebuilds the list from the database, then refreshes the adapter.
        	if(action.equals("action_post_dong_cicle_success")){
        		getDataBaseCircle();
                adapter.notifyDataSetChanged();
        	}
        }
    }
}

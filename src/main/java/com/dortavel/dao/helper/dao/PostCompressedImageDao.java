package com.dortavel.dao.helper.dao;

import com.dortavel.dao.gen.PostImageDao;
import com.dortavel.dao.helper.entity.PostImage;
import com.dortavel.dao.helper.manager.GreenDaoManager;

import java.util.List;

/**
 * The images stored with a post draft (table postImage), as the draft list shows and removes them.
 */
public class PostCompressedImageDao {
    private final PostImageDao dao;

    public PostCompressedImageDao() {
        dao = GreenDaoManager.getDaoSession().getPostImageDao();
    }

    public List<PostImage> queryByPostId(int postId) {
        return dao.queryBuilder().where(PostImageDao.Properties.postId.eq(postId))
                .orderAsc(PostImageDao.Properties.id).list();
    }

    public void deleteById(long postId) {
        dao.deleteInTx(dao.queryBuilder().where(PostImageDao.Properties.postId.eq(postId)).list());
    }
}

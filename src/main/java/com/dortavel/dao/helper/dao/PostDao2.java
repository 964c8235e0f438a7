package com.dortavel.dao.helper.dao;

import com.dortavel.dao.gen.PostDao;
import com.dortavel.dao.gen.PostImageDao;
import com.dortavel.dao.helper.entity.PostEntity;
import com.dortavel.dao.helper.manager.GreenDaoManager;

import java.util.List;

/**
 * Reads and writes local post drafts (table post). Status: -1 a post being written, 0 sending,
 * 1 failed to send, 2 saved as draft.
 */
public class PostDao2 {
    private final PostDao dao;

    public PostDao2() {
        dao = GreenDaoManager.getDaoSession().getPostDao();
    }

    /** Returns the new row id. */
    public long insert(PostEntity post) {
        return dao.insert(post);
    }

    public long insertPost(PostEntity post) {
        return dao.insert(post);
    }

    public void save(PostEntity post) {
        dao.insertOrReplace(post);
    }

    public void savePost(PostEntity post) {
        dao.insertOrReplace(post);
    }

    public void saveDraft(PostEntity post) {
        dao.insertOrReplace(post);
    }

    public void update(PostEntity post) {
        dao.update(post);
    }

    public void updatePost(PostEntity post) {
        dao.update(post);
    }

    public PostEntity queryPost(int id) {
        return dao.load((long) id);
    }

    public PostEntity queryById(int id) {
        return dao.load((long) id);
    }

    public PostEntity findById(int id) {
        return dao.load((long) id);
    }

    public PostEntity getPostById(int id) {
        return dao.load((long) id);
    }

    public void deleteById(long id) {
        dao.deleteByKey(id);
    }

    public void deletePost(long id) {
        dao.deleteByKey(id);
    }

    public void deleteByPostId(long id) {
        dao.deleteByKey(id);
    }

    /** Posts left behind by an editor that was closed without saving. */
    public List<PostEntity> queryCached() {
        return dao.queryBuilder().where(PostDao.Properties.status.eq(-1)).list();
    }

    /** Deletes the given posts and their images. */
    public void deleteCached(List<PostEntity> posts) {
        PostImageDao imageDao = GreenDaoManager.getDaoSession().getPostImageDao();
        for (PostEntity post : posts) {
            imageDao.deleteInTx(imageDao.queryBuilder().where(PostImageDao.Properties.postId.eq(post.getId())).list());
        }
        dao.deleteInTx(posts);
    }

    /** The drafts of a user: saved or failed posts, newest first. */
    public List<PostEntity> queryByUserId(String userId) {
        return dao.queryBuilder().where(PostDao.Properties.userId.eq(userId), PostDao.Properties.status.gt(0))
                .orderDesc(PostDao.Properties.id).list();
    }
}

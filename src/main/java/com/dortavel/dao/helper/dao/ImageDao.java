/*
 * Stores picked and attached images as rows of one greenDAO table. The postId column holds an
 * owner id, and for picker and draft images the type column holds a kind. Post methods filter on
 * postId alone. Picker methods filter on both kind and owner and return rows as ImageItem objects
 * through items(). Many public methods are alternate names that forward to the private queries
 * byPost and byOwner, so both kinds of lookup return rows in ascending id order. Every instance
 * takes its DAO from the shared GreenDaoManager session, the same table PostCompressedImageDao and
 * PostDao2 use.
 */
package com.dortavel.dao.helper.dao;

import com.dortavel.dao.gen.PostImageDao;
import com.dortavel.dao.helper.entity.PostImage;
import com.dortavel.dao.helper.manager.GreenDaoManager;
import com.dortavel.dao.model.ImageItem;

import org.greenrobot.greendao.query.QueryBuilder;

import java.util.LinkedList;
import java.util.List;

/**
 * Reads and writes the images of local drafts and pickers (table postImage). An image belongs to
 * an owner id (post, draft, group content, feedback) and a kind: 1 recent photos, 3 owner
 * listings, 4 group dynamics, 5/6 group promotions, 7 feedback, 8 answers; post images have
 * kind 0.
 */
public class ImageDao {
    /**
     * Taken once at construction and final, so this object keeps using that DAO for its whole
     * life.
     */
    private final PostImageDao dao;

    public ImageDao() {
        dao = GreenDaoManager.getDaoSession().getPostImageDao();
    }

    // ---- images of posts ----

    public PostImage getById(int id) {
        // The int id is widened to the long key, and load gives null when no row has that key.
        return dao.load((long) id);
    }

    public List<PostImage> getByPostId(int postId) {
        return byPost(postId);
    }

    public List<PostImage> getImagesByPostId(int postId) {
        return byPost(postId);
    }

    public List<PostImage> getPostImages(int postId) {
        return byPost(postId);
    }

    public List<PostImage> queryPostImages(int postId) {
        return byPost(postId);
    }

    public List<PostImage> getImagesByTopic(int topicId) {
        return byPost(topicId);
    }

    /**
     * Matches post id and path together but not the kind, so rows of any type with this owner id
     * and path are returned.
     */
    public List<PostImage> findImages(long postId, String path) {
        return dao.queryBuilder().where(PostImageDao.Properties.postId.eq(postId),
                PostImageDao.Properties.path.eq(path)).list();
    }

    /**
     * A plain insert adds a new row and, unlike save below, does not overwrite a row that already
     * has the same key.
     */
    public void insert(PostImage image) {
        dao.insert(image);
    }

    public void insertImage(PostImage image) {
        dao.insert(image);
    }

    public void insertPostImage(PostImage image) {
        dao.insert(image);
    }

    /**
     * insertOrReplace writes the row whether or not its key exists, replacing a stored row with
     * the same id.
     */
    public void save(PostImage image) {
        dao.insertOrReplace(image);
    }

    public void savePostImage(PostImage image) {
        dao.insertOrReplace(image);
    }

    /**
     * update rewrites a row that already exists, found by the entity's key.
     */
    public void update(PostImage image) {
        dao.update(image);
    }

    public void updateImage(PostImage image) {
        dao.update(image);
    }

    /**
     * Removes every row whose postId matches, whatever its kind, in one transaction.
     */
    public void deleteByPostId(long postId) {
        dao.deleteInTx(byPost(postId));
    }

    public void deleteImages(long postId) {
        dao.deleteInTx(byPost(postId));
    }

    /** Clears the images of a picker key (kind), e.g. 7 for feedback. */
    public void deleteImages(int type) {
        // Overloads decide the target: an int argument, as in deleteImages(7), lands here and
        // clears every row of that kind, while a long argument, as in deleteImages(7L), picks the
        // post-id version above.
        deleteByType(type);
    }

    public boolean deleteImages(List<PostImage> images) {
        // Returns true whatever the list held, even when it is empty, so the result says nothing
        // about how many rows went.
        dao.deleteInTx(images);
        return true;
    }

    // ---- images of pickers and drafts, by kind and owner ----

    public LinkedList<ImageItem> getImages(int type, int ownerId) {
        // Rows of this kind and owner in ascending id order, turned into ImageItem objects by
        // items().
        return items(byOwner(type, ownerId));
    }

    public LinkedList<ImageItem> queryImages(int type, int ownerId) {
        return items(byOwner(type, ownerId));
    }

    public LinkedList<ImageItem> queryImageItems(int type, int ownerId) {
        return items(byOwner(type, ownerId));
    }

    public LinkedList<ImageItem> getImageList(int type, int ownerId) {
        return items(byOwner(type, ownerId));
    }

    public LinkedList<ImageItem> queryRecent(int type, int ownerId) {
        return items(byOwner(type, ownerId));
    }

    public ImageItem findImage(int type, String path, int ownerId) {
        // Matches kind, path and owner together; when several rows match, only the first is used.
        List<PostImage> list = dao.queryBuilder().where(PostImageDao.Properties.type.eq(type),
                PostImageDao.Properties.path.eq(path), PostImageDao.Properties.postId.eq(ownerId)).list();
        // The row is always wrapped in a new ImageItem; null means nothing matched.
        return list.isEmpty() ? null : new ImageItem(list.get(0));
    }

    public void insertImage(ImageItem item) {
        // The ImageItem goes straight to the PostImage DAO, so it must be a PostImage subtype;
        // insertOrReplace adds it or overwrites by key.
        dao.insertOrReplace(item);
    }

    public void saveImageItem(ImageItem item) {
        dao.insertOrReplace(item);
    }

    public void update(ImageItem item) {
        // Unlike update(PostImage), this uses insertOrReplace, so an item with no stored row is
        // added as a new row.
        dao.insertOrReplace(item);
    }

    public void updateImage(ImageItem item) {
        dao.insertOrReplace(item);
    }

    /** Marks the images of an owner as sent. */
    public void updateStatus(int type, int ownerId) {
        List<PostImage> list = byOwner(type, ownerId);
        for (PostImage image : list) {
            // State 1 is set on each loaded row in memory only; nothing reaches the table until
            // updateInTx below.
            image.setState(1);
        }
        // All changed rows are written in one transaction.
        dao.updateInTx(list);
    }

    public void clearByType(int type) {
        deleteByType(type);
    }

    public void deleteByType(int type) {
        // Loads every row of the kind first and then deletes them in a transaction, so the cost
        // grows with the row count.
        dao.deleteInTx(dao.queryBuilder().where(PostImageDao.Properties.type.eq(type)).list());
    }

    public boolean deleteImage(int type, String path) {
        // Matches rows of the kind whose local path or remote imageUrl equals the string, across
        // all owners, so one call can remove the same picture from several owners.
        List<PostImage> list = dao.queryBuilder().where(PostImageDao.Properties.type.eq(type),
                dao.queryBuilder().or(PostImageDao.Properties.path.eq(path),
                        PostImageDao.Properties.imageUrl.eq(path))).list();
        dao.deleteInTx(list);
        // The list was loaded before the delete, so true means at least one row matched: two
        // matching rows give true, an unknown path gives false.
        return !list.isEmpty();
    }

    public void deleteByUrl(int type, String url) {
        // Forwards to deleteImage, so the url is also compared with the path column.
        deleteImage(type, url);
    }

    public void deleteImageByUrl(int type, String url) {
        deleteImage(type, url);
    }

    public void deleteImages(int type, int ownerId) {
        // Deletes only rows of this kind and owner; rows of other kinds with the same owner id
        // stay.
        dao.deleteInTx(byOwner(type, ownerId));
    }

    public void deleteImagesByDraft(int type, int ownerId) {
        deleteImages(type, ownerId);
    }

    public void deleteByDataId(int type, int ownerId) {
        deleteImages(type, ownerId);
    }

    public void deleteByModule(int type, int ownerId) {
        deleteImages(type, ownerId);
    }

    /**
     * Filters by postId only and sorts by ascending id; used by all post lookups and post deletes.
     */
    private List<PostImage> byPost(long postId) {
        return dao.queryBuilder().where(PostImageDao.Properties.postId.eq(postId))
                .orderAsc(PostImageDao.Properties.id).list();
    }

    private List<PostImage> byOwner(int type, int ownerId) {
        // where joins both conditions with AND.
        QueryBuilder<PostImage> qb = dao.queryBuilder().where(PostImageDao.Properties.type.eq(type),
                PostImageDao.Properties.postId.eq(ownerId));
        return qb.orderAsc(PostImageDao.Properties.id).list();
    }

    private static LinkedList<ImageItem> items(List<PostImage> rows) {
        LinkedList<ImageItem> items = new LinkedList<>();
        for (PostImage row : rows) {
            // Rows that already are ImageItem objects are added as they are, and any other
            // PostImage is wrapped in a new ImageItem.
            items.add(row instanceof ImageItem ? (ImageItem) row : new ImageItem(row));
        }
        return items;
    }
}

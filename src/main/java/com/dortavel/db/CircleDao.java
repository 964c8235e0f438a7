/*
 * Keeps circle posts as JSON rows, the status in kind and the user id in owner, and reads them
 * back per user or by id.
 */
package com.dortavel.db;

import android.content.Context;

import com.dortavel.model.DongCirclePost;

import java.util.ArrayList;

/**
 * Circle posts written on this device (table "dongCircle"), kept per user until they are sent.
 */
public class CircleDao extends RecordDbHelper {

    public CircleDao(Context context) {
        super(context, "dongCircle");
    }

    public void insert(DongCirclePost post) {
        // The first write gives the row id; update then rewrites the row so its JSON holds that
        // id, as queryById and queryByUserId return the record without setting it.
        post.setId((int) add(post.getStatus(), post.getUserId(), null, post));
        update(post);
    }

    public void update(DongCirclePost post) {
        // kind is taken from the current status on every write, so a status change decides whether
        // queryLatest, which wants kind 0, still finds the post.
        change(post.getId(), post.getStatus(), post.getUserId(), null, post);
    }

    public DongCirclePost queryById(int id) {
        Row<DongCirclePost> row = first(DongCirclePost.class, "_id = ?", new String[]{String.valueOf(id)}, null);
        return row == null ? null : row.record;
    }

    /** The user's posts, newest first. */
    public ArrayList<DongCirclePost> queryByUserId(String userId) {
        ArrayList<DongCirclePost> posts = new ArrayList<>();
        for (Row<DongCirclePost> row : select(DongCirclePost.class, "owner = ?", new String[]{userId}, "_id DESC")) {
            posts.add(row.record);
        }
        return posts;
    }

    public ArrayList<DongCirclePost> queryPosts(String userId) {
        return queryByUserId(userId);
    }

    public ArrayList<DongCirclePost> queryPostsToDelete(String userId) {
        return queryByUserId(userId);
    }

    /** The user's newest post that waits to be sent. */
    public DongCirclePost queryLatest(String userId) {
        Row<DongCirclePost> row = first(DongCirclePost.class, "owner = ? AND kind = 0", new String[]{userId}, "_id DESC");
        return row == null ? null : row.record;
    }

    public void deleteById(String userId, int id) {
        // Both owner and id must match, so an id belonging to another user deletes nothing.
        remove("owner = ? AND _id = ?", userId, String.valueOf(id));
    }

    public void deleteByUser(String userId) {
        remove("owner = ?", userId);
    }
}

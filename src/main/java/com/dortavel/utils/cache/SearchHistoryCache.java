/*
 * Keeps one process-wide list of integer ids, newest first, and mirrors it to a single cache row
 * (data type 57, user 0) as a JSON list. getInstance builds the only instance, and its constructor
 * loads any stored list. moveToFront and containsId then change or read the list in memory under
 * one shared lock. Nothing reaches storage until saveHistory is called.
 */
package com.dortavel.utils.cache;

import android.content.Context;

import com.dortavel.dao.helper.dao.CacheDao2;
import com.dortavel.dao.helper.entity.CacheEntry;
import com.dortavel.utils.GsonTypeHelper;

import java.util.LinkedList;
import java.util.List;

public class SearchHistoryCache
{
    private static volatile SearchHistoryCache instance;
    private static final Object lock = new Object();

    /**
     * The head holds the newest id. trimToLimit keeps at most 1000 entries by dropping the oldest
     * from the tail.
     */
    private LinkedList<Integer> historyIds = new LinkedList<>();
    private final GsonTypeHelper<List<Integer>> idListParser = new GsonTypeHelper<List<Integer>>(){};
    private CacheDao2 cacheDao;

    private SearchHistoryCache(Context context)
    {
        cacheDao = new CacheDao2();

        // Uses the same type and user pair that persist writes, so a saved list is read back on
        // the next construction.
        CacheEntry cacheEntry = cacheDao.find(57, 0);
        if (cacheEntry != null)
        {
            historyIds.addAll(idListParser.deserialize(cacheEntry.getContent()));
        }
    }

    public boolean containsId(int id)
    {
        synchronized (lock)
        {
            return historyIds.contains(id);
        }
    }

    public void moveToFront(int e)
    {
        synchronized (lock)
        {
            // Removes every copy so each id appears once, then re-adds it at the head: [3, 5, 7]
            // with 5 becomes [5, 3, 7]. Integer.valueOf selects remove(Object), not remove(int
            // index).
            while (historyIds.contains(e))
            {
                historyIds.remove(Integer.valueOf(e));
            }
            historyIds.addFirst(e);
            trimToLimit();
        }
    }

    public void saveHistory()
    {
        String json;

        // Only the JSON snapshot holds the lock; the database write runs after the lock is
        // released.
        synchronized (lock)
        {
            json = idListParser.serialize(historyIds);
        }

        persist(json);
    }

    private void trimToLimit()
    {
        while (historyIds.size() > 1000)
        {
            historyIds.removeLast();
        }
    }

    private void persist(String json)
    {
        CacheEntry cacheEntry = cacheDao.find(57, 0);
        if (cacheEntry == null)
        {
            cacheEntry = new CacheEntry();
            cacheEntry.setContent(json);
            cacheEntry.setUserId(0);
            cacheEntry.setDataType(57);

            cacheDao.insert(cacheEntry);
        }
        else
        {
            cacheEntry.setContent(json);
            cacheEntry.setUserId(0);
            cacheEntry.setDataType(57);

            cacheDao.update(cacheEntry);
        }
    }

    public static SearchHistoryCache getInstance(Context context)
    {
        SearchHistoryCache tempCache = instance;
        if (tempCache == null)
        {
            synchronized (SearchHistoryCache.class)
            {
                tempCache = instance;
                if (tempCache == null)
                {
                    instance = tempCache =
                            new SearchHistoryCache(context.getApplicationContext());
                }
            }
        }

        return tempCache;
    }
}

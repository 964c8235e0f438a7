/*
 * Holds one house-search row as plain fields, with a few alias setters that write an existing
 * field under another name.
 */
package com.dortavel.dao.helper.entity;

/**
 * Entity mapped to table "searchHouseHistory" (see SearchHouseHistoryDao). House searches are kept
 * per city: the city id is stored in the userId column.
 */
public class SearchHouseHistory {

    private Long id;
    /**
     * Also written by setCityId, so getUserId returns whichever of the two setters ran last.
     */
    private int userId;
    private String searchWord;
    private long createTime;
    /**
     * sourceType has no alias setter and is a primitive, so it is 0 until set.
     */
    private int sourceType;

    public SearchHouseHistory() {
    }

    public SearchHouseHistory(Long id, int userId, String searchWord, long createTime, int sourceType) {
        this.id = id;
        this.userId = userId;
        this.searchWord = searchWord;
        this.createTime = createTime;
        this.sourceType = sourceType;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setCityId(int cityId) {
        this.userId = cityId;
    }

    public String getSearchWord() {
        return searchWord;
    }

    public void setSearchWord(String searchWord) {
        this.searchWord = searchWord;
    }

    /**
     * Alias of setSearchWord.
     */
    public void setKeyword(String keyword) {
        this.searchWord = keyword;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    /**
     * Alias of setCreateTime.
     */
    public void setSearchTime(long searchTime) {
        this.createTime = searchTime;
    }

    public int getSourceType() {
        return sourceType;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }
}

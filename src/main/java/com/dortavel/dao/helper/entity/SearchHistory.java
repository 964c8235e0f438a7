/*
 * Holds one search-history row as plain fields. Several setters are aliases that write the same
 * field under another name, and getters exist only under the field names.
 */
package com.dortavel.dao.helper.entity;

/**
 * Entity mapped to table "searchHistory" (see SearchHistoryDao): one search word of one user.
 */
public class SearchHistory {

    private Long id;
    /**
     * A primitive int, so it reads 0 when never set, unlike id, which stays null.
     */
    private int userId;
    private String searchWord;
    /**
     * setCreateTime, setSearchTime and setTime all write this one long. None of them converts its
     * unit.
     */
    private long createTime;
    private int searchType;

    public SearchHistory() {
    }

    public SearchHistory(Long id, int userId, String searchWord, long createTime, int searchType) {
        this.id = id;
        this.userId = userId;
        this.searchWord = searchWord;
        this.createTime = createTime;
        this.searchType = searchType;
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

    public String getSearchWord() {
        return searchWord;
    }

    public void setSearchWord(String searchWord) {
        this.searchWord = searchWord;
    }

    /**
     * setSearchText and setKeyword are aliases of setSearchWord.
     */
    public void setSearchText(String searchText) {
        this.searchWord = searchText;
    }

    public void setKeyword(String keyword) {
        this.searchWord = keyword;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setSearchTime(long searchTime) {
        this.createTime = searchTime;
    }

    public void setTime(long time) {
        this.createTime = time;
    }

    public int getSearchType() {
        return searchType;
    }

    public void setSearchType(int searchType) {
        this.searchType = searchType;
    }

    /**
     * Writes searchType, the same field as setSearchType.
     */
    public void setType(int type) {
        this.searchType = type;
    }
}

package com.dortavel.nimim.team;

/**
 * Result of a team lookup: success and the team (null on failure).
 */
public interface TeamCallback<T> {
    void onResult(boolean success, T result);
}

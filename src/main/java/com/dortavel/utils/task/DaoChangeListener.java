/*
 * Callbacks for download records that are added, removed or changed, with flagged variants that
 * carry an extra boolean.
 */
package com.dortavel.utils.task;

import com.dortavel.dao.helper.entity.DownloadEntity;

public interface DaoChangeListener {

    void onAdded(final DownloadEntity info);

    void onAddedFlagged(DownloadEntity info, boolean b);

    void onRemoved(final DownloadEntity download);

    void onRemovedFlagged(DownloadEntity info, boolean b);

    void onChanged(final DownloadEntity info);

}

/*
 * Wraps a list of title/value dropdown entries.
 */
package com.dortavel.entity;

import java.util.List;

public class HousePriceEntity {
	/**楼盘类型*/
	public List<HousePriceDictEntity> housePriceDict;
}

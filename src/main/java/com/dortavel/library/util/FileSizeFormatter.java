/*
 * Formats a byte count as whole B, KB or MB with comma grouping, truncating fractions.
 */
package com.dortavel.library.util;

public class FileSizeFormatter {
	
	public static String formatSize(long size)
	{
		String unit = "B";
		long tempSize = size;
		if(tempSize >= 1024)
		{
			tempSize /= 1024;
			unit = "KB";

			if(tempSize >= 1024)
			{
				tempSize /= 1024;
				unit = "MB";
			}
		}

		// 千分位格式化
		StringBuilder stringBuilder = new StringBuilder(Long.toString(tempSize));
		// Commas go every three digits from the right; for example 5,368,709,120 bytes becomes
		// 5120 MB, then "5,120MB".
		int i = stringBuilder.length() - 3;
		while(i > 0)
		{
			stringBuilder.insert(i, ',');
			i -= 3;
		}
		if(unit != null) stringBuilder.append(unit);

		return stringBuilder.toString();
	}
	
}

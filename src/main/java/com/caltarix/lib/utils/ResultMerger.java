/*
 * Merges a cached page of results with a newly fetched one into a single PagedResult.
 */
package com.caltarix.lib.utils;

import com.caltarix.lib.model.PagedResult;

import java.util.List;

public class ResultMerger {

    public static PagedResult mergeResults(PagedResult cacheResult, PagedResult result) {
        PagedResult pagedData;
        // Either argument may be null, but not both.
        if (cacheResult == null && result == null) {
            throw new IllegalArgumentException("combineResult failed!Both result are null!CacheResult:[" + cacheResult + "] newResult:[" + result + "]");
        }

        if (result != null && cacheResult != null) {
            List cachedDataList;
            List newDataList;
            //合并最新消息
            cachedDataList = cacheResult.getList();//缓存数据取出来
            newDataList = result.getList();//最新数据

            // removeAll followed by addAll drops cached items equal to new ones and appends all
            // new items at the end: cached [a, b, c] and new [b, d] give [a, c, b, d]. The cached
            // object is changed in place and returned, with page and total taken from the new
            // result.
            cachedDataList.removeAll(newDataList);
            cachedDataList.addAll(newDataList);

            cacheResult.setPage(result.getPage());
            cacheResult.setTotal(result.getTotal());
            cacheResult.setList(cachedDataList);
            pagedData = cacheResult;
        } else if (result != null) {
            pagedData = result;
        } else {
            pagedData = cacheResult;
        }

        return pagedData;

    }
}

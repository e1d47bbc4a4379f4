// Stand-in for Baidu's search SDK result base (com.baidu.mapapi.search.core.SearchResult).
package com.baidu.mapapi.search.core;

public class SearchResult {
	public enum ERRORNO {
		NO_ERROR, RESULT_NOT_FOUND
	}

	public ERRORNO error;
}

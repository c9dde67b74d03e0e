/*
 * Holds one page of a list reply together with its page size and total count.
 */
package gozo.com.util;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Paged list inside a reply's "data": {"dataList": [...], "pageSize", "totalCount"}.
 */
public class JsonDTO<T> implements Serializable {

    private ArrayList<T> dataList;
    private int pageSize;
    private int totalCount;

    public ArrayList<T> getDataList() {
        return dataList;
    }

    public int getPageSize() {
        return pageSize;
    }

    public int getTotalCount() {
        return totalCount;
    }

    /**
     * Serializes the whole object, including both count fields, with a new Gson instance on every
     * call.
     */
    public String toJson() {
        return new Gson().toJson(this);
    }
}

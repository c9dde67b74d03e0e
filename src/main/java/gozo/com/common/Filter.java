/*
 * Carries the paging, search, sort, status, tier and zone filters of the new-booking list request.
 * It has setters only, so the caller builds it and nothing here reads the values back.
 */
package gozo.com.common;

import java.util.ArrayList;

/**
 * Filter and page of the new-booking list request.
 */
public class Filter {

    /**
     * These are Integer rather than int, so a filter the caller never sets stays null instead of
     * becoming 0.
     */
    private Integer page_no;
    private Integer page_size;
    private String search_txt;
    private String service_type;
    private String sort;
    private String date;
    private Integer bid_status;
    private Integer denyStatus;
    private Integer isGozonow;
    /**
     * The setters store the caller's list itself, not a copy, so later changes to that list show
     * here too.
     */
    private ArrayList<Tier> tier;
    private ArrayList<Integer> zoneIdList;

    public void setPage_no(Integer page_no) {
        this.page_no = page_no;
    }

    public void setPage_size(Integer page_size) {
        this.page_size = page_size;
    }

    public void setSearch_txt(String search_txt) {
        this.search_txt = search_txt;
    }

    public void setService_type(String service_type) {
        this.service_type = service_type;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setBid_status(Integer bid_status) {
        this.bid_status = bid_status;
    }

    public void setDenyStatus(Integer denyStatus) {
        this.denyStatus = denyStatus;
    }

    public void setIsGozonow(Integer isGozonow) {
        this.isGozonow = isGozonow;
    }

    public void setTier(ArrayList<Tier> tier) {
        this.tier = tier;
    }

    public void setZoneIdList(ArrayList<Integer> zoneIdList) {
        this.zoneIdList = zoneIdList;
    }
}

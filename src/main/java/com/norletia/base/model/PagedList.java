/*
 * One page of a result list, with its page number and the overall total.
 */
package com.norletia.base.model;

import java.util.List;

public class PagedList<T> {
    public List<T> items;
    public int page;
    public int total;
}

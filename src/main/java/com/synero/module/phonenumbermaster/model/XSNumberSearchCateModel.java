package com.synero.module.phonenumbermaster.model;

import com.synero.module.framework.bean.MetaData;

import java.io.Serializable;
import java.util.List;

/**
 * A page of the number search (api/v4/haomas/search): matching categories, matching numbers and
 * the paging counters.
 */
public class XSNumberSearchCateModel implements Serializable {

    public List<XSNumberMainModel> cate;
    public List<XSNumberMainModel> items;
    public MetaData.Meta _meta;
}

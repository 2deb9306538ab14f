// Stand-in for LitePal 1.x (org.litepal:core) org.litepal.crud.ClusterQuery: query with an order clause.
package org.litepal.crud;

import java.util.List;

/**
 * 由 DataSupport.order 得到的查询，find 时按给定顺序返回全部行
 */
public class ClusterQuery {

    private final String mOrderBy;

    ClusterQuery(String orderBy) {
        mOrderBy = orderBy;
    }

    /**
     * 按排序查询模型类的全部行
     */
    public <T> List<T> find(Class<T> modelClass) {
        synchronized (DataSupport.class) {
            return DataSupport.query(modelClass, null, null, mOrderBy, null);
        }
    }
}

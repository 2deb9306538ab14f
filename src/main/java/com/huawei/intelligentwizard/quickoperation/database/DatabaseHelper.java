/*
 * Static helpers over LitePal that store HomePageBean rows for home-page entries. Each row keeps a
 * position column apart from its id, and lists are shown in ascending position order. Inserts copy
 * the new id into position, so a new row sorts after the existing ones as ids grow. Lookups by
 * type and name load every row and scan it in memory. dragItem shifts position values to move one
 * entry, then reads the list again.
 */
package com.huawei.intelligentwizard.quickoperation.database;

import java.util.List;

import org.litepal.LitePal;
import org.litepal.crud.DataSupport;

/**
 * 数据库操作List类
 */

public class DatabaseHelper {

    public static void addItem(int type, byte[] icon, String name, String number, int color) {
        HomePageBean item = new HomePageBean();
        item.setType(type);
        item.setIcon(icon);
        item.setName(name);
        item.setNumber(number);
        item.setColor(color);
        // The first save assigns the id. Position is copied from it and a second save stores it,
        // since the id is unknown before the first write.
        item.save();
        item.setPosition(item.getId());
        item.save();
    }

    public static void addItem(HomePageBean item) {
        item.save();
        item.setPosition(item.getId());
        item.save();
    }

    public static boolean deleteDB() {
        return LitePal.deleteDatabase(DBConstant.DATABASE_NAME);

    }

    public static void deleteAll() {
        DataSupport.deleteAll(HomePageBean.class);
    }

    public static void deleteById(long id) {
        DataSupport.delete(HomePageBean.class, id);
    }

    /**
     * Other rows keep their position values, so gaps can appear. Only their relative order matters
     * to the sorted queries.
     */
    public static List<HomePageBean> deleteItem(HomePageBean item) {
        DataSupport.delete(HomePageBean.class, item.getId());
        return findAllByPositionAscOrder();
    }

    public static void updateItemById(int id, byte[] icon, String name, String number) {
        HomePageBean item = DataSupport.find(HomePageBean.class, id);
        if (item != null) {
            item.setIcon(icon);
            item.setName(name);
            item.setNumber(number);
            item.save();
        }
    }

    public static void updateItem(HomePageBean item) {
        // LitePal's update skips fields holding default values, so setToDefault forces a null icon
        // to be cleared in the stored row instead of left as it was.
        if (item.getIcon() == null) {
            item.setToDefault("icon");
        }
        item.update(item.getId());
    }

    public static HomePageBean findById(long id) {
        return DataSupport.find(HomePageBean.class, id);
    }

    public static HomePageBean findLast() {
        return DataSupport.findLast(HomePageBean.class);
    }

    public static List<HomePageBean> findAllByIdOrder() {
        return DataSupport.findAll(HomePageBean.class);
    }

    public static List<HomePageBean> findAllByPositionAscOrder() {
        return DataSupport.order("position asc").find(HomePageBean.class);
    }

    public static List<HomePageBean> findAllByPositionDescOrder() {
        return DataSupport.order("position desc").find(HomePageBean.class);
    }

    //根据类型和名称判断数据库是否已存在
    public static boolean isNameExsit(int type, String name) {
        // Returns on the first row whose type matches and whose name is equal by case-sensitive
        // equals.
        List<HomePageBean> listResult = DataSupport.findAll(HomePageBean.class);
        for (HomePageBean homePageBean : listResult) {
            if (homePageBean.getType() == type) {
                if (homePageBean.getName().equals(name)) {
                    return true;
                }
            }
        }
        return false;
    }

    //根据类型和名称查询
    public static HomePageBean findHomePageBeanByName(int type, String name) {
        List<HomePageBean> listResult = DataSupport.findAll(HomePageBean.class);
        for (HomePageBean homePageBean : listResult) {
            if (homePageBean.getType() == type) {
                if (homePageBean.getName().equals(name)) {
                    return homePageBean;
                }
            }
        }
        return null;
    }

    //根据类型和名称查询该数据的id
    public static int findIdByName(int type, String name) {
        List<HomePageBean> listResult = DataSupport.findAll(HomePageBean.class);
        for (HomePageBean homePageBean : listResult) {
            if (homePageBean.getType() == type) {
                if (homePageBean.getName().equals(name)) {
                    return homePageBean.getId();
                }
            }
        }
        // Zero means no match, as SQLite row ids start at 1.
        return 0;
    }

    //编辑时判断根据类型和名称判断数据库是否已存在（排除自身）
    public static boolean isNameExsit(int type, String name, int id) {
        List<HomePageBean> listResult = DataSupport.findAll(HomePageBean.class);
        for (HomePageBean homePageBean : listResult) {
            if (homePageBean.getType() == type) {
                // Skips the row being edited, so saving an entry under its own unchanged name does
                // not count as a duplicate.
                if (homePageBean.getName().equals(name)&&homePageBean.getId()!=id) {
                    return true;
                }
            }
        }
        return false;
    }

    public static int getCount() {
        return DataSupport.count(HomePageBean.class);
    }

    /**
     * from and to are indexes into the position-ordered list, not position values. Each row
     * between them takes its neighbour's position, and the moved row takes the position the target
     * index held.
     */
    public static List<HomePageBean> dragItem(int from, int to) {
        List<HomePageBean> itemList = DatabaseHelper.findAllByPositionAscOrder();

        // Moving up, e.g. positions [1,2,3,4] with from=3 and to=1: temp=2, index 1 gets 3, index
        // 2 gets 4, index 3 gets 2, giving order 0,3,1,2.
        if (from > to) {
            int temp = itemList.get(to).getPosition();
            for (int i = to; i < from; i++) {
                itemList.get(i).setPosition(itemList.get(i + 1).getPosition());
                itemList.get(i).save();
            }
            itemList.get(from).setPosition(temp);
            itemList.get(from).save();
        } else {
            // Moving down, e.g. from=0 and to=2: temp=3, index 2 gets 2, index 1 gets 1, index 0
            // gets 3, giving order 1,2,0. When from equals to, the row just gets its own position
            // back.
            int temp = itemList.get(to).getPosition();
            for (int i = to; i > from; i--) {
                itemList.get(i).setPosition(itemList.get(i - 1).getPosition());
                itemList.get(i).save();
            }
            itemList.get(from).setPosition(temp);
            itemList.get(from).save();
        }

        // The list is read again because the in-memory list is still in the old order even though
        // positions changed.
        itemList = DatabaseHelper.findAllByPositionAscOrder();

        return itemList;
    }
}

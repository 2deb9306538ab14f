// Stand-in for LitePal 1.x (org.litepal:core) org.litepal.LitePal: a small real implementation over android.database.sqlite.
package org.litepal;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Xml;

import org.litepal.util.DBUtility;
import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * LitePal 入口：保存 Context，按 assets/litepal.xml 打开数据库并建表，删除数据库
 */
public class LitePal {

    private static Context sContext;

    private static LitePalOpenHelper sHelper;

    /**
     * 在 Application.onCreate 中调用，保存应用 Context
     */
    public static synchronized void initialize(Context context) {
        sContext = context.getApplicationContext();
        // 新的应用进程打开它自己数据目录中的数据库
        if (sHelper != null) {
            sHelper.close();
            sHelper = null;
        }
    }

    /**
     * 取得可写数据库，第一次调用时读取 litepal.xml 并创建映射类的表
     */
    public static synchronized SQLiteDatabase getDatabase() {
        if (sHelper == null) {
            sHelper = new LitePalOpenHelper(sContext);
        }
        return sHelper.getWritableDatabase();
    }

    /**
     * 删除指定名称（带 .db）的数据库文件，删除成功返回 true
     */
    public static synchronized boolean deleteDatabase(String dbName) {
        if (sHelper != null && dbName.equalsIgnoreCase(sHelper.getDatabaseName())) {
            sHelper.close();
            sHelper = null;
        }
        File dbFile = sContext.getDatabasePath(dbName);
        return dbFile.exists() && SQLiteDatabase.deleteDatabase(dbFile);
    }

    /**
     * litepal.xml 中的配置：数据库名、版本、映射类
     */
    private static class LitePalConfig {
        String dbName;
        int version = 1;
        final List<String> classNames = new ArrayList<>();
    }

    private static LitePalConfig readConfig(Context context) {
        LitePalConfig config = new LitePalConfig();
        try (InputStream in = context.getAssets().open("litepal.xml")) {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG) {
                    continue;
                }
                String name = parser.getName();
                // Only dbname, version and mapping are read. Tags such as cases and storage, which
                // LitePal honours, are ignored.
                if ("dbname".equals(name)) {
                    config.dbName = parser.getAttributeValue(null, "value").trim();
                } else if ("version".equals(name)) {
                    config.version = Integer.parseInt(parser.getAttributeValue(null, "value").trim());
                } else if ("mapping".equals(name)) {
                    config.classNames.add(parser.getAttributeValue(null, "class").trim());
                }
            }
        } catch (Exception e) {
            throw new RuntimeException("litepal.xml cannot be read", e);
        }
        if (!config.dbName.endsWith(".db")) {
            config.dbName = config.dbName + ".db";
        }
        return config;
    }

    /**
     * 按配置建库；新建和升级时为每个映射类创建尚不存在的表
     */
    private static class LitePalOpenHelper extends SQLiteOpenHelper {

        private final List<String> mClassNames;

        LitePalOpenHelper(Context context) {
            this(context, readConfig(context));
        }

        private LitePalOpenHelper(Context context, LitePalConfig config) {
            super(context, config.dbName, null, config.version);
            mClassNames = config.classNames;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            createTables(db);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Existing tables are left as they are on upgrade, so new fields get no column,
            // whereas LitePal alters tables to match the mapped classes.
            createTables(db);
        }

        private void createTables(SQLiteDatabase db) {
            for (String className : mClassNames) {
                try {
                    db.execSQL(DBUtility.getCreateTableSQL(Class.forName(className)));
                } catch (ClassNotFoundException e) {
                    throw new RuntimeException("mapping class not found: " + className, e);
                }
            }
        }
    }
}

/*
 * Model of the audio list response, read only through getters: a list of groups, each holding a
 * list of file entries. File entries compare equal by file name alone. Lists from the device and
 * from the server can therefore be matched with equals, contains or hash-based sets, whatever
 * their size, URL or uuid.
 */
package com.huawei.intelligentwizard.helper;

import java.util.List;

/**
 * 服务器返回的全部语音引导音频信息（/wizard/audio/all）
 * 格式：{"msg":[{"files":[{"fileName":..,"size":..,"url":..,"uuid":..}]}]}
 */
public class MusicBean {

    private List<MsgBean> msg;

    public List<MsgBean> getMsg() {
        return msg;
    }

    /**
     * 一组音频文件
     */
    public static class MsgBean {

        private List<FilesBean> files;

        public List<FilesBean> getFiles() {
            return files;
        }

        /**
         * 单个音频文件：文件名（不含 .aac）、字节数、下载地址和内容标识
         */
        public static class FilesBean {

            private String fileName;
            private int size;
            private String url;
            private String uuid;

            public String getFileName() {
                return fileName;
            }

            public int getSize() {
                return size;
            }

            public String getUrl() {
                return url;
            }

            public String getUuid() {
                return uuid;
            }

            /**
             * 以文件名判断是否为同一个音频，用于本地列表与服务器列表的比对
             */
            @Override
            public boolean equals(Object o) {
                if (this == o) {
                    return true;
                }
                if (!(o instanceof FilesBean)) {
                    return false;
                }
                String other = ((FilesBean) o).fileName;
                // Two null names count as equal. Size, url and uuid are ignored, so two entries
                // with the same name match even if their content differs.
                return fileName == null ? other == null : fileName.equals(other);
            }

            @Override
            public int hashCode() {
                // Hashes the same field that equals compares, so equal entries hash alike. A null
                // name hashes to 0.
                return fileName == null ? 0 : fileName.hashCode();
            }

            /**
             * 包含文件名，场景过滤按文件名中的场景前缀查找
             */
            @Override
            public String toString() {
                // The url is left out of this text.
                return "FilesBean{fileName='" + fileName + "', size=" + size + ", uuid='" + uuid + "'}";
            }
        }
    }
}

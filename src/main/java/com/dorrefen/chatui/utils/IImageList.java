/*
 * Declares an indexed, closable collection of IImage items, with lookup by index or Uri, index
 * search, removal, and a string map of image folders.
 */
package com.dorrefen.chatui.utils;

import android.net.Uri;

import java.util.HashMap;

public interface IImageList {
    int getCount();
    boolean isEmpty();
    IImage getImageAt(int i);
    IImage getImageForUri(Uri uri);
    /**
     * 返回IImage所在的索引值
     *
     * @param image
     * @return
     */
    int getImageIndex(IImage image);// 根据图片对象返回索引值

    void close();

    boolean removeImage(IImage image);

    boolean removeImageAt(int i);

    /**
     * 返回图片分隔目录
     *
     * @return
     */
    HashMap<String, String> getBucketIds();// 获取图片文件夹
}

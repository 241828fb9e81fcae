package com.dorrefen.chatui.utils;

/**
 * An image of an IImageList.
 */
public interface IImage {
}

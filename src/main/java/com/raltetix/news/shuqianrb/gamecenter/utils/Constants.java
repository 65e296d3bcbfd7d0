package com.raltetix.news.shuqianrb.gamecenter.utils;

public class Constants {
    /** Folder (under the app's cache) of the game centre's images. */
    public static String BASE_IMAGE_CACHE = "gamecenter/images";
}

package com.synero.module.retrofit2;

/**
 * Marker of the app's Retrofit service interfaces. HttpFactory only creates and caches services
 * that carry it.
 */
public interface IBaseService {
}

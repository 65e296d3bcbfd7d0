package com.synero.module.saasactivity.entity;

/**
 * One row of the user's activity lists (my activities, favourites).
 */
public class MyActivityEntity {
    public ActivityItemEntity itemEntity;
}

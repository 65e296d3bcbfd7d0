package com.synero.module.shaibar.bean;

/**
 * A row of the reward log (v4/reward/sendlog). Nothing reads its fields.
 */
public class RewardPersonBean {
}

package com.synero.module.personal.activity;

/**
 * Detail of an order won in the credit mall's games (route user/?act=yylDetail&orderid=). It
 * reads the same "order_id" extra and shows the same order detail as an exchange order.
 */
public class PersonalCreditMallYYLOrderDetailActivity extends PersonalCreditMallOrderDetailActivity {
}

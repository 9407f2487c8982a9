/*
 * Holds a wallet reply with an account, current and total balances as floats, a message, and a
 * list of history records. Each record has a title, amount, time, income or expense type, and
 * status.
 */
package com.dranoza.yangji.my.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 我的余额
 */
public class MyMoneyBean implements Serializable {
    public static class MyMoneyitemBean implements Serializable {
        public String use_name;    //标题
        public float money;      //余额
        public String created;    //时间
        public int type;              //1收入；2支出
        public int status;
    }

    public String account;
    public float current_wallet_money;
    public float wallet_total_money;
    public List<MyMoneyitemBean> history_records;
    public String message;
}
